/*
 * Shows the full feedback for one question category and lets the user forward the results by
 * email. onCreate reads the QuestionType extra, picks a title for that category and asks
 * IntroHelper for the feedback text. onBackBtnClick reports RESULT_OK so a caller waiting for a
 * result can close as well. The toolbar arrow leaves without a result. onEmailBtnClick builds a
 * mail intent from the stored Info.
 */
package com.zenrovia.android.supp;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrovia.android.supp.helper.Info;
import com.zenrovia.android.supp.helper.IntroHelper;
import com.zenrovia.android.supp.helper.QuestionType;

public class FeedbackActivity extends AppCompatActivity {
    /**
     * Kept from onCreate because onEmailBtnClick needs the user's name for the subject line.
     */
    private Info info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        info = Info.getInstance(null);
        Toolbar myToolbar = (Toolbar) findViewById(R.id.feedback_toolbar);
        TextView textView = (TextView) findViewById(R.id.toolbar_feedback_title);
        textView.setText(String.format("%s & %s", info.getName(), info.getPartner()));
        setSupportActionBar(myToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
        }
        myToolbar.setNavigationIcon(R.drawable.ic_back);
        // Finishes with no result set, which the caller sees as cancelled, unlike onBackBtnClick.
        myToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        QuestionType type = (QuestionType) getIntent().getSerializableExtra(getString(R.string.type_string));
        TextView typeView = (TextView) findViewById(R.id.feedback_type);
        // Stays empty when the type matches none of the four cases, leaving the title view blank.
        String feedbackTitle = "";
        switch (type) {
            case SEX:
                feedbackTitle = "Sex & Intimacy feedback";
                break;
            case COMM:
                feedbackTitle = "Communication feedback";
                break;
            case FRIEND:
                feedbackTitle = "Friends & Family feedback";
                break;
            case MONEY:
                feedbackTitle = "Money & Lifestyle feedback";
                break;
        }
        typeView.setText(feedbackTitle);
        TextView feedback = (TextView) findViewById(R.id.feedback_text);
        feedback.setText(IntroHelper.getFullFeedback(type));
    }

    /**
     * Setting RESULT_OK before finish is what makes AnswerActivity close too, so both screens are
     * left in one step.
     */
    public void onBackBtnClick(View view) {
        this.setResult(RESULT_OK);
        this.finish();
    }

    public void onEmailBtnClick(View view) {
        Intent intent = new Intent();
        // ACTION_SENDTO with a bare "mailto:" URI limits the choice to apps that handle mail, and
        // the recipient is left for the user to fill in.
        intent.setAction(Intent.ACTION_SENDTO);
        Uri content = Uri.parse("mailto:");
        intent.setData(content);
        // The user's name from Info is placed into the subject, e.g. "Alex has forwarded you the
        // results from ...".
        String subject = String.format("%s has forwarded you the results from his/her RELATIONSHIP TUNEUP", info.getName());
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, IntroHelper.getEmailBody());
        try {
            this.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "No email app found", Toast.LENGTH_LONG).show();
        }
    }
}
