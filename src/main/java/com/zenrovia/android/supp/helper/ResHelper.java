/*
 * Turns a category into its on-screen title and colour, and resolves colour and drawable resources
 * through ContextCompat, which handles the API differences between platform versions.
 */
package com.zenrovia.android.supp.helper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.zenrovia.android.supp.R;

public class ResHelper {

    // show the category title in the category's colour
    public static void setQTypeView(Context context, TextView textView, QuestionType type) {
        switch (type) {
            case SEX:
                textView.setText("Sex & Intimacy");
                textView.setTextColor(getColorHelper(context, R.color.sexColor));
                break;
            case COMM:
                textView.setText("Communication");
                textView.setTextColor(getColorHelper(context, R.color.commColor));
                break;
            case FRIEND:
                textView.setText("Friends & Family");
                textView.setTextColor(getColorHelper(context, R.color.friendColor));
                break;
            case MONEY:
                textView.setText("Money & Lifestyle");
                textView.setTextColor(getColorHelper(context, R.color.moneyColor));
                break;
            // NO_TYPE clears the title but keeps whatever colour the view already had.
            default:
                textView.setText("");
                break;
        }
    }

    /**
     * Returns the resolved colour value, not the resource id, so the result compares directly with
     * getCurrentTextColor.
     */
    public static int getColorHelper(Context context, int id) {
        return ContextCompat.getColor(context, id);
    }

    /**
     * Resolves the drawable for the given resource id against the context's theme.
     */
    public static Drawable getDrawableHelper(Context context, int id) {
        return ContextCompat.getDrawable(context, id);
    }
}
