/*
 * Stand-in for Crashlytics Answers (analytics service, not rebuilt): logs each event.
 */
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {
    private static final Answers instance = new Answers();

    public static Answers getInstance() {
        return instance;
    }

    public void logContentView(ContentViewEvent event) {
        Log.i("Answers", "content view " + event.attributes);
    }

    public void logCustom(CustomEvent event) {
        Log.i("Answers", "custom " + event.name);
    }
}
