/*
 * Checks both fields locally, then posts them as JSON behind a loading dialog that blocks the
 * screen. A true status stores data.id as "user_id", which FirstActivity and the home screen read,
 * opens the home screen and finishes. A false status shows the server's "msg". A network failure
 * shows a "server unreachable" toast. Both listeners dismiss the dialog, so it cannot stay open
 * after an answer or an error.
 */
package com.welbelix.feedback.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.welbelix.feedback.R;
import com.welbelix.feedback.utilities.Constant;
import com.welbelix.feedback.utilities.StoredSharedpreferences;

import org.json.JSONException;
import org.json.JSONObject;

import dmax.dialog.SpotsDialog;

/**
 * Sign-in: posts email and password to the account service and stores the account's id.
 */
public class Login extends AppCompatActivity {
    EditText email, password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        email = findViewById(R.id.email);
        password = findViewById(R.id.password);
    }

    /**
     * Wired from the layout's login button.
     */
    public void login(View view) {
        // Only the email is trimmed, so spaces in a password are sent as typed. A password made
        // only of spaces still passes the empty check.
        String emailText = email.getText().toString().trim();
        String passwordText = password.getText().toString();
        if (emailText.isEmpty() || passwordText.isEmpty()) {
            Toast.makeText(this, R.string.enter_email_password, Toast.LENGTH_SHORT).show();
            return;
        }
        // Not cancelable, so back cannot close it while the request is running; only the two
        // listeners below dismiss it.
        final AlertDialog dialog = new SpotsDialog.Builder().setContext(this).setMessage(R.string.loading).setCancelable(false)
                .build();
        dialog.show();
        JSONObject postdata = new JSONObject();
        try {
            postdata.put("email", emailText);
            postdata.put("password", passwordText);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, Constant.loginUrl, postdata, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Dismissed before parsing, so the dialog closes even if reading the answer
                // throws.
                dialog.dismiss();
                try {
                    if (response.getBoolean("status")) {
                        // Stored before the home screen starts, because its onCreate reads user_id
                        // to request the forms.
                        StoredSharedpreferences.getInstance(Login.this).putString("user_id", response.getJSONObject("data").getString("id"));
                        startActivity(new Intent(Login.this, Dashboard_New.class));
                        // Finishing removes sign-in from the back stack, so back from the home
                        // screen leaves the app.
                        finish();
                    } else {
                        Toast.makeText(Login.this, response.getString("msg"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    // A malformed answer only prints a stack trace; the screen stays with the
                    // dialog already closed.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("VOLLEY", error.toString());
                dialog.dismiss();
                Toast.makeText(Login.this, R.string.server_unreachable, Toast.LENGTH_LONG).show();
            }
        });
        // One attempt with a 10-second timeout and no retries.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1));
        // Each press creates a new request queue; nothing here keeps or stops it.
        Volley.newRequestQueue(this).add(request);
    }
}
