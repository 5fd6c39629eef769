/*
 * Drives the survey preview screen of stubbed templates through taps, text entry, date and time
 * pickers and an image pick, then reads the collected answers from the screen's private answer
 * field. Helpers find views by id across the whole view tree and reach a question's widgets
 * through the parent of its required marker. They also idle the main looper after each tap so
 * posted work runs before the next check. Tests walk every screen to the thank-you page and check
 * required-answer markers, a text rule, time format, a follow-up question, ranking order and the
 * ways out of the preview.
 */
package com.welbelix.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.welbelix.feedback.activities.FirstActivity;
import com.welbelix.feedback.activities.Question_Answer_Preview;
import com.welbelix.feedback.activities.Splash;
import com.welbelix.feedback.activities.ThankYouPagePreview;
import com.woxthebox.draglistview.BoardView;
import com.woxthebox.draglistview.DragItemAdapter;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SurveyPreviewTest extends AppTestSupport {

    /**
     * Starts the app at its launcher, then opens the preview of a template with the preferences the
     * template list stores.
     */
    private static Question_Answer_Preview preview(String templateId) throws Exception {
        // The launcher runs first, before the preview's preferences are set.
        Robolectric.buildActivity(Splash.class).setup();
        prefs().putString("user_id", "1");
        prefs().putString("surveyform_id", templateId);
        // These three values are what the template list would store before opening the preview.
        prefs().putBoolean("preview", true);
        Question_Answer_Preview preview = Robolectric.buildActivity(Question_Answer_Preview.class).setup().get();
        // The parent view is awaited so the template's questions are on screen before any helper
        // looks for them.
        await(() -> preview.findViewById(R.id.parentView) != null);
        return preview;
    }

    private static void idle() {
        // Advances the main looper clock by 500 ms so delayed posts from the last action run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static void tap(View view) {
        view.performClick();
        idle();
    }

    private static void next(Activity a) {
        tap(a.findViewById(R.id.nextQuestion));
    }

    /** Collects the views with this id under root, in screen order. */
    private static List<View> all(View root, int id, List<View> found) {
        // Pre-order walk: a view is added before its children, so the results follow the tree's
        // order.
        if (root.getId() == id) {
            found.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                all(((ViewGroup) root).getChildAt(i), id, found);
            }
        }
        return found;
    }

    /** True when the current screen shows a question with this text. */
    private static boolean shows(Activity a, String question) {
        for (View text : all(a.findViewById(R.id.parentView), R.id.questionTextview, new ArrayList<>())) {
            if (((TextView) text).getText().toString().equals(question)) {
                return true;
            }
        }
        return false;
    }

    /** A view beside the required marker of a question (the marker's id is question id × 1000). */
    private static <T extends View> T near(Activity a, int questionId, int id) {
        // The marker id is the question id times 1000, so 302 gives 302000; the wanted view is
        // then looked up under the marker's parent.
        return ((View) a.findViewById(questionId * 1000).getParent()).findViewById(id);
    }

    /** Taps the check box or radio cell of an option (its image has the option's id). */
    private static void choose(Activity a, int optionId) {
        // The click target is the cell that holds the option's image, not the image itself.
        tap((View) a.findViewById(optionId).getParent());
    }

    /** Taps a cell of the n-th rating row of the screen. */
    private static void rate(Activity a, int row, int cell) {
        // row counts the rating rows of the whole screen in tree order, and cell is a child of
        // that row.
        tap(((ViewGroup) all(a.findViewById(R.id.parentView), R.id.ratingBar_root, new ArrayList<>()).get(row)).getChildAt(cell));
    }

    private static void pickDate(View field, int year, int month, int day) {
        field.performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are zero-based here, so 10 is November, as the stored dateInput later shows.
        dialog.updateDate(year, month, day);
        // Confirms with the dialog's positive button, then idles so the field updates.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Picks a photo from the gallery for an image question. */
    private static void pickImage(Activity a, int questionId) throws Exception {
        // Grants both storage permissions first so the pick isn't held up by a permission request.
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        File photo = new File(a.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // Writes a small real PNG to the cache so the returned URI points at a decodable file.
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Tapping the question opens a choice dialog, and item 1 of its list is clicked to take
        // the gallery path.
        near(a, questionId, R.id.questionTextview).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        // The chooser was started for a result, which is fed back with the file's URI as a picked
        // photo would be.
        Intent chooser = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    }

    private static JSONObject answers(Question_Answer_Preview a) throws Exception {
        // Reads the private answer field by reflection.
        Field answer = Question_Answer_Preview.class.getDeclaredField("answer");
        answer.setAccessible(true);
        return (JSONObject) answer.get(a);
    }

    @Test
    public void previewWalksEveryScreenToTheThankYouPage() throws Exception {
        Question_Answer_Preview a = preview("101");
        assertTrue(shows(a, "Welcome! Tell us about your visit."));
        EditText table = near(a, 302, R.id.editText);
        // The stored text has ten letters in upper case while "tabletwelve" has 11, so the field
        // caps its length at 10 and capitalises.
        table.setText("tabletwelve");
        assertEquals("TABLETWELV", table.getText().toString());
        next(a);

        assertTrue(shows(a, "What did you order?"));
        choose(a, 5002);
        choose(a, 5011);

        assertTrue(shows(a, "Rate the service"));
        assertEquals(R.id.star_text_above, shown(a, "Never").getId()); // label of the clubbed NPS question
        // Row 0 is the service rating; the screen stays after this tap because the second rating
        // row still needs an answer.
        rate(a, 0, 3);
        assertTrue(shows(a, "Rate the service"));
        // Cell 9 of the second rating row; the final checks read the answer for 308 back as 10.
        rate(a, 1, 9);

        assertTrue(shows(a, "How was the food?"));
        rate(a, 0, 4);

        assertTrue(shows(a, "Rank these from most to least important"));
        // The ranking board starts with 3 items in column 0, and next() accepts them in that
        // order.
        assertEquals(3, ((BoardView) a.findViewById(R.id.board_view)).getItemCount(0));
        next(a);

        assertTrue(shows(a, "Date of your visit"));
        pickDate(a.findViewById(311), 2026, 10, 28);
        pickTime(a.findViewById(312), 19, 30);
        next(a);

        assertTrue(shows(a, "Share a photo of your meal"));
        pickImage(a, 314);
        next(a);

        assertTrue(shows(a, "Your details"));
        ((EditText) a.findViewById(R.id.name_editText)).setText("Asha Rao");
        // Both contact date fields have id 315, so each is looked up inside its own section.
        pickDate(a.findViewById(R.id.dobText_layout).findViewById(315), 1990, 4, 17);
        pickDate(a.findViewById(R.id.anniversaryText_layout).findViewById(315), 2015, 1, 14);
        next(a);

        assertTrue(shows(a, "Would you like to leave a comment for the chef?"));
        // Choosing this option brings in the follow-up comment question on the same screen.
        choose(a, 5041);
        assertTrue(shows(a, "Your comment for the chef"));
        ((EditText) near(a, 317, R.id.editTextArea)).setText("Lovely soup");
        next(a);

        // After the last screen the submit button is visible.
        assertEquals(View.VISIBLE, a.findViewById(R.id.submit).getVisibility());
        a.findViewById(R.id.submit).performClick();
        ThankYouPagePreview thanks = follow(a, ThankYouPagePreview.class);
        assertEquals("Responses Stored Successfully.", ((TextView) thanks.findViewById(R.id.submit_reponse)).getText().toString());
        JSONObject answers = answers(a);
        // Answers are keyed by question id; dates and contact details are stored as objects with
        // named fields.
        assertEquals("TABLETWELV", answers.getString("302"));
        assertEquals(10, answers.getInt("308"));
        assertEquals("2026-11-28", answers.getJSONObject("311").getString("dateInput"));
        assertEquals("Asha Rao", answers.getJSONObject("315").getString("name"));
    }

    @Test
    public void nextRefusesEveryKindOfRequiredAnswerLeftEmpty() throws Exception {
        Question_Answer_Preview a = preview("102");
        // Leaving the first screen unanswered still moves on, and the second screen is where
        // required answers are tested.
        next(a);
        assertTrue(shows(a, "Your room number"));
        next(a);
        // The refusal shows a toast and keeps the screen.
        assertEquals("some mandatory answers not given", ShadowToast.getTextOfLatestToast());
        assertTrue(shows(a, "Your room number"));
        // text, multi-choice never touched, single choice, rating, date only, time only, image
        for (int marker : new int[]{404000, 405000, 406000, 407000, 409001, 410002, 411000}) {
            // Every required marker on the screen turns visible, one for each kind of question
            // left empty.
            assertEquals("marker " + marker, View.VISIBLE, a.findViewById(marker).getVisibility());
        }
        for (int section : new int[]{R.id.nameText_layout, R.id.dobText_layout, R.id.anniversaryText_layout}) {
            // The contact question's three sections each show a marker with the same id, so each
            // is found inside its own section.
            assertEquals(View.VISIBLE, a.findViewById(section).findViewById(412000).getVisibility());
        }
    }

    @Test
    public void textBreakingItsRuleKeepsTheScreenThoughEveryFieldIsFilled() throws Exception {
        Question_Answer_Preview a = preview("101");
        ((EditText) near(a, 302, R.id.editText)).setText("T-1");
        ((EditText) near(a, 303, R.id.editTextArea)).setText("Tasty");
        // Both fields are filled, but "T-1" breaks the capital-letters rule, so next keeps the
        // screen and stores no answer for 302.
        next(a);
        assertTrue(shows(a, "Your table number (capital letters)"));
        assertFalse(answers(a).has("302"));
    }

    @Test
    public void timeIsStoredOnTheTwentyFourHourClock() throws Exception {
        Question_Answer_Preview a = preview("102");
        next(a);
        pickTime(a.findViewById(410), 14, 5);
        // 14:05 is shown with seconds on the 24-hour clock, and the same text is stored as
        // timeInput.
        assertEquals("14:05:00", ((TextView) a.findViewById(410)).getText().toString());
        next(a);
        assertEquals("14:05:00", answers(a).getJSONObject("410").getString("timeInput"));
    }

    @Test
    public void followUpQuestionShowsOnlyAfterItsAnswer() throws Exception {
        Question_Answer_Preview a = preview("102");
        // This option skips the spa follow-up and goes straight to the room number.
        choose(a, 5102);
        assertTrue(shows(a, "Your room number"));
        // Back returns to the spa question, where the other option reveals the follow-up.
        tap(a.findViewById(R.id.backquestion));
        assertTrue(shows(a, "Did you use the spa?"));
        choose(a, 5101);
        assertTrue(shows(a, "How was the spa?"));
    }

    @Test
    public void rankingIsAnsweredInTheOrderShown() throws Exception {
        Question_Answer_Preview a = preview("102");
        DragItemAdapter<?, ?> ranking = ((BoardView) a.findViewById(R.id.board_view)).getAdapter(0);
        // With items 5111, 5112 and 5113 in that order, moving the last to the top gives 5113,
        // 5111, 5112, which is the stored order.
        ranking.changeItemPosition(2, 0); // what dropping the last card on top does
        next(a);
        assertEquals("[\"5113\",\"5111\",\"5112\"]", answers(a).getJSONArray("402").toString());
    }

    @Test
    public void exitDialogAndHomeLeaveThePreview() throws Exception {
        Question_Answer_Preview a = preview("102");
        // Back opens an exit dialog instead of leaving at once.
        a.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertEquals("Exit Feedback", ((TextView) exit.findViewById(R.id.text1)).getText().toString());
        // Clicking the dialog's text leaves the preview for the thank-you page.
        exit.findViewById(R.id.text1).performClick();
        follow(a, ThankYouPagePreview.class);

        Question_Answer_Preview b = preview("102");
        // The home button leads back to the first screen.
        b.findViewById(R.id.home).performClick();
        follow(b, FirstActivity.class);
    }
}
