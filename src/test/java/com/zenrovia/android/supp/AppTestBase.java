package com.zenrovia.android.supp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.zenrovia.android.supp.helper.DeepLinking;
import com.zenrovia.android.supp.helper.Info;
import com.zenrovia.android.supp.helper.PurchaseHelper;
import com.zenrovia.android.supp.helper.QuestionSet;
import com.zenrovia.android.supp.helper.QuestionType;
import com.zenrovia.android.supp.util.IabHelper;

import io.branch.referral.Branch;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

// Each test starts as a fresh app process: the singletons go, billing answers unpaid again.
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected Info info;

    @Before
    public void newProcess() throws Exception {
        // The singletons are dropped by reflection; the old Info's request queue is stopped so its
        // requests cannot answer into this test.
        Info old = (Info) reset(Info.class);
        if (old != null) {
            ((RequestQueue) field(Info.class, "mRequestQueue").get(old)).stop();
        }
        reset(PurchaseHelper.class);
        reset(DeepLinking.class);
        reset(Branch.class);
        // Purchases fail unless a test turns them on.
        IabHelper.setPurchasesSucceedForTest(false);
        // Made last, after every reset, so it starts from stored preferences only.
        info = Info.getInstance(RuntimeEnvironment.getApplication());
    }

    // the same device started again
    protected void restart() throws Exception {
        newProcess();
    }

    // another phone: nothing stored yet
    protected void newDevice() throws Exception {
        // commit() writes synchronously, so the Info created next reads empty preferences.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.zenrovia.android.supp.config", Context.MODE_PRIVATE)
                .edit().clear().commit();
        newProcess();
    }

    private static Field field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /**
     * Each class reset must have a static field named instance; its previous value, or null, is
     * returned.
     */
    private static Object reset(Class<?> type) throws Exception {
        Field field = field(type, "instance");
        Object old = field.get(null);
        field.set(null, null);
        return old;
    }

    // runs the main looper until the condition holds, so that network replies arrive
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 500 turns of 20 ms, about 10 s; the condition is checked after each idle, and a
        // time-out fails the test.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    // what the backend stand-in answers
    protected static String backend(String pathAndQuery) throws Exception {
        // A real HTTP request; readAllBytes needs Java 9 or later.
        try (InputStream in = new URL(Info.SERVER_URL + pathAndQuery).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    // a user registered with the backend as InputActivity does it
    protected void registerUser(String name, String partner) throws Exception {
        // Clears stored info first, then waits until the backend has handed out a user id.
        info.setInfo("");
        info.setUserInfo(name, partner, 3, true, false);
        waitFor(() -> !info.getUserId().isEmpty());
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume, as when it first appears.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    // the activity that the given one started last, started from its intent
    protected static <T extends Activity> T follow(Activity from, Class<T> type) {
        // getNextStartedActivity consumes the intent, so a second call sees the one after it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    // the app started from the launcher (no data) or from a link, up to the screen it opens
    protected static Intent launch(Uri data) throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_VIEW, data)).setup().get();
        // peek leaves the intent in place for the get below.
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return shadowOf(splash).getNextStartedActivity();
    }

    // the result that callee set, handed back to caller as the system does when callee finishes
    protected static void returnResult(Activity caller, Activity callee) {
        // The callee must have finished first, as a result is only delivered on finish.
        assertTrue(callee.isFinishing());
        shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(),
                shadowOf(callee).getResultIntent());
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling runs the work the click posted before the test looks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // clicks the shown view whose text is the given one, as a user finds a button with no id
    protected static void clickText(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        assertNotNull(text, view);
        // performClick returns false when no click listener is set, which fails the test.
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View view, String text) {
        // contentEquals matches styled text by its characters; the first match in depth-first
        // order wins.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static AlertDialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog must still be showing; a dialog of another class fails the cast.
        assertTrue("no dialog shown", dialog != null && dialog.isShowing());
        return (AlertDialog) dialog;
    }

    protected static String dialogMessage() {
        return ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * which is a DialogInterface button constant such as BUTTON_POSITIVE.
     */
    protected static void clickDialog(int which) {
        dialog().getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    // a category answered as the question screens fill it: option numbers (from 1) in screen order,
    // the Q6 screen's picks included; questions past the given options stay unanswered
    protected static QuestionSet answered(QuestionType type, String partner, int... options) {
        QuestionSet set = new QuestionSet(type, partner);
        int next = 0;
        for (QuestionSet.Question question : set.questions) {
            // Each question takes answerNum options: one for scaled questions, two on the Q6
            // screen, none for free text. E.g. SEX 1,5,5,5,5,2,5 answers the first five questions
            // and picks 2 and 5.
            for (int i = 0; i < question.answerNum && next < options.length; i++) {
                int option = options[next++];
                question.selected.add(option);
                // Only pick lists have more than five options, so only their texts are recorded,
                // as the Q6 screen does.
                if (question.answers.size() > 5) {
                    question.selectedTexts.add(question.answers.get(option - 1).text);
                }
            }
        }
        return set;
    }

    protected static Intent typeIntent(Class<?> type, QuestionType questionType) {
        return new Intent(RuntimeEnvironment.getApplication(), type)
                .putExtra(RuntimeEnvironment.getApplication().getString(R.string.type_string), questionType);
    }

    // the partner's info as the backend answers it, with these categories answered
    protected static String partner(QuestionType type, JSONObject answers) throws Exception {
        JSONObject user = new JSONObject("{\"Name\":\"Bob\",\"Partner\":\"Ann\",\"Android\":true,"
                + "\"Sex\":{},\"Comm\":{},\"Friend\":{},\"Money\":{}}");
        String name = type.name();
        // The category key is the type name capitalised, SEX to Sex; the other categories stay
        // empty objects.
        user.put(name.charAt(0) + name.substring(1).toLowerCase(), answers);
        return user.toString();
    }
}
