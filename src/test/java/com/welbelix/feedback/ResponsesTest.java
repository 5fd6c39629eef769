/*
 * Walks the cafe form's responses: the list opened from its status page, the details screen opened
 * by a list row, and paging with the previous and next buttons. shown() turns each detail row into
 * "question = answer" so a whole response can be compared as one list. It takes the answer from
 * whichever widget is visible and adds any visible contact fields. Paging is checked at both ends,
 * where the screen stays on its response and shows a toast.
 */
package com.welbelix.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.welbelix.feedback.activities.ReportStatusActivity;
import com.welbelix.feedback.activities.ResponseDetailsActivity;
import com.welbelix.feedback.activities.ResponseListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ResponsesTest extends AppTestSupport {

    /** The response list of the cafe form, opened from its status page as the app does. */
    private static ResponseListActivity openList() throws Exception {
        // Account 1 and form 11, reusing the status helper so the list is reached the same way the
        // app reaches it.
        ReportStatusActivity status = ReportStatusTest.openStatus("1", "11");
        status.findViewById(R.id.response_list).performClick();
        return follow(status, ResponseListActivity.class);
    }

    private static ResponseDetailsActivity open(ResponseListActivity list, int row) {
        ListView rows = list.findViewById(R.id.response_list);
        // Passes the adapter's own item id for the row, as a real click would.
        rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, rows.getAdapter().getItemId(row));
        return follow(list, ResponseDetailsActivity.class);
    }

    /** Each shown row as "question = answer", the answer being the text or, when hidden, the stars or contact fields. */
    private static List<String> shown(ResponseDetailsActivity details) {
        ViewGroup root = details.findViewById(R.id.graphRoot);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < root.getChildCount(); i++) {
            View row = root.getChildAt(i);
            TextView answer = row.findViewById(R.id.response_text);
            RatingBar stars = row.findViewById(R.id.star_rating);
            // Answer text wins; when it is hidden, a visible rating gives something like "5.0
            // stars"; when neither shows, the answer starts empty.
            String shown = answer.getVisibility() == View.VISIBLE ? answer.getText().toString().trim()
                    : stars.getVisibility() == View.VISIBLE ? stars.getRating() + " stars" : "";
            for (int id : new int[]{R.id.name, R.id.email, R.id.phone, R.id.dob, R.id.anniversary}) {
                // A contact field counts as shown when its parent is visible; each adds "|" and
                // its text, so a contact-only answer starts with "|".
                if (((View) row.findViewById(id).getParent()).getVisibility() == View.VISIBLE) {
                    shown += "|" + ((TextView) row.findViewById(id)).getText();
                }
            }
            rows.add(((TextView) row.findViewById(R.id.questionText)).getText() + " = " + shown);
        }
        return rows;
    }

    private static String number(ResponseDetailsActivity details) {
        // Joins the two number views with nothing between them, giving the "1 / 10" compared
        // below.
        return ((TextView) details.findViewById(R.id.response_number)).getText() + ""
                + ((TextView) details.findViewById(R.id.total_responses)).getText();
    }

    @Test
    public void listOpensEachResponseInDetail() throws Exception {
        ResponseListActivity list = openList();
        ListView rows = list.findViewById(R.id.response_list);
        // Form 11 has 10 responses, matching the count on its status page.
        assertEquals(10, rows.getAdapter().getCount());
        View last = rows.getAdapter().getView(9, null, rows);
        // Rows are labelled by position, starting at 1.
        assertEquals("Response 10", ((TextView) last.findViewById(R.id.text1)).getText().toString());
        assertEquals("05-03-2026", ((TextView) last.findViewById(R.id.text2)).getText().toString());

        ResponseDetailsActivity details = open(list, 0);
        assertEquals("Response 1", ((Toolbar) details.findViewById(R.id.toolbar)).getTitle().toString());
        // Position 0 opens the first response, numbered 1 of 10.
        assertEquals("1 / 10", number(details));
        assertEquals(List.of("1. How did you hear about us? = Friends",
                "2. What did you order? = Coffee",
                "3. Please rate the following = -",
                "4. Anything else you would like to tell us? = Great coffee",
                "5. Food = 5.0 stars",
                "6. How likely are you to recommend us to a friend? = 10",
                "7. What did you enjoy? = Coffee , Service",
                "8. Your details = |Meera Shah|meera@mail.example|91-9876543210|2015-02-14",
                "9. When did you visit? = 2026-03-02 10:00:00"), shown(details));
        // Going back from the first response shows a toast and keeps the same response.
        details.findViewById(R.id.fab_previous).performClick();
        assertEquals("This is the first response.", ShadowToast.getTextOfLatestToast());
        assertEquals("1 / 10", number(details));
    }

    @Test
    public void pagingStopsAtTheLastAndBlanksShowSkipped() throws Exception {
        // Row 4 opens the fifth response, which has most of its answers blank.
        ResponseDetailsActivity details = open(openList(), 4);
        assertEquals(List.of("1. How did you hear about us? = skipped",
                "2. What did you order? = Cake",
                "3. Please rate the following = -",
                "4. Anything else you would like to tell us? = skipped",
                "5. Food = skipped",
                "6. How likely are you to recommend us to a friend? = 10",
                "7. What did you enjoy? = skipped",
                "8. Your details = skipped",
                "9. When did you visit? = skipped"), shown(details));

        details.findViewById(R.id.fab_next).performClick();
        // Next moves on to response 6.
        assertEquals("6 / 10", number(details));
        // Response 6 has eight of its nine rows skipped.
        assertEquals(8, shown(details).stream().filter(row -> row.endsWith("= skipped")).count());
        // Four more steps take the screen from response 6 to response 10.
        for (int i = 0; i < 4; i++) {
            details.findViewById(R.id.fab_next).performClick();
        }
        assertEquals("10 / 10", number(details));
        // No paging toast has been shown yet in this test.
        assertNull(ShadowToast.getTextOfLatestToast());
        details.findViewById(R.id.fab_next).performClick();
        // Next past the last response shows a toast and stays on 10.
        assertEquals("This is the last response.", ShadowToast.getTextOfLatestToast());
        assertEquals("10 / 10", number(details));
        details.findViewById(R.id.fab_previous).performClick();
        assertEquals("Response 9", ((Toolbar) details.findViewById(R.id.toolbar)).getTitle().toString());
        // Response 9 answered the Food rating with five stars.
        assertEquals("5. Food = 5.0 stars", shown(details).get(4));
    }
}
