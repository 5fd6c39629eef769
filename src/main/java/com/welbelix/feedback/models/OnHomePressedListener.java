/*
 * Callback contract with one hook for a short home press and one for a long press.
 */
package com.welbelix.feedback.models;

public interface OnHomePressedListener {
    void onHomeLongPressed();

    void onHomePressed();
}
