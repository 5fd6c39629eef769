/*
 * Loads the signed-in account's survey forms and, when online, fetches categories and then
 * category templates one after the other. Each answer is saved to preferences before the template
 * fragment is shown, because that fragment reads them from there. surveyforms is shared by the row
 * click listener, the per-row Demo action and showForms, and row positions index into it. All
 * calls go through post(), which makes one 10-second attempt and only logs failures.
 */
package com.welbelix.feedback.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.welbelix.feedback.R;
import com.welbelix.feedback.fragments.TemplateList;
import com.welbelix.feedback.utilities.Constant;
import com.welbelix.feedback.utilities.StoredSharedpreferences;
import com.welbelix.feedback.utilities.Utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Home screen: the account's survey forms, and the way to every other screen. Also keeps the
 * template categories and their template map in preferences for the template screens.
 */
public class Dashboard_New extends AppCompatActivity {
    ListView formList;
    TextView noformavailable;
    /**
     * Empty until showForms stores the server's data array. Until then a row click hits the
     * JSONException path and does nothing.
     */
    JSONArray surveyforms = new JSONArray();
    RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        formList = findViewById(R.id.form_list);
        noformavailable = findViewById(R.id.noformavailable);
        formList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The adapter is built from this same array in the same order, so a list
                    // position is also the array index.
                    JSONObject form = surveyforms.getJSONObject(position);
                    Intent intent = new Intent(Dashboard_New.this, ReportStatusActivity.class);
                    // If the form lacks id, name or unique_key, getString throws and no screen is
                    // started.
                    intent.putExtra("survey_form_id", form.getString("id"));
                    intent.putExtra("survey_form_name", form.getString("name"));
                    intent.putExtra("survey_form_unique_key", form.getString("unique_key"));
                    startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        requestQueue = Volley.newRequestQueue(this);
        // Reads "" when no one has signed in, because StoredSharedpreferences defaults missing
        // strings to "".
        String userId = StoredSharedpreferences.getInstance(this).getString("user_id");

        final JSONObject postdata = new JSONObject();
        try {
            postdata.put("userid", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A true status fills the list from "data". A false one shows the server's "msg". A
        // missing key only prints a stack trace.
        post(Constant.surveyforms, postdata, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getBoolean("status")) {
                        showForms(response.getJSONArray("data"));
                    } else {
                        Toast.makeText(Dashboard_New.this, response.getString("msg"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // The template list reads both answers from preferences, so online it is added once they
        // are stored; offline it shows what was stored before.
        if (Utility.isOnline(this)) {
            // The category_templates request is sent only after the categories answer arrives, and
            // showTemplates runs only after that. A failed request only logs in post(), so neither
            // later step runs and the template area stays empty.
            post(Constant.categories, postdata, storeAs("category_list", () ->
                    post(Constant.category_templates, postdata, storeAs("category_templates_map", this::showTemplates))));
        } else {
            showTemplates();
        }
    }

    private void showTemplates() {
        // commitAllowingStateLoss because this can run from a network callback after the activity
        // has saved its state, where a plain commit would throw.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.template_container, TemplateList.newInstance())
                .commitAllowingStateLoss();
    }

    private void showForms(JSONArray forms) throws JSONException {
        surveyforms = forms;
        ArrayList<String> names = new ArrayList<>();
        for (int i = 0; i < forms.length(); i++) {
            names.add(forms.getJSONObject(i).getString("name"));
        }
        formList.setAdapter(new ArrayAdapter<String>(this, R.layout.form_row, R.id.form_name, names) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                // Rows are recycled, so the position tag is set on every bind. demo() reads it
                // back to find the row's form.
                row.findViewById(R.id.demo).setTag(position);
                return row;
            }
        });
        // An empty data array hides nothing from the list but shows the "no forms" text.
        noformavailable.setVisibility(names.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Keeps a whole answer under the given key when its status is true, then runs next.
     */
    private Response.Listener<JSONObject> storeAs(final String key, final Runnable next) {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // optBoolean reads a missing status as false, so a malformed answer leaves the
                // stored copy alone. next still runs, so the chain continues with whatever was
                // stored before.
                if (response.optBoolean("status")) {
                    StoredSharedpreferences.getInstance(Dashboard_New.this).putString(key, response.toString());
                }
                next.run();
            }
        };
    }

    private void post(String url, JSONObject postdata, Response.Listener<JSONObject> listener) {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, postdata, listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("VOLLEY", error.toString());
            }
        });
        // 10000 ms timeout, 0 retries, backoff multiplier 1: exactly one attempt per request.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1));
        requestQueue.add(request);
    }

    /**
     * A form row's Demo action: plays that form of the signed-in account as a respondent would.
     */
    public void demo(View view) throws JSONException {
        StoredSharedpreferences prefs = StoredSharedpreferences.getInstance(this);
        prefs.putString("demo_userid", prefs.getString("user_id"));
        // The tag is the Integer row position set in getView. For example, a tap on row 1 stores
        // the id of surveyforms[1].
        prefs.putString("demo_surveyform_id", surveyforms.getJSONObject((Integer) view.getTag()).getString("id"));
        startActivity(new Intent(this, Demo_Question_Answer.class));
    }

    public void graphReport(View view) {
        startActivity(new Intent(this, GraphReport.class));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue created in onCreate once the screen is gone.
        requestQueue.stop();
    }

    @Override
    public void onBackPressed() {
        // With a category's templates showing, back returns to the category grid.
        View templates = findViewById(R.id.listView1);
        if (templates != null && templates.getVisibility() == View.VISIBLE) {
            TemplateList.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    public void templates(View view) {
        startActivity(new Intent(this, TemplateActivity.class));
    }

    public void help(View view) {
        startActivity(new Intent(this, Help.class));
    }
}
