/*
 * Checks the purchase gate that locks the categories once the free one is done and the partner has
 * been invited. lockedIntro() builds that state and asserts that all four category buttons start
 * disabled. The buy button then either leaves buy-all false on the default purchase path, or,
 * after IabHelper.setPurchasesSucceedForTest(true), sets it and enables every button. The
 * homepage's "complete now" path is checked against the same gate.
 */
package com.zenrovia.android.supp;

import android.content.DialogInterface;

import com.zenrovia.android.supp.helper.QuestionType;
import com.zenrovia.android.supp.util.IabHelper;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PurchaseGateTest extends AppTestBase {

    /**
     * These are the four category buttons whose enabled state shows the gate.
     */
    private static final int[] CATEGORY_IDS = {R.id.sex_open, R.id.comm_open, R.id.friend_open, R.id.money_open};

    // the free category done and the partner invited: the others are locked until bought
    private IntroActivity lockedIntro() throws Exception {
        registerUser("Ann", "Bob");
        info.setFreeQ(QuestionType.SEX);
        info.setUser2Phone("5551234");
        IntroActivity intro = start(IntroActivity.class, null);
        for (int id : CATEGORY_IDS) {
            assertFalse(intro.findViewById(id).isEnabled());
        }
        return intro;
    }

    @Test
    public void unpaidPurchaseLeavesTheCategoriesLocked() throws Exception {
        IntroActivity intro = lockedIntro();
        click(intro, R.id.buyButton);
        assertFalse(info.getBuyAll());
        for (int id : CATEGORY_IDS) {
            assertFalse(intro.findViewById(id).isEnabled());
        }

        // The partner's info is built from an empty JSON object for SEX, which gives
        // HomepageActivity a partner record to show.
        info.setUserXInfo(partner(QuestionType.SEX, new org.json.JSONObject()));
        HomepageActivity home = start(HomepageActivity.class, null);
        click(home, R.id.comm_complete_now);
        // Accepting the upgrade dialog on the homepage without a successful purchase neither sets
        // buy-all nor starts any activity.
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertFalse(info.getBuyAll());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void paidPurchaseUnlocksAllCategories() throws Exception {
        IntroActivity intro = lockedIntro();
        IabHelper.setPurchasesSucceedForTest(true);
        click(intro, R.id.buyButton);
        assertTrue(info.getBuyAll());
        for (int id : CATEGORY_IDS) {
            assertTrue(intro.findViewById(id).isEnabled());
        }
    }
}
