/*
 * Shows the sixth question of a QuestionSet as up to thirteen checkboxes and lets the user tick as
 * many options as the question's answerNum allows. The set, question index, read-only flag and
 * user flag arrive as intent extras. In read-only mode, answers stored in Info are ticked and the
 * boxes are disabled. On submit, the picks are written into the question and the whole set goes to
 * Q7Activity for a result. When that result is OK, this screen passes it up and finishes, so the
 * chain of question screens closes together.
 */
package com.zenrovia.android.supp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrovia.android.supp.helper.Info;
import com.zenrovia.android.supp.helper.QuestionSet;
import com.zenrovia.android.supp.helper.QuestionType;
import com.zenrovia.android.supp.helper.ResHelper;

import java.util.ArrayList;

public class Q6Activity extends AppCompatActivity {

    private QuestionSet qSet;
    private int currentQ;
    private boolean readOnly;
    private boolean isUserX;
    private QuestionType qType;
    private QuestionSet.Question question;
    private TextView qContent;
    private ArrayList<CheckBox> options;
    /**
     * Checked boxes in click order. onCheckClick keeps this list no longer than answerNum.
     */
    private ArrayList<CheckBox> selected = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_q6);

        Info info = Info.getInstance(null);

        //Set title
        Toolbar myToolbar = (Toolbar) findViewById(R.id.q6_toolbar);
        TextView textView = (TextView) findViewById(R.id.toolbar_q6_title);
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
                // Only read-only mode reports RESULT_OK, with NO_TYPE and the Q6 origin. In edit
                // mode no result is set, so the caller gets the default canceled result.
                if (readOnly) {
                    Intent intent = new Intent();
                    intent.putExtra(getString(R.string.from_string), "Q6");
                    intent.putExtra(getString(R.string.next_type_string), QuestionType.NO_TYPE);
                    setResult(RESULT_OK, intent);
                }
                finish();
            }
        });

        qSet = (QuestionSet) getIntent().getSerializableExtra(getString(R.string.qset_string));
        // Defaults to 6 when the extra is missing. currentQ indexes qSet.questions, so the set
        // must hold more than currentQ entries.
        currentQ = getIntent().getIntExtra(getString(R.string.qno_string), 6);
        readOnly = getIntent().getBooleanExtra(getString(R.string.read_only_string), false);
        isUserX = getIntent().getBooleanExtra(getString(R.string.userx_string), false);
        question = qSet.questions.get(currentQ);
        qType = qSet.type;

        TextView q6_type = (TextView) findViewById(R.id.q6_type);
        ResHelper.setQTypeView(this, q6_type, qSet.type);

        qContent = (TextView) findViewById(R.id.q6_content);
        options = new ArrayList<CheckBox>() {
            {
                add((CheckBox) findViewById(R.id.q6_option1));
                add((CheckBox) findViewById(R.id.q6_option2));
                add((CheckBox) findViewById(R.id.q6_option3));
                add((CheckBox) findViewById(R.id.q6_option4));
                add((CheckBox) findViewById(R.id.q6_option5));
                add((CheckBox) findViewById(R.id.q6_option6));
                add((CheckBox) findViewById(R.id.q6_option7));
                add((CheckBox) findViewById(R.id.q6_option8));
                add((CheckBox) findViewById(R.id.q6_option9));
                add((CheckBox) findViewById(R.id.q6_option10));
                add((CheckBox) findViewById(R.id.q6_option11));
                add((CheckBox) findViewById(R.id.q6_option12));
                add((CheckBox) findViewById(R.id.q6_option13));
            }
        };
        setQA();

        // For FRIEND sets, circle 5 and circle 6 get different images and step 7 is hidden
        // together with its label.
        if (qType == QuestionType.FRIEND) {
            ImageView circle5 = (ImageView) findViewById(R.id.q6_circle5);
            circle5.setImageDrawable(ResHelper.getDrawableHelper(this, R.drawable.last_circle));
            ImageView circle6 = (ImageView) findViewById(R.id.q6_circle6);
            circle6.setImageDrawable(ResHelper.getDrawableHelper(this, R.drawable.point));
            ((ImageView) findViewById(R.id.q6_circle7)).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.q6_no7)).setVisibility(View.GONE);
        }

        if (readOnly) {
            ((Button) findViewById(R.id.q6_submit)).setText("Next");
            ArrayList<Integer> answers;
            // FRIEND answers come from getAnswerQ1_5 at index 4 as a single value, and the other
            // types come from getAnswerQ6 as a list. Both receive the inverse of isUserX.
            if (qType == QuestionType.FRIEND) {
                answers = new ArrayList<>();
                answers.add(info.getAnswerQ1_5(qType, 4, !isUserX));
            } else {
                answers = info.getAnswerQ6(qType, !isUserX);
            }
            for (Integer i : answers) {
                // Stored answers are 1-based option numbers, so an answer of 3 ticks
                // options.get(2). Ticking in code leaves selected untouched, and read-only submits
                // never consult it.
                options.get(i - 1).setChecked(true);
            }
        }
    }

    /**
     * Shows one checkbox per answer in order and hides the rest. With 5 answers, boxes 0 to 4 are
     * shown and 5 to 12 hidden. The counter carries over from the first loop into the second. This
     * assumes at most 13 answers, the number of boxes.
     */
    private void setQA() {
        qContent.setText(question.content);
        int i;
        for (i = 0; i < question.answers.size(); i++) {
            options.get(i).setText(question.answers.get(i).text);
            options.get(i).setVisibility(View.VISIBLE);
            if (readOnly) {
                options.get(i).setEnabled(false);
            }
        }
        for (; i < options.size(); i++) {
            options.get(i).setVisibility(View.GONE);
        }
    }

    /**
     * Keeps at most answerNum boxes ticked. When the list is full, the entry at index answerNum-1,
     * which is the newest, is unticked and replaced. For example, with answerNum 2 and picks A
     * then B, ticking C unticks B and leaves A and C. Unticking a box removes it from the list.
     */
    public void onCheckClick(View view) {
        CheckBox box = (CheckBox) view;
        boolean checked = box.isChecked();
        if (checked) {
            if (selected.size() < question.answerNum) {
                selected.add(box);
            } else {
                selected.get(question.answerNum - 1).setChecked(false);
                selected.remove(question.answerNum - 1);
                selected.add(box);
            }
        } else {
            selected.remove(box);
        }
    }

    /**
     * Exactly answerNum picks completes the question. For SEX and COMM, a single pick also
     * completes it when that box's tag equals the answer count, meaning the last option. For
     * example, with 6 answers a lone pick tagged 6 passes.
     */
    private boolean isComplete() {
        if (selected.size() == question.answerNum) {
            return true;
        } else if (selected.size() == 1 && (qType == QuestionType.SEX || qType == QuestionType.COMM)) {
            Integer aNo = Integer.valueOf(selected.get(0).getTag().toString());
            if (aNo == question.answers.size()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Read-only mode just moves on to Q7 with the same flags. Edit mode saves the picks, or shows
     * a warning that asks for "two" when answerNum is 2 and "one" otherwise.
     */
    public void onClick(View view) {
        if (readOnly) {
            Intent intent = new Intent(this, Q7Activity.class);
            intent.putExtra(getString(R.string.qset_string), qSet);
            intent.putExtra(getString(R.string.qno_string), currentQ + 1);
            intent.putExtra(getString(R.string.read_only_string), true);
            intent.putExtra(getString(R.string.userx_string), isUserX);
            startActivityForResult(intent, 0);
        } else if (isComplete()) {
            // Both lists are cleared first, so submitting again after returning from Q7 replaces
            // the earlier picks instead of adding to them.
            question.selected.clear();
            question.selectedTexts.clear();
            for (CheckBox box : selected) {
                Integer aNo = Integer.valueOf(box.getTag().toString());
                question.selected.add(aNo);
                question.selectedTexts.add(box.getText().toString());
            }
            // For SEX and COMM, a lone pick (the last-option case isComplete allows) is duplicated
            // so the question stores two entries. For example, [6] becomes [6, 6], with the text
            // duplicated as well.
            if (question.selected.size() == 1 &&
                    (qType == QuestionType.SEX || qType == QuestionType.COMM)) {
                question.selected.add(question.selected.get(0));
                question.selectedTexts.add(question.selectedTexts.get(0));
            }
            // Only the set and the next index are passed here. The read-only and user flags are
            // not added.
            Intent intent = new Intent(this, Q7Activity.class);
            intent.putExtra(getString(R.string.qset_string), qSet);
            intent.putExtra(getString(R.string.qno_string), currentQ + 1);
            startActivityForResult(intent, 0);
        } else {
            new AlertDialog.Builder(this).setMessage(String.format("Please choose %s options!",
                    (question.answerNum==2) ? "two" : "one"))
                    .setTitle("Alert").setPositiveButton("OK", null).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result closes this screen. The origin extra is overwritten with Q6 and the
        // same data is passed up. Any other result keeps this question open for changes.
        if (resultCode == RESULT_OK) {
            data.putExtra(getString(R.string.from_string), "Q6");
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
