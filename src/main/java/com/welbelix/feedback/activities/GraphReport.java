/*
 * Fetches a survey report from the server and draws one pie chart with a row per choice for each
 * question whose type id is "3" and that has at least one answer. Control runs from onCreate to
 * GetGraphData, whose Volley callback passes the response "data" object to parse_data, which fills
 * the question and response maps and ends by calling drawGraph. The maps are fields shared by all
 * three steps. The first fetch sends survey_form_id "0", and that response also fills the form
 * spinner. Picking another form clears the maps and the charts, then fetches again with that
 * form's id.
 */
package com.welbelix.feedback.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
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
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.welbelix.feedback.R;
import com.welbelix.feedback.TLSSocketFactory;
import com.welbelix.feedback.utilities.Constant;
import com.welbelix.feedback.utilities.StoredSharedpreferences;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import dmax.dialog.SpotsDialog;

import java.io.UnsupportedEncodingException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GraphReport extends AppCompatActivity {
    Spinner graphSpinner;
    String[] spinnerArrayGraph;
    LinearLayout graphRoot;
    /**
     * Question ids in the key order of the "qquestions" object; drawGraph reads position i here
     * and in questionList, so a key dropped from one must also be dropped from the other.
     */
    ArrayList<String> questionListids;
    HashMap<String, String> questionText;
    JSONObject qquestion;
    HashMap<String, JSONObject> questionList;
    /**
     * Maps each question id to its "question_type_id" string; only "3" gets a choice map and a
     * chart.
     */
    HashMap<String,String> questionTypeId;
    JSONArray surveyforms;
    /**
     * Maps a question id to its choices, keyed by choice id with the choice text as value; answers
     * are matched to these ids when counting.
     */
    HashMap<String, HashMap<String, String>> choicesMap;
    /**
     * Maps a question id to every answer given to it across all responses, with brackets and
     * quotes already stripped.
     */
    HashMap<String, ArrayList<String>> responseMap;
    /**
     * "0" makes parse_data build the spinner from "surveyforms"; after that it holds the id of the
     * selected form.
     */
    String survey_form_id;
    /**
     * Nine colours; both the legend squares and the slices cycle through them by index.
     */
    List<Integer> colors;
    DisplayMetrics displayMetrics;
    float dpHeight=0,dpWidth=0;
    /**
     * Maps a spinner position to the id of the survey form shown at that position.
     */
    HashMap<Integer,String> spinnerMap1=new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_graph_report);
        graphSpinner = findViewById(R.id.graphlistspinner);
        graphRoot = findViewById(R.id.graphRoot);
        questionListids = new ArrayList<>();
        questionText = new HashMap<>();
        qquestion = new JSONObject();
        questionList = new HashMap<>();
        questionTypeId = new HashMap<>();
        surveyforms = new JSONArray();
        choicesMap = new HashMap<>();
        responseMap = new HashMap<>();
        survey_form_id="0";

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
        displayMetrics = getResources().getDisplayMetrics();
        // Screen size in dp; for example, 1080 px at density 3.0 gives 360 dp.
        dpHeight = displayMetrics.heightPixels / displayMetrics.density;
        dpWidth = displayMetrics.widthPixels / displayMetrics.density;
        // Runs with survey_form_id "0", so the reply also carries the form list for the spinner.
        GetGraphData();

        graphSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Takes the form id for the chosen position from the map that parse_data filled.
                survey_form_id=spinnerMap1.get(graphSpinner.getSelectedItemPosition());
                // the first selection comes from filling the spinner, data is already loaded
                if(!first){
                    // Queued on the UI thread, so the views and maps are cleared before the new
                    // response is parsed. Without this, the new charts would be appended below the
                    // old ones and the answers would be merged with the old ones.
                    graphRoot.post(new Runnable() {
                        public void run() {
                            graphRoot.removeAllViews();
                            questionListids = new ArrayList<>();
                            questionText = new HashMap<>();
                            qquestion = new JSONObject();
                            questionList = new HashMap<>();
                            questionTypeId = new HashMap<>();
                            surveyforms = new JSONArray();
                            choicesMap = new HashMap<>();
                            responseMap = new HashMap<>();
                        }
                    });
                    GetGraphData();
                }
                first = false;
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }
/**
 * True until the listener first fires; setSelection in parse_data causes that call, which must not
 * fetch again.
 */
