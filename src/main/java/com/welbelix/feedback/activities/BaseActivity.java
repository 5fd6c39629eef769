package com.welbelix.feedback.activities;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Common parent of the plain screens.
 */
public class BaseActivity extends AppCompatActivity {
}
