/*
 * Builds a popup list of three links for the toolbar's navigation button and opens the picked link
 * in another app. The popup is anchored to the given view, aligned to its start edge with a small
 * offset, and one third of the screen wide. show() opens the list, and each pick fires an intent
 * and then closes it.
 */
package com.zenrovia.android.supp;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.support.v7.widget.ListPopupWindow;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Toast;

public class MenuList implements AdapterView.OnItemClickListener {

    private ListPopupWindow mListPopup;
    private Activity mActivity;

    private String[] mItems = {
            "Privacy Policy",
            "Terms of Use",
            "Contact Us"
    };

    public MenuList(Activity activity, View anchor) {
        mActivity = activity;

        mListPopup = new ListPopupWindow(activity);
        mListPopup.setAdapter(new ArrayAdapter<>(activity, R.layout.list_item, mItems));
        mListPopup.setAnchorView(anchor);
        mListPopup.setModal(true);
        mListPopup.setDropDownGravity(Gravity.START);
        // The offset of 20 is in pixels, so the visible gap varies with screen density.
        mListPopup.setHorizontalOffset(20);
        mListPopup.setOnItemClickListener(this);

        Point size = new Point();
        // getSize reports the display size in pixels, so on a 1080-pixel-wide screen the list is
        // 360 pixels wide.
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        mListPopup.setWidth(size.x/3);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // Positions follow the order of mItems. Positions 0 and 1 open web pages with ACTION_VIEW,
        // and 2 switches to ACTION_SENDTO with a mail address and a preset subject. Any other
        // position leaves an intent with no data.
        switch (position) {
            case 0:
                Uri uri1 = Uri.parse("http://app-site.example/privacy-policy");
                intent.setData(uri1);
                break;
            case 1:
                Uri uri2 = Uri.parse("http://app-site.example/terms-of-use");
                intent.setData(uri2);
                break;
            case 2:
                Uri uri3 = Uri.parse("mailto:info@app-site.example");
                intent.setAction(Intent.ACTION_SENDTO);
                intent.setData(uri3);
                intent.putExtra(Intent.EXTRA_SUBJECT,
                        "Contact Us App Feedback");
                break;
            default:
                break;
        }
        // No handler is looked up first; a device with no matching app gets a message instead.
        try {
            mActivity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(mActivity, "No app found to open this", Toast.LENGTH_LONG).show();
        }
        // The popup closes whether or not an app was found.
        mListPopup.dismiss();
    }

    public void show() {
        mListPopup.show();
    }
}
