/*
 * Shows the stored survey responses as a list and opens the detail screen for a tapped entry. The
 * list comes from the "all_responses" string in shared preferences, the same source the detail
 * screen reads, so a list position and the detail screen's index refer to the same response.
 */
package com.welbelix.feedback.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.welbelix.feedback.R;
import com.welbelix.feedback.utilities.StoredSharedpreferences;

import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseListActivity extends AppCompatActivity {

    /**
     * survey_form_id comes from the opening intent and is passed on to the detail screen, which
     * uses it in its image URLs.
     */
    String branch_id,admin_id, survey_form_id;
    String urlParameters = "";

    private DatePicker datePicker;
    private Calendar calendar;
    private TextView dateView1, dateView2;
    private int year, month, day;

    HashMap<Integer, String> spinnerMap1 = new HashMap<>();
    ListView response_list;
    JSONArray all_responses;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_response_list);
        Intent previousIntent = getIntent();
        survey_form_id = previousIntent.getStringExtra("survey_form_id");
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });
        try {
            // A JSONException leaves all_responses null, and the adapter then reports zero rows.
            all_responses= new JSONArray(StoredSharedpreferences.getInstance(this).getString("all_responses"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        response_list = (ListView) findViewById(R.id.response_list);
        final ResponseListAdapter adapter = new ResponseListAdapter(this, all_responses);

        response_list.setAdapter(adapter);
        response_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                JSONObject object = (JSONObject) adapter.getItem(i);
                Intent openIntent = new Intent(ResponseListActivity.this, ResponseDetailsActivity.class);
                // The response is sent as a JSON string and the tapped position as a decimal
                // string; the detail screen parses both and uses the position to step through the
                // same stored list.
                openIntent.putExtra("response_json", String.valueOf(object));
                openIntent.putExtra("response_id", String.valueOf(i));
                openIntent.putExtra("survey_form_id", survey_form_id);
                startActivity(openIntent);

                }
        });

        //fullscreen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        Answers.getInstance().logCustom(new CustomEvent("ResponseList"));
    }

}
