package com.zenrovia.android.supp;

import android.content.Intent;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.zenrovia.android.supp.helper.Info;

public class MessagingService extends FirebaseMessagingService {

    // the token is kept in the user info and sent to the server with it
    @Override
    public void onNewToken(String token) {
        Info.getInstance(getApplicationContext()).setToken(token);
    }

    // the partner has completed: IntroActivity opens the homepage
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d("MessagingService", "onMessageReceived: " + remoteMessage.getData());
        // Any incoming message opens the homepage the same way; its data payload is only logged,
        // never read or checked.
        sendBroadcast(new Intent("OPEN_HOME_ACTIVITY"));
    }
}
