package com.zenrovia.android.supp;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.android.volley.RequestQueue;
import com.zenrovia.android.supp.helper.DeepLinking;
import com.zenrovia.android.supp.helper.Info;
import com.zenrovia.android.supp.helper.PurchaseHelper;
import com.zenrovia.android.supp.util.IabHelper;

import io.branch.referral.Branch;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

// Each test starts as a fresh app process: the singletons go, billing answers unpaid again.
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected Info info;

    @Before
    public void newProcess() throws Exception {
        Info old = (Info) reset(Info.class);
        if (old != null) {
            ((RequestQueue) field(Info.class, "mRequestQueue").get(old)).stop();
        }
        reset(PurchaseHelper.class);
        reset(DeepLinking.class);
        reset(Branch.class);
        IabHelper.setPurchasesSucceedForTest(false);
        info = Info.getInstance(RuntimeEnvironment.getApplication());
    }

    private static Field field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    private static Object reset(Class<?> type) throws Exception {
        Field field = field(type, "instance");
        Object old = field.get(null);
        field.set(null, null);
        return old;
    }

    // runs the main looper until the condition holds, so that network replies arrive
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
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
        try (InputStream in = new URL(Info.SERVER_URL + pathAndQuery).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    // a user registered with the backend as InputActivity does it
    protected void registerUser(String name, String partner) throws Exception {
        info.setInfo("");
        info.setUserInfo(name, partner, 3, true, false);
        waitFor(() -> !info.getUserId().isEmpty());
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    // the activity that the given one started last, started from its intent
    protected static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    protected static ActivityController<SplashActivity> launch(Intent intent) {
        return Robolectric.buildActivity(SplashActivity.class, intent).setup();
    }
}
