/*
 * Drives the registration form in InputActivity under Robolectric and checks what reaches the
 * shared info store and the backend. Each test starts with cleared stored info and fills the two
 * name fields. It picks list items through onItemClick and radio buttons, then presses the button
 * whose text is "Next". The assertions cover the dialog for a blank field, the start of
 * IntroActivity, the JSON the backend holds for the new user ID, and whether the picks are still
 * there after the activity is recreated.
 */
package com.zenrovia.android.supp;

import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class InputActivityTest extends AppTestBase {

    /**
     * Clearing stored info first means getName() stays "" unless the form really saves something.
     */
    private InputActivity input() {
        info.setInfo("");
        return start(InputActivity.class, null);
    }

    @Test
    public void blankNameShowsTheDialogAndSavesNothing() {
        InputActivity input = input();
        ((EditText) input.findViewById(R.id.editText1)).setText("  ");
        ((EditText) input.findViewById(R.id.editText2)).setText("Bob");
        // Calling onItemClick directly selects the list item at position 2 without opening the
        // list.
        input.onItemClick(null, null, 2, 2);
        clickText(input, "Next");
        // A name made only of spaces counts as blank, so the dialog appears even though the field
        // is not empty.
        assertEquals("Please complete all fields", dialogMessage());
        assertFalse(input.isFinishing());
        assertEquals("", info.getName());
    }

    @Test
    public void filledFormRegistersTheUserAndOpensTheIntro() throws Exception {
        InputActivity input = input();
        ((EditText) input.findViewById(R.id.editText1)).setText("Ann");
        ((EditText) input.findViewById(R.id.editText2)).setText("Bob");
        // Clicking the field opens its picker. Per the later assertions, the item at position 3
        // then shows as "1-2 years" and is stored as ShipLen 4.
        input.findViewById(R.id.editText3).performClick();
        input.onItemClick(null, null, 3, 3);
        assertEquals("1-2 years", text(input, R.id.editText3));
        click(input, R.id.radio_marry_yes);
        click(input, R.id.radio_kid_no);
        clickText(input, "Next");

        assertEquals(IntroActivity.class.getName(),
                shadowOf(input).getNextStartedActivity().getComponent().getClassName());
        // The user ID is filled in after Next returns, so the backend lookup waits until the ID is
        // non-empty.
        waitFor(() -> !info.getUserId().isEmpty());
        String stored = backend("/users/userid?id=" + info.getUserId());
        assertTrue(stored, stored.contains("\"Name\":\"Ann\"") && stored.contains("\"Partner\":\"Bob\"")
                && stored.contains("\"ShipLen\":4") && stored.contains("\"Married\":true"));
    }

    @Test
    public void picksSurviveARotation() throws Exception {
        info.setInfo("");
        ActivityController<InputActivity> controller = Robolectric.buildActivity(InputActivity.class).setup();
        InputActivity input = controller.get();
        ((EditText) input.findViewById(R.id.editText1)).setText("Ann");
        ((EditText) input.findViewById(R.id.editText2)).setText("Bob");
        input.onItemClick(null, null, 3, 3);
        click(input, R.id.radio_marry_yes);
        click(input, R.id.radio_kid_yes);
        // recreate() replaces the activity as a rotation would. Next is pressed only on the new
        // instance, so the names and the list and radio picks must carry over.
        input = controller.recreate().get();
        clickText(input, "Next");

        // Here the test checks for finishing and for the Kids5 flag set by radio_kid_yes before
        // the recreate, rather than checking for the next activity.
        assertTrue(input.isFinishing());
        waitFor(() -> !info.getUserId().isEmpty());
        String stored = backend("/users/userid?id=" + info.getUserId());
        assertTrue(stored, stored.contains("\"ShipLen\":4") && stored.contains("\"Married\":true")
                && stored.contains("\"Kids5\":true"));
    }
}
