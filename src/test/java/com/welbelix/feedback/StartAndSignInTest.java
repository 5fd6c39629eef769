/*
 * Follows the app from launch through sign-in to the home screen. startToLogin goes from splash to
 * the first screen to login with no account stored, and signIn fills both fields and presses the
 * button. Tests cover a good sign-in that stores the account and lists its own forms, an already
 * stored account going straight home, and two refused attempts that leave the login screen open.
 */
package com.welbelix.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;

import com.welbelix.feedback.activities.Dashboard_New;
import com.welbelix.feedback.activities.FirstActivity;
import com.welbelix.feedback.activities.Login;
import com.welbelix.feedback.activities.Splash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartAndSignInTest extends AppTestSupport {

    private Login startToLogin() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // The splash finishes as soon as it is set up, handing off to the first screen.
        assertTrue(splash.isFinishing());
        FirstActivity first = follow(splash, FirstActivity.class);
        // With no account stored, the first screen leads to login.
        return follow(first, Login.class);
    }

    private void signIn(Login login, String email, String password) {
        ((EditText) login.findViewById(R.id.email)).setText(email);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.login).performClick();
    }

    @Test
    public void signingInListsTheAccountsOwnForms() throws Exception {
        Login login = startToLogin();
        signIn(login, "asha@cafe.example", "asha-pass");
        // A successful sign-in closes the login screen, so this waits for that.
        await(login::isFinishing);
        assertEquals("1", prefs().getString("user_id"));

        Dashboard_New dashboard = follow(login, Dashboard_New.class);
        ListView forms = dashboard.findViewById(R.id.form_list);
        // Waits until the form list and both stored category values are filled before reading any
        // of them.
        await(() -> forms.getAdapter() != null && !prefs().getString("category_templates_map").isEmpty()
                && !prefs().getString("category_list").isEmpty());
        List<String> names = new ArrayList<>();
        for (int i = 0; i < forms.getAdapter().getCount(); i++) {
            names.add(forms.getAdapter().getItem(i).toString());
        }
        assertEquals(List.of("Cafe Visit Feedback", "Delivery Experience"), names);
        assertTrue(prefs().getString("category_list").contains("Restaurant"));
    }

    @Test
    public void signedInAccountStartsOnItsHomeScreen() {
        // A stored account makes the first screen go straight home, skipping login.
        prefs().putString("user_id", "2");
        FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
        follow(first, Dashboard_New.class);
    }

    @Test
    public void emptyFieldIsRefusedBeforeAnyRequest() {
        Login login = startToLogin();
        signIn(login, "asha@cafe.example", "");
        assertEquals("Please enter email and password", ShadowToast.getTextOfLatestToast());
        // No dialog may appear, because the empty field is caught before anything else happens.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(login.isFinishing());
    }

    @Test
    public void wrongPasswordShowsTheServerMessageAndStays() throws Exception {
        Login login = startToLogin();
        signIn(login, "asha@cafe.example", "wrong");
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Invalid email or password", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        // The failed attempt must not store an account.
        assertEquals("", prefs().getString("user_id"));
    }
}
