/*
 * Checks where a launch leads: with nothing stored, launch(null) targets InputActivity; after
 * registration and restart() it targets IntroActivity, and the partner name is read back from the
 * backend's copy.
 */
package com.zenrovia.android.supp;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class SplashActivityTest extends AppTestBase {

    @Test
    public void firstLaunchOpensTheInputScreen() throws Exception {
        assertEquals(InputActivity.class.getName(), launch(null).getComponent().getClassName());
    }

    @Test
    public void restartOpensTheIntroFromTheServersCopy() throws Exception {
        registerUser("Ann", "Bob");
        restart();
        assertEquals(IntroActivity.class.getName(), launch(null).getComponent().getClassName());
        assertEquals("Bob", info.getPartner());
    }
}
