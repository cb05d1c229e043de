/*
 * Collects the free-text answer to one question of a QuestionSet passed in by the caller and
 * decides what follows it. onCreate reads the set, the question index, the read-only flag and the
 * user flag from the launching intent, then builds the screen and a phone-number dialog. onClick
 * either saves the answer and moves on, or, before every category is bought, offers an upgrade
 * through PurchaseHelper. Each exit that returns a result goes through finishThisActivity, which
 * names the next category for the caller. Billing results reach PurchaseHelper through
 * onActivityResult.
 */
package com.zenrovia.android.supp;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrovia.android.supp.helper.DeepLinking;
import com.zenrovia.android.supp.helper.Info;
import com.zenrovia.android.supp.helper.PurchaseHelper;
import com.zenrovia.android.supp.helper.QuestionSet;
import com.zenrovia.android.supp.helper.QuestionType;
import com.zenrovia.android.supp.helper.ResHelper;
import com.zenrovia.android.supp.util.IabHelper;
import com.zenrovia.android.supp.util.IabResult;
import com.zenrovia.android.supp.util.Purchase;

public class Q7Activity extends AppCompatActivity{
    /**
     * Set and flags come from the launching intent in onCreate; the other methods read them
     * afterwards.
     */
    private QuestionSet qSet;
    private Info info;
    private PurchaseHelper purchaseHelper;
    private boolean readOnly;
    private EditText mAnswer;
    /**
     * Built once in onCreate and shown later from onClick, so that path and the "No" path of the
     * upgrade prompt share the same dialog.
     */
    private AlertDialog mUser2InputDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_q7);
        //initial info instance first, user1
        info = Info.getInstance(null);

        //set toolbar
        Toolbar myToolbar = (Toolbar) findViewById(R.id.q7_toolbar);
        TextView textView = (TextView) findViewById(R.id.toolbar_q7_title);
        // Title shows both names, taken from Info, in the form "name & partner".
        textView.setText(String.format("%s & %s", info.getName(), info.getPartner()));
        setSupportActionBar(myToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
        }
        myToolbar.setNavigationIcon(R.drawable.ic_back);
        myToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In read-only mode the caller gets an explicit NO_TYPE result; otherwise finish()
                // returns no data, which QuestionActivity.onActivityResult ignores because it
                // checks for null data.
                if (readOnly) {
                    finishThisActivity(QuestionType.NO_TYPE);
                } else {
                    finish();
                }
            }
        });
        qSet = (QuestionSet) getIntent().getSerializableExtra(getString(R.string.qset_string));
        readOnly = getIntent().getBooleanExtra(getString(R.string.read_only_string),false);
        boolean isUserX = getIntent().getBooleanExtra(getString(R.string.userx_string), false);
        // Falls back to index 7 when the caller sends no index.
        int currentQ = getIntent().getIntExtra(getString(R.string.qno_string), 7);

        QuestionSet.Question question = qSet.questions.get(currentQ);
        //set question type
        TextView q7_type = (TextView) findViewById(R.id.q7_type);
        ResHelper.setQTypeView(this, q7_type, qSet.type);
        //set question content
        TextView qContent = (TextView) findViewById(R.id.q7_content);
        qContent.setText(question.content);
        mAnswer = (EditText)findViewById(R.id.q7_answer);

        if (readOnly) {
            // The stored answer is read for the opposite of isUserX, so the view shows the other
            // user's text.
            String answer = info.getAnswerQ7(qSet.type, !isUserX);
            mAnswer.setEnabled(false);
            mAnswer.setText(answer);
            Button button = (Button) findViewById(R.id.q7_submit);
            // The same button then acts as a plain exit, since onClick finishes at once when
            // readOnly is set.
            button.setText("Back");
        }
        // FRIEND and MONEY sets draw six progress circles: the sixth becomes the final marker and
        // the seventh circle and its label are hidden.
        if (qSet.type == QuestionType.FRIEND || qSet.type == QuestionType.MONEY) {
            ImageView circle6 = (ImageView) findViewById(R.id.q7_circle6);
            circle6.setImageDrawable(ResHelper.getDrawableHelper(this, R.drawable.last_circle));
            ImageView circle7 = (ImageView) findViewById(R.id.q7_circle7);
            circle7.setVisibility(View.GONE);
            TextView no7 = (TextView) findViewById(R.id.q7_no7);
            no7.setVisibility(View.GONE);
        }

        // Declared final so the dialog's click listener can read the typed number.
        final EditText et = new EditText(this);
        et.setHint("Phone Number");
        mUser2InputDialog =  new AlertDialog.Builder(this)
                .setTitle(String.format("Text your Booster to %s now!", info.getPartner()))
                .setMessage(String.format("Note: %s can only see your answers AFTER answering the same questions.", info.getPartner()))
                .setView(et)
                .setPositiveButton("Enter", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String phoneNo = et.getText().toString().trim();
                        // A blank or whitespace-only entry does nothing, so the activity stays
                        // open until a number is given.
                        if (!phoneNo.isEmpty()) {
                            info.setUser2Phone(phoneNo);
                            //now start the deep linking
                            DeepLinking.getInstance().createLinking(Q7Activity.this, phoneNo);
                            // The result is sent only after the number is stored and the link step
                            // has been started.
                            finishThisActivity(QuestionType.NO_TYPE);
                        }
                    }
                }).create();

        purchaseHelper = PurchaseHelper.getInstance(this);
    }

    /**
     * Picks the next category to offer by checking SEX, COMM, FRIEND and MONEY in that fixed
     * order, skipping the current one and returning the first whose score for the true side is 0.
     * For example, in a COMM set with SEX scored 5 and FRIEND scored 0, FRIEND is returned; when
     * no unscored category is left, NO_TYPE is returned.
     */
    private QuestionType nextType() {
        /* decide the next question type here */
        if (qSet.type != QuestionType.SEX && info.getScore(true, QuestionType.SEX) == 0){
            return QuestionType.SEX;
        } else if (qSet.type != QuestionType.COMM && info.getScore(true, QuestionType.COMM) == 0) {
            return QuestionType.COMM;
        } else if (qSet.type != QuestionType.FRIEND && info.getScore(true, QuestionType.FRIEND) == 0) {
            return QuestionType.FRIEND;
        } else if (qSet.type != QuestionType.MONEY && info.getScore(true, QuestionType.MONEY) == 0) {
            return QuestionType.MONEY;
        } else {
            return QuestionType.NO_TYPE;
        }
    }

    /**
     * Builds the only result this activity sends back: the next category plus the "Q7" origin tag
     * that QuestionActivity checks before acting on the result.
     */
    private void finishThisActivity(QuestionType nextType) {
        Intent intent = new Intent();
        intent.putExtra(getString(R.string.next_type_string), nextType);
        intent.putExtra(getString(R.string.from_string),"Q7");
        setResult(RESULT_OK, intent);
        finish();
    }

    public void onClick(View view) {
        if (readOnly) {
            finishThisActivity(QuestionType.NO_TYPE);
        } else {
            // An empty or whitespace-only answer is ignored, and nothing is saved.
            if (!mAnswer.getText().toString().trim().isEmpty()) {
                //add it to info
                info.addAnswers(qSet.type, qSet.getAnswersJSON(mAnswer.getText().toString(), true));
                // With everything bought, the next unscored category is chosen; once none is left,
                // the completion message is sent first.
                if (info.getBuyAll()) {
                    QuestionType nextQ = nextType();
                    if (nextQ == QuestionType.NO_TYPE) {
                        //send the complete message
                        info.sendCompleteMsg();

                        /** User1 must first put in the phone number of user2 here. **/
                        if (info.getUser2Phone().isEmpty() && !info.isUser2()) {
                            mUser2InputDialog.show();
                        } else {
                            finishThisActivity(QuestionType.NO_TYPE);
                        }
                    } else {
                        finishThisActivity(nextQ);
                    }
                } else {
                    // Without the full purchase the answer is still saved above, and the user
                    // chooses between buying and stopping.
                    new AlertDialog.Builder(this)
                            .setMessage("Would you like to upgrade to all 4 categories for only $3.99 now?")
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    IabHelper.OnIabPurchaseFinishedListener purchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
                                        @Override
                                        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
                                            if (result.isFailure()) {
                                                // Handle error
                                                Log.d("Q7Activity", "Error purchasing: " + result);

                                            } else if (purchase.getSku().equals("com.zenrovia.android.supp.quizzes")) {
                                                purchaseHelper.consume();
                                                info.setBuyAll(true);
                                                finishThisActivity(nextType());
                                                Log.d("Q7Activity", "Consume the quizzes" + result);
                                            }
                                        }
                                    };
                                    // The purchase is started only when PurchaseHelper reports
                                    // that its billing setup succeeded; otherwise an error dialog
                                    // is shown.
                                    if (purchaseHelper.getIsSettingSuccess()) {
                                        purchaseHelper.buy(Q7Activity.this, purchaseFinishedListener);
                                        Log.d("Q7Activity", "Buy the quizzes");
                                    } else {
                                        new AlertDialog.Builder(Q7Activity.this)
                                                .setTitle("Alter")
                                                .setMessage("Google Play Billing setting error, please check!")
                                                .setPositiveButton("OK",null)
                                                .show();
                                    }
                                }
                            })
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Declining leads to the phone-number dialog if no number is
                                    // stored yet, without the isUser2 check used on the bought-all
                                    // path.
                                    if (info.getUser2Phone().isEmpty()) {
                                        mUser2InputDialog.show();
                                    } else {
                                        finishThisActivity(QuestionType.NO_TYPE);
                                    }

                                }
                            })
                            .show();
                }
            }
        }
    }

    /**
     * Results from the billing flow started by PurchaseHelper.buy are passed to the helper first;
     * only results it does not handle go to the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pass on the activity result to the helper for handling
        if (!purchaseHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled, so handle it ourselves (here's where you'd
            // perform any handling of activity results not related to in-app
            // billing...
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
