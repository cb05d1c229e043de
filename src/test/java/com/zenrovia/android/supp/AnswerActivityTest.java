/*
 * Drives the answer screen of a finished SEX category end to end under Robolectric. A helper
 * stores both users' answers first. The first test checks the combined score and pages through
 * each user's saved answers, which are read-only. The second test opens the feedback, emails it
 * and goes back. Each next screen is reached by taking the intent the current activity started and
 * launching it by hand.
 */
package com.zenrovia.android.supp;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.RadioButton;

import com.zenrovia.android.supp.helper.QuestionType;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AnswerActivityTest extends AppTestBase {

    private AnswerActivity answers() throws Exception {
        // Ann's answers are built with partner name Bob and Bob's with Ann, so the prompts in each
        // set name the other person.
        registerUser("Ann", "Bob");
        // Ann picks the first option, then option 5 four times, picks 2 and 5 on the Q6 screen,
        // and writes Mine; Bob picks 2, then 4 four times, and picks 13 twice.
        info.addAnswers(QuestionType.SEX,
                answered(QuestionType.SEX, "Bob", 1, 5, 5, 5, 5, 2, 5).getAnswersJSON("Mine", true));
        info.setUserXInfo(partner(QuestionType.SEX,
                answered(QuestionType.SEX, "Ann", 2, 4, 4, 4, 4, 13, 13).getAnswersJSON("Theirs", true)));
        return start(AnswerActivity.class, typeIntent(AnswerActivity.class, QuestionType.SEX));
    }

    private static boolean checked(QuestionActivity question, int id) {
        return ((RadioButton) question.findViewById(id)).isChecked();
    }

    @Test
    public void answerScreenShowsTheScoreAndBothUsersAnswersReadOnly() throws Exception {
        AnswerActivity answer = answers();
        assertEquals("Sex & Intimacy", text(answer, R.id.answer_type));
        // 87 is the mean of Ann's 100 (19 of 19 points) and Bob's 74 (14 of 19, that is 73.7,
        // rounded).
        assertTrue(text(answer, R.id.answer_intro).contains("Your SEX & INTIMACY Score is: 87"));
        assertEquals("OPEN BOB's ANSWERS", text(answer, R.id.userx_answer));

        click(answer, R.id.my_answers);
        QuestionActivity mine = follow(answer, QuestionActivity.class);
        assertTrue(checked(mine, R.id.option1));
        assertFalse(mine.findViewById(R.id.option1).isEnabled());
        // The four submits move through questions 2 to 5, on each of which Ann picked option 5.
        for (int i = 1; i < 5; i++) {
            click(mine, R.id.q_submit);
            assertTrue(checked(mine, R.id.option5));
        }
        // The fifth submit leaves the last single-choice question for the Q6 screen.
        click(mine, R.id.q_submit);
        Q6Activity q6 = follow(mine, Q6Activity.class);
        assertTrue(((CheckBox) q6.findViewById(R.id.q6_option2)).isChecked());
        assertTrue(((CheckBox) q6.findViewById(R.id.q6_option5)).isChecked());
        click(q6, R.id.q6_submit);
        Q7Activity q7 = follow(q6, Q7Activity.class);
        assertEquals("Mine", text(q7, R.id.q7_answer));
        assertFalse(q7.findViewById(R.id.q7_answer).isEnabled());
        // a follow-up screen that hands on a category: its first saved answer shows
        shadowOf(mine).receiveResult(q6.getIntent(), Activity.RESULT_OK, new Intent()
                .putExtra(mine.getString(R.string.from_string), "Q6")
                .putExtra(mine.getString(R.string.next_type_string), QuestionType.SEX));
        assertTrue(checked(mine, R.id.option1));

        click(answer, R.id.userx_answer);
        QuestionActivity theirs = follow(answer, QuestionActivity.class);
        assertEquals("How often do you and Ann talk about your sex life?", text(theirs, R.id.question_content));
        // Bob's first answer was option 2, and his prompts name Ann.
        assertTrue(checked(theirs, R.id.option2));
    }

    @Test
    public void feedbackShowsTheFullFeedbackAndEmailsTheResults() throws Exception {
        AnswerActivity answer = answers();
        click(answer, R.id.open_feedback);
        FeedbackActivity feedback = follow(answer, FeedbackActivity.class);
        assertEquals("Sex & Intimacy feedback", text(feedback, R.id.feedback_type));
        // Bob's two picks were both option 13, the last of the 13 options.
        assertTrue(text(feedback, R.id.feedback_text)
                .contains("Bob thinks your sex life could get even better by keeping things as they are."));

        clickText(feedback, "Email");
        Intent mail = shadowOf(feedback).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("Ann has forwarded you the results"));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT)
                .contains("Q1: How often do you and Bob talk about your sex life?\nA1: Often"));
        // no mail app: a message, not a crash
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // Robolectric now fails any start whose intent no activity resolves, as happens with no
        // mail app installed.
        clickText(feedback, "Email");
        assertEquals("No email app found", ShadowToast.getTextOfLatestToast());

        clickText(feedback, "Back");
        // Back finishes the feedback screen, and passing its result to the answer screen makes
        // that screen finish as well.
        returnResult(answer, feedback);
        assertTrue(answer.isFinishing());
    }
}
