/*
 * Adapts a JSON array of responses to a list view, with one row per element showing "Response n"
 * and that element's formatted started_on value. A null array gives a count of 0 and null items.
 */
package com.welbelix.feedback.activities;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welbelix.feedback.R;
import com.welbelix.feedback.utilities.Utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseListAdapter extends BaseAdapter {
    JSONArray responses;
    private final Activity context;
    public class Holder
    {
        TextView tv1,tv2;
    }
    private static LayoutInflater inflater=null;

    public ResponseListAdapter(Activity context, JSONArray responses) {
        this.context = context;
        this.responses = responses;
    }
    @Override
    public int getCount() {
        if (responses!=null)
            return responses.length();
        else return 0;
    }

    @Override
    public Object getItem(int position) {
        try {
            if (responses!=null) {
                JSONObject object = responses.getJSONObject(position);
                return object;
            } else return null;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        long id = 0;
        try {
            id = Long.parseLong(responses.getJSONObject(position).getString("id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return id;
    }
    TextView t1,t2;


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call, so each row's text is set fresh from its position.
        LayoutInflater inflater = context.getLayoutInflater();
        View rowView;
        rowView = inflater.inflate(R.layout.mylist2, null, true);
        TextView text1=(TextView)rowView.findViewById(R.id.text1);
        TextView text2=(TextView)rowView.findViewById(R.id.text2);


        // Rows are numbered from 1, matching the number the detail screen shows for the same
        // position.
        text1.setText("Response "+(position+1));
        try {
            text2.setText(Utility.parseDateToddMMyyyy(responses.getJSONObject(position).getString("started_on")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return rowView;
    }

}
