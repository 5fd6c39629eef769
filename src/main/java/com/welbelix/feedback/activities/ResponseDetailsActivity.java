/*
 * Shows one survey response in full and lets the user step through the stored responses one at a
 * time. onCreate reads the chosen response and its index from the intent, and reads the whole
 * response list from shared preferences. parse_data turns the answer JSON into a map from question
 * id to text, orders the stored questions by screen and question number, and inflates one row per
 * question into graphRoot, filling each row by question type. The previous and next buttons move
 * the index, replace response_json with the adapter's item at that index, clear graphRoot and call
 * parse_data again, so the maps and lists held in fields are shared across those calls.
 */
package com.welbelix.feedback.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.welbelix.feedback.R;
import com.welbelix.feedback.utilities.Constant;
import com.welbelix.feedback.utilities.StoredSharedpreferences;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseDetailsActivity extends AppCompatActivity {

    JSONArray surveyforms;
    float dpHeight=0,dpWidth=0;
    /**
     * Maps each radio question id to its choice ids and choice texts; the checkbox and dropdown
     * maps below hold the same for their types.
     */
    HashMap<String,HashMap<String,String>> choicesMapRadio;
    HashMap<String,String> questionText;
    HashMap<String,HashMap<String,String>> choicesMapCheckbox;
    HashMap<String,HashMap<String,String>> choicesMapDropdown;
    /**
     * Answer text per question id for the current response, cleared and refilled at the start of
     * each parse_data call.
     */
    HashMap<String,String> response_string;
    HashMap<String,String> questionTypeId;
    LinearLayout graphRoot;
    String survey_form_id;
    DisplayMetrics displayMetrics;
    /**
     * Question JSON per question id, in the key order of the stored question object.
     */
    LinkedHashMap<String,JSONObject> questionList;
    /**
     * The same questions re-inserted in ascending sort-key order, which is the order the rows are
     * shown in.
     */
    LinkedHashMap<String, JSONObject> sorted_qquestion;
    JSONObject qquestion;
    TextView response_number,total_responses;
    boolean first=true;
    ArrayList<String> questionListids ;
    JSONObject response_json;
    /**
     * Zero-based position of the shown response within all_responses; the screen shows this value
     * plus one.
     */
    Integer response_id;
    JSONArray all_responses;
    ResponseListAdapter adapter;
    FloatingActionButton fab_previous,fab_next;
    /**
     * Number of rows added so far; it gives each question its shown number and must be reset to 0
     * before a new render.
     */
    int questionCount=0;
    List<Integer> colors;
    /**
     * Maps each sort key to its question id, filled alongside screen_qno_multiple so the sorted
     * keys can be mapped back to questions.
     */
    HashMap<Integer, String> tempQuestionIdMultiple;
    ArrayList<Integer> screen_qno_multiple;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_response_details);
        tempQuestionIdMultiple= new HashMap<>();
        sorted_qquestion=new LinkedHashMap<>();
        screen_qno_multiple=new ArrayList<>();
        graphRoot=(LinearLayout)findViewById(R.id.graphRoot);
        questionListids= new ArrayList<>();
        questionText=new HashMap<>();
        qquestion=new JSONObject();
        questionList = new LinkedHashMap<>();
        questionTypeId=new HashMap<>();
        surveyforms=new JSONArray();
        choicesMapRadio=new HashMap<>();
        choicesMapDropdown=new HashMap<>();
        choicesMapCheckbox=new HashMap<>();
        response_string=new HashMap<>();

        response_number = (TextView) findViewById(R.id.response_number);
        total_responses = (TextView) findViewById(R.id.total_responses);
        displayMetrics= getResources().getDisplayMetrics();
        // Screen size in dp is pixels divided by density, e.g. 1080 px at density 2.625 gives
        // about 411 dp.
        dpHeight = displayMetrics.heightPixels / displayMetrics.density;
        dpWidth = displayMetrics.widthPixels / displayMetrics.density;
        Intent previousIntent = getIntent();
        survey_form_id = previousIntent.getStringExtra("survey_form_id");
        try {
            // The response arrives as a JSON string and its index as a decimal string, in the form
            // ResponseListActivity puts them.
            response_json = new JSONObject(previousIntent.getStringExtra("response_json"));
            response_id= Integer.valueOf(previousIntent.getStringExtra("response_id"));
            // Reads the same stored list that the list screen's adapter shows, so response_id
            // indexes the same entries here.
            all_responses= new JSONArray(StoredSharedpreferences.getInstance(this).getString("all_responses"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //fullscreen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        try {
            // A JSONException thrown out of parse_data happens before its row loop, so graphRoot
            // is left empty.
            parse_data();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Answers.getInstance().logCustom(new CustomEvent("ResponseInDetail"));
        final Toolbar finalToolbar=(Toolbar)findViewById(R.id.toolbar);
        finalToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });
        // The adapter is used here only for its count and items, which bound and drive the
        // previous and next buttons.
        adapter = new ResponseListAdapter(this, all_responses);
        total_responses.setText(" / "+String.valueOf(adapter.getCount()));
        response_number.setText(String.valueOf(response_id+1));
        fab_previous=(FloatingActionButton)findViewById(R.id.fab_previous);
        fab_previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // Index 0 is the first entry, so stepping back stops there with a message.
                    if(response_id==0) {
                        Toast.makeText(ResponseDetailsActivity.this, "This is the first response.", Toast.LENGTH_SHORT).show();
                    }else{
                        // The slide starts before the content is replaced; because it moves the
                        // whole container, the rebuilt rows are what slide in.
                        slideToRight(graphRoot);
                        response_id=response_id-1;
                        finalToolbar.setTitle("Response "+(response_id+1));
                        response_number.setText(String.valueOf(response_id+1));
                        // Old rows are removed and the counter is reset so the new render numbers
                        // its questions from 1 again.
                        graphRoot.removeAllViews();
                        questionCount=0;
                        // From here on the response comes from the stored list at the new index
                        // rather than from the intent.
                        response_json = (JSONObject)adapter.getItem(response_id);
                        try {
                            parse_data();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
            }
        });
        fab_next=(FloatingActionButton)findViewById(R.id.fab_next);
        fab_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The last index is the count minus one, e.g. with 5 responses, index 4 shows 5 /
                // 5 and stops here.
                if((response_id+1)==adapter.getCount()){
                    Toast.makeText(ResponseDetailsActivity.this,"This is the last response.",Toast.LENGTH_SHORT).show();
                }else {
                    slideToLeft(graphRoot);
                    response_id=response_id+1;
                    finalToolbar.setTitle("Response " + (response_id+1));
                    response_number.setText(String.valueOf(response_id+1));
                    graphRoot.removeAllViews();
                    questionCount=0;
                    response_json = (JSONObject)adapter.getItem(response_id);
                    try {
                        parse_data();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // Titles the toolbar with the 1-based number of the opened response.
        if (response_id!=null) {
            finalToolbar.setTitle("Response " + (response_id+1));
        }
    }
    /**
     * Rebuilds the answer map from response_json, reloads and sorts the stored questions, then
     * appends one filled row per question to graphRoot. An empty or "[]" raw_response leaves the
     * answer map empty, so the types that read an answer show skipped.
     */
    private void parse_data() throws JSONException {
        response_string.clear();
        // getString throws if raw_response is absent, which ends the render before any row is
        // added.
        final String raw_response=response_json.getString("raw_response");
        if(!raw_response.equals("") && !raw_response.equals("[]")) {
            String q_no="";
            // raw_response is itself a JSON object string keyed by question id, whose values may
            // be strings, arrays or objects.
            final JSONObject response_from_survey = new JSONObject(raw_response);
            Iterator<String> keys = response_from_survey.keys();
            while (keys.hasNext()) {
                final String key = keys.next();
                String value;
                if (q_no.equals( "") ){
                    // Both branches strip the JSON array brackets and quotes; the quotes left
                    // inside an array go below, so ["12","15"] becomes 12,15 for the checkbox split.
                    value =response_from_survey.getString(key).replace("[\"","");
                    value =value.replace("\"]","");
                }else {
                    value =response_from_survey.getString(key).replace("[\"","");
                    value =value.replace("\"]","");
                }
                // Only array answers lose their remaining quotes; a string or object answer keeps
                // them, which the contact-details type needs in order to parse its value as JSON
                // later.
                if (response_from_survey.get(key) instanceof JSONArray) value = value.replace("\"", "");
                response_string.put(key, value);
            }
        }
        // The question set is read from shared preferences on every call, as a JSON object keyed
        // by question id whose values are the question objects.
        qquestion = new JSONObject(StoredSharedpreferences.getInstance(this).getString("qquestion"));
        Iterator<String> keyset = qquestion.keys();
        while (keyset.hasNext()) {
            final String questionId = keyset.next();
            // Any exception in this block, such as a missing field or a non-numeric number, drops
            // that question from the sort list, so it gets no row even though it may already be in
            // questionList.
            try {
                questionList.put(questionId,new JSONObject(qquestion.getString(questionId)));
                JSONObject question=new JSONObject(qquestion.getString(questionId));
                // Sort key: screen number, then question number; clubbed questions sort under their parent's screen
                Integer q_key_multiple=Integer.valueOf(question.getString("screen_no"))*1000000+(Integer.valueOf(question.getString("question_no")));

                if(!question.getString("clubbing_parent_qqid").equals("0")){
                    // Example: a question on screen 5, number 3, clubbed under a parent on screen
                    // 2 gets 2*1000000 + 5*10000 + 3 = 2050003. That places it after the parent
                    // screen's own questions, such as 2000004, and before screen 3's 3000001. The
                    // products stay within int range only for screen numbers up to 2147.
                    q_key_multiple=Integer.valueOf(qquestion.getJSONObject(question.getString("clubbing_parent_qqid")).getString("screen_no"))*1000000+(Integer.valueOf(question.getString("screen_no"))*10000)+(Integer.valueOf(question.getString("question_no")));
                }
                // A colliding key is moved up by 100 once, e.g. two questions at 1000002 get
                // 1000002 and 1000102; the moved key is not checked again, so a further collision
                // replaces the earlier id.
                if(tempQuestionIdMultiple.containsKey(q_key_multiple)){
                    q_key_multiple=q_key_multiple+100;
                }
                screen_qno_multiple.add(q_key_multiple);
                tempQuestionIdMultiple.put(q_key_multiple, questionId);

            }catch (Exception e){

            }

        }
        // Sorting the keys in ascending order and then inserting into the LinkedHashMap makes its
        // iteration order the display order.
        Collections.sort(screen_qno_multiple);
        for (int i=0;i<screen_qno_multiple.size();i++){
            sorted_qquestion.put(tempQuestionIdMultiple.get(screen_qno_multiple.get(i)),questionList.get(tempQuestionIdMultiple.get(screen_qno_multiple.get(i))));
        }
        for (Map.Entry<String, JSONObject> entryMap : sorted_qquestion.entrySet()) {
            final String key=entryMap.getKey();
            questionListids.add(key);
            LayoutInflater li = getLayoutInflater();
            // Each question gets its own inflated row, and its views are looked up within that
            // row, not in the activity.
            final View graphLayout=li.inflate(R.layout.response_layout, null);
            final TextView questionTV=(TextView)graphLayout.findViewById(R.id.questionText);
            final TextView response_text=(TextView)graphLayout.findViewById(R.id.response_text);
            final LinearLayout choicesRoot=(LinearLayout)graphLayout.findViewById(R.id.choicesroot);
            try {
                // A JSONException anywhere in this block is caught below, and the partly filled
                // row is still added.
                questionTypeId.put(key, sorted_qquestion.get(key).getString("question_type_id"));
                questionTV.setText(String.valueOf(questionCount+1)+". "+(questionList.get(key)).getString("question_text"));
                // Type 0 shows a dash and looks up no answer.
                if (questionTypeId.get(key).equals("0")){
                    response_text.setText("-");
                } else
                if (questionTypeId.get(key).equals("1")){
                    // A missing, empty or literal "null" answer counts as skipped and is greyed;
                    // otherwise the text answer is shown as stored.
                    if(response_string.get(key)==null || response_string.get(key).equals("") || response_string.get(key).equals("null")) {
                        response_text.setText("skipped");
                        response_text.setTextColor(Color.parseColor("#A0A0A0"));
                    }else response_text.setText(response_string.get(key));
                } else
                if (questionTypeId.get(key).equals("2")){
                    final JSONArray JSONquestion=(questionList.get(key)).getJSONArray("question");
                    // After the stripping above, the checkbox answer is a comma-separated list of
                    // ids; no answer gives an empty array, so nothing matches.
                    final String[] selected_id = response_string.get(key) != null ? response_string.get(key).split(",") : new String[0];
                    final HashMap<String,String> choiceTextAndId=new HashMap<>();
                    for (int i=0;i<JSONquestion.length();i++) {
                        JSONObject choices = JSONquestion.getJSONObject(i);
                        final String choice_id = choices.getString("id");
                        choiceTextAndId.put(choice_id, choices.getString("choice"));
                        // Selected choices are appended in the question's choice order, not the
                        // answer's order, each followed by " , ".
                        if (Arrays.asList(selected_id).contains(choices.getString("id"))) {
                            response_text.setText(response_text.getText() + choices.getString("choice") + " , ");
                        }

                    }
                    if(response_text.getText().equals("")) {
                        response_text.setText("skipped");
                        response_text.setTextColor(Color.parseColor("#a0a0a0"));
                    } else
                        response_text.setText(response_text.getText().subSequence(0,response_text.getText().length()-3));
                    choicesMapCheckbox.put(key,choiceTextAndId);
                } else
                if (questionTypeId.get(key).equals("3")){
                    final JSONArray JSONquestion=(questionList.get(key)).getJSONArray("question");
                    final HashMap<String,String> choiceTextAndId=new HashMap<>();
                    for (int i=0;i<JSONquestion.length();i++) {
                        JSONObject choices = JSONquestion.getJSONObject(i);
                        final String choice_id = choices.getString("id");
                        choiceTextAndId.put(choice_id, choices.getString("choice"));
                        // A radio answer is a single choice id and must equal a choice id exactly.
                        if(response_string!=null && response_string.get(key)!=null&&response_string.get(key).equals(choices.getString("id"))){
                            response_text.setText(choices.getString("choice"));

                        }
                    }
                    // The row shows skipped when there is no answer, when the answer matched no
                    // choice, or when the answer is the text "null".
                    if(response_string.get(key)==null || response_text.getText().equals("")|| response_string.get(key).equals("null")) {
                        response_text.setText("skipped");
                        response_text.setTextColor(Color.parseColor("#a0a0a0"));
                    }
                    choicesMapRadio.put(key,choiceTextAndId);
                } else
                if (questionTypeId.get(key).equals("4")){
                    final JSONArray JSONquestion=(questionList.get(key)).getJSONArray("question");
                    final HashMap<String,String> choiceTextAndId=new HashMap<>();
                    for (int i=0;i<JSONquestion.length();i++) {
                        JSONObject choices = JSONquestion.getJSONObject(i);
                        final String choice_id = choices.getString("id");
                        choiceTextAndId.put(choice_id, choices.getString("choice"));
                        if(response_string!=null && response_string.get(key)!=null&&response_string.get(key).equals(choices.getString("id"))){
                            response_text.setText(choices.getString("choice"));

                        }
                    }
                    // Only the shown text decides here: any answer that matched no choice, a
                    // missing one included, shows skipped.
                    if(response_text.getText().equals("")) {
                        response_text.setText("skipped");
                        response_text.setTextColor(Color.parseColor("#a0a0a0"));
                    }
                    choicesMapDropdown.put(key,choiceTextAndId);
                } else

                if (questionTypeId.get(key).equals("5")){
                    if(response_string.get(key)==null || response_string.get(key).equals("") || response_string.get(key).equals("null")) {
                        response_text.setText("skipped");
                        response_text.setTextColor(Color.parseColor("#a0a0a0"));
                    } else {
                        final JSONObject JSONquestion=(questionList.get(key)).getJSONObject("question");
                        String is_nps =JSONquestion.getString("isNps");
                        // For NPS the stored value is one above the shown score, e.g. stored 11
                        // shows 10 and stored 1 shows 0; a value that does not parse stays 0 and
                        // shows -1.
                        if(is_nps.equals("1")) {
                            int response_int=0;
                            try {
                                response_int = Integer.valueOf(response_string.get(key));
                            } catch (Exception e) {

                            }
                            response_text.setText(String.valueOf(response_int-1));
                            response_text.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            int response_int=0;
                            try {
                                response_int = Integer.valueOf(response_string.get(key));
                            } catch (Exception e) {

                            }
                            RatingBar rb =(RatingBar)graphLayout.findViewById(R.id.star_rating);
                            // Otherwise the stored integer becomes the star count, or 0 if it does
                            // not parse, and the star bar replaces the text.
                            rb.setRating(response_int);

                            rb.setVisibility(View.VISIBLE);
                            response_text.setVisibility(View.GONE);

                        }
                    }
                } else if (questionTypeId.get(key).equals("6")){
                    // Type 6 rows show the question with an empty answer.
                    response_text.setText("");
                }  else if (questionTypeId.get(key).equals("7")){
                    final JSONObject ques=(questionList.get(key)).getJSONObject("question");
                    // Both flags must be present, or getString throws and the row is added without
                    // an answer.
                    final String use_date=ques.getString("use_date");
                    final String use_time=ques.getString("use_time");
                    if(response_string.get(key)==null || response_string.get(key).equals("") || response_string.get(key).equals("null")) {
                        response_text.setText("skipped");
                        response_text.setTextColor(Color.parseColor("#a0a0a0"));
                        } else {
                        String date="";

                            // Example: an answer holding dateInput:D and timeInput:T after quote
                            // removal gives "D T "; all dates come before all times, whatever
                            // their order in the text.
                            String input = response_string.get(key).replace("\"", "");
                            // Pulls every dateInput and then every timeInput value out of the
                            // answer text, quotes removed, each up to the next comma or closing
                            // brace, and joins them with spaces.
                            Pattern p = Pattern.compile("dateInput:([^},]*)");
                            Matcher m = p.matcher(input);
                            while (m.find()) {
                                if (m.group(1) != null) {
                                    System.out.println("dateInput: " + m.group(1));
                                    date=date+m.group(1)+" ";
                                }
                            }
                            Pattern p1 = Pattern.compile("timeInput:([^},]*)");
                            Matcher m1 = p1.matcher(input);
                            while (m1.find()) {
                                if (m1.group(1) != null) {
                                    System.out.println("dateInput: " + m1.group(1));
                                    date=date+m1.group(1)+" ";
                                }
                            }

                            response_text.setText(date);

                    }

                }else if (questionTypeId.get(key).equals("8")) {


                    if (response_string.get(key) == null || response_string.get(key).equals("") || response_string.get(key).equals("null")) {
                        response_text.setText("skipped");
                        response_text.setTextColor(Color.parseColor("#a0a0a0"));
                    } else {

                        ImageView image=(ImageView) graphLayout.findViewById(R.id.response_image);
                        image.setVisibility(View.VISIBLE);
                        // The stored answer is used as a file name under
                        // uploads/responses/<survey_form_id>/ on the base URL, and the image loads
                        // asynchronously into the row's image view.
                        Picasso.with(ResponseDetailsActivity.this)
                                .load(Constant.baseUrlWithoutWebservice + "uploads/responses/"+survey_form_id+"/"+response_string.get(key))
                                .into(image);

                    }



                } else if (questionTypeId.get(key).equals("9")) {

                    if (response_string.get(key) == null || response_string.get(key).equals("") || response_string.get(key).equals("null")) {
                        response_text.setText("skipped");
                        response_text.setTextColor(Color.parseColor("#A0A0A0"));
                    } else {
                        // The answer is a JSON object string, and each field it holds reveals its
                        // own row.
                        JSONObject details=new JSONObject(response_string.get(key));
                        if(details.has("name")) {
                            LinearLayout name_layout=(LinearLayout) graphLayout.findViewById(R.id.name_layout);
                            name_layout.setVisibility(View.VISIBLE);
                            TextView name_text=(TextView) graphLayout.findViewById(R.id.name);
                            name_text.setText(details.getString("name"));
                        }
                        if(details.has("email")) {
                            LinearLayout email_layout=(LinearLayout) graphLayout.findViewById(R.id.email_layout);
                            email_layout.setVisibility(View.VISIBLE);
                            TextView email_text=(TextView) graphLayout.findViewById(R.id.email);
                            email_text.setText(details.getString("email"));
                        }
                        if(details.has("phone")) {
                            LinearLayout phone_layout=(LinearLayout) graphLayout.findViewById(R.id.phone_layout);
                            phone_layout.setVisibility(View.VISIBLE);
                            TextView phone_text=(TextView) graphLayout.findViewById(R.id.phone);
                            // The phone row also needs calling_code; without it getString throws,
                            // which skips the date-of-birth and anniversary rows and leaves the
                            // plain answer text visible.
                            phone_text.setText(details.getString("calling_code")+"-"+details.getString("phone"));
                        }
                        if(details.has("date_of_birth")) {
                            LinearLayout dob_layout=(LinearLayout) graphLayout.findViewById(R.id.dob_layout);
                            dob_layout.setVisibility(View.VISIBLE);
                            TextView dob_text=(TextView) graphLayout.findViewById(R.id.dob);
                            dob_text.setText(details.getString("date_of_birth"));
                        }
                        if(details.has("date_of_anniversary")) {
                            LinearLayout anniversary_layout=(LinearLayout) graphLayout.findViewById(R.id.anniversary_layout);
                            anniversary_layout.setVisibility(View.VISIBLE);
                            TextView anniversary_text=(TextView) graphLayout.findViewById(R.id.anniversary);
                            anniversary_text.setText(details.getString("date_of_anniversary"));
                        }
                        response_text.setVisibility(View.GONE);

                    }



                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Every question that reaches this point gets a row, filled or not, and moves the
            // shown number on by one.
            graphRoot.addView(graphLayout);
            questionCount++;
        }



    }
    public void slideToLeft(View view){
        // Starts one view width to the right and moves back into place over 500 ms, so the content
        // enters from the right; it is used when moving to the next response.
        TranslateAnimation animate = new TranslateAnimation(view.getWidth(),0,0, 0);
        animate.setDuration(500);
        animate.setFillAfter(true);
        view.startAnimation(animate);
    }
    public void slideToRight(View view){
        // Mirrors slideToLeft by starting one width to the left; it is used when moving to the
        // previous response.
        TranslateAnimation animate = new TranslateAnimation(-view.getWidth(),0,0,0);
        animate.setDuration(500);
        animate.setFillAfter(true);
        view.startAnimation(animate);
    }
    /**
     * Downloads a bitmap from the request's URL on a background thread and sets it on the
     * request's image view on the main thread; on an IOException the view is given null.
     */
    class RetrieveFeedTask extends AsyncTask<ImageRequest, Void, Bitmap> {

        private Exception exception;
        ImageView imageView;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Bitmap doInBackground(ImageRequest... v) {
            Bitmap page_download=null;
            try {
                URL url=new URL(v[0].url);
                imageView=v[0].imageView;
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();
                page_download = BitmapFactory.decodeStream(input);
                return page_download;
            } catch (IOException e) {
                e.printStackTrace();

            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap page_download) {
            imageView.setImageBitmap(page_download);
        }
    }
    /**
     * Pairs a target image view with the URL to load into it, for RetrieveFeedTask.
     */
    private class ImageRequest{
        ImageView imageView;
        String url;
        ImageRequest(ImageView imageView, String url){
            this.imageView=imageView;
            this.url=url;
        }
    }

}
