/*
 * Stand-in for Firebase Cloud Messaging's message (see FirebaseMessagingService): its data.
 */
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private Map<String, String> mData = new HashMap<>();

    public RemoteMessage(Bundle extras) {
        if (extras != null) {
            for (String key : extras.keySet()) {
                // Every extra is kept here. Firebase's getData leaves out its own keys, such as
                // from.
                mData.put(key, String.valueOf(extras.get(key)));
            }
        }
    }

    public Map<String, String> getData() {
        return mData;
    }
}
