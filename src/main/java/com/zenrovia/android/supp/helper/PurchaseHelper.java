/*
 * Wraps in-app billing for a single product in one shared instance. The constructor starts billing
 * setup in the background and records whether it succeeded. buy launches the purchase flow and
 * keeps a successful purchase, which consume later spends so that the product can be bought again.
 * The activity that called buy must pass its onActivityResult arguments to handleActivityResult,
 * or the purchase flow never reports back.
 */
package com.zenrovia.android.supp.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.zenrovia.android.supp.util.IabHelper;
import com.zenrovia.android.supp.util.IabResult;
import com.zenrovia.android.supp.util.Purchase;

/*
 * PurchaseHelper.java
 * singleton class
 * in-app billing of all 4 categories
 */

public class PurchaseHelper {
    private static final String TAG = "PurchaseHelper";
    private static final String SKU_QUIZZES = "com.zenrovia.android.supp.quizzes";
    private static final int RC_REQUEST = 10001;
    private static PurchaseHelper instance = null;
    private IabHelper mHelper;
    /**
     * Stays false until the setup callback runs, so a check made early reads false even if setup
     * will succeed.
     */
    private boolean mIsSettingSuccess = false;
    private Purchase mPurchase = null;

    private PurchaseHelper(Context context) {
        mHelper = new IabHelper(context);
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                mIsSettingSuccess = result.isSuccess();
                Log.d(TAG, "Setup finished: " + result);
            }
        });
    }

    public synchronized static PurchaseHelper getInstance(Context context) {
        if (instance == null) {
            // The application context is used so that the singleton keeps no reference to the
            // calling activity.
            instance = new PurchaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    public boolean getIsSettingSuccess() {
        return mIsSettingSuccess;
    }

    public void buy(Activity activity, final IabHelper.OnIabPurchaseFinishedListener listener) {
        mHelper.launchPurchaseFlow(activity, SKU_QUIZZES, RC_REQUEST, new IabHelper.OnIabPurchaseFinishedListener() {
            @Override
            public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
                if (result.isSuccess()) {
                    mPurchase = purchase;
                }
                // The caller's listener is called on failure too; only a successful purchase is
                // kept for consume.
                listener.onIabPurchaseFinished(result, purchase);
            }
        }, "");
    }

    // consume the last purchase so that the item can be bought again
    public void consume() {
        if (mPurchase != null) {
            mHelper.consumeAsync(mPurchase, new IabHelper.OnConsumeFinishedListener() {
                @Override
                public void onConsumeFinished(Purchase purchase, IabResult result) {
                    Log.d(TAG, "Consume finished: " + result);
                }
            });
            // Cleared at once, before the consume reply arrives, so a second call does nothing.
            mPurchase = null;
        }
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return mHelper.handleActivityResult(requestCode, resultCode, data);
    }
}
