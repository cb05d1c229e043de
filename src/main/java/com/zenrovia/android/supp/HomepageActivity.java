/*
 * Builds the home dashboard for a couple: checkup timing, the overall result, a message about the
 * partner's progress and one panel per question category. Each of the four categories has a
 * LabelView, shown once both users have finished, and a ProgressView, shown until then. onStart
 * refreshes all of them from Info each time the screen becomes visible, so returning from a quiz
 * updates the panels. Starting a locked quiz offers an in-app purchase through PurchaseHelper.
 * Billing results come back through onActivityResult, which hands them to that helper first.
 */
package com.zenrovia.android.supp;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrovia.android.supp.helper.CombinedStatus;
import com.zenrovia.android.supp.helper.Info;
import com.zenrovia.android.supp.helper.PurchaseHelper;
import com.zenrovia.android.supp.helper.QuestionType;
import com.zenrovia.android.supp.helper.ResHelper;
import com.zenrovia.android.supp.util.IabHelper;
import com.zenrovia.android.supp.util.IabResult;
import com.zenrovia.android.supp.util.Purchase;

public class HomepageActivity extends AppCompatActivity {
    private Info info;
    /**
     * Obtained at the end of onCreate and used both by the purchase dialog and by
     * onActivityResult, so it must be set before either runs.
     */
    private PurchaseHelper purchaseHelper;
    /**
     * The navigation listener reads this field only when clicked, so assigning it after the
     * listener is attached still works.
     */
    private MenuList mMenuList;
    private TextView mLastLabel;
    private TextView mLastCheck;
    private TextView mNextLabel;
    private TextView mNextCheck;
    private TextView mHomeFeedback;
    private ProgressView sexProgress;
    private ProgressView commProgress;
    private ProgressView friendProgress;
    private ProgressView moneyProgress;
    private LabelView sexLabel;
    private LabelView commLabel;
    private LabelView friendLabel;
    private LabelView moneyLabel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homepage);
        info = Info.getInstance(null);
        Toolbar myToolbar = findViewById(R.id.home_toolbar);
        TextView textView = findViewById(R.id.toolbar_home_title);
        textView.setText(String.format("%s & %s", info.getName(), info.getPartner()));
        setSupportActionBar(myToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
        }
        myToolbar.setNavigationIcon(R.drawable.ic_menu);
        myToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMenuList.show();
            }

        });
        mMenuList = new MenuList(this, myToolbar);

        mLastLabel = findViewById(R.id.last_label);
        mLastCheck = findViewById(R.id.last_checkup);
        mNextLabel = findViewById(R.id.next_label);
        mNextCheck = findViewById(R.id.next_checkup);
        mHomeFeedback = findViewById(R.id.home_feedback);
        // Each category gets a pair built from its own views: the completed panel with score,
        // combined status and open button, and the not-completed panel with both users' progress
        // and a start button. The two panels are toggled in showLabelOrProgress.
        sexLabel = new LabelView(QuestionType.SEX,
                (ConstraintLayout)findViewById(R.id.sex_completed),
                (TextView)findViewById(R.id.sex_score),
                (TextView)findViewById(R.id.sex_combined),
                (Button)findViewById(R.id.sex_completed_open));
        sexProgress = new ProgressView(QuestionType.SEX,
                (ConstraintLayout) findViewById(R.id.sex_not_completed),
                (LinearLayout) findViewById(R.id.sex_user1),
                (LinearLayout) findViewById(R.id.sex_user2),
                (TextView) findViewById(R.id.sex_user1_name),
                (TextView) findViewById(R.id.sex_user2_name),
                (TextView) findViewById(R.id.sex_user1_progress),
                (TextView) findViewById(R.id.sex_user2_progress),
                (Button) findViewById(R.id.sex_complete_now));

        commLabel = new LabelView(QuestionType.COMM,
                (ConstraintLayout)findViewById(R.id.comm_completed),
                (TextView)findViewById(R.id.comm_score),
                (TextView)findViewById(R.id.comm_combined),
                (Button)findViewById(R.id.comm_completed_open));
        commProgress = new ProgressView(QuestionType.COMM,
                (ConstraintLayout) findViewById(R.id.comm_not_completed),
                (LinearLayout) findViewById(R.id.comm_user1),
                (LinearLayout) findViewById(R.id.comm_user2),
                (TextView) findViewById(R.id.comm_user1_name),
                (TextView) findViewById(R.id.comm_user2_name),
                (TextView) findViewById(R.id.comm_user1_progress),
                (TextView) findViewById(R.id.comm_user2_progress),
                (Button) findViewById(R.id.comm_complete_now));

        friendLabel = new LabelView(QuestionType.FRIEND,
                (ConstraintLayout)findViewById(R.id.friend_completed),
                (TextView)findViewById(R.id.friend_score),
                (TextView)findViewById(R.id.friend_combined),
                (Button)findViewById(R.id.friend_completed_open));
        friendProgress = new ProgressView(QuestionType.FRIEND,
                (ConstraintLayout) findViewById(R.id.friend_not_completed),
                (LinearLayout) findViewById(R.id.friend_user1),
                (LinearLayout) findViewById(R.id.friend_user2),
                (TextView) findViewById(R.id.friend_user1_name),
                (TextView) findViewById(R.id.friend_user2_name),
                (TextView) findViewById(R.id.friend_user1_progress),
                (TextView) findViewById(R.id.friend_user2_progress),
                (Button) findViewById(R.id.friend_complete_now));

        moneyLabel = new LabelView(QuestionType.MONEY,
                (ConstraintLayout)findViewById(R.id.money_completed),
                (TextView)findViewById(R.id.money_score),
                (TextView)findViewById(R.id.money_combined),
                (Button)findViewById(R.id.money_completed_open));
        moneyProgress = new ProgressView(QuestionType.MONEY,
                (ConstraintLayout) findViewById(R.id.money_not_completed),
                (LinearLayout) findViewById(R.id.money_user1),
                (LinearLayout) findViewById(R.id.money_user2),
                (TextView) findViewById(R.id.money_user1_name),
                (TextView) findViewById(R.id.money_user2_name),
                (TextView) findViewById(R.id.money_user1_progress),
                (TextView) findViewById(R.id.money_user2_progress),
                (Button) findViewById(R.id.money_complete_now));
        // An intent carrying the go_question flag sends the user straight into the SEX quiz,
        // stacked above this screen.
        boolean goQuestion = getIntent().getBooleanExtra(getString(R.string.go_question), false);
        if (goQuestion) {
            Intent intent = new Intent(this, QuestionActivity.class);
            intent.putExtra(getString(R.string.type_string), QuestionType.SEX);
            startActivity(intent);
        }
        purchaseHelper = PurchaseHelper.getInstance(this);
    }

    /**
     * True paints the text in titleColor, false in blackText; the check-up rows use this to dim
     * labels that have no value.
     */
    private void grayOut(TextView textView, boolean yes) {
        if (yes)
            textView.setTextColor(ResHelper.getColorHelper(this, R.color.titleColor));
        else
            textView.setTextColor(ResHelper.getColorHelper(this, R.color.blackText));
    }

    /**
     * Fills the last and next check-up rows from Info. A last value of -1 means none yet; 0 or 1
     * use the singular "day", so 3 gives "3 days ago". A next value over 180 blanks the row, a
     * negative one shows "OVERDUE", and 1 gives "1 day to go".
     */
    private void setCheckUp() {
        int last = info.getLastCheckUp();
        if (last == -1) {
            grayOut(mLastLabel, true);
            mLastCheck.setText("");
        } else {
            grayOut(mLastLabel, false);
            if (last == 0 || last == 1)
                mLastCheck.setText(String.format("%d day ago", last));
            else
                mLastCheck.setText(String.format("%d days ago", last));
        }
        int next = info.getNextCheckup();
        if (next > 180) {
            grayOut(mNextLabel, true);
            mNextCheck.setText("");
        } else {
            grayOut(mNextLabel, false);
            if (next < 0)
                mNextCheck.setText("OVERDUE");
            else if (next == 0 || next == 1)
                mNextCheck.setText(String.format("%d day to go", next));
            else
                mNextCheck.setText(String.format("%d days to go", next));
        }
    }

    /**
     * Maps a status to its text, colour and dashed background; GOOD and GREAT share the green
     * background and differ only in colour. A status outside the four cases leaves the view
     * unchanged.
     */
    private void setStatus(TextView textView, CombinedStatus status) {
        switch (status) {
            case BAD:
                textView.setText("BAD");
                textView.setTextColor(ResHelper.getColorHelper(this, R.color.badColor));
                textView.setBackgroundResource(R.drawable.red_dash_back);
                break;
            case OK:
                textView.setText("OK");
                textView.setTextColor(ResHelper.getColorHelper(this, R.color.okColor));
                textView.setBackgroundResource(R.drawable.orange_dash_back);
                break;
            case GOOD:
                textView.setText("GOOD");
                textView.setTextColor(ResHelper.getColorHelper(this, R.color.goodColor));
                textView.setBackgroundResource(R.drawable.green_dash_back);
                break;
            case GREAT:
                textView.setText("GREAT");
                textView.setTextColor(ResHelper.getColorHelper(this, R.color.greatColor));
                textView.setBackgroundResource(R.drawable.green_dash_back);
                break;
        }
    }

    /**
     * Only the one view matching the overall status is styled. The other three result views keep
     * whatever look they already have.
     */
    private void setTotalCombine() {
        CombinedStatus totalCombined = info.getTotalCombined();
        switch (totalCombined) {
            case BAD:
                setStatus((TextView) findViewById(R.id.result_bad), CombinedStatus.BAD);
                break;
            case OK:
                setStatus((TextView) findViewById(R.id.result_ok), CombinedStatus.OK);
                break;
            case GOOD:
                setStatus((TextView) findViewById(R.id.result_good), CombinedStatus.GOOD);
                break;
            case GREAT:
                setStatus((TextView) findViewById(R.id.result_great), CombinedStatus.GREAT);
                break;
        }
    }

    /**
     * Reports on the partner's progress. Passing !isUser2 as the first argument asks about user 2
     * when this device belongs to user 1, and about user 1 otherwise. All four done gives one
     * message and some done gives another. With none done, the text is left as it was.
     */
    private void setTopLabelText() {
        String partner = info.getPartner();
        boolean isUser2 = info.isUser2();
        boolean sexComplete = info.getAnswerCompleted(! isUser2, QuestionType.SEX);
        boolean commComplete = info.getAnswerCompleted(! isUser2, QuestionType.COMM);
        boolean friendComplete = info.getAnswerCompleted(! isUser2, QuestionType.FRIEND);
        boolean moneyComplete = info.getAnswerCompleted(! isUser2, QuestionType.MONEY);
        // The second user's messages say nothing about upgrading, while the first user's
        // partial-progress message asks them to upgrade.
        if (isUser2) {
            if (sexComplete && commComplete && friendComplete && moneyComplete)
                mHomeFeedback.setText(String.format("Open the individual categories below to see %s’s answers and to view your custom feedback.", partner));
            else if (sexComplete || commComplete || friendComplete || moneyComplete)
                mHomeFeedback.setText(String.format("%s has not yet completed all categories below. In the meantime, feel free to open and review the answers in the categories that %s has already completed.", partner, partner));
        } else {
            if (sexComplete && commComplete && friendComplete && moneyComplete)
                mHomeFeedback.setText(String.format("%s has completed all 4 categories. " +
                        "Open the individual categories below to see your partner’s answers and to view your custom feedback.", partner));
            else if (sexComplete || commComplete || friendComplete || moneyComplete)
                mHomeFeedback.setText(String.format("%s has completed some of the categories. " +
                        "Upgrade now and complete the remaining categories to see all of your partner’s answers.", partner));
        }
    }

    /**
     * The not-completed panel for one category, showing each user's name and completion state and
     * offering a button to start the quiz. The button either launches the quiz or, when the quiz
     * is locked, offers the purchase.
     */
    private class ProgressView {
        private QuestionType type;
        private ConstraintLayout layout;
        private LinearLayout user1;
        private LinearLayout user2;
        private TextView user1Name;
        private TextView user2Name;
        private TextView progress1;
        private TextView progress2;
        private Button complete;

        ProgressView(QuestionType type, ConstraintLayout layout, LinearLayout user1, LinearLayout user2,
                     TextView user1Name, TextView user2Name, TextView progress1, TextView progress2,
                     Button complete) {
            this.type = type;
            this.layout = layout;
            this.user1 = user1;
            this.user2 = user2;
            this.user1Name = user1Name;
            this.user2Name = user2Name;
            this.progress1 = progress1;
            this.progress2 = progress2;
            this.complete = complete;
            // A click opens the quiz only if everything has been bought or this category is the
            // free one; otherwise it asks about upgrading first.
            this.complete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Quizzes other than the free one need the upgrade purchase
                    if (! info.getBuyAll() && info.getFreeQ() != type) {
                        new AlertDialog.Builder(HomepageActivity.this)
                                .setMessage("Would you like to upgrade to all 4 quizzes now?")
                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // On failure the result is only logged. On success with
                                        // the quizzes SKU, the purchase is consumed and Info
                                        // records that everything has been bought, so the next
                                        // click goes straight to the quiz.
                                        IabHelper.OnIabPurchaseFinishedListener purchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
                                            @Override
                                            public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
                                                if(result.isFailure()){
                                                    Log.d("Homepage","Error purchasing: " + result);
                                                    return;
                                                }else if (purchase.getSku().equals("com.zenrovia.android.supp.quizzes")){
                                                    purchaseHelper.consume();
                                                    info.setBuyAll(true);
                                                    Log.d("Homepage","Consume the quizzes"+ result);
                                                }
                                            }
                                        };
                                        // Buying is attempted only when the helper reports that
                                        // billing setup succeeded; otherwise an error dialog
                                        // explains why nothing happened.
                                        if (purchaseHelper.getIsSettingSuccess()){
                                            purchaseHelper.buy(HomepageActivity.this, purchaseFinishedListener);
                                            Log.d("Homepage", "Buy the quizzes");
                                        }
                                        else {
                                            new AlertDialog.Builder(HomepageActivity.this)
                                                    .setTitle("Alter")
                                                    .setMessage("Google Play Billing setting error, please check!")
                                                    .setPositiveButton("OK", null)
                                                    .show();
                                        }
                                    }
                                })
                                .setNegativeButton("No", null)
                                .show();
                    } else {
                        // The free category, or any category after the upgrade, starts
                        // QuestionActivity with only the type, with no read-only flag.
                        Intent intent = new Intent(HomepageActivity.this, QuestionActivity.class);
                        intent.putExtra(getString(R.string.type_string), type);
                        startActivity(intent);
                    }
                }
            });
        }

        /**
         * Picks the category's striped background drawable, e.g. MONEY gives blue_lines. Any other
         * type logs an error and returns 0.
         */
        private int progressBack(){
            int back_lines = 0;
            switch (type) {
                case SEX:
                    back_lines=R.drawable.red_lines;
                    break;
                case COMM:
                    back_lines=R.drawable.green_lines;
                    break;
                case FRIEND:
                    back_lines=R.drawable.purple_lines;
                    break;
                case MONEY:
                    back_lines=R.drawable.blue_lines;
                    break;
                default:
                    Log.d("Homepage", "progressBack: ERROR!!!");
            }
            return back_lines;
        }

        /**
         * A finished user shows "100%" over the category stripes. An unfinished one shows "NOT
         * COMPLETE" in notCompleteColor and keeps its current background.
         */
        private void setProgress(LinearLayout user, TextView progress, boolean complete) {
            if (complete) {
                progress.setText("100%");
                progress.setTextColor(ResHelper.getColorHelper(HomepageActivity.this, R.color.titleColor));
                user.setBackgroundResource(progressBack());
            } else {
                progress.setText("NOT COMPLETE");
                progress.setTextColor(ResHelper.getColorHelper(HomepageActivity.this, R.color.notCompleteColor));
            }
        }

        /**
         * Names user1 with Info's name and user2 with the partner's. Once user1 has finished, the
         * start button reads "Waiting" and is disabled, since only the other user has work left.
         */
        void show(boolean user1Complete, boolean user2Complete) {
            layout.setVisibility(View.VISIBLE);
            user1Name.setText(info.getName());
            user2Name.setText(info.getPartner());
            setProgress(user1, progress1, user1Complete);
            setProgress(user2, progress2, user2Complete);
            if (user1Complete) {
                complete.setText("Waiting");
                complete.setEnabled(false);
            }
        }

        void hide() {
            layout.setVisibility(View.GONE);
        }
    }

    /**
     * The completed panel for one category: the combined score as a percentage, the combined
     * status badge and a button that opens AnswerActivity for that category.
     */
    private class LabelView {
        private ConstraintLayout layout;
        private TextView score;
        private TextView combined;

        LabelView(final QuestionType type, ConstraintLayout layout,
                  TextView score, TextView combined, Button open) {
            this.layout = layout;
            this.score = score;
            this.combined = combined;
            open.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(HomepageActivity.this, AnswerActivity.class);
                    intent.putExtra(getString(R.string.type_string), type);
                    startActivity(intent);
                }
            });
        }

        void show(int combinedScore, CombinedStatus status) {
            layout.setVisibility(View.VISIBLE);
            // "%d%%" appends a literal percent sign, so a score of 72 shows "72%".
            score.setText(String.format("%d%%", combinedScore));
            setStatus(combined, status);
        }

        void hide() {
            layout.setVisibility(View.GONE);
        }
    }

    /**
     * Both users must have finished before the combined score and status are read and shown. In
     * every other case the progress panel takes the slot, so exactly one of the two panels is
     * visible per category.
     */
    private void showLabelOrProgress(QuestionType type, LabelView label, ProgressView progress) {
        boolean user1Complete = info.getAnswerCompleted(true, type);
        boolean user2Complete = info.getAnswerCompleted(false, type);
        if (user1Complete && user2Complete) {
            label.show(info.getCombinedScore(type), info.getCombinedStatus(type));
            progress.hide();
        } else {
            label.hide();
            progress.show(user1Complete, user2Complete);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        setCheckUp();
        setTotalCombine();
        setTopLabelText();
        showLabelOrProgress(QuestionType.SEX, sexLabel, sexProgress);
        showLabelOrProgress(QuestionType.COMM, commLabel, commProgress);
        showLabelOrProgress(QuestionType.FRIEND, friendLabel, friendProgress);
        showLabelOrProgress(QuestionType.MONEY, moneyLabel, moneyProgress);
    }
     @Override
     protected void onActivityResult(int requestCode, int resultCode, Intent data) {
         // The purchase helper gets the first look at every result; only results it does not
         // handle go to the default handling.
         if (!purchaseHelper.handleActivityResult(requestCode,resultCode,data)){
             super.onActivityResult(requestCode, resultCode,data);
         }
     }
}
