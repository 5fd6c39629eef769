/*
 * Shows feedback-form templates in two stages: a grid of categories, and, after a category is
 * tapped, a list of the templates mapped to it. Template data comes from a server POST when the
 * device is online. It is cached in shared preferences so the same screens can be built offline,
 * or when that request fails. The category list and the category-to-template map are always read
 * from preferences. The grid click filters the cached templates into filtered_template, the only
 * array the list adapter reads. A list row offers Preview, which records the chosen form and opens
 * a preview screen, or Import, which asks for a name and posts a copy request before returning to
 * the dashboard.
 */
package com.welbelix.feedback.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.welbelix.feedback.R;
import com.welbelix.feedback.TLSSocketFactory;
import com.welbelix.feedback.activities.Dashboard_New;
import com.welbelix.feedback.activities.Question_Answer_Preview;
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

public class TemplateList extends Fragment {
    public static final String TITLE = "Templates";
    /**
     * The grid, list and message views are static, so every instance of this fragment shares them
     * and they hold whichever views the latest onCreateView found; the static onBackPressed relies
     * on this.
     */
    static GridView gridView;
    static ListView listView;
    CategoryAdpter categoryAdpter;
    FeedbackAdpter feedbackAdpter;
    /**
     * system_templates holds every template object, data holds the category objects, and
     * category_templates_map_data holds the objects linking a category_id to a survey_form_id;
     * each is replaced wholesale on a load, never merged.
     */
    JSONArray system_templates, data, category_templates_map_data;
    /**
     * Holds the templates of the currently chosen category; show_mapped_templates replaces it and
     * then sets a new adapter so the list matches.
     */
    JSONArray filtered_template;
    static TextView noformavailable;
    /**
     * Shared scratch field: getFormList stores the response's data object here, and
     * show_mapped_templates resets it.
     */
    JSONObject jsonObject;
    /**
     * Created lazily and replaced on each call of either request method.
     */
    RequestQueue requestQueue;
    /**
     * Set in onAttach, which the fragment lifecycle runs before onCreateView, so every later use
     * assumes it is non-null.
     */
    protected FragmentActivity mActivity;
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Builds the fragment with no arguments bundle; all state is loaded in onCreateView.
     */
    public static TemplateList newInstance() {
        TemplateList fragment = new TemplateList();
        return fragment;
    }

    /**
     * Looks up the three views and starts with an empty filtered_template so the list adapter has
     * something to count. It then loads data from the server when online, otherwise from
     * preferences. A JSONException from the offline load is only printed and the view is still
     * returned.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_template_list, container, false);

        listView = (ListView) rootView.findViewById(R.id.listView1);
        gridView = (GridView) rootView.findViewById(R.id.gridView1);
        noformavailable = (TextView) rootView.findViewById(R.id.noformavailable);
        filtered_template = new JSONArray();
        StoredSharedpreferences.getInstance(mActivity).getString("survey_forms");

        if (Utility.isOnline(mActivity))
            getFormList();
        else
            try {
                getFormListOfflie();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        return rootView;
    }

    /**
     * Rebuilds the screen from JSON text saved in preferences. The list adapter is set here but
     * counts filtered_template, which is empty until a category is chosen, so the list starts
     * blank. If a saved text does not parse as JSON the constructor throws and the remaining steps
     * are skipped.
     */
    void getFormListOfflie() throws JSONException {
        StoredSharedpreferences sharedPref = StoredSharedpreferences.getInstance(mActivity);
        String saved_form_list = sharedPref.getString("form_list_template");
        JSONObject jsonobject_form_list = new JSONObject(saved_form_list);

        system_templates = jsonobject_form_list.getJSONArray("system_templates");
        if (system_templates.length() > 0) {
            feedbackAdpter = new FeedbackAdpter();
            listView.setAdapter(feedbackAdpter);
            noformavailable.setVisibility(View.GONE);
        } else {
            noformavailable.setVisibility(View.VISIBLE);
        }

        String category_list = StoredSharedpreferences.getInstance(mActivity).getString("category_list");
        JSONObject jsonobject_category_list = new JSONObject(category_list);
        data = jsonobject_category_list.getJSONArray("data");
        // Runs after the template check, so a non-empty category list hides the message even when
        // there are no templates; for example, zero templates and three categories end with the
        // message hidden.
        if (data.length() > 0) {
            categoryAdpter = new CategoryAdpter();
            gridView.setAdapter(categoryAdpter);
            noformavailable.setVisibility(View.GONE);
        }
        // Read last, so a parse failure earlier in this method leaves the previous map in place
        // (null on a first load), and show_mapped_templates then matches no templates.
        category_templates_map_data = new JSONObject(sharedPref.getString("category_templates_map")).getJSONArray("data");
    }

