package com.welbelix.feedback.activities;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

/**
 * The drop-down of a choice question (layout spinner_lay).
 */
public class MySpinner extends Spinner {

    /**
     * This two-argument constructor lets layouts inflate the class.
     */
    public MySpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
