/*
 * Collects the user's name, the partner's name, the relationship length, and the married and kids
 * flags, then stores them through Info and opens IntroActivity. The relationship field cannot be
 * typed into; tapping it opens a modal list popup, and a pick sets both the shown text and the
 * index field. Radio button clicks update the two flags. All three picks survive activity
 * recreation through the saved instance state. sendMessage refuses to save until the name, partner
 * and length are all given, and it finishes this screen once the data is stored.
 */
package com.zenrovia.android.supp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.ListPopupWindow;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioButton;

import com.zenrovia.android.supp.helper.Info;

public class InputActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    private EditText mNameText;
    private EditText mPartnerText;
    private EditText mRelationshipText;
    /**
     * Index into mLengths of the chosen length. The value -1 means nothing has been picked yet,
     * and sendMessage treats that as an incomplete form.
     */
    private int mRelationshipLength = -1;
    private ListPopupWindow mListPopup;
    private String[] mLengths = {"Less than 3 months", "3-6 months", "6-12 months",
            "1-2 years", "2-5 years", "Over 5 years"};
    private boolean mIsMarried = false;
    private boolean mHasKids = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input);

        mNameText = (EditText) findViewById(R.id.editText1);
        mPartnerText = (EditText) findViewById(R.id.editText2);
        mRelationshipText = (EditText) findViewById(R.id.editText3);
        // TYPE_NULL keeps the soft keyboard from opening, so the field can only be filled from the
        // popup.
        mRelationshipText.setInputType(InputType.TYPE_NULL);
        // the picks kept over a rotation; the views restore what they show themselves
        if (savedInstanceState != null) {
            // The default of -1 keeps the unpicked state when the bundle lacks the key.
            mRelationshipLength = savedInstanceState.getInt("relationshipLength", -1);
            mIsMarried = savedInstanceState.getBoolean("married");
            mHasKids = savedInstanceState.getBoolean("kids");
        }

        // The popup is anchored under the relationship field and lists mLengths. It is modal, so
        // it takes focus while open, and this activity handles its picks in onItemClick.
        mListPopup = new ListPopupWindow(this);
        mListPopup.setAdapter(new ArrayAdapter<>(this, R.layout.list_item, mLengths));
        mListPopup.setAnchorView(mRelationshipText);
        mListPopup.setModal(true);
        mListPopup.setOnItemClickListener(this);

        mRelationshipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListPopup.show();
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("relationshipLength", mRelationshipLength);
        outState.putBoolean("married", mIsMarried);
        outState.putBoolean("kids", mHasKids);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes mLengths directly. For example, tapping the fourth row gives
        // position 3, shows "1-2 years" and stores 3 as the length.
        mRelationshipText.setText(mLengths[position]);
        mRelationshipLength = position;
        mListPopup.dismiss();
    }

    //Handle radio button clicks
    public void onRadioButtonClicked(View view) {
        boolean checked = ((RadioButton) view).isChecked();
        switch (view.getId()) {
            case R.id.radio_marry_yes:
                if (checked) {
                    mIsMarried = true;
                }
                break;
            case R.id.radio_marry_no:
                if (checked) {
                    mIsMarried = false;
                }
                break;
            case R.id.radio_kid_yes:
                if (checked) {
                    mHasKids = true;
                }
                break;
            case R.id.radio_kid_no:
                if (checked) {
                    mHasKids = false;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Click handler for the submit button. The log line prints the raw index, where -1 means no
     * length was picked.
     */
    public void sendMessage(View view) {
        String name = mNameText.getText().toString();
        String partner = mPartnerText.getText().toString();
        Log.d("sendMessage", "Name: " + name + ", Partner: " + partner + ", Relationship: "
                        + mRelationshipLength + ", Married: " + mIsMarried + ", Kids: " + mHasKids);
        //Check the data validity
        if (name.trim().isEmpty() || partner.trim().isEmpty() || mRelationshipLength == -1) {
            //Show warning dialog
            new AlertDialog.Builder(this).setMessage("Please complete all fields")
                    .setTitle("Alter").setPositiveButton("OK", null).show();
        } else {
            //Save the data
            Info.getInstance(null).setUserInfo(name, partner, mRelationshipLength,
                    mIsMarried, mHasKids);
            // finish removes this form from the back stack, so Back from the intro screen does not
            // return to it.
            Intent intent = new Intent(this, IntroActivity.class);
            startActivity(intent);
            finish();
        }
    }
}
