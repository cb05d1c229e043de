/*
 * Shows the answer screen for one question category and opens either the answers in
 * QuestionActivity or the feedback in FeedbackActivity. The category arrives as a QuestionType
 * serializable extra. onCreate fills the toolbar with both names, styles the category label and
 * sets the intro text. onClick passes the same QuestionType on to whichever screen is chosen. When
 * the feedback screen returns RESULT_OK, this screen closes too.
 */
package com.zenrovia.android.supp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenrovia.android.supp.helper.Info;
import com.zenrovia.android.supp.helper.IntroHelper;
import com.zenrovia.android.supp.helper.QuestionType;
import com.zenrovia.android.supp.helper.ResHelper;

public class AnswerActivity extends AppCompatActivity {
    /**
     * Read from the launching intent in onCreate, and copied by onClick into every outgoing
     * intent, so it must be set before any click arrives.
     */
    private QuestionType qType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answer);
        Info info = Info.getInstance(null);
        Toolbar myToolbar = (Toolbar) findViewById(R.id.answer_toolbar);
        TextView textView = (TextView) findViewById(R.id.toolbar_answer_title);
        textView.setText(String.format("%s & %s", info.getName(), info.getPartner()));
        setSupportActionBar(myToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
        }
        // The back arrow only finishes this screen and sets no result.
        myToolbar.setNavigationIcon(R.drawable.ic_back);
        myToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        Intent intent = getIntent();
        qType = (QuestionType) intent.getSerializableExtra(getString(R.string.type_string));
        TextView typeView = (TextView) findViewById(R.id.answer_type);
        ResHelper.setQTypeView(this, typeView, qType);
        TextView intro = (TextView) findViewById(R.id.answer_intro);
        intro.setText(IntroHelper.getIntroText(qType));
        Button userX_button = (Button) findViewById(R.id.userx_answer);
        // The %S conversion upper-cases its argument, so a partner named "Sam" gives "OPEN SAM's
        // ANSWERS".
        userX_button.setText(String.format("OPEN %S's ANSWERS", info.getPartner()));
    }

    /**
     * Dispatches on the clicked view's id; any id other than the three listed does nothing.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.my_answers:
                Intent intent = new Intent(this, QuestionActivity.class);
                intent.putExtra(getString(R.string.type_string), qType);
                intent.putExtra(getString(R.string.read_only_string), true);
                startActivity(intent);
                break;
            case R.id.open_feedback:
                Intent intent2 = new Intent(this, FeedbackActivity.class);
                intent2.putExtra(getString(R.string.type_string), qType);
                // Started for a result so that onActivityResult can close this screen as well when
                // feedback finishes with RESULT_OK.
                startActivityForResult(intent2, 0);
                break;
            case R.id.userx_answer:
                Intent intent1 = new Intent(this, QuestionActivity.class);
                intent1.putExtra(getString(R.string.type_string), qType);
                intent1.putExtra(getString(R.string.read_only_string), true);
                // Same read-only request as the my_answers case, plus the userx flag set to true.
                intent1.putExtra(getString(R.string.userx_string), true);
                startActivity(intent1);
                break;
        }
    }

    /**
     * The request code is not checked, so any child returning RESULT_OK closes this screen. The
     * feedback screen's back arrow returns the default cancelled result and leaves this screen
     * open.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK)
            finish();
    }
}
