/*
 * Stateless static helpers for network state, the soft keyboard, email checks, list copying and
 * date reformatting.
 */
package com.welbelix.feedback.utilities;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Small helpers shared by the screens.
 */
public class Utility {

    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, which the null check turns
        // into false.
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            // With no focused view, a new unattached view stands in so there is a view to pass a
            // window token from.
            view = new View(activity);
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static boolean isValidEmail(String email) {
        // A null email is rejected before the pattern runs.
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static ArrayList<Integer> cloneList(ArrayList<Integer> list) {
        // A new list with the same Integer elements; adding to or removing from one list does not
        // change the other.
        return new ArrayList<>(list);
    }

    /**
     * Server time "yyyy-MM-dd HH:mm:ss" as "dd-MM-yyyy"; a text in another form comes back as it is.
     */
    public static String parseDateToddMMyyyy(String time) {
        try {
            // Locale.US keeps the digits and separators fixed whatever the device locale is. parse
            // accepts text that starts with the full pattern, and a text that does not match
            // throws ParseException and comes back unchanged.
            return new SimpleDateFormat("dd-MM-yyyy", Locale.US)
                    .format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(time));
        } catch (ParseException e) {
            return time;
        }
    }
}
