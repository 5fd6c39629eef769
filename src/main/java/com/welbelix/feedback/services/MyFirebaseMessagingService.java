/*
 * Connects Firebase Cloud Messaging to the Freshchat SDK. A refreshed FCM token is logged, saved
 * to shared preferences under the key "fcm_token", and handed to Freshchat for push delivery.
 */
package com.welbelix.feedback.services;

import android.util.Log;

import androidx.annotation.NonNull;

import com.freshchat.consumer.sdk.Freshchat;
import com.welbelix.feedback.utilities.StoredSharedpreferences;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onNewToken(@NonNull String s) {
        super.onNewToken(s);

        Log.e("NEW_TOKEN",s);

        StoredSharedpreferences.getInstance(this).putString("fcm_token", s);

        Freshchat.getInstance(this).setPushRegistrationToken(s);
    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        // Only messages that Freshchat identifies as its own are passed on; any other message is
        // received and then dropped with no effect.
        if (Freshchat.isFreshchatNotification(remoteMessage)) {
            Freshchat.getInstance(this);
            Freshchat.handleFcmMessage(getApplicationContext(), remoteMessage);
        }
    }
}
