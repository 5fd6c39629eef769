/*
 * Shows a status summary for one survey form. The form's id, name and unique key come from the
 * launching intent. GetResponseData posts the stored user id and that form id to the report
 * endpoint with Volley and hands a successful reply's data object to parse_data. parse_data fills
 * the text views and saves the questions, all responses and the matched form as JSON strings in
 * shared preferences. graph_report and response_list read the count parse_data wrote and open the
 * next screens only when it is not "0".
 */
package com.welbelix.feedback.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.welbelix.feedback.R;
import com.welbelix.feedback.TLSSocketFactory;
import com.welbelix.feedback.utilities.Constant;
import com.welbelix.feedback.utilities.StoredSharedpreferences;
import com.welbelix.feedback.utilities.Utility;

import dmax.dialog.SpotsDialog;

import java.io.UnsupportedEncodingException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportStatusActivity extends AppCompatActivity {

    /**
     * Views filled by parse_data. The response count in response_collected also gates both
     * navigation handlers.
     */
    TextView surveyname, response_collected, surveystatus, created_on, updated_on;
    JSONArray surveyforms;
    /**
     * Only surveyforms and qquestion are assigned anywhere here.
     */
    HashMap<String,String>questionTypeId;
    ArrayList<String>questionListids;
    HashMap<String,JSONObject>questionList;
    JSONObject qquestion;
    String survey_form_id, survey_form_name, survey_form_unique_key;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_status);
        setTitle("Report");

        // This default is overwritten by the intent extra a few lines below, which is null if the
        // extra is absent.
        survey_form_id = "0";
        surveyname = findViewById(R.id.surveyname);
        response_collected = findViewById(R.id.response_collected);
        surveystatus = findViewById(R.id.surveystatus);
        created_on = findViewById(R.id.created_on);
        updated_on = findViewById(R.id.updated_on);

        surveyforms = new JSONArray();

        Intent intent = getIntent();
        survey_form_id = intent.getStringExtra("survey_form_id");
        survey_form_name = intent.getStringExtra("survey_form_name");
        survey_form_unique_key = intent.getStringExtra("survey_form_unique_key");
        // The request starts only after every view is looked up, because the reply handler writes
        // into these fields.
        GetResponseData();

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Toolbar toolbar = findViewById(R.id.toolbar);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Shows a non-cancelable loading dialog, then queues one POST whose JSON body holds userid and
     * survey_form_id. Both the success and error listeners dismiss the dialog unless the activity
     * is finishing. A reply with status true goes to parse_data, and any other reply shows its msg
     * text as a toast.
     */
    public void GetResponseData(){

        AlertDialog dialog = new SpotsDialog.Builder().setContext(this).setMessage(R.string.loading).setCancelable(false)
                .build();
        dialog.show();

        try {
            Volley.newRequestQueue(this);

            JSONObject postdata = new JSONObject();
            postdata.put("userid",StoredSharedpreferences.getInstance(ReportStatusActivity.this).getString("user_id"));
            postdata.put("survey_form_id", survey_form_id);
            // Captured as a final string so the anonymous request's getBody can send exactly this
            // JSON.
            final String requestBody = postdata.toString();

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, Constant.graphReport, postdata, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    if (!isFinishing() && dialog != null) {
                        dialog.dismiss();
                    }
                    // A JSONException here, including one thrown inside parse_data, is only
                    // printed, so the views keep whatever they held before.
                    try {
                        if (response.getBoolean("status")) {
                            JSONObject data = response.getJSONObject("data");
                            parse_data(data);

                        } else {
                            Toast.makeText(ReportStatusActivity.this, response.getString("msg"), Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("VOLLEY", error.toString());
                    if (!isFinishing() && dialog != null) {
                        dialog.dismiss();
                    }
                }
            }) {
                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }

                @Override
                public byte[] getBody() {
                    try {
                        // Encodes the saved JSON text as UTF-8 to match the content type declared
                        // above. Returning null sends no body.
                        return requestBody == null ? null : requestBody.getBytes("utf-8");
                    } catch (UnsupportedEncodingException uee) {
                        VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                        return null;
                    }
                }

                @Override
                protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                    try {
                        String jsonString = new String(response.data,
                                HttpHeaderParser.parseCharset(response.headers));
                        return Response.success(new JSONObject(jsonString),
                                HttpHeaderParser.parseCacheHeaders(response));
                    } catch (UnsupportedEncodingException e) {
                        return Response.error(new ParseError(e));
                    } catch (JSONException je) {
                        return Response.error(new ParseError(je));
                    }
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    String creds = String.format("%s:%s", "YOUR_USERNAME", "YOUR_PASSWORD");
                    String auth = "Basic "
                            + Base64.encodeToString(creds.getBytes(), Base64.NO_WRAP);
                    params.put("Authorization", auth);
                    return params;
                }
            };
            // Each attempt waits 20 seconds. retry rethrows the error it receives, so Volley makes
            // no second attempt and sends the first failure straight to the error listener.
            jsonObjectRequest.setRetryPolicy(new RetryPolicy() {
                @Override
                public int getCurrentTimeout() {
                    return 20000;
                }

                @Override
                public int getCurrentRetryCount() {
                    return 50000;
                }

                @Override
                public void retry(VolleyError error) throws VolleyError {
                    throw error;
                }
            });

            // Older devices need an explicit TLS v1.2 socket factory
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                // If building the TLS factory fails with either exception, the code falls back to
                // a default HurlStack and the request is still sent.
                HurlStack hurlStack = null;
                try {
                    hurlStack = new HurlStack(null, new TLSSocketFactory());
                } catch (KeyManagementException e) {
                    e.printStackTrace();
                    Log.d("Your Wrapper Class", "Could not create new stack for TLS v1.2");
                    hurlStack = new HurlStack();
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                    Log.d("Your Wrapper Class", "Could not create new stack for TLS v1.2");
                    hurlStack = new HurlStack();
                }
                RequestQueue queue1 = Volley.newRequestQueue(this, (HttpStack) hurlStack);
                queue1.add(jsonObjectRequest);

            } else {
                RequestQueue queue1 = Volley.newRequestQueue(this);
                queue1.add(jsonObjectRequest);
            }
        } catch (Exception e) {

        }


    }
    /**
     * Expects data to hold qquestions and surveyforms, and optionally surveyrespones. A missing
     * required key throws JSONException to the caller.
     */
    private  void parse_data(JSONObject data)throws JSONException{
        qquestion=data.getJSONObject("qquestions");

        // The questions and responses are saved to preferences only when responses exist. With no
        // surveyrespones key, earlier saved values are left as they were and the count shows "0".
        if (data.has("surveyrespones")) {
            JSONObject surveyresponesobj=data.getJSONObject("surveyrespones");
            JSONArray all_responses=surveyresponesobj.getJSONArray("all_responses");
            // The count shown is simply the length of the all_responses array. For example, an
            // array of 3 entries displays "3".
            response_collected.setText(String.valueOf(all_responses.length()));
            StoredSharedpreferences.getInstance(this).putString("qquestion",qquestion.toString());
            StoredSharedpreferences.getInstance(this).putString("all_responses",all_responses.toString());
        }else {
            response_collected.setText("0");

        }

        surveyforms = data.getJSONArray("surveyforms");
        JSONObject surveyform=new JSONObject();
        // Ids are compared as strings against the intent's survey_form_id, and the first match
        // wins. If nothing matches, surveyform stays an empty object and the status lookup below
        // throws JSONException.
        for (int i = 0; i < surveyforms.length(); i++) {
            String sfid = surveyforms.getJSONObject(i).getString("id");

            if (sfid.equals(survey_form_id)) { // the form matching the requested survey id
                surveyform = surveyforms.getJSONObject(i);
                StoredSharedpreferences.getInstance(this).putString("surveyform",surveyform.toString());
                break;
            }
        }
        // The status codes map as "0" to Active (also colored green), "1" to Deleted and "2" to
        // Inactive. Any other value leaves the status view's text unchanged.
        if (surveyform.getString("status").equals("0")) {
            surveystatus.setText("Active");
            surveystatus.setTextColor(Color.parseColor("#008000"));
        } else if (surveyform.getString("status").equals("1")) {
            surveystatus.setText("Deleted");
        } else if (surveyform.getString("status").equals("2")) {
            surveystatus.setText("Inactive");
        }


        // Both timestamps are reformatted by Utility.parseDateToddMMyyyy before display.
        created_on.setText(Utility.parseDateToddMMyyyy(surveyform.getString("createTime")));
        updated_on.setText(Utility.parseDateToddMMyyyy(surveyform.getString("updateTime")));

        surveyname.setText(surveyform.getString("name"));

    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Before parse_data runs, the count view holds its layout text, so this check depends on that
     * text not being "0". The form id is written to preferences and also passed as an extra,
     * together with the name and unique key.
     */
    public void graph_report(View view) {
        if (response_collected.getText().toString().equals("0")) {
            Toast.makeText(ReportStatusActivity.this, "No Response Available", Toast.LENGTH_SHORT).show();
        } else {
            StoredSharedpreferences.getInstance(this).putString("surveyform_id",survey_form_id);
            Intent i = new Intent(ReportStatusActivity.this, GraphReportSingleForm.class);
            i.putExtra("survey_form_id", survey_form_id);
            i.putExtra("survey_form_name", survey_form_name);
            i.putExtra("survey_form_unique_key", survey_form_unique_key);
            startActivity(i);
        }
    }

    /**
     * Uses the same count gate as graph_report, but passes only the form id to the list screen.
     */
    public void response_list(View view) {
        if (response_collected.getText().toString().equals("0")) {
            Toast.makeText(ReportStatusActivity.this, "No Response Available", Toast.LENGTH_SHORT).show();
        } else {
            Intent in = new Intent(ReportStatusActivity.this, ResponseListActivity.class);
            in.putExtra("survey_form_id", survey_form_id);

            startActivity(in);
        }
    }
}
