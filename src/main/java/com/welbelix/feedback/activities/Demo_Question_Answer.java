/*
 * Runs a survey form as a full-screen sequence of screens. onCreate posts the user and form ids
 * with Volley, and the reply builds the progress strip, the list of top-level questions and the
 * child-to-parent map, then calls next_move. next_move renders the question at index move through
 * a gen_* builder, skips questions whose dependency answer does not match, and recurses while the
 * next question shares its screen_no. Builders keep each widget or choice in maps keyed by
 * question id, so a revisited screen can restore earlier input. createResponse validates every
 * question on the screen, writes the shared answer object and advances; back_q steps back through
 * recorded screens.
 */
package com.welbelix.feedback.activities;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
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
import com.android.volley.toolbox.HttpStack;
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

public class Demo_Question_Answer extends AppCompatActivity {
    private float x1, x2;
    static final int MIN_DISTANCE = 150;
    /**
     * Holds the rendered question blocks of the current screen. next_move and gen_question_text
     * clear it only when the screen number changes, so questions that share a screen_no stack up
     * in it one below the other.
     */
    LinearLayout parentView;
    /**
     * Scroll container around parentView. createResponse slides it in from the right after
     * advancing, next_move slides it in from the left after moving back, and
     * gen_question_text_for_rank hides it.
     */
    ScrollView parentScroll;
    /**
     * questionnaireArrayWithChild holds every question from the server plus the appended
     * placeholder; questionnaireArrayWithoutChild keeps only those whose clubbing_parent_qqid is
     * "0", and move indexes into it. Clubbed children are reached through parentChildMapping and
     * questionJson_Map instead.
     */
    JSONArray questionnaireArrayWithChild, questionnaireArrayWithoutChild;
    /**
     * jsonData is the data object of the load reply and formDetails its surveyform object, which
     * supplies the logo and background image paths.
     */
    JSONObject jsonData, formDetails;
    /**
     * Form id read from preferences while the load request body is built.
     */
    String surveyform_id;
    /**
     * Container inside the current question_view that the gen_* builders append their widgets to.
     * next_move and gen_question_text repoint it for each question; clubbed children land in their
     * parent's container because it is not repointed for them.
     */
    LinearLayout choiceView;
    View question_view;
    boolean setFocusFirst = false;
    /**
     * Index into questionnaireArrayWithoutChild of the question being rendered or answered.
     * next_move also colours progress segment move + 100 from it, createResponse increments it to
     * advance, and back_q resets it to the first index of an earlier screen.
     */
    int move = 0;

    /**
     * Set when the form defines a background image. The builders check it to switch text to white
     * and fields to their transparent drawables so they read over the dark overlay.
     */
    boolean background_image_exist = false;
    TelephonyManager telephonyManager;
    /**
     * Set by back_q before re-rendering an earlier screen. While true, next_move leaves
     * Groupno_Map as first recorded and, once the screen is built, slides it in from the left and
     * clears the flag.
     */
    boolean moving_back = false;
    /**
     * Counts rendered questions that are not type "0" statements; rendering a question again on a
     * revisit counts it again.
     */
    int question_number = 0;
    /**
     * True only while next_q runs. createResponse uses it to reveal required markers, to advance
     * even when optional answers are blank, and to show the mandatory-answers toast; the delayed
     * auto-advance callbacks run later and see it false.
     */
    Boolean nextButtonClick = false;
    String lat = "", lon = "";
    boolean take_location = false, shown_location = false;
    Button b;
    LayoutInflater inflater;
    /**
     * Display density used to turn dp into pixels as dp * scale + 0.5, so 5 dp at density 2.0
     * gives (int) 10.5 = 10 px.
     */
    float scale;
    Button submit;
    /**
     * Result of the latest createResponse pass: reset to true at its start and cleared by any
     * failed required or format check. next_q reads it to decide whether to submit.
     */
    Boolean readyToMove = true;
    /**
     * Answers collected so far, keyed by question id string. next_move reads it to evaluate
     * dependency conditions, so a question can only depend on answers already written here by
     * createResponse.
     */
    JSONObject answer = new JSONObject();

    /**
     * Guard so the body of submitResponse runs at most once, even when both the auto-advance path
     * in createResponse and next_q reach the end.
     */
    boolean responseSubmitted;
    ImageView company_logo;
    /**
     * start_time is stamped in initialise_page once the layout is ready.
     */
    String start_time, submit_time;

    /**
     * State of the current question, shared by next_move, setPropertiesIWithId, the builders and
     * createResponse. It is overwritten for every question, clubbed children included, so builders
     * copy question_id into final locals before wiring listeners that run later. group_no is the
     * current screen_no and old_group_no the one seen before the latest next_move.
     */
    String question_id = "", question_type_id = "", required = "",
            group_no = "", old_group_no = "";


    /**
     * Radio groups from gen_radio, keyed by question id; its change listener stores the group
     * again under the group's own view id.
     */
    HashMap<String, RadioGroup> RadioGroup_Map;
    /**
     * Spinner answers. The StringWithTag string is the selected position as text and the tag is
     * the chosen choice id, which createResponse sends.
     */
    HashMap<String, StringWithTag> Spinner_Map;
    HashMap<String, String> Spinner_Map1;
    HashMap<String, HashMap<String, StringWithTag>> Spinner_MapList;
    HashMap<String, ArrayList<String>> Spinner_arr;
    /**
     * Checkbox rows from gen_checkbox, kept so a revisit can copy ids, labels and checked state
     * onto new views.
     */
    HashMap<String, ArrayList<CheckBox>> CheckBox_Map;
    /**
     * Image chosen for each type 8 question after SaveImage scales it. createResponse sends it as
     * base64 and gen_image shows it again on a revisit.
     */
    HashMap<String, Bitmap> FileType_Map;
    /**
     * EditText_Map holds the text field of each type 1 question. DatePicker_Map and TimePicker_Map
     * get an entry only after the user picks a date or time, so for createResponse a missing entry
     * means unanswered.
     */
    HashMap<String, EditText> EditText_Map, DatePicker_Map, TimePicker_Map;
    /**
     * Rating bars from gen_rating, used to copy the previous rating onto a rebuilt bar.
     */
    HashMap<String, RatingBar> Ratingbar_Map;
    /**
     * Ranking adapter per type 6 question. gen_ranking reuses it on a revisit and createResponse
     * reads its item order as the answer.
     */
    HashMap<String, ItemAdapter> RankType_Map;
    /**
     * Icons of each custom rating question, stored at the end of gen_rating_custom.
     */
    HashMap<String, ArrayList<ImageView>> Customer_Ratingbar_Map;
    /**
     * Chosen position of each custom rating, 1-based, with 0 meaning nothing chosen;
     * gen_rating_custom seeds 0 on the first build of each question.
     */
    HashMap<String, Integer> Customer_RatingNumber_Map;
    /**
     * RadioGroupNumber_Map holds the choice id tapped in each custom radio question; a missing or
     * 0 value counts as no choice in createResponse.
     */
    HashMap<String, Integer> RadioGroupNumber_Map, CheckGroupNumber_Map;
    /**
     * Checked choice ids of each custom checkbox question, in choice order; gen_check_custom
     * refreshes the list after every tap.
     */
    HashMap<String, List<String>> Checkedanswerid_Map;
    /**
     * Base64 text of the image most recently shown or saved.
     */
    String fileBase64 = "";
    String question_text = "", statement = "";
    /* For Ranking Purpose */
    private BoardView mBoardView;
    /**
     * Adapter handed to the ranking board by the latest gen_ranking call; the board itself is
     * replaced on each call as well.
     */
    ItemAdapter listAdapter;

    ArrayList<CheckBox> checkBoxList;
    ArrayList<String> clubbingQuestionsList;
    /**
     * Image passed from onActivityResult to SaveImage. For a camera result SaveImage reloads it
     * from the saved file instead.
     */
    Bitmap bitmap;
    /**
     * File Uri given to the camera as EXTRA_OUTPUT; it points at the same fixed img_f.png that
     * SaveImage reads and rewrites.
     */
    Uri uriSavedImage;
    /**
     * transparent_layer sits over the background image and is tinted dark when one exists, white
     * otherwise; rootView receives the background set by RetrieveFeedTask.
     */
    RelativeLayout rootView, transparent_layer;
    /**
     * Target of the Picasso background load.
     */
    ImageView rootViewImage;

    /**
     * Historical Questions Maps
     */
    TreeMap<String, String> parentChildMapping;
    /**
     * Entries are added only when next_move renders a question, so setPropertiesIWithId and back_q
     * can only resolve questions that have been shown.
     */
    HashMap<Integer, Integer> questionIdToMove;  // question id to its index in the questionnaire array
    /**
     * Question JSON by id for every question, including clubbed children, which are missing from
     * questionnaireArrayWithoutChild.
     */
    HashMap<String, JSONObject> questionJson_Map;
    /**
     * Ids of the questions rendered on the current screen, in render order; createResponse
     * validates exactly these.
     */
    ArrayList<Integer> group_no_temp_list;
    /**
     * Screen number to the question ids first recorded on that screen. Each value is a clone, so
     * clearing group_no_temp_list never alters a stored list.
     */
    HashMap<String, ArrayList<Integer>> Groupno_Map;
    /**
     * Settings of the current question: the text rules of a type 1 question as "0"/"1" flags plus
     * a length limit, and use_date/use_time of a type 7 question. setPropertiesIWithId reloads
     * them before createResponse checks each question.
     */
    String question_type = "", mapped_question_id = "", response_characters_limit = "", response_numbers_allowed = "", response_small_letters_allowed = "",
            response_capital_letters_allowed = "", response_special_charaters_allowed = "", response_regex_pattern = "", use_date = "", use_time = "", isTextbox = "";

    /**
     * Country pickers and phone ISO codes of contact questions, keyed by question id.
     */
    HashMap<String, CountryCodePicker> contact_country_Map;
    HashMap<String, String> contact_iso_Map;
    /**
     * Fields of each contact question by question id. The birth-date and anniversary maps get an
     * entry only after a date is picked in that field.
     */
    HashMap<String, EditText> contact_name_Map, contact_phone_Map, contact_email_Map, contact_dob_Map, contact_anniversary_Map;

    HashMap<String, HashMap<String, String>> contact_mandatory;  // questionId and (eg name_compulsory - 1) for mandatory question
    /**
     * This Holds the requiredTextView for the contact required
     */
    HashMap<String, HashMap<String, TextView>> contact_required_textview_id;
    HashMap<String, HashMap<String, String>> contact_field_available; // questionId with all its fields available and their response

