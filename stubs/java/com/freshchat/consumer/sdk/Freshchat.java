/*
 * Stand-in for the Freshchat chat SDK (chat service, not rebuilt): keeps the push token, tells its
 * own messages by their data ("source" = "freshchat") and posts a notification for them.
 */
package com.freshchat.consumer.sdk;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.google.firebase.messaging.RemoteMessage;

public class Freshchat {
    private static Freshchat instance;
    private String pushRegistrationToken;

    public static synchronized Freshchat getInstance(Context context) {
        if (instance == null) {
            instance = new Freshchat();
        }
        return instance;
    }

    /**
     * The token is only kept in memory here; the Freshchat SDK also registers it with its servers
     * so pushes can be delivered.
     */
    public void setPushRegistrationToken(String token) {
        pushRegistrationToken = token;
    }

    public String getPushRegistrationToken() {
        return pushRegistrationToken;
    }

    public static boolean isFreshchatNotification(RemoteMessage message) {
        return "freshchat".equals(message.getData().get("source"));
    }

    public static void handleFcmMessage(Context context, RemoteMessage message) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel("freshchat", "Chat", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, "freshchat");
        } else {
            builder = new Notification.Builder(context);
        }
        Notification notification = builder.setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle("Chat")
                .setContentText(message.getData().get("body"))
                .build();
        manager.notify(message.hashCode(), notification);
    }
}
