/*
 * Shows a grid of survey categories; tapping one filters the template list to the forms mapped to
 * it, and each listed form can be imported as a copy or opened in preview. On create, the
 * templates come from the server when the device is online. Otherwise, or when that request fails,
 * they come from the JSON last cached in shared preferences. The category list and the
 * category-to-form map are always read from preferences. The fields system_templates, data,
 * category_templates_map_data and filtered_template are shared state: both adapters read them
 * directly, so each must be loaded before its adapter is attached or a category is tapped.
 */
package com.welbelix.feedback.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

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
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.welbelix.feedback.R;
import com.welbelix.feedback.TLSSocketFactory;
import com.welbelix.feedback.utilities.Constant;
import com.welbelix.feedback.utilities.StoredSharedpreferences;
import com.welbelix.feedback.utilities.Utility;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.picasso.Picasso;

import dmax.dialog.SpotsDialog;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TemplateActivity extends AppCompatActivity {
    ListView listView;
    GridView gridView;
    /**
     * Every template object parsed from the cached or fetched "system_templates" array;
     * show_mapped_templates filters this array and never changes it.
     */
    JSONArray system_templates;
    /**
     * data backs CategoryAdpter (one object per grid cell). filtered_template backs FeedbackAdpter
     * and is rebuilt on each category tap.
     */
    JSONArray data,filtered_template;
    /**
     * Rows linking a category_id to a survey_form_id; one category can map to many forms.
     */
    JSONArray category_templates_map_data;
    RequestQueue requestQueue;
    private FirebaseAnalytics mFirebaseAnalytics;
    TextView noformavailable;
    CategoryAdpter categoryAdpter;
    FeedbackAdpter feedbackAdpter;
    /**
     * Holds the "data" object of the last template response; show_mapped_templates resets it to an
     * empty object.
     */
    JSONObject jsonObject;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_template);
        listView=(ListView)findViewById(R.id.listView1);
        gridView=(GridView)findViewById(R.id.gridView1);
        noformavailable=(TextView)findViewById(R.id.noformavailable);
        // Starts empty so FeedbackAdpter.getCount returns 0 until a category is chosen, instead of
        // reading a null array.
        filtered_template=new JSONArray();
        StoredSharedpreferences.getInstance(TemplateActivity.this).getString("survey_forms");
        // Online, the server list replaces the cache; offline, only the cached preference strings
        // are parsed.
        if(Utility.isOnline(TemplateActivity.this)) {
                getFormList();
        }
        else {
            try {
                getFormListOfflie();
         } catch (JSONException e) {
                e.printStackTrace();
            }
        }

       // Fullscreen is set after the content view; the toolbar lookup below assumes
       // activity_template has a toolbar view.
       getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Navigation goes through onBackPressed, so the toolbar arrow steps from the list back to
        // the grid before it leaves the activity.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }
    /**
     * Rebuilds the screen from three cached JSON strings. Any of them that is not valid JSON, or
     * lacks the expected array key, throws JSONException to the caller, and any step after that
     * failure is skipped.
     */
    void getFormListOfflie() throws JSONException {
        String saved_form_list=StoredSharedpreferences.getInstance(TemplateActivity.this).getString("form_list_template");
        // The cached value is the "data" object that getFormList stores, so "system_templates"
        // sits at its top level.
        JSONObject jsonObject1=new JSONObject(saved_form_list);
        system_templates=jsonObject1.getJSONArray("system_templates");
        // The list adapter is attached here, but it shows filtered_template, which stays empty
        // until show_mapped_templates runs, so the list starts with no rows.
        if (system_templates.length()>0) {

            feedbackAdpter = new FeedbackAdpter();
            listView.setAdapter(feedbackAdpter);
            noformavailable.setVisibility(View.GONE);
        } else {
            noformavailable.setVisibility(View.VISIBLE);
        }

        // The category list is read only from preferences; this class never writes it.
        String category_list=StoredSharedpreferences.getInstance(TemplateActivity.this).getString("category_list");
        JSONObject jsonObject2=new JSONObject(category_list);
        data=jsonObject2.getJSONArray("data");
        // With no categories, no grid adapter is set and the visibility set above stays as it is.
        if(data.length()>0) {

            categoryAdpter = new CategoryAdpter();
            gridView.setAdapter(categoryAdpter);
            noformavailable.setVisibility(View.GONE);
        }
        // The map is loaded last. If an earlier step throws, this field keeps its previous value,
        // possibly null, which show_mapped_templates allows for.
        category_templates_map_data=new JSONObject(StoredSharedpreferences.getInstance(TemplateActivity.this).getString("category_templates_map")).getJSONArray("data");
        }
    /**
     * Posts the user id to the templates endpoint and, on a true status, caches the result and
     * fills the category grid. The request is sent on a fresh RequestQueue built below; its
     * response and error listeners run on the main thread.
     */
    public  void getFormList(){

        if(requestQueue==null){
            requestQueue= Volley.newRequestQueue(TemplateActivity.this);
        }

        // The body is a JSON object of the form {"userid": "<stored user_id>"}; a put failure only
        // prints and still sends the object as built so far.
        JSONObject params = new JSONObject();
        try {
            params.put("userid", StoredSharedpreferences.getInstance(TemplateActivity.this).getString("user_id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Captured as final so the anonymous request's getBody can send the same text.
        final String requestBody = params.toString();
        StringRequest request = new StringRequest(Request.Method.POST, Constant.templates,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Reset before parsing, so after a false status or a parse error this
                            // field holds an empty object rather than an older response.
                            jsonObject=new JSONObject();
                            JSONObject jsonObject1=new JSONObject(response);
                            boolean status=jsonObject1.getBoolean("status");
                            // A false status leaves the grid and list as they were, with no
                            // message shown.
                            if(status){
                                jsonObject=jsonObject1.getJSONObject("data");
                                system_templates=jsonObject.getJSONArray("system_templates");
                                // Only the "data" part is cached; getFormListOfflie reads
                                // "system_templates" back from this same shape.
                                StoredSharedpreferences.getInstance(TemplateActivity.this).putString("form_list_template",jsonObject.toString());

                                // As in the offline path, the categories and the map come from
                                // preferences, not from this response.
                                String category_list=StoredSharedpreferences.getInstance(TemplateActivity.this).getString("category_list");
                                JSONObject jsonObject2=new JSONObject(category_list);
                                data=jsonObject2.getJSONArray("data");
                                if(data.length()>0) {

                                    categoryAdpter = new CategoryAdpter();
                                    gridView.setAdapter(categoryAdpter);
                                    noformavailable.setVisibility(View.GONE);
                                }

                                String category_templates_map_string=StoredSharedpreferences.getInstance(TemplateActivity.this).getString("category_templates_map");
                                JSONObject map_json=new JSONObject(category_templates_map_string);
                                category_templates_map_data=map_json.getJSONArray("data");

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The lists stored by an earlier visit are shown instead, as when offline.
                Toast.makeText(TemplateActivity.this, R.string.server_unreachable, Toast.LENGTH_LONG).show();
                try {
                    getFormListOfflie();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }) {
            // Sends the JSON text as UTF-8 bytes; returning null sends an empty body.
            @Override
            public byte[] getBody() {
                try {
                    return requestBody == null ? null : requestBody.getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                    return null;
                }
            }
            // Basic auth: "Basic " plus the Base64 of the user:password bytes. NO_WRAP keeps a
            // line break out of the header value.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                String auth = "Basic "
                        + Base64.encodeToString("API_USER:API_PASSWORD".getBytes(), Base64.NO_WRAP);
                headers.put("Authorization", auth);
                return headers;
            }
        };

        // With Volley's default retry count of one and backoff multiplier of 1, the first attempt
        // waits 20000 ms and the retry waits 20000 + 20000 × 1 = 40000 ms before the error
        // listener runs.
        int socketTimeout = 20000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        request.setRetryPolicy(policy);

        requestQueue.stop();
        /**
         * TLS v1.2 socket factory on API 16-19
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            try {
                //building the stack with a TLS v1.2 socket factory
                HttpStack stack = new HurlStack(null, new TLSSocketFactory());
                requestQueue= Volley.newRequestQueue(this, stack);
            } catch (KeyManagementException e) {
                e.printStackTrace();
                Log.d("Your Wrapper Class", "Could not create new stack for TLS v1.2");
                HttpStack stack = new HurlStack();
                requestQueue= Volley.newRequestQueue(this, stack);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                Log.d("Your Wrapper Class", "Could not create new stack for TLS v1.2");
                HttpStack stack = new HurlStack();
                requestQueue= Volley.newRequestQueue(this, stack);
            }
        }
        else {
            //building the volley stack the regular way on other API levels
            requestQueue= Volley.newRequestQueue(this);
        }

        // The request is added to whichever queue the block above produced; the queue built at the
        // top of the method, or by an earlier call, is stopped before it is replaced.
        requestQueue.add(request);
    }
    /**
     * Builds filtered_template from two passes: collect the form ids mapped to category_id, then
     * keep the templates whose "id" is in that set. Ids are compared as strings, so "10" and "010"
     * do not match. Example: map rows (3→"10"), (4→"11") and templates with ids "10" and "12"
     * give, for category "3", a list with only template "10". A missing key in any object throws
     * JSONException, which the grid click handler catches.
     */
    void show_mapped_templates(String category_id) throws JSONException {
        List<String> temlplate_ids=new ArrayList<>();
        // A new array each call, so rows from the previously chosen category never carry over.
        filtered_template=new JSONArray();
        if(category_templates_map_data!=null) {
            for (int i = 0; i < category_templates_map_data.length(); i++) {
                JSONObject category_templates_map_entry=category_templates_map_data.getJSONObject(i);
                // A form id listed twice for this category is added twice, but that does not
                // duplicate output, because the second pass loops over templates.
                if(category_templates_map_entry.getString("category_id").equals(category_id)){
                    temlplate_ids.add(category_templates_map_entry.getString("survey_form_id"));
                }
            }
        }

        if(system_templates!=null) {
            for (int i = 0; i < system_templates.length(); i++) {
                // contains is a linear scan per template, so the cost grows as templates × mapped
                // ids; template order is kept.
                if (temlplate_ids.contains(system_templates.getJSONObject(i).getString("id"))) {
                    filtered_template.put(system_templates.getJSONObject(i));
                }
            }
        }

        // The adapter is rebuilt whenever any templates exist. The "no form" text shows when this
        // category matched none, or when no templates are loaded at all.
        if (system_templates != null && system_templates.length() > 0) {
            jsonObject=new JSONObject();
            feedbackAdpter = new FeedbackAdpter();
            listView.setAdapter(feedbackAdpter);
            noformavailable.setVisibility(filtered_template.length() > 0 ? View.GONE : View.VISIBLE);
        } else {
            noformavailable.setVisibility(View.VISIBLE);
        }
    }



    /**
     * Asks the server to copy the form whose id is stored under "surveyform_id" to the current
     * user under form_name. The import click handler stores that id before calling this method. A
     * blocking spinner stays up until the response or error listener dismisses it.
     */
    public void SendDatatoserver(String form_name) {
        // Not cancelable, so both listeners must dismiss it or the screen stays blocked.
        final AlertDialog loadingDialog = new SpotsDialog.Builder().setContext(TemplateActivity.this).setMessage(R.string.loading).setCancelable(false).build();
        loadingDialog.show();
        try {

            if(requestQueue==null){
                requestQueue= Volley.newRequestQueue(TemplateActivity.this);
            }

            JSONObject params = new JSONObject();
            // Payload: the template id to copy from, the stored user id to copy to, and the new
            // form name the user typed.
            params.put("from_surveyform_id", StoredSharedpreferences.getInstance(TemplateActivity.this).getString("surveyform_id"));
            params.put("to_userid", StoredSharedpreferences.getInstance(TemplateActivity.this).getString("user_id"));
            params.put("to_form_name",form_name);

            final String requestBody = params.toString();
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, Constant.surveyform_copy, params,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // Dismissed before parsing, so a JSONException below still leaves the
                            // spinner closed.
                            loadingDialog.dismiss();
                            try {
                                boolean status=response.getBoolean("status");
                                if(status) {
                                    // preview=false marks the next form screen as a real form, and
                                    // refresh_data_on_login asks for fresh data; the dashboard is
                                    // started only after both are stored.
                                    StoredSharedpreferences.getInstance(TemplateActivity.this).putBoolean("preview",false);
                                    StoredSharedpreferences.getInstance(TemplateActivity.this).putBoolean("refresh_data_on_login",true);
                                    Intent intent=new Intent(TemplateActivity.this,Dashboard_New.class);
                                    // CLEAR_TOP brings an existing dashboard to the front and
                                    // drops the activities above it, including this one.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    Toast.makeText(TemplateActivity.this,response.getString("msg"),Toast.LENGTH_LONG).show();
                                }else{
                                    Toast.makeText(TemplateActivity.this,"Something went wrong.Please try after sometime",Toast.LENGTH_LONG).show();

                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("VOLLEY", error.toString());
                    // A network or parse failure only logs; the user gets no message, and the
                    // spinner is dismissed.
                    loadingDialog.dismiss();
                }
            }) {

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }

                @Override
                public byte[] getBody() {
                    try {
                        return requestBody == null ? null : requestBody.getBytes("utf-8");
                    } catch (UnsupportedEncodingException uee) {
                        VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                        return null;
                    }
                }
                // Decodes the body with the charset from the response headers. Volley falls back
                // to ISO-8859-1 when none is given. Bad encoding or non-JSON text becomes a
                // ParseError, which goes to the error listener instead of onResponse.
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
                    Map<String, String> headers = new HashMap<String, String>();
                    String auth = "Basic "
                            + Base64.encodeToString("API_USER:API_PASSWORD".getBytes(), Base64.NO_WRAP);
                    headers.put("Authorization", auth);
                    return headers;
                }

            };

            // A shorter timeout than the list request: 5000 ms, then 10000 ms on Volley's single
            // default retry.
            int socketTimeout = 5000;
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            jsonObjectRequest.setRetryPolicy(policy);
            requestQueue.stop();
            /**
             * TLS v1.2 socket factory on API 16-19
             */
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                try {
                    //building the stack with a TLS v1.2 socket factory
                    HttpStack stack = new HurlStack(null, new TLSSocketFactory());
                    requestQueue= Volley.newRequestQueue(this, stack);
                } catch (KeyManagementException e) {
                    e.printStackTrace();
                    Log.d("Your Wrapper Class", "Could not create new stack for TLS v1.2");
                    HttpStack stack = new HurlStack();
                    requestQueue= Volley.newRequestQueue(this, stack);
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                    Log.d("Your Wrapper Class", "Could not create new stack for TLS v1.2");
                    HttpStack stack = new HurlStack();
                    requestQueue= Volley.newRequestQueue(this, stack);
                }
            }
            else {
                //building the volley stack the regular way on other API levels
                requestQueue= Volley.newRequestQueue(this);
            }
            requestQueue.add(jsonObjectRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Downloads the image at the first parameter's url on a background thread and sets it as that
     * ImageView's background. The bitmap is also returned; onPostExecute does nothing with it.
     */
    class RetrieveFeedTask extends AsyncTask<TemplateActivity.MyTaskParams, Void, Bitmap> {


        private Exception exception;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Only urls[0] is read; any further parameters are ignored.
         */
        protected Bitmap doInBackground(TemplateActivity.MyTaskParams... urls) {
            try {
                URL url = new URL(urls[0].url);
                HttpURLConnection connection = (HttpURLConnection)
                        url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();
                // BitmapFactory returns null for data it cannot decode. An IOException while
                // connecting or reading makes the task return null instead.
                Bitmap myBitmap = BitmapFactory.decodeStream(input);

                Drawable d = new BitmapDrawable(getResources(), myBitmap);

                urls[0].template_icon.setBackground(d);
                return myBitmap;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
        @Override
        protected void onPostExecute(Bitmap result) {


        }
    }
    /**
     * Pairs an image url with the view that should show it, as RetrieveFeedTask's single argument.
     */
    private static class MyTaskParams {
        String url;

        ImageView template_icon;

        MyTaskParams(String url, ImageView template_icon) {
            this.url = url;

            this.template_icon = template_icon;
        }
    }
    /**
     * Grid adapter over the data array, one cell per category with its icon and name. A tap on a
     * cell switches from the grid to the filtered template list.
     */
    public class CategoryAdpter extends BaseAdapter {

        @Override
        public int getCount() {
            // Reads the field each time, so this adapter must be attached only after data is
            // assigned; a null data throws here.
            return data.length();
        }

        @Override
        public Object getItem(int position) {

            try {

                JSONObject jsonObject1 = data.getJSONObject(position);
                return jsonObject1;
            } catch (JSONException e) {
                e.printStackTrace();
                Log.d("jdoe_categoryadpter",e.getMessage());
            }
            return null;

        }

        @Override
        public long getItemId(int position) {
            try {
                JSONObject jsonObject1 = data.getJSONObject(position);

                // Category ids must be numeric strings; a non-numeric id makes Long.parseLong
                // throw NumberFormatException, which the JSONException handler does not catch.
                return Long.parseLong(jsonObject1.getString("id"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View v = convertView;
            try {
                if (TemplateActivity.this==null) {
                    return v;
                }

                // A fresh view is inflated on every call, and convertView is not reused. If
                // anything below throws, the partly filled view is still returned.
                v = getLayoutInflater().inflate(R.layout.category_grid, null);


                TextView template_name=(TextView)v.findViewById(R.id.template_name);
                template_name.setTypeface(Typeface.MONOSPACE);
                RelativeLayout template_layout=(RelativeLayout)v.findViewById(R.id.template_layout);


                ImageView template_icon=(ImageView)v.findViewById(R.id.template_icon);
                final JSONObject jsonObject1 = data.getJSONObject(position);
                if(TemplateActivity.this!=null) {
                    // Icon paths are relative; Picasso loads baseUrlWithoutWebservice plus "icon"
                    // into the cell's image asynchronously.
                    Picasso.with(TemplateActivity.this)
                            .load(Constant.baseUrlWithoutWebservice+jsonObject1.getString("icon"))
                            .into(template_icon);
                }
                template_name.setText(jsonObject1.getString("name"));
                template_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.option_size));

                template_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // the last category opens the website instead of a template list
                        if(position==data.length()-1){
                            Intent intent = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://www.survey-vendor.example/feedback"));
                            startActivity(intent);
                        }else {
                            // The grid is hidden before filtering, so onBackPressed now sees the
                            // list state and returns to the grid.
                            gridView.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                            try {
                                show_mapped_templates(jsonObject1.getString("id"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });

            } catch (Exception ex) {
                ex.printStackTrace();

            }
            return v;
        }
    }
    /**
     * List adapter over filtered_template. Each row's Start button opens a choice dialog that
     * leads to either importing a copy under a new name or previewing the form.
     */
    public class FeedbackAdpter extends BaseAdapter {

        @Override
        public int getCount() {
            // The count follows whatever array filtered_template points to at call time.
            // show_mapped_templates swaps that array and then attaches a new adapter, so the list
            // sees the new rows.
            return filtered_template.length();
        }

        @Override
        public Object getItem(int position) {

            try {

                JSONObject jsonObject1 = filtered_template.getJSONObject(position);
                return jsonObject1;
            } catch (JSONException e) {
                e.printStackTrace();
                Log.d("jdoe_feedbackadpter",e.getMessage());
            }

            return null;

        }

        @Override
        public long getItemId(int position) {
            try {
                JSONObject jsonObject1 = filtered_template.getJSONObject(position);

                return Long.parseLong(jsonObject1.getString("id"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Inflated fresh for each row; the row's position is captured final by the click
            // handlers below.
            View v = getLayoutInflater().inflate(R.layout.mylist1_demo, null);

            TextView name = (TextView) v.findViewById(R.id.name);
            name.setTypeface(Typeface.MONOSPACE);
            name.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.option_size));
            try {
                name.setText(filtered_template.getJSONObject(position).getString("name"));
                name.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.option_size));
            } catch (Exception e) {
                e.printStackTrace();
            }


            Button start = (Button) v.findViewById(R.id.start);
            // Each tap builds a new two-option dialog; text1 is Import and text2 is Preview.
            start.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    final Dialog dialog = new Dialog(TemplateActivity.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    //setting custom layout to dialog
                    dialog.setContentView(R.layout.alert_dialog_simple);
                    TextView text1=(TextView)dialog.findViewById(R.id.text1);
                    text1.setText("Import Form");
                    TextView text2=(TextView)dialog.findViewById(R.id.text2);
                    text2.setText("Preview");
                    dialog.setCancelable(false);
                    text1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // Import needs the network, because the copy is made on the server by
                            // SendDatatoserver.
                            if (Utility.isOnline(TemplateActivity.this)) {
                                try {
                                    JSONObject jsonObject = filtered_template.getJSONObject(position);
                                    StoredSharedpreferences.getInstance(TemplateActivity.this).putString("surveyform_id", jsonObject.getString("id"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                // The id and name are stored before the name dialog opens, so
                                // SendDatatoserver reads this template's id even if the user then
                                // cancels.
                                StoredSharedpreferences.getInstance(TemplateActivity.this).putString("surveyname", name.getText().toString());
                                // This second dialog shadows the first within this handler; the
                                // dismiss in the submit listener closes the name dialog.
                                final Dialog dialog = new Dialog(TemplateActivity.this);
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                //setting custom layout to dialog
                                dialog.setContentView(R.layout.alert_template_import_name);
                                final TextView template_name=(TextView)dialog.findViewById(R.id.template_name);
                                template_name.setTypeface(Typeface.MONOSPACE);
                                template_name.setText(name.getText().toString());
                                TextView submit=(TextView)dialog.findViewById(R.id.submit);
                                submit.setTypeface(Typeface.MONOSPACE);
                                submit.setText("Import");
                                dialog.setCancelable(true);
                                dialog.show();
                                dialog.setCancelable(true);
                                dialog.show();
                                submit.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        // The dialog is dismissed before the name is checked, so
                                        // an empty name shows the toast and the user must start
                                        // again from Start.
                                        if(template_name.getText().toString().equals("")){
                                            Toast.makeText(TemplateActivity.this,"Please enter some name",Toast.LENGTH_SHORT).show();
                                        }else {
                                            SendDatatoserver(template_name.getText().toString());
                                            mFirebaseAnalytics = FirebaseAnalytics.getInstance(TemplateActivity.this);
                                            Bundle bundle = new Bundle();
                                            // The current time in milliseconds serves as the
                                            // analytics item id and is also stored as
                                            // unique_id_for_new_install; for example 1700000000000
                                            // becomes "1700000000000".
                                            String itemid=String.valueOf(new Date().getTime());
                                            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, itemid);
                                            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, template_name.getText().toString());
                                            mFirebaseAnalytics.logEvent("custom_template_import", bundle);
                                            StoredSharedpreferences.getInstance(TemplateActivity.this).putString("app_installed","1");
                                            StoredSharedpreferences.getInstance(TemplateActivity.this).putString("unique_id_for_new_install",itemid);
                                        }

                                    }
                                });
                            } else {
                                Toast.makeText(TemplateActivity.this, "Import not available in Offline Mode", Toast.LENGTH_SHORT).show();
                            }

                        }
                    });
                    text2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            if (Utility.isOnline(TemplateActivity.this)) {
                                // preview=true tells the next form screen that this is a preview;
                                // it is set before the activity starts.
                                StoredSharedpreferences.getInstance(TemplateActivity.this).putBoolean("preview", true);
                                try {
                                    JSONObject jsonObject = filtered_template.getJSONObject(position);
                                    StoredSharedpreferences.getInstance(TemplateActivity.this).putString("surveyform_id", jsonObject.getString("id"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                StoredSharedpreferences.getInstance(TemplateActivity.this).putString("surveyname", name.getText().toString());
                                Intent intent = new Intent(TemplateActivity.this, Question_Answer_Preview.class);
                                startActivity(intent);
                                // This screen is finished, so Back from the preview does not
                                // return here.
                                finish();
                            } else {
                                Toast.makeText(TemplateActivity.this, "Preview not available in Offline Mode", Toast.LENGTH_SHORT).show();
                            }

                        }
                    });

                    dialog.setCancelable(true);
                    // Showing a dialog for an activity that is finishing can fail with a window
                    // token error, so it is skipped then.
                    if(!isFinishing()) {
                        dialog.show();
                    }
                }
            });
            return v;
        }
    }






    /**
     * Stops the queue's dispatchers when the activity goes away, so requests still queued are not
     * sent. Only the current queue is stopped; the request methods stop each older one when they
     * replace it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }

    /**
     * Back works in two steps: from the template list it returns to the category grid and hides
     * the "no form" text; from the grid it closes the activity.
     */
    @Override
    public void onBackPressed() {
        // The grid's visibility is the only state checked; the list is shown exactly when a
        // category click has hidden the grid.
        if(gridView.getVisibility()==View.VISIBLE){
            finish();
        }else {
            if(listView!=null&&gridView!=null) {
                listView.setVisibility(View.GONE);
                gridView.setVisibility(View.VISIBLE);
                noformavailable.setVisibility(View.GONE);

            }
        }





    }

}
