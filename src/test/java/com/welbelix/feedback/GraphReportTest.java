/*
 * Checks the graph report screens against the stubbed web service data. It covers the single-form
 * report, opened with a form's extras, and the cross-form report, reached from the home screen and
 * driven by its spinner. Helpers read cards back as plain strings (question titles and "choice
 * count percentage" rows) so expectations compare as lists. One helper renders a card's pie
 * off-screen and matches each drawn arc's colour and angle to its legend row. One test edits the
 * stub's data before opening the report, and others check the toast paths and the loading dialog
 * on a refused request.
 */
package com.welbelix.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.welbelix.feedback.activities.Dashboard_New;
import com.welbelix.feedback.activities.GraphReport;
import com.welbelix.feedback.activities.GraphReportSingleForm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stub.WebServiceStub;

/**
 * Runs on Robolectric's simulated Android; prefs(), await(), follow() and
 * refusedLoadClosesItsLoadingDialog() come from AppTestSupport.
 */
@RunWith(RobolectricTestRunner.class)
public class GraphReportTest extends AppTestSupport {

    /** Starts the single-form report as the report status screen does and waits for its answer. */
    private GraphReportSingleForm openSingleForm(String formId) throws Exception {
        // Stores account 1 as the signed-in user before the activity is built, since setup() runs
        // its creation right away.
        prefs().putString("user_id", "1");
        // The three extras are what the status page passes on; the unique key is what the shared
        // link is expected to end with.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GraphReportSingleForm.class)
                .putExtra("survey_form_id", formId).putExtra("survey_form_name", "Cafe Visit Feedback")
                .putExtra("survey_form_unique_key", "cafe11key");
        // setup() takes the activity through create, start and resume, so its report request has
        // begun by the time get() returns.
        GraphReportSingleForm report = Robolectric.buildActivity(GraphReportSingleForm.class, intent).setup().get();
        // Waits for either outcome, a toast for a refused form or at least one card for a loaded
        // one, so the same helper also serves the failure test.
        await(() -> ShadowToast.shownToastCount() > 0 || ((ViewGroup) report.findViewById(R.id.graphRoot)).getChildCount() > 0);
        return report;
    }

