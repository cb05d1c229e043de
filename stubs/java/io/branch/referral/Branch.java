/*
 * Stand-in for the Branch deep-link SDK, whose service can't be reached here. Links are made
 * locally (see BranchUniversalObject.generateShortUrl): they open this app and carry the link's
 * data as query parameters, which initSession hands back as referringParams.
 */
package io.branch.referral;

import android.app.Activity;
import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

public class Branch {
    private static Branch instance = null;

    public interface BranchReferralInitListener {
        void onInitFinished(JSONObject referringParams, BranchError error);
    }

    public interface BranchLinkCreateListener {
        void onLinkCreate(String url, BranchError error);
    }

    public static synchronized Branch getInstance() {
        if (instance == null) {
            instance = new Branch();
        }
        return instance;
    }

    // data is the link that opened the app, or null when it was opened without one
    public boolean initSession(BranchReferralInitListener callback, Uri data, Activity activity) {
        JSONObject params = new JSONObject();
        if (data != null) {
            if (data.isOpaque() || !activity.getPackageName().equals(data.getScheme())) {
                callback.onInitFinished(params, new BranchError("Unreadable link: " + data));
                return false;
            }
            try {
                for (String name : data.getQueryParameterNames()) {
                    params.put(name, data.getQueryParameter(name));
                }
            } catch (JSONException e) {
                callback.onInitFinished(new JSONObject(), new BranchError(e.getMessage()));
                return false;
            }
        }
        callback.onInitFinished(params, null);
        return true;
    }
}
