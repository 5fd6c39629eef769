/*
 * Runs a survey form as a full-screen, landscape questionnaire that moves one screen at a time.
 * getSurveyQuestions fetches the form, splits its questions into a top-level list and clubbed
 * children, and calls next_move to draw the first screen. next_move walks
 * questionnaireArrayWithoutChild with the index move: it skips questions whose display condition
 * fails and stacks consecutive questions that share a screen_no. Each gen_ method builds one
 * question type into choiceView and keeps its widgets or chosen values in maps keyed by question
 * id, so a screen drawn again after Back shows the earlier entries. createResponse validates the
 * questions on the current screen, writes accepted values into answer and moves on. The shared
 * fields question_id, question_type_id and required describe one question at a time, so next_move
 * or setPropertiesIWithId must set them before any gen_ method or check reads them.
 */
package com.welbelix.feedback.activities;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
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
import com.welbelix.feedback.R;
import com.welbelix.feedback.TLSSocketFactory;
import com.welbelix.feedback.models.StringWithTag;
import com.welbelix.feedback.utilities.Constant;
import com.welbelix.feedback.utilities.StoredSharedpreferences;
import com.welbelix.feedback.utilities.Utility;
import com.rilixtech.CountryCodePicker;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.woxthebox.draglistview.BoardView;
import com.woxthebox.draglistview.DragItem;

import dmax.dialog.SpotsDialog;

