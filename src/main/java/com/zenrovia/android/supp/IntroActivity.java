/*
 * Main screen after sign-up. It titles the toolbar with both names, explains the four question
 * categories, and greys or shows controls according to the purchase and completion state held in
 * Info. onCreate wires the views and records each category button's original text colour, so
 * greyed buttons can later be restored. onStart recomputes the buy button and category buttons on
 * every return. The buy button runs an in-app purchase through PurchaseHelper, and
 * onActivityResult hands the billing result back to it. While the screen is resumed, an
 * OPEN_HOME_ACTIVITY broadcast starts HomepageActivity.
 */
package com.zenrovia.android.supp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenrovia.android.supp.helper.Info;
import com.zenrovia.android.supp.helper.PurchaseHelper;
import com.zenrovia.android.supp.helper.QuestionType;
import com.zenrovia.android.supp.util.IabHelper;
import com.zenrovia.android.supp.util.IabResult;
import com.zenrovia.android.supp.util.Purchase;

import java.util.ArrayList;

public class IntroActivity extends AppCompatActivity {

    /**
     * Any broadcast that matches mIntentFilter opens HomepageActivity on top of this screen. The
     * intent's extras are not read.
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            startActivity(new Intent(IntroActivity.this, HomepageActivity.class));
        }
    };

    /**
     * Only broadcasts whose action is exactly this string reach mReceiver, so the sender must use
     * the same action.
     */
    IntentFilter mIntentFilter = new IntentFilter("OPEN_HOME_ACTIVITY");

    protected void onResume() {
        super.onResume();
        // Registered on every resume and unregistered on every pause.
        registerReceiver(mReceiver,mIntentFilter);
    }

    @Override
    protected void onPause() {
        // The unregister here pairs with the register in onResume. Calling unregisterReceiver for
        // a receiver that is not registered throws IllegalArgumentException, so these two calls
        // must stay balanced.
        unregisterReceiver(mReceiver);
        super.onPause();
    }  // end method onPause

