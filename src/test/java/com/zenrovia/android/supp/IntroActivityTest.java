/*
 * Exercises IntroActivity for a registered couple: the toolbar title and intro text, the overflow
 * menu, the category buttons, and the handling of push-messaging intents given to
 * MessagingService. The messaging intents are built with the Firebase messaging action and extra
 * constants and delivered through Robolectric's service controller. Backend effects are checked by
 * polling the user's stored record until the expected field appears.
 */
package com.zenrovia.android.supp;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.zenrovia.android.supp.helper.QuestionType;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class IntroActivityTest extends AppTestBase {

    @Test
    public void introShowsTheCouple_menuOpensLinks_categoriesOpenTheirQuestions() throws Exception {
        registerUser("Ann", "Bob");
        IntroActivity intro = start(IntroActivity.class, null);
        assertEquals("Ann & Bob", text(intro, R.id.toolbar_title));
        assertTrue(text(intro, R.id.introText).contains("we will send the app to Bob"));

        Toolbar toolbar = intro.findViewById(R.id.my_toolbar);
        // The overflow button has no ID here, so every ImageButton child of the toolbar is clicked
        // in order to open the popup menu.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) popup.getContentView()).performItemClick(null, 2, 2);
        Intent mail = shadowOf(intro).getNextStartedActivity();
        assertEquals("mailto:info@app-site.example", mail.getDataString());

        click(intro, R.id.friend_open);
        Intent question = shadowOf(intro).getNextStartedActivity();
        assertEquals(QuestionActivity.class.getName(), question.getComponent().getClassName());
        // The category reaches QuestionActivity as a serializable extra under the key read from
        // R.string.type_string.
        assertEquals(QuestionType.FRIEND, question.getSerializableExtra(intro.getString(R.string.type_string)));
    }

    @Test
    public void partnerCompletedMessageOpensTheHomepageAfterAPause() throws Exception {
        registerUser("Ann", "Bob");
        ActivityController<IntroActivity> controller = Robolectric.buildActivity(IntroActivity.class).setup();
        // Cycling through pause, stop, start and resume brings the activity back to the foreground
        // before the message arrives.
        controller.pause().stop().start().resume();

        Intent message = new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT).putExtra("type", "completed");
        // startCommand(0, 1) passes no flags and start ID 1. A message of type "completed" is
        // expected to lead the intro on to HomepageActivity.
        Robolectric.buildService(MessagingService.class, message).create().startCommand(0, 1);
        waitFor(() -> true);
        HomepageActivity home = follow(controller.get(), HomepageActivity.class);
        // The partner has answered nothing, so the homepage shows the partner's sex progress as
        // "NOT COMPLETE".
        assertEquals("NOT COMPLETE", text(home, R.id.sex_user2_progress));
    }

    @Test
    public void newPushTokenReachesTheBackend() throws Exception {
        registerUser("Ann", "Bob");
        Intent token = new Intent(FirebaseMessagingService.ACTION_NEW_TOKEN)
                .putExtra(FirebaseMessagingService.EXTRA_TOKEN, "token-42");
        Robolectric.buildService(MessagingService.class, token).create().startCommand(0, 1);
        // The token upload happens in the background, so the test passes only once the user's
        // backend record holds the Token field.
        waitFor(() -> backend("/users/userid?id=" + info.getUserId()).contains("\"Token\":\"token-42\""));
    }
}
