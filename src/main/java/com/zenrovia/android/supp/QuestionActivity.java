/*
 * Steps one user through a category's multiple-choice questions, either to answer them or, in
 * read-only mode, to show answers already saved. initialQ builds a QuestionSet for a category and
 * resets to the first question; setQA and setProgressBar redraw the screen for the current index,
 * and onClick records the choice and advances it. Questions with no options go to Q7Activity and
 * those with more than five options or several answers go to Q6Activity. When either returns,
 * onActivityResult starts the next category it names or closes this screen. Before all categories
 * are bought, the first answer of a category triggers the free-category or upgrade dialogs.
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
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zenrovia.android.supp.helper.Info;
import com.zenrovia.android.supp.helper.PurchaseHelper;
import com.zenrovia.android.supp.helper.QuestionSet;
import com.zenrovia.android.supp.helper.QuestionType;
import com.zenrovia.android.supp.helper.ResHelper;
import com.zenrovia.android.supp.util.IabHelper;
import com.zenrovia.android.supp.util.IabResult;
import com.zenrovia.android.supp.util.Purchase;

import java.util.ArrayList;

public class QuestionActivity extends AppCompatActivity{
    private QuestionSet qSet;
    private TextView qTypeView;
    private TextView qContent;
    /**
     * Exactly five choice buttons, so setQA can show at most five options.
     */
    private ArrayList<RadioButton> options;
    /**
     * Seven progress markers, indexed to match the question index; the seventh is used only by SEX
     * and COMM.
     */
    private ArrayList<ImageView> circles;
    private TextView no7;
    private RadioGroup radioGroup;
    /**
     * Zero-based index into qSet.questions for the question on screen.
     */
    private int currentQ;
    private Info info;
    private PurchaseHelper purchaseHelper;
    private boolean readOnly;
    private boolean isUserX;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question);

        info = Info.getInstance(getApplicationContext());

        //set toolbar
        Toolbar myToolbar = (Toolbar) findViewById(R.id.question_toolbar);
        TextView textView = (TextView) findViewById(R.id.toolbar_title);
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
                if (!readOnly) {
                    // Stepping back from question 0 gives -1 and closes the screen; otherwise the
                    // earlier question is redrawn with its saved choice.
                    currentQ--;
                    if (currentQ != -1) {
                        setQA();
                        setProgressBar();
                        int aNo = qSet.questions.get(currentQ).selected.get(0);
                        // Selection values are 1-based option numbers, so value 3 checks options
                        // index 2.
                        options.get(aNo - 1).setChecked(true);
                    } else {
                        finish();
                    }
                } else {
                    finish();
                }
            }
        });


        qTypeView = (TextView) findViewById(R.id.question_type);
        qContent = (TextView) findViewById(R.id.question_content);
        //init the options
        options = new ArrayList<RadioButton>() {
           {
               add((RadioButton)findViewById(R.id.option1));
               add((RadioButton) findViewById(R.id.option2));
               add((RadioButton) findViewById(R.id.option3));
               add((RadioButton) findViewById(R.id.option4));
               add((RadioButton) findViewById(R.id.option5));
           }
        };
        //init the circles
        circles = new ArrayList<ImageView>() {
            {
                add((ImageView)findViewById(R.id.q_circle1));
                add((ImageView)findViewById(R.id.q_circle2));
                add((ImageView)findViewById(R.id.q_circle3));
                add((ImageView)findViewById(R.id.q_circle4));
                add((ImageView)findViewById(R.id.q_circle5));
                add((ImageView)findViewById(R.id.q_circle6));
                add((ImageView)findViewById(R.id.q_circle7));
            }
        };
        no7 = (TextView)findViewById(R.id.no_7);
        //radio group
        radioGroup = (RadioGroup) findViewById(R.id.radio_options);
        Intent intent = getIntent();
        QuestionType qType = (QuestionType) intent.getSerializableExtra(getString(R.string.type_string));
        readOnly = intent.getBooleanExtra(getString(R.string.read_only_string), false);
        isUserX = intent.getBooleanExtra(getString(R.string.userx_string), false);
        // Loads the first question of the category passed by the caller; read-only extras must be
        // read first, because initialQ uses isUserX.
        initialQ(qType);
        if (readOnly) {
            for (RadioButton r : options) {
                r.setEnabled(false);
            }
            // In read-only mode the buttons are disabled and the saved answer is pre-checked, so
            // onClick still finds a checked button and advances.
            Button button = (Button)findViewById(R.id.q_submit);
            button.setText("Next");
            showReadOnlyAnswer();
        }

        purchaseHelper = PurchaseHelper.getInstance(this);
    }

    /**
     * Also called from onActivityResult to switch to the next category, so it resets the index to
     * 0 and the seventh progress marker each time.
     */
    private void initialQ(QuestionType type) {
        ResHelper.setQTypeView(this, qTypeView, type);
        if (isUserX) {
            // The set is built with the user's own name when isUserX is set and with the partner's
            // name otherwise.
            qSet = new QuestionSet(type, info.getName());
        } else {
            qSet = new QuestionSet(type, info.getPartner());
        }
        currentQ = 0;
        setQA();
        // SEX and COMM show seven progress markers; the other categories hide the seventh.
        if (type == QuestionType.SEX || type == QuestionType.COMM) {
            circles.get(6).setVisibility(View.VISIBLE);
            no7.setVisibility(View.VISIBLE);
        } else {
            circles.get(6).setVisibility(View.GONE);
            no7.setVisibility(View.GONE);
        }
        setProgressBar();
    }

    /**
     * Callers must route questions with more than five answers elsewhere first, because only five
     * buttons exist. For example, three answers fill buttons 0 to 2 and hide 3 and 4.
     */
    private void setQA() {
        QuestionSet.Question question = qSet.questions.get(currentQ);
        qContent.setText(question.content);

        int i;
        //init radio buttons here.
        for (i = 0; i < question.answers.size(); i++) {
            options.get(i).setText(question.answers.get(i).text);
            options.get(i).setVisibility(View.VISIBLE);
        }
        for (; i < options.size(); i++) {
            options.get(i).setVisibility(View.GONE);
        }
        /* clear the checked button here */
        radioGroup.clearCheck();
    }

    /**
     * Circle 0 is never changed. For currentQ 3, circles 1 and 2 get line_circle, circle 3 gets
     * last_circle and circles 4 to 6 get point; at currentQ 0, circles 1 to 6 all get point.
     */
    private void setProgressBar() {
        if (currentQ == 0) {
            for (int i = 1; i < circles.size(); i++) {
                circles.get(i).setImageDrawable(ResHelper.getDrawableHelper(this, R.drawable.point));
            }
        } else {
            int i;
            for (i = 1; i < currentQ; i++) {
                circles.get(i).setImageDrawable(ResHelper.getDrawableHelper(this, R.drawable.line_circle));
            }
            circles.get(i).setImageDrawable(ResHelper.getDrawableHelper(this, R.drawable.last_circle));
            for (i++; i < circles.size(); i++) {
                circles.get(i).setImageDrawable(ResHelper.getDrawableHelper(this, R.drawable.point));
            }
        }
    }

    /*
    show the saved answer in read only mode
     */
    private void showReadOnlyAnswer() {
        // Reads the saved 1-based option number for the current question, seen from the opposite
        // of isUserX.
        int aNO = info.getAnswerQ1_5(qSet.type, currentQ, !isUserX);
        options.get(aNO - 1).setChecked(true);
    }

    private void  openQ6() {
        Intent intent = new Intent(this, Q6Activity.class);
        intent.putExtra(getString(R.string.qset_string), qSet);
        // The postfix decrement puts the index of the question just reached into the extra and
        // then moves currentQ back to the question still on screen.
        intent.putExtra(getString(R.string.qno_string), currentQ--);
        if (readOnly) {
            intent.putExtra(getString(R.string.read_only_string), true);
            intent.putExtra(getString(R.string.userx_string), isUserX);
        }
        startActivityForResult(intent, 0);
    }

    public void onClick(View view) {
        // Returns -1 when no option is checked, in which case the tap does nothing.
        int selectOption = radioGroup.getCheckedRadioButtonId();
        if (selectOption != -1) {
            if (!readOnly) {
                RadioButton selectBtn = (RadioButton) findViewById(selectOption);
                // The option number comes from the button's tag, not from its position in the
                // group.
                Integer index = Integer.valueOf(selectBtn.getTag().toString());
                qSet.questions.get(currentQ).selected.clear();
                qSet.questions.get(currentQ).selected.add(index);
                // The purchase checks run only on a category's first question and only before
                // everything is bought. AlertDialog.show does not block, so the code below still
                // advances while a dialog is open.
                if (!info.getBuyAll() && currentQ == 0) {
                    if (info.getFreeQ() == QuestionType.NO_TYPE) {
                        new AlertDialog.Builder(QuestionActivity.this)
                                .setMessage("Do you want to select this as your free category?")
                                .setPositiveButton("Continue",new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Continuing makes the current category the free one, so
                                        // later categories reach the upgrade branch below.
                                        info.setFreeQ(qSet.type);
                                    }
                                })
                                .setNegativeButton("Go Back", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                })
                                .show();
                    } else if (info.getFreeQ() != qSet.type) {
                        /* free category has finished, must buy all, we need user to buy right now */
                        new AlertDialog.Builder(QuestionActivity.this)
                                .setMessage("You have already " +
                                        "completed your free category, would you like to upgrade now to all categories for $3.99?")
                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        IabHelper.OnIabPurchaseFinishedListener purchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
                                            @Override
                                            public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
                                                if (result.isFailure()) {
                                                    // Handle error
                                                    Log.d("QuestionActivity", "Error purchasing: " + result);

                                                } else if (purchase.getSku().equals("com.zenrovia.android.supp.quizzes")) {
                                                    purchaseHelper.consume();
                                                    info.setBuyAll(true);
                                                    Log.d("QuestionActivity", "Consume the quizzes" + result);
                                                }
                                            }
                                        };

                                        if (purchaseHelper.getIsSettingSuccess()) {
                                            purchaseHelper.buy(QuestionActivity.this, purchaseFinishedListener);
                                            Log.d("QuestionActivity", "Buy the quizzes");
                                        } else {
                                            new AlertDialog.Builder(QuestionActivity.this)
                                                    .setTitle("Alter")
                                                    .setMessage("Google Play Billing setting error, please check!")
                                                    .setPositiveButton("OK", null)
                                                    .show();
                                        }
                                    }
                                })
                                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                })
                                .show();
                    }
                }
            }

            // The switch looks at the next question's answerNum to choose where it is shown. A
            // value outside 0 to 2 leaves the index advanced without redrawing.
            currentQ++;
            switch (qSet.questions.get(currentQ).answerNum) {
            case 0:
                /* open Q7 from here, the question has no answers to choose */
                Intent intent = new Intent(this, Q7Activity.class);
                intent.putExtra(getString(R.string.qset_string), qSet);
                // As in openQ6, Q7Activity receives the index of the next question while currentQ
                // returns to the question on screen.
                intent.putExtra(getString(R.string.qno_string), currentQ--);
                if (readOnly) {
                    intent.putExtra(getString(R.string.read_only_string), true);
                    intent.putExtra(getString(R.string.userx_string), isUserX);
                }
                startActivityForResult(intent, 0);
                break;
            case 1:
                // A single-answer question with more than five options cannot fit the five
                // buttons, so it goes to Q6Activity.
                if (qSet.questions.get(currentQ).answers.size() > 5) {
                    openQ6();
                } else {
                    setQA();
                    setProgressBar();
                    if (readOnly) {
                        showReadOnlyAnswer();
                    }
                }
                break;
            case 2:
                openQ6();
                break;
            default:
                break;
            }

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Q6Activity and Q7Activity are both started with request code 0, so the "from" tag is
        // what tells their results apart. A back press in Q7Activity outside read-only mode sends
        // no data and is skipped here.
        if (data != null) {
            String fromStr = data.getStringExtra(getString(R.string.from_string));
            if (fromStr != null) {
                if (fromStr.equals("Q6") || fromStr.equals("Q7")) {
                    if (resultCode == RESULT_OK) {
                        QuestionType nextType = (QuestionType) data.getSerializableExtra(getString(R.string.next_type_string));
                        // NO_TYPE ends this screen as well; any other type restarts it at the
                        // first question of that category.
                        if (nextType == QuestionType.NO_TYPE) {
                            finish();
                        } else {
                            initialQ(nextType);
                            if (readOnly) {
                                showReadOnlyAnswer();
                            }
                        }
                    }
                }
            }
        }
        // Pass on the activity result to the helper for handling
        if (!purchaseHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled, so handle it ourselves (here's where you'd
            // perform any handling of activity results not related to in-app
            // billing...
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
