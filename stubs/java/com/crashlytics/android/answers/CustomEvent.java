/*
 * Stand-in for Crashlytics Answers' custom event: a named event for the log.
 */
package com.crashlytics.android.answers;

public class CustomEvent {
    final String name;

    public CustomEvent(String name) {
        this.name = name;
    }
}
