package com.welbelix.feedback.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives a broadcast and brings the survey player (Demo_Question_Answer) to the front,
 * whatever the intent carried.
 */
public class MyBroadcastReceiver extends BroadcastReceiver {
    public MyBroadcastReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent intent1 = new Intent();
        // The target is named by package and class strings rather than a class reference, so a
        // rename of that activity is not caught at compile time.
        intent1.setClassName("com.welbelix.feedback", "com.welbelix.feedback.activities.Demo_Question_Answer");
        // NEW_TASK is required because a receiver's context is not an activity; SINGLE_TOP reuses
        // the screen if it is already on top instead of stacking a copy.
        intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent1);
    }
}
