/*
 * Shows the invitation screen for a user who opened a partner's link. The toolbar shows both names
 * from the shared Info, and a scrollable text names the inviting partner. The button handler opens
 * HomepageActivity with a request to go to the questions and closes this screen.
 */
package com.zenrovia.android.supp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.zenrovia.android.supp.helper.Info;

public class WelcomeUser2Activity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome_user2);
        // No context is passed; SplashActivity obtains Info with the application context before
        // opening this screen.
        Info info = Info.getInstance(null);
        Toolbar myToolbar = (Toolbar) findViewById(R.id.u2_toolbar);
        TextView textView = (TextView) findViewById(R.id.toolbar_u2_title);
        textView.setText(String.format("%s & %s", info.getName(), info.getPartner()));
        setSupportActionBar(myToolbar);
        ActionBar actionBar = getSupportActionBar();
        if(actionBar!=null) {
            // The default title is hidden because the custom TextView shows the names.
            actionBar.setDisplayShowTitleEnabled(false);
        }
        TextView wel = (TextView) findViewById(R.id.welcome_user2);
        wel.setText(String.format("%s has completed a Relationship Booster and has invited you to do the same! This is a simple but powerful tool to build and maintain a strong relationship. After both of you have answered a quick series of questions, you will be able to see each others answers and you will receive custom feedback and suggestions for developing and maintaining a strong relationship. This process will take about 8 minutes. It's important that you respond to the questions as honestly as you can in order to get the best advice from your Relationship Booster experience.", info.getPartner()));
        // Lets the long invitation text scroll inside the TextView.
        wel.setMovementMethod(new ScrollingMovementMethod());
    }

    /**
     * Not called from Java code here; the annotation only silences the unused-method warning.
     */
    @SuppressWarnings("unused")
    // OnClick event handler, opens the homepage with the questions
    public void onClick(View view) {
        Intent intent = new Intent(this, HomepageActivity.class);
        // The flag under the go_question key asks the homepage to open the questions; finish
        // removes this screen so Back does not return to it.
        intent.putExtra(getString(R.string.go_question), true);
        this.startActivity(intent);
        this.finish();
    }
}