    /**
     * Origin of the image SaveImage handles: 12 camera, 15 gallery, 16 signature. Only 12 makes
     * SaveImage reload the bitmap from the saved file.
     */
    int code = 0;
    String img_path = "";
    /* Picked Image Layout */
    LinearLayout ImageLinearLayout;
    ImageButton backquestion, nextQuestion;
    TextView previoustext, nexttext;
    /**
     * Strip of progress segments built after loading; segment i has view id i + 100 and is
     * coloured when next_move reaches index i.
     */
    LinearLayout progressPercent;
    /**
     * Rating bar created by the latest gen_rating call.
     */
    ColorRatingBar ratingBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar for the whole survey.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        // No layout is set here. question_answer is set only when the load reply succeeds, and a
        // loading dialog covers the wait.
        getSurveyQuestions();
    }

    /**
     * Resets every per-question map and binds the views of the question_answer layout. It must run
     * after setContentView, as getSurveyQuestions does, or findViewById returns null for these
     * ids.
     */
    void initialise_page() {
        RadioGroup_Map = new HashMap<>();
        Spinner_Map = new HashMap<>();
        Spinner_Map1 = new HashMap<>();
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
        contact_name_Map = new HashMap<>();
        contact_phone_Map = new HashMap<>();
        contact_email_Map = new HashMap<>();
        contact_dob_Map = new HashMap<>();
        contact_anniversary_Map = new HashMap<>();
        contact_mandatory = new HashMap<>();
        contact_required_textview_id = new HashMap<>();
        contact_field_available = new HashMap<>();
        clubbingQuestionsList = new ArrayList<>();
        contact_country_Map = new HashMap<>();
        contact_iso_Map = new HashMap<>();
        submit = (Button) findViewById(R.id.submit);
        responseSubmitted = false;
        parentView = (LinearLayout) findViewById(R.id.parentView);
        parentScroll = (ScrollView) findViewById(R.id.parentScroll);
        rootView = (RelativeLayout) findViewById(R.id.rootView);
        transparent_layer = (RelativeLayout) findViewById(R.id.transparent_layer);
        // Placeholder views so these fields are not null before next_move inflates the first
        // question.
        choiceView = new LinearLayout(this);
        question_view = new View(this);
        scale = this.getResources().getDisplayMetrics().density;
        inflater = getLayoutInflater();
        progressPercent = (LinearLayout) findViewById(R.id.progressPercent);
        backquestion = (ImageButton) findViewById(R.id.backquestion);
        nextQuestion = (ImageButton) findViewById(R.id.nextQuestion);
        previoustext = (TextView) findViewById(R.id.previoustext);
        rootViewImage = (ImageView) findViewById(R.id.rootViewImage);

        nexttext = (TextView) findViewById(R.id.nexttext);
        company_logo = (ImageView) findViewById(R.id.company_logo);
        // Start time in the default locale, pattern yyyy-MM-dd HH:mm:ss, taken when the layout is
        // ready rather than when the activity starts.
        start_time = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(new Date());
        // Resizing lets the keyboard shrink the layout so focused fields stay visible.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // In kiosk mode the screen stays on while the form is open.
        if (StoredSharedpreferences.getInstance(this).getBoolean("kiosk_mode")) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Loads the form: posts the user and form ids, then on success sets the layout, builds
     * navigation state and renders the first screen. The request goes to a queue whose HTTP stack
     * depends on the Android version.
     */
    public void getSurveyQuestions() {
        final AlertDialog loadingDialog = new SpotsDialog.Builder()
                .setContext(this)
                .setMessage("Loading Survey Form...")
                .setCancelable(false)
                .build();
        // The dialog is not cancelable, so it stays until the success or error listener dismisses
        // it.
        loadingDialog.show();
        JSONObject surveyQuestionsJson = new JSONObject();
        // Ids come from preferences; a failure while building the body is only printed and the
        // request is still sent.
        try {
            surveyQuestionsJson.put("userid", StoredSharedpreferences.getInstance(this).getString("demo_userid"));
            surveyQuestionsJson.put("surveyform_id", StoredSharedpreferences.getInstance(this).getString("demo_surveyform_id"));
            surveyform_id = StoredSharedpreferences.getInstance(this).getString("demo_surveyform_id");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Volley sends the JSON body by POST to Constant.surveyform and calls one of the listeners
        // on the main thread.
        JsonObjectRequest jsonObjectRequet = new JsonObjectRequest
                (Request.Method.POST, Constant.surveyform, surveyQuestionsJson, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(final JSONObject response) {
                        // Dismissal is skipped once the activity is finishing, when its window may
                        // already be gone.
                        if (!Demo_Question_Answer.this.isFinishing() && loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        try {
                            // A false status ends here with no layout set, and any missing key
                            // throws JSONException, which is only printed.
                            if (response.getBoolean("status")) {
                                jsonData = response.getJSONObject("data");
                                formDetails = jsonData.getJSONObject("surveyform");
                                // The layout must be set before initialise_page looks up its
                                // views.
                                setContentView(R.layout.question_answer);
                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                                initialise_page();
                                questionnaireArrayWithChild = jsonData.getJSONArray("questionnaire");
                                // Placeholder question with screen_no 999, type 0 and no
                                // dependency, appended last. It becomes the final screen, where
                                // next_move shows Submit and next_q submits.
                                JSONObject placeholderQuestion = new JSONObject("{\"id\":\"1\",\"survey_form_id\":\"0\",\"screen_no\":\"999\",\"question_no\":\"1\",\"question_text\":\"\",\"isCompulsory\":\"0\",\"question_type_id\":\"0\",\"grouping_parent_qqid\":\"0\",\"clubbing_parent_qqid\":\"0\",\"status\":\"0\",\"createTime\":\"2019-01-19 13:37:04\",\"updateTime\":\"2019-01-19 13:37:04\",\"question\":[],\"dquestion\":[]}");
                                // An empty or missing questionnaire sends the user to Login.
                                if (questionnaireArrayWithChild != null && questionnaireArrayWithChild.length() != 0) {
                                    if (questionnaireArrayWithChild.length() > 0) {
                                        //As Placeholder for Answering just before submit
                                        questionnaireArrayWithChild.put(placeholderQuestion);

                                        //Adding Questions to Progress indicator.
                                        for (int i = 0; i < questionnaireArrayWithChild.length(); i++) {
                                            // For each question, placeholder included, adds a
                                            // coloured segment of weight 1 with view id i + 100
                                            // followed by a white gap of weight 0.1. Four
                                            // questions plus the placeholder create ids 100 to
                                            // 104, in proportion 1 : 0.1 across the strip.
                                            View v;
                                            v = new View(Demo_Question_Answer.this);
                                            v.setId(i + 100);
                                            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                                                    0,
                                                    LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
                                            v.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                                            v.setLayoutParams(param);
                                            View v1;
                                            v1 = new View(Demo_Question_Answer.this);
                                            LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(
                                                    0,
                                                    LinearLayout.LayoutParams.MATCH_PARENT, 0.1f);
                                            v1.setBackgroundColor(getResources().getColor(R.color.white));
                                            v1.setLayoutParams(param1);
                                            progressPercent.addView(v);
                                            progressPercent.addView(v1);

                                            JSONObject jsonObject = questionnaireArrayWithChild.getJSONObject(i);
                                            // Only top-level questions join the navigable list;
                                            // every question, child or not, goes into both id maps
                                            // below.
                                            if (jsonObject.getString("clubbing_parent_qqid").equals("0")) {
                                                questionnaireArrayWithoutChild.put(jsonObject);
                                            }
                                            questionJson_Map.put(jsonObject.getString("id"), jsonObject);
                                            // Keys are question ids as strings, so the TreeMap
                                            // sorts them as text: "10" comes before "2", and
                                            // clubbed children are later visited in that order.
                                            parentChildMapping.put(jsonObject.getString("id"), jsonObject.getString("clubbing_parent_qqid"));
                                        }
                                        StoredSharedpreferences.getInstance(Demo_Question_Answer.this).putString("company_logo", formDetails.getString("logo"));
                                        // Splash's static image loader draws the logo only when it
                                        // has been created.
                                        if (Splash.imageLoader != null) {
                                            Splash.imageLoader.displayImage(Constant.baseUrlWithoutWebservice + formDetails.getString("logo"), company_logo, Splash.options_for_bordered_image);
                                        }
                                        // A background image is first loaded from Picasso's cache
                                        // only; a cache miss shows a loading dialog and fetches it
                                        // from the network, falling back to logo_with_background
                                        // if that fails too.
                                        if (!formDetails.getString("background_image").equals("")) {
                                            background_image_exist = true;
                                            final String image_place_path = Constant.baseUrlWithoutWebservice + formDetails.getString("background_image");
                                            Picasso.with(Demo_Question_Answer.this).load(image_place_path).networkPolicy(NetworkPolicy.OFFLINE).into(rootViewImage, new com.squareup.picasso.Callback() {
                                                @Override
                                                public void onSuccess() {
                                                }

                                                @Override
                                                public void onError() {
                                                    final AlertDialog loadingDialog = new SpotsDialog.Builder()
                                                            .setContext(Demo_Question_Answer.this)
                                                            .setMessage(R.string.loading)
                                                            .setCancelable(false)
                                                            .build();
                                                    if (!Demo_Question_Answer.this.isFinishing() && loadingDialog != null) {
                                                        loadingDialog.show();
                                                    }
                                                    //Try again online if cache failed
                                                    Picasso.with(Demo_Question_Answer.this)
                                                            .load(image_place_path)
                                                            .error(R.drawable.logo_with_background)
                                                            .into(rootViewImage, new com.squareup.picasso.Callback() {
                                                                @Override
                                                                public void onSuccess() {
                                                                    if (!Demo_Question_Answer.this.isFinishing() && loadingDialog != null) {
                                                                        loadingDialog.dismiss();
                                                                    }
                                                                }

                                                                @Override
                                                                public void onError() {
                                                                    Log.v("Picasso", "Could not fetch image");
                                                                    if (!Demo_Question_Answer.this.isFinishing() && loadingDialog != null) {
                                                                        loadingDialog.dismiss();
                                                                    }
                                                                }
                                                            });
                                                }
                                            });
                                            // With a background, the overlay is tinted black at
                                            // about 40 % opacity and the navigation arrows and
                                            // labels turn white on a clear background.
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
                                            // Without a background the overlay is opaque white.
                                            transparent_layer.setBackgroundColor(Color.parseColor("#FFFFFF"));
                                        }
                                        // Renders the first screen starting at move 0.
                                        next_move(); //Moving to next_move;
                                    }
                                } else {
                                    Toast.makeText(Demo_Question_Answer.this, "The questionniare is empty.", Toast.LENGTH_SHORT).show();
                                    Intent intent = new Intent(Demo_Question_Answer.this, Login.class);
                                    startActivity(intent);
                                    finish();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network error only the dialog is dismissed; no layout is set.
                        if (!Demo_Question_Answer.this.isFinishing() && loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<>();
                // Builds an HTTP Basic Authorization header from the fixed user and password
                // strings, base64 encoded with NO_WRAP so the header value contains no line break.
                String creds = String.format("%s:%s", "API_USERNAME", "API_PASSWORD");
                String auth = "Basic " + Base64.encodeToString(creds.getBytes(), Base64.NO_WRAP);
                params.put("Authorization", auth);
                return params;
            }
        };

        RequestQueue queue = Volley.newRequestQueue(this);
        // Each attempt waits up to 20 seconds, with Volley's default retry count and backoff
        // multiplier.
        jsonObjectRequet.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Fix for android 4.4 to force encryption over TLS v1.2
        RequestQueue queue1;
        // API levels 16 through 19 use a HurlStack built on the app's TLSSocketFactory; if
        // building that factory throws, a default HurlStack is used. Other versions use Volley's
        // default queue.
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
            queue1 = Volley.newRequestQueue(this, (HttpStack) hurlStack);
        } else {
            queue1 = Volley.newRequestQueue(this);
        }
        queue1.add(jsonObjectRequet);

    }

    /**
     * Back handler: finds the nearest lower screen number recorded in Groupno_Map and re-renders
     * it from its first question. On screen 4 with screens 1, 2 and 4 recorded, temp_group tries
     * 3, then stops at 2. If no lower screen is found, or move is already 0, it offers to leave
     * the form instead.
     */
    public void back_q(View v) throws JSONException {
        boolean check = false;
        Integer temp_group = Integer.valueOf(group_no);
        // Set before any rendering so next_move keeps Groupno_Map unchanged and slides the rebuilt
        // screen in from the left.
        moving_back = true;
        // Find the nearest earlier group that has been visited
        while ((move > 0)
                && (temp_group > 0)
                && (check == false)) {
            temp_group--;
            for (String key : Groupno_Map.keySet()) {
                if (key.equals(String.valueOf(temp_group)) == true) {
                    check = true;
                    break;
                }
            }
        }

        // Whenever both counters are still positive here, check is true, since the loop stops only
        // on a found screen or a counter reaching zero.
        if (((move > 0) && (temp_group > 0))) {
            ArrayList<Integer> questionIdList = Groupno_Map.get(String.valueOf(temp_group));
            if (questionIdList == null) {
                group_no = String.valueOf(temp_group);
            } else {
                // Jumps to the index of the screen's first recorded question; questionIdToMove has
                // it because that question was rendered earlier.
                move = questionIdToMove.get(questionIdList.get(0));
                JSONObject questionForBack = questionnaireArrayWithoutChild.getJSONObject(move);
                JSONArray ddiquestionarr = questionForBack.getJSONArray("dquestion");
                // If that first question has a dependency, the screen is passed over: group_no
                // drops to that screen and the back button is clicked again, so the search
                // continues below it.
                if (ddiquestionarr.length() > 0) {
                    group_no = String.valueOf(temp_group);
                    backquestion.performClick(); // Again Checks my dead question Criteria
                } else {
                    // Otherwise the screen is rebuilt from that index. group_no still holds the
                    // later screen, so next_move sees a screen change and clears the view first.
                    next_move(); // Calling Next Move.
                }
            }
        } else {
            // At the first screen, back offers to leave the form instead of moving.
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.alert_dialog_simple);
            TextView exittext = (TextView) dialog.findViewById(R.id.text1);
            exittext.setText("Exit Feedback");
            TextView canceltext = (TextView) dialog.findViewById(R.id.text2);
            canceltext.setText("Cancel");
            // The later setCancelable(true) is the setting in effect when the dialog shows.
            dialog.setCancelable(false);
            exittext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // In kiosk mode leaving goes to ThankYouPage with empty texts and clears the
                    // activities above it, instead of simply finishing.
                    if (StoredSharedpreferences.getInstance(Demo_Question_Answer.this).getBoolean("kiosk_mode")) {

                        Intent intent = new Intent(Demo_Question_Answer.this, ThankYouPage.class);
                        intent.putExtra("thankyoumessage", "");
                        intent.putExtra("submit_reponse", "");
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        finish();

                    } else {
                        finish();
                    }
                }
            });
            canceltext.setOnClickListener(new View.OnClickListener() {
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
     * Next and Submit handler. Before the last index createResponse validates and advances; at the
     * last index it also submits when every check passed. createResponse can itself submit when
     * move runs past the end, and responseSubmitted keeps the submit from running twice.
     */
    public void next_q(View v) throws JSONException {
        // Lets createResponse show required markers and advance past blank optional answers, for
        // this call only.
        nextButtonClick = true;

        // With no questions the activity just closes.
        if (questionnaireArrayWithoutChild == null || questionnaireArrayWithoutChild.length() == 0) {
            Toast.makeText(this, "There is no questions in this survey.", Toast.LENGTH_SHORT).show();
            finish();
        } else if (move < questionnaireArrayWithoutChild.length() - 1) {
            if (readyToMove == true) {
                createResponse();
            } else {
                createResponse();
            }
        } else {
            createResponse();
            if (readyToMove == true) {
                submitResponse();
            }
        }
        nextButtonClick = false;
    }


    /**
     * Loads the shared question fields for a question already rendered, found by id through
     * questionIdToMove. createResponse calls it for each id on the screen, so text rules and date
     * flags match the question being checked. An id never rendered yields a null index, and
     * unboxing it throws NullPointerException.
     */
    public void setPropertiesIWithId(Integer questionId) throws JSONException {
        JSONObject jsonObjectNeeded = null;
        JSONObject question = null;
        Integer questionNumber = questionIdToMove.get(questionId);
        jsonObjectNeeded = questionnaireArrayWithoutChild.getJSONObject(questionNumber);
        question_type_id = jsonObjectNeeded.getString("question_type_id");
        question_id = jsonObjectNeeded.getString("id");
        required = jsonObjectNeeded.getString("isCompulsory");
        // Type 0 statements have no input; the branches other than 1 and 7 only read values into
        // locals.
        if (question_type_id.equals("0")) {
            // Statement only, nothing to load
        } else if (question_type_id.equals("1")) {
            question = jsonObjectNeeded.getJSONObject("question");
            response_characters_limit = question.getString("response_characters_limit");
            response_small_letters_allowed = question.getString("response_small_letters_allowed");
            response_capital_letters_allowed = question.getString("response_capital_letters_allowed");
            response_special_charaters_allowed = question.getString("response_special_charaters_allowed");
            response_numbers_allowed = question.getString("response_numbers_allowed");
            response_regex_pattern = question.getString("response_regex_pattern");
            isTextbox = question.getString("isTextbox");
        } else if (question_type_id.equals("3")) {
            final JSONArray choices = jsonObjectNeeded.getJSONArray("question");
        } else if (question_type_id.equals("2")) {
            final JSONArray choices = jsonObjectNeeded.getJSONArray("question");
        } else if (question_type_id.equals("5")) {
            question = jsonObjectNeeded.getJSONObject("question");
        } else if (question_type_id.equals("6")) {
            //Ranking
        } else if (question_type_id.equals("7")) {
            // use_date and use_time decide which parts of the date-and-time answer createResponse
            // requires.
            question = jsonObjectNeeded.getJSONObject("question");
            use_date = question.getString("use_date");
            use_time = question.getString("use_time");
        } else if (question_type_id.equals("8")) {
            question = jsonObjectNeeded.getJSONObject("question");
        } else if (question_type_id.equals("4")) {
            final JSONArray qarr = jsonObjectNeeded.getJSONArray("question");
            List<StringWithTag> list = new ArrayList<StringWithTag>();
            for (int j = 0; j < qarr.length(); j++) {
                JSONObject sub_json = qarr.getJSONObject(j);
                list.add(new StringWithTag(sub_json.getString("choice"), Long.parseLong(sub_json.getString("id"))));
            }
        } else if (question_type_id.equals("9")) {
            question = jsonObjectNeeded.getJSONObject("question");
        } else {
            Toast.makeText(Demo_Question_Answer.this, "Unknown question type", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Renders the question at index move and, through recursion, the rest of its screen. The
     * dependency is checked first; a mismatch skips to the next index, and skipping past the end
     * submits. For a shown question it records screen membership, builds the header and the
     * widgets for its type, adds clubbed rating children, and recurses while the next question
     * shares the screen_no.
     */
    public void next_move() {
        try {
            // Colours the progress segment for this index.
            progressPercent.findViewById(move + 100).setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            JSONObject jsonObjectNeeded = questionnaireArrayWithoutChild.getJSONObject(move);
            boolean moving = false; // True when this question's dependency answer does not match, so it is skipped.
            JSONArray ddiquestionarr = jsonObjectNeeded.getJSONArray("dquestion");
            if (ddiquestionarr.length() > 0) {
                // Only the first dependency entry is checked; its id names the controlling
                // question and answer holds the value that question must have.
                JSONObject deadqObject = ddiquestionarr.getJSONObject(0);
                String deadqObject_id = deadqObject.getString("id");
                String deadqObject_answer = deadqObject.getString("answer");
                // A controlling question with no answer, such as one that was itself skipped,
                // counts as not matching.
                moving = !answer.optString(deadqObject_id).equals(deadqObject_answer);
            }

            // A skipped question is not recorded anywhere. With six questions and indexes 3 and 4
            // skipped, move steps from 3 to 5 and index 5 is rendered; skipping past the last
            // index submits.
            if (moving == true) {
                move++;
                if (move < questionnaireArrayWithoutChild.length()) {
                    next_move();
                } else {
                    submitResponse();
                }
            } else {
                question_type_id = jsonObjectNeeded.getString("question_type_id");
                question_id = jsonObjectNeeded.getString("id");
                required = jsonObjectNeeded.getString("isCompulsory");
                // Records where this question lives so back_q and setPropertiesIWithId can find it
                // by id.
                questionIdToMove.put(Integer.valueOf(question_id), move);

                // The previous screen number decides below whether parentView is cleared.
                old_group_no = group_no;
                // Screen bookkeeping. Questions A and B on screen 1 and C on screen 2 give
                // {1:[A]}, then {1:[A,B]}, then {1:[A,B], 2:[C]} with the working list back to
                // [C]. Each stored list is a clone, and nothing is stored while moving back.
                if (!group_no.equals("")) {
                    String group_no_local = jsonObjectNeeded.getString("screen_no");
                    if (group_no.equals(group_no_local) == false) {
                        // Saves the finished screen's list under its number before the working
                        // list is cleared.
                        ArrayList<Integer> prev = Utility.cloneList(group_no_temp_list);
                        if (moving_back == false) {
                            Groupno_Map.put(group_no, prev);
                        }
                        group_no = group_no_local;
                        group_no_temp_list.clear();
                        group_no_temp_list.add(Integer.valueOf(question_id));
                        ArrayList<Integer> copyOfArray = Utility.cloneList(group_no_temp_list);
                        if (moving_back == false) {
                            Groupno_Map.put(group_no, copyOfArray);
                        }
                    } else {
                        group_no_temp_list.add(Integer.valueOf(question_id));
                        ArrayList<Integer> copyOfArray = Utility.cloneList(group_no_temp_list);
                        if (moving_back == false) {
                            Groupno_Map.put(group_no, copyOfArray);
                        }
                    }
                } else {
                    // First question shown: group_no was empty, so the screen starts here.
                    group_no = jsonObjectNeeded.getString("screen_no");
                    group_no_temp_list.add(Integer.valueOf(question_id));
                    ArrayList<Integer> copyOfArray = Utility.cloneList(group_no_temp_list);
                    if (moving_back == false) {
                        Groupno_Map.put(group_no, copyOfArray);
                    }
                }


                question_text = jsonObjectNeeded.getString("question_text");
                // Only a change of screen clears the view, so questions on one screen stack
                // vertically.
                if (old_group_no.equals(group_no) == false) {
                    parentView.removeAllViews();
                }
                JSONObject question = null;
                // Each question gets its own header block, whose choiceView receives the widgets
                // built below.
                question_view = inflater.inflate(R.layout.textview_lay, null);
                TextView textView = question_view.findViewById(R.id.questionTextview);
                textView.setTextColor(getResources().getColor(R.color.colorPrimary));
                if (background_image_exist) {
                    textView.setTextColor(Color.parseColor("#FFFFFF"));
                }
                // Counts only questions that take an answer.
                if (!question_type_id.equals("0")) {
                    question_number++;
                    if (required.equals("1")) {
                        textView.setText("* " + question_text);
                    } else {
                        textView.setText(question_text);
                    }
                } else {
                    textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
                    textView.setGravity(Gravity.CENTER_HORIZONTAL);
                    textView.setText(question_text);
                }
                textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
                textView.setGravity(Gravity.CENTER_HORIZONTAL);
                textView.setText(question_text);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size));
                choiceView = question_view.findViewById(R.id.choiceView);


                // Type ids are strings: 1 text, 2 checkbox grid, 3 radio grid, 4 spinner, 5 custom
                // rating, 6 ranking, 7 date and time, 8 image, 9 contact form. Any other id only
                // shows a toast.
                if (!question_type_id.equals("0")) {
                    if (question_type_id.equals("1")) {
                        // gen_textbox reads these shared rule fields, so they must be set before
                        // it runs.
                        question = jsonObjectNeeded.getJSONObject("question");
                        response_characters_limit = question.getString("response_characters_limit");
                        response_small_letters_allowed = question.getString("response_small_letters_allowed");
                        response_capital_letters_allowed = question.getString("response_capital_letters_allowed");
                        response_special_charaters_allowed = question.getString("response_special_charaters_allowed");
                        response_numbers_allowed = question.getString("response_numbers_allowed");
                        response_regex_pattern = question.getString("response_regex_pattern");
                        isTextbox = question.getString("isTextbox");
                        gen_textbox();

                    } else if (question_type_id.equals("2")) {
                        gen_check_custom(jsonObjectNeeded.getJSONArray("question"));
                    } else if (question_type_id.equals("3")) {
                        gen_radio_custom_1(jsonObjectNeeded.getJSONArray("question"));
                    } else if (question_type_id.equals("4")) {
                        // Spinner entries pair each choice text with its id, which must parse as a
                        // long.
                        final JSONArray qarr = jsonObjectNeeded.getJSONArray("question");
                        List<StringWithTag> list = new ArrayList<StringWithTag>();
                        for (int j = 0; j < qarr.length(); j++) {
                            JSONObject sub_json = qarr.getJSONObject(j);
                            list.add(new StringWithTag(sub_json.getString("choice"), Long.parseLong(sub_json.getString("id"))));
                        }
                        gen_spinner(list);
                    } else if (question_type_id.equals("5")) {
                        /*For custom rating bar*/
                        gen_rating_custom(jsonObjectNeeded);
                    } else if (question_type_id.equals("6")) {
                        gen_ranking(jsonObjectNeeded.getJSONArray("question"));
                    } else if (question_type_id.equals("7")) {
                        question = jsonObjectNeeded.getJSONObject("question");
                        gen_datetime(question);
                    } else if (question_type_id.equals("8")) {
                        question = jsonObjectNeeded.getJSONObject("question");
                        gen_image(question);
                    } else if (question_type_id.equals("9")) {
                        question = jsonObjectNeeded.getJSONObject("question");
                        gen_contact(question);
                    } else {
                        Toast.makeText(Demo_Question_Answer.this, "Unknown question type", Toast.LENGTH_SHORT).show();
                    }
                }
                // The block is attached after its widgets are built; order on screen follows
                // render order.
                parentView.addView(question_view);

                // The last index shows Submit instead of Next. Because the placeholder is appended
                // last, Submit appears on that blank final screen unless the placeholder is
                // skipped.
                if (move == questionnaireArrayWithoutChild.length() - 1) {
                    nextQuestion.setVisibility(View.GONE);
                    nexttext.setVisibility(View.GONE);
                    submit.setVisibility(View.VISIBLE);
                } else {
                    nextQuestion.setVisibility(View.VISIBLE);
                    submit.setVisibility(View.GONE);
                    nexttext.setVisibility(View.VISIBLE);
                }

                // Back is hidden on screen "1" only; on other screens back_q either moves back or
                // offers to exit.
                if (group_no.equals("1")) {
                    backquestion.setVisibility(View.GONE);
                    previoustext.setVisibility(View.GONE);
                } else {
                    backquestion.setVisibility(View.VISIBLE);
                    previoustext.setVisibility(View.VISIBLE);
                }

                /*
                 * Clubbed questions: one parent can have N children, rendered under the parent.
                 * Only clubbed rating questions are generated.
                 */
                String parentQuestionId = question_id;
                // Scans every entry for children of this question. Each match overwrites
                // question_id, question_type_id and required with the child's values, so after the
                // loop they describe the last child found, not the parent. Children render into
                // the parent's choiceView.
                for (int i = 0; i < parentChildMapping.size(); i++) {
                    if (parentQuestionId.equals(parentChildMapping.get(parentChildMapping.keySet().toArray()[i]))) {
                        JSONObject clubbedQuestionObj = questionJson_Map.get(parentChildMapping.keySet().toArray()[i]);
                        question_type_id = clubbedQuestionObj.getString("question_type_id");
                        question_id = clubbedQuestionObj.getString("id");
                        required = clubbedQuestionObj.getString("isCompulsory");
                        question = clubbedQuestionObj.getJSONObject("question");
                        if (question_type_id.equals("5")) {
                            gen_rating_custom(clubbedQuestionObj);
                        }
                    }
                }

                // Recursion builds a whole screen in one chain: with screens [1,1,2] starting at
                // 0, index 0 renders and recurses to 1, which sees screen 2 next and stops,
                // leaving move at 1.
                if (move < questionnaireArrayWithoutChild.length() - 1) {
                    JSONObject nextQuestion = questionnaireArrayWithoutChild.getJSONObject(move + 1);
                    if (nextQuestion != null) {
                        String nextQuesGroupNo = nextQuestion.getString("screen_no");
                        if (group_no.equals(nextQuesGroupNo) == true) {
                            move++;
                            next_move();
                        }
                    }
                }

                // Only the innermost call of the chain still sees moving_back set, so the slide
                // runs once and the flag is cleared before the outer calls reach this check.
                if (moving_back == true) {
                    slideToRight(parentScroll);
                    moving_back = false; // Resetting move_back boolean value
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds the contact form of a type 9 question, showing only fields whose label in the
     * question JSON is not the text "null". Each shown field gets its required marker, an OK
     * button and restoration from the previous visit; at the end availability, compulsory flags
     * and markers are stored under question_id for createResponse.
     */
    private void gen_contact(JSONObject question) throws JSONException {
        View v = inflater.inflate(R.layout.layout_contact, null);
        View tv = v.findViewById(R.id.nameText_layout);
        HashMap<String, String> tempStoreMandatory = new HashMap<>();
        HashMap<String, TextView> tempStoreRequired = new HashMap<>();
        HashMap<String, String> tempStoreAvailableFields = new HashMap<>();
        // org.json's getString returns the text "null" for a JSON null, so that text marks an
        // absent field; a missing key throws JSONException instead.
        if (question.getString("name") != null && !question.getString("name").equals("null")) {
            tempStoreAvailableFields.put("name", "1");
            TextView textView = (TextView) v.findViewById(R.id.name_text);
            textView.setText(question.getString("name"));
            final String requiredLocal = question.getString("name_compulsory");
            tempStoreMandatory.put("name_compulsory", requiredLocal);
            EditText editText = (EditText) tv.findViewById(R.id.name_editText);
            final TextView mandatory = (TextView) tv.findViewById(R.id.name_mandatory);
            tempStoreRequired.put("name_compulsory", mandatory);
            Button ok = (Button) tv.findViewById(R.id.name_ok);
            // Every marker of this form gets the same view id, question_id * 1000; createResponse
            // reaches them through contact_required_textview_id rather than by id.
            mandatory.setId(Integer.valueOf(question_id) * 1000);
            mandatory.setVisibility(View.INVISIBLE);

            editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.option_size));

            if (background_image_exist) {
                editText.setBackgroundResource(R.drawable.circlepoint_textbox_transparent);
            } else {
                editText.setBackgroundResource(R.drawable.circlepoint_textbox);
            }
            editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
            if (background_image_exist) {
                editText.setTextColor(Color.parseColor("#FFFFFF"));
                textView.setTextColor(Color.parseColor("#FFFFFF"));
                editText.setHintTextColor(Color.parseColor("#C0C0C0"));
            }
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Asks the keyboard to close when it was opened implicitly.
            imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
            editText.setHint(question.getString("name"));
            // The first text change is ignored, so a restored value does not toggle the marker.
            // Afterwards clearing a compulsory field shows the marker and typing hides it.
            final boolean[] firstchange = {true};
            final EditText finalEditText = editText;
            TextWatcher textWatcherName;
            finalEditText.addTextChangedListener(textWatcherName = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
                }

                @Override
                public void onTextChanged(CharSequence charsequence, int start, int before, int count) {
                    if (firstchange[0] == false) {
                        if (charsequence.toString().trim().length() != 0) {
                            mandatory.setVisibility(View.INVISIBLE);
                        } else if ((charsequence.toString().trim().length() == 0) && requiredLocal.equals("1")) {
                            mandatory.setVisibility(View.VISIBLE);
                        }
                    }
                    firstchange[0] = false;
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // The OK button shows only while the field has non-blank text.
                    if (!editable.toString().trim().equals("")) {
                        ok.setVisibility(View.VISIBLE);
                    } else {
                        ok.setVisibility(View.INVISIBLE);
                    }
                }
            });

            // OK moves focus to the next field below; on the last one it hides the keyboard and
            // runs createResponse, which may advance if the screen is complete. Exceptions in this
            // step, such as the next focusable view not being a TextView, are ignored.
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TextView next = (TextView) finalEditText.focusSearch(View.FOCUS_DOWN);
                    try {
                        if (next != null) {
                            next.requestFocus();
                        } else {
                            Utility.hideKeyboard(Demo_Question_Answer.this);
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
            // Copies text from the field built on the previous visit; the new field then replaces
            // it in the map.
            if (contact_name_Map.get(question_id) != null) {
                finalEditText.setText(contact_name_Map.get(question_id).getText());
            }
            contact_name_Map.put(question_id, finalEditText);
        } else {
            // Absent fields are hidden and leave no entry in the field maps.
            tv.setVisibility(View.GONE);

        }
        tv = v.findViewById(R.id.phoneText_layout);
        if (question.getString("phone") != null && !question.getString("phone").equals("null")) {
            tempStoreAvailableFields.put("phone", "1");
            TextView textView = (TextView) v.findViewById(R.id.phone_text);
            textView.setText(question.getString("phone"));
            final String requiredLocal = question.getString("phone_compulsory");
            tempStoreMandatory.put("phone_compulsory", requiredLocal);
            final EditText editText = (EditText) tv.findViewById(R.id.phone_editText);
            final CountryCodePicker countryCodePicker = (CountryCodePicker) tv.findViewById(R.id.ccp);
            final TextView mandatory = (TextView) tv.findViewById(R.id.phone_mandatory);
            tempStoreRequired.put("phone_compulsory", mandatory);
            Button ok = (Button) tv.findViewById(R.id.phone_ok);
            mandatory.setId(Integer.valueOf(question_id) * 1000);
            mandatory.setVisibility(View.INVISIBLE);
            /**ACQUIRE COUNTRY CODE FROM THE SIM*/
            telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            // The country picker starts at the SIM's country ISO code in upper case.
            countryCodePicker.setCountryForNameCode(telephonyManager.getSimCountryIso().toUpperCase());

            editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.option_size));
            LinearLayout phoneLinearLayout = (LinearLayout) tv.findViewById(R.id.phone_layout);
            if (background_image_exist) {
                editText.setBackgroundResource(R.drawable.circlepoint_textbox_transparent);
                phoneLinearLayout.setBackgroundResource(R.drawable.circlepoint_textbox_transparent);
            } else {
                phoneLinearLayout.setBackgroundResource(R.drawable.circlepoint_textbox);
                editText.setBackgroundResource(R.drawable.circlepoint_textbox);
            }
            editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

            if (background_image_exist) {
                editText.setTextColor(Color.parseColor("#FFFFFF"));
                textView.setTextColor(Color.parseColor("#FFFFFF"));
                countryCodePicker.setTextColor(Color.parseColor("#FFFFFF"));
                editText.setHintTextColor(Color.parseColor("#C0C0C0"));
            }
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);

            editText.setHint(question.getString("phone"));
            final boolean[] firstchange = {true};
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
                }

                @Override
                public void onTextChanged(CharSequence charsequence, int start, int before, int count) {
                    if (firstchange[0] == false) {
                        if (charsequence.toString().trim().length() != 0) {
                            mandatory.setVisibility(View.INVISIBLE);
                        } else if ((charsequence.toString().trim().length() == 0) && requiredLocal.equals("1")) {
                            mandatory.setVisibility(View.VISIBLE);
                        }
                    }
                    firstchange[0] = false;
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    if (!editable.toString().trim().equals("")) {
                        ok.setVisibility(View.VISIBLE);
                    } else {
                        ok.setVisibility(View.INVISIBLE);
                    }
                }
            });

            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TextView next = (TextView) editText.focusSearch(View.FOCUS_DOWN);
                    try {
                        if (next != null) {
                            next.requestFocus();
                        } else {
                            Utility.hideKeyboard(Demo_Question_Answer.this);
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
                editText.setText(contact_phone_Map.get(question_id).getText());
                // On a revisit the country is restored by calling code from the previous picker.
                countryCodePicker.setCountryForPhoneCode(contact_country_Map.get(question_id).getSelectedCountryCodeAsInt());
            }
            // createResponse reads the calling code and country name code from this picker.
            contact_country_Map.put(question_id, countryCodePicker);
            contact_phone_Map.put(question_id, editText);
        } else {
            tv.setVisibility(View.GONE);

        }
        tv = v.findViewById(R.id.emailText_layout);
        if (question.getString("email") != null && !question.getString("email").equals("null")) {
            tempStoreAvailableFields.put("email", "1");
            TextView textView = (TextView) v.findViewById(R.id.email_text);
            textView.setText(question.getString("email"));
            final String requiredLocal = question.getString("email_compulsory");
            tempStoreMandatory.put("email_compulsory", requiredLocal);
            final EditText editText = (EditText) tv.findViewById(R.id.email_editText);
            final TextView mandatory = (TextView) tv.findViewById(R.id.email_mandatory);
            tempStoreRequired.put("email_compulsory", mandatory);
            Button ok = (Button) tv.findViewById(R.id.email_ok);
            mandatory.setId(Integer.valueOf(question_id) * 1000);
            mandatory.setVisibility(View.INVISIBLE);

            editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.option_size));
            if (background_image_exist) {
                editText.setBackgroundResource(R.drawable.circlepoint_textbox_transparent);
            } else {
                editText.setBackgroundResource(R.drawable.circlepoint_textbox);
            }
            editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
            if (background_image_exist) {
                editText.setTextColor(Color.parseColor("#FFFFFF"));
                textView.setTextColor(Color.parseColor("#FFFFFF"));
                editText.setHintTextColor(Color.parseColor("#C0C0C0"));
            }
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);

            editText.setHint(question.getString("email"));
            final boolean[] firstchange = new boolean[]{true};
            final TextWatcher textWatcherEmail;
            editText.addTextChangedListener(textWatcherEmail = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
                }

                @Override
                public void onTextChanged(CharSequence charsequence, int start, int before, int count) {
                    if (firstchange[0] == false) {
                        if (charsequence.toString().trim().length() != 0) {
                            mandatory.setVisibility(View.INVISIBLE);
                        } else if ((charsequence.toString().trim().length() == 0) && requiredLocal.equals("1")) {
                            mandatory.setVisibility(View.VISIBLE);
                        }
                    }
                    firstchange[0] = false;
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    if (!editable.toString().trim().equals("")) {
                        ok.setVisibility(View.VISIBLE);
                    } else {
                        ok.setVisibility(View.INVISIBLE);
                    }
                }
            });

            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TextView next = (TextView) editText.focusSearch(View.FOCUS_DOWN);
                    try {
                        if (next != null) {
                            next.requestFocus();
                        } else {
                            Utility.hideKeyboard(Demo_Question_Answer.this);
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
            if (contact_email_Map.get(question_id) != null) {
                editText.setText(contact_email_Map.get(question_id).getText());
            }
            contact_email_Map.put(question_id, editText);
        } else {
            tv.setVisibility(View.GONE);

        }
        tv = v.findViewById(R.id.dobText_layout);
        if (question.getString("date_of_birth") != null && !question.getString("date_of_birth").equals("null")) {
            tempStoreAvailableFields.put("date_of_birth", "1");
            TextView textView = (TextView) v.findViewById(R.id.dob_text);
            textView.setText(question.getString("date_of_birth"));

            // Each date field keeps its own calendar, starting at today or at the restored date,
            // to seed the picker dialog.
            final Calendar myCalendar = Calendar.getInstance();
            final JSONObject temp = new JSONObject();

            final String requiredLocal = question.getString("date_of_birth_compulsory");
            tempStoreMandatory.put("date_of_birth_compulsory", requiredLocal);
            final EditText editText = (EditText) tv.findViewById(R.id.dob_EditText);
            final ImageView image_date = (ImageView) tv.findViewById(R.id.image_date);
            final TextView mandatory = (TextView) tv.findViewById(R.id.dob_mandatory);
            tempStoreRequired.put("date_of_birth_compulsory", mandatory);
            mandatory.setId(Integer.valueOf(question_id) * 1000);
            mandatory.setVisibility(View.INVISIBLE);
            // The field's view id is the question id, so the listener's String.valueOf(getId())
            // key is the question id: question 42 stores under "42".
            editText.setId(Integer.valueOf(question_id));
            editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.option_size));

            if (background_image_exist) {
                editText.setBackgroundResource(R.drawable.circlepoint_textbox_transparent);
            } else {
                editText.setBackgroundResource(R.drawable.circlepoint_textbox);
            }
            if (background_image_exist) {
                editText.setTextColor(Color.parseColor("#FFFFFF"));
                textView.setTextColor(Color.parseColor("#FFFFFF"));
                image_date.setColorFilter(Color.parseColor("#FFFFFF"));
                editText.setHintTextColor(Color.parseColor("#C0C0C0"));
            }
            editText.setHint(question.getString("date_of_birth"));
            final boolean[] firstchange = new boolean[]{true};
            final TextWatcher textWatcher;
            editText.addTextChangedListener(textWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {

                }

                @Override
                public void onTextChanged(CharSequence charsequence, int start, int before, int count) {
                    if (firstchange[0] == false) {
                        if (charsequence.toString().trim().length() != 0) {
                            mandatory.setVisibility(View.INVISIBLE);
                        } else if ((charsequence.toString().trim().length() == 0) && requiredLocal.equals("1")) {
                            mandatory.setVisibility(View.VISIBLE);
                        }
                    }
                    firstchange[0] = false;
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });

            // Restores a yyyy-MM-dd value by splitting on "-"; Calendar months are 0-based, so a
            // month part of 7 is set as 6.
            if (contact_dob_Map.get(question_id) != null) {
                String[] datefromdb = contact_dob_Map.get(question_id).getText().toString().split("-");
                myCalendar.set(Calendar.YEAR, Integer.valueOf(datefromdb[0]));
                myCalendar.set(Calendar.MONTH, Integer.valueOf(datefromdb[1]) - 1);
                myCalendar.set(Calendar.DAY_OF_MONTH, Integer.valueOf(datefromdb[2]));
                /**UPDATE THE DATE THAT WAS THERE ALREADY PRESENT FOR DOB*/
                String date_data_required_to_send = "yyyy-MM-dd";
                SimpleDateFormat sdf = new SimpleDateFormat(date_data_required_to_send, Locale.US);
                String temp_val = sdf.format(myCalendar.getTime());
                try {
                    temp.put("dateInput", temp_val);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                editText.setText(sdf.format(myCalendar.getTime()));
            }
            // A picked date hides the marker, registers the field, shows the date and runs
            // createResponse 400 ms later through a Handler on the main looper.
            final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    myCalendar.set(Calendar.YEAR, year);
                    myCalendar.set(Calendar.MONTH, monthOfYear);
                    myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    String date_data_required_to_send = "yyyy-MM-dd";
                    SimpleDateFormat sdf = new SimpleDateFormat(date_data_required_to_send, Locale.US);
                    String temp_val = sdf.format(myCalendar.getTime());
                    try {
                        temp.put("dateInput", temp_val);
                        mandatory.setVisibility(View.INVISIBLE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Registering the field only on a pick is what makes createResponse treat the
                    // birth date as answered.
                    contact_dob_Map.put(String.valueOf(editText.getId()), editText);
                    editText.setText(sdf.format(myCalendar.getTime()));
                    final Runnable r = new Runnable() {
                        public void run() {
                            try {
                                createResponse();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    };
                    Handler handler = new Handler();
                    handler.postDelayed(r, 400);
                }
            };
            editText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog opens at the calendar's date, in the Holo light theme with a
                    // transparent window background.
                    DatePickerDialog pickerDialog = new DatePickerDialog(Demo_Question_Answer.this, android.R.style.Theme_Holo_Light_Dialog, date, myCalendar.get(Calendar.YEAR), myCalendar
                            .get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));
                    pickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    pickerDialog.show();
                }
            });
        } else {
            tv.setVisibility(View.GONE);

        }
        // The anniversary field repeats the birth-date steps with its own calendar, marker and
        // contact_anniversary_Map.
        tv = v.findViewById(R.id.anniversaryText_layout);
        if (question.getString("date_of_anniversary") != null && !question.getString("date_of_anniversary").equals("null")) {
            tempStoreAvailableFields.put("date_of_anniversary", "1");
            TextView textView = (TextView) v.findViewById(R.id.anniversary_text);
            textView.setText(question.getString("date_of_anniversary"));

            final Calendar myCalendar = Calendar.getInstance();
            final JSONObject temp = new JSONObject();

            final String requiredLocal = question.getString("date_of_anniversary_compulsory");
            tempStoreMandatory.put("date_of_anniversary_compulsory", requiredLocal);
            final EditText editText = (EditText) tv.findViewById(R.id.anniversary_EditText);
            final ImageView image_date = (ImageView) tv.findViewById(R.id.image_date1);
            final TextView mandatory = (TextView) tv.findViewById(R.id.anniversary_mandatory);
            tempStoreRequired.put("date_of_anniversary_compulsory", mandatory);
            mandatory.setId(Integer.valueOf(question_id) * 1000);
            mandatory.setVisibility(View.INVISIBLE);
            editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.option_size));
            if (background_image_exist) {
                editText.setBackgroundResource(R.drawable.circlepoint_textbox_transparent);
            } else {
                editText.setBackgroundResource(R.drawable.circlepoint_textbox);
            }
            if (background_image_exist) {
                editText.setTextColor(Color.parseColor("#FFFFFF"));
                textView.setTextColor(Color.parseColor("#FFFFFF"));
                image_date.setColorFilter(Color.parseColor("#FFFFFF"));
                editText.setHintTextColor(Color.parseColor("#C0C0C0"));
            }
            editText.setHint(question.getString("date_of_anniversary"));
            editText.setId(Integer.valueOf(question_id));
            final boolean[] firstchange = new boolean[]{true};
            final TextWatcher textWatcher;
            editText.addTextChangedListener(textWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
                }

                @Override
                public void onTextChanged(CharSequence charsequence, int start, int before, int count) {
                    if (firstchange[0] == false) {
                        if (charsequence.toString().trim().length() != 0) {
                            mandatory.setVisibility(View.INVISIBLE);
                        } else if ((charsequence.toString().trim().length() == 0) && requiredLocal.equals("1")) {
                            mandatory.setVisibility(View.VISIBLE);
                        }
                    }
                    firstchange[0] = false;
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });


            if (contact_anniversary_Map.get(question_id) != null) {
                String[] datefromdb = contact_anniversary_Map.get(question_id).getText().toString().split("-");
                myCalendar.set(Calendar.YEAR, Integer.valueOf(datefromdb[0]));
                myCalendar.set(Calendar.MONTH, Integer.valueOf(datefromdb[1]) - 1);
                myCalendar.set(Calendar.DAY_OF_MONTH, Integer.valueOf(datefromdb[2]));
                /**UPDATE THE DATE THAT WAS THERE ALREADY PRESENT FOR ANNIVERSARY*/
                String date_data_required_to_send = "yyyy-MM-dd";
                SimpleDateFormat sdf = new SimpleDateFormat(date_data_required_to_send, Locale.US);
                String temp_val = sdf.format(myCalendar.getTime());
                try {
                    temp.put("dateInput", temp_val);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                editText.setText(sdf.format(myCalendar.getTime()));
            }
            final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    myCalendar.set(Calendar.YEAR, year);
                    myCalendar.set(Calendar.MONTH, monthOfYear);
                    myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    String date_data_required_to_send = "yyyy-MM-dd";
                    SimpleDateFormat sdf = new SimpleDateFormat(date_data_required_to_send, Locale.US);
                    String temp_val = sdf.format(myCalendar.getTime());
                    try {
                        temp.put("dateInput", temp_val);
                        mandatory.setVisibility(View.INVISIBLE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // As with the birth date, the anniversary counts as answered only once this
                    // entry exists.
                    contact_anniversary_Map.put(String.valueOf(editText.getId()), editText);
                    editText.setText(sdf.format(myCalendar.getTime()));
                    final Runnable r = new Runnable() {
                        public void run() {
                            try {
                                createResponse();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    };
                    Handler handler = new Handler();
                    handler.postDelayed(r, 400);
                }
            };
            editText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DatePickerDialog pickerDialog = new DatePickerDialog(Demo_Question_Answer.this, android.R.style.Theme_Holo_Light_Dialog, date, myCalendar.get(Calendar.YEAR), myCalendar
                            .get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));
                    pickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    pickerDialog.show();
                }
            });

        } else {
            tv.setVisibility(View.GONE);
        }

        // Per-question records read by createResponse; a form with no shown fields still gets
        // empty maps.
        contact_mandatory.put(question_id, tempStoreMandatory);
        contact_required_textview_id.put(question_id, tempStoreRequired);
        contact_field_available.put(question_id, tempStoreAvailableFields);
        choiceView.addView(v);
    }

    /**
     * Adds a standalone text block, shows the scroll view, and makes the block's choiceView the
     * target for the next builder; parentView is cleared first on a screen change.
     */
    public void gen_question_text(String text) {
        if (old_group_no.equals(group_no) == false) {
            parentView.removeAllViews();
        }
        parentScroll.setVisibility(View.VISIBLE);
        question_view = inflater.inflate(R.layout.textview_lay, null);
        TextView textView = question_view.findViewById(R.id.questionTextview);
        if (background_image_exist) {
            textView.setTextColor(Color.parseColor("#FFFFFF"));
        }
        textView.setText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.option_size));
        choiceView = question_view.findViewById(R.id.choiceView);
        parentView.addView(question_view);
    }

    /**
     * Hides the scroll view and clears parentView whatever the screen number, then inflates and
     * styles a text block carrying the given text.
     */
    public void gen_question_text_for_rank(String text) {
        if (old_group_no.equals(group_no) == false) {
            parentView.removeAllViews();
        }
        parentScroll.setVisibility(View.GONE);
        parentView.removeAllViews();
        View rankQuestionView = inflater.inflate(R.layout.textview_lay, null);
        TextView textView = rankQuestionView.findViewById(R.id.questionTextview);
        if (background_image_exist) {
            textView.setTextColor(Color.parseColor("#FFFFFF"));
        }
        textView.setText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.option_size));
    }

    /**
     * Builds the date and/or time fields of a type 7 question from use_date and use_time. Each
     * pick registers its field in DatePicker_Map or TimePicker_Map and runs createResponse 400 ms
     * later; values from a previous visit are re-applied from those maps. The temp object is
     * written to answer at the end and later replaced by createResponse.
     */
    private void gen_datetime(JSONObject question) throws JSONException, ParseException {
        View v = inflater.inflate(R.layout.datettime_lay, null);
        final Calendar myCalendar = Calendar.getInstance();
        final JSONObject temp = new JSONObject();
        use_date = question.getString("use_date");
        use_time = question.getString("use_time");
        RelativeLayout DateLayout = (RelativeLayout) v.findViewById(R.id.dateLayout);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int width = (displaymetrics.widthPixels);

        if (use_date.equals("1")) {
            DatePicker datePicker = new DatePicker(this);
            long startDate = 0;
            // getString runs before the null check, so min_date must be present as a key; a JSON
            // null gives the text "null" and isNull skips parsing it. startDate stays 0 when there
            // is no limit.
            String min_date = question.getString("min_date");
            if(!question.isNull("min_date")){
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                // Dates parse as local midnight; a malformed value throws ParseException, which
                // next_move catches.
                startDate = formatter.parse(min_date).getTime();
                datePicker.setMinDate(startDate);
            }
            long endDate = 0;
            String max_date = question.getString("max_date");
            if(!question.isNull("max_date")){
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                endDate = formatter.parse(max_date).getTime();
                datePicker.setMaxDate(endDate);
            }

            DateLayout.setVisibility(View.VISIBLE);
            final TextView mandatory = (TextView) v.findViewById(R.id.mandatorydate);
            // Marker ids are question_id * 1000 + 1 for the date and + 2 for the time, so question
            // 12 uses 12001 and 12002; createResponse finds them by these ids.
            mandatory.setId(Integer.valueOf(question_id) * 1000 + 1);
            final EditText give_date = (EditText) v.findViewById(R.id.dateEditText);
            final ImageView image_date = (ImageView) v.findViewById(R.id.image_date);
            // Both the date and the time field take the question id as view id, which becomes
            // their key in DatePicker_Map and TimePicker_Map.
            give_date.setId(Integer.valueOf(question_id));
            DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    myCalendar.set(Calendar.YEAR, year);
                    myCalendar.set(Calendar.MONTH, monthOfYear);
                    myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    String date_data_required_to_send = "yyyy-MM-dd";
                    SimpleDateFormat sdf = new SimpleDateFormat(date_data_required_to_send, Locale.US);
                    String temp_val = sdf.format(myCalendar.getTime());
                    try {
                        temp.put("dateInput", temp_val);
                        mandatory.setVisibility(View.INVISIBLE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // createResponse looks for this entry to see a date answer; after a revisit
                    // the earlier field stays in the map until a new pick replaces it.
                    DatePicker_Map.put(String.valueOf(give_date.getId()), give_date);
                    give_date.setText(sdf.format(myCalendar.getTime()));
                    final Runnable r = new Runnable() {
                        public void run() {
                            try {
                                createResponse();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    };
                    Handler handler = new Handler();
                    handler.postDelayed(r, 400);
                }
            };
            final long finalStartDate = startDate;
            final long finalEndDate = endDate;
            give_date.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final DatePickerDialog pickerDialog = new DatePickerDialog
                            (Demo_Question_Answer.this, android.R.style.Theme_Holo_Light_Dialog, date, myCalendar.get(Calendar.YEAR), myCalendar
                                    .get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));
                    pickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    // Zero means no limit, so only limits given in the JSON are applied to the
                    // dialog's picker.
                    if (finalStartDate != 0)
                        pickerDialog.getDatePicker().setMinDate(finalStartDate);
                    if(finalEndDate != 0)
                        pickerDialog.getDatePicker().setMaxDate(finalEndDate);

                    pickerDialog.show();

                }
            });
            // Restores a date from a previous visit by splitting yyyy-MM-dd; the month is shifted
            // to Calendar's 0-based index.
            if (DatePicker_Map.get(question_id) != null) {
                String[] datefromdb = DatePicker_Map.get(question_id).getText().toString().split("-");
                myCalendar.set(Calendar.YEAR, Integer.valueOf(datefromdb[0]));
                myCalendar.set(Calendar.MONTH, Integer.valueOf(datefromdb[1]) - 1);
                myCalendar.set(Calendar.DAY_OF_MONTH, Integer.valueOf(datefromdb[2]));
                /**UPDATE THE DATE THAT WAS THERE ALREADY PRESENT*/
                String date_data_required_to_send = "yyyy-MM-dd";
                SimpleDateFormat sdf = new SimpleDateFormat(date_data_required_to_send, Locale.US);
                String temp_val = sdf.format(myCalendar.getTime());
                try {
                    temp.put("dateInput", temp_val);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                give_date.setText(sdf.format(myCalendar.getTime()));
            }
            if (background_image_exist) {
                give_date.setBackgroundResource(R.drawable.circlepoint_textbox_transparent);
            } else {
                give_date.setBackgroundResource(R.drawable.circlepoint_textbox);
            }
            if (background_image_exist) {
                give_date.setTextColor(Color.parseColor("#FFFFFF"));
                give_date.setHintTextColor(Color.parseColor("#FFFFFF"));
                image_date.setColorFilter(Color.parseColor("#FFFFFF"));
            }
        } else {
            DateLayout.setVisibility(View.GONE);
        }
        RelativeLayout TimeLayout = (RelativeLayout) v.findViewById(R.id.timeLayout);
        if (use_time.equals("1")) {
            TimeLayout.setVisibility(View.VISIBLE);
            final TextView mandatory = (TextView) v.findViewById(R.id.mandatorytime);
            mandatory.setId(Integer.valueOf(question_id) * 1000 + 2);
            final EditText time_picker = (EditText) v.findViewById(R.id.timeEditText);
            final ImageView image_time = (ImageView) v.findViewById(R.id.image_time);
            time_picker.setId(Integer.valueOf(question_id));
            TimePickerDialog.OnTimeSetListener timeListener = new TimePickerDialog.OnTimeSetListener() {

                @Override
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                    // A 24-hour clock, so 15:30 is stored as "15:30:00".
                    myCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                    myCalendar.set(Calendar.MINUTE, minute);
                    String date_data_required_to_send = "HH:mm:00";
                    SimpleDateFormat sdf = new SimpleDateFormat(date_data_required_to_send, Locale.US);
                    String temp_val = sdf.format(myCalendar.getTime());
                    try {
                        temp.put("timeInput", temp_val);
                        mandatory.setVisibility(View.INVISIBLE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Same rule for the time: the entry exists only after a pick, which
                    // createResponse treats as answered.
                    TimePicker_Map.put(String.valueOf(time_picker.getId()), time_picker);
                    time_picker.setText(sdf.format(myCalendar.getTime()));
                    final Runnable r = new Runnable() {
                        public void run() {
                            try {
                                createResponse();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    };
                    Handler handler = new Handler();
                    handler.postDelayed(r, 400);
                }
            };
            time_picker.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog shows a 12-hour clock seeded from Calendar.HOUR; onTimeSet still
                    // receives hourOfDay from 0 to 23.
                    TimePickerDialog timePickerDialog = new TimePickerDialog(Demo_Question_Answer.this, android.R.style.Theme_Holo_Light_Dialog, timeListener, myCalendar.get(Calendar.HOUR), myCalendar.get(Calendar.MINUTE), false);
                    timePickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    timePickerDialog.show();
                }
            });

            if (TimePicker_Map.get(question_id) != null) {
                // Restores a previous time by splitting on ":" into hour and minute.
                String[] datefromdb = TimePicker_Map.get(question_id).getText().toString().split(":");
                myCalendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(datefromdb[0]));
                myCalendar.set(Calendar.MINUTE, Integer.valueOf(datefromdb[1]));
                /**UPDATE THE TIME THAT WAS THERE ALREADY PRESENT*/
                String date_data_required_to_send = "HH:mm:00";
                SimpleDateFormat sdf = new SimpleDateFormat(date_data_required_to_send, Locale.US);
                String temp_val = sdf.format(myCalendar.getTime());
                try {
                    temp.put("timeInput", temp_val);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                time_picker.setText(sdf.format(myCalendar.getTime()));
            }

            if (background_image_exist) {
                time_picker.setBackgroundResource(R.drawable.circlepoint_textbox_transparent);
            } else {
                time_picker.setBackgroundResource(R.drawable.circlepoint_textbox);
            }
            if (background_image_exist) {
                time_picker.setTextColor(Color.parseColor("#FFFFFF"));
                time_picker.setHintTextColor(Color.parseColor("#FFFFFF"));
                image_time.setColorFilter(Color.parseColor("#FFFFFF"));
            }
        } else {
            TimeLayout.setVisibility(View.GONE);
        }
        try {
            // The answer entry exists from the first render; createResponse overwrites it with its
            // own date and time object.
            answer.put(question_id, temp);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        choiceView.addView(v);
        choiceView.setGravity(Gravity.CENTER_HORIZONTAL);
    }

    /**
     * Opens the signature screen with request code 16; onActivityResult loads the returned Uri
     * like a gallery image.
     */
    private void TakeSignature() {
        Intent intent = new Intent(getApplicationContext(), SignatureActivity.class);
        startActivityForResult(intent, 16);
    }

    /**
     * Adds a tappable label that opens AudioRecorder with request code 17.
     */
    private void gen_audio_recording() {
        View v = inflater.inflate(R.layout.textview_audio_recorder, null);
        TextView recorder = (TextView) v.findViewById(R.id.audiorecorderview);
        if (background_image_exist) {
            recorder.setTextColor(Color.parseColor("#FFFFFF"));
        }
        choiceView.addView(v);
        recorder.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.option_size));
        recorder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        View v = inflater.inflate(R.layout.textview_video_recorder, null);
        TextView recorder = (TextView) v.findViewById(R.id.videorecorderview);
        if (background_image_exist) {
            recorder.setTextColor(Color.parseColor("#FFFFFF"));
        }
        choiceView.addView(v);
        recorder.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.option_size));
        recorder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TakeVideoRecording();
            }
        });
    }

    private void TakeVideoRecording() {
        Intent intent = new Intent(getApplicationContext(), VideoRecorder.class);
        startActivityForResult(intent, 18);
    }

    /**
     * Builds the image picker of a type 8 question. question_id is copied because the tap comes
     * later, when the shared field may name another question; the tap restores it so SaveImage
     * files the image under this question.
     */
    private void gen_image(JSONObject question) {
        final String question_id_of_this_question = question_id;
        RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.textview_image, null);

        TextView mandatory = (TextView) view.findViewById(R.id.mandatory);
        // The marker id is question_id * 1000 and the preview's id question_id * 100, so question
        // 7 uses 7000 and 700; createResponse and SaveImage find them by these ids.
        mandatory.setId(Integer.valueOf(question_id) * 1000);

        final ImageView imageContainer = view.findViewById(R.id.image_view_container);
        imageContainer.setId(Integer.valueOf(question_id) * 100);

        final TextView qtext = view.findViewById(R.id.questionTextview);
        if (background_image_exist) {
            qtext.setTextColor(Color.parseColor("#FFFFFF"));
        }
        qtext.setText("Pick Image");
        qtext.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.option_size));
        /*
         * Attach the Picked Image */
        if (FileType_Map.get(question_id) != null) {
            // On a revisit the saved bitmap is shown again in the preview and re-encoded into
            // fileBase64.
            bitmap = FileType_Map.get(question_id);
            fileBase64 = encodeTobase64(bitmap);
            ImageLinearLayout = new LinearLayout(this);
            ImageLinearLayout.setGravity(Gravity.CENTER);
            ImageView imageView = new ImageView(this);
            imageView.setId(Integer.parseInt(question_id));
            imageView.setImageBitmap(bitmap);
            ImageLinearLayout.removeAllViews();
            ImageLinearLayout.addView(imageView);
            imageContainer.setImageBitmap(bitmap);
        }
        choiceView.addView(view);
        qtext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                question_id = question_id_of_this_question;
                chooseImageSource();
            }
        });
    }

    /* Handles the camera and storage permission requests */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Permission results arrive here after chooseImageSource requests them; granting repeats
        // the intent the dialog would have started.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {

            // Code 1 is the camera request. Only grantResults[0] is checked, which is the CAMERA
            // entry in the request made by chooseImageSource.
            case 1: {

                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The camera writes its full-size photo to img_f.png in the app directory on
                    // external storage; onActivityResult with code 12 reads it back from there.
                    uriSavedImage = Uri.fromFile(new File(Environment.getExternalStorageDirectory() + File.separator + Constant.welbelix_dir + File.separator + "img_f.png"));

                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uriSavedImage);
                    startActivityForResult(intent, 12);
                } else {
                    Toast.makeText(this, "Please give camera permissions.", Toast.LENGTH_LONG).show();
                }
                break;
            }

            // Code 2 is the gallery request; only the first result, WRITE_EXTERNAL_STORAGE, is
            // checked before opening the picker with request code 15.
            case 2: {

                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent();
                    // Show only images, no videos or anything else
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    // Always show the chooser (if there are multiple options available)
                    startActivityForResult(Intent.createChooser(intent, "Select Picture"), 15);
                } else {
                    Toast.makeText(this, "Please give storage permission.", Toast.LENGTH_LONG).show();
                }

                break;

            }
        }
    }

    /**
     * Reports whether external storage write permission is granted.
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
     * Reports whether camera permission is granted.
     */
    private boolean checkCameraPermission() {
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Chooser for camera or gallery.
     * Permission denial leads to onRequestPermissionsResult, which starts the same intents.
     */
    public void chooseImageSource() {
        // Camera needs camera and both storage permissions, gallery only the storage ones; missing
        // ones are requested with codes 1 and 2, and Cancel just closes the dialog.
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setTitle("Select Image Type");
        String[] items = {"From Camera", "From Gallery", "Cancel"};
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                switch (item) {
                    case 0:

                        if (!hasPermissions(Demo_Question_Answer.this, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            ActivityCompat.requestPermissions(Demo_Question_Answer.this, new String[]{
                                    Manifest.permission.CAMERA,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                        } else {
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // Each capture reuses the same file name, so an earlier photo is
                            // overwritten.
                            uriSavedImage = Uri.fromFile(new File(Environment.getExternalStorageDirectory() + File.separator + Constant.welbelix_dir + File.separator + "img_f.png"));
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, uriSavedImage);
                            startActivityForResult(intent, 12);
                        }
                        break;
                    case 1:
                        if (!hasPermissions(Demo_Question_Answer.this, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            ActivityCompat.requestPermissions(Demo_Question_Answer.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 2);
                        } else {
                            Intent intent = new Intent();
                            // Show only images, no videos or anything else
                            intent.setType("image/*");
                            intent.setAction(Intent.ACTION_GET_CONTENT);
                            // Always show the chooser (if there are multiple options available)
                            startActivityForResult(Intent.createChooser(intent, "Select Picture"), 15);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        builder.create().show();
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        // Returns false at the first permission not granted; a null context or array, or an empty
        // list, returns true.
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Routes picked images to SaveImage: code 12 only marks the camera source, since the photo
        // is already on disk, while 15 and 16 load a bitmap from the returned Uri. Cancelled
        // results change nothing, and load failures are ignored.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 12) {
            if (resultCode == RESULT_OK) {
                // code must be set before SaveImage, which decides from it whether to read the
                // file.
                code = 12;
                SaveImage();
            }
        }

        if (requestCode == 15) {
            if (resultCode == RESULT_OK) {
                if (data != null && data.getData() != null) {
                    try {
                        code = 15;
                        Uri selectedImage = data.getData();
                        bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImage);
                        SaveImage();
                    } catch (Exception e) {

                    }
                }
            }
        }
        if (requestCode == 16) {
            if (resultCode == RESULT_OK) {
                if (data != null && data.getData() != null) {
                    try {
                        code = 16;
                        Uri selectedImage = data.getData();
                        bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImage);
                        SaveImage();
                    } catch (Exception e) {

                    }
                }
            }
        }
    }

    /**
     * Scales the current bitmap to fit 600 × 600, overwrites img_f.png with it, files it in
     * FileType_Map under question_id and shows it in that question's preview. gen_image's tap set
     * question_id, so the image lands on the question that asked for it.
     */
    public void SaveImage() {
        String filePath = Environment.getExternalStorageDirectory().toString() + "/" + Constant.welbelix_dir + "/img_f.png";
        // Only a camera result is read from the file; gallery and signature bitmaps arrive already
        // loaded.
        if (code == 12) {
            bitmap = BitmapFactory.decodeFile(filePath);
        }
        // A 1200 × 800 image becomes 600 × 400; smaller images are enlarged, so 300 × 200 also
        // becomes 600 × 400.
        bitmap = scaleDown(bitmap, 600, true);
        try {

            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            ImageView imageView1 = new ImageView(this);
            imageView1.setId(Integer.parseInt(question_id));
            fileBase64 = encodeTobase64(bitmap);
            // This entry is what createResponse checks and sends for the question.
            FileType_Map.put(question_id, bitmap);
            img_path = Constant.welbelix_dir + convert(bitmap);
            bitmap.compress(Bitmap.CompressFormat.PNG, 10, out);
            imageView1.setImageBitmap(bitmap);
            // The preview is looked up inside parentView by id question_id * 100; if it is missing
            // the resulting exception is caught and printed.
            ImageView t = parentView.findViewById(Integer.valueOf(question_id) * 100);
            t.setImageBitmap(bitmap);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Scales source to cover newWidth × newHeight and crops the overflow evenly. For 400 × 200
     * into 100 × 100, xScale 0.25 and yScale 0.5 give scale 0.5, a 200 × 100 image drawn from left
     * -50, so 50 px are cut from each side.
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

        // The target rectangle for the new, scaled version of the source bitmap
        RectF targetRect = new RectF(left, top, left + scaledWidth, top + scaledHeight);

        // Finally, we create a new bitmap of the specified size and draw our new,
        // scaled bitmap onto it.
        Bitmap dest = Bitmap.createBitmap(newWidth, newHeight, source.getConfig());
        Canvas canvas = new Canvas(dest);
        canvas.drawBitmap(source, null, targetRect, null);

        return dest;
    }

    /**
     * Reduces the size of the image
     *
     * @param image
     * @param maxImageSize
     * @param filter
     * @return
     */
    public static Bitmap scaleDown(Bitmap image, float maxImageSize,
                                   boolean filter) {
        // ratio is the smaller of the two fits, so the limiting side reaches maxImageSize and the
        // aspect ratio is kept; filter true asks for bilinear filtering.
        float ratio = Math.min(
                maxImageSize / image.getWidth(),
                maxImageSize / image.getHeight());
        int width = Math.round(ratio * image.getWidth());
        int height = Math.round(ratio * image.getHeight());
        Bitmap newBitmap = Bitmap.createScaledBitmap(image, width,
                height, filter);
        return newBitmap;
    }

    /**
     * PNG is lossless, so the quality value 100 has no effect; Base64.DEFAULT inserts line breaks
     * into the text.
     */
    public static String convert(Bitmap bitmap) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        return Base64.encodeToString(outputStream.toByteArray(),
                Base64.DEFAULT);
    }

    /**
     * Same steps as convert, giving the same text for the same bitmap.
     */
    public static String encodeTobase64(Bitmap image) {
        ByteArrayOutputStream byteArrayBitmapStream = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, byteArrayBitmapStream);
        byte[] b = byteArrayBitmapStream.toByteArray();
        String encodedImage = Base64.encodeToString(b, Base64.DEFAULT);
        return encodedImage;
    }


    /**
     * Builds the text field of a type 1 question from the rule fields next_move just set.
     * isTextbox "0" uses the single-line field; any other value uses the multi-line area and moves
     * the marker below it and OK to its right. Length and letter-case rules become input filters
     * and input types; createResponse checks every rule again.
     */
    public void gen_textbox() throws JSONException {
        // Copied because the listener runs later, when required may describe another question.
        String required_local = required;
        int height = getWindowManager().getDefaultDisplay().getHeight();
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int width = (displaymetrics.widthPixels);
        View view = inflater.inflate(R.layout.layout_edittext, null);
        TextView mandatory = (TextView) view.findViewById(R.id.mandatory);
        EditText editText;
        EditText editText1;
        Button ok = (Button) view.findViewById(R.id.ok);
        if (isTextbox.equals("0")) {
            editText = view.findViewById(R.id.editText);
            editText1 = (EditText) view.findViewById(R.id.editTextArea);

        } else {
            editText = (EditText) view.findViewById(R.id.editTextArea);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.BELOW, R.id.editTextArea);
            layoutParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.editTextArea);
            mandatory.setLayoutParams(layoutParams);

            editText1 = (EditText) view.findViewById(R.id.editText);

            RelativeLayout.LayoutParams paramsok = new RelativeLayout.LayoutParams(ok.getLayoutParams());
            paramsok.addRule(RelativeLayout.ALIGN_TOP, R.id.editTextArea);
            paramsok.addRule(RelativeLayout.RIGHT_OF, R.id.editTextArea);
            // 5 dp left margin: at density 2.0 that is (int) 10.5 = 10 px.
            paramsok.setMargins((int) ((5 * scale) + 0.5f), 0, 0, 0);

            ok.setLayoutParams(paramsok);
        }
        editText.setVisibility(View.VISIBLE);
        editText1.setVisibility(View.GONE);
        // The marker id question_id * 1000 is how createResponse finds it.
        mandatory.setId(Integer.valueOf(question_id) * 1000);
        mandatory.setVisibility(View.INVISIBLE);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen._18dp));

        // Single-line and multi-line fields use different background drawables, each with a
        // transparent variant for background images.
        if (isTextbox.equals("0")) {
            if (background_image_exist) {
                editText.setBackgroundResource(R.drawable.circlepoint_textbox_transparent);
            } else {
                editText.setBackgroundResource(R.drawable.circlepoint_textbox);
            }
        } else {
            if (background_image_exist) {
                editText.setBackgroundResource(R.drawable.circlepoint_transparent);
            } else {
                editText.setBackgroundResource(R.drawable.circlepoint);
            }
        }

        editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        if (background_image_exist) {
            editText.setTextColor(Color.parseColor("#FFFFFF"));
            editText.setHintTextColor(Color.parseColor("#C0C0C0"));
        }
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
        editText.setHint(getString(R.string.your_answer_here));
        final boolean[] firstchange = {true};
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
            }

            // Unlike the contact fields this checks raw length, so spaces count as input.
            public void onTextChanged(CharSequence charsequence, int i, int j, int k) {
                if (firstchange[0] == false) {
                    if (charsequence.length() != 0) {
                        mandatory.setVisibility(View.INVISIBLE);
                    } else if ((charsequence.length() == 0) && required_local.equals("1")) {
                        mandatory.setVisibility(View.VISIBLE);
                    }
                }
                firstchange[0] = false;
            }

            public void afterTextChanged(Editable editable) {
                if (!editable.toString().equals("")) {
                    ok.setVisibility(View.VISIBLE);
                } else {
                    ok.setVisibility(View.INVISIBLE);
                }
            }
        });
        // Same focus-or-answer step as the contact fields, without hiding the keyboard.
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextView next = (TextView) editText.focusSearch(View.FOCUS_DOWN);
                try {
                    if (next != null) {
                        next.requestFocus();
                    } else {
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
        // A limit of 0 or less means no limit; with limit 10 the field accepts 10 characters. The
        // value must parse as an integer.
        if (Integer.parseInt(response_characters_limit) > 0) {
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(Integer.valueOf(response_characters_limit))});
        }
        // Capital letters only: with limit 10 the filters become [LengthFilter(10), AllCaps], and
        // the keyboard starts in caps.
        if (response_small_letters_allowed.equals("0")) {
            if (response_capital_letters_allowed.equals("1")) {
                // setFilters replaces the array, so AllCaps is added to the length filter set above.
                InputFilter[] filters = Arrays.copyOf(editText.getFilters(), editText.getFilters().length + 1);
                filters[filters.length - 1] = new InputFilter.AllCaps();
                editText.setFilters(filters);
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
            }
        }
        if (response_numbers_allowed.equals("1")) { // The answer needs to be only numbers
            if (response_small_letters_allowed.equals("0")) { // and should not contain any small letters
                if (response_capital_letters_allowed.equals("0")) { // or any capital letters
                    editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                }
            }
        }
        // Copies text from the previous visit's field; the new field then replaces it in the map.
        if (EditText_Map.get(question_id) != null) {
            editText.setText(EditText_Map.get(question_id).getText());
        }
        choiceView.addView(view);
        EditText_Map.put(question_id, editText);
    }

    /**
     * Builds a standard RadioGroup at 80 % of screen width, 1024 px on a 1280 px screen, with one
     * button per choice whose view id is the choice id. A group from a previous visit supplies the
     * checked id to re-check.
     */
    public void gen_radio(JSONArray arr) throws JSONException {
        int height = getWindowManager().getDefaultDisplay().getHeight();
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int width = (displaymetrics.widthPixels);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width * 80 / 100, ViewGroup.LayoutParams.WRAP_CONTENT);
        View v = inflater.inflate(R.layout.radiogroup_lay, null);
        v.setLayoutParams(layoutParams);
        final RadioGroup radiogroup = (RadioGroup) v.findViewById(R.id.radiogroup);
        for (int i = 0; i < arr.length(); i++) {
            View view = inflater.inflate(R.layout.radiobutton_lay, null);
            JSONObject obj = arr.getJSONObject(i);
            final RadioButton radiobutton = (RadioButton) view.findViewById(R.id.radiobutton1);
            radiobutton.setId(Integer.valueOf(obj.getString("id")));
            radiobutton.setText(obj.getString("choice"));
            radiobutton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            radiogroup.addView(view);
        }
        if (RadioGroup_Map.get(question_id) != null) {
            int i = RadioGroup_Map.get(question_id).getCheckedRadioButtonId();
            RadioButton rb = radiogroup.findViewById(i);
            if (rb != null) {
                rb.setChecked(true);
            }
        }
        choiceView.setGravity(Gravity.CENTER);
        choiceView.addView(v);
        RadioGroup_Map.put(question_id, radiogroup);
        radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                RadioGroup_Map.put(String.valueOf(radioGroup.getId()), radioGroup);
            }
        });

    }

    /**
     * Builds a multi-select grid of image checkboxes, two choices per row, with each image's view
     * id set to its choice id. checkedLabel holds a choice's id when checked and "0" otherwise;
     * every tap rebuilds the checked list from it in choice order and stores it under the captured
     * question id.
     */
    public void gen_check_custom(JSONArray arr) throws JSONException {
        int height = getWindowManager().getDefaultDisplay().getHeight();
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int width = (displaymetrics.widthPixels);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width * 80 / 100, ViewGroup.LayoutParams.WRAP_CONTENT);
        final View view = inflater.inflate(R.layout.checkgroup_custom_layout, null);
        TextView mandatory = (TextView) view.findViewById(R.id.mandatory);
        mandatory.setId(Integer.valueOf(question_id) * 1000);
        LinearLayout checkgroupRootLayout = view.findViewById(R.id.rootgroup_root);
        view.setLayoutParams(layoutParams);
        final ArrayList<ImageView> imageView_Ratings_local = new ArrayList<>();
        final String questionKey = question_id;
        // Both arrays are indexed by choice position, with one slot per choice.
        final Boolean[] checkTheCheck = new Boolean[arr.length()];
        final ArrayList<String> ClickedId = new ArrayList<>();
        final String[] checkedLabel = new String[arr.length()];
        List<String> checkedIds = Checkedanswerid_Map.get(question_id);
        // Choices 11, 12 and 13 make rows [11, 12] and [13, hidden]; tapping 13 then 11 leaves
        // checkedLabel ["11", "0", "13"] and the stored list [11, 13].
        for (int i = 0; i < arr.length(); i = i + 2) {
            checkedLabel[i] = "0";
            checkTheCheck[i] = false;
            View v = inflater.inflate(R.layout.checkbutton_custom_lay, null);
            final JSONObject obj = arr.getJSONObject(i);
            ImageView imageViewCheck1 = (ImageView) v.findViewById(R.id.image1);
            imageViewCheck1.setId(Integer.valueOf(obj.getString("id")));
            TextView textView = (TextView) v.findViewById(R.id.textview1);
            if (background_image_exist) {
                textView.setTextColor(Color.parseColor("#FFFFFF"));
                imageViewCheck1.setColorFilter(Color.WHITE);
            }
            textView.setText(obj.getString("choice"));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.option_size));
            final LinearLayout linearLayoutRadioBox1 = (LinearLayout) v.findViewById(R.id.layout1);
            LinearLayout linearLayoutRadioBox2 = (LinearLayout) v.findViewById(R.id.layout2);


            /* Restore previously checked answers */
            if (checkedIds != null && checkedIds.contains(obj.getString("id")) == true) {
                imageViewCheck1.setImageResource(R.drawable.checkbox_c);
                checkedLabel[i] = obj.getString("id");
                checkTheCheck[i] = true;
            }


            imageView_Ratings_local.add(imageViewCheck1);
            final int finalI = i;
            // An odd last choice hides the second half of its row.
            if (finalI + 1 < arr.length()) {
                checkedLabel[finalI + 1] = "0";
                checkTheCheck[finalI + 1] = false;
                final JSONObject obj1 = arr.getJSONObject(finalI + 1);
                ImageView imageViewCheck2 = (ImageView) v.findViewById(R.id.image2);
                imageViewCheck2.setId(Integer.valueOf(obj1.getString("id")));
                TextView textView2 = (TextView) v.findViewById(R.id.textview2);
                if (background_image_exist) {
                    textView2.setTextColor(Color.parseColor("#FFFFFF"));
                    imageViewCheck2.setColorFilter(Color.WHITE);
                }
                textView2.setText(obj1.getString("choice"));
                textView2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.option_size));
                if (checkedIds != null && checkedIds.contains(obj1.getString("id")) == true) {
                    imageViewCheck2.setImageResource(R.drawable.checkbox_c);
                    checkedLabel[finalI + 1] = obj1.getString("id");
                    checkTheCheck[finalI + 1] = true;
                }

                imageView_Ratings_local.add(imageViewCheck2);
                final ImageView finalImageViewCheck2 = imageViewCheck2;
                linearLayoutRadioBox2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (checkTheCheck[finalI + 1]) {
                            finalImageViewCheck2.setImageResource(R.drawable.checkbox_u);
                            checkTheCheck[finalI + 1] = false;
                            checkedLabel[finalI + 1] = "0";
                        } else {
                            finalImageViewCheck2.setImageResource(R.drawable.checkbox_c);
                            checkTheCheck[finalI + 1] = true;
                            checkedLabel[finalI + 1] = String.valueOf(finalImageViewCheck2.getId());
                        }
                        /*Checking checkedLabel*/
                        ClickedId.clear();
                        for (int j = 0; j < checkedLabel.length; j++) {
                            if (checkedLabel[j].equals("0") == false) {
                                ClickedId.add(checkedLabel[j]);
                            }
                        }
                        // ClickedId is the same list instance the map holds, so clearing and
                        // refilling it on each tap updates the stored answer in place.
                        Checkedanswerid_Map.put(questionKey, ClickedId);
                    }
                });
            } else {
                linearLayoutRadioBox2.setVisibility(View.INVISIBLE);
            }
            linearLayoutRadioBox1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (checkTheCheck[finalI]) {
                        imageViewCheck1.setImageResource(R.drawable.checkbox_u);
                        checkTheCheck[finalI] = false;
                        checkedLabel[finalI] = "0";
                    } else {
                        imageViewCheck1.setImageResource(R.drawable.checkbox_c);
                        checkTheCheck[finalI] = true;
                        checkedLabel[finalI] = String.valueOf(imageViewCheck1.getId());
                    }

                    /*Checking checkedLabel*/
                    ClickedId.clear();
                    for (int j = 0; j < checkedLabel.length; j++) {
                        if (checkedLabel[j].equals("0") == false) {
                            ClickedId.add(checkedLabel[j]);
                        }
                    }
                    Checkedanswerid_Map.put(questionKey, ClickedId);
                }
            });
            checkgroupRootLayout.addView(v);
        }
        choiceView.addView(view);
        choiceView.setGravity(Gravity.CENTER);
    }


    /**
     * Builds a single-select grid of image radio buttons, two choices per row. A tap clears every
     * image, checks the tapped one, stores its choice id under the captured question id and runs
     * createResponse 400 ms later, which may advance.
     */
    public void gen_radio_custom_1(JSONArray arr) throws JSONException {
        int height = getWindowManager().getDefaultDisplay().getHeight();
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int width = (displaymetrics.widthPixels);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width * 80 / 100, ViewGroup.LayoutParams.WRAP_CONTENT);
        final View v = inflater.inflate(R.layout.radiogroup_custom_layout, null);
        LinearLayout radioGroupRoot = (LinearLayout) v.findViewById(R.id.rootgroup_root);
        TextView mandatory = (TextView) v.findViewById(R.id.mandatory);
        mandatory.setId(Integer.valueOf(question_id) * 1000);
        v.setLayoutParams(layoutParams);
        final ArrayList<ImageView> imageView_Ratings_local = new ArrayList<>();
        final ArrayList<LinearLayout> allLayouts = new ArrayList<>();
        final String questionKey = question_id;
        for (int i = 0; i < arr.length(); i = i + 2) {
            View v1 = inflater.inflate(R.layout.radiobutton_custom_lay, null);
            final JSONObject obj = arr.getJSONObject(i);
            final ImageView imageViewRadioButton1 = (ImageView) v1.findViewById(R.id.image1);
            imageViewRadioButton1.setId(Integer.valueOf(obj.getString("id")));
            TextView textView = (TextView) v1.findViewById(R.id.textview1);
            if (background_image_exist) {
                textView.setTextColor(Color.parseColor("#FFFFFF"));
                imageViewRadioButton1.setColorFilter(Color.WHITE);
            }
            textView.setText(obj.getString("choice"));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.option_size));
            final LinearLayout linearLayoutRadioBox1 = (LinearLayout) v1.findViewById(R.id.layout1);
            final LinearLayout linearLayoutRadioBox2 = (LinearLayout) v1.findViewById(R.id.layout2);

            /* Restore previously selected answer */
            if (RadioGroupNumber_Map.get(questionKey) != null
                    && RadioGroupNumber_Map.get(questionKey).equals(Integer.valueOf(obj.getString("id")))) {
                imageViewRadioButton1.setImageResource(R.drawable.radio_c);
                if (background_image_exist) {
                    imageViewRadioButton1.setColorFilter(Color.WHITE);
                }
            }
            imageView_Ratings_local.add(imageViewRadioButton1);
            allLayouts.add(linearLayoutRadioBox1);
            final int finalI = i;
            if (i + 1 < arr.length()) {
                final JSONObject obj1 = arr.getJSONObject(i + 1);
                final ImageView imageViewRadioButton2 = (ImageView) v1.findViewById(R.id.image2);
                imageViewRadioButton2.setId(Integer.valueOf(obj1.getString("id")));
                TextView textView2 = (TextView) v1.findViewById(R.id.textview2);
                if (background_image_exist) {
                    textView2.setTextColor(Color.parseColor("#FFFFFF"));
                    imageViewRadioButton2.setColorFilter(Color.WHITE);
                }
                textView2.setText(obj1.getString("choice"));
                textView2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.option_size));
                if (RadioGroupNumber_Map.get(questionKey) != null
                        && RadioGroupNumber_Map.get(questionKey).equals(Integer.valueOf(obj1.getString("id")))) {
                    imageViewRadioButton2.setImageResource(R.drawable.radio_c);
                    if (background_image_exist) {
                        imageViewRadioButton2.setColorFilter(Color.WHITE);
                    }
                }
                imageView_Ratings_local.add(imageViewRadioButton2);
                allLayouts.add(linearLayoutRadioBox2);
                linearLayoutRadioBox2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // By the time a tap can happen the row loop has added one image per
                        // choice, so indexes 0 to arr.length - 1 are all present.
                        for (int i = 0; i < arr.length(); i++) {
                            ImageView imageView = imageView_Ratings_local.get(i);
                            imageView.setImageResource(R.drawable.radio_u);
                            if (background_image_exist) {
                                imageView.setColorFilter(Color.WHITE);
                            }
                            LinearLayout linearLayout = allLayouts.get(i);
                        }
                        imageViewRadioButton2.setImageResource(R.drawable.radio_c);
                        if (background_image_exist) {
                            imageViewRadioButton2.setColorFilter(Color.WHITE);
                        }

                        // The image's view id is its choice id, so this stores the choice id.
                        RadioGroupNumber_Map.put(questionKey, imageViewRadioButton2.getId());
                        final Runnable r = new Runnable() {
                            public void run() {
                                try {
                                    createResponse();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        };
                        Handler handler = new Handler();
                        handler.postDelayed(r, 400);
                    }
                });
            } else {
                linearLayoutRadioBox2.setVisibility(View.INVISIBLE);
            }
            linearLayoutRadioBox1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    for (int i = 0; i < arr.length(); i++) {
                        ImageView imageView = imageView_Ratings_local.get(i);
                        imageView.setImageResource(R.drawable.radio_u);
                        if (background_image_exist) {
                            imageView.setColorFilter(Color.WHITE);
                        }
                        LinearLayout linearLayout = allLayouts.get(i);
                    }
                    imageViewRadioButton1.setImageResource(R.drawable.radio_c);
                    if (background_image_exist) {
                        imageViewRadioButton1.setColorFilter(Color.WHITE);
                    }
                    RadioGroupNumber_Map.put(questionKey, imageViewRadioButton1.getId());
                    final Runnable r = new Runnable() {
                        public void run() {
                            try {
                                createResponse();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    };
                    Handler handler = new Handler();
                    handler.postDelayed(r, 400);
                }
            });
            radioGroupRoot.addView(v1);
        }
        choiceView.setGravity(Gravity.CENTER);
        choiceView.addView(v);
    }


    /**
     * Builds a ColorRatingBar with one star per scale point in whole steps; clubbed children use
     * their own layout showing their question text. The smiley shape swaps in face drawables,
     * applied only on API 21 and above. A bar from a previous visit supplies the rating.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void gen_rating(JSONObject question) throws JSONException {
        JSONObject question1 = question.getJSONObject("question");
        View v = inflater.inflate(R.layout.rating_lay, null);
        if (!question.getString("clubbing_parent_qqid").equals("0")) {
            v = inflater.inflate(R.layout.clubbed_rating_lay, null);
            final TextView textview = v.findViewById(R.id.clubbed_question_text);
            if (background_image_exist) {
                textview.setTextColor(Color.parseColor("#FFFFFF"));
            }
            textview.setText(question.getString("question_text"));
            textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.option_size));
        }
        ratingBar = (ColorRatingBar) v.findViewById(R.id.ratingBar);
        ratingBar.setNumStars(Integer.parseInt(question1.getString("scale")));
        ratingBar.setStepSize(1);
        if (question1.getString("shape").equals("smiley")) {
            LayerDrawable stars = (LayerDrawable) getResources().getDrawable(R.drawable.custom_ratingbar_selector_smiley);
            // Background layer
            stars.setDrawableByLayerId(android.R.id.background, getDrawable(R.drawable.happiness));
            // Secondary progress layer
            stars.setDrawableByLayerId(android.R.id.secondaryProgress, getDrawable(R.drawable.happiness));
            // Progress layer
            stars.setDrawableByLayerId(android.R.id.progress, getDrawable(R.drawable.smiling));
            getResources().getDrawable(R.drawable.custom_ratingbar_selector_smiley);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ratingBar.setProgressDrawableTiled(stars);
            }
        }
        if (Ratingbar_Map.get(question_id) != null) {
            RatingBar rb = Ratingbar_Map.get(question_id);
            ratingBar.setRating(rb.getRating());
        }
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
            }
        });
        Ratingbar_Map.put(question_id, ratingBar);
        choiceView.addView(v);
    }

    /**
     * Builds a tappable scale with one cell per scale point. isNps "1" draws numbered boxes; shape
     * "1" with 5 or 3 points draws faces whose chosen one turns opaque; anything else draws stars
     * filled up to the chosen one. A tap stores position + 1 in Customer_RatingNumber_Map and runs
     * createResponse 400 ms later; a stored value is highlighted again on a revisit.
     */
    public void gen_rating_custom(JSONObject question) throws JSONException {
        final ArrayList<ImageView> imageView_Ratings_local = new ArrayList<>();
        final ArrayList<TextView> backgroundChangeTextView = new ArrayList<>();
        JSONObject question1 = question.getJSONObject("question");
        View v = inflater.inflate(R.layout.custom_rating_lay, null);
        // Clubbed children use a row at 80 % of screen width that shows their own question text.
        if (!question.getString("clubbing_parent_qqid").equals("0")) {
            v = inflater.inflate(R.layout.custom_clubbed_rating_lay, null);
            DisplayMetrics displaymetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int width = displaymetrics.widthPixels;
            v.setLayoutParams(new LinearLayout.LayoutParams(width * 80 / 100, ViewGroup.LayoutParams.WRAP_CONTENT));
            final TextView textview = v.findViewById(R.id.clubbed_question_text);
            if (background_image_exist) {
                textview.setTextColor(Color.parseColor("#FFFFFF"));
            }
            textview.setText(question.getString("question_text"));
            textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.option_size));
        }
        // Seeds 0, meaning unanswered, on the first build only.
        if (Customer_RatingNumber_Map.get(question_id) == null) {
            Customer_RatingNumber_Map.put(question_id, 0);
        }
        LinearLayout linearLayout = v.findViewById(R.id.ratingBar_root);

        TextView mandatory = (TextView) v.findViewById(R.id.mandatory);
        // The marker gets its id only when the layout has one.
        if (mandatory != null) {
            mandatory.setId(Integer.valueOf(question_id) * 1000);
        }
        /*Scaling of rating bar*/
        Integer number_of_star = Integer.parseInt(question1.getString("scale"));
        // A 1280 × 800 px screen at 160 dpi is 8 × 5 inches, a diagonal of about 9.43, so 5 points
        // give scalling about 1.89; at density 1.0 a 100 dp cell height becomes (int) (100 × 1.89)
        // = 188 px.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int width = displaymetrics.widthPixels;
        int height = displaymetrics.heightPixels;
        // Physical size in inches
        double wi = (double) width / (double) displaymetrics.xdpi;
        double hi = (double) height / (double) displaymetrics.ydpi;
        double x = Math.pow(wi, 2);
        double y = Math.pow(hi, 2);
        // Screen diagonal divided by the number of items
        float scalling = (float) (Math.sqrt(x + y)) / number_of_star;
        /* For getting the labels */
        String[] labels;
        if (question1.getString("labels") == null && question1.getString("labels") == "null") {
            labels = null;
        } else {
            // Labels are split on commas and matched to cells by position; a label of "null" is
            // not shown.
            labels = question1.getString("labels").split(",");
        }
        for (int i = 0; i < number_of_star; i++) {
            View fullView;
            TextView onlybackgroundchangeText = null;
            LinearLayout.LayoutParams imageLinear, params;
            ImageView imageView;
            TextView textView, textViewNumber;
            if (question1.getString("isNps").equals("1")) {
                imageView = null;
                fullView = inflater.inflate(R.layout.rectangle_with_text, null);
                textViewNumber = fullView.findViewById(R.id.num_txt);
                // Box numbers run 0 to 10 for 11 points and 1 to 5 for 5 points; other counts
                // leave the layout's default text.
                if (number_of_star == 11) {
                    textViewNumber.setText(String.valueOf(i));
                } else if (number_of_star == 5) {
                    textViewNumber.setText(String.valueOf(i + 1));
                }
                textView = fullView.findViewById(R.id.star_text);
                onlybackgroundchangeText = fullView.findViewById(R.id.star_text_above);
                // NPS cells are 80 dp times scalling high.
                params = new LinearLayout.LayoutParams(0, (int) ((int) (80 * scale + 0.5f) * scalling), 1.0f);
                fullView.setLayoutParams(params);
                if (background_image_exist) {
                    textViewNumber.setBackgroundResource(R.drawable.circlepoint_textbox_transparent);
                    textViewNumber.setTextColor(Color.WHITE);
                } else {
                    textViewNumber.setBackgroundResource(R.drawable.circlepoint_textbox);
                    textViewNumber.setTextColor(getResources().getColor(R.color.graydark));
                }
                textViewNumber.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.option_size));
            } else {
                textViewNumber = null;
                if (question1.getString("scale").equals("0")) {
                    fullView = inflater.inflate(R.layout.star_image_layout, null);
                    imageView = (ImageView) fullView.findViewById(R.id.star_image);
                    textView = (TextView) fullView.findViewById(R.id.star_text);
                    onlybackgroundchangeText = (TextView) fullView.findViewById(R.id.star_text_above);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.option_size));
                } else if (question1.getString("shape").equals("1") && number_of_star == 5) {
                    fullView = inflater.inflate(R.layout.star_image_layout, null);
                    imageView = (ImageView) fullView.findViewById(R.id.star_image);
                    if (i == 0) {
                        imageView.setImageResource(R.drawable.iconfinder_1);
                        imageView.setColorFilter(Color.parseColor("#55E40714"));
                        imageView.setAlpha(0.5f);
                    } else if (i == 1) {
                        imageView.setImageResource(R.drawable.iconfinder_2);
                        imageView.setColorFilter(Color.parseColor("#55FF9409"));
                        imageView.setAlpha(0.5f);
                    } else if (i == 2) {
                        imageView.setImageResource(R.drawable.iconfinder_3);
                        imageView.setColorFilter(Color.parseColor("#55FFD303"));
                        imageView.setAlpha(0.5f);
                    } else if (i == 3) {
                        imageView.setImageResource(R.drawable.iconfinder_4);
                        imageView.setColorFilter(Color.parseColor("#55ADD800"));
                        imageView.setAlpha(0.5f);
                    } else if (i == 4) {
                        imageView.setImageResource(R.drawable.iconfinder_5);
                        imageView.setColorFilter(Color.parseColor("#5528A738"));
                        imageView.setAlpha(0.5f);
                    }
                    textView = (TextView) fullView.findViewById(R.id.star_text);
                    onlybackgroundchangeText = (TextView) fullView.findViewById(R.id.star_text_above);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.option_size));
                    /**STAR PROPERTIES*/
                    params = new LinearLayout.LayoutParams(0, (int) ((int) (100 * scale + 0.5f) * scalling), 1.0f);
                    fullView.setLayoutParams(params);
                    imageLinear = new LinearLayout.LayoutParams((int) ((int) (70 * scale + 0.5f) * scalling), (int) ((int) (70 * scale + 0.5f) * scalling));
                    imageView.setLayoutParams(imageLinear);
                } else if (question1.getString("shape").equals("1") && number_of_star == 3) {
                    fullView = inflater.inflate(R.layout.star_image_layout, null);
                    imageView = (ImageView) fullView.findViewById(R.id.star_image);
                    if (i == 0) {
                        imageView.setImageResource(R.drawable.iconfinder_1);
                        imageView.setColorFilter(Color.parseColor("#55E40714"));
                        imageView.setAlpha(0.5f);
                    } else if (i == 1) {
                        imageView.setImageResource(R.drawable.iconfinder_3);
                        imageView.setColorFilter(Color.parseColor("#55FF9409"));
                        imageView.setAlpha(0.5f);
                    } else if (i == 2) {
                        imageView.setImageResource(R.drawable.iconfinder_5);
                        imageView.setColorFilter(Color.parseColor("#55FFD303"));
                        imageView.setAlpha(0.5f);
                    }
                    textView = (TextView) fullView.findViewById(R.id.star_text);
                    onlybackgroundchangeText = (TextView) fullView.findViewById(R.id.star_text_above);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.option_size));
                    /**STAR PROPERTIES*/
                    params = new LinearLayout.LayoutParams(0, (int) ((int) (100 * scale + 0.5f) * scalling), 1.0f);
                    fullView.setLayoutParams(params);
                    imageLinear = new LinearLayout.LayoutParams((int) ((int) (70 * scale + 0.5f) * scalling), (int) ((int) (70 * scale + 0.5f) * scalling));
                    imageView.setLayoutParams(imageLinear);
                } else {
                    // Generic stars: above five points the icon is also sized to 70 dp times
                    // scalling; up to five only the cell height is set.
                    fullView = inflater.inflate(R.layout.star_image_layout, null);
                    imageView = (ImageView) fullView.findViewById(R.id.star_image);
                    textView = (TextView) fullView.findViewById(R.id.star_text);
                    onlybackgroundchangeText = (TextView) fullView.findViewById(R.id.star_text_above);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.option_size));
                    /**STAR PROPERTIES*/
                    if (number_of_star > 5) {
                        params = new LinearLayout.LayoutParams(0, (int) ((int) (100 * scale + 0.5f) * scalling), 1.0f);
                        fullView.setLayoutParams(params);
                        imageLinear = new LinearLayout.LayoutParams((int) ((int) (70 * scale + 0.5f) * scalling), (int) ((int) (70 * scale + 0.5f) * scalling));
                        imageView.setLayoutParams(imageLinear);
                    } else {
                        params = new LinearLayout.LayoutParams(0, (int) ((int) (100 * scale + 0.5f) * scalling), 1.0f);
                        fullView.setLayoutParams(params);
                    }
                }
            }
            if (background_image_exist) {
                if (textView != null) {
                    textView.setTextColor(Color.parseColor("#FFFFFF"));
                }
            }
            /*To Show the Custom Label*/
            if (labels != null && labels.length > 0 && i < labels.length && labels[i] != null && (labels[i].equals("null") == false)) {
                // Clubbed children show the label above the cell, others under the icon.
                if (!question.getString("clubbing_parent_qqid").equals("0")) {
                    if (background_image_exist) {
                        if (onlybackgroundchangeText != null) {
                            onlybackgroundchangeText.setTextColor(Color.parseColor("#FFFFFF"));
                        }
                    }
                    onlybackgroundchangeText.setVisibility(View.VISIBLE);
                    onlybackgroundchangeText.setText(labels[i]);
                    onlybackgroundchangeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.star_text));
                } else {
                    textView.setText(labels[i]);
                }
            }
            // Clubbed children use a fixed 45 dp icon; the NPS layout has no icon.
            if (!question.getString("clubbing_parent_qqid").equals("0")) {
                fullView.setPadding(5, 0, 5, 0);
                imageLinear = new LinearLayout.LayoutParams((int) (45 * scale + 0.5f), (int) (45 * scale + 0.5f));
                if (imageView != null)
                    imageView.setLayoutParams(imageLinear);
            }
            final int finalI = i;
            final String questionKey = question_id;
            // NPS shows the first label at the left end and the last at the right end of the
            // bottom strip.
            if (question1.getString("isNps").equals("1") == true) {
                final RelativeLayout npsBottomLayout = (RelativeLayout) v.findViewById(R.id.nps_bottom_text);
                final TextView npsBottomLayoutTextLeft = npsBottomLayout.findViewById(R.id.nps_bottom_text_left);
                final TextView npsBottomLayoutTextRight = npsBottomLayout.findViewById(R.id.nps_bottom_text_right);
                npsBottomLayout.setVisibility(View.VISIBLE);
                if (background_image_exist) {
                    npsBottomLayoutTextLeft.setTextColor(Color.parseColor("#FFFFFF"));
                    npsBottomLayoutTextRight.setTextColor(Color.parseColor("#FFFFFF"));
                }
                if (finalI == 0) {
                    if (labels != null && labels.length > 0 && finalI < labels.length && labels[finalI] != null && (labels[finalI].equals("null") == false)) {
                        npsBottomLayoutTextLeft.setText(labels[finalI]);
                    }
                } else if (finalI == number_of_star - 1) {
                    if (labels != null && labels.length > 0 && finalI < labels.length && labels[finalI] != null && (labels[finalI].equals("null") == false)) {
                        npsBottomLayoutTextRight.setText(labels[finalI]);
                    }
                }
                fullView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Stores position + 1, not the shown number: on an 11-point scale the box
                        // showing 0 stores 1 and the box showing 10 stores 11.
                        Customer_RatingNumber_Map.put(questionKey, finalI + 1);
                        // Only the tapped box is highlighted, white on a background image and dark
                        // grey otherwise; the rest return to the outlined style.
                        for (int i = 0; i < number_of_star; i++) {
                            TextView getElemntAt = backgroundChangeTextView.get(i);
                            if (i == finalI) {
                                if (background_image_exist) {
                                    getElemntAt.setBackgroundColor(getResources().getColor(R.color.white));
                                    getElemntAt.setTextColor(getResources().getColor(R.color.black));
                                } else {
                                    getElemntAt.setBackgroundResource(R.color.graydark);
                                    getElemntAt.setTextColor(getResources().getColor(R.color.white));
                                }
                            } else {
                                if (background_image_exist) {
                                    getElemntAt.setBackgroundResource(R.drawable.circlepoint_textbox_transparent);
                                    getElemntAt.setTextColor(Color.WHITE);
                                } else {
                                    getElemntAt.setBackgroundResource(R.drawable.circlepoint_textbox);
                                    getElemntAt.setTextColor(getResources().getColor(R.color.graydark));
                                }
                            }
                        }
                        final Runnable r = new Runnable() {
                            public void run() {
                                try {
                                    createResponse();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        };
                        Handler handler = new Handler();
                        handler.postDelayed(r, 400);
                    }
                });
            } else {
                if (question1.getString("shape").equals("1") && number_of_star == 5) {
                    fullView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Faces: the tapped one becomes opaque and the rest stay at half
                            // opacity.
                            Customer_RatingNumber_Map.put(questionKey, finalI + 1);
                            for (int i = 0; i < number_of_star; i++) {
                                if (i == finalI) {
                                    imageView_Ratings_local.get(i).setAlpha(1f);
                                } else {
                                    imageView_Ratings_local.get(i).setAlpha(0.5f);
                                }
                            }
                            final Runnable r = new Runnable() {
                                public void run() {
                                    try {
                                        createResponse();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            };
                            Handler handler = new Handler();
                            handler.postDelayed(r, 400);
                        }
                    });
                } else if (question1.getString("shape").equals("1") && number_of_star == 3) {
                    fullView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Customer_RatingNumber_Map.put(questionKey, finalI + 1);
                            for (int i = 0; i < number_of_star; i++) {
                                if (i == finalI) {
                                    imageView_Ratings_local.get(i).setAlpha(1f);
                                } else {
                                    imageView_Ratings_local.get(i).setAlpha(0.5f);
                                }
                            }
                            final Runnable r = new Runnable() {
                                public void run() {
                                    try {
                                        createResponse();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            };
                            Handler handler = new Handler();
                            handler.postDelayed(r, 400);
                        }
                    });
                } else {
                    fullView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Customer_RatingNumber_Map.put(questionKey, finalI + 1);
                            // The five passes alternate between filling and clearing; the last
                            // pass, j = 4, fills, so tapping the third star leaves stars one to
                            // three active.
                            for (int j = 0; j < 5; j++) {
                                if (j % 2 == 0) {
                                    for (int i = 0; i < number_of_star; i++) {
                                        if (i < finalI + 1) {
                                            imageView_Ratings_local.get(i).setImageResource(R.drawable.star_active);
                                        } else {
                                            imageView_Ratings_local.get(i).setImageResource(R.drawable.star_inactive);
                                        }
                                    }
                                } else {
                                    for (int i = 0; i < number_of_star; i++) {
                                        if (i < finalI + 1) {
                                            imageView_Ratings_local.get(i).setImageResource(R.drawable.star_inactive);
                                        } else {
                                            imageView_Ratings_local.get(i).setImageResource(R.drawable.star_inactive);
                                        }
                                    }
                                }
                            }
                            final Runnable r = new Runnable() {
                                public void run() {
                                    try {
                                        createResponse();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            };
                            Handler handler = new Handler();
                            handler.postDelayed(r, 400);
                        }
                    });
                }
            }
            // Each cell's view joins the list that the listeners and the restore step index by
            // position.
            if (question1.getString("isNps").equals("1")) {
                backgroundChangeTextView.add(textViewNumber);
            } else {
                imageView_Ratings_local.add(imageView);
            }
            linearLayout.addView(fullView);
        }
        // Re-applies a stored choice: NPS highlights box value - 1, faces make that one opaque,
        // stars fill every cell below the stored value.
        if (Customer_RatingNumber_Map.get(question_id) != null) {
            if (Customer_RatingNumber_Map.get(question_id) != 0) {
                for (int i = 0; i < number_of_star; i++) {
                    if (question1.getString("isNps").equals("1")) {
                        TextView getElemntAt = backgroundChangeTextView.get(Customer_RatingNumber_Map.get(question_id) - 1);
                        if (background_image_exist) {
                            getElemntAt.setBackgroundColor(getResources().getColor(R.color.white));
                            getElemntAt.setTextColor(getResources().getColor(R.color.black));
                        } else {
                            getElemntAt.setBackgroundResource(R.color.graydark);
                            getElemntAt.setTextColor(getResources().getColor(R.color.white));
                        }
                    } else {
                        if (question1.getString("shape").equals("1") && number_of_star == 5) {
                            if (i == Customer_RatingNumber_Map.get(question_id) - 1) {
                                imageView_Ratings_local.get(i).setAlpha(1f);
                            } else {
                                imageView_Ratings_local.get(i).setAlpha(0.5f);
                            }
                        } else if (question1.getString("shape").equals("1") && number_of_star == 3) {
                            if (i == Customer_RatingNumber_Map.get(question_id) - 1) {
                                imageView_Ratings_local.get(i).setAlpha(1f);
                            } else {
                                imageView_Ratings_local.get(i).setAlpha(0.5f);
                            }
                        } else {
                            if (i < Customer_RatingNumber_Map.get(question_id)) {
                                imageView_Ratings_local.get(i).setImageResource(R.drawable.star_active);
                            } else {
                                imageView_Ratings_local.get(i).setImageResource(R.drawable.star_inactive);
                            }
                        }
                    }
                }
            }
        }
        Customer_Ratingbar_Map.put(question_id, imageView_Ratings_local);
        choiceView.addView(v);
    }

    /**
     * Builds a one-column drag board for ranking. The adapter is kept per question, so the order
     * survives a revisit.
     */
    private void gen_ranking(JSONArray jsonArray) throws JSONException {
        // Inflates the board and configures snapping and custom drag images for items and the
        // column.
        View v = inflater.inflate(R.layout.board_layout, null);
        mBoardView = (BoardView) v.findViewById(R.id.board_view);
        mBoardView.setSnapToColumnsWhenScrolling(true);
        mBoardView.setSnapToColumnWhenDragging(true);
        mBoardView.setSnapDragItemToTouch(true);
        mBoardView.setCustomDragItem(new MyDragItem(Demo_Question_Answer.this, R.layout.column_item));
        mBoardView.setCustomColumnDragItem(new MyColumnDragItem(Demo_Question_Answer.this, R.layout.column_drag_layout));
        mBoardView.setSnapToColumnInLandscape(false);
        mBoardView.setColumnSnapPosition(BoardView.ColumnSnapPosition.CENTER);
        // Every drag and drop is allowed.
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
        choiceView.addView(v);
        // Items pair the choice id with its text; on a revisit the stored adapter is used and this
        // list is not shown.
        final ArrayList<Pair<Long, String>> mItemArray = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject choiceJson = jsonArray.getJSONObject(i);
            mItemArray.add(new Pair<>(Long.parseLong(choiceJson.getString("id")), choiceJson.getString("choice")));
        }
        if (RankType_Map.get(question_id) != null) {
            listAdapter = RankType_Map.get(question_id);
        } else {
            listAdapter = new ItemAdapter(mItemArray, R.layout.column_item, R.id.item_layout, true);
        }
        // createResponse sends the ids in the order the stored adapter reports.
        mBoardView.addColumn(listAdapter, null, null, false);
        RankType_Map.put(question_id, listAdapter);
    }

    /**
     * Builds standard checkboxes two per row. The first build takes ids and labels from the
     * choices; a revisit rebuilds from the saved checkboxes, copying id, label and checked state,
     * and the map entry is replaced with the new list.
     */
    public void gen_checkbox(JSONArray arr) throws JSONException {
        checkBoxList = new ArrayList<CheckBox>();
        if (CheckBox_Map.get(question_id) != null) {
            ArrayList<CheckBox> cb = CheckBox_Map.get(question_id);
            for (int i = 0; i < cb.size(); i = i + 2) {
                View v = inflater.inflate(R.layout.checkbox_lay, null);
                final CheckBox checkbox = (CheckBox) v.findViewById(R.id.checkbox1);
                CheckBox cb2 = cb.get(i);
                checkbox.setId(cb2.getId());
                checkbox.setText(cb2.getText());
                checkbox.setChecked(cb2.isChecked());
                if (i + 1 < cb.size()) {
                    final CheckBox checkbox2 = (CheckBox) v.findViewById(R.id.checkbox2);
                    CheckBox cb3 = cb.get(i + 1);
                    checkbox2.setId(cb3.getId());
                    checkbox2.setText(cb3.getText());
                    checkbox2.setChecked(cb3.isChecked());
                }
                choiceView.addView(v);
                checkBoxList.add(checkbox);
            }
            CheckBox_Map.put(question_id, checkBoxList);

        } else {
            for (int i = 0; i < arr.length(); i = i + 2) {
                View v = inflater.inflate(R.layout.checkbox_lay, null);
                final CheckBox checkbox = (CheckBox) v.findViewById(R.id.checkbox1);
                final JSONObject obj = arr.getJSONObject(i);
                checkbox.setId(Integer.valueOf(obj.getString("id")));
                checkbox.setText(obj.getString("choice"));
                if (i + 1 < arr.length()) {
                    final CheckBox checkbox2 = (CheckBox) v.findViewById(R.id.checkbox2);
                    final JSONObject obj1 = arr.getJSONObject(i + 1);
                    checkbox2.setId(Integer.valueOf(obj1.getString("id")));
                    checkbox2.setText(obj1.getString("choice"));
                }
                checkBoxList.add(checkbox);
                choiceView.addView(v);
            }
            CheckBox_Map.put(question_id, checkBoxList);
        }
    }

    /**
     * Builds a drop-down for a type 4 question from StringWithTag entries. The spinner's view id
     * is the question id, so its listener stores answers under that id. The first selection
     * callback, which the spinner fires on its own, is skipped; later ones run createResponse
     * after 400 ms.
     */
    public void gen_spinner(List<StringWithTag> list) throws JSONException {
        final boolean[] firstchange = new boolean[]{true};
        View view = inflater.inflate(R.layout.spinner_lay, null);
        MySpinner spinner = view.findViewById(R.id.spinner);
        ArrayAdapter<StringWithTag> adapter = new ArrayAdapter<StringWithTag>(this, R.layout.textview_lay_spinner, list);

        final ImageView dropdown = (ImageView) view.findViewById(R.id.drop_down_image);
        dropdown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrow image opens the same drop-down.
                spinner.performClick();
            }
        });
        TextView mandatory = (TextView) view.findViewById(R.id.mandatory);
        mandatory.setId(Integer.valueOf(question_id) * 1000);
        adapter.setDropDownViewResource(R.layout.textview_lay_spinner);
        spinner.setAdapter(adapter);
        spinner.setId(Integer.valueOf(question_id));
        choiceView.addView(view);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Stores the position as text and the choice id as tag; createResponse sends the
                // tag.
                Spinner_Map.put(String.valueOf(spinner.getId()), new StringWithTag(String.valueOf(i), ((StringWithTag) adapterView.getItemAtPosition(i)).tag));

                if (background_image_exist) {
                    dropdown.setColorFilter(Color.parseColor("#FFFFFF"));
                    ((TextView) adapterView.getChildAt(0)).setTextColor(Color.WHITE);
                }
                if (firstchange[0] == false) {
                    final Runnable r = new Runnable() {
                        public void run() {
                            try {
                                createResponse();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    };
                    Handler handler = new Handler();
                    handler.postDelayed(r, 400);
                } else {
                    firstchange[0] = false;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                // With nothing selected the first entry becomes the answer.
                Spinner_Map.put(String.valueOf(spinner.getId()), new StringWithTag("0", ((StringWithTag) adapterView.getItemAtPosition(0)).tag));
                final Runnable r = new Runnable() {
                    public void run() {
                        try {
                            createResponse();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                };
                Handler handler = new Handler();
                handler.postDelayed(r, 400);
            }
        });
        // A previous visit's position is re-selected; the selection callback then stores it again.
        if (Spinner_Map.get(question_id) != null) {
            StringWithTag stringWithTag = Spinner_Map.get(question_id);
            spinner.setSelection(Integer.parseInt(stringWithTag.string));
        }
        // Until a callback arrives the entry holds position 0 and the first choice, so an
        // untouched spinner answers with its first entry; an empty list makes getItem(0) throw.
        Spinner_Map.put(question_id, new StringWithTag("0", adapter.getItem(0).tag));
    }

    /**
     * True if any character is uppercase by Character.isUpperCase, which covers non-ASCII letters
     * too; "abÉ" returns true.
     */
    private static boolean checkForCaps(final String input) {
        for (int i = 0; i < input.length(); i++) {
            if (Character.isUpperCase(input.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * True if any character is lowercase, so "ABc" returns true and "" false.
     */
    private static boolean checkForSmall(final String input) {
        for (int i = 0; i < input.length(); i++) {
            if (Character.isLowerCase(input.charAt(i))) {
                return true;
            }
        }
        return false;
    }


    /**
     * Character.isDigit also accepts digits of other scripts.
     */
    private static boolean checkForNumber(final String input){
        for (int i = 0; i < input.length(); i++) {
            if (Character.isDigit(input.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Anything outside ASCII letters and digits counts, spaces and accented letters included: "ab
     * 1" and "é" are true, "" is false.
     */
    private static boolean checkForSpecialCharacter(String selectedString) {
        boolean flag = false;
        if (!selectedString.matches("[a-zA-Z0-9]*")) {
            flag = true;}
        return flag;}

    /**
     * Checks every question on the current screen, writes their answers, and advances. It advances
     * if all checks passed and either Next was pressed or every question on the screen has a
     * value, which is auto-advance after the last field is filled. Rating, radio and picker
     * callbacks call it after 400 ms.
     */
    public void createResponse() throws JSONException {
        // Every pass starts optimistic; any failed check below clears the flag.
        readyToMove = true;
        // Stays true only while every answer of the current screen is filled in
        boolean required_temp = true;
        // setPropertiesIWithId loads each screen question's type, id, required flag and rules into
        // the shared fields before its check.
        for (int j = 0; j < group_no_temp_list.size(); j++) {
            setPropertiesIWithId(group_no_temp_list.get(j));
            if (question_type_id.equals("1")) {
                final EditText editText = EditText_Map.get(question_id); // Gets the Edit Text from this hashMap for that question Id
                String editText_value = editText.getText().toString();
                // Blank text marks the screen incomplete, which blocks auto-advance even for
                // optional fields.
                if (editText_value.equals("")) {
                    required_temp = false;
                }
                // Checks run in order and only the first failure counts: required-and-empty, then
                // lowercase, uppercase, digits, special characters. With small letters disallowed,
                // "Abc" fails with the lowercase toast; an empty optional field passes every rule
                // and stores "".
                if (required.equals("1") && editText_value.equals("")) {
                    readyToMove = false;
                    if (nextButtonClick == true) {
                        // The marker with id question_id * 1000 appears only when Next was
                        // pressed, not on automatic checks.
                        TextView mtv = parentView.findViewById(Integer.valueOf(question_id) * 1000);
                        mtv.setVisibility(View.VISIBLE);
                    }
                } else if (response_small_letters_allowed.equals("0") && checkForSmall(editText_value)) {
                    readyToMove = false;
                    Toast.makeText(this, "Small letter not allowed.", Toast.LENGTH_SHORT).show();
                } else if (response_capital_letters_allowed.equals("0") && checkForCaps(editText_value)) {
                    readyToMove = false;
                    Toast.makeText(this, "Capital letter not allowed.", Toast.LENGTH_SHORT).show();
                } else if (response_numbers_allowed.equals("0") && checkForNumber(editText_value)) {
                    readyToMove = false;
                    Toast.makeText(this, "Digits not allowed.", Toast.LENGTH_SHORT).show();
                } else if (response_special_charaters_allowed.equals("0") && checkForSpecialCharacter(editText_value)) {
                    readyToMove = false;
                    Toast.makeText(this, "Special Character Not allowed." , Toast.LENGTH_SHORT).show();
                } else {
                    answer.put(question_id, editText.getText().toString());
                    TextView mtv = parentView.findViewById(Integer.valueOf(question_id) * 1000);
                    mtv.setVisibility(View.INVISIBLE);
                    // Re-applies full screen once the text is accepted.
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                }
            } else if (question_type_id.equals("2")) {
                // The answer is a JSON array of checked choice ids, or "" when none is checked.
                JSONArray checkedLabel = new JSONArray();
                List<String> ClickedId = Checkedanswerid_Map.get(question_id);
                if (ClickedId != null) {
                    if (ClickedId.size() > 0) {
                        for (int ii = 0; ii < ClickedId.size(); ii++) {
                            checkedLabel.put(ClickedId.get(ii));
                        }
                    }
                }
                if ((ClickedId == null) || (ClickedId.size() == 0)) {
                    required_temp = false;
                }
                if (required.equals("1") && (((ClickedId == null) || (ClickedId.size() == 0)))) {
                    readyToMove = false;
                    if (nextButtonClick == true) {
                        TextView mtv = parentView.findViewById(Integer.valueOf(question_id) * 1000);
                        mtv.setVisibility(View.VISIBLE);
                    }
                } else {
                    if ((ClickedId == null) || (ClickedId.size() == 0)) {
                        answer.put(question_id, "");
                    } else {
                        answer.put(question_id, checkedLabel);
                    }
                    TextView mtv = parentView.findViewById(Integer.valueOf(question_id) * 1000);
                    mtv.setVisibility(View.INVISIBLE);
                }
            } else if (question_type_id.equals("3")) {
                // A missing or 0 choice counts as unanswered; an optional unanswered radio stores
                // "0".
                if ((RadioGroupNumber_Map.get(question_id) == null) || (RadioGroupNumber_Map.get(question_id) == 0)) {
                    required_temp = false;
                }
                if (required.equals("1") && ((RadioGroupNumber_Map.get(question_id) == null) || (RadioGroupNumber_Map.get(question_id) == 0))) {
                    readyToMove = false;
                    if (nextButtonClick == true) {
                        TextView mtv = parentView.findViewById(Integer.valueOf(question_id) * 1000);
                        mtv.setVisibility(View.VISIBLE);
                    }
                } else {
                    answer.put(question_id, RadioGroupNumber_Map.get(question_id));
                    if ((RadioGroupNumber_Map.get(question_id) == null) || (RadioGroupNumber_Map.get(question_id) == 0)) {
                        answer.put(question_id, "0");
                    }
                    TextView mtv = parentView.findViewById(Integer.valueOf(question_id) * 1000);
                    mtv.setVisibility(View.INVISIBLE);
                }
            } else if (question_type_id.equals("4")) {
                // Spinner answers are not checked: gen_spinner leaves an entry for each spinner it
                // builds, so the chosen or first choice id is sent and required_temp is unchanged.
                Long SpinnerValue = Spinner_Map.get(question_id).tag;
                answer.put(question_id, SpinnerValue);
            } else if (question_type_id.equals("5")) {
                Integer ratingData = Customer_RatingNumber_Map.get(question_id);
                if ((ratingData == null) || (ratingData == 0)) {
                    required_temp = false;
                }
                // An unanswered optional rating stores the seeded 0.
                if (required.equals("1") && ((ratingData == null) || (ratingData == 0))) {
                    readyToMove = false;
                    if (nextButtonClick == true) {
                        TextView mtv = parentView.findViewById(Integer.valueOf(question_id) * 1000);
                        mtv.setVisibility(View.VISIBLE);
                    }
                } else {
                    answer.put(question_id, ratingData);
                    TextView mtv = parentView.findViewById(Integer.valueOf(question_id) * 1000);
                    mtv.setVisibility(View.INVISIBLE);
                }
            } else if (question_type_id.equals("6")) {
                // Sends the choice ids as strings in the adapter's current order.
                ItemAdapter ia = RankType_Map.get(question_id);
                List<Pair<Long, String>> mItemArray = ia.getItemList();
                JSONArray checkedLabel = new JSONArray();
                for (int ii = 0; ii < mItemArray.size(); ii++) {
                    checkedLabel.put(String.valueOf(mItemArray.get(ii).first));
                }
                answer.put(question_id, checkedLabel);
            } else if (question_type_id.equals("7")) {
                final Calendar myCalendar = Calendar.getInstance();
                JSONObject dateTimeAnswer = new JSONObject();
                EditText TimeEditText = TimePicker_Map.get(question_id);
                if (TimeEditText != null) {
                    String[] tempString = TimeEditText.getText().toString().split(":");
                    // Only hours and minutes are kept, and seconds are always "00".
                    String time_temp_value = tempString[0] + ":" + tempString[1] + ":00";
                    dateTimeAnswer.put("timeInput", time_temp_value);
                } else {
                    dateTimeAnswer.put("timeInput", "");
                }
                EditText DateEditText = DatePicker_Map.get(question_id);
                // The screen counts as incomplete when a used date or time has not been picked.
                if (((DateEditText == null) && use_date.equals("1")) || ((TimeEditText == null) && (use_time.equals("1")))) {
                    required_temp = false;
                }
                if (required.equals("1")) {
                    // Once a used part has a value, the markers of both used parts are hidden; the
                    // checks below show a marker again for a part still missing when Next was
                    // pressed.
                    if ((use_date.equals("1") && (DateEditText != null)) || ((use_time.equals("1") && (TimeEditText != null)))) {
                        if (use_date.equals("1"))
                            parentView.findViewById(Integer.valueOf(question_id) * 1000 + 1).setVisibility(View.INVISIBLE);
                        if (use_time.equals("1"))
                            parentView.findViewById(Integer.valueOf(question_id) * 1000 + 2).setVisibility(View.INVISIBLE);
                    }
                }
                if (required.equals("1")) {
                    if ((DateEditText == null) && use_date.equals("1")) {
                        readyToMove = false;
                        if (nextButtonClick == true) {
                            TextView mtv = parentView.findViewById(Integer.valueOf(question_id) * 1000 + 1);
                            mtv.setVisibility(View.VISIBLE);
                        }
                    }
                }
                if (required.equals("1")) {
                    if ((TimeEditText == null) && (use_time.equals("1"))) {
                        readyToMove = false;
                        if (nextButtonClick == true) {
                            TextView mtv = parentView.findViewById(Integer.valueOf(question_id) * 1000 + 2);
                            mtv.setVisibility(View.VISIBLE);
                        }
                    }
                }
                // The date is re-parsed from the field and formatted again as yyyy-MM-dd.
                if (DateEditText != null) {
                    String[] datefromdb = DateEditText.getText().toString().split("-");
                    myCalendar.set(Calendar.YEAR, Integer.valueOf(datefromdb[0]));
                    myCalendar.set(Calendar.MONTH, Integer.valueOf(datefromdb[1]) - 1);
                    myCalendar.set(Calendar.DAY_OF_MONTH, Integer.valueOf(datefromdb[2]));
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    dateTimeAnswer.put("dateInput", sdf.format(myCalendar.getTime()));
                } else {
                    dateTimeAnswer.put("dateInput", "");
                }
                // The answer is {"timeInput": ..., "dateInput": ...}, with "" for a part not
                // given.
                answer.put(question_id, dateTimeAnswer);
            } else if (question_type_id.equals("8")) {
                if (FileType_Map.get(question_id) == null) {
                    required_temp = false;
                }
                if (required.equals("1") && (FileType_Map.get(question_id) == null)) {
                    readyToMove = false;
                    if (nextButtonClick == true) {
                        TextView mtv = parentView.findViewById(Integer.valueOf(question_id) * 1000);
                        mtv.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (FileType_Map.get(question_id) != null) {
                        // The image goes out as a one-element array holding base64 PNG text.
                        JSONArray picture = new JSONArray();
                        picture.put(encodeTobase64(FileType_Map.get(question_id)));
                        answer.put(question_id, picture);
                    } else {
                        answer.put(question_id, "");
                    }
                }
            } else if (question_type_id.equals("9")) {
                // Builds one object from the shown contact fields; a field that fails its required
                // check is left out, so the object holds only accepted values.
                JSONObject tempObject = new JSONObject();
                if ((contact_field_available.get(question_id).get("name") != null) && (contact_field_available.get(question_id).get("name") != "null")) {
                    if (contact_name_Map.get(question_id).getText().toString().equals("")) {
                        required_temp = false;
                    }
                    if ((contact_mandatory.get(question_id).get("name_compulsory") != null) && (contact_mandatory.get(question_id).get("name_compulsory").equals("1")) && (contact_name_Map.get(question_id).getText().toString().equals(""))) {
                        readyToMove = false;
                        if (nextButtonClick == true) {
                            contact_required_textview_id.get(question_id).get("name_compulsory").setVisibility(View.VISIBLE);
                        }
                    } else {
                        tempObject.put("name", contact_name_Map.get(question_id).getText().toString());
                    }
                }
                if ((contact_field_available.get(question_id).get("phone") != null) && (contact_field_available.get(question_id).get("phone") != "null")) {
                    if (contact_phone_Map.get(question_id).getText().toString().equals("")) {
                        required_temp = false;
                    }
                    if ((contact_mandatory.get(question_id).get("phone_compulsory") != null) && (contact_mandatory.get(question_id).get("phone_compulsory").equals("1")) && (contact_phone_Map.get(question_id).getText().toString().equals(""))) {
                        readyToMove = false;
                        if (nextButtonClick == true) {
                            contact_required_textview_id.get(question_id).get("phone_compulsory").setVisibility(View.VISIBLE);
                        }
                    } else {
                        tempObject.put("phone", contact_phone_Map.get(question_id).getText().toString());
                        // An accepted phone also sends the picker's calling code and country name
                        // code.
                        tempObject.put("calling_code", contact_country_Map.get(question_id).getSelectedCountryCode());
                        tempObject.put("country_code", contact_country_Map.get(question_id).getSelectedCountryNameCode());
                    }
                }
                if ((contact_field_available.get(question_id).get("email") != null) && (contact_field_available.get(question_id).get("email") != "null")) {
                    if (contact_email_Map.get(question_id).getText().toString().equals("")) {
                        required_temp = false;
                    }
                    String email_data_string = contact_email_Map.get(question_id).getText().toString();
                    // A non-empty invalid email blocks moving even when email is optional, and its
                    // message shows without Next being pressed.
                    if (((contact_email_Map.get(question_id).getText().toString().equals("") == false) && (Utility.isValidEmail(email_data_string) == false))) {
                        readyToMove = false;
                        contact_required_textview_id.get(question_id).get("email_compulsory").setText("Invalid email address");
                        contact_required_textview_id.get(question_id).get("email_compulsory").setVisibility(View.VISIBLE);
                        required_temp = false;
                    } else if ((contact_mandatory.get(question_id).get("email_compulsory") != null) && (contact_mandatory.get(question_id).get("email_compulsory").equals("1")) && (contact_email_Map.get(question_id).getText().toString().equals(""))) {
                        readyToMove = false;
                        if (nextButtonClick == true) {
                            // The marker text is reset because an earlier invalid-email check may
                            // have replaced it.
                            contact_required_textview_id.get(question_id).get("email_compulsory").setText(getString(R.string.required));
                            contact_required_textview_id.get(question_id).get("email_compulsory").setVisibility(View.VISIBLE);
                        }
                    } else {
                        tempObject.put("email", contact_email_Map.get(question_id).getText().toString());
                    }
                }
                if ((contact_field_available.get(question_id).get("date_of_anniversary") != null) && (contact_field_available.get(question_id).get("date_of_anniversary") != "null")) {
                    if ((contact_anniversary_Map.get(question_id) == null) || (contact_anniversary_Map.get(question_id).getText().toString().equals(""))) {
                        required_temp = false;
                    }
                    if ((contact_mandatory.get(question_id).get("date_of_anniversary_compulsory") != null) && (contact_mandatory.get(question_id).get("date_of_anniversary_compulsory").equals("1")) && (contact_anniversary_Map.get(question_id) == null || contact_anniversary_Map.get(question_id).getText().toString().equals(""))) {
                        readyToMove = false;
                        if (nextButtonClick == true) {
                            contact_required_textview_id.get(question_id).get("date_of_anniversary_compulsory").setVisibility(View.VISIBLE);
                        }
                    } else if (contact_anniversary_Map.get(question_id) != null) {
                        tempObject.put("date_of_anniversary", contact_anniversary_Map.get(question_id).getText().toString());
                    } else {
                        // An optional date that was never picked is sent as "".
                        tempObject.put("date_of_anniversary", "");
                    }
                }
                if ((contact_field_available.get(question_id).get("date_of_birth") != null) && (contact_field_available.get(question_id).get("date_of_birth") != "null")) {
                    if ((contact_dob_Map.get(question_id) == null) || (contact_dob_Map.get(question_id).getText().toString().equals(""))) {
                        required_temp = false;
                    }
                    if ((contact_mandatory.get(question_id).get("date_of_birth_compulsory") != null) && (contact_mandatory.get(question_id).get("date_of_birth_compulsory").equals("1")) && (contact_dob_Map.get(question_id) == null || contact_dob_Map.get(question_id).getText().toString().equals(""))) {
                        readyToMove = false;
                        if (nextButtonClick == true) {
                            contact_required_textview_id.get(question_id).get("date_of_birth_compulsory").setVisibility(View.VISIBLE);
                        }
                    } else if (contact_dob_Map.get(question_id) != null) {
                        tempObject.put("date_of_birth", contact_dob_Map.get(question_id).getText().toString());
                    } else {
                        tempObject.put("date_of_birth", "");
                    }
                }
                answer.put(question_id, tempObject);
            }
            /*For algorithm of Clubbing*/
            String parentQuestionId = question_id;
            // Clubbed rating children of each screen question are checked here. A required
            // unanswered child blocks only when Next is pressed, with a toast instead of a marker;
            // otherwise its current value, possibly 0, is stored. The loop leaves the shared
            // fields on the last child until the next iteration's setPropertiesIWithId.
            for (int i = 0; i < parentChildMapping.size(); i++) {
                if (parentQuestionId.equals(parentChildMapping.get(parentChildMapping.keySet().toArray()[i]))) {
                    JSONObject clubbedQuestionObj = questionJson_Map.get(parentChildMapping.keySet().toArray()[i]);
                    question_type_id = clubbedQuestionObj.getString("question_type_id");
                    question_id = clubbedQuestionObj.getString("id");
                    required = clubbedQuestionObj.getString("isCompulsory");
                    if (question_type_id.equals("5")) {
                        Integer ratingData = Customer_RatingNumber_Map.get(question_id);
                        if ((ratingData == null) || (ratingData == 0)) {
                            required_temp = false;
                        }
                        if (required.equals("1") && ((ratingData == null) || (ratingData == 0)) && (nextButtonClick == true)) {
                            readyToMove = false;
                            Toast.makeText(this, getString(R.string.required), Toast.LENGTH_SHORT).show();
                        } else {
                            answer.put(question_id, ratingData);
                        }
                    }
                }
            }
        }

        // Auto-advance happens when every question on the screen has a value and no check failed,
        // so a text that breaks a format rule keeps the screen.
        if (((nextButtonClick == true) || (required_temp == true)) && (readyToMove == true)) {
            // Example: a screen with one optional rating, tapped once. The delayed callback runs
            // with nextButtonClick false, required_temp true and readyToMove true, so the form
            // moves on; an empty optional text on the same screen would hold it until Next.
            move++;
            if (move < questionnaireArrayWithoutChild.length()) {
                next_move();
                // The new screen slides in from the right.
                slideToLeft(parentScroll);
            } else {
                // Advancing past the last index submits.
                submitResponse();
            }
        }
        // The toast appears only for a Next press that failed a check.
        if ((nextButtonClick == true) && (readyToMove == false)) {
            Toast.makeText(this, getString(R.string.some_mandatory_answers_not_given), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Ends the form once: opens DemoThankYouPagePreview, stores the success text under
     * submit_reponse in preferences and finishes. responseSubmitted turns later calls into no-ops.
     */
    public void submitResponse() throws JSONException {
        if (responseSubmitted != true) {
            Intent intent = new Intent(getApplicationContext(), DemoThankYouPagePreview.class); // Thank you page
            startActivity(intent);
            StoredSharedpreferences.getInstance(this).putString("submit_reponse", getString(R.string.responses_stored_successfully));
            finish();
            responseSubmitted = true;
        }
    }

    /**
     * Posts finalAnswer as JSON to Constant.QuestionnaireSubmitUrl behind a loading dialog. A true
     * status opens ThankYouPage with the thank-you and stored-on-cloud texts and finishes; a false
     * status shows the server's msg; network errors are logged and only close the dialog.
     */
    public void SendDataToServer(final JSONObject finalAnswer) {
        try {
            final AlertDialog loadingDialog = new SpotsDialog.Builder()
                    .setContext(this)
                    .setMessage(R.string.submitting_response)
                    .setCancelable(false)
                    .build();
            loadingDialog.show();
            RequestQueue queue = Volley.newRequestQueue(this);
            // The body is fixed as text when the request is built; later changes to finalAnswer
            // are not sent.
            final String requestBody = finalAnswer.toString();
            Log.d("requestBody", requestBody);
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                    Request.Method.POST, Constant.QuestionnaireSubmitUrl, finalAnswer, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    if (!Demo_Question_Answer.this.isFinishing() && loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    try {
                        Intent intent;
                        if (response.getBoolean("status")) {
                            intent = new Intent(getApplicationContext(), ThankYouPage.class);
                            intent.putExtra("thankyoumessage", getString(R.string.thank_you_for_taking_the_feedback));
                            intent.putExtra("submit_reponse", getString(R.string.responses_stored_on_cloud_successfully));
                            startActivity(intent);
                            finish();
                        } else {
                            String error_message = response.getString("msg");
                            Toast.makeText(Demo_Question_Answer.this, error_message, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("VOLLEY", error.toString());
                    if (!Demo_Question_Answer.this.isFinishing() && loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                }
            }
            ) {
                @Override
                public byte[] getBody() {
                    try {
                        // Sends that text as UTF-8 bytes; an unsupported charset is logged and no
                        // body is sent.
                        return requestBody == null ? null : requestBody.getBytes("utf-8");
                    } catch (UnsupportedEncodingException uee) {
                        VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                        return null;
                    }
                }

                @Override
                protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {

                    // Decodes the reply with the charset named in its headers and parses it as
                    // JSON; either failure becomes a ParseError for the error listener.
                    try {
                        String responseString = new String(response.data,
                                HttpHeaderParser.parseCharset(response.headers));
                        JSONObject jsonObject = new JSONObject(responseString);
                        return Response.success(jsonObject,
                                HttpHeaderParser.parseCacheHeaders(response));
                    } catch (UnsupportedEncodingException e) {
                        return Response.error(new ParseError(e));
                    } catch (JSONException je) {
                        return Response.error(new ParseError(je));
                    }
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> params = new HashMap<String, String>();
                    // Same Basic Authorization header as the load request.
                    String creds = String.format("%s:%s", "API_USERNAME", "API_PASSWORD");
                    String auth = "Basic " + Base64.encodeToString(creds.getBytes(), Base64.NO_WRAP);
                    params.put("Authorization", auth);
                    return params;
                }

                // Declares the body as JSON in UTF-8.
                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };
            // Each attempt waits up to 20000 ms, and retry() throws, so the first failure reaches
            // the error listener.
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

            // Fix for android 4.4 to force encryption over TLS v1.2
            RequestQueue queue1;
            // Same version-dependent stack choice as the load request.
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
                queue1 = Volley.newRequestQueue(this, (HttpStack) hurlStack);
            } else {
                queue1 = Volley.newRequestQueue(this);
            }
            queue1.add(jsonObjectRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Leaves the form for FirstActivity and finishes this one.
     */
    public void gohome(View v) {
        Intent i = new Intent(getApplicationContext(), FirstActivity.class);
        startActivity(i);
        finish();
    }

    /**
     * The system back key shows the same exit dialog as back_q on the first screen, rather than
     * closing directly.
     */
    @Override
    public void onBackPressed() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alert_dialog_simple);
        TextView exittext = (TextView) dialog.findViewById(R.id.text1);
        exittext.setText("Exit Feedback");
        TextView canceltext = (TextView) dialog.findViewById(R.id.text2);
        canceltext.setText("Cancel");
        dialog.setCancelable(false);
        exittext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (StoredSharedpreferences.getInstance(Demo_Question_Answer.this).getBoolean("kiosk_mode")) {

                    Intent intent = new Intent(Demo_Question_Answer.this, ThankYouPage.class);
                    intent.putExtra("thankyoumessage", "");
                    intent.putExtra("submit_reponse", "");
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();

                } else {
                    finish();
                }
            }
        });
        canceltext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Slides a view in from its right edge over 500 ms, the same animation as slideToLeft;
     * fillAfter keeps the end position.
     */
    public void slideToLeftVisible(View view) {
        TranslateAnimation animate = new TranslateAnimation(view.getWidth(), 0, 0, 0);
        animate.setDuration(500);
        animate.setFillAfter(true);
        view.startAnimation(animate);
    }

    /**
     * Starts one view width to the right and ends in place, so a new screen enters from the right
     * when moving forward.
     */
    public void slideToLeft(View view) {
        TranslateAnimation animate = new TranslateAnimation(
                view.getWidth(),
                0,
                0,
                0);
        animate.setDuration(500);
        animate.setFillAfter(true);
        view.startAnimation(animate);
    }

    /**
     * Mirror of slideToLeft: starts one width to the left, used after moving back.
     */
    public void slideToRight(View view) {
        TranslateAnimation animate = new TranslateAnimation(-view.getWidth(), 0, 0, 0);
        animate.setDuration(500);
        animate.setFillAfter(true);
        view.startAnimation(animate);
    }

    /**
     * Drag image for ranking items: copies the text and card look of the touched item, sizes
     * itself to match, and raises its card elevation to 40 while dragged and back to 6 on drop,
     * each over 250 ms.
     */
    private static class MyDragItem extends DragItem {

        MyDragItem(Context context, int layoutId) {
            super(context, layoutId);
        }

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

        @Override
        public void onMeasureDragView(View clickedView, View dragView) {
            CardView dragCard = ((CardView) dragView.findViewById(R.id.card));
            CardView clickedCard = ((CardView) clickedView.findViewById(R.id.card));
            // Size difference from padding: drag padding 10 on both sides against 4 on the item
            // gives dx = 12, so the drag view is 12 px wider.
            int dx = dragCard.getPaddingLeft() - clickedCard.getPaddingLeft() + dragCard.getPaddingRight() - clickedCard.getPaddingRight();
            int dy = dragCard.getPaddingTop() - clickedCard.getPaddingTop() + dragCard.getPaddingBottom() - clickedCard.getPaddingBottom();
            int w = clickedView.getMeasuredWidth() + dx;
            int h = clickedView.getMeasuredHeight() + dy;
            dragView.setLayoutParams(new FrameLayout.LayoutParams(w, h));
            int widthSpec = View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY);
            dragView.measure(widthSpec, heightSpec);
        }

        @Override
        public void onStartDragAnimation(View dragView) {
            CardView dragCard = ((CardView) dragView.findViewById(R.id.card));
            // Animates the CardElevation property through its setter, from the current value.
            ObjectAnimator anim = ObjectAnimator.ofFloat(dragCard, "CardElevation", dragCard.getCardElevation(), 40);
            anim.setInterpolator(new DecelerateInterpolator());
            anim.setDuration(250);
            anim.start();
        }

        @Override
        public void onEndDragAnimation(View dragView) {
            CardView dragCard = ((CardView) dragView.findViewById(R.id.card));
            ObjectAnimator anim = ObjectAnimator.ofFloat(dragCard, "CardElevation", dragCard.getCardElevation(), 6);
            anim.setInterpolator(new DecelerateInterpolator());
            anim.setDuration(250);
            anim.start();
        }
    }

    /**
     * Drag image for a whole column: a static copy of its header and visible rows, scaled to 90 %
     * while dragged. Snap-to-touch is turned off for it.
     */
    private static class MyColumnDragItem extends DragItem {

        MyColumnDragItem(Context context, int layoutId) {
            super(context, layoutId);
            setSnapToTouch(false);
        }

        @Override
        public void onBindDragView(View clickedView, View dragView) {
            LinearLayout clickedView1 = (LinearLayout) clickedView;
            View clickedHeader = clickedView1.getChildAt(0);
            RecyclerView list = (RecyclerView) clickedView1.getChildAt(1);
            View dragHeader = dragView.findViewById(R.id.drag_header);
            ScrollView dragScroll = (ScrollView) dragView.findViewById(R.id.drag_scroll_view);
            LinearLayout dragList = (LinearLayout) dragView.findViewById(R.id.drag_list);

            // Clears rows left from an earlier drag before copying.
            dragList.removeAllViews();

            ((TextView) dragHeader.findViewById(R.id.text)).setText(((TextView) clickedHeader.findViewById(R.id.text)).getText());
            ((TextView) dragHeader.findViewById(R.id.item_count)).setText(((TextView) clickedHeader.findViewById(R.id.item_count)).getText());

            // Only rows currently laid out by the RecyclerView are copied.
            for (int i = 0; i < list.getChildCount(); i++) {
                View item = View.inflate(dragView.getContext(), R.layout.column_item, null);
                ((TextView) item.findViewById(R.id.text)).setText(((TextView) list.getChildAt(i).findViewById(R.id.text)).getText());
                dragList.addView(item);
                // Scrolls the copy by the first row's offset: a first row at top -30 scrolls the
                // copy 30 px, so both line up.
                if (i == 0)
                    dragScroll.setScrollY(-list.getChildAt(i).getTop());
            }

            // Scaling pivots at the top centre of the column.
            dragView.setPivotY(0);
            dragView.setPivotX(clickedView.getMeasuredWidth() / 2);
        }

        @Override
        public void onStartDragAnimation(View dragView) {
            super.onStartDragAnimation(dragView);
            dragView.animate().scaleX(.9F).scaleY(.9F).start();
        }

        @Override
        public void onEndDragAnimation(View dragView) {
            super.onEndDragAnimation(dragView);
            dragView.animate().scaleX(1F).scaleY(1F).start();
        }
    }

    /**
     * Downloads an image by URL in the background, then on the main thread saves it as PNG in the
     * app directory with the form id in its name, records that path in preferences and sets it as
     * rootView's background. A loading dialog covers the work.
     */
    class RetrieveFeedTask extends AsyncTask<String, Void, Bitmap> {

        final AlertDialog loadingDialog = new SpotsDialog.Builder()
                .setContext(Demo_Question_Answer.this)
                .setMessage(R.string.loading)
                .setCancelable(false)
                .build();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingDialog.show();
        }

        /**
         * Any I/O failure yields null.
         */
        protected Bitmap doInBackground(String... urls) {
            try {
                URL url = new URL(urls[0]);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();
                return BitmapFactory.decodeStream(input);

            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        @SuppressLint("WrongThread")
        @Override
        protected void onPostExecute(Bitmap bitmap) {

            // Errors here, a null bitmap included, are swallowed; the dialog is still dismissed
            // afterwards.
            try {
                File dir = new File(Environment.getExternalStorageDirectory() + File.separator + Constant.welbelix_dir);
                if (!dir.isDirectory()) {
                    dir.mkdir();}

                // File name and preference key are "background_image_path_" followed by the stored
                // surveyform_id.
                File background_image_temp = new File(Environment.getExternalStorageDirectory() + File.separator + Constant.welbelix_dir + File.separator + "background_image_path_" + StoredSharedpreferences.getInstance(Demo_Question_Answer.this).getString("surveyform_id"));
                FileOutputStream out = new FileOutputStream(background_image_temp);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.close();

                StoredSharedpreferences.getInstance(Demo_Question_Answer.this).putString("background_image_path_" + StoredSharedpreferences.getInstance(Demo_Question_Answer.this).getString("surveyform_id"), background_image_temp.getAbsolutePath());

                if (background_image_temp.exists()) {
                    Bitmap myBitmap = BitmapFactory.decodeFile(background_image_temp.getAbsolutePath());
                    rootView.setBackground(new BitmapDrawable(getResources(), myBitmap));
                }
            } catch (Exception e) {

            }
            if (!Demo_Question_Answer.this.isFinishing() && loadingDialog != null) {
                loadingDialog.dismiss();
            }
        }
    }

}
