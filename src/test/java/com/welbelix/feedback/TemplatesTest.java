/*
 * Robolectric tests for the template screens: the category grid and template list on Dashboard_New
 * and TemplateActivity, importing a template under a new name, previewing it, the offline and
 * failed-request fallbacks, and stopping request threads once the home screen is destroyed. Most
 * tests first let Dashboard_New store the lists under "category_templates_map" through
 * templatesWithStoredLists, then drive the UI through adapter rows and the latest dialog with the
 * helpers at the top of the class. Outcomes are read from toasts, preferences, started intents and
 * the surveyforms array of WebServiceStub's data.
 */
package com.welbelix.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import com.welbelix.feedback.activities.Dashboard_New;
import com.welbelix.feedback.activities.Question_Answer_Preview;
import com.welbelix.feedback.activities.TemplateActivity;
import com.welbelix.feedback.utilities.Constant;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stub.WebServiceStub;

@RunWith(RobolectricTestRunner.class)
public class TemplatesTest extends AppTestSupport {

    /**
     * Reads the "name" of each adapter item, which must be a JSONObject; a view with no adapter
     * yet gives an empty list instead of failing.
     */
    private static List<String> names(AdapterView<?> view) {
        List<String> names = new ArrayList<>();
        Adapter adapter = view.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            names.add(((JSONObject) adapter.getItem(i)).optString("name"));
        }
        return names;
    }

    /** Taps a category cell or a template's button as the adapters build them. */
    private static void tap(AdapterView<?> view, int position, int id) {
        // Passing null as convertView makes the adapter build a fresh row, so the click runs
        // whatever listener getView attaches for that position; the row is never added to the
        // window.
        view.getAdapter().getView(position, null, view).findViewById(id).performClick();
    }

    private static void choose(int id) {
        // Clicks a view in the most recently shown dialog, so it must follow the tap that opened
        // that dialog; in the tests below text1 leads to import and text2 to preview.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    private static AdapterView<?> homeGrid(Dashboard_New home) throws InterruptedException {
        // The grid's adapter may still be null right after setup(), so both the view and its
        // adapter are waited for.
        await(() -> home.findViewById(R.id.gridView1) != null
                && ((AdapterView<?>) home.findViewById(R.id.gridView1)).getAdapter() != null);
        return home.findViewById(R.id.gridView1);
    }

    private static long networkDispatchers() {
        // Counts live threads of a class named NetworkDispatcher, the network threads a request
        // queue runs; comparing counts before and after shows whether queues were stopped.
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.isAlive() && t.getClass().getSimpleName().equals("NetworkDispatcher")).count();
    }

    private TemplateActivity templatesWithStoredLists() throws Exception {
        prefs().putString("user_id", "1");
        Robolectric.buildActivity(Dashboard_New.class).setup();
        // The dashboard is run first and awaited until it has saved the stored map, which the
        // offline and failed-request tests rely on.
        await(() -> !prefs().getString("category_templates_map").isEmpty());
        TemplateActivity activity = Robolectric.buildActivity(TemplateActivity.class).setup().get();
        AdapterView<?> grid = activity.findViewById(R.id.gridView1);
        await(() -> grid.getAdapter() != null);
        return activity;
    }

    @Test
    public void templateImportedFromTheHomeScreenIsListedUnderItsName() throws Exception {
        prefs().putString("user_id", "1");
        Dashboard_New home = Robolectric.buildActivity(Dashboard_New.class).setup().get();
        AdapterView<?> categories = homeGrid(home);
        AdapterView<?> templates = home.findViewById(R.id.listView1);
        // Position 1 is Hospitality and position 2 the web link, which the taps below rely on.
        assertEquals(List.of("Restaurant", "Hospitality", "More on the web"), names(categories));

        tap(categories, 1, R.id.template_layout);
        assertEquals(View.VISIBLE, templates.getVisibility());
        assertEquals(List.of("Hotel Stay Template"), names(templates));
        tap(templates, 0, R.id.start);
        // text1 is the import choice; the name field of the dialog it opens is overwritten before
        // submitting.
        choose(R.id.text1);
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.template_name)).setText("Lakeside Hotel Stay");
        choose(R.id.submit);
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Template copied to your forms as Lakeside Hotel Stay", ShadowToast.getTextOfLatestToast());

        // follow is relied on to open the activity that home started, where the copied form is
        // expected at position 2 of form_list.
        Dashboard_New refreshed = follow(home, Dashboard_New.class);
        AdapterView<?> forms = refreshed.findViewById(R.id.form_list);
        await(() -> forms.getAdapter() != null);
        assertEquals("Lakeside Hotel Stay", forms.getAdapter().getItem(2));
    }

    @Test
    public void categoryListsOnlyItsTemplatesBackReturnsToGridAndLastOpensWebsite() throws Exception {
        TemplateActivity activity = templatesWithStoredLists();
        AdapterView<?> grid = activity.findViewById(R.id.gridView1);
        AdapterView<?> list = activity.findViewById(R.id.listView1);
        tap(grid, 0, R.id.template_layout);
        assertEquals(List.of("Restaurant Dining Template"), names(list));
        // With the template list shown, back returns to the category grid instead of finishing the
        // activity.
        activity.onBackPressed();
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(View.GONE, list.getVisibility());
        assertFalse(activity.isFinishing());

        // The last cell opens the website through an ACTION_VIEW intent and leaves the grid in
        // place.
        tap(grid, 2, R.id.template_layout);
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(View.VISIBLE, grid.getVisibility());
    }

    @Test
    public void emptyNameIsRefusedAndNothingIsSent() throws Exception {
        TemplateActivity activity = templatesWithStoredLists();
        AdapterView<?> list = activity.findViewById(R.id.listView1);
        tap(activity.findViewById(R.id.gridView1), 0, R.id.template_layout);
        tap(list, 0, R.id.start);
        choose(R.id.text1);
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.template_name)).setText("");
        // The stub's surveyforms count before submitting is the baseline that shows no import was
        // sent.
        int formsBefore = WebServiceStub.data().getJSONArray("surveyforms").length();
        choose(R.id.submit);
        assertEquals("Please enter some name", ShadowToast.getTextOfLatestToast());
        // A refused import starts no request to await, so a short fixed pause gives any stray
        // request time to reach the stub before recounting.
        Thread.sleep(300);
        assertEquals(formsBefore, WebServiceStub.data().getJSONArray("surveyforms").length());
    }

    @Test
    public void previewStoresTheTemplateAndOpensIt() throws Exception {
        TemplateActivity activity = templatesWithStoredLists();
        tap(activity.findViewById(R.id.gridView1), 1, R.id.template_layout);
        tap(activity.findViewById(R.id.listView1), 0, R.id.start);
        choose(R.id.text2);
        assertTrue(prefs().getBoolean("preview"));
        // Preview stores the template's id and name in preferences, then starts the preview
        // screen.
        assertEquals("102", prefs().getString("surveyform_id"));
        assertEquals("Hotel Stay Template", prefs().getString("surveyname"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Question_Answer_Preview.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void offlineShowsWhatWasStoredAndRefusesImportAndPreview() throws Exception {
        templatesWithStoredLists();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how this test makes the app see itself as offline; it stays so
        // for the rest of this test.
        shadowOf(cm).setActiveNetworkInfo(null);
        // A new activity, created after the network is gone, must still build its grid from the
        // lists stored by templatesWithStoredLists.
        TemplateActivity offline = Robolectric.buildActivity(TemplateActivity.class).setup().get();
        AdapterView<?> grid = offline.findViewById(R.id.gridView1);
        assertEquals(List.of("Restaurant", "Hospitality", "More on the web"), names(grid));
        tap(grid, 0, R.id.template_layout);
        AdapterView<?> list = offline.findViewById(R.id.listView1);
        assertEquals(List.of("Restaurant Dining Template"), names(list));
        tap(list, 0, R.id.start);
        choose(R.id.text1);
        assertEquals("Import not available in Offline Mode", ShadowToast.getTextOfLatestToast());
        // Each choice needs its own dialog, so the row is tapped again before choosing preview.
        tap(list, 0, R.id.start);
        choose(R.id.text2);
        assertEquals("Preview not available in Offline Mode", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(offline).getNextStartedActivity());

        // The home screen, also offline, falls back to the same stored lists.
        Dashboard_New home = Robolectric.buildActivity(Dashboard_New.class).setup().get();
        tap(homeGrid(home), 0, R.id.template_layout);
        assertEquals(List.of("Restaurant Dining Template"), names(home.findViewById(R.id.listView1)));
    }

    @Test
    public void failedTemplateRequestShowsTheStoredListsWithAMessage() throws Exception {
        templatesWithStoredLists();
        String templates = Constant.templates;
        // Constant.templates is static and outlives this test, so the finally block restores it.
        Constant.templates = Constant.baseUrlWithoutWebservice + "missing"; // answered with 404
        try {
            Dashboard_New home = Robolectric.buildActivity(Dashboard_New.class).setup().get();
            // The grid still shows the stored categories while a toast reports the server as
            // unreachable.
            assertEquals(List.of("Restaurant", "Hospitality", "More on the web"), names(homeGrid(home)));
            assertEquals(home.getString(R.string.server_unreachable), ShadowToast.getTextOfLatestToast());
        } finally {
            Constant.templates = templates;
        }
    }

    @Test
    public void homeScreenTemplatesStopTheirRequestQueuesOnceGone() throws Exception {
        prefs().putString("user_id", "1");
        // Taken before the dashboard starts, so threads left running by earlier tests do not count
        // against this one.
        long before = networkDispatchers();
        ActivityController<Dashboard_New> controller = Robolectric.buildActivity(Dashboard_New.class).setup();
        tap(homeGrid(controller.get()), 1, R.id.template_layout);
        tap(controller.get().findViewById(R.id.listView1), 0, R.id.start);
        choose(R.id.text1);
        // Submitting with the dialog's name as it is sends an import, which puts a request queue
        // to work before the dashboard is destroyed.
        choose(R.id.submit);
        await(() -> ShadowToast.getLatestToast() != null);
        controller.pause().stop().destroy();
        // Passes only once destroying the dashboard has brought the dispatcher threads back to the
        // earlier count.
        await(() -> networkDispatchers() <= before);
    }
}