import hyogeun.github.com.colorratingbarlib.ColorRatingBar;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Question_Answer_Preview extends AppCompatActivity {

    RelativeLayout rootView;
    ImageView rootViewImage, company_logo;
    ImageButton backquestion, nextQuestion;
    TextView previoustext, nexttext;
    /**
     * Set when the form names a background image; the gen_ methods then use white text and
     * transparent field backgrounds so the controls stay readable over the photo.
     */
    boolean background_image_exist = false;
    /**
     * Output file handed to the camera app; when code is 12, SaveImage reads the picture back from
     * this same path.
     */
    Uri uriSavedImage;
    /**
     * Display density. Sizes are converted from dp with value * scale + 0.5f and then cut to an
     * int, so 32 dp at density 1.5 gives 48.5 and then 48 pixels.
     */
    float scale;
    EditText editText;
    RelativeLayout transparent_layer;
    private float x1, x2;
    static final int MIN_DISTANCE = 150;
    /**
     * Index into questionnaireArrayWithoutChild. While a screen is drawn it points at the question
     * being built; afterwards it points at the screen's last question, and createResponse adds one
     * to reach the next screen.
     */
    int move = 0;
    LinearLayout ImageLinearLayout;
    /**
     * Holds the last image from the camera, the gallery or the signature page until SaveImage
     * scales and stores it.
     */
    Bitmap bitmap;
    /**
     * Set by back_q so that the next_move which redraws an earlier screen slides it in from the
     * left; next_move clears it after the slide starts.
     */
    boolean moving_back = false;
    TelephonyManager telephonyManager;
    /**
     * start_time is stamped in initialise_page when the form first appears.
     */
    String start_time, submit_time;

    LayoutInflater inflater;
    /**
     * Each map below is keyed by question id as a string and outlives a single screen, so a gen_
     * method that finds an entry can restore the earlier input into the new widgets.
     */
    HashMap<String, RadioGroup> RadioGroup_Map;
    /**
     * For each type 4 question, the selected position as text and the option tag; createResponse
     * sends the tag.
     */
    HashMap<String, StringWithTag> Spinner_Map;
    HashMap<String, HashMap<String, StringWithTag>> Spinner_MapList;
    HashMap<String, ArrayList<String>> Spinner_arr;
    HashMap<String, ArrayList<CheckBox>> CheckBox_Map;
    /**
     * The text field now drawn for each type 1 question; createResponse reads its text.
     */
    HashMap<String, EditText> EditText_Map;
    /**
     * Date and time fields of each type 7 question, added only once a value has been picked.
     */
    HashMap<String, EditText> DatePicker_Map;
    HashMap<String, EditText> TimePicker_Map;
    /**
     * Ranking adapters are reused as they are, so a reordered list keeps its order when its screen
     * is drawn again.
     */
    HashMap<String, ItemAdapter> RankType_Map;
    /**
     * Scaled image chosen for each type 8 question; createResponse encodes it to Base64 on every
     * validation pass.
     */
    HashMap<String, Bitmap> FileType_Map;
    /**
     * Ids of the options ticked in gen_check_custom, listed in option order.
     */
    HashMap<String, List<String>> Checkedanswerid_Map;
    /**
     * screen_no mapped to the ids of the questions drawn on that screen, in display order; back_q
     * uses it to find an earlier screen and its first question.
     */
    HashMap<String, ArrayList<Integer>> Groupno_Map;
    /**
     * Ids of the questions on the screen now shown; createResponse validates exactly these.
     */
    ArrayList<Integer> group_no_temp_list;
    /**
     * Chosen option id for each type 3 question; null and 0 both mean nothing is chosen.
     */
    HashMap<String, Integer> RadioGroupNumber_Map;
    HashMap<String, Integer> CheckGroupNumber_Map;
    /**
     * Question id mapped to its index in questionnaireArrayWithoutChild, filled as questions are
     * drawn. setPropertiesIWithId and back_q need an entry, so they work only for questions
     * already shown.
     */
    HashMap<Integer, Integer> questionIdToMove;
    private BoardView mBoardView;
    ItemAdapter listAdapter;
    /**
     * Question id mapped to its clubbing_parent_qqid, where "0" marks a top-level question. As a
     * TreeMap of strings it iterates in text order, so id "10" comes before id "9".
     */
    TreeMap<String, String> parentChildMapping;
    /**
     * Every question, clubbed children included, stored by id.
     */
    HashMap<String, JSONObject> questionJson_Map;
    HashMap<String, ArrayList<ImageView>> Customer_Ratingbar_Map;
    /**
     * Selected position for each custom rating question, counted from 1; 0 means not yet rated.
     */
    HashMap<String, Integer> Customer_RatingNumber_Map;
    ArrayList<CheckBox> checkBoxList;
    ArrayList<String> clubbingQuestionsList;
    Button b;

    HashMap<String, RatingBar> Ratingbar_Map;
    /**
     * Container inside the most recently inflated question view. Every gen_ method appends its
     * widgets here, so it must point at the right view before the next question is built.
     */
    LinearLayout choiceView;
    ColorRatingBar ratingBar;
    LinearLayout parentView;
    ScrollView parentScroll;

    /**
     * Contact (type 9) state per question: the required markers, the five fields, which fields the
     * form shows and which are compulsory. gen_contact fills all of these and createResponse reads
     * them.
     */
    HashMap<String, HashMap<String, TextView>> contact_required_textview_id;
    HashMap<String, EditText> contact_name_Map, contact_phone_Map, contact_email_Map;
    HashMap<String, EditText> contact_dob_Map, contact_anniversary_Map;
    HashMap<String, CountryCodePicker> contact_country_Map;
    HashMap<String, HashMap<String, String>> contact_field_available;
    HashMap<String, String> contact_iso_Map;
    HashMap<String, HashMap<String, String>> contact_mandatory;


    View question_view;
    Button submit;
    /**
     * questionnaireArrayWithChild is the server list plus the closing entry;
     * questionnaireArrayWithoutChild keeps only top-level entries and is the list that move
     * indexes.
     */
    JSONArray questionnaireArrayWithChild;
    JSONArray questionnaireArrayWithoutChild;
    JSONObject jsonData;
    JSONObject formDetails;
    LinearLayout progressPercent;

    /**
     * Counts non-heading questions as they are drawn.
     */
    int question_number = 0;
    /**
     * True only while next_q runs. It lets createResponse show required markers and advance a
     * screen that still has optional blanks.
     */
    Boolean nextButtonClick = false;
    /**
     * Result of the latest createResponse pass: false when any question on the screen failed a
     * required rule or a character rule.
     */
    Boolean readyToMove = true;

    /**
     * Answers by question id, written by createResponse and read by next_move to test display
     * conditions.
     */
    JSONObject answer = new JSONObject();
    /**
     * These fields describe the single question being drawn or validated; next_move and
     * setPropertiesIWithId overwrite them for each question, so click handlers that run later
     * capture their own copy of question_id.
     */
    String question_id = ""; // survey_question id
    String question_type_id = "";
    String required = "";
    String group_no = "";
    String old_group_no = "";
    String fileBase64 = "";
    String question_text = "";
    String statement = "";
    String questionText = "";
    String question_type = "";
    String mapped_question_id = "";
    /**
     * Text rules of a type 1 question, read by gen_textbox and createResponse; "0" forbids a kind
     * of character and "1" allows it.
     */
    String response_characters_limit = "",
            response_numbers_allowed = "",
            response_small_letters_allowed = "",
            response_capital_letters_allowed = "",
            response_special_charaters_allowed = "",
            response_regex_pattern = "";
    /**
     * use_date and use_time are "1" when a type 7 question shows its date or time field; isTextbox
     * "0" picks the single-line text field.
     */
    String use_date = "", use_time = "", isTextbox = "";
    String surveyform_id;
    /**
     * Guards submitResponse so the thank-you page opens once, even though both createResponse and
     * next_q may call it on the last screen.
     */
    boolean responseSubmitted;

    /**
     * Request code of the last image result; 12 tells SaveImage to load the camera file from disk
     * instead of using bitmap.
     */
    int code = 0;
    String img_path = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        getSurveyQuestions();

    }

    /**
     * Creates every per-question map and finds the page views. It needs the question_answer layout
     * to be set already, so getSurveyQuestions calls it right after setContentView. Calling it a
     * second time would replace every map and drop the stored widgets and answers. In kiosk mode
     * the screen is also kept on.
     */
    void initialise_page() {

        RadioGroup_Map = new HashMap<>();
        Spinner_Map = new HashMap<>();
        Spinner_MapList = new HashMap<>();
        Spinner_arr = new HashMap<>();
        CheckBox_Map = new HashMap<>();
        FileType_Map = new HashMap<>();
        EditText_Map = new HashMap<>();
        Ratingbar_Map = new HashMap<>();
        DatePicker_Map = new HashMap<>();
        TimePicker_Map = new HashMap<>();
        RankType_Map = new HashMap<>();
        Groupno_Map = new HashMap<>();
        group_no_temp_list = new ArrayList<>();
        questionIdToMove = new HashMap<>();
        parentChildMapping = new TreeMap<>();
        questionnaireArrayWithChild = new JSONArray();
        questionnaireArrayWithoutChild = new JSONArray();
        questionJson_Map = new HashMap<>();
        Customer_Ratingbar_Map = new HashMap<>();
        Customer_RatingNumber_Map = new HashMap<>();
        RadioGroupNumber_Map = new HashMap<>();
        CheckGroupNumber_Map = new HashMap<>();
        Checkedanswerid_Map = new HashMap<>();
        clubbingQuestionsList = new ArrayList<>();

        contact_name_Map = new HashMap<>();
        contact_phone_Map = new HashMap<>();
        contact_email_Map = new HashMap<>();
        contact_dob_Map = new HashMap<>();
        contact_anniversary_Map = new HashMap<>();
        contact_mandatory = new HashMap<>();
        contact_required_textview_id = new HashMap<>();
        contact_field_available = new HashMap<>();
        contact_country_Map = new HashMap<>();
        contact_iso_Map = new HashMap<>();

        submit = findViewById(R.id.submit);
        responseSubmitted = false;
        parentView = findViewById(R.id.parentView);
        parentScroll = findViewById(R.id.parentScroll);
        rootView = findViewById(R.id.rootView);
        transparent_layer = findViewById(R.id.transparent_layer);
        choiceView = new LinearLayout(this);
        question_view = new View(this);
        scale = getResources().getDisplayMetrics().density;
        inflater = getLayoutInflater();
        progressPercent = findViewById(R.id.progressPercent);
        backquestion = findViewById(R.id.backquestion);
        nextQuestion = findViewById(R.id.nextQuestion);
        previoustext = findViewById(R.id.previoustext);
        rootViewImage = findViewById(R.id.rootViewImage);
        nexttext = findViewById(R.id.nexttext);
        company_logo = findViewById(R.id.company_logo);
        // Formatted as yyyy-MM-dd HH:mm:ss in the default locale, at the moment the form first
        // appears.
        start_time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        if(StoredSharedpreferences.getInstance(this).getBoolean("kiosk_mode")){
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

    }

    /**
     * Posts the user id and form id from shared preferences to Constant.surveyform and builds the
     * page from the reply. Everything after a good reply happens in onResponse on the main thread:
     * layout, orientation, maps, the question lists, the progress bar, the logo and background,
     * and finally next_move for the first screen.
     */
    public void getSurveyQuestions() {
        final AlertDialog loadingDialog = new SpotsDialog.Builder().setContext(this).setMessage(R.string.loading).setCancelable(false).build();

        // The nested checks keep the dialog from being shown on, or later dismissed from, an
        // activity that is finishing.
        if (!isFinishing())
            if (loadingDialog != null)
                loadingDialog.show();

        // The request body carries the user id and the form id; surveyform_id is also kept in a
        // field.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userid", StoredSharedpreferences.getInstance(this).getString("user_id"));
            jsonObject.put("surveyform_id", StoredSharedpreferences.getInstance(this).getString("surveyform_id"));
            surveyform_id= StoredSharedpreferences.getInstance(this).getString("surveyform_id");
        } catch (Exception e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.POST,
                Constant.surveyform,
                jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (!Question_Answer_Preview.this.isFinishing())
                            if (loadingDialog != null)
                                loadingDialog.dismiss();
                        try {
                            // A reply whose status is false leaves the page without content. A
                            // reply that lacks data, surveyform or questionnaire throws
                            // JSONException, which is only printed.
                            if (response.getBoolean("status")) {
                                jsonData = response.getJSONObject("data");
                                formDetails = jsonData.getJSONObject("surveyform");
                                // The layout must be set before initialise_page, which looks up
                                // views in it.
                                setContentView(R.layout.question_answer);
                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                                initialise_page();

                                questionnaireArrayWithChild = jsonData.getJSONArray("questionnaire");


                                // A blank heading question, with type 0, no options and no
                                // condition, is appended after the real questions on screen 999.
                                // It becomes the last top-level entry, so unless a real question
                                // also uses screen 999 it is drawn alone as the final screen,
                                // where next_move shows Submit.
                                JSONObject dummyQuestion = new JSONObject("{" +
                                        "\"id\":\"1\"," +
                                        "\"survey_form_id\":\"0\"," +
                                        "\"screen_no\":\"999\"," +
                                        "\"question_no\":\"1\"," +
                                        "\"question_text\":\"\"," +
                                        "\"isCompulsory\":\"0\"," +
                                        "\"question_type_id\":\"0\"," +
                                        "\"grouping_parent_qqid\":\"0\"," +
                                        "\"clubbing_parent_qqid\":\"0\"," +
                                        "\"status\":\"0\"," +
                                        "\"createTime\":\"2019-01-19 13:37:04\"," +
                                        "\"updateTime\":\"2019-01-19 13:37:04\"," +
                                        "\"question\":[]," +
                                        "\"dquestion\":[]" +
                                        "}"
                                );
                                questionnaireArrayWithChild = jsonData.getJSONArray("questionnaire");
                                // An empty questionnaire goes to the else branch, which returns to
                                // Dashboard_New.
                                if (questionnaireArrayWithChild != null && questionnaireArrayWithChild.length() != 0) {
                                    if (questionnaireArrayWithChild.length() > 0) {
                                        questionnaireArrayWithChild.put(dummyQuestion);

                                        // One pass per question, the closing entry included, so
                                        // the bar gets one segment for each entry.
                                        for (int i = 0; i < questionnaireArrayWithChild.length(); i++) {
                                            View viewDone = new View(Question_Answer_Preview.this);
                                            // Segment ids start at 100, so next_move finds the
                                            // segment for index move as 100 + move. Each done
                                            // segment has weight 1 and is followed by a thin white
                                            // gap of weight 0.1.
                                            viewDone.setId(i + 100);
                                            LinearLayout.LayoutParams doneViewParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
                                            viewDone.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                                            viewDone.setLayoutParams(doneViewParams);

                                            View viewLeft = new View(Question_Answer_Preview.this);
                                            LinearLayout.LayoutParams leftViewParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, (float) .1);
                                            viewLeft.setBackgroundColor(getResources().getColor(R.color.white));
                                            viewLeft.setLayoutParams(leftViewParams);

                                            progressPercent.addView(viewDone);
                                            progressPercent.addView(viewLeft);

                                            JSONObject questionJson = questionnaireArrayWithChild.getJSONObject(i);
                                            // Only top-level questions are paged through; a
                                            // question with a clubbing parent is drawn under that
                                            // parent by next_move.
                                            if (questionJson.getString("clubbing_parent_qqid").equals("0")) {
                                                questionnaireArrayWithoutChild.put(questionJson);
                                            }
                                            // Every entry, children included, is stored by id and
                                            // mapped to its parent id, so next_move and
                                            // createResponse can find a question's clubbed
                                            // children.
                                            questionJson_Map.put(questionJson.getString("id"), questionJson);
                                            parentChildMapping.put(questionJson.getString("id"), questionJson.getString("clubbing_parent_qqid"));
                                        }

                                        // The logo path is saved in shared preferences and, when
                                        // Splash's image loader exists, shown after the server
                                        // base URL is put in front of it.
                                        StoredSharedpreferences.getInstance(Question_Answer_Preview.this).putString("company_logo", formDetails.getString("logo"));
                                        if (Splash.imageLoader != null)
                                            Splash.imageLoader.displayImage(Constant.baseUrlWithoutWebservice+ formDetails.getString("logo"), company_logo, Splash.options_for_bordered_image);



                                        // A non-empty background_image switches the page to the
                                        // photo style. The image is first looked up only in
                                        // Picasso's cache; only when that fails is a loading
                                        // dialog shown while it is fetched over the network, with
                                        // the bundled logo drawable used if that fails too.
                                        if (!formDetails.getString("background_image").equals("")) {
                                            background_image_exist = true;
                                            final String imageUrl = Constant.baseUrlWithoutWebservice + formDetails.getString("background_image");
                                            Picasso.with(Question_Answer_Preview.this).load(imageUrl)
                                                    .networkPolicy(NetworkPolicy.OFFLINE)
                                                    .into(rootViewImage, new Callback() {
                                                        @Override
                                                        public void onSuccess() {
                                                        }

                                                        @Override
                                                        public void onError() {
                                                            // This dialog is separate from the form loading
                                                            // dialog and is dismissed whichever way the network
                                                            // load ends.
                                                            final AlertDialog dialog = new SpotsDialog.Builder().setContext(Question_Answer_Preview.this).setMessage(R.string.loading).setCancelable(false).build();
                                                            if (!Question_Answer_Preview.this.isFinishing())
                                                                if (dialog != null)
                                                                    dialog.show();
                                                            Picasso.with(Question_Answer_Preview.this)
                                                                    .load(imageUrl)
                                                                    .error(R.drawable.logo_with_background).into(rootViewImage, new Callback() {
                                                                @Override
                                                                public void onSuccess() {
                                                                    if (!Question_Answer_Preview.this.isFinishing())
                                                                        if (dialog != null)
                                                                            dialog.dismiss();
                                                                }

                                                                @Override
                                                                public void onError() {
                                                                    Log.v("Picasso", "Could not fetch image");
                                                                    if (!Question_Answer_Preview.this.isFinishing())
                                                                        if (dialog != null)
                                                                            dialog.dismiss();
                                                                }
                                                            });
                                                        }
                                                    });


                                            // With a background photo the page is dimmed by a
                                            // translucent overlay, and the navigation is drawn as
                                            // white icons and text on a clear background at the
                                            // next_prev_size text size.
                                            transparent_layer.setBackgroundColor(Color.parseColor("#66000000"));
                                            backquestion.setImageResource(R.drawable.backward);
                                            nextQuestion.setImageResource(R.drawable.forward);
                                            backquestion.setBackgroundColor(Color.parseColor("#00000000"));
                                            nextQuestion.setBackgroundColor(Color.parseColor("#00000000"));
                                            previoustext.setTextColor(Color.parseColor("#FFFFFF"));
                                            nexttext.setTextColor(Color.parseColor("#FFFFFF"));
                                            previoustext.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.next_prev_size));
                                            nexttext.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.next_prev_size));


                                        } else {

                                            // Without a background image the overlay is opaque
                                            // white.
                                            transparent_layer.setBackgroundColor(Color.parseColor("#FFFFFF"));
                                        }
                                        // Draws the first screen, starting from move 0.
                                        next_move();
                                    }

                                } else {
                                    // An empty form shows a toast, then Dashboard_New replaces
                                    // this page.
                                    Toast.makeText(Question_Answer_Preview.this, "The questionniare is empty.", Toast.LENGTH_SHORT).show();
                                    Intent mainIntent = new Intent(Question_Answer_Preview.this, Dashboard_New.class);
                                    startActivity(mainIntent);
                                    finish();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            // A failed request only dismisses the loading dialog; no layout or questions are set
            // up.
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (!Question_Answer_Preview.this.isFinishing())
                    if (loadingDialog != null)
                        loadingDialog.dismiss();
            }
        }) {
            // Each request carries a Basic Authorization header made of a fixed user:password
            // string encoded with Base64 and no line breaks.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Basic " + Base64.encodeToString("API_USER:API_PASSWORD".getBytes(), Base64.NO_WRAP));
                return headers;
            }
        };
        RequestQueue requestQueue;

        Volley.newRequestQueue(this);
        // Each attempt gets 20000 ms, with Volley's default retry count and backoff multiplier.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // On API 16 to 19 the queue uses a HurlStack built on the app's TLSSocketFactory; if that
        // factory throws while being built, a default HurlStack is used instead. Other releases
        // use Volley's default stack.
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
            requestQueue = Volley.newRequestQueue(this, hurlStack);
        } else {
            requestQueue = Volley.newRequestQueue(this);
        }
        // The request starts here; onResponse or onErrorResponse later runs on the main thread.
        requestQueue.add(jsonObjectRequest);


    }

    /**
     * Handles the Back button. It looks for the nearest lower screen_no that has been drawn, sets
     * move to that screen's first question and redraws it. When move is 0 or no earlier screen is
     * found, it offers to leave instead. From screen 4, with Groupno_Map holding screens 1, 2 and
     * 4, the search checks 3 and then stops on 2.
     */
    public void back_q(View view) throws JSONException {
        Integer groupBackward = Integer.valueOf(group_no);
        // next_move reads this and slides the redrawn screen in from the left.
        moving_back = true;
        boolean groupBackwardFound = false;
        while (move > 0 && groupBackward > 0 && groupBackwardFound == false) {
            String groupBackwardKey = String.valueOf(groupBackward -= 1);
            for (String keyGrps : Groupno_Map.keySet()) {
                if (keyGrps.equals(groupBackwardKey)) {
                    groupBackwardFound = true;
                    break;
                }
            }
        }
        // The loop leaves groupBackward on the first lower screen that has a
        // Groupno_Map entry, or on 0 if none was found.
        if (move > 0 && groupBackward > 0) {
            // Reached after the search stopped on a drawn screen, so this list holds that screen's
            // question ids.
            ArrayList<Integer> questionIndicesBackward = Groupno_Map.get(String.valueOf(groupBackward));
            if (questionIndicesBackward == null) {
                group_no = String.valueOf(groupBackward);
            } else {
                // move goes back to the index of the screen's first question, so next_move redraws
                // the whole screen from the top.
                move = questionIdToMove.get(questionIndicesBackward.get(0));
                JSONObject questionForBack = questionnaireArrayWithoutChild.getJSONObject(move);
                // A screen whose first question has a display condition is stepped over: group_no
                // becomes that screen and performClick triggers the button's click handling again,
                // so the search repeats from there, one screen lower.
                if (questionForBack.getJSONArray("dquestion").length() > 0) {
                    group_no = String.valueOf(groupBackward);
                    backquestion.performClick();
                } else {
                    // next_move sees a screen_no different from the current group_no, so it clears
                    // parentView and starts a fresh question list for that screen.
                    next_move();
                }
            }
        } else {
            // The same leave-or-stay dialog as onBackPressed.
            final Dialog dialog = new Dialog(Question_Answer_Preview.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.alert_dialog_simple);
            final TextView text1 = (TextView) dialog.findViewById(R.id.text1);
            text1.setText("Exit Feedback");
            final TextView text2 = (TextView) dialog.findViewById(R.id.text2);
            text2.setText("Cancel");
            dialog.setCancelable(false);
            // if button is text1 is clicked, close the custom dialog
            text1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Leaving sends empty message extras to ThankYouPagePreview and clears the
                    // activities above it.
                    Intent intent = new Intent(Question_Answer_Preview.this, ThankYouPagePreview.class);
                    intent.putExtra("thankyoumessage", "");
                    intent.putExtra("submit_reponse", "");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            });
            // if button is text2 close the custom dialog
            text2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setCancelable(true);
            dialog.show();
        }
    }

    /**
     * Handles Next and Submit. createResponse validates the current screen; because
     * nextButtonClick is set, it shows the markers of blank required questions and advances
     * whenever all rules pass, even with optional blanks. On the last entry the form is also
     * submitted if the screen passed; responseSubmitted stops this second submit from repeating
     * the one createResponse makes after stepping past the end.
     */
    public void next_q(View view) throws JSONException {

        nextButtonClick = true;
        if (questionnaireArrayWithoutChild != null && questionnaireArrayWithoutChild.length() != 0) {
            // Both branches run the same validation; here readyToMove still holds the result of
            // the previous pass.
            if (move < questionnaireArrayWithoutChild.length() - 1) {
                if (readyToMove) {
                    createResponse();
                } else {
                    createResponse();
                }
            } else {
                createResponse();
                if (readyToMove) {
                    submitResponse();
                }
            }
        } else {
            // A form with no top-level questions shows a toast and closes the page.
            Toast.makeText(Question_Answer_Preview.this, "There is no questions in this survey.", Toast.LENGTH_SHORT).show();
            finish();
        }
        // Reset so that later taps which call createResponse advance only when the screen is fully
        // answered.
        nextButtonClick = false;
    }

    /**
     * Loads the shared question fields for a question already drawn, found through
     * questionIdToMove, so createResponse can validate it. For type 1 it reloads the text rules
     * and for type 7 use_date and use_time; the other types only read their question entry, which
     * throws JSONException if it is missing or of another JSON type. The id must be one that
     * next_move has drawn.
     */
    public void setPropertiesIWithId(Integer questionid) throws JSONException {
        JSONObject questionJson = questionnaireArrayWithoutChild.getJSONObject(questionIdToMove.get(questionid));
        question_type_id = questionJson.getString("question_type_id");
        question_id = questionJson.getString("id");
        required = questionJson.getString("isCompulsory");
        // A type 0 heading loads nothing beyond id, type and the compulsory flag.
        if (!question_type_id.equals("0")) {
            if (question_type_id.equals("1")) {
                JSONObject questionObj = questionJson.getJSONObject("question");
                response_characters_limit = questionObj.getString("response_characters_limit");
                response_small_letters_allowed = questionObj.getString("response_small_letters_allowed");
                response_capital_letters_allowed = questionObj.getString("response_capital_letters_allowed");
                response_special_charaters_allowed = questionObj.getString("response_special_charaters_allowed");
                response_numbers_allowed = questionObj.getString("response_numbers_allowed");
                response_regex_pattern = questionObj.getString("response_regex_pattern");
                isTextbox = questionObj.getString("isTextbox");
            } else if (question_type_id.equals("2")) {
                questionJson.getJSONArray("question");


            } else if (question_type_id.equals("3")) {
                questionJson.getJSONArray("question");


            } else if (question_type_id.equals("4")) {
                JSONArray question = questionJson.getJSONArray("question");
                List<StringWithTag> objects = new ArrayList<>();

                for (int j = 0; j < question.length(); j++) {
                    JSONObject choiceobj = question.getJSONObject(j);
                    StringWithTag stringWithTag = new StringWithTag(choiceobj.getString("choice"), Long.parseLong(choiceobj.getString("id")));
                    objects.add(stringWithTag);
                }


            } else if (question_type_id.equals("5")) {
                JSONObject json = questionJson.getJSONObject("question");


            } else if (question_type_id.equals("6")) {


            } else if (question_type_id.equals("7")) {
                JSONObject questionObj = questionJson.getJSONObject("question");
                use_date = questionObj.getString("use_date");
                use_time = questionObj.getString("use_time");

            } else if (question_type_id.equals("8")) {
                JSONObject json = questionJson.getJSONObject("question");

            } else if (question_type_id.equals("9")) {
                JSONObject json = questionJson.getJSONObject("question");


            } else {
                Toast.makeText(this, "Unknown question type", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Draws the question at move and, by recursion, every following question with the same
     * screen_no, so one call fills one screen. A question whose display condition fails is skipped
     * by advancing move and recursing, and running past the end submits the form. For each
     * question drawn it sets the shared question fields, records its index and screen, adds a
     * title view and calls the gen_ method for its type.
     */
    public void next_move() {
        try {
            // Marks the progress segment for this index as done.
            View view = progressPercent.findViewById(100 + move);
            view.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            JSONObject questionJson = questionnaireArrayWithoutChild.getJSONObject(move);
            JSONArray dquestion = questionJson.getJSONArray("dquestion");
            boolean breakflag = false;


            // Only the first dquestion entry is used as the display condition: show this question
            // only when answer[id] equals the given answer text. A referenced question with no
            // stored answer, such as one that was itself skipped, counts as not matching.
            if (dquestion.length() > 0) {
                JSONObject djo = dquestion.getJSONObject(0);
                String qvalue = djo.getString("id");
                String avalue = djo.getString("answer");
                String actualanswer = answer.optString(qvalue);
                if (!actualanswer.equals(avalue)) {
                    breakflag = true;
                }

            }

            if (breakflag) {
                // A skipped question is not added to questionIdToMove or Groupno_Map, so back_q
                // and createResponse never see it.
                move += 1;
                if (move < questionnaireArrayWithoutChild.length()) {
                    next_move();
                } else {
                    submitResponse();
                }
            } else {


                // A drawn question overwrites the shared question fields; the gen_ methods below
                // read question_id and required from them.
                question_type_id = questionJson.getString("question_type_id");
                question_id = questionJson.getString("id");
                required = questionJson.getString("isCompulsory");
                // Lets setPropertiesIWithId and back_q find this question's index by its id later.
                questionIdToMove.put(Integer.valueOf(question_id), move);
                // Screen bookkeeping. When screen_no changes, the finished list is stored under
                // the old screen and a new list starts with this id; otherwise the id is appended.
                // For questions 5 and 6 on screen 1 and 7 on screen 2, Groupno_Map ends with 1
                // holding [5, 6] and 2 holding [7], and group_no_temp_list holds [7].
                old_group_no = group_no;
                if (!group_no.equals("")) {
                    String group = questionJson.getString("screen_no");
                    if (!group_no.equals(group)) {
                        ArrayList<Integer> clone = Utility.cloneList(group_no_temp_list);
                        Groupno_Map.put(group_no, clone);
                        group_no = group;
                        group_no_temp_list.clear();
                        group_no_temp_list.add(Integer.valueOf(question_id));
                        ArrayList<Integer> clone1 = Utility.cloneList(group_no_temp_list);
                        Groupno_Map.put(group_no, clone1);
                    } else {
                        group_no_temp_list.add(Integer.valueOf(question_id));
                        ArrayList<Integer> clone = Utility.cloneList(group_no_temp_list);
                        Groupno_Map.put(group_no, clone);
                    }
                } else {
                    group_no = questionJson.getString("screen_no");
                    group_no_temp_list.add(Integer.valueOf(question_id));
                    ArrayList<Integer> clone = Utility.cloneList(group_no_temp_list);
                    Groupno_Map.put(group_no, clone);
                }

                question_text = questionJson.getString("question_text");

                // Questions on the same screen stack up in parentView; only a new screen clears
                // it.
                if (!old_group_no.equals(group_no)) {
                    parentView.removeAllViews();
                }

                // Each question gets its own title view, and choiceView is pointed at that view's
                // container below.
                question_view = inflater.inflate(R.layout.textview_lay, null);
                TextView questionTextview = (TextView) question_view.findViewById(R.id.questionTextview);
                questionTextview.setTextColor(getResources().getColor(R.color.colorPrimary));
                // The title is white over a background photo and colorPrimary otherwise.
                if (background_image_exist)
                    questionTextview.setTextColor(Color.parseColor("#FFFFFF"));
                // Type 0 is a heading with no answer widget, so it does not add to
                // question_number.
                if (!question_type_id.equals("0")) {
                    question_number += 1;
                    if (required.equals("1")) {
                        questionTextview.setText("* " + question_text);
                    } else {
                        questionTextview.setText(question_text);
                    }
                } else {
                    questionTextview.setTypeface(questionTextview.getTypeface(), Typeface.BOLD);
                    questionTextview.setGravity(Gravity.CENTER_HORIZONTAL);
                    questionTextview.setText(question_text);
                }
                // These lines run for every question after the branch above, so the title that
                // stays is question_text itself, bold, centred and in the text_size dimension.
                questionTextview.setTypeface(questionTextview.getTypeface(), Typeface.BOLD);
                questionTextview.setGravity(Gravity.CENTER_HORIZONTAL);
                questionTextview.setText(question_text);
                questionTextview.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size));

                // Each gen_ method below appends to this freshly inflated choiceView; the
                // clubbed-child ratings drawn further down use it too, so the children sit inside
                // the parent's view.
                choiceView = (LinearLayout) question_view.findViewById(R.id.choiceView);
                if (!question_type_id.equals("0")) {
                    if (question_type_id.equals("1")) {
                        JSONObject questionObj = questionJson.getJSONObject("question");
                        response_characters_limit = questionObj.getString("response_characters_limit");
                        response_small_letters_allowed = questionObj.getString("response_small_letters_allowed");
                        response_capital_letters_allowed = questionObj.getString("response_capital_letters_allowed");
                        response_special_charaters_allowed = questionObj.getString("response_special_charaters_allowed");
                        response_numbers_allowed = questionObj.getString("response_numbers_allowed");
                        response_regex_pattern = questionObj.getString("response_regex_pattern");
                        isTextbox = questionObj.getString("isTextbox");
                        // The rules are loaded before gen_textbox, which reads them to build its
                        // input filters and keyboard type.
                        gen_textbox();
                    } else if (question_type_id.equals("2")) {

                        JSONArray checkbox_question_options = questionJson.getJSONArray("question");
                        gen_check_custom(checkbox_question_options);
                    } else if (question_type_id.equals("3")) {

                        JSONArray radio_question_options = questionJson.getJSONArray("question");
                        gen_radio_custom_1(radio_question_options);
                    } else if (question_type_id.equals("4")) {
                        // Each option becomes a StringWithTag holding its choice text and its
                        // numeric id; the id is what createResponse stores as the answer.
                        JSONArray spin_options = questionJson.getJSONArray("question");
                        List<StringWithTag> objects = new ArrayList<>();

                        for (int j = 0; j < spin_options.length(); j++) {
                            JSONObject choiceobj = spin_options.getJSONObject(j);
                            StringWithTag stringWithTag = new StringWithTag(choiceobj.getString("choice"), Long.parseLong(choiceobj.getString("id")));
                            objects.add(stringWithTag);
                        }
                        gen_spinner(objects);
                    } else if (question_type_id.equals("5")) {
                        gen_rating_custom(questionJson);

                    } else if (question_type_id.equals("6")) {
                        // The options become the ranking items, starting in their server order.
                        gen_ranking(questionJson.getJSONArray("question"));
                    } else if (question_type_id.equals("7")) {
                        JSONObject questionObj = questionJson.getJSONObject("question");
                        // gen_datetime reads use_date and use_time from this object again.
                        gen_datetime(questionObj);
                    } else if (question_type_id.equals("8")) {
                        JSONObject questionObj = questionJson.getJSONObject("question");
                        gen_image(questionObj);
                    } else if (question_type_id.equals("9")) {
                        JSONObject questionObj = questionJson.getJSONObject("question");

                        // gen_contact reads the field labels and compulsory flags from this
                        // object.
                        gen_contact(questionObj);

                    } else {
                        // An unknown type still gets its title added below, with no controls.
                        Toast.makeText(this, "Unknown question type", Toast.LENGTH_SHORT).show();
                    }
                }

                parentView.addView(question_view);

                // Submit replaces Next on the last entry, which is the blank closing screen added
                // in getSurveyQuestions.
                if (move == questionnaireArrayWithoutChild.length() - 1) {

                    nextQuestion.setVisibility(View.GONE);
                    nexttext.setVisibility(View.GONE);
                    submit.setVisibility(View.VISIBLE);

                } else {
                    nextQuestion.setVisibility(View.VISIBLE);
                    submit.setVisibility(View.GONE);
                    nexttext.setVisibility(View.VISIBLE);

                }
                // Back is hidden on the screen numbered "1"; on other screens back_q handles the
                // click.
                if (group_no.equals("1")) {
                    backquestion.setVisibility(View.GONE);
                    previoustext.setVisibility(View.GONE);

                } else {
                    backquestion.setVisibility(View.VISIBLE);
                    previoustext.setVisibility(View.VISIBLE);
                }


                // Draws the clubbed children of this question. Only type 5 children get a widget,
                // built by gen_rating_custom. The shared question fields end up describing the
                // last child found, while question_idtemp keeps the parent's id for the
                // comparison.
                String question_idtemp = question_id;
                for (int i = 0; i < parentChildMapping.size(); i++) {
                    // keySet().toArray() lists ids in TreeMap text order, so children are drawn in
                    // that order, with "12" before "9".
                    if (question_idtemp.equals(parentChildMapping.get(parentChildMapping.keySet().toArray()[i]))) {
                        JSONObject clubbedQuestionObj = questionJson_Map.get(parentChildMapping.keySet().toArray()[i]);
                        question_type_id = clubbedQuestionObj.getString("question_type_id");
                        question_id = clubbedQuestionObj.getString("id");
                        required = clubbedQuestionObj.getString("isCompulsory");
                        JSONObject questionObj = clubbedQuestionObj.getJSONObject("question");

                        if (question_type_id.equals("5")) {
                            gen_rating_custom(clubbedQuestionObj);
                        }
                    }
                }

                // If the next top-level entry shares this screen_no, it is drawn onto the same
                // screen by recursion. move therefore ends on the screen's last question, which
                // createResponse relies on when it adds one.
                if (move < questionnaireArrayWithoutChild.length() - 1) {

                    JSONObject nextQuestionJson = questionnaireArrayWithoutChild.getJSONObject(move + 1);
                    if (nextQuestionJson != null) {
                        String group = nextQuestionJson.getString("screen_no");
                        if (group_no.equals(group)) {
                            move += 1;
                            next_move();
                        }
                    }
                }
                // Frames return innermost first, so the call that drew the screen's last question
                // starts the slide and clears the flag; the outer calls then find it false.
                if (moving_back) {
                    slideToRight(parentScroll);
                    moving_back = false;
                }

            }

        } catch (JSONException e) {
            // JSON errors, and date limits in gen_datetime that do not parse, stop drawing at the
            // current question; both are only printed.
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }


    }


    /**
     * Builds a type 9 contact form with up to five fields: name, phone, email, date of birth and
     * anniversary. A field is shown when its label in the question is present and not the text
     * "null". Its compulsory flag, its required marker and its field go into maps keyed by
     * question_id that createResponse reads; a hidden field gets no entry in available or
     * contact_required.
     */
    private void gen_contact(JSONObject q) throws JSONException {
        View contact_view = inflater.inflate(R.layout.layout_contact, null);

        HashMap<String, String> contact_required = new HashMap<>();

        HashMap<String, TextView> contct_required_textview = new HashMap<>();
        HashMap<String, String> available = new HashMap<>();

        // getString gives back a JSON null as the text "null", which marks a field the form leaves
        // out; a missing key throws JSONException, which next_move catches.
        if (q.getString("name") != null && !q.getString("name").equals("null")) {
            available.put("name", "1");
            TextView contact_name_text = contact_view.findViewById(R.id.name_text);
            contact_name_text.setText(q.getString("name"));

            final String name_compulsory = q.getString("name_compulsory");

            contact_required.put("name_compulsory", name_compulsory);

            View name_editText_layout = contact_view.findViewById(R.id.nameText_layout);
            final EditText name_editText = name_editText_layout.findViewById(R.id.name_editText);

            final TextView name_mandatory = name_editText_layout.findViewById(R.id.name_mandatory);
            contct_required_textview.put("name_compulsory", name_mandatory);

            final Button name_ok = name_editText_layout.findViewById(R.id.name_ok);

            // All five required markers of one contact question get the same id, question_id *
            // 1000, so createResponse reaches them through contact_required_textview_id rather
            // than by id.
            name_mandatory.setId((Integer.valueOf(question_id) * 1000));
            name_mandatory.setVisibility(View.INVISIBLE);

            name_editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.option_size));
            if (background_image_exist)
                name_editText.setBackgroundResource(R.drawable.circlepoint_textbox_transparent);
            else
                name_editText.setBackgroundResource(R.drawable.circlepoint_textbox);
            // IME_FLAG_NO_EXTRACT_UI keeps the keyboard from opening its full-screen editor, which
            // it would otherwise use in landscape.
            name_editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

            if (background_image_exist) {
                name_editText.setTextColor(Color.parseColor("#FFFFFF"));
                contact_name_text.setTextColor(Color.parseColor("#FFFFFF"));
                name_editText.setHintTextColor(Color.parseColor("#C0C0C0"));
            }

            InputMethodManager imm = (InputMethodManager) Question_Answer_Preview.this.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(name_editText.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);

            name_editText.setHint(q.getString("name"));

            // The first text change is ignored. When the screen is rebuilt, that change is the
            // setText below that restores the earlier entry, which must not toggle the marker.
            final boolean[] firsttimename = {true};
            name_editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    // Later changes hide the marker once there is non-blank text and show it again
                    // when a compulsory field is emptied.
                    if (!firsttimename[0]) {
                        if (s.toString().trim().length() != 0) {
                            name_mandatory.setVisibility(View.INVISIBLE);
                        } else if (s.toString().trim().length() == 0 && name_compulsory.equals("1")) {
                            name_mandatory.setVisibility(View.VISIBLE);
                        }
                    }
                    firsttimename[0] = false;
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // The OK button appears only while the text is not blank.
                    if (!editable.toString().trim().equals("")) {
                        name_ok.setVisibility(View.VISIBLE);
                    } else {
                        name_ok.setVisibility(View.INVISIBLE);
                    }
                }
            });

            // OK moves focus to the next field below. On the last field it hides the keyboard and
            // validates, which advances when the whole screen is answered. Exceptions here,
            // including a next view that is not a TextView, are ignored.
            name_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TextView next = (TextView) name_editText.focusSearch(View.FOCUS_DOWN);
                    try {
                        if (next != null) {
                            next.requestFocus();
                        } else {
                            Utility.hideKeyboard(Question_Answer_Preview.this);
                            try {
                                createResponse();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            });

            // A field from an earlier drawing of this question hands its text over, and the map
            // then points at the new field that createResponse will read.
            if (contact_name_Map.get(question_id) != null)
                name_editText.setText(contact_name_Map.get(question_id).getText());
            contact_name_Map.put(question_id, name_editText);

        } else {
            View name_editText_layout = contact_view.findViewById(R.id.nameText_layout);
            name_editText_layout.setVisibility(View.GONE);
        }

        /*Phone setting*/

        if (q.getString("phone") != null && !q.getString("phone").equals("null")) {
            // The phone field follows the name field's pattern for its marker, watcher and OK
            // button, and adds a country picker.
            available.put("phone", "1");
            TextView contact_phone_text = contact_view.findViewById(R.id.phone_text);
            contact_phone_text.setText(q.getString("phone"));

            final String phone_compulsory = q.getString("phone_compulsory");

            contact_required.put("phone_compulsory", phone_compulsory);

            View phone_editText_layout = contact_view.findViewById(R.id.phoneText_layout);
            final EditText phone_editText = phone_editText_layout.findViewById(R.id.phone_editText);
            final CountryCodePicker ccp = phone_editText_layout.findViewById(R.id.ccp);
            final TextView phone_mandatory = phone_editText_layout.findViewById(R.id.phone_mandatory);
            contct_required_textview.put("phone_compulsory", phone_mandatory);
            final Button phone_ok = phone_editText_layout.findViewById(R.id.phone_ok);

            phone_mandatory.setId((Integer.valueOf(question_id) * 1000));
            phone_mandatory.setVisibility(View.INVISIBLE);
            // The SIM's country ISO code, upper-cased, picks the default country in the picker.
            telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            String code = telephonyManager.getSimCountryIso().toUpperCase();
            ccp.setCountryForNameCode(code);
            // put returns the picker stored on an earlier drawing of this question, or null the
            // first time; that old picker supplies the country restored below.
            CountryCodePicker chosen_country = contact_country_Map.put(question_id, ccp);

            phone_editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.option_size));
            LinearLayout ll = phone_editText_layout.findViewById(R.id.phone_layout);
            if (background_image_exist) {
                phone_editText.setBackgroundResource(R.drawable.circlepoint_textbox_transparent);
                ll.setBackgroundResource(R.drawable.circlepoint_textbox_transparent);
            } else {
                ll.setBackgroundResource(R.drawable.circlepoint_textbox);
                phone_editText.setBackgroundResource(R.drawable.circlepoint_textbox);
            }
            phone_editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

            if (background_image_exist) {
                phone_editText.setTextColor(Color.parseColor("#FFFFFF"));
                contact_phone_text.setTextColor(Color.parseColor("#FFFFFF"));
                ccp.setTextColor(Color.parseColor("#FFFFFF"));
                phone_editText.setHintTextColor(Color.parseColor("#C0C0C0"));
            }

            InputMethodManager imm = (InputMethodManager) Question_Answer_Preview.this.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(phone_editText.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);

            phone_editText.setHint(q.getString("phone"));

            final boolean[] firsttimephone = {true};
            phone_editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    if (!firsttimephone[0]) {
                        if (s.toString().trim().length() != 0) {
                            phone_mandatory.setVisibility(View.INVISIBLE);
                        } else if (s.toString().trim().length() == 0 && phone_compulsory.equals("1")) {
                            phone_mandatory.setVisibility(View.VISIBLE);
                        }
                    }
                    firsttimephone[0] = false;
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    if (!editable.toString().trim().equals("")) {
                        phone_ok.setVisibility(View.VISIBLE);
                    } else {
                        phone_ok.setVisibility(View.INVISIBLE);
                    }
                }
            });

            phone_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TextView next = (TextView) phone_editText.focusSearch(View.FOCUS_DOWN);
                    try {
                        if (next != null) {
                            next.requestFocus();
                        } else {
                            Utility.hideKeyboard(Question_Answer_Preview.this);
                            try {
                                createResponse();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            });

            if (contact_phone_Map.get(question_id) != null) {
                phone_editText.setText(contact_phone_Map.get(question_id).getText());
                // The restored country comes from the earlier picker's calling code.
                ccp.setCountryForPhoneCode(chosen_country.getSelectedCountryCodeAsInt());
            }
            contact_country_Map.put(question_id, ccp);
            contact_phone_Map.put(question_id, phone_editText);

        } else {
            View phone_editText_layout = contact_view.findViewById(R.id.phoneText_layout);
            phone_editText_layout.setVisibility(View.GONE);
        }

        /*Phone setting end*/
