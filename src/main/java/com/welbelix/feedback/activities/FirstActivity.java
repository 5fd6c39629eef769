/*
 * Chooses where a launch goes by the stored user_id. An empty value, which is also what an unset
 * key reads as, opens Login; anything else opens the home screen. finish() then removes this
 * screen, so back never returns to it.
 */
package com.welbelix.feedback.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.welbelix.feedback.utilities.StoredSharedpreferences;

/**
 * The first screen: the home screen for a signed-in account, else Login.
 */
public class FirstActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (StoredSharedpreferences.getInstance(this).getString("user_id").isEmpty()) {
            startActivity(new Intent(this, Login.class));
        } else {
            startActivity(new Intent(this, Dashboard_New.class));
        }
        finish();
    }
}
