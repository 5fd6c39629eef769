/*
 * Robolectric tests that play forms in Demo_Question_Answer against the web service stub, which
 * AppTestSupport restarts with fresh data and fresh preferences before each test. Most tests seed
 * "demo_userid" and "demo_surveyform_id" and open the player directly; one starts from the home
 * screen's Demo action. They check its paths: required answers blocking Next, the rule on text
 * answers, skipped follow-ups, time picking, empty forms, exit in kiosk and plain mode, and a boot
 * broadcast.
 */
package com.welbelix.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welbelix.feedback.activities.Dashboard_New;
import com.welbelix.feedback.activities.DemoThankYouPagePreview;
import com.welbelix.feedback.activities.Demo_Question_Answer;
import com.welbelix.feedback.activities.Login;
import com.welbelix.feedback.activities.ThankYouPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Robolectric runs the activities on a simulated main looper, so network answers only arrive when
 * the tests idle it.
 */
@RunWith(RobolectricTestRunner.class)
public class DemoTest extends AppTestSupport {

    /** Opens a form's demo as the home screen's Demo action stores it. */
    private static Demo_Question_Answer demo(String userId, String formId) throws Exception {
        // The same two keys that the home screen's demo() stores before opening the player.
        prefs().putString("demo_userid", userId);
        prefs().putString("demo_surveyform_id", formId);
        Demo_Question_Answer demo = Robolectric.buildActivity(Demo_Question_Answer.class).setup().get();
        // A form with nothing to play makes the player finish instead of building its question
        // view, so either condition ends the wait.
        await(() -> demo.findViewById(R.id.parentView) != null || demo.isFinishing());
        return demo;
    }

    private static void tap(View view) {
        // Idles 500 ms of simulated time so delayed work started by the click runs before the next
        // assertion.
        view.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void demoFromTheHomeScreenPlaysTheFormToTheThankYouPage() throws Exception {
        prefs().putString("user_id", "1");
        Dashboard_New dashboard = Robolectric.buildActivity(Dashboard_New.class).setup().get();
        ListView forms = dashboard.findViewById(R.id.form_list);
        // The stub answers with two forms for user 1, so the wait ends once both rows are laid
        // out.
        await(() -> forms.getChildCount() == 2);
        // Row 1's tag is position 1, so the stored form id below is the second form's id, "12".
        forms.getChildAt(1).findViewById(R.id.demo).performClick();
        assertEquals("1", prefs().getString("demo_userid"));
        assertEquals("12", prefs().getString("demo_surveyform_id"));

        Demo_Question_Answer demo = follow(dashboard, Demo_Question_Answer.class);
        await(() -> demo.findViewById(R.id.parentView) != null);
        TextView first = demo.findViewById(R.id.questionTextview);
        assertEquals("Did your order arrive on time?", first.getText().toString());
        // Pressing Next with nothing answered must keep the question and raise the
        // mandatory-answer toast.
        tap(demo.findViewById(R.id.nextQuestion));
        assertEquals("some mandatory answers not given", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, demo.findViewById(121000).getVisibility());

        // Options are tapped through their parent, the view that handles the click.
        tap((View) demo.findViewById(51).getParent());
        tap((View) demo.findViewById(53).getParent());
        // Answering both options is enough for Submit to appear on this form.
        assertEquals(View.VISIBLE, demo.findViewById(R.id.submit).getVisibility());
        demo.findViewById(R.id.submit).performClick();
        DemoThankYouPagePreview thanks = follow(demo, DemoThankYouPagePreview.class);
        assertEquals(demo.getString(R.string.responses_stored_successfully),
                ((TextView) thanks.findViewById(R.id.submit_reponse)).getText().toString());
    }

    @Test
    public void clubbedNpsQuestionShowsItsLabelsAboveItsCells() throws Exception {
        Demo_Question_Answer demo = demo("1", "101");
        ((EditText) ((View) demo.findViewById(302000).getParent()).findViewById(R.id.editText)).setText("T1");
        tap(demo.findViewById(R.id.nextQuestion));
        tap((View) demo.findViewById(5002).getParent());
        tap((View) demo.findViewById(5011).getParent());
        // shown() requires exactly one matching view, and its id proves where the label was
        // placed.
        assertEquals(R.id.star_text_above, shown(demo, "Surely").getId());
    }

    @Test
    public void textBreakingItsRuleKeepsTheScreenThoughEveryFieldIsFilled() throws Exception {
        Demo_Question_Answer demo = demo("1", "101");
        ((EditText) ((View) demo.findViewById(302000).getParent()).findViewById(R.id.editText)).setText("T-1");
        ((EditText) ((View) demo.findViewById(303000).getParent()).findViewById(R.id.editTextArea)).setText("Tasty");
        tap(demo.findViewById(R.id.nextQuestion));
        // The first screen's question text is still the only match, so Next did not move on.
        shown(demo, "Your table number (capital letters)");
    }

    @Test
    public void rankingSkippedFollowUpsAfternoonTimeAndUnpickedRequiredDates() throws Exception {
        Demo_Question_Answer demo = demo("1", "102");
        // One Next press moves past the ranking and a follow-up of a skipped follow-up, landing on
        // the room-number screen.
        tap(demo.findViewById(R.id.nextQuestion)); // a ranking, then a follow-up of a skipped follow-up
        shown(demo, "Your room number");
        pickTime(demo.findViewById(410), 15, 30);
        // The picked time is shown in 24-hour form with seconds.
        assertEquals("15:30:00", ((TextView) demo.findViewById(410)).getText().toString());
        tap(demo.findViewById(R.id.nextQuestion));
        // A required date left unpicked still blocks Next with the same toast, and the screen
        // stays.
        assertEquals("some mandatory answers not given", ShadowToast.getTextOfLatestToast());
        shown(demo, "Your room number");
    }

    @Test
    public void formWithNoQuestionsOpensLogin() throws Exception {
        // User 2's form 21 has no questions, so the player finishes and opens Login.
        Demo_Question_Answer demo = demo("2", "21");
        assertTrue(demo.isFinishing());
        follow(demo, Login.class);
    }

    @Test
    public void exitDialogOpensTheThankYouPageOnlyInKioskMode() throws Exception {
        // The player reads this flag to decide whether exit ends on the thank-you page.
        prefs().putBoolean("kiosk_mode", true);
        Demo_Question_Answer kiosk = demo("1", "12");
        kiosk.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertEquals("Exit Feedback", ((TextView) exit.findViewById(R.id.text1)).getText().toString());
        // The exit dialog's text1 item is the entry that leaves the survey.
        exit.findViewById(R.id.text1).performClick();
        follow(kiosk, ThankYouPage.class);

        prefs().putBoolean("kiosk_mode", false);
        Demo_Question_Answer plain = demo("1", "12");
        // In plain mode the back-question button opens the same dialog. Confirming it finishes the
        // player and starts no other screen.
        tap(plain.findViewById(R.id.backquestion));
        ShadowDialog.getLatestDialog().findViewById(R.id.text1).performClick();
        assertTrue(plain.isFinishing());
        assertNull(shadowOf(plain).getNextStartedActivity());
    }

    @Test
    public void broadcastStartsTheSurveyPlayer() {
        Application app = RuntimeEnvironment.getApplication();
        // Expects the app to answer the boot-completed broadcast by starting Demo_Question_Answer.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Demo_Question_Answer.class.getName(), started.getComponent().getClassName());
    }
}