    /**
     * Reads the question heading of every card under root, in child order; each child must contain
     * a questionText view or the cast fails.
     */
    private static List<String> titles(LinearLayout root) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < root.getChildCount(); i++) {
            titles.add(((TextView) root.getChildAt(i).findViewById(R.id.questionText)).getText().toString());
        }
        return titles;
    }

    /** Each row of a card as "choice count percentage". */
    private static List<String> rows(View card) {
        List<String> rows = new ArrayList<>();
        LinearLayout choices = card.findViewById(R.id.choicesroot);
        for (int i = 0; i < choices.getChildCount(); i++) {
            View row = choices.getChildAt(i);
            // The three texts are joined with single spaces, so "Friends", "3" and "37.50%" give
            // "Friends 3 37.50%".
            rows.add(((TextView) row.findViewById(R.id.choice_text)).getText() + " "
                    + ((TextView) row.findViewById(R.id.number_text)).getText() + " "
                    + ((TextView) row.findViewById(R.id.percentage_text)).getText());
        }
        return rows;
    }

    private static List<String> sorted(List<String> rows) {
        // A null comparator sorts by natural String order, in place, so the caller's list is
        // changed and then returned; it is used where the screen's choice order isn't fixed.
        rows.sort(null);
        return rows;
    }

    /** Draws the card's pie: one slice per answered choice, in its legend row's colour, sized by its count. */
    private static void assertLegendMatchesSlices(View card) {
        View chart = card.findViewById(R.id.piechart);
        assertEquals(View.VISIBLE, chart.getVisibility());
        // Takes the chart's size from its layout params, which must be exact positive pixel sizes
        // for the measure specs and the bitmap below to work.
        int w = chart.getLayoutParams().width, h = chart.getLayoutParams().height;
        // Measures and lays out the chart at that exact size before drawing, so the arcs are
        // computed for a known area.
        chart.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, w, h);
        Canvas canvas = new Canvas(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888));
        chart.draw(canvas);
        // The canvas shadow records each drawArc call with its paint and sweep angle, which is
        // what the comparison reads.
        ShadowCanvas drawn = Shadow.extract(canvas);
        LinearLayout choices = card.findViewById(R.id.choicesroot);
        // The total covers every count in the card, zeros included; for the first question it is 3
        // + 4 + 1 = 8.
        float total = 0;
        for (int i = 0; i < choices.getChildCount(); i++) {
            total += Float.parseFloat(((TextView) choices.getChildAt(i).findViewById(R.id.number_text)).getText().toString());
        }
        List<String> legend = new ArrayList<>(), slices = new ArrayList<>();
        for (int i = 0; i < choices.getChildCount(); i++) {
            View row = choices.getChildAt(i);
            float count = Float.parseFloat(((TextView) row.findViewById(R.id.number_text)).getText().toString());
            // Zero-count choices such as Juice get no slice, so they are left out of the expected
            // list.
            if (count > 0) {
                // Each expected entry is the row's colour and its rounded share of 360 degrees: 3
                // of 8 gives 135, 4 of 8 gives 180 and 1 of 8 gives 45.
                legend.add(((ColorDrawable) row.findViewById(R.id.legendView).getBackground()).getColor() + " " + Math.round(count / total * 360));
            }
        }
        // Arcs are read in the order drawn, so the equality also requires the pie to draw its
        // slices in legend order.
        for (int i = 0; i < drawn.getArcPaintHistoryCount(); i++) {
            ShadowCanvas.ArcPaintHistoryEvent arc = drawn.getDrawnArc(i);
            // Empty arcs are skipped to match the skipped zero-count rows.
            if (arc.sweepAngle > 0) {
                slices.add(arc.paint.getColor() + " " + Math.round(arc.sweepAngle));
            }
        }
        assertEquals(legend, slices);
    }

    @Test
    public void singleFormReportChartsEachAnsweredQuestionAndSharesTheLink() throws Exception {
        GraphReportSingleForm report = openSingleForm("11");
        LinearLayout root = report.findViewById(R.id.graphRoot);
        // screen then question number; the clubbed rating sorts under its parent's screen 2;
        // the statement and the text question get no card
        assertEquals(List.of("1. How did you hear about us?", "2. What did you order?", "3. Food",
                "4. How likely are you to recommend us to a friend?"), titles(root));
        // 8 answers: one skipped, one response without the question, one "[]"
        assertEquals(List.of("Friends 3 37.50%", "Social media 4 50.00%", "Walked past 1 12.50%"), rows(root.getChildAt(0)));
        // Coffee at 5 of 9 gives 55.56%, and the unchosen Juice still gets a row at 0.00%.
        assertEquals(List.of("Coffee 5 55.56%", "Tea 3 33.33%", "Cake 1 11.11%", "Juice 0 0.00%"), rows(root.getChildAt(1)));
        assertLegendMatchesSlices(root.getChildAt(0));
        assertLegendMatchesSlices(root.getChildAt(1));
        assertLegendMatchesSlices(root.getChildAt(2));

        View nps = root.getChildAt(3);
        // The recommend question is scored as NPS, so its pie is hidden and a gauge is shown
        // instead.
        assertEquals(View.GONE, nps.findViewById(R.id.piechart).getVisibility());
        assertEquals(View.VISIBLE, nps.findViewById(R.id.gauge_chart).getVisibility());
        assertEquals(List.of("Detractors 2 25.00%", "Passive 2 25.00%", "Promoters 4 50.00%"), rows(nps));
        // The score is the promoter share minus the detractor share: 50.00 − 25.00 gives 25.0.
        assertEquals("25.0 %", ((TextView) nps.findViewById(R.id.nps_value)).getText().toString());

        report.findViewById(R.id.share_graph_report).performClick();
        // Sharing goes through a chooser, and the actual share intent rides inside it as
        // EXTRA_INTENT.
        Intent chooser = shadowOf(report).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // Only the end of the text is checked, which is the link built from the form's unique key.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://portal.surveyhub.example/r/cafe11key"));
    }

    @Test
    public void fivePointNpsBucketsAndScore() throws Exception {
        // Changes the stub's data before the screen opens by marking one questionnaire entry as
        // NPS; the Food card then shows NPS buckets instead of a plain rating.
        WebServiceStub.data().getJSONArray("surveyforms").getJSONObject(0).getJSONArray("questionnaire").getJSONObject(3)
                .getJSONObject("question").put("isNps", "1");
        View food = ((LinearLayout) openSingleForm("11").findViewById(R.id.graphRoot)).getChildAt(2);
        // answers 5,4,4,3,5,2,5 and one skipped: 1-3 detract, 4 is passive, 5 promotes
        assertEquals(List.of("Detractors 2 28.00%", "Passive 2 28.00%", "Promoters 3 42.00%"), rows(food));
        // The expected figures are whole percentages: 2 of 7 gives 28, 3 of 7 gives 42, and the
        // score is 42 − 28 = 14.
        assertEquals("14.0 %", ((TextView) food.findViewById(R.id.nps_value)).getText().toString());
    }

    @Test
    public void reportAcrossFormsFollowsTheSpinner() throws Exception {
        prefs().putString("user_id", "1");
        Dashboard_New dashboard = Robolectric.buildActivity(Dashboard_New.class).setup().get();
        dashboard.findViewById(R.id.graph_report).performClick();
        GraphReport report = follow(dashboard, GraphReport.class);
        Spinner spinner = report.findViewById(R.id.graphlistspinner);
        LinearLayout root = report.findViewById(R.id.graphRoot);
        await(() -> root.getChildCount() > 0);
        // The spinner holds two forms, and position 1 is the second one.
        assertEquals(2, spinner.getCount());
        assertEquals("Delivery Experience", spinner.getItemAtPosition(1));
        assertEquals(List.of("1. How did you hear about us?"), titles(root));
        // this screen lists the choices in no set order
        assertEquals(List.of("Friends 3 37.50%", "Social media 4 50.00%", "Walked past 1 12.50%"), sorted(rows(root.getChildAt(0))));
        assertLegendMatchesSlices(root.getChildAt(0));

        // the screen's layout pass delivers the spinner's first selection before a user can pick;
        // setSelection(int) alone would also call the listener directly under Robolectric
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The second argument turns off the selection animation, and the listener then loads the
        // second form's report into the same root.
        spinner.setSelection(1, false);
        // Waits until the root holds the second form's two cards in place of the first form's
        // single card.
        await(() -> titles(root).size() == 2);
        assertEquals(List.of("1. Did your order arrive on time?", "2. How was the packaging?"), titles(root));
        assertEquals(List.of("No 2 66.67%", "Yes 1 33.33%"), sorted(rows(root.getChildAt(0))));
    }

    @Test
    public void statusFalseShowsTheMessage() throws Exception {
        // Form 21 is refused by the stub, so the helper returns on the toast with no card added.
        GraphReportSingleForm single = openSingleForm("21");
        assertEquals("Survey form not found", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ViewGroup) single.findViewById(R.id.graphRoot)).getChildCount());

        // Account 3 has no forms in the stub, so the cross-form screen shows its own toast.
        prefs().putString("user_id", "3");
        Robolectric.buildActivity(GraphReport.class).setup();
        // The expected count is 2 because the first toast of this test is still counted.
        await(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("No survey form available", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusedReportRequestsCloseTheirLoadingDialogs() throws Exception {
        prefs().putString("user_id", "1");
        // Each screen gets the extras it needs to send its request; the shared helper checks that
        // a refused request leaves no loading dialog open.
        refusedLoadClosesItsLoadingDialog(GraphReport.class, new Intent());
        refusedLoadClosesItsLoadingDialog(GraphReportSingleForm.class, new Intent().putExtra("survey_form_id", "11"));
    }
}
