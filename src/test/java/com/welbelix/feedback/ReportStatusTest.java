/*
 * Checks a form's report status page: the fields it shows, the status name for each state, and the
 * two buttons leading to the graph report and the response list. Pages are opened either through a
 * row of the home screen's form list or directly with a form id extra for a given stored account.
 * openStatus and text are static and package-visible so ResponsesTest can reuse them.
 */
package com.welbelix.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.welbelix.feedback.activities.Dashboard_New;
import com.welbelix.feedback.activities.GraphReportSingleForm;
import com.welbelix.feedback.activities.ReportStatusActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReportStatusTest extends AppTestSupport {

    /** Opens the status page as a form's row on the home screen does, and waits for its data. */
    static ReportStatusActivity openStatus(String userId, String formId) throws Exception {
        prefs().putString("user_id", userId);
        ReportStatusActivity status = Robolectric.buildActivity(ReportStatusActivity.class,
                new Intent().putExtra("survey_form_id", formId)).setup().get();
        // An empty survey name means the data hasn't been shown yet, so this waits until the name
        // is set.
        await(() -> text(status, R.id.surveyname).length() > 0);
        return status;
    }

    static String text(ReportStatusActivity status, int id) {
        return ((TextView) status.findViewById(id)).getText().toString();
    }

    @Test
    public void formRowOpensItsStatusAndGraphReport() throws Exception {
        prefs().putString("user_id", "1");
        Dashboard_New dashboard = Robolectric.buildActivity(Dashboard_New.class).setup().get();
        ListView forms = dashboard.findViewById(R.id.form_list);
        await(() -> forms.getAdapter() != null);
        // Clicks row 0 with a freshly built row view, as a tap on the first form would.
        forms.performItemClick(forms.getAdapter().getView(0, null, forms), 0, 0);
        ReportStatusActivity status = follow(dashboard, ReportStatusActivity.class);
        await(() -> text(status, R.id.surveyname).length() > 0);

        assertEquals("Cafe Visit Feedback", text(status, R.id.surveyname));
        assertEquals("Active", text(status, R.id.surveystatus));
        assertEquals("01-03-2026", text(status, R.id.created_on));
        assertEquals("05-03-2026", text(status, R.id.updated_on));
        assertEquals("10", text(status, R.id.response_collected));

        status.findViewById(R.id.graph_report).performClick();
        // Peeking leaves the intent queued, so follow() below can still pick it up.
        Intent graph = shadowOf(status).peekNextStartedActivity();
        // The three extras carry the form's id, name and unique key on to the single-form report.
        assertEquals("11", graph.getStringExtra("survey_form_id"));
        assertEquals("Cafe Visit Feedback", graph.getStringExtra("survey_form_name"));
        assertEquals("cafe11key", graph.getStringExtra("survey_form_unique_key"));
        follow(status, GraphReportSingleForm.class);
    }

    @Test
    public void refusedStatusRequestClosesItsLoadingDialog() throws Exception {
        prefs().putString("user_id", "1");
        refusedLoadClosesItsLoadingDialog(ReportStatusActivity.class, new Intent().putExtra("survey_form_id", "11"));
    }

    @Test
    public void statusNamesFollowTheFormsState() throws Exception {
        // Form 12 of account 1 and form 22 of account 2 are in different states in the stub, so
        // each maps to its own status name.
        assertEquals("Inactive", text(openStatus("1", "12"), R.id.surveystatus));
        assertEquals("Deleted", text(openStatus("2", "22"), R.id.surveystatus));
    }

    @Test
    public void formWithoutResponsesRefusesBothReports() throws Exception {
        // Form 21 has no responses, so both buttons must refuse.
        ReportStatusActivity status = openStatus("2", "21");
        assertEquals("Salon Service Survey", text(status, R.id.surveyname));
        assertEquals("0", text(status, R.id.response_collected));
        status.findViewById(R.id.graph_report).performClick();
        assertEquals("No Response Available", ShadowToast.getTextOfLatestToast());
        // Clears the recorded toasts so the next check can't pass on the first toast.
        ShadowToast.reset();
        status.findViewById(R.id.response_list).performClick();
        assertEquals("No Response Available", ShadowToast.getTextOfLatestToast());
        // Neither refused click may have started a screen.
        assertNull(shadowOf(status).getNextStartedActivity());
    }
}