    /**
     * Posts the user id to the templates endpoint. On a true status it saves the returned data
     * object under form_list_template and refreshes the category grid from the saved category
     * list. A network error falls back to getFormListOfflie. The list is not rebuilt here; it is
     * filled when a category is tapped.
     */
    public void getFormList() {
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(mActivity);

        JSONObject requestBody_param = new JSONObject();

        try {
            // A JSONException here leaves the body as an empty object, and the request is still
            // sent.
            requestBody_param.put("userid", StoredSharedpreferences.getInstance(mActivity).getString("user_id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final String requestBody = requestBody_param.toString();

        // StringRequest hands the raw response text to onResponse, where it is parsed.
        StringRequest request = new StringRequest(Request.Method.POST, Constant.templates, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Cleared first, so a false status leaves an empty object rather than the
                    // previous response's data.
                    jsonObject = new JSONObject();
                    JSONObject jsonobject_response = new JSONObject(response);
                    boolean status = jsonobject_response.getBoolean("status");
                    // With a false status nothing is saved or refreshed, and the screen keeps
                    // whatever it showed before.
                    if (status) {
                        jsonObject = jsonobject_response.getJSONObject("data");
                        system_templates = jsonObject.getJSONArray("system_templates");
                        // Saved before the category steps, so a later parse failure in this block
                        // still leaves the fresh templates cached for offline use.
                        StoredSharedpreferences.getInstance(mActivity).putString("form_list_template", jsonObject.toString());

                        // Category
                        String category_list = StoredSharedpreferences.getInstance(mActivity).getString("category_list");
                        JSONObject jsonobject_category_list = new JSONObject(category_list);
                        data = jsonobject_category_list.getJSONArray("data");
                        if (data.length() > 0) {
                            categoryAdpter = new CategoryAdpter();
                            gridView.setAdapter(categoryAdpter);
                            noformavailable.setVisibility(View.GONE);
                        }
                        // Category ends here
                        String category_templates_map = StoredSharedpreferences.getInstance(mActivity).getString("category_templates_map");
                        JSONObject jsonobject_category_templates_map = new JSONObject(category_templates_map);
                        category_templates_map_data = jsonobject_category_templates_map.getJSONArray("data");
                    }
                } catch (Exception err) {
                    // Any failure, including a response that is not JSON or lacks status, is only
                    // printed, and the grid stays as it was.
                    err.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The lists stored by an earlier visit are shown instead, as when offline.
                Toast.makeText(mActivity, R.string.server_unreachable, Toast.LENGTH_LONG).show();
                try {
                    getFormListOfflie();
                } catch (JSONException e) {
                    e.printStackTrace();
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
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                final String basicAuth = "Basic " + Base64.encodeToString("API_USER:API_PASSWORD".getBytes(), Base64.NO_WRAP);
                headers.put("Authorization", basicAuth);
                return headers;
            }
        };

        // The first timeout is 20000 ms; the retry count and the growth of the timeout per retry
        // come from Volley's defaults.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.stop();

        // API 16-19 need a custom socket factory to enable TLS v1.2
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            HurlStack hurlStack = null;
            try {
                // If the TLS socket factory cannot be built, a plain HurlStack is used, so the
                // request is still sent with the platform's default protocols.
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
            // A new queue replaces the one created above or by an earlier call, which is stopped
            // first, so every call ends with a fresh queue in requestQueue.
            requestQueue = Volley.newRequestQueue(mActivity, hurlStack);
        } else {
            requestQueue = Volley.newRequestQueue(mActivity);
        }

        // The request goes only to the queue just created; the stopped queue receives nothing.
        requestQueue.add(request);
    }

    /**
     * Collects the survey_form_id of every map entry whose category_id equals the given id. It
     * then keeps, in system_templates order, each template whose id is in that set, and shows them
     * in a new list adapter. For example, map entries (3,10), (4,11), (3,12) and templates 10, 11,
     * 12 give filtered_template = [10, 12] for category 3. Ids are compared as strings. A template
     * is added once per occurrence in system_templates, however many map entries point to it.
     */
    void show_mapped_templates(String category_id) throws JSONException {
        List<String> template_ids = new ArrayList<>();
        // Reset before matching, so templates from the previously tapped category never carry
        // over.
        filtered_template = new JSONArray();
        JSONObject tmp;
        if (category_templates_map_data != null) {

            for (int j = 0; j < category_templates_map_data.length(); j++) {
                tmp = category_templates_map_data.getJSONObject(j);
                if (tmp.getString("category_id").equals(category_id))
                    template_ids.add(tmp.getString("survey_form_id"));
            }
        }
        if (system_templates != null) {

            for (int i = 0; i < system_templates.length(); i++) {
                if (template_ids.contains(system_templates.getJSONObject(i).getString("id"))) {
                    filtered_template.put(system_templates.getJSONObject(i));
                }
            }
        }
        // A category with no mapped templates shows an empty list with the message.
        if (system_templates != null && system_templates.length() > 0) {
            jsonObject = new JSONObject();
            feedbackAdpter = new FeedbackAdpter();
            listView.setAdapter(feedbackAdpter);
            // With templates loaded, the message shows only when this category matched none of
            // them.
            noformavailable.setVisibility(filtered_template.length() > 0 ? View.GONE : View.VISIBLE);
        } else {
            noformavailable.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Asks the server to copy the form saved as surveyform_id into the current user's forms under
     * the given name, with a non-cancelable spinner shown meanwhile. On a true status it sets
     * preview off and refresh_data_on_login on, restarts Dashboard_New and shows the server's msg.
     * A false status shows a generic message. A network or parse error only logs and closes the
     * spinner.
     */
    public void SendDatatoserver(final String name) {
        final AlertDialog loadingDialog = new SpotsDialog.Builder()
                .setContext(mActivity)
                .setMessage(R.string.loading)
                .setCancelable(false)
                .build();

        loadingDialog.show();
        // This local shadows the field of the same name, so the copy request never changes the
        // fragment's jsonObject.
        final JSONObject jsonObject;
        try {
            if (requestQueue == null)
                requestQueue = Volley.newRequestQueue(mActivity);
            jsonObject = new JSONObject();
            jsonObject.put("from_surveyform_id", StoredSharedpreferences.getInstance(mActivity).getString("surveyform_id"));
            jsonObject.put("to_userid", StoredSharedpreferences.getInstance(mActivity).getString("user_id"));
            jsonObject.put("to_form_name", name);
            final String requestBody = jsonObject.toString();

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, Constant.surveyform_copy, jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // Dismissed before parsing, so the spinner closes even when the status
                            // field is missing.
                            loadingDialog.dismiss();
                            try {
                                if (response.getBoolean("status") == true) {
                                    StoredSharedpreferences.getInstance(mActivity).putBoolean("preview", false);

                                    StoredSharedpreferences.getInstance(mActivity).putBoolean("refresh_data_on_login", true);

                                    Intent i = new Intent(mActivity, Dashboard_New.class);
                                    // If a Dashboard_New instance is already in the task,
                                    // CLEAR_TOP closes the activities above it rather than
                                    // stacking a second dashboard.
                                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(i);

                                    Toast.makeText(mActivity, response.getString("msg"), Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(mActivity, "Something went wrong.Please try after sometime", Toast.LENGTH_LONG).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("VOLLEY", error.toString());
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

                @Override
                protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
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
                    HashMap<String, String> headers = new HashMap<String, String>();
                    final String basicAuth = "Basic " + Base64.encodeToString("API_USER:API_PASSWORD".getBytes(), Base64.NO_WRAP);
                    headers.put("Authorization", basicAuth);
                    return headers;
                }
            };
            // The timeout here is 5000 ms, shorter than the 20000 ms used for the template list.
            request.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // As in getFormList, the old queue is stopped and replaced, with the TLS-capable stack
            // on API 16 to 19.
            requestQueue.stop();
            // API 16-19 need a custom socket factory to enable TLS v1.2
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
                requestQueue = Volley.newRequestQueue(mActivity, hurlStack);
            } else {
                requestQueue = Volley.newRequestQueue(mActivity);
            }
            requestQueue.add(request);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Static because the views are static fields, so callers can return from the template list
     * to the category grid without a fragment instance. It does nothing before onCreateView has
     * run.
     */
    public static void onBackPressed() {
        if (listView != null && gridView != null) {
            listView.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
            // The message view is found in the same onCreateView pass as the two checked views, so
            // it is non-null here too.
            noformavailable.setVisibility(View.GONE);
        }
    }

    /**
     * Stops the queue last created by either request method, so it dispatches no further requests
     * once the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (requestQueue != null)
            requestQueue.stop();
    }

    /**
     * Keeps the host activity for preferences, Volley, dialogs and inflation; nothing is stored
     * when the context is not an Activity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof Activity) {
            this.mActivity = (FragmentActivity) context;
        }
    }

    /**
     * Adapter for the template list. Each row shows one template's name from filtered_template,
     * and its button opens a dialog to preview or import that template.
     */
    public class FeedbackAdpter extends BaseAdapter {
        @Override
        public int getCount() {

            // Read live from the field, so replacing filtered_template changes the count seen on
            // the next layout.
            return filtered_template.length();
        }

        @Override
        public Object getItem(int position) {
            Object ob = null;
            try {
                ob = filtered_template.getJSONObject(position);
            } catch (JSONException e) {
                e.printStackTrace();
                Log.d("tobin_feedbackadpter", e.getMessage());
            }
            return ob;
        }

        @Override
        public long getItemId(int position) {
            long ob = 0;
            try {
                // The id is stored as text and parsed to a long; a missing id yields 0.
                ob = Long.parseLong(filtered_template.getJSONObject(position).getString("id"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return ob;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {


            // A new row is inflated on every call; convertView is not reused.
            View view = mActivity.getLayoutInflater().inflate(R.layout.mylist1_demo, null);
            final TextView name = (TextView) view.findViewById(R.id.name);
            name.setTypeface(Typeface.MONOSPACE);
            name.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.option_size));

            try {
                name.setText(filtered_template.getJSONObject(position).getString("name"));
                name.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.option_size));


            } catch (Exception e1) {
                e1.printStackTrace();
            }

            // Opens a two-choice dialog; both choices close it first and need a network
            // connection.
            final Button action = ((Button) view.findViewById(R.id.start));
            action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final Dialog dialog = new Dialog(mActivity);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.alert_dialog_simple);
                    TextView import_data = (TextView) dialog.findViewById(R.id.text1);
                    import_data.setText("Import Form");
                    TextView preview = (TextView) dialog.findViewById(R.id.text2);
                    preview.setText("Preview");
                    dialog.setCancelable(false);

                    import_data.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            if (Utility.isOnline(mActivity)) {

                                try {
                                    JSONObject jsonObject = filtered_template.getJSONObject(position);
                                    // The chosen template's id is saved as surveyform_id, which
                                    // SendDatatoserver later sends as from_surveyform_id.
                                    StoredSharedpreferences.getInstance(mActivity).putString("surveyform_id", jsonObject.getString("id"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                StoredSharedpreferences.getInstance(mActivity).putString("surveyname", name.getText().toString());

                                // This second dialog shadows the first, so the dismiss in its
                                // submit handler closes the naming dialog; its field starts with
                                // the template's name.
                                final Dialog dialog = new Dialog(mActivity);
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog.setContentView(R.layout.alert_template_import_name);
                                final TextView template_name = (TextView) dialog.findViewById(R.id.template_name);
                                template_name.setTypeface(Typeface.MONOSPACE);
                                template_name.setText(name.getText().toString());
                                TextView submit = (TextView) dialog.findViewById(R.id.submit);
                                submit.setTypeface(Typeface.MONOSPACE);
                                submit.setText("Import");
                                dialog.setCancelable(true);
                                dialog.show();
                                dialog.setCancelable(true);
                                dialog.show();
                                submit.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();
                                        // An empty name only shows a toast; the dialog is already
                                        // dismissed, so the user must start the import again.
                                        if (template_name.getText().toString().equals(""))
                                            Toast.makeText(mActivity, "Please enter some name", Toast.LENGTH_SHORT).show();
                                        else {
                                            SendDatatoserver(template_name.getText().toString());

                                            mFirebaseAnalytics = FirebaseAnalytics.getInstance(mActivity);
                                            Bundle bundle = new Bundle();
                                            // One millisecond timestamp serves both as the
                                            // analytics item id and as the stored
                                            // unique_id_for_new_install, so the two match.
                                            String time = String.valueOf(new Date().getTime());
                                            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, time);
                                            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, template_name.getText().toString());
                                            mFirebaseAnalytics.logEvent("custom_template_import", bundle);

                                            StoredSharedpreferences.getInstance(mActivity).putString("app_installed", "1");
                                            StoredSharedpreferences.getInstance(mActivity).putString("unique_id_for_new_install", time);
                                        }

                                    }
                                });
                            } else {
                                Toast.makeText(mActivity, "Import not available in Offline Mode", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

                    preview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            if (Utility.isOnline(mActivity)) {
                                // preview is stored as true before the screen opens; a later
                                // successful import sets it back to false.
                                StoredSharedpreferences.getInstance(mActivity).putBoolean("preview", true);
                                try {
                                    JSONObject jsonObject = filtered_template.getJSONObject(position);
                                    StoredSharedpreferences.getInstance(mActivity).putString("surveyform_id", jsonObject.getString("id"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                StoredSharedpreferences.getInstance(mActivity).putString("surveyname", name.getText().toString());
                                Intent i = new Intent(mActivity, Question_Answer_Preview.class);

                                startActivity(i);
                            } else {
                                Toast.makeText(mActivity, "Preview not available in Offline Mode", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    dialog.setCancelable(true);
                    dialog.show();
                }
            });
            return view;
        }
    }

    /**
     * Adapter for the category grid. Each cell shows a category's icon and name from data, and
     * tapping it swaps the grid for the template list filtered to that category.
     */
    public class CategoryAdpter extends BaseAdapter {
        @Override
        public int getCount() {
            // data must be set before this adapter is created, and both places that create one
            // assign it first.
            return data.length();
        }

        @Override
        public Object getItem(int position) {
            Object ob = null;
            try {
                ob = data.getJSONObject(position);
            } catch (JSONException e) {
                e.printStackTrace();
                Log.d("tobin_categoryadpter", e.getMessage());
            }

            return ob;
        }

        @Override
        public long getItemId(int position) {
            long ob = 0;
            try {
                ob = Long.parseLong(data.getJSONObject(position).getString("id"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return ob;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = convertView;
            try {
                // Without an attached activity nothing is inflated, and convertView is returned as
                // given.
                if (mActivity != null) {
                    view = mActivity.getLayoutInflater().inflate(R.layout.category_grid, null);
                    TextView template_name = (TextView) view.findViewById(R.id.template_name);
                    template_name.setTypeface(Typeface.MONOSPACE);
                    RelativeLayout template_layout = (RelativeLayout) view.findViewById(R.id.template_layout);

                    ImageView template_icon = (ImageView) view.findViewById(R.id.template_icon);

                    final JSONObject jsonObject = data.getJSONObject(position);

                    // isAdded stops Picasso from loading for a fragment already detached; the URL
                    // is the base address plus the icon path from the category object.
                    if (mActivity != null && isAdded())
                        Picasso.with(mActivity).load(Constant.baseUrlWithoutWebservice + jsonObject.getString("icon")).into(template_icon);

                    template_name.setText(jsonObject.getString("name"));
                    template_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.option_size));

                    template_layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The grid is hidden and the list shown before filtering, so the list
                            // is visible even if show_mapped_templates throws.
                            gridView.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                            try {
                                show_mapped_templates(jsonObject.getString("id"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    });
                }
            } catch (Exception e) {
                // Any failure while building a cell is only printed, and the partly filled view is
                // still returned.
                e.printStackTrace();
            }

            return view;

        }

    }

    class RetrieveFeedTask extends AsyncTask<MyTaskParams, Void, Bitmap> {

        private Exception exception;

        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected Bitmap doInBackground(MyTaskParams... myTaskParamses) {
            HttpURLConnection connection;
            Bitmap myBitmap;
            try {
                URL url = new URL(myTaskParamses[0].url);
                connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();
                myBitmap = BitmapFactory.decodeStream(input);
                myTaskParamses[0].template_icon.setBackground(new BitmapDrawable(getResources(), myBitmap));
                return myBitmap;
            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }

        protected void onPostExecute(Bitmap feed) {

        }
    }

    private static class MyTaskParams {
        String url;
        ImageView template_icon;

        MyTaskParams(String url, ImageView template_icon) {
            this.url = url;
            this.template_icon = template_icon;
        }
    }
}
