package com.welbelix.feedback.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.welbelix.feedback.R;
import com.welbelix.feedback.utilities.StoredSharedpreferences;

/**
 * The page that ends a survey: shows the extras "thankyoumessage" and "submit_reponse", or the
 * stored "submit_reponse" when started without them. Its button goes back to the first screen.
 */
public class ThankYouPage extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thank_you);
        TextView thankyoumessage = findViewById(R.id.thankyoumessage);
        TextView submit_reponse = findViewById(R.id.submit_reponse);
        // Only the response extra chooses the source. If the thankyoumessage extra is missing, the
        // first line shows empty.
        if (getIntent().hasExtra("submit_reponse")) {
            thankyoumessage.setText(getIntent().getStringExtra("thankyoumessage"));
            submit_reponse.setText(getIntent().getStringExtra("submit_reponse"));
        } else {
            thankyoumessage.setText(R.string.thank_you_for_taking_the_feedback);
            // The key is spelled as the senders store it; a missing value reads as "".
            submit_reponse.setText(StoredSharedpreferences.getInstance(this).getString("submit_reponse"));
        }
    }

    public void gohome(View view) {
        // The first screen routes by sign-in, so this reaches either Login or the home screen.
        startActivity(new Intent(this, FirstActivity.class));
        finish();
    }
}
