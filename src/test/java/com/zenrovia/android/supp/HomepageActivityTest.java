/*
 * Checks the homepage in a mix of states: SEX finished by both users, COMM by Ann alone and MONEY
 * by neither. Answers are stored through Info before the activity starts, so the screen can show
 * them right after start.
 */
package com.zenrovia.android.supp;

import android.view.View;
import android.widget.TextView;

import com.zenrovia.android.supp.helper.QuestionType;
import com.zenrovia.android.supp.helper.ResHelper;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class HomepageActivityTest extends AppTestBase {

    @Test
    public void homepageShowsStatusesScoresAndCheckups() throws Exception {
        registerUser("Ann", "Bob");
        info.addAnswers(QuestionType.SEX,
                answered(QuestionType.SEX, "Bob", 1, 5, 5, 5, 5, 1, 2).getAnswersJSON("a", true));
        // Ann's COMM answers earn no points: option 3 of the three-option first question scores 0,
        // and so does option 1 of each later question, so getScore gets 0 of 18 and raises it to
        // 1.
        info.addAnswers(QuestionType.COMM,
                answered(QuestionType.COMM, "Bob", 3, 1, 1, 1, 1, 1, 2).getAnswersJSON("b", true));
        info.setUserXInfo(partner(QuestionType.SEX,
                answered(QuestionType.SEX, "Ann", 2, 4, 4, 4, 4, 3, 4).getAnswersJSON("c", true)));
        // Started with a null intent, so everything shown comes from Info.
        HomepageActivity home = start(HomepageActivity.class, null);

        // both finished SEX: scores 100 and 74 make 87, GREAT
        assertEquals(View.VISIBLE, home.findViewById(R.id.sex_completed).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.sex_not_completed).getVisibility());
        assertEquals("87%", text(home, R.id.sex_score));
        assertEquals("GREAT", text(home, R.id.sex_combined));
        assertEquals(ResHelper.getColorHelper(home, R.color.greatColor),
                ((TextView) home.findViewById(R.id.result_great)).getCurrentTextColor());
        // only Ann finished COMM
        assertEquals(View.GONE, home.findViewById(R.id.comm_completed).getVisibility());
        assertEquals("100%", text(home, R.id.comm_user1_progress));
        assertEquals("NOT COMPLETE", text(home, R.id.comm_user2_progress));
        assertEquals("Waiting", text(home, R.id.comm_complete_now));
        assertFalse(home.findViewById(R.id.comm_complete_now).isEnabled());
        assertEquals("NOT COMPLETE", text(home, R.id.money_user1_progress));
        // finished today; a score below 64 brings the next checkup to 120 days
        assertEquals("0 day ago", text(home, R.id.last_checkup));
        assertEquals("120 days to go", text(home, R.id.next_checkup));
        // Bob has finished only SEX, hence "some of the categories".
        assertTrue(text(home, R.id.home_feedback).startsWith("Bob has completed some of the categories. Upgrade now"));
    }
}