    private Info info;
    private TextView mIntroText;
    private ArrayList<Button> mOpenBtns;
    /**
     * Maps each category button's view id to the text colour it had in the layout, so enableBtn
     * can undo the grey.
     */
    private SparseIntArray btnColor;
    private MenuList mMenuList;
    private Button mBuyButton;
    private PurchaseHelper purchaseHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);

        info = Info.getInstance(getApplicationContext());
        String name = info.getName();
        String partner = info.getPartner();

        //Set title
        Toolbar myToolbar = (Toolbar) findViewById(R.id.my_toolbar);
        TextView textView = (TextView) findViewById(R.id.toolbar_title);
        textView.setText(String.format("%s & %s", name, partner));
        setSupportActionBar(myToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
        }
        myToolbar.setNavigationIcon(R.drawable.ic_menu);
        myToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mMenuList is assigned a few lines below. This listener only uses it on a later
                // tap, after onCreate has finished.
                mMenuList.show();
            }
        });

        mMenuList = new MenuList(this, myToolbar);

        mIntroText = (TextView) findViewById(R.id.introText);
        // Html.fromHtml(String) is deprecated from API 24, so newer devices pass the compact mode
        // flag. Both branches render the same text, with the partner's name filling both
        // placeholders.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mIntroText.setText(Html.fromHtml(String.format(
                    "<b>Welcome to your Relationship Booster!</b> Choose one category below " +
                            "or upgrade to all 4 categories now. Once you are finished, " +
                            "we will send the app to %s to get started. " +
                            "Once %s is finished, you will receive your Relationship Score " +
                            "and a personalized game plan to build and maintain " +
                            "an amazing relationship.", partner, partner), Html.FROM_HTML_MODE_COMPACT));
        } else {
            mIntroText.setText(Html.fromHtml(String.format(
                    "<b>Welcome to your Relationship Booster!</b> Choose one category below " +
                            "or upgrade to all 4 categories now. Once you are finished, " +
                            "we will send the app to %s to get started. " +
                            "Once %s is finished, you will receive your Relationship Score " +
                            "and a personalized game plan to build and maintain " +
                            "an amazing relationship.", partner, partner)));
        }

        mBuyButton = (Button) findViewById(R.id.buyButton);
        // The order matters: indices 0 to 3 are SEX, COMM, FRIEND and MONEY, and onStart addresses
        // the buttons by these positions.
        mOpenBtns = new ArrayList<Button>() {
            {
                add((Button) findViewById(R.id.sex_open));
                add((Button) findViewById(R.id.comm_open));
                add((Button) findViewById(R.id.friend_open));
                add((Button) findViewById(R.id.money_open));
            }
        };

        btnColor = new SparseIntArray();
        // The colours are captured before any enableBtn call greys a button, so they are the
        // layout's own colours.
        for (Button btn : mOpenBtns) {
            btnColor.put(btn.getId(), btn.getCurrentTextColor());
        }

        // The billing helper is obtained here so that it already exists when onBuyClick or
        // onActivityResult need it.
        purchaseHelper = PurchaseHelper.getInstance(this);
    }

    /**
     * Runs each time the screen becomes visible, so button state is recomputed from Info. When the
     * partner's phone is empty, only the buy button is shown and the onCreate text stays.
     * Otherwise, the text switches to the completion message. Then either every category Info
     * reports complete is greyed (when all are bought), or the buy button shows and all four are
     * greyed. Nothing here re-enables a button; only the purchase callback calls enableBtn with
     * true.
     */
    public void onStart() {
        super.onStart();
        if (info.getUser2Phone().isEmpty()) {
            mBuyButton.setVisibility(View.VISIBLE);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                mIntroText.setText(Html.fromHtml(String.format(
                        "<b>Congrats on completing your Relationship Booster!</b> " +
                                "Once %s is finished and your feedback is ready, " +
                                "we will notify you. In the meantime, " +
                                "keep in mind that research has proven that couples " +
                                "who engage in relationship check-ups experience significant " +
                                "improvements in their relationship.", info.getPartner())
                        , Html.FROM_HTML_MODE_COMPACT));
            } else {
                mIntroText.setText(Html.fromHtml(String.format(
                        "<b>Congrats on completing your Relationship Booster!</b> " +
                                "Once %s is finished and your feedback is ready, " +
                                "we will notify you. In the meantime, " +
                                "keep in mind that research has proven that couples " +
                                "who engage in relationship check-ups experience significant " +
                                "improvements in their relationship.", info.getPartner())));
            }
            if (info.getBuyAll()) {
                mBuyButton.setVisibility(View.GONE);
                if (info.getAnswerCompleted(true, QuestionType.SEX)) {
                    enableBtn(mOpenBtns.get(0), false);
                }
                if (info.getAnswerCompleted(true, QuestionType.COMM)) {
                    enableBtn(mOpenBtns.get(1), false);
                }
                if (info.getAnswerCompleted(true, QuestionType.FRIEND)) {
                    enableBtn(mOpenBtns.get(2), false);
                }
                if (info.getAnswerCompleted(true, QuestionType.MONEY)) {
                    enableBtn(mOpenBtns.get(3), false);
                }
            } else {
                mBuyButton.setVisibility(View.VISIBLE);
                for (Button btn : mOpenBtns) {
                    enableBtn(btn, false);
                }
            }
        }
    }

    /**
     * Disabling also greys the text, and enabling restores the colour recorded in btnColor.
     * SparseIntArray.get returns 0 for an unrecorded id, but all four category ids are recorded in
     * onCreate.
     */
    private void enableBtn(Button btn, boolean enable) {
        if (enable) {
            btn.setEnabled(true);
            btn.setTextColor(btnColor.get(btn.getId()));
        } else {
            btn.setEnabled(false);
            btn.setTextColor(Color.GRAY);
        }
    }

    /**
     * Users who already bought everything only get a dialog. Otherwise a listener is prepared, and
     * the purchase starts only if PurchaseHelper reports that its setup succeeded; if not, an
     * error dialog is shown instead.
     */
    public void onBuyClick(View view) {
        if (info.getBuyAll()) {
            new AlertDialog.Builder(this).setMessage("You have bought all 4 categories!")
                                    .setPositiveButton("OK", null).show();
        } else {
            IabHelper.OnIabPurchaseFinishedListener purchaseFinishedListener =
                    new IabHelper.OnIabPurchaseFinishedListener() {
                        @Override
                        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
                            // A failed purchase is only logged. The buttons and Info are left
                            // unchanged, so the user can tap buy again.
                            if (result.isFailure()) {
                                Log.d("IntroActivity", "Error purchasing: " + result);
                            } else if (purchase.getSku().equals("com.zenrovia.android.supp.quizzes")) {
                                // A successful purchase of that product is consumed and recorded
                                // through setBuyAll. It also unlocks all four buttons at once,
                                // without waiting for the next onStart.
                                purchaseHelper.consume();
                                info.setBuyAll(true);
                                for (Button btn : mOpenBtns) {
                                    enableBtn(btn, true);
                                }
                                Log.d("IntroActivity", "Consume the quizzes" + result);
                            }
                        }
                    };
            if (purchaseHelper.getIsSettingSuccess()) {
                purchaseHelper.buy(this, purchaseFinishedListener);
                Log.d("IntroActivity", "Buy the quizzes");
            } else {
                new AlertDialog.Builder(this).setTitle("Alter")
                        .setMessage("Google Play Billing setting error, please check!")
                        .setPositiveButton("OK", null).show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // PurchaseHelper sees every result first, and only results it does not handle reach the
        // default implementation.
        if (!purchaseHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Shared click handler for the four category buttons. The chosen QuestionType is sent to
     * QuestionActivity under the key from R.string.type_string. Any other id still starts
     * QuestionActivity, just without a type extra.
     */
    public void onClick(View view) {
        Intent intent = new Intent(this, QuestionActivity.class);
        switch (view.getId()) {
            case R.id.sex_open:
                intent.putExtra(getString(R.string.type_string), QuestionType.SEX);
                break;
            case R.id.comm_open:
                intent.putExtra(getString(R.string.type_string), QuestionType.COMM);
                break;
            case R.id.friend_open:
                intent.putExtra(getString(R.string.type_string), QuestionType.FRIEND);
                break;
            case R.id.money_open:
                intent.putExtra(getString(R.string.type_string), QuestionType.MONEY);
                break;
            default:
                break;
        }
        startActivity(intent);
    }
}
