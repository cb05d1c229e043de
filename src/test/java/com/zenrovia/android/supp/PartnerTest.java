/*
 * Covers the partner invitation. User 1 finishes the free SEX category on the Q7 screen, declines
 * the upgrade and enters a phone number, which starts an SMS intent whose body carries a link with
 * user 1's ID. Other tests then switch to a second device with newDevice(), open that link through
 * launch(), and check that the partner is linked on the backend and is taken to the questions. The
 * last test has the partner finish the fourth category and expects a notification entry for user
 * 1. The backend carries state between the two simulated devices, while info holds each device's
 * own copy.
 */
package com.zenrovia.android.supp;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.EditText;

import com.zenrovia.android.supp.helper.DeepLinking;
import com.zenrovia.android.supp.helper.QuestionSet;
import com.zenrovia.android.supp.helper.QuestionType;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PartnerTest extends AppTestBase {

    /**
     * Opens Q7Activity directly at question index qno of a prefilled set, skipping the earlier
     * screens.
     */
    private Q7Activity q7(QuestionSet set, int qno) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Q7Activity.class)
                .putExtra(RuntimeEnvironment.getApplication().getString(R.string.qset_string), set)
                .putExtra(RuntimeEnvironment.getApplication().getString(R.string.qno_string), qno);
        return start(Q7Activity.class, intent);
    }

    // user 1 finishes the free category, declines the upgrade and texts the invite
    private Intent invite() throws Exception {
        registerUser("Ann", "Bob");
        info.setFreeQ(QuestionType.SEX);
        // Index 6 is the seventh SEX question, the free-text one, so submitting it completes the
        // category.
        Q7Activity q7 = q7(answered(QuestionType.SEX, "Bob", 1, 4, 4, 4, 4, 2, 5), 6);
        ((EditText) q7.findViewById(R.id.q7_answer)).setText("Love you");
        click(q7, R.id.q7_submit);
        // The negative button declines the upgrade offer. The positive button on the phone dialog
        // is then pressed with no number entered.
        clickDialog(DialogInterface.BUTTON_NEGATIVE);
        // a blank number sends nothing; submitting again shows the same phone dialog
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(!q7.isFinishing());
        click(q7, R.id.q7_submit);
        // Declining the upgrade again brings back the phone dialog, whose EditText is the first
        // child of the AppCompat custom frame.
        clickDialog(DialogInterface.BUTTON_NEGATIVE);
        ViewGroup custom = dialog().findViewById(android.support.v7.appcompat.R.id.custom);
        ((EditText) custom.getChildAt(0)).setText(" 5551234 ");
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(q7.isFinishing());
        return shadowOf(q7).getNextStartedActivity();
    }

    @Test
    public void inviteTextsTheLinkWithTheUsersId() throws Exception {
        Intent sms = invite();
        assertEquals("sms:5551234", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").contains("?id=" + info.getUserId()));
        assertEquals("5551234", info.getUser2Phone());
        // no messaging app: a message, not a crash
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        DeepLinking.getInstance().createLinking(RuntimeEnvironment.getApplication(), "5551234");
        assertEquals("No messaging app found to send the invitation", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void partnerJoinsThroughTheLinkAndStartsWithTheQuestions() throws Exception {
        String body = invite().getStringExtra("sms_body");
        String user1 = info.getUserId();
        // The link is used only after user 1's backend record shows the completed state.
        waitFor(() -> backend("/users/userid?id=" + user1).contains("completed"));

        newDevice();
        // The link is the last space-separated word of the SMS body.
        Intent next = launch(Uri.parse(body.substring(body.lastIndexOf(' ') + 1)));
        WelcomeUser2Activity welcome = start(WelcomeUser2Activity.class, next);
        // On the partner's device the names are swapped, so the title starts with the partner.
        assertEquals("Bob & Ann", text(welcome, R.id.toolbar_u2_title));
        assertTrue(text(welcome, R.id.welcome_user2).startsWith("Ann has completed"));
        // Joining through the link turns on buy-all for the partner, so every category is open.
        assertTrue(info.getBuyAll());
        waitFor(() -> backend("/users/userid?id=" + user1).contains("\"linkedId\":\"" + info.getUserId() + "\""));

        clickText(welcome, "Get started");
        QuestionActivity question = follow(follow(welcome, HomepageActivity.class), QuestionActivity.class);
        assertEquals("Sex & Intimacy", text(question, R.id.question_type));

        // once the partner has completed a category, a restart opens the homepage
        restart();
        // Once the partner has completed a category, launching after restart() goes straight to
        // HomepageActivity.
        assertEquals(HomepageActivity.class.getName(), launch(null).getComponent().getClassName());
    }

    @Test
    public void partnerCompletingTheLastCategoryNotifiesUser1() throws Exception {
        registerUser("Ann", "Bob");
        String user1 = info.getUserId();
        newDevice();
        // The partner device starts empty and is linked to user 1 through setLinkedId, using user
        // 1's backend record.
        info.setInfo("");
        info.setLinkedId(user1, backend("/users/userid?id=" + user1));
        waitFor(() -> !info.getUserId().isEmpty());
        // The first three categories are stored as already completed, so submitting MONEY at index
        // 5, its free-text question, completes all four.
        info.addAnswers(QuestionType.SEX, answered(QuestionType.SEX, "Ann", 1, 4, 4, 4, 4, 1, 2).getAnswersJSON("ok", true));
        info.addAnswers(QuestionType.COMM, answered(QuestionType.COMM, "Ann", 1, 4, 4, 4, 4, 1, 2).getAnswersJSON("ok", true));
        info.addAnswers(QuestionType.FRIEND, answered(QuestionType.FRIEND, "Ann", 1, 4, 4, 4, 4).getAnswersJSON("ok", true));
        Q7Activity q7 = q7(answered(QuestionType.MONEY, "Ann", 1, 4, 4, 4, 4), 5);
        ((EditText) q7.findViewById(R.id.q7_answer)).setText("All good");
        click(q7, R.id.q7_submit);
        assertTrue(q7.isFinishing());
        // Finishing the last category adds a notification entry for user 1 that contains
        // "android".
        waitFor(() -> backend("/users/notifications?id=" + user1).contains("android"));
    }
}
