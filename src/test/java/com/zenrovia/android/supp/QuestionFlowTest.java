/*
 * Walks through the question screens. QuestionActivity handles the multiple-choice questions,
 * Q6Activity the pick-two screen or a long option list, and Q7Activity the closing free text. Each
 * screen passes the QuestionSet and the question number to the next through intent extras. The
 * tests answer by real clicks, follow each started activity, and then check what info stores:
 * completion, the free category, single picks, Q6 picks, free text and the backend state. They
 * also cover the free-category dialog, the refused upgrade and Q6's limit of two picks.
 */
package com.zenrovia.android.supp;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.zenrovia.android.supp.helper.QuestionSet;
import com.zenrovia.android.supp.helper.QuestionType;
import com.zenrovia.android.supp.helper.ResHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class QuestionFlowTest extends AppTestBase {

    /**
     * Option n of a question is the view at OPTION_IDS[n - 1], so n runs from 1 to 5.
     */
    private static final int[] OPTION_IDS = {R.id.option1, R.id.option2, R.id.option3, R.id.option4, R.id.option5};

    private QuestionActivity questions(QuestionType type) {
        return start(QuestionActivity.class, typeIntent(QuestionActivity.class, type));
    }

    /**
     * Picks a 1-based option and submits, which moves on to the next question or screen.
     */
    private void answer(QuestionActivity question, int option) {
        click(question, OPTION_IDS[option - 1]);
        click(question, R.id.q_submit);
    }

    private void finishWith(Q7Activity q7, String text) {
        ((EditText) q7.findViewById(R.id.q7_answer)).setText(text);
        click(q7, R.id.q7_submit);
    }

    @Test
    public void sexIsAnsweredThroughTheQ6ScreenAndSaved() throws Exception {
        registerUser("Ann", "Bob");
        QuestionActivity question = questions(QuestionType.SEX);
        assertEquals("Sex & Intimacy", text(question, R.id.question_type));
        assertEquals(ResHelper.getColorHelper(question, R.color.sexColor),
                ((TextView) question.findViewById(R.id.question_type)).getCurrentTextColor());
        assertEquals("How often do you and Bob talk about your sex life?", text(question, R.id.question_content));
        // These are the answers to SEX questions 1 to 5, after which the flow moves on to
        // Q6Activity.
        int[] options = {1, 4, 3, 5, 4};
        for (int i = 0; i < options.length; i++) {
            answer(question, options[i]);
            // The first submit raises the free-category dialog, and accepting it makes SEX the
            // free category.
            if (i == 0) {
                clickDialog(DialogInterface.BUTTON_POSITIVE);
            }
        }
        Q6Activity q6 = follow(question, Q6Activity.class);
        click(q6, R.id.q6_option2);
        click(q6, R.id.q6_option5);
        click(q6, R.id.q6_submit);
        finishWith(follow(q6, Q7Activity.class), "Thanks");

        assertTrue(info.getAnswerCompleted(true, QuestionType.SEX));
        assertEquals(QuestionType.SEX, info.getFreeQ());
        // Index 3 is the fourth question, which was answered with options[3] = 5.
        assertEquals(5, info.getAnswerQ1_5(QuestionType.SEX, 3, true));
        // The Q6 picks are stored as option numbers, in the order they were clicked.
        assertEquals(Arrays.asList(2, 5), info.getAnswerQ6(QuestionType.SEX, true));
        assertEquals("Thanks", info.getAnswerQ7(QuestionType.SEX, true));
        waitFor(() -> backend("/users/userid?id=" + info.getUserId()).contains("\"state\":\"completed\""));
    }

    @Test
    public void friendGoesThroughItsLongFifthQuestionThenOnToTheNextCategory() throws Exception {
        registerUser("Ann", "Bob");
        // With buy-all set, FRIEND is answered without any free-category dialog being clicked.
        info.setBuyAll(true);
        QuestionActivity question = questions(QuestionType.FRIEND);
        // FRIEND's fifth question has more than five options, so after four answers the flow moves
        // to the Q6 screen.
        for (int i = 0; i < 4; i++) {
            answer(question, 4);
        }
        Q6Activity q6 = follow(question, Q6Activity.class);
        // The list stops at option 8 for FRIEND: options beyond the set's size are hidden.
        assertEquals(View.VISIBLE, q6.findViewById(R.id.q6_option8).getVisibility());
        assertEquals(View.GONE, q6.findViewById(R.id.q6_option9).getVisibility());
        click(q6, R.id.q6_option3);
        click(q6, R.id.q6_submit);
        Q7Activity q7 = follow(q6, Q7Activity.class);
        assertEquals("Is there anything else you would like Bob to know about friends and family?",
                text(q7, R.id.q7_content));
        finishWith(q7, "Family first");

        assertTrue(info.getAnswerCompleted(true, QuestionType.FRIEND));
        // The pick of option 3 on the Q6 screen is stored as the answer to question index 4, and
        // the Q6 picks stay empty.
        assertEquals(3, info.getAnswerQ1_5(QuestionType.FRIEND, 4, true));
        assertTrue(info.getAnswerQ6(QuestionType.FRIEND, true).isEmpty());
        // Handing the results back down the chain makes QuestionActivity move on to the next
        // category, which is SEX.
        returnResult(q6, q7);
        returnResult(question, q6);
        assertEquals("Sex & Intimacy", text(question, R.id.question_type));
    }

    @Test
    public void freeCategoryIsOfferedOnceThenOtherCategoriesAskForTheUpgrade() throws Exception {
        registerUser("Ann", "Bob");
        answer(questions(QuestionType.COMM), 1);
        assertEquals("Do you want to select this as your free category?", dialogMessage());
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(QuestionType.COMM, info.getFreeQ());

        // With COMM already the free category, a first answer in MONEY asks for the upgrade, and
        // declining it finishes the screen.
        QuestionActivity money = questions(QuestionType.MONEY);
        answer(money, 1);
        assertTrue(dialogMessage().startsWith("You have already completed your free category"));
        clickDialog(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(money.isFinishing());
    }

    @Test
    public void q6KeepsAtMostTwoPicksAndTheLastOptionMayStandAlone() throws Exception {
        registerUser("Ann", "Bob");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Q6Activity.class)
                .putExtra(RuntimeEnvironment.getApplication().getString(R.string.qset_string),
                        answered(QuestionType.SEX, "Bob", 1, 2, 3, 4, 5))
                .putExtra(RuntimeEnvironment.getApplication().getString(R.string.qno_string), 5);
        // Opens Q6Activity at index 5 of a SEX set whose first five answers are already filled.
        Q6Activity q6 = start(Q6Activity.class, intent);
        click(q6, R.id.q6_option1);
        click(q6, R.id.q6_option2);
        // A third pick unchecks the most recent one (option 2) and keeps the first, so at most two
        // boxes stay checked.
        click(q6, R.id.q6_option3);
        assertTrue(((CheckBox) q6.findViewById(R.id.q6_option1)).isChecked());
        assertFalse(((CheckBox) q6.findViewById(R.id.q6_option2)).isChecked());
        assertTrue(((CheckBox) q6.findViewById(R.id.q6_option3)).isChecked());

        // Unchecking option 3 leaves one pick, which the submit refuses with the dialog.
        click(q6, R.id.q6_option3);
        click(q6, R.id.q6_submit);
        assertEquals("Please choose two options!", dialogMessage());

        click(q6, R.id.q6_option1);
        // With option 1 unchecked, option 13 alone is accepted and stored as 13 twice.
        click(q6, R.id.q6_option13);
        click(q6, R.id.q6_submit);
        Intent next = shadowOf(q6).getNextStartedActivity();
        QuestionSet set = (QuestionSet) next.getSerializableExtra(q6.getString(R.string.qset_string));
        assertEquals(Arrays.asList(13, 13), set.questions.get(5).selected);
    }
}