boolean first=true;
    /**
     * Posts the user id and the current survey_form_id, then hands a successful reply's "data"
     * object to parse_data. A loading dialog that cannot be cancelled blocks the screen until the
     * success or error callback dismisses it.
     */
    public void GetGraphData(){
        final AlertDialog dialog = new SpotsDialog.Builder().setContext(this).setMessage(R.string.loading).setCancelable(false).build();
        dialog.show();
        JsonObjectRequest jsObjRequest;
        try {
            Volley.newRequestQueue(this);
            JSONObject jsonObject = new JSONObject();
            // The user id comes from shared preferences.
            jsonObject.put("userid",StoredSharedpreferences.getInstance(this).getString("user_id"));
            jsonObject.put("survey_form_id",survey_form_id);
            final String requestBody = jsonObject.toString();
            jsObjRequest = new JsonObjectRequest(Request.Method.POST, Constant.graphReport,
                    jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    dialog.dismiss();
                    try{
                        // A false "status" shows the server's "msg" in a toast and draws nothing.
                        if (response.getBoolean("status")){
                            parse_data(response.getJSONObject("data"));
                        }else {
                            Toast.makeText(GraphReport.this, ""+response.getString("msg"),Toast.LENGTH_LONG).show();
                        }
                    }catch (JSONException j){
                        j.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On failure the error is only logged and the dialog dismissed, so the screen
                    // stays empty.
                    Log.e("VOLLEY", error.toString());
                    dialog.dismiss();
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
                        // Decodes the reply with the charset named in its headers before parsing
                        // it as JSON; a decoding or JSON failure becomes a ParseError sent to the
                        // error listener.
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
                    // Basic authorization: the username:password string is Base64-encoded with
                    // NO_WRAP, so no line break lands inside the header value.
                    params.put("Authorization", "Basic " + Base64.encodeToString("YOUR_USERNAME:YOUR_PASSWORD".getBytes(), Base64.NO_WRAP));
                    return params;
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }

            };
            // Each attempt waits up to 20000 ms.
            jsObjRequest.setRetryPolicy(new RetryPolicy() {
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
                    // Rethrowing ends the request at the first failure, so Volley does not retry.
                    throw error;
                }
            });
            RequestQueue requestQueue = null;
            // API 16-19 need an explicit TLS v1.2 socket factory
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                HurlStack stack=null;
                try {
                    // If the TLS factory cannot be built, the queue falls back to a default
                    // HurlStack.
                    stack = new HurlStack(null, new TLSSocketFactory());
                } catch (KeyManagementException e) {
                    stack = new HurlStack();
                    e.printStackTrace();
                    Log.d("Your Wrapper Class", "Could not create new stack for TLS v1.2");
                } catch (NoSuchAlgorithmException e) {
                    stack = new HurlStack();
                    e.printStackTrace();
                    Log.d("Your Wrapper Class", "Could not create new stack for TLS v1.2");
                }
                requestQueue = Volley.newRequestQueue(this, (HttpStack) stack);
                requestQueue.add(jsObjRequest);
            } else {
                requestQueue = Volley.newRequestQueue(this);
                requestQueue.add(jsObjRequest);
            }
        }catch (Exception ex){

        }

    }

    /**
     * Reads the questions, keeps choice maps for type "3" questions, gathers every response's
     * answers by question id, and then draws. The spinner is built only on the first call, when
     * survey_form_id is still "0".
     */
    private void parse_data(JSONObject data) throws JSONException {
        qquestion = data.getJSONObject("qquestions");
        if(survey_form_id.equals("0")) {
            surveyforms = data.getJSONArray("surveyforms");
            spinnerArrayGraph = new String[surveyforms.length()];
            for (int i = 0; i < surveyforms.length(); i++) {
                spinnerMap1.put(i, surveyforms.getJSONObject(i).getString("id"));
                spinnerArrayGraph[i] = surveyforms.getJSONObject(i).getString("name");
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, spinnerArrayGraph);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            graphSpinner.setAdapter(adapter);
            // Passing true as the second argument selects position 0 and fires the listener, which
            // the first flag then ignores.
            graphSpinner.setSelection(0, true);
        }
        // Reads the id back from the spinner, so later fetches post a real form id instead of "0".
        survey_form_id=spinnerMap1.get(graphSpinner.getSelectedItemPosition());

        Iterator<String> iter = qquestion.keys();
        while (iter.hasNext()) {
            String key = iter.next();
            questionListids.add(key);
            try {
                // Each value in "qquestions" is read as a string and parsed again as a JSON
                // object.
                questionList.put(key, new JSONObject(qquestion.getString(key)));
                questionTypeId.put(key,questionList.get(key).getString("question_type_id"));
                // For a type "3" question, the "question" array holds the choices, each with an
                // "id" and a "choice" text.
                if(questionTypeId.get(key).equals("3")){
                   JSONArray array=questionList.get(key).getJSONArray("question");
                   HashMap<String,String>singlechoices=new HashMap<>();
                   for(int i=0;i<array.length();i++){
                       JSONObject ob=array.getJSONObject(i);
                       singlechoices.put(ob.getString("id"),ob.getString("choice"));

                   }
                   choicesMap.put(key,singlechoices);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A question whose JSON fails to parse is removed from both the id list and the
                // map, keeping their positions aligned for drawGraph.
                questionListids.remove(key);
                questionList.remove(key);
            }
        }

        JSONObject surveyresponses = data.getJSONObject("surveyrespones");
        JSONArray all_responses = surveyresponses.getJSONArray("all_responses");
        for(int i=0;i<all_responses.length();i++){
            JSONObject ob=all_responses.getJSONObject(i);
            String rawResponse=ob.getString("raw_response");
            // An empty "raw_response" or "[]" holds no answers and is skipped.
            if(rawResponse.equals("")||rawResponse.equals("[]")){

            }else {
                // "raw_response" is itself a JSON object that maps question ids to answer values.
                JSONObject singleResponse=new JSONObject(rawResponse);
                Iterator<String> iter1 = singleResponse.keys();
                while (iter1.hasNext()) {
                    String key = iter1.next();
                    ArrayList<String>resp=new ArrayList<>();
                    // Appends to the answer list already stored for this question id; a missing or
                    // empty list is replaced by a new one holding this answer.
                    if (responseMap.size()>0){
                        resp=responseMap.get(key);
                    }
                    if(resp!=null && resp.size()!=0){
                        // Brackets and double quotes are removed, so ["5"] becomes 5 and ["5","7"]
                        // becomes 5,7.
                        resp.add(singleResponse.getString(key).replace("[","").replace("]","").replace("\"",""));
                    }else {
                        resp=new ArrayList<>();
                        resp.add(singleResponse.getString(key).replace("[","").replace("]","").replace("\"",""));
                    }
                    try{
                        responseMap.put(key,resp);
                    }catch (Exception x){
                        x.printStackTrace();
                    }

                }
            }

        }
        drawGraph();
    }
/**
 * Number shown before each question text; it counts only charts actually added, so the numbers
 * have no gaps.
 */
int questionCount=0;
    private void drawGraph() throws JSONException {
        questionCount=0;
        // Questions of any other type, and type "3" questions without answers, are skipped without
        // a view or a number.
        for(int i=0;i<questionList.size();i++){
                LayoutInflater layout = getLayoutInflater();
                View view1 = layout.inflate(R.layout.graph_layout, null);
                TextView questionText=view1.findViewById(R.id.questionText);
                JSONObject quest=questionList.get(questionListids.get(i));
                questionText.setText(String.valueOf(questionCount+1)+". "+quest.getString("question_text"));
                PieChart chart=view1.findViewById(R.id.piechart);
                // The dp size from onCreate is scaled by 1.75 and given as pixels; a 360 dp wide
                // screen gives a width of 630.
                chart.setLayoutParams(new RelativeLayout.LayoutParams((int)((dpWidth)*1.75),((int)((dpHeight)*1.75))));
                ArrayList<String>answers=responseMap.get(questionListids.get(i));
                Integer tot=0;
                HashMap<String,Integer> answerCounts=new HashMap<>();
                ArrayList<String> options=new ArrayList<>();
                    if(answers!=null){
                        if(questionTypeId.get(questionListids.get(i)).equals("3")){
                            LinearLayout root=view1.findViewById(R.id.choicesroot);
                            HashMap<String,String> choices=choicesMap.get(questionListids.get(i));
                            // Counts each distinct answer string. Both null and the string "null"
                            // are left out of the counts and of tot, but the empty string is
                            // counted and kept in tot.
                            for (int k=0;k<answers.size();k++){
                               if(answerCounts.size()>0){
                                   if(answerCounts.get(answers.get(k))!=null){
                                       if(answers.get(k)!=null &&!answers.get(k).equals("null")){
                                       answerCounts.put(answers.get(k),answerCounts.get(answers.get(k))+1);
                                       tot++;
                                       }
                                   }else {
                                       if(answers.get(k)!=null &&!answers.get(k).equals("null")){
                                       options.add(answers.get(k));
                                       answerCounts.put(answers.get(k),1);
                                       tot++;
                                       }
                                   }
                               }else {
                                   if(answers.get(k)!=null &&!answers.get(k).equals("null")){
                                   options.add(answers.get(k));
                                   answerCounts.put(answers.get(k),1);
                                   tot++;
                                   }
                               }
                            }
                            // empty answers are left out of the percentages
                            Integer skippedAnswers=0;
                            // Finds the count of empty answers, which is subtracted from tot
                            // below. Without an empty answer, skippedAnswers stays 0.
                            Iterator it = answerCounts.entrySet().iterator();
                            while (it.hasNext()) {
                                Map.Entry pair = (Map.Entry)it.next();
                                if(pair.getKey().equals("")){
                                    skippedAnswers=(Integer) pair.getValue();
                                    break;
                                }
                            }
                            ArrayList<PieEntry> entries = new ArrayList<>();
                            // Adds one row per choice, in the map's iteration order. A choice
                            // nobody picked keeps the "0" and "0%" set below and gets no slice and
                            // no legend colour.
                            Iterator<Map.Entry<String, String>> it1 = choices.entrySet().iterator();
                            int colorIndex=0;
                            while(it1.hasNext()){
                                LayoutInflater li = getLayoutInflater();
                                View view = li.inflate(R.layout.choices, null);
                                TextView choice_text=view.findViewById(R.id.choice_text);
                                TextView percentage_text=view.findViewById(R.id.percentage_text);
                                TextView number_text=view.findViewById(R.id.number_text);
                                View legendView=view.findViewById(R.id.legendView);
                                // Defaults for a choice without answers; they are overwritten
                                // below when it has a count.
                                number_text.setText("0");
                                percentage_text.setText("0%");
                                Map.Entry<String,String> pair = it1.next();
                                    choice_text.setText(pair.getValue());
                                    // Only choices that were answered at least once get a slice
                                    // and a colour. The index colorIndex advances only in that case, so
                                    // the legend colour at colorIndex matches the slice colour at the
                                    // same index in setColors. Both cycle through the nine colours.
                                    if(answerCounts.get(pair.getKey())!=null) {
                                        float val= answerCounts.get(pair.getKey());
                                        entries.add(new PieEntry(val));
                                        number_text.setText(String.valueOf(answerCounts.get(pair.getKey())));
                                        // For example, with counts A=3, B=1 and empty=1, tot is 5
                                        // and skippedAnswers is 1, so A shows 3*100/4 = 75.00% and B
                                        // shows 25.00%.
                                        percentage_text.setText(String.format("%.2f", val * 100 / (tot - skippedAnswers)) + "%");
                                        legendView.setBackgroundColor(colors.get(colorIndex % colors.size()));
                                        colorIndex++;
                                    }
                                // The row goes into this question's own choices container, not
                                // into graphRoot.
                                root.addView(view);
                            }
                            // One slice per answered choice, in the same order the legend colours
                            // were given out.
                            PieDataSet pieDataSet = new PieDataSet(entries,"");
                            PieData pieData = new PieData(pieDataSet);
                            pieDataSet.setSliceSpace(1.5f);
                            pieDataSet.setValueTextSize(14F);
                            chart.setData(pieData);
                            // The chart labels each slice with its share of the slice total. That
                            // total includes only answers matching a choice id, so it can differ
                            // from the text percentage computed with tot.
                            chart.setUsePercentValues(true);
                            chart.getLegend().setEnabled(false);
                            chart.setTouchEnabled(false);
                            pieDataSet.setColors(colors);
                            chart.setHoleRadius(35f);
                            chart.setTransparentCircleRadius(35f);
                            chart.setCenterTextSize(25f);
                            chart.getDescription().setEnabled(false);
                            // Only a drawn question adds its view and raises questionCount.
                            graphRoot.addView(view1);
                            questionCount++;
                        }
                    }


        }
        }
    }
