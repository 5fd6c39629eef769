/*
 * Holds one process-wide wrapper around a private "feedback" SharedPreferences file. getInstance
 * creates it on first use, and all getters return fixed defaults for missing keys.
 */
package com.welbelix.feedback.utilities;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One SharedPreferences file for the whole app; a missing string reads as "", a missing boolean
 * as false.
 */
public class StoredSharedpreferences {
    private static StoredSharedpreferences instance;
    private final SharedPreferences preferences;

    private StoredSharedpreferences(Context context) {
        // Uses the application context, so the long-lived singleton does not hold on to whichever
        // activity created it.
        preferences = context.getApplicationContext().getSharedPreferences("feedback", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized StoredSharedpreferences getInstance(Context context) {
        if (instance == null) {
            instance = new StoredSharedpreferences(context);
        }
        return instance;
    }

    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public void putString(String key, String value) {
        // apply() updates memory at once and writes to disk later, so a getString right after this
        // call already sees the new value.
        preferences.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
