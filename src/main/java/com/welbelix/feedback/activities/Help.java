/*
 * Shows help text in which the web admin panel address opens in a browser when tapped, and logs a
 * content view event for this screen. Back returns to Dashboard_New instead of just closing.
 */
package com.welbelix.feedback.activities;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.welbelix.feedback.R;

public class Help extends BaseActivity {
    EditText name,email,message;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        Answers.getInstance().logContentView(new ContentViewEvent()
                .putContentName("Help")
                .putContentType("Help")
                .putContentId("Help"));

        TextView create_survey=findViewById(R.id.create_survey);
        // The span offsets below are fixed character positions in this text, so editing any text
        // before the address moves the link off it.
        SpannableString ss = new SpannableString("There are two ways to create a survey. First one is, you can import the existing template from the app.Second method is helpful when you want to create survey from scratch.For that you will have to log into web admin panel at https://admin.example/feedback.After login click on 'Surveys-> Create New Survey' in left menu panel.");
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://admin.example/feedback"));
                startActivity(browserIntent);
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Keeps the link colour but removes the underline.
                ds.setUnderlineText(false);
            }
        };

        // span covers the web admin panel address in the text
        ss.setSpan(clickableSpan, 226, 256, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        create_survey.setText(ss);
        // Without LinkMovementMethod, the TextView does not forward taps to the ClickableSpan.
        create_survey.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight hides the tap background on the link.
        create_survey.setHighlightColor(Color.TRANSPARENT);

    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, Dashboard_New.class);
        // With CLEAR_TOP, an existing Dashboard_New in the task is brought to the front and the
        // activities above it, this one included, are finished; super is not called, so the
        // default back handling does not run.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