/*Email setting*/

        if (q.getString("email") != null && !q.getString("email").equals("null")) {
            // The email field follows the name field's pattern; createResponse also checks that
            // its text is a valid address.
            available.put("email", "1");
            TextView contact_email_text = contact_view.findViewById(R.id.email_text);
            contact_email_text.setText(q.getString("email"));

            final String email_compulsory = q.getString("email_compulsory");

            contact_required.put("email_compulsory", email_compulsory);

            View email_editText_layout = contact_view.findViewById(R.id.emailText_layout);
            final EditText email_editText = email_editText_layout.findViewById(R.id.email_editText);

            final TextView email_mandatory = email_editText_layout.findViewById(R.id.email_mandatory);
            contct_required_textview.put("email_compulsory", email_mandatory);

            final Button email_ok = email_editText_layout.findViewById(R.id.email_ok);

            email_mandatory.setId((Integer.valueOf(question_id) * 1000));
            email_mandatory.setVisibility(View.INVISIBLE);

            email_editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.option_size));
            if (background_image_exist)
                email_editText.setBackgroundResource(R.drawable.circlepoint_textbox_transparent);
            else
                email_editText.setBackgroundResource(R.drawable.circlepoint_textbox);
            email_editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

            if (background_image_exist) {
                email_editText.setTextColor(Color.parseColor("#FFFFFF"));
                contact_email_text.setTextColor(Color.parseColor("#FFFFFF"));
                email_editText.setHintTextColor(Color.parseColor("#C0C0C0"));
            }

            InputMethodManager imm = (InputMethodManager) Question_Answer_Preview.this.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(email_editText.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);

            email_editText.setHint(q.getString("email"));

            final boolean[] firsttimeemail = {true};
            TextWatcher emailTxt;
            email_editText.addTextChangedListener(emailTxt = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    if (!firsttimeemail[0]) {
                        if (s.toString().trim().length() != 0) {
                            email_mandatory.setVisibility(View.INVISIBLE);
                        } else if (s.toString().trim().length() == 0 && email_compulsory.equals("1")) {
                            email_mandatory.setVisibility(View.VISIBLE);
                        }
                    }
                    firsttimeemail[0] = false;
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    if (!editable.toString().trim().equals("")) {
                        email_ok.setVisibility(View.VISIBLE);
                    } else {
                        email_ok.setVisibility(View.INVISIBLE);
                    }

                }
            });

            email_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TextView next = (TextView) email_editText.focusSearch(View.FOCUS_DOWN);
                    try {
                        if (next != null) {
                            next.requestFocus();
                        } else {
                            Utility.hideKeyboard(Question_Answer_Preview.this);
                            try {
                                createResponse();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            });

            if (contact_email_Map.get(question_id) != null)
                email_editText.setText(contact_email_Map.get(question_id).getText());
            contact_email_Map.put(question_id, email_editText);

        } else {
            View email_editText_layout = contact_view.findViewById(R.id.emailText_layout);
            email_editText_layout.setVisibility(View.GONE);
        }
        /* Email setting end */

        /* dob setting */

        if (q.getString("date_of_birth") != null && !q.getString("date_of_birth").equals("null")) {
            // Date of birth is chosen with a picker dialog rather than typed.
            available.put("date_of_birth", "1");
            TextView contact_dob_text = contact_view.findViewById(R.id.dob_text);
            contact_dob_text.setText(q.getString("date_of_birth"));

            // Each date field has its own calendar, which keeps the chosen date so the picker
            // reopens on it.
            final Calendar myCalendar = Calendar.getInstance();
            final JSONObject temp = new JSONObject();

            final String dob_compulsory = q.getString("date_of_birth_compulsory");

            contact_required.put("date_of_birth_compulsory", dob_compulsory);

            View dob_editText_layout = contact_view.findViewById(R.id.dobText_layout);
            final EditText dob_editText = dob_editText_layout.findViewById(R.id.dob_EditText);
            ImageView image_date = dob_editText_layout.findViewById(R.id.image_date);

            final TextView dob_mandatory = dob_editText_layout.findViewById(R.id.dob_mandatory);
            contct_required_textview.put("date_of_birth_compulsory", dob_mandatory);


            dob_mandatory.setId((Integer.valueOf(question_id) * 1000));
            dob_mandatory.setVisibility(View.INVISIBLE);

            // The field's id is the question id, so onDateSet stores the field in contact_dob_Map
            // under that same key.
            dob_editText.setId((Integer.valueOf(question_id)));
            dob_editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.option_size));
            if (background_image_exist)
                dob_editText.setBackgroundResource(R.drawable.circlepoint_textbox_transparent);
            else
                dob_editText.setBackgroundResource(R.drawable.circlepoint_textbox);
            if (background_image_exist) {
                dob_editText.setTextColor(Color.parseColor("#FFFFFF"));
                contact_dob_text.setTextColor(Color.parseColor("#FFFFFF"));
                image_date.setColorFilter(Color.parseColor("#FFFFFF"));
                dob_editText.setHintTextColor(Color.parseColor("#C0C0C0"));
            }

            dob_editText.setHint(q.getString("date_of_birth"));

            final boolean[] firsttimedob = {true};
            dob_editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (!firsttimedob[0]) {
                        if (s.toString().trim().length() != 0) {
                            dob_mandatory.setVisibility(View.INVISIBLE);
                        } else if (s.toString().trim().length() == 0 && dob_compulsory.equals("1")) {
                            dob_mandatory.setVisibility(View.VISIBLE);
                        }
                    }
                    firsttimedob[0] = false;
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });

            // On a rebuild the stored field's text, written as year-month-day, is split on '-'.
            // The middle part minus one becomes Calendar.MONTH because Calendar counts months from
            // 0, so a month part of 05 gives 4. Until a new date is picked, the map still points
            // at the old field, whose text createResponse reads.
            if (contact_dob_Map.get(question_id) != null) {
                String dobFormat = "yyyy-MM-dd";
                SimpleDateFormat sdf = new SimpleDateFormat(dobFormat, Locale.US);
                String temp_date = contact_dob_Map.get(question_id).getText().toString();
                String[] result = temp_date.split("-");
                myCalendar.set(Calendar.YEAR, Integer.valueOf(result[0]));
                myCalendar.set(Calendar.MONTH, Integer.valueOf(result[1]) - 1);
                myCalendar.set(Calendar.DAY_OF_MONTH, Integer.valueOf(result[2]));
                String dobDate = sdf.format(myCalendar.getTime());
                try {
                    temp.put("dateInput", dobDate);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dob_editText.setText(sdf.format(myCalendar.getTime()));
            }


            // Picking a date stores it in the calendar, hides the marker, adds the field to the
            // map, writes the text and, 400 ms later through a main-thread Handler, runs
            // createResponse, which advances when the screen is fully answered.
            final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker datePicker, int year, int monthOfYear,
                                      int dayOfMonth) {
                    myCalendar.set(Calendar.YEAR, year);
                    myCalendar.set(Calendar.MONTH, monthOfYear);
                    myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                    String dobFormat = "yyyy-MM-dd";
                    SimpleDateFormat sdf = new SimpleDateFormat(dobFormat, Locale.US);
                    String dobDate = sdf.format(myCalendar.getTime());
                    try {
                        temp.put("dateInput", dobDate);
                        dob_mandatory.setVisibility(View.INVISIBLE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The map is filled only here, so createResponse treats a missing entry as a
                    // date never picked.
                    contact_dob_Map.put(String.valueOf(dob_editText.getId()), dob_editText);
                    dob_editText.setText(sdf.format(myCalendar.getTime()));
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            try {
                                createResponse();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    };
                    Handler handler = new Handler();
                    handler.postDelayed(runnable, 400);
                }
            };

            // Opens a Holo light picker with a clear window background, starting on the calendar's
            // current date.
            dob_editText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DatePickerDialog dp = new DatePickerDialog(Question_Answer_Preview.this, android.R.style.Theme_Holo_Light_Dialog,
                            date,
                            myCalendar.get(Calendar.YEAR),
                            myCalendar.get(Calendar.MONTH),
                            myCalendar.get(Calendar.DAY_OF_MONTH));
                    dp.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                    dp.show();
                }
            });

        } else {
            View dob_editText_layout = contact_view.findViewById(R.id.dobText_layout);
            dob_editText_layout.setVisibility(View.GONE);
        }
        /* dob setting end */

        /* Anniversary setting start */

        if (q.getString("date_of_anniversary") != null && !q.getString("date_of_anniversary").equals("null")) {
            // The anniversary field repeats the date of birth setup with its own calendar, marker
            // and map.
            available.put("date_of_anniversary", "1");
            TextView contact_anniversary_text = contact_view.findViewById(R.id.anniversary_text);
            contact_anniversary_text.setText(q.getString("date_of_anniversary"));

            final Calendar myCalendar = Calendar.getInstance();
            final JSONObject temp = new JSONObject();

            final String anniversary_compulsory = q.getString("date_of_anniversary_compulsory");

            contact_required.put("date_of_anniversary_compulsory", anniversary_compulsory);


            View anniversary_editText_layout = contact_view.findViewById(R.id.anniversaryText_layout);
            final EditText anniversary_editText = anniversary_editText_layout.findViewById(R.id.anniversary_EditText);
            ImageView image_date1 = anniversary_editText_layout.findViewById(R.id.image_date1);

            final TextView anniversary_mandatory = anniversary_editText_layout.findViewById(R.id.anniversary_mandatory);
            contct_required_textview.put("date_of_anniversary_compulsory", anniversary_mandatory);


            anniversary_mandatory.setId((Integer.valueOf(question_id) * 1000));
            anniversary_mandatory.setVisibility(View.INVISIBLE);

            anniversary_editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.option_size));
            if (background_image_exist)
                anniversary_editText.setBackgroundResource(R.drawable.circlepoint_textbox_transparent);
            else
                anniversary_editText.setBackgroundResource(R.drawable.circlepoint_textbox);
            if (background_image_exist) {
                anniversary_editText.setTextColor(Color.parseColor("#FFFFFF"));
                contact_anniversary_text.setTextColor(Color.parseColor("#FFFFFF"));
                image_date1.setColorFilter(Color.parseColor("#FFFFFF"));
                anniversary_editText.setHintTextColor(Color.parseColor("#C0C0C0"));
            }

            anniversary_editText.setHint(q.getString("date_of_anniversary"));
            // As with the birth date, the field's id is the question id, which onDateSet uses as
            // the map key.
            anniversary_editText.setId((Integer.valueOf(question_id)));

            final boolean[] firsttimeanniversary = {true};
            anniversary_editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (!firsttimeanniversary[0]) {
                        if (s.toString().trim().length() != 0) {
                            anniversary_mandatory.setVisibility(View.INVISIBLE);
                        } else if (s.toString().trim().length() == 0 && anniversary_compulsory.equals("1")) {
                            anniversary_mandatory.setVisibility(View.VISIBLE);
                        }
                    }
                    firsttimeanniversary[0] = false;
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });

            // The same restore as the birth date: the stored year-month-day text is split and
            // loaded into the calendar.
            if (contact_anniversary_Map.get(question_id) != null) {
                String dateFormat = "yyyy-MM-dd";
                SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, Locale.US);
                String temp_date = contact_anniversary_Map.get(question_id).getText().toString();
                String[] result = temp_date.split("-");
                myCalendar.set(Calendar.YEAR, Integer.valueOf(result[0]));
                myCalendar.set(Calendar.MONTH, Integer.valueOf(result[1]) - 1);
                myCalendar.set(Calendar.DAY_OF_MONTH, Integer.valueOf(result[2]));
                String Date = sdf.format(myCalendar.getTime());
                try {
                    temp.put("dateInput", Date);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                anniversary_editText.setText(sdf.format(myCalendar.getTime()));
            }

            final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker datePicker, int year, int monthOfYear,
                                      int dayOfMonth) {

                    myCalendar.set(Calendar.YEAR, year);
                    myCalendar.set(Calendar.MONTH, monthOfYear);
                    myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                    String dateFormat = "yyyy-MM-dd";
                    SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, Locale.US);
                    String Date = sdf.format(myCalendar.getTime());
                    try {
                        temp.put("dateInput", Date);
                        anniversary_mandatory.setVisibility(View.INVISIBLE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    contact_anniversary_Map.put(String.valueOf(anniversary_editText.getId()), anniversary_editText);
                    anniversary_editText.setText(sdf.format(myCalendar.getTime()));
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            try {
                                createResponse();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    };
                    Handler handler = new Handler();
                    handler.postDelayed(runnable, 400);
                }
            };

            anniversary_editText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DatePickerDialog dp = new DatePickerDialog(Question_Answer_Preview.this, android.R.style.Theme_Holo_Light_Dialog,
                            date,
                            myCalendar.get(Calendar.YEAR),
                            myCalendar.get(Calendar.MONTH),
                            myCalendar.get(Calendar.DAY_OF_MONTH));
                    dp.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                    dp.show();
                }
            });

        } else {
            View anniversary_editText_layout = contact_view.findViewById(R.id.anniversaryText_layout);
            anniversary_editText_layout.setVisibility(View.GONE);
        }
        /* Anniversary setting end */
        contact_mandatory.put(question_id, contact_required);
        // These maps are replaced on every drawing, so they describe the fields of the contact
        // form now shown.
        contact_required_textview_id.put(question_id, contct_required_textview);
        contact_field_available.put(question_id, available);

        choiceView.addView(contact_view);
    }

    /**
     * Starts a question view holding qtext, clearing parentView first when the screen changed, and
     * points choiceView at the new view's container. The text uses the option_size dimension.
     */
    public void gen_question_text(String qtext) {
        if (!old_group_no.equals(group_no)) {
            parentView.removeAllViews();
        }
        parentScroll.setVisibility(View.VISIBLE);
        question_view = inflater.inflate(R.layout.textview_lay, null);
        final TextView questionTextview = (TextView) question_view.findViewById(R.id.questionTextview);
        if (background_image_exist)
            questionTextview.setTextColor(Color.parseColor("#FFFFFF"));
        questionTextview.setText(qtext);
        questionTextview.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.option_size));
        choiceView = (LinearLayout) question_view.findViewById(R.id.choiceView);
        parentView.addView(question_view);
    }

    /**
     * Hides the scrolling area and empties parentView.
     */
    public void gen_question_text_for_rank(String qtext) {
        if (!old_group_no.equals(group_no)) {
            parentView.removeAllViews();
        }
        parentScroll.setVisibility(View.GONE);
        parentView.removeAllViews();
        final TextView questionTextview = (TextView) inflater.inflate(R.layout.textview_lay, null).findViewById(R.id.questionTextview);
        if (background_image_exist)
            questionTextview.setTextColor(Color.parseColor("#FFFFFF"));
        questionTextview.setText(qtext);
        questionTextview.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.option_size));


    }

    /**
     * Builds a type 7 question with a date field, a time field or both, as use_date and use_time
     * say. Picked values go into DatePicker_Map and TimePicker_Map under the question id, which
     * createResponse reads. Each field has its own required marker, with id question_id * 1000 + 1
     * for the date and + 2 for the time, so question 42 uses 42001 and 42002.
     */
    private void gen_datetime(JSONObject q) throws JSONException, ParseException {
        View datettime_view = inflater.inflate(R.layout.datettime_lay, null);
        final Calendar myCalendar = Calendar.getInstance();
        final JSONObject temp = new JSONObject();
        use_date = q.getString("use_date");
        use_time = q.getString("use_time");
        RelativeLayout dateLayout = (RelativeLayout) datettime_view.findViewById(R.id.dateLayout);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        // Each field row is 65% of the screen width and 32 dp high; on a 1280-pixel-wide screen at
        // density 2 that is 832 by 64 pixels.
        RelativeLayout.LayoutParams LayoutPar = new RelativeLayout.LayoutParams(width * 65 / 100, ((int) (32 * scale + 0.5f)));
        if (use_date.equals("1")) {
            DatePicker datepicker = new DatePicker(this);

            // getString comes before the null check, so a missing key throws, while a JSON null is
            // skipped by isNull. A limit is kept as epoch milliseconds, with 0 standing for no
            // limit.
            String min_date = q.getString("min_date");
            long startDate = 0;
            if (!q.isNull("min_date")) {
                // Parsed in the default time zone, so the limit is midnight local time of that
                // day.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                Date mDate = format.parse(min_date);
                startDate = mDate.getTime();
                datepicker.setMinDate(startDate);
            }
            String max_date = q.getString("max_date");
            long endDate = 0;
            if (!q.isNull("max_date")) {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                Date mDate = format.parse(max_date);
                endDate = mDate.getTime();
                datepicker.setMaxDate(endDate);
            }
            dateLayout.setVisibility(View.VISIBLE);
            final TextView dateTextview = (TextView) datettime_view.findViewById(R.id.mandatorydate);
            // This is the marker createResponse shows or hides for the date part.
            dateTextview.setId((Integer.valueOf(question_id) * 1000 + 1));
            final EditText dateEditText = (EditText) datettime_view.findViewById(R.id.dateEditText);
            ImageView image_date = datettime_view.findViewById(R.id.image_date);

            // The field id is the question id, so onDateSet files the field in DatePicker_Map
            // under this question.
            dateEditText.setId(Integer.valueOf(question_id));
            final long min_date1 = startDate;
            final long max_date1 = endDate;
            // Unlike the contact dates, picking a date here only stores and shows it; it does not
            // run createResponse.
            final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker datePicker, int year, int monthOfYear,
                                      int dayOfMonth) {
                    myCalendar.set(Calendar.YEAR, year);
                    myCalendar.set(Calendar.MONTH, monthOfYear);
                    myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                    String dateFormat = "yyyy-MM-dd";
                    SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, Locale.US);
                    String Date = sdf.format(myCalendar.getTime());
                    try {
                        temp.put("dateInput", Date);
                        dateTextview.setVisibility(View.INVISIBLE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    DatePicker_Map.put(String.valueOf(dateEditText.getId()), dateEditText);
                    dateEditText.setText(sdf.format(myCalendar.getTime()));
                }
            };

            dateEditText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DatePickerDialog dp = new DatePickerDialog(Question_Answer_Preview.this, android.R.style.Theme_Holo_Light_Dialog,
                            date,
                            myCalendar.get(Calendar.YEAR),
                            myCalendar.get(Calendar.MONTH),
                            myCalendar.get(Calendar.DAY_OF_MONTH));
                    dp.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    // Limits are applied to each new dialog; 0 means none was set.
                    if (max_date1 != 0)
                        dp.getDatePicker().setMaxDate(max_date1);
                    if (min_date1 != 0)
                        dp.getDatePicker().setMinDate(min_date1);
                    dp.show();
                }
            });

            // Restores an earlier date by splitting its year-month-day text; Calendar counts
            // months from 0, hence the minus one.
            if (DatePicker_Map.get(question_id) != null) {
                String dateFormat = "yyyy-MM-dd";
                SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, Locale.US);
                String temp_date = DatePicker_Map.get(question_id).getText().toString();
                String[] result = temp_date.split("-");
                myCalendar.set(Calendar.YEAR, Integer.valueOf(result[0]));
                myCalendar.set(Calendar.MONTH, Integer.valueOf(result[1]) - 1);
                myCalendar.set(Calendar.DAY_OF_MONTH, Integer.valueOf(result[2]));
                String Date = sdf.format(myCalendar.getTime());
                try {
                    temp.put("dateInput", Date);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dateEditText.setText(sdf.format(myCalendar.getTime()));
            }
            if (background_image_exist)
                dateEditText.setBackgroundResource(R.drawable.circlepoint_textbox_transparent);
            else
                dateEditText.setBackgroundResource(R.drawable.circlepoint_textbox);
            if (background_image_exist) {
                dateEditText.setTextColor(Color.parseColor("#FFFFFF"));
                dateEditText.setHintTextColor(Color.parseColor("#FFFFFF"));
                image_date.setColorFilter(Color.parseColor("#FFFFFF"));
            }
            // The 65% width and 32 dp height are applied to the date row here and to the time row
            // below.
            dateLayout.setLayoutParams(LayoutPar);
        } else {
            dateLayout.setVisibility(View.GONE);
        }

        RelativeLayout timeLayout = (RelativeLayout) datettime_view.findViewById(R.id.timeLayout);
        if (use_time.equals("1")) {
            timeLayout.setVisibility(View.VISIBLE);
            final TextView timeTextview = (TextView) datettime_view.findViewById(R.id.mandatorytime);
            timeTextview.setId((Integer.valueOf(question_id) * 1000 + 2));
            final EditText timeEditText = (EditText) datettime_view.findViewById(R.id.timeEditText);
            ImageView image_time = datettime_view.findViewById(R.id.image_time);
            // The time field also takes the question id as its id; the two fields live in separate
            // maps, so the keys do not clash.
            timeEditText.setId(Integer.valueOf(question_id));
            // TimePickerDialog reports the hour from 0 to 23, which goes into HOUR_OF_DAY.
            final TimePickerDialog.OnTimeSetListener time = new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker timePicker, int hour, int min) {
                    myCalendar.set(Calendar.HOUR_OF_DAY, hour);
                    myCalendar.set(Calendar.MINUTE, min);

                    // A 24-hour clock; the seconds are always written as 00. For example, 14:05 is
                    // stored as "14:05:00".
                    String timeFormat = "HH:mm:00";
                    SimpleDateFormat sdf = new SimpleDateFormat(timeFormat, Locale.US);
                    String Time = sdf.format(myCalendar.getTime());

                    try {
                        temp.put("timeInput", Time);
                        timeTextview.setVisibility(View.INVISIBLE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    TimePicker_Map.put(String.valueOf(timeEditText.getId()), timeEditText);
                    timeEditText.setText(sdf.format(myCalendar.getTime()));

                }
            };
            timeEditText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog runs in 12-hour mode and starts from the calendar's HOUR and
                    // MINUTE values.
                    TimePickerDialog tp = new TimePickerDialog(Question_Answer_Preview.this, android.R.style.Theme_Holo_Light_Dialog,
                            time,
                            myCalendar.get(Calendar.HOUR),
                            myCalendar.get(Calendar.MINUTE),
                            false);
                    tp.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    tp.show();
                }
            });
            // Restores an earlier time: the hour and minute parts of the HH:mm:00 text go back
            // into the calendar.
            if (TimePicker_Map.get(question_id) != null) {
                String timeFormat = "HH:mm:00";
                SimpleDateFormat sdf = new SimpleDateFormat(timeFormat, Locale.US);
                String temp_time = TimePicker_Map.get(question_id).getText().toString();
                String[] result = temp_time.split(":");
                myCalendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(result[0]));
                myCalendar.set(Calendar.MINUTE, Integer.valueOf(result[1]));
                String Time = sdf.format(myCalendar.getTime());
                try {
                    temp.put("timeInput", Time);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                timeEditText.setText(sdf.format(myCalendar.getTime()));
            }
            if (background_image_exist)
                timeEditText.setBackgroundResource(R.drawable.circlepoint_textbox_transparent);
            else
                timeEditText.setBackgroundResource(R.drawable.circlepoint_textbox);
            if (background_image_exist) {
                timeEditText.setTextColor(Color.parseColor("#FFFFFF"));
                timeEditText.setHintTextColor(Color.parseColor("#FFFFFF"));
                image_time.setColorFilter(Color.parseColor("#FFFFFF"));
            }
            timeLayout.setLayoutParams(LayoutPar);
        } else {
            timeLayout.setVisibility(View.GONE);
        }

        // Seeds answer with whatever was restored, possibly an empty object; createResponse later
        // replaces it with one it builds itself.
        try {
            answer.put(question_id, temp);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        choiceView.addView(datettime_view);
        choiceView.setGravity(Gravity.CENTER_HORIZONTAL);

    }

    /**
     * Opens SignatureActivity with request code 16; onActivityResult loads the returned image URI
     * and passes it to SaveImage.
     */
    private void TakeSignature() {

        Intent intent = new Intent(getApplicationContext(), SignatureActivity.class);
        startActivityForResult(intent, 16);
    }

    /**
     * The system Back key does not step back through screens; it asks whether to leave, and
     * leaving opens ThankYouPagePreview with empty messages.
     */
    @Override
    public void onBackPressed() {

        final Dialog dialog = new Dialog(Question_Answer_Preview.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alert_dialog_simple);
        final TextView text1 = (TextView) dialog.findViewById(R.id.text1);
        text1.setText("Exit Feedback");
        final TextView text2 = (TextView) dialog.findViewById(R.id.text2);
        text2.setText("Cancel");
        dialog.setCancelable(false);
        // if button is text1 is clicked, close the custom dialog
        text1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(Question_Answer_Preview.this, ThankYouPagePreview.class);
                intent.putExtra("thankyoumessage", "");
                intent.putExtra("submit_reponse", "");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
        // if button is text2 close the custom dialog
        text2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setCancelable(true);
        dialog.show();

    }

    /**
     * Adds a tappable label that opens AudioRecorder with request code 17.
     */
    private void gen_audio_recording() {
        View textview_audio_recorder = inflater.inflate(R.layout.textview_audio_recorder, null);
        TextView audiorecorderview = (TextView) textview_audio_recorder.findViewById(R.id.audiorecorderview);
        if (background_image_exist)
            audiorecorderview.setTextColor(Color.parseColor("#FFFFFF"));
        choiceView.addView(textview_audio_recorder);
        audiorecorderview.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.option_size));

        audiorecorderview.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TakeAudioRecording();
            }
        });

    }

    private void TakeAudioRecording() {
        Intent intent = new Intent(getApplicationContext(), AudioRecorder.class);
        startActivityForResult(intent, 17);
    }

    /**
     * Adds a tappable label that opens VideoRecorder with request code 18.
     */
    private void gen_video_recording() {
        View textview_video_recorder = inflater.inflate(R.layout.textview_video_recorder, null);
        TextView videorecorderview = (TextView) textview_video_recorder.findViewById(R.id.videorecorderview);
        if (background_image_exist)
            videorecorderview.setTextColor(Color.parseColor("#FFFFFF"));
        choiceView.addView(textview_video_recorder);
        videorecorderview.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.option_size));
        videorecorderview.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TakeVideoRecording();
            }
        });
    }

    private void TakeVideoRecording() {
        Intent intent = new Intent(getApplicationContext(), VideoRecorder.class);
        startActivityForResult(intent, 18);
    }

    /**
     * Builds a type 8 question: a label that opens the camera-or-gallery chooser and an image view
     * that shows the result. The image view's id is question_id * 100 and the marker's is
     * question_id * 1000, so for question 42 they are 4200 and 42000; SaveImage finds the image
     * view by that id in parentView.
     */
    private void gen_image(JSONObject q) {
        // Kept now because question_id is overwritten as later questions are drawn or validated;
        // the click handler restores it so SaveImage files the picture under this question.
        final String question_id_temp = question_id;
        RelativeLayout textview_image = (RelativeLayout) inflater.inflate(R.layout.textview_image, null);
        final TextView image_mandatory = (TextView) textview_image.findViewById(R.id.mandatory);

        image_mandatory.setId((Integer.valueOf(question_id) * 1000));

        final ImageView image_view_c = (ImageView) textview_image.findViewById(R.id.image_view_container);
        image_view_c.setId(Integer.valueOf(question_id) * 100);
        final TextView questionTextview = (TextView) textview_image.findViewById(R.id.questionTextview);
        if (background_image_exist)
            questionTextview.setTextColor(Color.parseColor("#FFFFFF"));
        questionTextview.setText("Pick Image");
        questionTextview.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.option_size));
        // An image picked on an earlier drawing of this question is shown again.
        if (FileType_Map.get(question_id) != null) {
            bitmap = FileType_Map.get(question_id);
            fileBase64 = encodeTobase64(bitmap);
            ImageLinearLayout = new LinearLayout(this);
            ImageLinearLayout.setGravity(Gravity.CENTER);
            ImageView imageView = new ImageView(this);
            imageView.setId(Integer.parseInt(question_id));
            imageView.setImageBitmap(bitmap);
            ImageLinearLayout.removeAllViews();
            ImageLinearLayout.addView(imageView);
            image_view_c.setImageBitmap(bitmap);
        }
        choiceView.addView(textview_image);
        questionTextview.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                question_id = question_id_temp;
                chooseImageSource();
            }
        });

    }

    /**
     * Request code 1 comes from the camera choice and 2 from the gallery choice in
     * chooseImageSource.
     * Granting the permission continues the same action. Only the first result is checked,
     * although several permissions were requested.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {

            case 1: {

                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    uriSavedImage = Uri.fromFile(new File(Environment.getExternalStorageDirectory() + File.separator + Constant.welbelix_dir + File.separator + "img_f.png"));
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uriSavedImage);
                    startActivityForResult(cameraIntent, 12);
                    // permission was granted
                } else {
                    Toast.makeText(this, "Please give camera permissions.", Toast.LENGTH_LONG).show();
                    // permission denied
                }
                return;
            }
            case 2: {

                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
//Opening dialog for picking image
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(Intent.createChooser(intent, "Select Picture"), 15);

                } else {
                    Toast.makeText(this, "Please give storage permission.", Toast.LENGTH_LONG).show();
                    // permission denied
                }
                return;
            }

        }
    }

    /**
     * True when write access to external storage is granted.
     */
    private boolean checkIfAlreadyhavePermission() {
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * True when camera access is granted.
     */
    private boolean checkCameraPermission() {
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    public void chooseImageSource() {

        final CharSequence[] items = {"From Camera", "From Gallery", "Cancel"};
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setTitle("Select Image Type");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:


                        // The camera path needs camera access plus both storage permissions, since
                        // the picture is written to and read from external storage.
                        if (!hasPermissions(Question_Answer_Preview.this, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            ActivityCompat.requestPermissions(Question_Answer_Preview.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                                    1);
                        } else {
                            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            uriSavedImage = Uri.fromFile(new File(Environment.getExternalStorageDirectory() + File.separator + Constant.welbelix_dir + File.separator + "img_f.png"));
                            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uriSavedImage);
                            startActivityForResult(cameraIntent, 12);

                        }
                        break;
                    case 1:

                        if (!hasPermissions(Question_Answer_Preview.this, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            ActivityCompat.requestPermissions(Question_Answer_Preview.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                                    2);
                        } else {
                            //Opening dialog for picking image

                            Intent intent = new Intent();
                            intent.setType("image/*");
                            intent.setAction(Intent.ACTION_GET_CONTENT);
                            startActivityForResult(Intent.createChooser(intent, "Select Picture"), 15);
                        }

                        break;

                }

            }
        });

        builder.create().show();

    }


    /**
     * Returns false at the first permission not granted. A null context, a null array or an empty
     * list all count as having every permission.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Results with any other code, or that are not RESULT_OK, are ignored. Code 12 is the camera,
     * which wrote its picture to the file, so only code is set before SaveImage. Codes 15 and 16
     * first load a bitmap from the returned content URI, and any failure there is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 12 && resultCode == RESULT_OK) {
            code = 12;
            SaveImage();

        }

        if (requestCode == 15 && resultCode == RESULT_OK && data != null && data.getData() != null) {
            try {
                code = 15;
                Uri imageUri = data.getData();
                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);

                SaveImage();

            } catch (Exception e) {

            }
        }
        if (requestCode == 16 && resultCode == RESULT_OK && data != null && data.getData() != null) {
            try {
                code = 16;
                Uri imageUri = data.getData();
                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
                SaveImage();

            } catch (Exception e) {

            }
        }
    }


    /**
     * Scales bitmap to fit within 600 pixels, writes it as PNG to img_f.png, stores it in
     * FileType_Map under question_id and shows it in the image view with id question_id * 100.
     * question_id must be the image question's id, which the gen_image click sets. For the camera,
     * code 12, the bitmap is first read back from that file. Any exception is printed and the
     * remaining steps are skipped.
     */
    public void SaveImage() {

        String filePath = Environment.getExternalStorageDirectory().toString() + "/" + Constant.welbelix_dir + "/img_f.png";
        if (code == 12) {
            bitmap = BitmapFactory.decodeFile(filePath);
        }
        bitmap = scaleDown(bitmap, 600, true);
        try {
            File file = new File(filePath);
            // The old file is deleted before the stream opens, after the camera picture has
            // already been decoded from it.
            if (file.exists()) {
                file.delete();
            }

            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            ImageView imageView = new ImageView(this);
            imageView.setId(Integer.parseInt(question_id));
            fileBase64 = encodeTobase64(bitmap);
            FileType_Map.put(question_id, bitmap);
            // img_path is the directory name followed by the Base64 text of the PNG.
            img_path = Constant.welbelix_dir + convert(bitmap);
            bitmap.compress(Bitmap.CompressFormat.PNG, 10, out);
            imageView.setImageBitmap(bitmap);
            ImageView image_view_c = (ImageView) parentView.findViewById(Integer.valueOf(question_id) * 100);
            image_view_c.setImageBitmap(bitmap);
            out.flush();
            out.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Note that the height argument comes before the width. For a 400 × 200 source into 100 × 100,
     * xScale is 0.25 and yScale 0.5, so scale is 0.5; the scaled 200 × 100 image gets left = -50
     * and top = 0, which trims 50 pixels from each side.
     */
    public Bitmap scaleCenterCrop(Bitmap source, int newHeight, int newWidth) {
        int sourceWidth = source.getWidth();
        int sourceHeight = source.getHeight();

        // Compute the scaling factors to fit the new height and width, respectively.
        // To cover the final image, the final scaling will be the bigger
        // of these two.
        float xScale = (float) newWidth / sourceWidth;
        float yScale = (float) newHeight / sourceHeight;
        float scale = Math.max(xScale, yScale);

        // Now get the size of the source bitmap when scaled
        float scaledWidth = scale * sourceWidth;
        float scaledHeight = scale * sourceHeight;

        // Let's find out the upper left coordinates if the scaled bitmap
        // should be centered in the new size give by the parameters
        float left = (newWidth - scaledWidth) / 2;
        float top = (newHeight - scaledHeight) / 2;

        // The target rectangle for the new, scaled version of the source bitmap will now
        // be
        RectF targetRect = new RectF(left, top, left + scaledWidth, top + scaledHeight);

        // Finally, we create a new bitmap of the specified size and draw our new,
        // scaled bitmap onto it.
        Bitmap dest = Bitmap.createBitmap(newWidth, newHeight, source.getConfig());
        Canvas canvas = new Canvas(dest);
        canvas.drawBitmap(source, null, targetRect, null);

        return dest;
    }


    /**
     * Scales so the longer side becomes maxImageSize while keeping the aspect ratio; smaller
     * images are enlarged as well. 1200 × 800 with 600 gives ratio min(0.5, 0.75) = 0.5 and 600 ×
     * 400; 300 × 200 gives ratio 2 and also 600 × 400. filter turns on smoothing while scaling.
     */
    public static Bitmap scaleDown(Bitmap realImage, float maxImageSize,
                                   boolean filter) {
        float ratio = Math.min(maxImageSize / realImage.getWidth(),
                maxImageSize / realImage.getHeight());
        int width = Math.round(ratio * realImage.getWidth());
        int height = Math.round(ratio * realImage.getHeight());

        Bitmap newBitmap = Bitmap.createScaledBitmap(realImage, width,
                height, filter);
        return newBitmap;
    }

    /**
     * Compresses to PNG in memory, where the quality value has no effect, then encodes with the
     * Base64 DEFAULT flag, which breaks the text into lines.
     */
    public static String convert(Bitmap bitmap) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        return Base64.encodeToString(outputStream.toByteArray(), Base64.DEFAULT);
    }


    /**
     * Same encoding as convert; createResponse sends this text, inside a one-element array, as a
     * type 8 answer.
     */
    public static String encodeTobase64(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] b = baos.toByteArray();
        String imageEncoded = Base64.encodeToString(b, Base64.DEFAULT);
        return imageEncoded;
    }


    /**
     * Builds a type 1 answer field from the text rules next_move just loaded. isTextbox "0" shows
     * the single-line editText; any other value shows editTextArea and moves the marker below it
     * and the OK button to its right. The field replaces any earlier one in EditText_Map after
     * copying its text, and createResponse reads it there.
     */
    public void gen_textbox() throws JSONException {
        // Copied into a local because the shared required field changes before the watcher below
        // runs.
        String required_textbox = required;
        int deviceHeight = getWindowManager().getDefaultDisplay().getHeight();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        View textview_edittext = inflater.inflate(R.layout.layout_edittext, null);
        final TextView editText_mandatory = (TextView) textview_edittext.findViewById(R.id.mandatory);
        final Button ok = (Button) textview_edittext.findViewById(R.id.ok);
        EditText editTextView;
        EditText hiddenEditText;
        if (isTextbox.equals("0")) {
            editTextView = (EditText) textview_edittext.findViewById(R.id.editText);
            hiddenEditText = (EditText) textview_edittext.findViewById(R.id.editTextArea);
        } else {
            editTextView = (EditText) textview_edittext.findViewById(R.id.editTextArea);

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.BELOW, R.id.editTextArea);
            layoutParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.editTextArea);
            editText_mandatory.setLayoutParams(layoutParams);

            hiddenEditText = (EditText) textview_edittext.findViewById(R.id.editText);
            RelativeLayout.LayoutParams layoutParams_ok_btn = new RelativeLayout.LayoutParams(ok.getLayoutParams());
            layoutParams_ok_btn.addRule(RelativeLayout.ALIGN_TOP, R.id.editTextArea);
            layoutParams_ok_btn.addRule(RelativeLayout.RIGHT_OF, R.id.editTextArea);
            // A 5 dp left margin, which is 10 pixels at density 2.
            layoutParams_ok_btn.setMargins((int) (5 * scale + 0.5f), 0, 0, 0);
            ok.setLayoutParams(layoutParams_ok_btn);
        }
        editTextView.setVisibility(View.VISIBLE);
        hiddenEditText.setVisibility(View.GONE);
        // The marker id question_id * 1000 is how createResponse finds it.
        editText_mandatory.setId((Integer.valueOf(question_id) * 1000));
        editText_mandatory.setVisibility(View.INVISIBLE);
        editTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen._18dp));
        if (isTextbox.equals("0")) {
            if (background_image_exist)
                editTextView.setBackgroundResource(R.drawable.circlepoint_textbox_transparent);
            else
                editTextView.setBackgroundResource(R.drawable.circlepoint_textbox);
        } else {
            if (background_image_exist)
                editTextView.setBackgroundResource(R.drawable.circlepoint_transparent);
            else
                editTextView.setBackgroundResource(R.drawable.circlepoint);
        }
        editTextView.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

        if (background_image_exist) {
            editTextView.setTextColor(Color.parseColor("#FFFFFF"));
            editTextView.setHintTextColor(Color.parseColor("#C0C0C0"));
        }

        InputMethodManager imm = (InputMethodManager) Question_Answer_Preview.this.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editTextView.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);

        editTextView.setHint(getString(R.string.your_answer_here));

        final EditText finalEditTextView = editTextView;
        final boolean[] firsttime = {true};
        TextWatcher textw;
        editTextView.addTextChangedListener(textw = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The first change is skipped, which covers the setText that restores an earlier
                // answer. Unlike the contact fields, length is not trimmed here, so spaces alone
                // hide the marker.
                if (!firsttime[0]) {

                    if (s.length() != 0) {
                        editText_mandatory.setVisibility(View.INVISIBLE);
                    } else if (s.length() == 0 && required_textbox.equals("1")) {
                        editText_mandatory.setVisibility(View.VISIBLE);
                    }
                }
                firsttime[0] = false;
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!editable.toString().equals("")) {
                    ok.setVisibility(View.VISIBLE);
                } else {
                    ok.setVisibility(View.INVISIBLE);
                }
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK moves focus down to the next field, or validates when there is none;
                // validation advances only when the whole screen is answered.
                TextView next = (TextView) finalEditTextView.focusSearch(View.FOCUS_DOWN);
                if (next != null) {
                    next.requestFocus();
                } else {
                    try {
                        createResponse();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // setFilters replaces the filters, so AllCaps below is added to the length limit set before it.
        if (Integer.parseInt(response_characters_limit) > 0) {
            InputFilter[] FilterArray = new InputFilter[1];
            FilterArray[0] = new InputFilter.LengthFilter(Integer.valueOf(response_characters_limit));
            editTextView.setFilters(FilterArray);
        }
        // With only capitals allowed, AllCaps turns typed lowercase into capitals, so the
        // lowercase check in createResponse does not reject it.
        if (response_small_letters_allowed.equals("0") && response_capital_letters_allowed.equals("1")) {
            InputFilter[] FilterArray = Arrays.copyOf(editTextView.getFilters(), editTextView.getFilters().length + 1);
            FilterArray[FilterArray.length - 1] = new InputFilter.AllCaps();
            editTextView.setFilters(FilterArray);
            editTextView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        }
        // Digits allowed with no letters of either case switches to a numeric keyboard.
        if (response_numbers_allowed.equals("1") && response_small_letters_allowed.equals("0") && response_capital_letters_allowed.equals("0")) {
            editTextView.setInputType(InputType.TYPE_CLASS_NUMBER);
        }

        // Restores text typed on an earlier drawing of this question; the new field then takes its
        // place in the map.
        if (EditText_Map.get(question_id) != null) {
            editTextView.setText(EditText_Map.get(question_id).getText());
        }
        choiceView.addView(textview_edittext);
        EditText_Map.put(question_id, editTextView);
    }

    /**
     * Builds a standard RadioGroup 80% of the screen wide, with one RadioButton per option whose
     * view id is the option id. A group stored for this question passes its checked id over, so a
     * rebuilt screen keeps the choice; when nothing was checked, findViewById finds no button and
     * nothing is set. On a change the group is stored again under its own view id.
     */
    public void gen_radio(JSONArray options) throws JSONException {
        int deviceHeight = getWindowManager().getDefaultDisplay().getHeight();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        LinearLayout.LayoutParams LayoutPar = new LinearLayout.LayoutParams(width * 80 / 100, LinearLayout.LayoutParams.WRAP_CONTENT);
        View radiogroup_lay = inflater.inflate(R.layout.radiogroup_lay, null);
        radiogroup_lay.setLayoutParams(LayoutPar);
        RadioGroup radioGroup = (RadioGroup) radiogroup_lay.findViewById(R.id.radiogroup);
        for (int j = 0; j < options.length(); j++) {
            View radiobutton_lay = inflater.inflate(R.layout.radiobutton_lay, null);
            JSONObject optionsobj = options.getJSONObject(j);
            RadioButton radioButton = (RadioButton) radiobutton_lay.findViewById(R.id.radiobutton1);
            radioButton.setId(Integer.valueOf(optionsobj.getString("id")));
            radioButton.setText(optionsobj.getString("choice"));
            radioButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            radioGroup.addView(radiobutton_lay);
        }

        if (RadioGroup_Map.get(question_id) != null) {
            RadioButton rbutton = (RadioButton) radioGroup.findViewById(RadioGroup_Map.get(question_id).getCheckedRadioButtonId());
            if (rbutton != null)
                rbutton.setChecked(true);
        }
        choiceView.setGravity(Gravity.CENTER);
        choiceView.addView(radiogroup_lay);
        RadioGroup_Map.put(question_id, radioGroup);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                RadioGroup_Map.put(String.valueOf(radioGroup.getId()), radioGroup);
            }
        });

    }

    /**
     * Builds a type 2 question as rows of two image checkboxes, 80% of the screen wide. checked
     * holds each option's id when ticked and "0" otherwise, and each tap rebuilds checkedarrayList
     * from it in option order and stores it in Checkedanswerid_Map. With options 11, 12 and 13,
     * ticking 13 and then 11 gives checked {"11", "0", "13"} and the list [11, 13]. Ticks do not
     * run createResponse.
     */
    public void gen_check_custom(JSONArray options) throws JSONException {
        int deviceHeight = getWindowManager().getDefaultDisplay().getHeight();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        LinearLayout.LayoutParams LayoutPar = new LinearLayout.LayoutParams(width * 80 / 100, LinearLayout.LayoutParams.WRAP_CONTENT);
        View checkgroup_lay = inflater.inflate(R.layout.checkgroup_custom_layout, null);

        TextView mandatorytext = checkgroup_lay.findViewById(R.id.mandatory);

        mandatorytext.setId((Integer.valueOf(question_id) * 1000));
        final LinearLayout rootgroup_root = (LinearLayout) checkgroup_lay.findViewById(R.id.rootgroup_root);
        checkgroup_lay.setLayoutParams(LayoutPar);
        ArrayList<ImageView> checkboxContainer = new ArrayList<>();
        final String question_id_temp = question_id;
        final Boolean[] checkedList = new Boolean[options.length()];
        final ArrayList<String> checkedarrayList = new ArrayList<>();
        final String[] checked = new String[options.length()];
        // Ids ticked on an earlier drawing; matching options start ticked.
        List<String> temp = Checkedanswerid_Map.get(question_id);

        for (int j = 0; j < options.length(); j += 2) {
            checked[j] = "0";
            checkedList[j] = false;
            View checkbutton_lay = inflater.inflate(R.layout.checkbutton_custom_lay, null);
            JSONObject optionsobj = options.getJSONObject(j);
            final ImageView checkbox_image1 = checkbutton_lay.findViewById(R.id.image1);
            // The image's view id is the option id, which a tap stores as the ticked value.
            checkbox_image1.setId(Integer.valueOf(optionsobj.getString("id")));
            TextView textview1 = checkbutton_lay.findViewById(R.id.textview1);
            if (background_image_exist) {
                textview1.setTextColor(Color.parseColor("#FFFFFF"));
                checkbox_image1.setColorFilter(Color.WHITE);
            }
            textview1.setText(optionsobj.getString("choice"));
            textview1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.option_size));
            LinearLayout layout1 = checkbutton_lay.findViewById(R.id.layout1);
            final LinearLayout layout2 = checkbutton_lay.findViewById(R.id.layout2);
            // A restored tick sets both arrays, so the list rebuilt by a later tap keeps it.
            if (temp != null && temp.contains(optionsobj.getString("id"))) {
                checkbox_image1.setImageResource(R.drawable.checkbox_c);
                checked[j] = optionsobj.getString("id");
                checkedList[j] = true;
            }
            checkboxContainer.add(checkbox_image1);
            final int finalI = j;
            if (j + 1 < options.length()) {
                checked[finalI + 1] = "0";
                checkedList[finalI + 1] = false;
                JSONObject optionsobj1 = options.getJSONObject(j + 1);
                final ImageView checkbox_image2 = checkbutton_lay.findViewById(R.id.image2);
                checkbox_image2.setId(Integer.valueOf(optionsobj1.getString("id")));
                TextView textview2 = checkbutton_lay.findViewById(R.id.textview2);
                if (background_image_exist) {
                    textview2.setTextColor(Color.parseColor("#FFFFFF"));
                    checkbox_image2.setColorFilter(Color.WHITE);
                }
                textview2.setText(optionsobj1.getString("choice"));
                textview2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.option_size));
                if (temp != null && temp.contains(optionsobj1.getString("id"))) {
                    checkbox_image2.setImageResource(R.drawable.checkbox_c);
                    checked[finalI + 1] = optionsobj1.getString("id");
                    checkedList[finalI + 1] = true;
                }
                checkboxContainer.add(checkbox_image2);
                layout2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (checkedList[finalI + 1]) {
                            checkbox_image2.setImageResource(R.drawable.checkbox_u);
                            checkedList[finalI + 1] = false;
                            checked[finalI + 1] = "0";
                        } else {
                            checkbox_image2.setImageResource(R.drawable.checkbox_c);
                            checkedList[finalI + 1] = true;
                            checked[finalI + 1] = String.valueOf(checkbox_image2.getId());
                        }
                        // checkedarrayList is one list shared by the taps of every row, and the
                        // map entry holds that same list.
                        checkedarrayList.clear();
                        for (int k = 0; k < checked.length; k++) {
                            if (!checked[k].equals("0")) {
                                checkedarrayList.add(checked[k]);
                            }
                        }
                        Checkedanswerid_Map.put(question_id_temp, checkedarrayList);
                    }
                });
            } else {
                // With an odd number of options the last row's second half is hidden.
                layout2.setVisibility(View.INVISIBLE);
            }
            layout1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkedList[finalI]) {
                        checkbox_image1.setImageResource(R.drawable.checkbox_u);
                        checkedList[finalI] = false;
                        checked[finalI] = "0";
                    } else {
                        checkbox_image1.setImageResource(R.drawable.checkbox_c);
                        checkedList[finalI] = true;
                        checked[finalI] = String.valueOf(checkbox_image1.getId());
                    }
                    checkedarrayList.clear();
                    for (int k = 0; k < checked.length; k++) {
                        if (!checked[k].equals("0")) {
                            checkedarrayList.add(checked[k]);
                        }
                    }
                    Checkedanswerid_Map.put(question_id_temp, checkedarrayList);
                }
            });

            rootgroup_root.addView(checkbutton_lay);
        }
        choiceView.addView(checkgroup_lay);
        choiceView.setGravity(Gravity.CENTER);

    }

    /**
     * Builds a type 3 question as rows of two image radio buttons. The two lists get one entry per
     * option in option order, so a tap can reset all of them by index before marking its own
     * option, storing its id in RadioGroupNumber_Map and running createResponse 400 ms later. An
     * id stored on an earlier drawing marks the matching option as the rows are built.
     */
    public void gen_radio_custom_1(JSONArray options) throws JSONException {
        int deviceHeight = getWindowManager().getDefaultDisplay().getHeight();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        LinearLayout.LayoutParams LayoutPar = new LinearLayout.LayoutParams(width * 80 / 100, LinearLayout.LayoutParams.WRAP_CONTENT);
        View radiogroup_lay = inflater.inflate(R.layout.radiogroup_custom_layout, null);
        LinearLayout rootgroup_root = (LinearLayout) radiogroup_lay.findViewById(R.id.rootgroup_root);
        TextView mandatory = (TextView) radiogroup_lay.findViewById(R.id.mandatory);

        mandatory.setId((Integer.valueOf(question_id) * 1000));
        radiogroup_lay.setLayoutParams(LayoutPar);
        final ArrayList<ImageView> radioButtonImageSetList = new ArrayList<>();
        final ArrayList<LinearLayout> radioButtonBackgroundColorLayoutList = new ArrayList<>();
        final String question_id_temp = question_id;
        for (int j = 0; j < options.length(); j += 2) {
            View radiobutton_lay = inflater.inflate(R.layout.radiobutton_custom_1_lay, null);
            JSONObject optionsobj = options.getJSONObject(j);
            final ImageView radio_button_image_1 = (ImageView) radiobutton_lay.findViewById(R.id.image1);
            // The image's id is the option id, which the click stores as the answer.
            radio_button_image_1.setId(Integer.valueOf(optionsobj.getString("id")));
            TextView textview1 = (TextView) radiobutton_lay.findViewById(R.id.textview1);
            if (background_image_exist)
                textview1.setTextColor(Color.parseColor("#FFFFFF"));
            textview1.setText(optionsobj.getString("choice"));
            textview1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.option_size));
            final LinearLayout layout1 = (LinearLayout) radiobutton_lay.findViewById(R.id.layout1);
            final LinearLayout layout2 = (LinearLayout) radiobutton_lay.findViewById(R.id.layout2);
            // Compared with equals on Integer objects, so the stored id and the option id match by
            // value.
            if (RadioGroupNumber_Map.get(question_id_temp) != null && RadioGroupNumber_Map.get(question_id_temp).equals(Integer.valueOf(optionsobj.getString("id")))) {
                radio_button_image_1.setImageResource(R.drawable.radio_c);
                layout1.setBackgroundColor(getResources().getColor(R.color.radioButtonCheck));
            }
            radioButtonImageSetList.add(radio_button_image_1);
            radioButtonBackgroundColorLayoutList.add(layout1);
            final int j_temp = j;
            if (j + 1 < options.length()) {
                JSONObject optionsobj1 = options.getJSONObject(j + 1);
                final ImageView radio_button_image_2 = (ImageView) radiobutton_lay.findViewById(R.id.image2);
                radio_button_image_2.setId(Integer.valueOf(optionsobj1.getString("id")));
                TextView textview2 = (TextView) radiobutton_lay.findViewById(R.id.textview2);
                if (background_image_exist)
                    textview2.setTextColor(Color.parseColor("#FFFFFF"));
                textview2.setText(optionsobj1.getString("choice"));
                textview2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.option_size));
                if (RadioGroupNumber_Map.get(question_id_temp) != null && RadioGroupNumber_Map.get(question_id_temp).equals(Integer.valueOf(optionsobj1.getString("id")))) {
                    radio_button_image_2.setImageResource(R.drawable.radio_c);
                    layout2.setBackgroundColor(getResources().getColor(R.color.radioButtonCheck));
                }
                radioButtonImageSetList.add(radio_button_image_2);
                radioButtonBackgroundColorLayoutList.add(layout2);
                layout2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        for (int k = 0; k < options.length(); k++) {
                            radioButtonImageSetList.get(k).setImageResource(R.drawable.radio_u);
                            radioButtonBackgroundColorLayoutList.get(k).setBackgroundColor(getResources().getColor(R.color.radioButtonUncheck));
                        }
                        radio_button_image_2.setImageResource(R.drawable.radio_c);
                        layout2.setBackgroundColor(getResources().getColor(R.color.radioButtonCheck));
                        RadioGroupNumber_Map.put(question_id_temp, radio_button_image_2.getId());
                        // The delay runs createResponse after this click returns; as Next was not
                        // pressed, it advances only when every question on the screen is answered.
                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    createResponse();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        };
                        Handler handler = new Handler();
                        handler.postDelayed(runnable, 400);
                    }
                });
            } else {
                // With an odd number of options the last row's second half is hidden.
                layout2.setVisibility(View.INVISIBLE);
            }
            layout1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int k = 0; k < options.length(); k++) {
                        radioButtonImageSetList.get(k).setImageResource(R.drawable.radio_u);
                        radioButtonBackgroundColorLayoutList.get(k).setBackgroundColor(getResources().getColor(R.color.radioButtonUncheck));

                    }
                    radio_button_image_1.setImageResource(R.drawable.radio_c);
                    layout1.setBackgroundColor(getResources().getColor(R.color.radioButtonCheck));
                    RadioGroupNumber_Map.put(question_id_temp, radio_button_image_1.getId());
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            try {
                                createResponse();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    };
                    Handler handler = new Handler();
                    handler.postDelayed(runnable, 400);
                }
            });

            rootgroup_root.addView(radiobutton_lay);
        }
        choiceView.setGravity(Gravity.CENTER);
        choiceView.addView(radiogroup_lay);

    }

    /**
     * Builds a ColorRatingBar with one star per step of the scale value and whole-star steps. A
     * clubbed child uses the clubbed layout with its own question text. For the smiley shape, the
     * layered face drawable is applied on API 21 and above. A bar stored for this question passes
     * its rating over, and the new bar then replaces it in Ratingbar_Map.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void gen_rating(JSONObject q) throws JSONException {
        JSONObject options = q.getJSONObject("question");
        View rating_lay = inflater.inflate(R.layout.rating_lay, null);
        if (!q.getString("clubbing_parent_qqid").equals("0")) {
            rating_lay = inflater.inflate(R.layout.clubbed_rating_lay, null);
            TextView clubbed_question_text = rating_lay.findViewById(R.id.clubbed_question_text);
            if (background_image_exist)
                clubbed_question_text.setTextColor(Color.parseColor("#FFFFFF"));
            clubbed_question_text.setText(q.getString("question_text"));
            clubbed_question_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.option_size));

        }

        ratingBar = (ColorRatingBar) rating_lay.findViewById(R.id.ratingBar);
        ratingBar.setNumStars(Integer.parseInt(options.getString("scale")));
        ratingBar.setStepSize(1);
        if (options.getString("shape").equals("smiley")) {
            LayerDrawable stars = (LayerDrawable) getResources().getDrawable(R.drawable.custom_ratingbar_selector_smiley);
            stars.setDrawableByLayerId(android.R.id.background, getDrawable(R.drawable.happiness));
            stars.setDrawableByLayerId(android.R.id.secondaryProgress, getDrawable(R.drawable.happiness));
            stars.setDrawableByLayerId(android.R.id.progress, getDrawable(R.drawable.smiling));
            Drawable progress = getResources().getDrawable(R.drawable.custom_ratingbar_selector_smiley);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ratingBar.setProgressDrawableTiled(stars);
            }
        }

        if (Ratingbar_Map.get(question_id) != null) {
            RatingBar score_rating = Ratingbar_Map.get(question_id);
            ratingBar.setRating(score_rating.getRating());
        }

        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {

            }
        });
        Ratingbar_Map.put(question_id, ratingBar);
        choiceView.addView(rating_lay);
    }

    /**
     * Builds a type 5 rating as a row of scale tappable items: numbered boxes when isNps is "1",
     * coloured faces when shape is "1" with 3 or 5 items, and stars otherwise. A tap stores its
     * position counted from 1 in Customer_RatingNumber_Map, restyles the row and runs
     * createResponse 400 ms later. A clubbed child uses a narrower layout with its own question
     * text, smaller images and labels above the items.
     */
    public void gen_rating_custom(JSONObject q) throws JSONException {
        final ArrayList<ImageView> customRatingImageList = new ArrayList<>();
        final ArrayList<TextView> customRatingbackgroundTextView = new ArrayList<>();

        JSONObject options = q.getJSONObject("question");
        View rating_lay = inflater.inflate(R.layout.custom_rating_lay, null);
        // A non-zero clubbing_parent_qqid marks a child drawn under its parent; its layout is 80%
        // of the screen width.
        if (!q.getString("clubbing_parent_qqid").equals("0")) {

            rating_lay = inflater.inflate(R.layout.custom_clubbed_rating_lay, null);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int width = displayMetrics.widthPixels;
            LinearLayout.LayoutParams LayoutPar = new LinearLayout.LayoutParams(width * 80 / 100, LinearLayout.LayoutParams.WRAP_CONTENT);
            rating_lay.setLayoutParams(LayoutPar);
            TextView clubbed_question_text = rating_lay.findViewById(R.id.clubbed_question_text);
            if (background_image_exist)
                clubbed_question_text.setTextColor(Color.parseColor("#FFFFFF"));
            clubbed_question_text.setText(q.getString("question_text"));
            clubbed_question_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.option_size));
        }

        // 0 stands for not rated; createResponse treats it like a missing value.
        if (Customer_RatingNumber_Map.get(question_id) == null) {
            Customer_RatingNumber_Map.put(question_id, 0);
        }
        LinearLayout ratingContainer = (LinearLayout) rating_lay.findViewById(R.id.ratingBar_root);
        TextView mandatory = (TextView) rating_lay.findViewById(R.id.mandatory);
        // The marker gets the id question_id * 1000 only when the inflated layout has one.
        if (mandatory != null) {
            mandatory.setId((Integer.valueOf(question_id) * 1000));
        }
        final Integer numberOfStar = Integer.parseInt(options.getString("scale"));
        /*Calculating the height of each star using sqrt*/
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        float wi = (float) width / dm.xdpi;
        float hi = (float) height / dm.ydpi;
        double x = Math.pow(wi, 2);
        double y = Math.pow(hi, 2);
        float mScreenSize = (float) Math.sqrt(x + y);
        // The screen diagonal in inches, divided by the item count, scales each item. For 1280 ×
        // 800 pixels at 160 dpi both ways the diagonal is √(8² + 5²) ≈ 9.43, so 5 items get 1.89;
        // at density 1 an item layout is then 1.89 × 100 = 188 pixels high.
        float heightOfEachStar = (mScreenSize / numberOfStar);
        /* Height of each star calculation end */
        String[] labels;
        if (options.getString("labels") == null && options.getString("labels") == "null") {
            labels = null;
        } else {
            // Labels arrive as one comma-separated string; label i belongs to item i, and a label
            // equal to "null" is not shown.
            labels = options.getString("labels").split(",");
        }

        /*Loop to load rating or nps according to the requirement*/
        for (int i = 0; i < numberOfStar; i++) {
            TextView rating_txt_per = null;
            ImageView ratingImage = null;
            TextView rating_label_txt = null;
            TextView rating_text_above = null;
            View rating_image_layout;
            // isNps is tested first, so an NPS question gets numbered boxes whatever its shape.
            if (options.getString("isNps").equals("1")) {              // nps or rating
                rating_image_layout = inflater.inflate(R.layout.rectangle_with_text, null);
                rating_txt_per = (TextView) rating_image_layout.findViewById(R.id.num_txt);
                // Boxes are numbered 0 to 10 for 11 items and 1 to 5 for 5 items; other counts
                // leave the numbers blank.
                if (numberOfStar == 11) {
                    rating_txt_per.setText(String.valueOf(i));          // rating text
                } else if (numberOfStar == 5) {
                    rating_txt_per.setText(String.valueOf(i + 1));
                }
                rating_label_txt = (TextView) rating_image_layout.findViewById(R.id.star_text);
                rating_text_above = (TextView) rating_image_layout.findViewById(R.id.star_text_above);
                rating_image_layout.setLayoutParams(new LinearLayout.LayoutParams(0, (int) (heightOfEachStar * ((int) (80 * scale + 0.5f))), 1));
                if (background_image_exist) {
                    rating_txt_per.setBackgroundResource(R.drawable.circlepoint_textbox_transparent);
                    rating_txt_per.setTextColor(Color.WHITE);
                } else {
                    rating_txt_per.setBackgroundResource(R.drawable.circlepoint_textbox);
                    rating_txt_per.setTextColor(getResources().getColor(R.color.graydark));
                }
                rating_txt_per.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.option_size));
            } else if (options.getString("scale").equals("0")) {
                rating_image_layout = inflater.inflate(R.layout.star_image_layout, null);
                ratingImage = (ImageView) rating_image_layout.findViewById(R.id.star_image);
                rating_label_txt = (TextView) rating_image_layout.findViewById(R.id.star_text);
                rating_text_above = (TextView) rating_image_layout.findViewById(R.id.star_text_above);
                rating_label_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.option_size));
            } else if (options.getString("shape").equals("1") && numberOfStar == 5) {
                rating_image_layout = inflater.inflate(R.layout.star_image_layout, null);
                ratingImage = (ImageView) rating_image_layout.findViewById(R.id.star_image);

                if (i == 0) {
                    ratingImage.setImageResource(R.drawable.iconfinder_1);
                    ratingImage.setColorFilter(Color.parseColor("#55E40714"));
                    ratingImage.setAlpha(0.5f);
                }
                if (i == 1) {
                    ratingImage.setImageResource(R.drawable.iconfinder_2);
                    ratingImage.setColorFilter(Color.parseColor("#55FF9409"));
                    ratingImage.setAlpha(0.5f);
                }
                if (i == 2) {
                    ratingImage.setImageResource(R.drawable.iconfinder_3);
                    ratingImage.setColorFilter(Color.parseColor("#55FFD303"));
                    ratingImage.setAlpha(0.5f);
                }
                if (i == 3) {
                    ratingImage.setImageResource(R.drawable.iconfinder_4);
                    ratingImage.setColorFilter(Color.parseColor("#55ADD800"));
                    ratingImage.setAlpha(0.5f);
                }
                if (i == 4) {
                    ratingImage.setImageResource(R.drawable.iconfinder_5);
                    ratingImage.setColorFilter(Color.parseColor("#5528A738"));
                    ratingImage.setAlpha(0.5f);
                }

                rating_label_txt = (TextView) rating_image_layout.findViewById(R.id.star_text);
                rating_text_above = (TextView) rating_image_layout.findViewById(R.id.star_text_above);
                rating_label_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.option_size));
                rating_image_layout.setLayoutParams(new LinearLayout.LayoutParams(0, (int) (heightOfEachStar * ((int) (100 * scale + 0.5f))), 1));
                ratingImage.setLayoutParams(new LinearLayout.LayoutParams((int) (heightOfEachStar * ((int) (70 * scale + 0.5f))), (int) (heightOfEachStar * ((int) (70 * scale + 0.5f)))));
            } else if (options.getString("shape").equals("1") && numberOfStar == 3) {
                rating_image_layout = inflater.inflate(R.layout.star_image_layout, null);
                ratingImage = (ImageView) rating_image_layout.findViewById(R.id.star_image);


                if (i == 0) {
                    ratingImage.setImageResource(R.drawable.iconfinder_1);
                    ratingImage.setColorFilter(Color.parseColor("#55E40714"));
                    ratingImage.setAlpha(0.5f);
                }
                if (i == 1) {
                    ratingImage.setImageResource(R.drawable.iconfinder_3);
                    ratingImage.setColorFilter(Color.parseColor("#55FF9409"));
                    ratingImage.setAlpha(0.5f);
                }
                if (i == 2) {
                    ratingImage.setImageResource(R.drawable.iconfinder_5);
                    ratingImage.setColorFilter(Color.parseColor("#55FFD303"));
                    ratingImage.setAlpha(0.5f);
                }


                rating_label_txt = (TextView) rating_image_layout.findViewById(R.id.star_text);
                rating_text_above = (TextView) rating_image_layout.findViewById(R.id.star_text_above);
                rating_label_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.option_size));
                rating_image_layout.setLayoutParams(new LinearLayout.LayoutParams(0, (int) (heightOfEachStar * ((int) (100 * scale + 0.5f))), 1));
                ratingImage.setLayoutParams(new LinearLayout.LayoutParams((int) (heightOfEachStar * ((int) (70 * scale + 0.5f))), (int) (heightOfEachStar * ((int) (70 * scale + 0.5f)))));
            } else {
                rating_image_layout = inflater.inflate(R.layout.star_image_layout, null);
                ratingImage = (ImageView) rating_image_layout.findViewById(R.id.star_image);
                rating_label_txt = (TextView) rating_image_layout.findViewById(R.id.star_text);
                rating_text_above = (TextView) rating_image_layout.findViewById(R.id.star_text_above);
                rating_label_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.option_size));
                // Above five stars the star image is also sized from heightOfEachStar.
                if (numberOfStar > 5) {
                    rating_image_layout.setLayoutParams(new LinearLayout.LayoutParams(0, (int) (heightOfEachStar * ((int) (100 * scale + 0.5f))), 1));
                    ratingImage.setLayoutParams(new LinearLayout.LayoutParams((int) (heightOfEachStar * ((int) (70 * scale + 0.5f))), (int) (heightOfEachStar * ((int) (70 * scale + 0.5f)))));
                } else {
                    rating_image_layout.setLayoutParams(new LinearLayout.LayoutParams(0, (int) (heightOfEachStar * ((int) (100 * scale + 0.5f))), 1));
                }
            }

            if (background_image_exist && rating_label_txt != null) {
                rating_label_txt.setTextColor(Color.parseColor("#FFFFFF"));
            }
            // Labels go above the item for a clubbed child and below it otherwise.
            if ((labels != null && labels.length > 0) && i < labels.length && (labels[i] != null && !labels[i].equals("null"))) {
                if (!q.getString("clubbing_parent_qqid").equals("0")) {
                    if (background_image_exist && rating_text_above != null)
                        rating_text_above.setTextColor(Color.parseColor("#FFFFFF"));
                    rating_text_above.setVisibility(View.VISIBLE);
                    rating_text_above.setText(labels[i]);
                    rating_text_above.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.star_text));
                } else {
                    rating_label_txt.setText(labels[i]);
                }
            }
            // Child items get 5-pixel side padding and a fixed 45 dp image.
            if (!q.getString("clubbing_parent_qqid").equals("0")) {
                rating_image_layout.setPadding(5, 0, 5, 0);
                if (ratingImage != null)
                    ratingImage.setLayoutParams(new LinearLayout.LayoutParams((int) (45 * scale + 0.5f), (int) (45 * scale + 0.5f)));
            }
            final String question_id_temp = question_id;
            final int finalI = i;
            // For NPS the first label also appears at the left end of the bottom text and the last
            // label at the right end.
            if (options.getString("isNps").equals("1")) {
                RelativeLayout bottom_text = (RelativeLayout) rating_lay.findViewById(R.id.nps_bottom_text);
                final TextView text_left_1 = (TextView) bottom_text.findViewById(R.id.nps_bottom_text_left);
                final TextView text_right_1 = (TextView) bottom_text.findViewById(R.id.nps_bottom_text_right);
                bottom_text.setVisibility(View.VISIBLE);
                if (background_image_exist) {
                    text_left_1.setTextColor(Color.parseColor("#FFFFFF"));
                    text_right_1.setTextColor(Color.parseColor("#FFFFFF"));
                }
                if (finalI == 0) {
                    if ((labels != null && labels.length > 0) && finalI < labels.length && (labels[finalI] != null && !labels[finalI].equals("null"))) {
                        text_left_1.setText(labels[finalI]);
                    }
                } else if (finalI == numberOfStar - 1) {
                    if ((labels != null && labels.length > 0) && finalI < labels.length && (labels[finalI] != null && !labels[finalI].equals("null"))) {
                        text_right_1.setText(labels[finalI]);
                    }
                }
                rating_image_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The stored value is the position plus one, not the number shown: on the
                        // 11-point scale the box showing 0 stores 1 and the box showing 10 stores
                        // 11.
                        Customer_RatingNumber_Map.put(question_id_temp, finalI + 1);
                        // Fills the chosen box and returns every other box to its outlined style.
                        for (int k = 0; k < numberOfStar; k++) {
                            TextView textView = customRatingbackgroundTextView.get(k);
                            if (k == finalI) {
                                if (background_image_exist) {
                                    textView.setBackgroundColor(getResources().getColor(R.color.white));
                                    textView.setTextColor(getResources().getColor(R.color.black));
                                } else {
                                    textView.setBackgroundResource(R.color.graydark);
                                    textView.setTextColor(getResources().getColor(R.color.white));
                                }
                            } else {
                                if (background_image_exist) {
                                    textView.setBackgroundResource(R.drawable.circlepoint_textbox_transparent);
                                    textView.setTextColor(Color.WHITE);
                                } else {
                                    textView.setBackgroundResource(R.drawable.circlepoint_textbox);
                                    textView.setTextColor(getResources().getColor(R.color.graydark));
                                }
                            }
                        }
                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    createResponse();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        };
                        Handler handler = new Handler();
                        handler.postDelayed(runnable, 400);
                    }
                });
            } else {
                if (options.getString("shape").equals("1") && numberOfStar == 5) {
                    rating_image_layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Customer_RatingNumber_Map.put(question_id_temp, finalI + 1);
                            for (int k = 0; k < numberOfStar; k++) {
                                if (k == finalI) {
                                    customRatingImageList.get(k).setAlpha(1f);
                                } else {
                                    customRatingImageList.get(k).setAlpha(0.5f);
                                }
                            }
                            Runnable runnable = new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        createResponse();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            };
                            Handler handler = new Handler();
                            handler.postDelayed(runnable, 400);
                        }
                    });
                } else if (options.getString("shape").equals("1") && numberOfStar == 3) {
                    rating_image_layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Customer_RatingNumber_Map.put(question_id_temp, finalI + 1);
                            for (int k = 0; k < numberOfStar; k++) {
                                if (k == finalI) {
                                    customRatingImageList.get(k).setAlpha(1f);
                                } else {
                                    customRatingImageList.get(k).setAlpha(0.5f);
                                }
                            }
                            Runnable runnable = new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        createResponse();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            };
                            Handler handler = new Handler();
                            handler.postDelayed(runnable, 400);
                        }
                    });
                } else {
                    rating_image_layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Customer_RatingNumber_Map.put(question_id_temp, finalI + 1);
                            // Stars: the last of the five passes is even, so it leaves every star
                            // up to and including the tapped one active and the rest inactive.
                            // Tapping the third of five stores 3 and lights stars one to three.
                            for (int k = 0; k < 5; k++) {
                                if (k % 2 == 0) {
                                    for (int j = 0; j < numberOfStar; j++) {
                                        if (j < finalI + 1) {
                                            customRatingImageList.get(j).setImageResource(R.drawable.star_active);
                                        } else {
                                            customRatingImageList.get(j).setImageResource(R.drawable.star_inactive);
                                        }
                                    }
                                } else {
                                    for (int j = 0; j < numberOfStar; j++) {
                                        if (j < finalI + 1) {
                                            customRatingImageList.get(j).setImageResource(R.drawable.star_inactive);
                                        } else {
                                            customRatingImageList.get(j).setImageResource(R.drawable.star_inactive);
                                        }
                                    }
                                }
                            }
                            Runnable runnable = new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        createResponse();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            };
                            Handler handler = new Handler();
                            handler.postDelayed(runnable, 400);
                        }
                    });
                }
            }
            // Each item adds exactly one entry to one of the lists, so index k of that list is
            // item k.
            if (options.getString("isNps").equals("1")) {
                customRatingbackgroundTextView.add(rating_txt_per);
            } else {
                customRatingImageList.add(ratingImage);
            }
            ratingContainer.addView(rating_image_layout);
        }

        // Restores a stored rating with the same styling a tap would give.
        if (Customer_RatingNumber_Map.get(question_id) != null && Customer_RatingNumber_Map.get(question_id) != 0) {
            for (int k = 0; k < numberOfStar; k++) {
                if (options.getString("isNps").equals("1")) {
                    TextView textView = customRatingbackgroundTextView.get(Customer_RatingNumber_Map.get(question_id) - 1);
                    if (background_image_exist) {
                        textView.setBackgroundColor(getResources().getColor(R.color.white));
                        textView.setTextColor(getResources().getColor(R.color.black));
                    } else {
                        textView.setBackgroundResource(R.color.graydark);
                        textView.setTextColor(getResources().getColor(R.color.white));
                    }
                } else if (options.getString("shape").equals("1") && numberOfStar == 5) {
                    if (k == Customer_RatingNumber_Map.get(question_id) - 1) {
                        customRatingImageList.get(k).setAlpha(1f);
                    } else {
                        customRatingImageList.get(k).setAlpha(0.5f);
                    }
                } else if (options.getString("shape").equals("1") && numberOfStar == 3) {
                    if (k == Customer_RatingNumber_Map.get(question_id) - 1) {
                        customRatingImageList.get(k).setAlpha(1f);
                    } else {
                        customRatingImageList.get(k).setAlpha(0.5f);
                    }
                } else {
                    if (k < Customer_RatingNumber_Map.get(question_id)) {
                        customRatingImageList.get(k).setImageResource(R.drawable.star_active);
                    } else {
                        customRatingImageList.get(k).setImageResource(R.drawable.star_inactive);
                    }
                }
            }
        }
        Customer_Ratingbar_Map.put(question_id, customRatingImageList);
        choiceView.addView(rating_lay);
    }

    /**
     * Builds a type 6 question as a single draggable column in a BoardView, one item per option
     * holding the option id and choice text; any item can be dragged to any place. An adapter
     * stored for this question is reused, keeping the order set on an earlier drawing, and
     * createResponse reads the ranking from the adapter's item list.
     */
    private void gen_ranking(JSONArray options) throws JSONException {
        View Rank_lay = inflater.inflate(R.layout.board_layout, null);
        mBoardView = (BoardView) Rank_lay.findViewById(R.id.board_view);
        mBoardView.setSnapToColumnsWhenScrolling(true);
        mBoardView.setSnapToColumnWhenDragging(true);
        mBoardView.setSnapDragItemToTouch(true);
        mBoardView.setCustomDragItem(new MyDragItem(this, R.layout.column_item));
        mBoardView.setCustomColumnDragItem(new MyColumnDragItem(this, R.layout.column_drag_layout));
        mBoardView.setSnapToColumnInLandscape(false);
        mBoardView.setColumnSnapPosition(BoardView.ColumnSnapPosition.CENTER);
        mBoardView.setBoardCallback(new BoardView.BoardCallback() {
            @Override
            public boolean canDragItemAtPosition(int column, int dragPosition) {
                return true;
            }

            @Override
            public boolean canDropItemAtPosition(int oldColumn, int oldRow, int newColumn, int newRow) {
                return true;
            }
        });
        choiceView.addView(Rank_lay);
        ArrayList<Pair<Long, String>> mItemArray = new ArrayList<>();

        for (int j = 0; j < options.length(); j++) {
            JSONObject optionsobj = options.getJSONObject(j);
            mItemArray.add(new Pair<>(Long.parseLong(optionsobj.getString("id")), optionsobj.getString("choice")));
        }

        // The stored adapter is kept even if the options differ from the ones just read.
        if (RankType_Map.get(question_id) != null) {
            listAdapter = RankType_Map.get(question_id);
        } else {
            listAdapter = new ItemAdapter(mItemArray, R.layout.column_item, R.id.item_layout, true);
        }

        mBoardView.addColumn(listAdapter, null, null, false);
        RankType_Map.put(question_id, listAdapter);
    }

    /**
     * Builds standard CheckBoxes two per row, each with its option id as view id. When a list is
     * stored for this question, the boxes are built from the stored ones instead, copying id, text
     * and checked state, and the new list replaces the stored one.
     */
    public void gen_checkbox(JSONArray options) throws JSONException {
        checkBoxList = new ArrayList<>();
        if (CheckBox_Map.get(question_id) != null) {
            ArrayList<CheckBox> checkBoxes = new ArrayList<>();
            ArrayList<CheckBox> updated_checkBoxes = new ArrayList<>();
            checkBoxes = CheckBox_Map.get(question_id);
            for (int j = 0; j < checkBoxes.size(); j += 2) {
                View checkbox_lay = inflater.inflate(R.layout.checkbox_lay, null);
                CheckBox checkBox1 = (CheckBox) checkbox_lay.findViewById(R.id.checkbox1);
                CheckBox checkBox_temp1 = checkBoxes.get(j);
                checkBox1.setId(checkBox_temp1.getId());
                checkBox1.setText(checkBox_temp1.getText());
                checkBox1.setChecked(checkBox_temp1.isChecked());
                if (j + 1 < checkBoxes.size()) {
                    CheckBox checkBox2 = (CheckBox) checkbox_lay.findViewById(R.id.checkbox2);
                    CheckBox checkBox_temp2 = checkBoxes.get(j + 1);
                    checkBox2.setId(checkBox_temp2.getId());
                    checkBox2.setText(checkBox_temp2.getText());
                    checkBox2.setChecked(checkBox_temp2.isChecked());
                }

                choiceView.addView(checkbox_lay);
                checkBoxList.add(checkBox1);
            }
            CheckBox_Map.put(question_id, checkBoxList);

        } else {
            for (int j = 0; j < options.length(); j += 2) {
                View checkbox_lay = inflater.inflate(R.layout.checkbox_lay, null);
                CheckBox checkBox1 = (CheckBox) checkbox_lay.findViewById(R.id.checkbox1);
                JSONObject optionsobj = options.getJSONObject(j);
                checkBox1.setId(Integer.valueOf(optionsobj.getString("id")));
                checkBox1.setText(optionsobj.getString("choice"));
                if (j + 1 < options.length()) {
                    CheckBox checkBox2 = (CheckBox) checkbox_lay.findViewById(R.id.checkbox2);
                    JSONObject optionsobj1 = options.getJSONObject(j + 1);
                    checkBox2.setId(Integer.valueOf(optionsobj1.getString("id")));
                    checkBox2.setText(optionsobj1.getString("choice"));
                }
                checkBoxList.add(checkBox1);
                choiceView.addView(checkbox_lay);
            }
            CheckBox_Map.put(question_id, checkBoxList);
        }

    }

    /**
     * Builds a type 4 drop-down from objects, which must not be empty because the first item's tag
     * is read. The spinner's id is the question id, so the listener stores the selection under
     * that key as a StringWithTag of the position text and the option tag. Every selection after
     * the first report runs createResponse 400 ms later.
     */
    public void gen_spinner(List<StringWithTag> objects) throws JSONException {
        final boolean[] firsttime = {true};
        View spinner_lay = inflater.inflate(R.layout.spinner_lay, null);
        final MySpinner spinner = (MySpinner) spinner_lay.findViewById(R.id.spinner);

        ArrayAdapter<StringWithTag> adapter = new ArrayAdapter<StringWithTag>(this, R.layout.textview_lay_spinner, objects);
        final ImageView drop_down_image = (ImageView) spinner_lay.findViewById(R.id.drop_down_image);
        drop_down_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spinner.performClick();
            }
        });
        TextView mandatory = (TextView) spinner_lay.findViewById(R.id.mandatory);
        mandatory.setId((Integer.valueOf(question_id) * 1000));
        adapter.setDropDownViewResource(R.layout.textview_lay_spinner);
        spinner.setAdapter(adapter);
        spinner.setId(Integer.valueOf(question_id));

        choiceView.addView(spinner_lay);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                Spinner_Map.put(String.valueOf(spinner.getId()), new StringWithTag(String.valueOf(position), ((StringWithTag) adapterView.getItemAtPosition(position)).tag));
                if (background_image_exist) {
                    drop_down_image.setColorFilter(Color.parseColor("#FFFFFF"));
                    ((TextView) adapterView.getChildAt(0)).setTextColor(Color.WHITE);
                }
                // A spinner reports its starting selection once it is laid out; that first report
                // only records the value and does not validate.
                if (!firsttime[0]) {
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            try {
                                createResponse();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    };
                    Handler handler = new Handler();
                    handler.postDelayed(runnable, 400);
                } else {
                    firsttime[0] = false;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                // With nothing selected, position 0 and the first option's tag are recorded.
                Spinner_Map.put(String.valueOf(spinner.getId()), new StringWithTag("0", ((StringWithTag) adapterView.getItemAtPosition(0)).tag));
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            createResponse();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                };
                Handler handler = new Handler();
                handler.postDelayed(runnable, 400);
            }
        });
        // A position stored on an earlier drawing selects the same item again.
        if (Spinner_Map.get(question_id) != null) {
            spinner.setSelection(Integer.parseInt(Spinner_Map.get(question_id).string));
        }

        // Records the first option until the spinner reports its real selection, so createResponse
        // finds an entry for this question.
        Spinner_Map.put(question_id, new StringWithTag("0", adapter.getItem(0).tag));
    }

    /**
     * True when any character is upper case, letters outside ASCII included.
     */
    private static boolean checkForCaps(String string) {
        for (int i = 0; i < string.length(); i++) {
            if (Character.isUpperCase(string.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when any character is lower case, letters outside ASCII included.
     */
    private static boolean checkForSmall(String string) {
        for (int i = 0; i < string.length(); i++) {
            if (Character.isLowerCase(string.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when any character is a digit.
     */
    private static boolean checkForNumber(String string) {
        for (int i = 0; i < string.length(); i++) {
            if (Character.isDigit(string.charAt(i))) {
                return true;
            }
        }
        return false;
    }


    /**
     * True for any character outside ASCII letters and digits, spaces included: "ab c" gives true
     * and an empty string false.
     */
    private static boolean checkForSpecialCharacter(String string) {
        return !string.matches("[a-zA-Z0-9]*");
    }


    /**
     * Validates every question on the current screen, listed in group_no_temp_list, and writes
     * accepted values into answer. readyToMove turns false on any required blank or broken
     * character rule; groupMove turns false on any question left unanswered, optional ones
     * included. Required markers are shown only when Next was pressed. The screen then advances
     * under the rule given at the end, and an advance past the last entry submits.
     */
    public void createResponse() throws JSONException {
        //validate if response is correct or not here.
        readyToMove = true;
        boolean groupMove = true;
        for (int m = 0; m < group_no_temp_list.size(); m++) {
            int questionIdInt = group_no_temp_list.get(m);

            // Loads question_type_id, question_id, required and the type's rules for this id into
            // the shared fields read below.
            setPropertiesIWithId(questionIdInt);

            if (question_type_id.equals("1")) {
                final EditText editTextConfirm = EditText_Map.get(question_id);
                String value = editTextConfirm.getText().toString();

                //if required is true and textvalue is blank.
                if (value.equals("")) {
                    groupMove = false;
                }
                // Checks run in order: required, then lowercase, uppercase, digits and special
                // characters, and the first that fails stops the rest. With digits forbidden,
                // "abc1" gets the digits toast. An optional blank passes every rule and stores an
                // empty string.
                if (required.equals("1") && value.equals("")) {
                    readyToMove = false;
                    if (nextButtonClick) {
                        parentView.findViewById(Integer.valueOf(question_id) * 1000).setVisibility(View.VISIBLE);
                    }
                } else if (response_small_letters_allowed.equals("0") && checkForSmall(value)) {
                    readyToMove = false;
                    Toast.makeText(Question_Answer_Preview.this, "Small letter not allowed.", Toast.LENGTH_SHORT).show();
                } else if (response_capital_letters_allowed.equals("0") && checkForCaps(value)) {
                    readyToMove = false;
                    Toast.makeText(Question_Answer_Preview.this, "Capital letter not allowed.", Toast.LENGTH_SHORT).show();
                } else if (response_numbers_allowed.equals("0") && checkForNumber(value)) {
                    readyToMove = false;
                    Toast.makeText(Question_Answer_Preview.this, "Digits not allowed.", Toast.LENGTH_SHORT).show();
                } else if (response_special_charaters_allowed.equals("0") && checkForSpecialCharacter(value)) {
                    readyToMove = false;
                    Toast.makeText(Question_Answer_Preview.this, "Special Character Not allowed.", Toast.LENGTH_SHORT).show();
                } else {
                    answer.put(question_id, EditText_Map.get(question_id).getText().toString());
                    final TextView mandatory = (TextView) parentView.findViewById(Integer.valueOf(question_id) * 1000);
                    mandatory.setVisibility(View.INVISIBLE);
                    // Full screen is applied again once the text is accepted.
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);


                }
            } else if (question_type_id.equals("2")) {
                // An optional question with nothing ticked is stored as an empty array.
                JSONArray answeridJsonArray = new JSONArray();
                List<String> temp = Checkedanswerid_Map.get(question_id);
                if (temp != null && temp.size() > 0) {
                    for (int k = 0; k < temp.size(); k++) {
                        answeridJsonArray.put(temp.get(k));
                    }
                }
                if (temp == null || temp.size() == 0) {
                    groupMove = false;
                }
                if (required.equals("1") && (temp == null || temp.size() == 0)) {
                    readyToMove = false;
                    if (nextButtonClick) {
                        parentView.findViewById(Integer.valueOf(question_id) * 1000).setVisibility(View.VISIBLE);
                    }
                } else {
                    answer.put(question_id, answeridJsonArray);
                    TextView mandatory = (TextView) parentView.findViewById(Integer.valueOf(question_id) * 1000);
                    mandatory.setVisibility(View.INVISIBLE);
                }
            } else if (question_type_id.equals("3")) {
                // null and 0 both mean no option chosen. For an optional unanswered radio, put
                // with a null value removes the key and the next line stores "0".
                if (RadioGroupNumber_Map.get(question_id) == null || RadioGroupNumber_Map.get(question_id) == 0) {
                    groupMove = false;
                }
                if (required.equals("1") && (RadioGroupNumber_Map.get(question_id) == null || RadioGroupNumber_Map.get(question_id) == 0)) {
                    readyToMove = false;
                    if (nextButtonClick) {
                        final TextView mandatory = (TextView) parentView.findViewById(Integer.valueOf(question_id) * 1000);
                        mandatory.setVisibility(View.VISIBLE);
                    }
                } else {
                    answer.put(question_id, RadioGroupNumber_Map.get(question_id));
                    if (RadioGroupNumber_Map.get(question_id) == null || RadioGroupNumber_Map.get(question_id) == 0) {
                        answer.put(question_id, "0");
                    }
                    final TextView mandatory = (TextView) parentView.findViewById(Integer.valueOf(question_id) * 1000);
                    mandatory.setVisibility(View.INVISIBLE);
                }
            } else if (question_type_id.equals("4")) {
                // A spinner has an entry from gen_spinner and never blocks a screen from
                // advancing.
                answer.put(question_id, Spinner_Map.get(question_id).tag);
            } else if (question_type_id.equals("5")) {
                // rate is the position from 1 stored by a tap; null or 0 means unrated.
                Integer rate = Customer_RatingNumber_Map.get(question_id);
                if (rate == null || rate == 0) {
                    groupMove = false;
                }
                if (required.equals("1") && (rate == null || rate == 0)) {
                    readyToMove = false;
                    if (nextButtonClick) {
                        final TextView mandatory = (TextView) parentView.findViewById(Integer.valueOf(question_id) * 1000);
                        mandatory.setVisibility(View.VISIBLE);
                    }
                } else {
                    // For an optional question with no map entry, put with null removes any
                    // earlier answer for it.
                    answer.put(question_id, rate);
                    final TextView mandatory = (TextView) parentView.findViewById(Integer.valueOf(question_id) * 1000);
                    mandatory.setVisibility(View.INVISIBLE);
                }
            } else if (question_type_id.equals("6")) {
                // The answer is the option ids, as strings, in the order now shown; like type 4, a
                // ranking never blocks advancing.
                List<Pair<Long, String>> rankedList = RankType_Map.get(question_id).getItemList();
                JSONArray rankedItems = new JSONArray();
                for (int i = 0; i < rankedList.size(); i++) {
                    rankedItems.put(String.valueOf(rankedList.get(i).first));
                }
                answer.put(question_id, rankedItems);

            } else if (question_type_id.equals("7")) {
                Calendar myCalendar = Calendar.getInstance();
                final JSONObject temp = new JSONObject();

                // Only picked values are in the maps, so a null field means that part was never
                // set.
                EditText editTextTime = TimePicker_Map.get(question_id);
                if (editTextTime != null) {
                    String timeValues = editTextTime.getText().toString();
                    String[] result = timeValues.split(":");
                    // The time is rebuilt from the hour and minute parts, with :00 seconds.
                    String timeFormat = result[0] + ":" + result[1] + ":00";
                    temp.put("timeInput", timeFormat);
                } else {
                    temp.put("timeInput", "");
                }
                EditText editTextDate = DatePicker_Map.get(question_id);


                if ((editTextDate == null && use_date.equals("1")) || (editTextTime == null && use_time.equals("1"))) {
                    groupMove = false;
                }
                // When a required question has any used part picked, both markers are hidden
                // first; the checks below show the marker of a used part still missing.
                if (required.equals("1") && ((use_date.equals("1") && editTextDate != null) || (use_time.equals("1") && editTextTime != null))) {
                    if (use_date.equals("1"))
                        parentView.findViewById((Integer.valueOf(question_id) * 1000) + 1).setVisibility(View.INVISIBLE);
                    if (use_time.equals("1"))
                        parentView.findViewById((Integer.valueOf(question_id) * 1000) + 2).setVisibility(View.INVISIBLE);
                }
                if (required.equals("1") && editTextDate == null && use_date.equals("1")) {
                    readyToMove = false;
                    if (nextButtonClick) {
                        TextView mandatory = (TextView) parentView.findViewById(Integer.valueOf(question_id) * 1000 + 1);
                        mandatory.setVisibility(View.VISIBLE);
                    }
                }
                if (required.equals("1") && editTextTime == null && use_time.equals("1")) {
                    readyToMove = false;
                    if (nextButtonClick) {
                        TextView mandatory = (TextView) parentView.findViewById(Integer.valueOf(question_id) * 1000 + 2);
                        mandatory.setVisibility(View.VISIBLE);
                    }
                }
                // The date is reformatted through a Calendar. For a time of 14:05 and no date
                // field, the stored answer has timeInput "14:05:00" and dateInput "".
                if (editTextDate != null) {
                    String dateValues = editTextDate.getText().toString();
                    String[] result = dateValues.split("-");
                    myCalendar.set(Calendar.YEAR, Integer.valueOf(result[0]));
                    myCalendar.set(Calendar.MONTH, Integer.valueOf(result[1]) - 1);
                    myCalendar.set(Calendar.DAY_OF_MONTH, Integer.valueOf(result[2]));
                    String dateFormat = "yyyy-MM-dd";
                    SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
                    String dateFormattted = sdf.format(myCalendar.getTime());
                    temp.put("dateInput", dateFormattted);
                } else {
                    temp.put("dateInput", "");
                }
                answer.put(question_id, temp);


            } else if (question_type_id.equals("8")) {
                // FileType_Map gets an entry only after SaveImage has stored a picture.
                if (FileType_Map.get(question_id) == null) {
                    groupMove = false;
                }
                if (required.equals("1") && FileType_Map.get(question_id) == null) {
                    readyToMove = false;
                    if (nextButtonClick) {
                        final TextView mandatory = (TextView) parentView.findViewById(Integer.valueOf(question_id) * 1000);
                        mandatory.setVisibility(View.VISIBLE);
                    }
                } else {
                    // The picture is encoded again from the stored bitmap and sent as a
                    // one-element array of Base64 text; an optional question without one stores an
                    // empty string.
                    if (FileType_Map.get(question_id) != null) {
                        JSONArray base64Data = new JSONArray();
                        base64Data.put(encodeTobase64(FileType_Map.get(question_id)));
                        answer.put(question_id, base64Data);
                    } else {
                        answer.put(question_id, "");
                    }
                }
            } else if (question_type_id.equals("9")) {
                // Each field the form shows is checked, and only fields that pass are put in
                // contact, so a failing field is left out of the answer.
                JSONObject contact = new JSONObject();

                // Fields the form hides have no entry in contact_field_available and are not
                // checked.
                if ((contact_field_available.get(question_id).get("name") != null && contact_field_available.get(question_id).get("name") != "null")) {
                    if (contact_name_Map.get(question_id).getText().toString().equals("")) {
                        groupMove = false;
                    }
                    if ((contact_mandatory.get(question_id).get("name_compulsory") != null && contact_mandatory.get(question_id).get("name_compulsory").equals("1")) && contact_name_Map.get(question_id).getText().toString().equals("")) {
                        readyToMove = false;
                        if (nextButtonClick) {
                            contact_required_textview_id.get(question_id).get("name_compulsory").setVisibility(View.VISIBLE);
                        }
                    } else {

                        contact.put("name", contact_name_Map.get(question_id).getText().toString());
                    }
                }
                if ((contact_field_available.get(question_id).get("phone") != null && contact_field_available.get(question_id).get("phone") != "null")) {
                    if (contact_phone_Map.get(question_id).getText().toString().equals("")) {
                        groupMove = false;
                    }
                    if ((contact_mandatory.get(question_id).get("phone_compulsory") != null && contact_mandatory.get(question_id).get("phone_compulsory").equals("1")) && contact_phone_Map.get(question_id).getText().toString().equals("")) {
                        readyToMove = false;
                        if (nextButtonClick) {
                            contact_required_textview_id.get(question_id).get("phone_compulsory").setVisibility(View.VISIBLE);
                        }
                    } else {
                        contact.put("phone", contact_phone_Map.get(question_id).getText().toString());
                        // A phone answer also carries the picker's calling code and country name
                        // code.
                        contact.put("calling_code", contact_country_Map.get(question_id).getSelectedCountryCode());
                        contact.put("country_code", contact_country_Map.get(question_id).getSelectedCountryNameCode());
                    }
                }
                if ((contact_field_available.get(question_id).get("email") != null && contact_field_available.get(question_id).get("email") != "null")) {
                    if (contact_email_Map.get(question_id).getText().toString().equals("")) {
                        groupMove = false;
                    }
                    String email = contact_email_Map.get(question_id).getText().toString();
                    // A non-empty invalid email fails even when the field is optional, and its
                    // marker shows at once with an error text instead of waiting for Next.
                    if (!contact_email_Map.get(question_id).getText().toString().equals("") && !Utility.isValidEmail(email)) {
                        readyToMove = false;
                        contact_required_textview_id.get(question_id).get("email_compulsory").setText("Invalid email address");
                        contact_required_textview_id.get(question_id).get("email_compulsory").setVisibility(View.VISIBLE);
                        groupMove = false;
                    } else if ((contact_mandatory.get(question_id).get("email_compulsory") != null && contact_mandatory.get(question_id).get("email_compulsory").equals("1")) && contact_email_Map.get(question_id).getText().toString().equals("")) {
                        readyToMove = false;
                        if (nextButtonClick) {
                            // The marker text is set back to the required message, since an
                            // earlier pass may have replaced it with the invalid-email text.
                            contact_required_textview_id.get(question_id).get("email_compulsory").setText(getString(R.string.required));
                            contact_required_textview_id.get(question_id).get("email_compulsory").setVisibility(View.VISIBLE);
                        }
                    } else {

                        contact.put("email", contact_email_Map.get(question_id).getText().toString());
                    }
                }
                if ((contact_field_available.get(question_id).get("date_of_anniversary") != null && contact_field_available.get(question_id).get("date_of_anniversary") != "null")) {
                    // The date maps get an entry only once a date is picked, so null counts as
                    // blank.
                    if (contact_anniversary_Map.get(question_id) == null || contact_anniversary_Map.get(question_id).getText().toString().equals("")) {
                        groupMove = false;
                    }
                    if ((contact_mandatory.get(question_id).get("date_of_anniversary_compulsory") != null && contact_mandatory.get(question_id).get("date_of_anniversary_compulsory").equals("1")) && (contact_anniversary_Map.get(question_id) == null || contact_anniversary_Map.get(question_id).getText().toString().equals(""))) {
                        readyToMove = false;
                        if (nextButtonClick) {
                            contact_required_textview_id.get(question_id).get("date_of_anniversary_compulsory").setVisibility(View.VISIBLE);
                        }
                    } else if (contact_anniversary_Map.get(question_id) != null) {
                        contact.put("date_of_anniversary", contact_anniversary_Map.get(question_id).getText().toString());
                    } else {
                        contact.put("date_of_anniversary", "");
                    }
                }
                if ((contact_field_available.get(question_id).get("date_of_birth") != null && contact_field_available.get(question_id).get("date_of_birth") != "null")) {
                    if (contact_dob_Map.get(question_id) == null || contact_dob_Map.get(question_id).getText().toString().equals("")) {
                        groupMove = false;
                    }
                    if ((contact_mandatory.get(question_id).get("date_of_birth_compulsory") != null && contact_mandatory.get(question_id).get("date_of_birth_compulsory").equals("1")) && (contact_dob_Map.get(question_id) == null || contact_dob_Map.get(question_id).getText().toString().equals(""))) {
                        readyToMove = false;
                        if (nextButtonClick) {

                            contact_required_textview_id.get(question_id).get("date_of_birth_compulsory").setVisibility(View.VISIBLE);
                        }
                    } else if (contact_dob_Map.get(question_id) != null) {
                        contact.put("date_of_birth", contact_dob_Map.get(question_id).getText().toString());
                    } else {
                        contact.put("date_of_birth", "");
                    }
                }

                answer.put(question_id, contact);
            }

            // Checks the clubbed children of this question. Only type 5 children are validated,
            // and a required unrated child shows a toast instead of a marker, only when Next was
            // pressed.
            String question_idtemp = question_id;
            for (int i = 0; i < parentChildMapping.size(); i++) {
                if (question_idtemp.equals(parentChildMapping.get(parentChildMapping.keySet().toArray()[i]))) {
                    JSONObject clubbedQuestionObj = questionJson_Map.get(parentChildMapping.keySet().toArray()[i]);
                    question_type_id = clubbedQuestionObj.getString("question_type_id");
                    question_id = clubbedQuestionObj.getString("id");
                    required = clubbedQuestionObj.getString("isCompulsory");
                    if (question_type_id.equals("5")) {
                        Integer rate = Customer_RatingNumber_Map.get(question_id);
                        // Custom ratings start at 0 in Customer_RatingNumber_Map, so 0 means not
                        // yet rated for a child.
                        if (rate == null || rate == 0d) {
                            groupMove = false;
                        }
                        if (required.equals("1") && (rate == null || rate == 0d) && nextButtonClick) {
                            readyToMove = false;
                            Toast.makeText(Question_Answer_Preview.this, " Required. ", Toast.LENGTH_SHORT).show();
                        } else {
                            // An optional unrated child stores 0, or, with no map entry, put with
                            // null removes any earlier answer for it.
                            answer.put(question_id, rate);
                        }
                    }
                }
            }
        }
        // A group advances only when every question in it passed validation, and either Next was
        // pressed or every question in the group already holds an answer (groupMove). The second
        // case is what lets a radio tap or rating tap move on by itself once the screen is
        // complete.
        if ((nextButtonClick || groupMove) && readyToMove) {
            // move still points at the last question of this screen, since next_move advanced it
            // while stacking the screen, so one more step reaches the first question of the next
            // screen.
            move += 1;
            if (move < questionnaireArrayWithoutChild.length()) {
                next_move();
                slideToLeft(parentScroll);
            } else {
                submitResponse();
            }

        }
        // The summary toast shows only for Next; a pass started by a tap that fails leaves the
        // screen as it is.
        if (nextButtonClick && !readyToMove) {
            Toast.makeText(Question_Answer_Preview.this, getString(R.string.some_mandatory_answers_not_given), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens ThankYouPagePreview, stores a success message in shared preferences and finishes;
     * responseSubmitted makes any later call do nothing.
     */
    public void submitResponse() throws JSONException {
        if (responseSubmitted == false) {
            Intent intent = new Intent(getApplicationContext(), ThankYouPagePreview.class);
            startActivity(intent);
            // The message travels through shared preferences, not through the intent.
            StoredSharedpreferences.getInstance(this).putString("submit_reponse", "Responses Stored Successfully.");
            finish();
            responseSubmitted = true;
        }
    }

    /**
     * Posts the given JSON to Constant.QuestionnaireSubmitUrl with the same Basic header as the
     * form request. A reply with status true opens ThankYouPagePreview with its thank-you and
     * success messages; otherwise the server's msg is shown as a toast. Any exception while
     * building the request is printed.
     */
    public void SendDataToServer(final JSONObject resposnes_final) {
        try {

            final AlertDialog loadingDialog = new SpotsDialog.Builder().setContext(this).setMessage(R.string.loading).setCancelable(false).build();

            if (!Question_Answer_Preview.this.isFinishing())
                if (loadingDialog != null)
                    loadingDialog.show();
            Volley.newRequestQueue(Question_Answer_Preview.this);

            final String requestBody = resposnes_final.toString();
            Log.d("requestBody", requestBody);

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                    Request.Method.POST,
                    Constant.QuestionnaireSubmitUrl,
                    resposnes_final,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            if (!Question_Answer_Preview.this.isFinishing())
                                if (loadingDialog != null)
                                    loadingDialog.dismiss();
                            try {
                                if (response.getBoolean("status")) {
                                    Intent intent = new Intent(getApplicationContext(), ThankYouPagePreview.class);
                                    intent.putExtra("thankyoumessage", "Thank You For Taking The Feedback!");
                                    intent.putExtra("submit_reponse", "Responses Stored On Cloud Successfully.");
                                    startActivity(intent);
                                    finish();
                                } else {
                                    Toast.makeText(Question_Answer_Preview.this, response.getString("msg"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("VOLLEY", error.toString());
                    if (!Question_Answer_Preview.this.isFinishing())
                        if (loadingDialog != null)
                            loadingDialog.dismiss();
                }
            }) {
                // The body is the UTF-8 bytes of the JSON text captured before the request was
                // built.
                @Override
                public byte[] getBody() {

                    try {
                        return requestBody == null ? null : requestBody.getBytes("utf-8");
                    } catch (UnsupportedEncodingException uee) {
                        VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                        return null;
                    }
                }

                // The reply is decoded with the charset from its headers and parsed as JSON; an
                // unknown charset or bad JSON becomes a ParseError, which goes to the error
                // listener.
                @Override
                protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                    try {
                        String responseString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                        return Response.success(new JSONObject(responseString), HttpHeaderParser.parseCacheHeaders(response));
                    } catch (UnsupportedEncodingException e) {
                        return Response.error(new ParseError(e));
                    } catch (JSONException je) {
                        return Response.error(new ParseError(je));
                    }
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<>();
                    headers.put("Authorization", "Basic " + Base64.encodeToString("API_USER:API_PASSWORD".getBytes(), Base64.NO_WRAP));
                    return headers;
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };
            // Each attempt gets 20000 ms. retry rethrows the error, so a failed attempt is not
            // repeated; 50000 is only the count reported back to Volley.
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

            RequestQueue requestQueue1;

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
            requestQueue1.add(jsonObjectRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Opens FirstActivity and finishes this page.
     */
    public void gohome(View v) {
        Intent intent = new Intent(getApplicationContext(), FirstActivity.class);
        startActivity(intent);
        finish();
    }


    private void gen_signature() {

    }

    /**
     * Drag image for a ranking item: a copy of the touched card that lifts while it is dragged.
     */
    private static class MyDragItem extends DragItem {

        MyDragItem(Context context, int layoutId) {
            super(context, layoutId);
        }

        /**
         * Copies the item text and current elevation, allows elevation up to 40 for the lift, and
         * adds the drag foreground drawable.
         */
        @Override
        public void onBindDragView(View clickedView, View dragView) {
            CharSequence text = ((TextView) clickedView.findViewById(R.id.text)).getText();
            ((TextView) dragView.findViewById(R.id.text)).setText(text);
            CardView dragCard = ((CardView) dragView.findViewById(R.id.card));
            CardView clickedCard = ((CardView) clickedView.findViewById(R.id.card));

            dragCard.setMaxCardElevation(40);
            dragCard.setCardElevation(clickedCard.getCardElevation());
            dragCard.setForeground(clickedView.getResources().getDrawable(R.drawable.card_view_drag_foreground));
        }

        /**
         * Sizes the drag view to the touched view plus the difference in card padding, then
         * measures it to exactly that size. With drag padding 12 and touched padding 8 on both
         * left and right, the width grows by 8 pixels.
         */
        @Override
        public void onMeasureDragView(View clickedView, View dragView) {
            CardView dragCard = (CardView) dragView.findViewById(R.id.card);
            CardView clickedCard = (CardView) clickedView.findViewById(R.id.card);
            int widthDiff = dragCard.getPaddingLeft() - clickedCard.getPaddingLeft() + dragCard.getPaddingRight() -
                    clickedCard.getPaddingRight();
            int heightDiff = dragCard.getPaddingTop() - clickedCard.getPaddingTop() + dragCard.getPaddingBottom() -
                    clickedCard.getPaddingBottom();

            int width = clickedView.getMeasuredWidth() + widthDiff;
            int height = clickedView.getMeasuredHeight() + heightDiff;
            dragView.setLayoutParams(new FrameLayout.LayoutParams(width, height));

            int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
            dragView.measure(widthSpec, heightSpec);
        }

        /**
         * Elevation animates to 40 over 250 ms when the drag starts.
         */
        @Override
        public void onStartDragAnimation(View dragView) {
            CardView dragCard = (CardView) dragView.findViewById(R.id.card);
            ObjectAnimator anim = ObjectAnimator.ofFloat(dragCard, "CardElevation", dragCard.getCardElevation(), 40);
            anim.setInterpolator(new DecelerateInterpolator());
            anim.setDuration(250);
            anim.start();
        }

        @Override
        public void onEndDragAnimation(View dragView) {
            CardView dragCard = (CardView) dragView.findViewById(R.id.card);
            // When the drag ends, elevation animates back down to 6 over 250 ms.
            ObjectAnimator anim = ObjectAnimator.ofFloat(dragCard, "CardElevation", dragCard.getCardElevation(), 6);
            anim.setInterpolator(new DecelerateInterpolator());
            anim.setDuration(250);
            anim.start();
        }
    }

    /**
     * Drag image for a whole column: a copy of the header plus a still list of the column's
     * visible item texts, shrunk to 90% while dragged. Snapping to the touch point is turned off.
     */
    private static class MyColumnDragItem extends DragItem {

        MyColumnDragItem(Context context, int layoutId) {
            super(context, layoutId);
            setSnapToTouch(false);
        }

        @Override
        public void onBindDragView(View clickedView, View dragView) {
            LinearLayout header = (LinearLayout) clickedView;
            View headerItem = header.getChildAt(0);
            RecyclerView list = (RecyclerView) header.getChildAt(1);
            View dragHeader = dragView.findViewById(R.id.drag_header);
            ScrollView scrollView = (ScrollView) dragView.findViewById(R.id.drag_scroll_view);
            LinearLayout dragList = (LinearLayout) dragView.findViewById(R.id.drag_list);

            dragList.removeAllViews();

            ((TextView) dragHeader.findViewById(R.id.text)).setText(((TextView) headerItem.findViewById(R.id.text))
                    .getText());
            ((TextView) dragHeader.findViewById(R.id.item_count)).setText(((TextView) headerItem.findViewById(R.id.item_count))
                    .getText());

            // Only the RecyclerView's laid-out children are copied, so items scrolled out of view
            // are not in the drag image.
            for (int i = 0; i < list.getChildCount(); i++) {
                View listItem = View.inflate(dragView.getContext(), R.layout.column_item, null);
                ((TextView) listItem.findViewById(R.id.text)).setText(((TextView) list.getChildAt(i).findViewById(R.id.text))
                        .getText());
                dragList.addView(listItem);

                if (i == 0) {
                    // Scrolls the copy by minus the first child's top, so the copied list lines up
                    // with how the column was scrolled.
                    scrollView.setScrollY(-list.getChildAt(i).getTop());
                }
            }

            // Scaling pivots around the top centre of the column.
            dragView.setPivotY(0);
            dragView.setPivotX(clickedView.getMeasuredWidth() / 2);
        }

        @Override
        public void onStartDragAnimation(View dragView) {
            super.onStartDragAnimation(dragView);
            dragView.animate().scaleX(.9f).scaleY(.9f).start();
        }

        @Override
        public void onEndDragAnimation(View dragView) {
            super.onEndDragAnimation(dragView);
            dragView.animate().scaleX(1f).scaleY(1f).start();
        }
    }

    /**
     * Moves the view in from one full width to its right over 500 ms, and keeps the end position.
     */
    public void slideToLeftVisible(View view) {
        TranslateAnimation slide = new TranslateAnimation(view.getWidth(), 0, 0, 0);
        slide.setDuration(500);
        slide.setFillAfter(true);
        view.startAnimation(slide);
    }

    /**
     * The same animation as slideToLeftVisible; createResponse uses it when moving forward.
     */
    public void slideToLeft(View view) {
        TranslateAnimation slide = new TranslateAnimation(view.getWidth(), 0, 0, 0);
        slide.setDuration(500);
        slide.setFillAfter(true);
        view.startAnimation(slide);
    }

    /**
     * Moves the view in from one full width to its left over 500 ms; next_move uses it when back_q
     * redraws an earlier screen.
     */
    public void slideToRight(View view) {
        TranslateAnimation slide = new TranslateAnimation(-view.getWidth(), 0, 0, 0);
        slide.setDuration(500);
        slide.setFillAfter(true);
        view.startAnimation(slide);
    }

    /**
     * Downloads an image from the first URL off the main thread. On the main thread it saves it as
     * a PNG named background_image_path_ plus the form id in Constant.welbelix_dir, records its
     * path in shared preferences under that same name, and sets it as rootView's background. A
     * loading dialog is shown from start to end.
     */
    class RetrieveFeedTask extends AsyncTask<String, Void, Bitmap> {

        private Exception exception;
        final AlertDialog loadingDialog = new SpotsDialog.Builder().setContext(Question_Answer_Preview.this).setMessage("Loading....").setCancelable(false).build();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!Question_Answer_Preview.this.isFinishing())
                if (loadingDialog != null)
                    loadingDialog.show();
        }

        /**
         * Returns null when the download fails.
         */
        protected Bitmap doInBackground(String... urls) {
            try {
                URL url = new URL(urls[0]);
                HttpURLConnection connection = (HttpURLConnection) url
                        .openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();
                Bitmap myBitmap = BitmapFactory.decodeStream(input);
                return myBitmap;

            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        /**
         * Failures while saving, including a null download, are ignored, and the dialog is still
         * dismissed afterwards.
         */
        @SuppressLint("WrongThread")
        protected void onPostExecute(Bitmap result) {
            try {
                // Creates the directory when it is missing; mkdir makes only the last level.
                File folder = new File(Environment.getExternalStorageDirectory() + File.separator + Constant.welbelix_dir);
                if (!folder.isDirectory()) {
                    folder.mkdir();
                }
                File img = new File(Environment.getExternalStorageDirectory() + File.separator + Constant.welbelix_dir + File.separator + "background_image_path_" + StoredSharedpreferences.getInstance(Question_Answer_Preview.this).getString("surveyform_id"));
                FileOutputStream fos = new FileOutputStream(img);
                result.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.close();
                StoredSharedpreferences.getInstance(Question_Answer_Preview.this).putString("background_image_path_" + StoredSharedpreferences.getInstance(Question_Answer_Preview.this).getString("surveyform_id"), img.getAbsolutePath());
                if (img.exists()) {
                    Bitmap bitmap = BitmapFactory.decodeFile(img.getAbsolutePath());
                    rootView.setBackground(new BitmapDrawable(getResources(), bitmap));
                }
            } catch (Exception e) {

            }
            if (!Question_Answer_Preview.this.isFinishing())
                if (loadingDialog != null)
                    loadingDialog.dismiss();
        }
    }


}
