package com.zenrovia.android.supp;

import android.content.Intent;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class SplashActivityTest extends AppTestBase {

    @Test
    public void firstLaunchOpensTheInputScreen() {
        SplashActivity splash = launch(new Intent(Intent.ACTION_MAIN)).get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(InputActivity.class.getName(), next.getComponent().getClassName());
    }
}
