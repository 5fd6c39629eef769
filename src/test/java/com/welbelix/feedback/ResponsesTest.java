package com.welbelix.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.welbelix.feedback.activities.ResponseDetailsActivity;
import com.welbelix.feedback.activities.ResponseListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ResponsesTest extends AppTestSupport {

    static final String QUESTIONS = "{"
            + "\"507\":{\"id\":\"507\",\"screen_no\":\"4\",\"question_no\":\"1\",\"question_text\":\"Your details\",\"question_type_id\":\"9\",\"clubbing_parent_qqid\":\"0\",\"question\":{}},"
            + "\"502\":{\"id\":\"502\",\"screen_no\":\"1\",\"question_no\":\"2\",\"question_text\":\"What did you like?\",\"question_type_id\":\"2\",\"clubbing_parent_qqid\":\"0\","
            + "\"question\":[{\"id\":\"101\",\"choice\":\"Coffee\"},{\"id\":\"102\",\"choice\":\"Cake\"},{\"id\":\"103\",\"choice\":\"Service\"}]},"
            + "\"501\":{\"id\":\"501\",\"screen_no\":\"1\",\"question_no\":\"1\",\"question_text\":\"What did you order?\",\"question_type_id\":\"1\",\"clubbing_parent_qqid\":\"0\",\"question\":{}},"
            + "\"503\":{\"id\":\"503\",\"screen_no\":\"2\",\"question_no\":\"1\",\"question_text\":\"How did you hear of us?\",\"question_type_id\":\"3\",\"clubbing_parent_qqid\":\"0\","
            + "\"question\":[{\"id\":\"111\",\"choice\":\"Friend\"},{\"id\":\"112\",\"choice\":\"Web\"}]},"
            + "\"505\":{\"id\":\"505\",\"screen_no\":\"3\",\"question_no\":\"1\",\"question_text\":\"Recommend us?\",\"question_type_id\":\"5\",\"clubbing_parent_qqid\":\"0\",\"question\":{\"scale\":\"11\",\"isNps\":\"1\"}},"
            + "\"504\":{\"id\":\"504\",\"screen_no\":\"2\",\"question_no\":\"2\",\"question_text\":\"Rate the food\",\"question_type_id\":\"5\",\"clubbing_parent_qqid\":\"0\",\"question\":{\"scale\":\"5\",\"isNps\":\"0\"}}}";

    static final String RESPONSES = "["
            + "{\"id\":\"901\",\"started_on\":\"2026-03-02 14:10:00\",\"raw_response\":\"{\\\"501\\\":\\\"Latte\\\",\\\"502\\\":[\\\"101\\\",\\\"103\\\"],\\\"503\\\":111,\\\"504\\\":4,\\\"505\\\":10,"
            + "\\\"507\\\":{\\\"name\\\":\\\"Asha Rao\\\",\\\"email\\\":\\\"asha@cafe.example\\\",\\\"phone\\\":\\\"9876543210\\\",\\\"calling_code\\\":\\\"91\\\"}}\"},"
            + "{\"id\":\"902\",\"started_on\":\"2026-03-03 09:00:00\",\"raw_response\":\"[]\"},"
            + "{\"id\":\"903\",\"started_on\":\"2026-03-04 18:30:00\",\"raw_response\":\"{\\\"501\\\":\\\"\\\",\\\"502\\\":[\\\"102\\\"],\\\"503\\\":\\\"0\\\",\\\"505\\\":1}\"}]";

    private ResponseListActivity openList() {
        prefs().putString("qquestion", QUESTIONS);
        prefs().putString("all_responses", RESPONSES);
        return Robolectric.buildActivity(ResponseListActivity.class, new Intent().putExtra("survey_form_id", "11")).setup().get();
    }

    private static ResponseDetailsActivity open(ResponseListActivity list, int row) {
        ListView rows = list.findViewById(R.id.response_list);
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
            String shown = answer.getVisibility() == View.VISIBLE ? answer.getText().toString().trim()
                    : stars.getVisibility() == View.VISIBLE ? stars.getRating() + " stars" : "";
            for (int id : new int[]{R.id.name, R.id.email, R.id.phone}) {
                if (((View) row.findViewById(id).getParent()).getVisibility() == View.VISIBLE) {
                    shown += "|" + ((TextView) row.findViewById(id)).getText();
                }
            }
            rows.add(((TextView) row.findViewById(R.id.questionText)).getText() + " = " + shown);
        }
        return rows;
    }

    @Test
    public void listOpensEachResponseInDetail() {
        ResponseListActivity list = openList();
        ListView rows = list.findViewById(R.id.response_list);
        assertEquals(3, rows.getAdapter().getCount());
        View third = rows.getAdapter().getView(2, null, rows);
        assertEquals("Response 3", ((TextView) third.findViewById(R.id.text1)).getText().toString());
        assertEquals("04-03-2026", ((TextView) third.findViewById(R.id.text2)).getText().toString());

        ResponseDetailsActivity details = open(list, 0);
        assertEquals("Response 1", ((Toolbar) details.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals(List.of("1. What did you order? = Latte",
                "2. What did you like? = Coffee , Service",
                "3. How did you hear of us? = Friend",
                "4. Rate the food = 4.0 stars",
                "5. Recommend us? = 9",
                "6. Your details = |Asha Rao|asha@cafe.example|91-9876543210"), shown(details));
    }

    @Test
    public void pagingStopsAtBothEndsAndBlanksShowSkipped() {
        ResponseDetailsActivity details = open(openList(), 1);
        assertTrue(shown(details).stream().allMatch(row -> row.endsWith("= skipped")));

        details.findViewById(R.id.fab_next).performClick();
        assertEquals("3", ((TextView) details.findViewById(R.id.response_number)).getText().toString());
        assertEquals(" / 3", ((TextView) details.findViewById(R.id.total_responses)).getText().toString());
        List<String> third = shown(details);
        assertEquals(6, third.size());
        assertEquals("1. What did you order? = skipped", third.get(0));
        assertEquals("2. What did you like? = Cake", third.get(1));
        assertEquals("3. How did you hear of us? = skipped", third.get(2));
        assertEquals("5. Recommend us? = 0", third.get(4));
        details.findViewById(R.id.fab_next).performClick();
        assertEquals("This is the last response.", ShadowToast.getTextOfLatestToast());

        details.findViewById(R.id.fab_previous).performClick();
        details.findViewById(R.id.fab_previous).performClick();
        assertEquals("Response 1", ((Toolbar) details.findViewById(R.id.toolbar)).getTitle().toString());
        details.findViewById(R.id.fab_previous).performClick();
        assertEquals("This is the first response.", ShadowToast.getTextOfLatestToast());
        assertEquals("1", ((TextView) details.findViewById(R.id.response_number)).getText().toString());
    }
}
