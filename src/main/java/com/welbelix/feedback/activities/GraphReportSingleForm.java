/*
 * Shows a per-question report for one survey form. onCreate reads the form's id, name and share
 * key from the launching intent and calls GetGraphData, which POSTs the user id and form id to the
 * graph report endpoint behind a loading spinner. On success, parse_data puts the questions in
 * order by screen and question number, builds the option list for each question of type 3, 4 or 5,
 * and gathers every response's answers per question id into shared maps. It then calls drawGraph,
 * which reads those maps and adds one card per answered question of those types to graphRoot: a
 * counted, percentage-labelled list with a pie chart, or, for scale questions flagged as NPS,
 * detractor, passive and promoter rows with a gauge. The maps are created only in onCreate and
 * never cleared, so parse_data is meant to run once per activity instance.
 */
package com.welbelix.feedback.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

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
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.welbelix.feedback.R;
import com.welbelix.feedback.TLSSocketFactory;
import com.welbelix.feedback.utilities.Constant;
import com.welbelix.feedback.utilities.StoredSharedpreferences;
import com.github.anastr.speedviewlib.SpeedView;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;

import dmax.dialog.SpotsDialog;

import java.io.UnsupportedEncodingException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GraphReportSingleForm extends AppCompatActivity {
    LinearLayout graphRoot;
    /**
     * Question ids in display order. drawGraph reads it by index in step with sorted_qquestion,
     * whose keys were added in the same order.
     */
    ArrayList<String> questionListids;
    HashMap<String, String> questionText;
    JSONObject qquestion;
    /**
     * Every question object from qquestions, keyed by question id in the order the server sent
     * them. sorted_qquestion is filled from it.
     */
    LinkedHashMap<String, JSONObject> questionList;
    /**
     * Maps each computed sort key back to its question id, so the sorted keys in
     * screen_qno_multiple can be turned into ids again.
     */
    HashMap<Integer, String> tempQuestionIdMultiple;
    ArrayList<Integer> screen_qno_multiple;
    /**
     * Question id to question object in display order. drawGraph walks it together with
     * questionListids.
     */
    LinkedHashMap<String, JSONObject> sorted_qquestion;
    /**
     * Question id to question_type_id. Only types 3, 4 and 5 get an option map and a card.
     */
    HashMap<String, String> questionTypeId;
    JSONArray surveyforms;
    /**
     * Question id to an ordered option map. For types 3 and 4 the key is the option id and the
     * value its label. For type 5 both key and value are the scale step, from 1 up to the scale.
     */
    LinkedHashMap<String, LinkedHashMap<String, String>> choicesMap;
    HashMap<String, String> scaleMap;
    /**
     * Question id to every answer given for it, one string per response, with JSON brackets and
     * quotes stripped.
     */
    HashMap<String, ArrayList<String>> responseMap;
    String survey_form_id = "0", survey_form_unique_key, survey_form_name;
    /**
     * Palette of 76 colours. Legend row n and pie slice n both take colour n, which keeps each
     * legend row matching its slice.
     */
    List<Integer> colors;
    DisplayMetrics displayMetrics;
    /**
     * Screen size in dp, used to size each pie chart.
     */
    float dpHeight = 0, dpWidth = 0;
    boolean first = true;

    /**
     * Creates all the maps before the request goes out, because the response callback fills them.
     * Then it loads the palette, screen size and intent extras and starts the fetch.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_graph_report_single_form);

        graphRoot = findViewById(R.id.graphRoot);
        questionListids = new ArrayList<String>();
        questionText = new HashMap<String, String>();
        qquestion = new JSONObject();
        questionList = new LinkedHashMap<String, JSONObject>();
        tempQuestionIdMultiple = new HashMap<Integer, String>();
        sorted_qquestion = new LinkedHashMap<String, JSONObject>();
        this.screen_qno_multiple = new ArrayList<Integer>();
        questionTypeId = new HashMap<String, String>();
        surveyforms = new JSONArray();
        choicesMap = new LinkedHashMap<String, LinkedHashMap<String, String>>();
        scaleMap = new HashMap<String, String>();
        responseMap = new HashMap<String, ArrayList<String>>();
        survey_form_id = "0";

        colors = new ArrayList<>();
        colors.add(ContextCompat.getColor(this, R.color.color1));
        colors.add(ContextCompat.getColor(this, R.color.color2));
        colors.add(ContextCompat.getColor(this, R.color.color3));
        colors.add(ContextCompat.getColor(this, R.color.color4));
        colors.add(ContextCompat.getColor(this, R.color.color5));
        colors.add(ContextCompat.getColor(this, R.color.color6));
        colors.add(ContextCompat.getColor(this, R.color.color7));
        colors.add(ContextCompat.getColor(this, R.color.color8));
        colors.add(ContextCompat.getColor(this, R.color.color9));
        colors.add(ContextCompat.getColor(this, R.color.color10));
        colors.add(ContextCompat.getColor(this, R.color.color11));
        colors.add(ContextCompat.getColor(this, R.color.color12));
        colors.add(ContextCompat.getColor(this, R.color.color13));
        colors.add(ContextCompat.getColor(this, R.color.color14));
        colors.add(ContextCompat.getColor(this, R.color.color15));
        colors.add(ContextCompat.getColor(this, R.color.color16));
        colors.add(ContextCompat.getColor(this, R.color.color17));
        colors.add(ContextCompat.getColor(this, R.color.color18));
        colors.add(ContextCompat.getColor(this, R.color.color19));
        colors.add(ContextCompat.getColor(this, R.color.color20));
        colors.add(ContextCompat.getColor(this, R.color.color21));
        colors.add(ContextCompat.getColor(this, R.color.color22));
        colors.add(ContextCompat.getColor(this, R.color.color23));
        colors.add(ContextCompat.getColor(this, R.color.color24));
        colors.add(ContextCompat.getColor(this, R.color.color25));
        colors.add(ContextCompat.getColor(this, R.color.color26));
        colors.add(ContextCompat.getColor(this, R.color.color27));
        colors.add(ContextCompat.getColor(this, R.color.color28));
        colors.add(ContextCompat.getColor(this, R.color.color29));
        colors.add(ContextCompat.getColor(this, R.color.color30));
        colors.add(ContextCompat.getColor(this, R.color.color31));
        colors.add(ContextCompat.getColor(this, R.color.color32));
        colors.add(ContextCompat.getColor(this, R.color.color33));
        colors.add(ContextCompat.getColor(this, R.color.color34));
        colors.add(ContextCompat.getColor(this, R.color.color35));
        colors.add(ContextCompat.getColor(this, R.color.color36));
        colors.add(ContextCompat.getColor(this, R.color.color37));
        colors.add(ContextCompat.getColor(this, R.color.color38));
        colors.add(ContextCompat.getColor(this, R.color.color39));
        colors.add(ContextCompat.getColor(this, R.color.color40));
        colors.add(ContextCompat.getColor(this, R.color.color41));
        colors.add(ContextCompat.getColor(this, R.color.color42));
        colors.add(ContextCompat.getColor(this, R.color.color43));
        colors.add(ContextCompat.getColor(this, R.color.color44));
        colors.add(ContextCompat.getColor(this, R.color.color45));
        colors.add(ContextCompat.getColor(this, R.color.color46));
        colors.add(ContextCompat.getColor(this, R.color.color47));
        colors.add(ContextCompat.getColor(this, R.color.color48));
        colors.add(ContextCompat.getColor(this, R.color.color49));
        colors.add(ContextCompat.getColor(this, R.color.color50));
        colors.add(ContextCompat.getColor(this, R.color.color51));
        colors.add(ContextCompat.getColor(this, R.color.color52));
        colors.add(ContextCompat.getColor(this, R.color.color53));
        colors.add(ContextCompat.getColor(this, R.color.color54));
        colors.add(ContextCompat.getColor(this, R.color.color55));
        colors.add(ContextCompat.getColor(this, R.color.color56));
        colors.add(ContextCompat.getColor(this, R.color.color57));
        colors.add(ContextCompat.getColor(this, R.color.color58));
        colors.add(ContextCompat.getColor(this, R.color.color59));
        colors.add(ContextCompat.getColor(this, R.color.color60));
        colors.add(ContextCompat.getColor(this, R.color.color61));
        colors.add(ContextCompat.getColor(this, R.color.color62));
        colors.add(ContextCompat.getColor(this, R.color.color63));
        colors.add(ContextCompat.getColor(this, R.color.color64));
        colors.add(ContextCompat.getColor(this, R.color.color65));
        colors.add(ContextCompat.getColor(this, R.color.color66));
        colors.add(ContextCompat.getColor(this, R.color.color67));
        colors.add(ContextCompat.getColor(this, R.color.color68));
        colors.add(ContextCompat.getColor(this, R.color.color69));
        colors.add(ContextCompat.getColor(this, R.color.color70));
        colors.add(ContextCompat.getColor(this, R.color.color71));
        colors.add(ContextCompat.getColor(this, R.color.color72));
        colors.add(ContextCompat.getColor(this, R.color.color73));
        colors.add(ContextCompat.getColor(this, R.color.color74));
        colors.add(ContextCompat.getColor(this, R.color.color75));
        colors.add(ContextCompat.getColor(this, R.color.color76));

        // Dividing pixels by density gives dp. For example, 1080 px at density 3.0 gives 360 dp.
        displayMetrics = getResources().getDisplayMetrics();
        dpHeight = displayMetrics.heightPixels / displayMetrics.density;
        dpWidth = displayMetrics.widthPixels / displayMetrics.density;
        Intent intent = getIntent();
        // These extras are read before GetGraphData because the request body uses the form id, and
        // share_graph_report later uses the name and key.
        survey_form_id = intent.getStringExtra("survey_form_id");
        survey_form_name = intent.getStringExtra("survey_form_name");
        survey_form_unique_key = intent.getStringExtra("survey_form_unique_key");
        // Volley delivers the response later on the main thread, so the window flag and toolbar
        // listener set below are in place before any card is drawn.
        GetGraphData();

        // Remove notification bar
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Logs a custom analytics event each time the report is opened.
        Answers.getInstance().logCustom(new CustomEvent("GraphReport"));
        Toolbar toolbar = findViewById(R.id.toolbar);
        // The toolbar's navigation icon closes the report.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Sends one POST with the stored user id and the form id, and hands the data object of a
     * successful reply to parse_data. The spinner stays up until the success or error listener
     * dismisses it.
     */
    public void GetGraphData() {
        // Not cancelable, so the user cannot dismiss it while the request is in flight. Each of
        // the two listeners dismisses it.
        final AlertDialog loadingDialog = new SpotsDialog.Builder().setContext(this).setMessage(R.string.loading).setCancelable(false).build();
        loadingDialog.show();
        try {
            RequestQueue requestQueue = Volley.newRequestQueue(this);
            JSONObject params = new JSONObject();
            // user_id is read from stored preferences at call time, not cached in a field.
            StoredSharedpreferences sharedpreferences = StoredSharedpreferences.getInstance(this);
            params.put("userid", sharedpreferences.getString("user_id"));
            params.put("survey_form_id", survey_form_id);

            // Kept as a final string so the overridden getBody below sends exactly this JSON.
            final String requestBody = params.toString();
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, Constant.graphReport, params, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // Skipped when the activity is finishing, because dismissing a dialog whose
                    // window is being torn down can throw.
                    if (!isFinishing() && loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    try {
                        // A false status carries a server message in msg, which is shown as a
                        // toast. A missing field, or a JSONException from parse_data, lands in the
                        // catch and is only printed.
                        if (response.getBoolean("status")) {
                            parse_data(response.getJSONObject("data"));
                        } else {
                            Toast.makeText(GraphReportSingleForm.this, response.getString("msg"), Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network failure or ParseError only logs and clears the spinner, so the
                    // screen stays empty with no cards.
                    Log.e("VOLLEY", error.toString());
                    if (!isFinishing() && loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                }
            }) {
                @Override
                public byte[] getBody() {
                    try {
                        return requestBody == null ? null : requestBody.getBytes("utf-8");
                    } catch (UnsupportedEncodingException uee) {
                        VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                        return null;
                    }
                }

                @Override
                protected Response parseNetworkResponse(NetworkResponse response) {
                    try {
                        String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                        return Response.success(new JSONObject(jsonString), HttpHeaderParser.parseCacheHeaders(response));
                    } catch (UnsupportedEncodingException e) {
                        return Response.error(new ParseError(e));
                    } catch (JSONException je) {
                        return Response.error(new ParseError(je));
                    }
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    String auth = "Basic "
                            + Base64.encodeToString("API_USER:API_PASSWORD".getBytes(),
                            Base64.NO_WRAP);

                    params.put("Authorization", auth);

                    return params;
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };
            // Each attempt waits up to 20 seconds. retry rethrows the error, so a timeout or
            // failure goes straight to the error listener with no second attempt.
            jsonObjReq.setRetryPolicy(new RetryPolicy() {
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

            RequestQueue requestQueue1;

            // On API 16 to 19, TLS 1.2 is supported but not enabled by default, so these versions
            // get a stack built on TLSSocketFactory. If that factory cannot be built, a default
            // stack is used instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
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
                requestQueue1 = Volley.newRequestQueue(this, hurlStack);
            } else {
                requestQueue1 = Volley.newRequestQueue(this);
            }

            // The request goes onto requestQueue1 and runs asynchronously; the listeners above
            // handle the result.
            requestQueue1.add(jsonObjReq);
        } catch (Exception e) {
        }
    }

    /**
     * Builds the display order, then the option maps, then the per-question answers, and finally
     * calls drawGraph. Each step reads what the one before it wrote.
     */
    private void parse_data(JSONObject data) throws JSONException {
        qquestion = data.getJSONObject("qquestions");
        Iterator<String> iter = qquestion.keys();
        while (iter.hasNext()) {
            String key = iter.next();
            try {
                questionList.put(key, new JSONObject(qquestion.getString(key)));
                JSONObject jData = new JSONObject(qquestion.getString(key));
                // The sort key is screen_no × 1,000,000 + question_no, so questions sort by screen
                // first and question second. For example, screen 2, question 5 gives 2000005.
                // Screen numbers above 2147 would exceed the int range.
                Integer sortId = Integer.valueOf(jData.getString("screen_no")) * 1000000;
                sortId += Integer.valueOf(jData.getString("question_no"));
                // A clubbed question sorts under its parent's screen: parent screen × 1,000,000 +
                // own screen × 10,000 + question_no. For example, parent screen 2, own screen 3,
                // question 1 gives 2030001, which comes after a plain question 5 on screen 2
                // (2000005).
                if (!jData.getString("clubbing_parent_qqid").equals("0")) {
                    JSONObject parent_question = qquestion.getJSONObject(jData.getString("clubbing_parent_qqid"));
                    sortId = Integer.valueOf(parent_question.getString("screen_no")) * 1000000;
                    sortId += Integer.valueOf(jData.getString("screen_no")) * 10000;
                    sortId += Integer.valueOf(jData.getString("question_no"));
                }

                // A key already taken is raised by 100 once, so two questions with equal numbers
                // both keep a place in the order.
                if (tempQuestionIdMultiple.containsKey(sortId)) {
                    sortId += 100;
                }
                screen_qno_multiple.add(sortId);
                tempQuestionIdMultiple.put(sortId, key);

            } catch (Exception e) {
                // A question with a missing field or an unknown parent id is skipped with a toast,
                // and the rest still load.
                Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
        // Sorting the keys ascending gives the display order. Mapping each key back through
        // tempQuestionIdMultiple fills sorted_qquestion in that order.
        Collections.sort(screen_qno_multiple);
        // Set Questions in sorted order.
        for (int i = 0; i < screen_qno_multiple.size(); i++) {
            this.sorted_qquestion.put(this.tempQuestionIdMultiple.get(this.screen_qno_multiple.get(i)), this.questionList.get(this.tempQuestionIdMultiple.get(this.screen_qno_multiple.get(i))));
        }

        /**
         * Now setting options of the questions.
         */
        for (Map.Entry<String, JSONObject> entry : sorted_qquestion.entrySet()) {
            String key = entry.getKey();
            questionListids.add(key);
            try {
                questionTypeId.put(key, sorted_qquestion.get(key).getString("question_type_id"));
                // Types 3 and 4 take their options from the question array, keyed by option id,
                // with insertion order kept for the legend rows.
                if (questionTypeId.get(key).equals("3") || questionTypeId.get(key).equals("4")) {
                    JSONArray options = sorted_qquestion.get(key).getJSONArray("question");
                    LinkedHashMap<String, String> optionsMap = new LinkedHashMap<>();
                    for (int i = 0; i < options.length(); i++) {
                        JSONObject option = options.getJSONObject(i);
                        optionsMap.put(option.getString("id"), option.getString("choice"));
                    }
                    choicesMap.put(key, optionsMap);
                }
                if (questionTypeId.get(key).equals("5")) {
                    // Type 5 is a scale. Its options are the steps 1 up to scale, with label equal
                    // to key, so scale 5 gives 1 to 5. The NPS grouping in drawGraph relies on
                    // this ascending order.
                    String rangeTo = sorted_qquestion.get(key).getJSONObject("question").getString("scale");
                    LinkedHashMap<String, String> optionsMap = new LinkedHashMap<>();
                    for (int i = 1; i <= Integer.valueOf(rangeTo); i++) {
                        optionsMap.put(String.valueOf(i), String.valueOf(i));
                    }
                    choicesMap.put(key, optionsMap);
                }
            } catch (JSONException e) {
                // A question missing its type or options gets no option map, and drawGraph skips
                // it.
                e.printStackTrace();
            }
        }
        // Parsing Response Data
        JSONArray res = data.getJSONObject("surveyrespones").getJSONArray("all_responses");
        for (int i = 0; i < res.length(); i++) {
            String raw_response = res.getJSONObject(i).getString("raw_response");
            if (!raw_response.equals("") && !raw_response.equals("[]")) {
                JSONObject json_raw = new JSONObject(raw_response);
                Iterator<String> iterator = json_raw.keys();
                while (iterator.hasNext()) {
                    String questionId = iterator.next();
                    ArrayList<String> answerList = new ArrayList<>();
                    // Fetches the list already collected for this question id. A missing or empty
                    // list is replaced by a new one, so answers build up across responses.
                    if (responseMap.size() > 0) {
                        answerList = responseMap.get(questionId);
                    }
                    if (answerList != null && answerList.size() != 0) {
                        // Brackets and quotes are stripped, so an array answer such as ["12","14"]
                        // is stored as the single string 12,14 and later counted as an option of
                        // its own.
                        answerList.add(json_raw.getString(questionId).replace("[", "").replace("]", "").replace("\"", ""));
                    } else {
                        answerList = new ArrayList<>();
                        answerList.add(json_raw.getString(questionId).replace("[", "").replace("]", "").replace("\"", ""));
                    }

                    try {
                        responseMap.put(questionId, answerList);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Now draw the graph
        drawGraph();
    }

    /**
     * Zero-based number of cards drawn so far. Only questions that get a card advance it, so the
     * shown numbering has no gaps.
     */
    int questionCount = 0;

    /**
     * Adds one card per question of type 3, 4 or 5 that has at least one answer. Other questions
     * are skipped and take no number.
     */
    private void drawGraph() throws JSONException {
        questionCount = 0;
        for (int i = 0; i < sorted_qquestion.size(); i++) {
            LayoutInflater inflater = getLayoutInflater();
            View container = inflater.inflate(R.layout.graph_layout, null);
            TextView questionView = container.findViewById(R.id.questionText);
            LinearLayout nps_layout = container.findViewById(R.id.nps_layout);
            TextView nps_value = container.findViewById(R.id.nps_value);
            SpeedView gaugeChart = container.findViewById(R.id.gauge_chart);
            JSONObject question = sorted_qquestion.get(questionListids.get(i));
            questionView.setText((questionCount + 1) + ". " + question.getString("question_text"));
            PieChart mChart = container.findViewById(R.id.piechart);
            // The size is twice the screen's dp dimensions, passed as pixels.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) (dpWidth * 2), (int) (dpHeight * 2));

            mChart.setLayoutParams(layoutParams);

            // Null when no response answered this question, and then the card is skipped.
            ArrayList<String> answers = responseMap.get(questionListids.get(i));
            Integer respondentsCount = 0;
            HashMap<String, Integer> uniqueOptions = new HashMap<>();
            ArrayList<String> listAnswers = new ArrayList<>();
            LinearLayout choicesroot = container.findViewById(R.id.choicesroot);
            if (answers != null &&
                    (questionTypeId.get(questionListids.get(i)).equals("3") ||
                            questionTypeId.get(questionListids.get(i)).equals("5") ||
                            questionTypeId.get(questionListids.get(i)).equals("4"))) {
                HashMap<String, String> question_choices = choicesMap.get(questionListids.get(i));

                // Counts each distinct answer string. The string null is neither counted nor
                // treated as a respondent.
                for (int j = 0; j < answers.size(); j++) {

                    if (uniqueOptions.size() > 0 && uniqueOptions.get(answers.get(j)) != null) {
                        if (answers.get(j) != null && !answers.get(j).equals("null")) {
                            uniqueOptions.put(answers.get(j), uniqueOptions.get(answers.get(j)) + 1);
                            respondentsCount += 1;
                        }
                    } else {
                        if (answers.get(j) != null && !answers.get(j).equals("null")) {
                            listAnswers.add(answers.get(j));
                            uniqueOptions.put(answers.get(j), 1);
                            respondentsCount += 1;
                        }
                    }
                }
                Integer skippedAnswers = 0;
                // Empty answers, which mark a skipped question, were counted as respondents above
                // and are taken out here.
                for (Map.Entry<String, Integer> answerSelected : uniqueOptions.entrySet()) {
                    if (answerSelected.getKey().equals("")) {
                        skippedAnswers = answerSelected.getValue();
                        break;
                    }
                }
                // Skipped (empty) answers are left out of the percentages and the NPS score.
                respondentsCount -= skippedAnswers;

                List<PieEntry> entries = new ArrayList<>();
                int count = 0;
                int colorIndex = 0;
                Float totalCount = 0.0f;
                Boolean isNps = false;
                Float npsScore = 0.0f;
                int detractors = 0;
                int promoters = 0;
                int passive = 0;
                // Walks the options in stored order. count is the 1-based position, which the NPS
                // branch uses to tell when a group's total is complete.
                for (Map.Entry<String, String> option : question_choices.entrySet()) {
                    count++;
                    LayoutInflater inflater1 = getLayoutInflater();
                    View choice = inflater1.inflate(R.layout.choices, null);
                    TextView choice_value = choice.findViewById(R.id.choice_text);
                    TextView percentage_value = choice.findViewById(R.id.percentage_text);
                    TextView number_value = choice.findViewById(R.id.number_text);

                    View view = choice.findViewById(R.id.legendView);

                    if (answers != null && questionTypeId.get(questionListids.get(i)).equals("5")) {
                        JSONObject qst_data = question.getJSONObject("question");
                        RatingBar rating = choice.findViewById(R.id.star_rating);
                        // With isNps 1 and a 5-step scale, steps 1–3 are detractors, 4 passive and
                        // 5 promoters. With 11 steps, 1–7 are detractors, 8–9 passive and 10–11
                        // promoters. Any other scale size puts no one in a group.
                        if (qst_data.getString("isNps").equals("1")) {
                            if (question_choices.size() == 5) {
                                if (uniqueOptions.get(option.getValue()) != null) {
                                    int frqncy = uniqueOptions.get(option.getValue());
                                    int opt = Integer.valueOf(option.getValue());
                                    if (1 <= opt && opt <= 3) {
                                        detractors += frqncy;
                                    } else if (4 == opt) {
                                        passive += frqncy;
                                    } else if (5 == opt) {
                                        promoters += frqncy;
                                    }
                                }
                            } else if (question_choices.size() == 11) {
                                if (uniqueOptions.get(option.getValue()) != null) {
                                    int frqncy = uniqueOptions.get(option.getValue());
                                    int opt = Integer.valueOf(option.getValue());
                                    if (1 <= opt && opt <= 7) {
                                        detractors += frqncy;
                                    } else if (8 <= opt && opt <= 9) {
                                        passive += frqncy;
                                    } else if (10 <= opt && opt <= 11) {
                                        promoters += frqncy;
                                    }
                                }
                            }
                            // Set on the first option, so that option's row already goes to the
                            // NPS branch below.
                            isNps = true;
                        } else {
                            // A scale that is not NPS shows each option as a star rating in place
                            // of its text.
                            rating.setRating(Float.valueOf(option.getValue()));
                            rating.setVisibility(View.VISIBLE);
                            choice_value.setVisibility(View.GONE);
                        }
                    }
                    // Rows are drawn only when at least one non-empty answer exists. With none,
                    // the card still appears, holding just the question text.
                    if (!isNps && respondentsCount > 0) {
                        choice_value.setText(option.getValue());
                        percentage_value.setText("0%");
                        number_value.setText("0");
                        // The lookup uses the option key, which is the option id for types 3 and 4
                        // and the scale step for type 5.
                        if (uniqueOptions.get(option.getKey()) != null) {


                            float optionCount = uniqueOptions.get(option.getKey());
                            entries.add(new PieEntry(optionCount));
                            number_value.setText(String.valueOf(uniqueOptions.get(option.getKey())));
                            // Percent of the answers given, to two places. For example, 3 of 8
                            // gives "37.50%".
                            percentage_value.setText(String.format("%.2f", (optionCount * 100) / respondentsCount) + "%");
                            view.setBackgroundColor(colors.get(colorIndex++));
                            totalCount += optionCount;
                        } else {
                            // An option nobody chose still gets a zero slice and a colour, so
                            // slice n and row n keep sharing colour n.
                            entries.add(new PieEntry(0));
                            number_value.setText("0");
                            percentage_value.setText(String.format("%.2f", (float) (0 / respondentsCount)) + "%");
                            view.setBackgroundColor(colors.get(colorIndex++));
                            totalCount += 0;
                        }
                        choicesroot.addView(choice);
                    } else if (isNps && respondentsCount > 0) {
                        percentage_value.setText("0%");
                        number_value.setText("0");
                        // Each row is added once its group is complete: detractors after option 3,
                        // passive after 4 and promoters after 5.
                        if (question_choices.size() == 5) {
                            if (count == 3) {
                                choice_value.setText("Detractors");
                                number_value.setText(String.valueOf(detractors));
                                if (respondentsCount > 0) {
                                    // The division is done on integers before the cast, so 3
                                    // detractors of 8 respondents shows 37.00%.
                                    percentage_value.setText(String.format("%.2f", (float) (detractors * 100 / respondentsCount)) + "%");
                                } else {
                                    percentage_value.setText("0");
                                }
                                choicesroot.addView(choice);
                            } else if (count == 4) {
                                choice_value.setText("Passive");
                                number_value.setText(String.valueOf(passive));
                                if (respondentsCount > 0) {
                                    percentage_value.setText(String.format("%.2f", (float) (passive * 100 / respondentsCount)) + "%");
                                } else {
                                    percentage_value.setText("0");
                                }

                                choicesroot.addView(choice);
                            } else if (count == 5) {
                                choice_value.setText("Promoters");
                                number_value.setText(String.valueOf(promoters));
                                if (respondentsCount > 0) {
                                    percentage_value.setText(String.format("%.2f", (float) (promoters * 100 / respondentsCount)) + "%");
                                } else {
                                    percentage_value.setText("0");
                                }

                                choicesroot.addView(choice);
                                if (respondentsCount > 0) {
                                    // The score is promoters minus detractors as a whole percent
                                    // of respondents. For example, 5 promoters and 2 detractors of
                                    // 10 respondents gives 30.0 %.
                                    npsScore = (float) (((promoters - detractors) * 100 / respondentsCount));
                                }
                                nps_value.setText(npsScore + " %");
                            }
                        } else if (question_choices.size() == 11) {
                            // On the 11-step scale the groups end at options 7, 9 and 11, so their
                            // rows are added there.
                            if (count == 7) {
                                choice_value.setText("Detractors");
                                number_value.setText(String.valueOf(detractors));
                                if (respondentsCount > 0) {
                                    percentage_value.setText(String.format("%.2f", (float) (detractors * 100 / respondentsCount)) + "%");
                                } else {
                                    percentage_value.setText(0);
                                }
                                choicesroot.addView(choice);
                            } else if (count == 9) {
                                choice_value.setText("Passive");
                                number_value.setText(String.valueOf(passive));
                                if (respondentsCount > 0) {
                                    percentage_value.setText(String.format("%.2f", (float) (passive * 100 / respondentsCount)) + "%");
                                } else {
                                    percentage_value.setText(0);
                                }
                                choicesroot.addView(choice);
                            } else if (count == 11) {
                                choice_value.setText("Promoters");
                                number_value.setText(String.valueOf(promoters));
                                if (respondentsCount > 0) {
                                    percentage_value.setText(String.format("%.2f", (float) (promoters * 100 / respondentsCount)) + "%");
                                } else {
                                    percentage_value.setText(0);
                                }

                                choicesroot.addView(choice);
                                if (respondentsCount > 0) {
                                    npsScore = (float) (((promoters - detractors) * 100 / respondentsCount));
                                }
                                nps_value.setText(npsScore + " %");
                            }
                        }
                    }
                }
                // Pie chart for ordinary questions. Slices follow entries and take the palette in
                // order. Slice values and the chart's legend are off, because the rows above carry
                // the counts, percentages and colours.
                if (!isNps) {
                    PieDataSet dataSet = new PieDataSet(entries, "");
                    PieData data = new PieData(dataSet);
                    data.setValueFormatter(new PercentFormatter());
                    data.setValueTextSize(11f);
                    data.setValueTextColor(Color.WHITE);
                    dataSet.setSliceSpace(1.5f);
                    dataSet.setValueTextSize(14);
                    dataSet.setDrawValues(false);
                    data.setValueTextColor(Color.BLACK);
                    dataSet.setValueLinePart1OffsetPercentage(90.f);
                    dataSet.setValueLinePart1Length(1f);
                    dataSet.setValueLinePart2Length(.2f);
                    dataSet.setValueTextColor(Color.BLACK);
                    dataSet.setXValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
                    dataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
                    mChart.setUsePercentValues(true);
                    mChart.getLegend().setEnabled(false);
                    mChart.setTouchEnabled(true);
                    dataSet.setColors(colors);
                    mChart.setHoleRadius(0f);
                    mChart.setExtraOffsets(10, 10, 10, 10);
                    mChart.setTransparentCircleRadius(0f);
                    mChart.setCenterTextSize(25);
                    mChart.setCenterTextColor(Color.WHITE);

                    mChart.setHighlightPerTapEnabled(true);
                    mChart.setTransparentCircleAlpha(110);
                    mChart.setDrawSliceText(false);
                    mChart.setData(data);
                    mChart.highlightValues(null);
                    mChart.invalidate();
                    mChart.getDescription().setEnabled(false);
                    // With no counted answers the chart is hidden, leaving only the question and
                    // its zero rows.
                    if (!(totalCount > 0))
                        mChart.setVisibility(View.GONE);
                    graphRoot.addView(container);
                } else {
                    // NPS cards hide the pie and show the score on the gauge and in the score
                    // layout.
                    mChart.setVisibility(View.GONE);
                    gaugeChart.setSpeedAt(npsScore);
                    gaugeChart.setVisibility(View.VISIBLE);
                    nps_layout.setVisibility(View.VISIBLE);
                    graphRoot.addView(container);
                }
                // Counted only for cards actually added, so the next card's number follows on.
                questionCount++;
            }
        }
    }

    /**
     * Opens a chooser to share a text message with the form name in capitals and a link made of
     * the base URL, r/ and the form's unique key. It also stores the form id under surveyform_id.
     * survey_form_name must be set, or toUpperCase throws.
     */
    public void share_graph_report(View view) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

        shareIntent.putExtra(Intent.EXTRA_SUBJECT, survey_form_name.toUpperCase() + "- Check Graph Report.");
        StoredSharedpreferences sharedpreferences = StoredSharedpreferences.getInstance(this);
        sharedpreferences.putString("surveyform_id", survey_form_id);
        shareIntent.putExtra(Intent.EXTRA_TEXT, "Please check graph report for  " + survey_form_name.toUpperCase() + " by clicking on the below link. \n" + Constant.baseUrlWithoutWebservice + "r/" + survey_form_unique_key);
        startActivity(Intent.createChooser(shareIntent, "Share Download link."));
    }
}
