package com.welbelix.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.welbelix.feedback.utilities.StoredSharedpreferences;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import stub.WebServiceStub;

/** Starts the web service stand-in with fresh data and gives each test fresh preferences. */
public abstract class AppTestSupport {

    @Before
    public void startServerAndResetPreferences() throws Exception {
        WebServiceStub.start();
        // Otherwise the singleton would keep the preferences of an earlier test's application.
        // Clearing it makes the next getInstance bind to this test's application. This depends on
        // the field being named "instance".
        Field instance = StoredSharedpreferences.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    protected static StoredSharedpreferences prefs() {
        return StoredSharedpreferences.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Runs the main looper until the condition holds (Volley answers arrive on it). */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        // Twenty seconds, then the test fails.
        long deadline = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            // Volley delivers answers on the main looper, which Robolectric runs only when idled.
            // The sleep gives the network threads time to work.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Runs work that was posted just as the condition turned true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The one shown view whose text holds this text. */
    protected static View shown(Activity a, String text) {
        ArrayList<View> found = new ArrayList<>();
        // Finds views whose text contains the given text, ignoring case, so that text must appear
        // only once on screen.
        a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        return found.get(0);
    }

    /** Starts a screen while the server refuses every call and waits for its loading dialog to close. */
    protected static void refusedLoadClosesItsLoadingDialog(Class<? extends Activity> screen, Intent intent) throws Exception {
        // Set before the screen is built, so its first request is already refused.
        WebServiceStub.refuse = true;
        Robolectric.buildActivity(screen, intent).setup();
        // Setup is what shows the loading dialog, so it is the latest one.
        AlertDialog loading = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(loading.getContext().getString(R.string.loading), shadowOf(loading).getMessage().toString());
        await(() -> !loading.isShowing());
    }

    /** Picks a time in the dialog that a time field opens. */
    protected static void pickTime(View field, int hour, int minute) {
        field.performClick();
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(hour, minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Gives the work posted by the OK button time to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Starts the activity that the given one asked for, as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
        // Only the next started intent is checked. It is handed to the new activity, so its extras
        // arrive.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertTrue("expected " + expected.getSimpleName() + " but got " + next,
                next != null && next.getComponent().getClassName().equals(expected.getName()));
        return Robolectric.buildActivity(expected, next).setup().get();
    }
}
