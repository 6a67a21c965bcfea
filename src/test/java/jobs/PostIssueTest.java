/*
 * Drives the issue form end to end through the app's own views. fillForm logs in, opens the form
 * and fills every field with the static helpers. Each test then taps Submit and checks what
 * reached the server's issue list, the alerts shown and the local pending table. The helpers click
 * views, read the latest popup or dialog from Robolectric's shadows, and call Host.pass or
 * Host.waitUntil so queued main-thread work and background tasks finish before the next step. The
 * network type is switched before Submit to steer between posting directly, saving as pending and
 * refusing.
 */
package jobs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.widget.ImageView;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.solvano.fennevex.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.stream.Collectors;

import db.DatabaseHelper;
import fennevex.Dashboard;
import host.Host;
import sharedResources.SharedVariables;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 9: post an issue in Suraksha mode. */
public class PostIssueTest extends AppTestBase {

    /**
     * Host.pass(0) first runs the main-thread work already due, so the view returned is that of
     * the fragment now in content_frame; fetch it again after each screen change instead of
     * keeping an older view.
     */
    static View form(Dashboard dashboard) {
        Host.pass(0);
        return dashboard.getFragmentManager().findFragmentById(R.id.content_frame).getView();
    }

    /**
     * Works for any TextView subclass, including EditText and Button; a view that is not a
     * TextView fails with ClassCastException.
     */
    static String text(View form, int id) {
        return ((TextView) form.findViewById(id)).getText().toString();
    }

    /** Taps the fake spinner, types the filter (if any) and picks the row with the given text. */
    static void choose(Activity activity, View form, int spinner, String filter, String row) {
        form.findViewById(spinner).performClick();
        Host.pass(0);
        // The spinner opens a PopupWindow rather than a real Spinner dropdown, so the rows are
        // read from the latest popup the application shadow recorded.
        View popup = shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
        // A non-null filter is typed into the popup's search box and the list is let to refilter
        // before the rows are scanned; null skips filtering.
        if (filter != null) {
            ((EditText) popup.findViewById(R.id.tvSpinIssuespopup)).setText(filter);
            Host.pass(0);
        }
        ListView list = popup.findViewById(R.id.lvDropdpwnsCommon);
        // Matches on the adapter item's toString, exactly and case-sensitively; the first matching
        // row wins.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i).toString().equals(row)) {
                // Passes null as the view and uses the position as the row id.
                list.performItemClick(null, i, i);
                Host.pass(0);
                return;
            }
        }
        // Reached when no row equals the text, for instance when the filter hid it.
        throw new AssertionError(row + " is not offered");
    }

    static void describe(Activity activity, View form, String description) {
        form.findViewById(R.id.tvEnterDesc).performClick();
        View popup = shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) popup.findViewById(R.id.etDesc)).setText(description);
        // The counter counts down from 500; for "Gas cylinder left open" (22 characters) it must
        // read "478 characters".
        assertEquals((500 - description.length()) + " characters", ((TextView) popup.findViewById(R.id.tvChars)).getText().toString());
        popup.findViewById(R.id.ivDone).performClick();
    }

    /** Takes a photo for the slot as the camera app would: writes the picture where the app asked for it. */
    static void takePhoto(Activity activity, View form, int slot, int color) throws Exception {
        form.findViewById(slot).performClick();
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        // The second entry of the chooser must be the camera one; the next line checks the intent
        // it starts.
        shadowOf(chooser).clickOnItem(1);
        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The app picks the output file, and the test writes the picture there itself, creating
        // any missing folders, as a camera app would.
        File file = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        file.getParentFile().mkdirs();
        // A 64 by 48 picture of one colour, saved as JPEG at quality 90; the tests later only
        // require its encoded form to exceed 100 characters.
        Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        picture.eraseColor(color);
        FileOutputStream out = new FileOutputStream(file);
        picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        // The result data is null, so the app can only find the picture through the file it asked
        // for.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        Host.pass(0);
    }

    static void locate(Activity activity, View form) {
        form.findViewById(R.id.rLayGetCurrentLocation).performClick();
        // Waits, for at most 20 seconds, until the landmark row becomes visible, which is the sign
        // that the location was fixed.
        Host.waitUntil(() -> form.findViewById(R.id.layLandmarks).getVisibility() == View.VISIBLE);
    }

    private Dashboard fillForm() throws Exception {
        // With false, the form's incident spinner starts at "Unsafe Act/Condition"; the other
        // mode's test passes true.
        Dashboard dashboard = loginToDashboard(false);
        form(dashboard).findViewById(R.id.ivPostIssues).performClick();
        View form = form(dashboard);
        assertEquals("Unsafe Act/Condition", text(form, R.id.tvSpinIncidents));
        ((Spinner) form.findViewById(R.id.spinnerTitle)).setSelection(14);
        Host.pass(0);
        describe(dashboard, form, "Gas cylinder left open");
        choose(dashboard, form, R.id.spinIssues, "Tromb", "Trombay Plant");
        // The condition is true at once, so this only idles the main looper a single time before
        // the next dropdown is opened.
        Host.waitUntil(() -> true);
        choose(dashboard, form, R.id.spinSeverity, null, "Low");
        choose(dashboard, form, R.id.spinLocation, null, "Coal Yard");
        takePhoto(dashboard, form, R.id.layCapturImage1, Color.RED);
        takePhoto(dashboard, form, R.id.layCapturImage4, Color.BLUE);
        locate(dashboard, form);
        // Checked before a landmark is chosen, because the landmark row only appears after locate.
        assertEquals("19.0177,72.909", text(form, R.id.tvLocation));
        choose(dashboard, form, R.id.spinLandmarks, null, "RCF Colony Gate");
        return dashboard;
    }

    @Test
    public void filledFormIsPostedWithItsPhotos() throws Exception {
        Dashboard dashboard = fillForm();
        // Issues already on the server are kept, so the new one is found at this index rather than
        // by being the only entry.
        int before = server.issues.size();
        form(dashboard).findViewById(R.id.btnSubmit).performClick();
        Host.waitUntil(() -> Host.alertMessage().startsWith(SharedVariables.DATA_SUBMITTED_1));

        assertEquals(before + 1, server.issues.size());
        JSONObject issue = server.issues.get(before);
        // The alert is DATA_SUBMITTED_1, the Issueno of the stored issue, then DATA_SUBMITTED_2,
        // with nothing between.
        assertEquals(SharedVariables.DATA_SUBMITTED_1 + issue.getString("Issueno") + SharedVariables.DATA_SUBMITTED_2, Host.alertMessage());
        assertEquals(" Welding and Gas Cutting", issue.getString("Title"));
        assertEquals("Gas cylinder left open", issue.getString("IssueDesc"));
        // Plant, Category and Severity are posted as codes, not as the picked names: "Trombay
        // Plant" as "1006", "Low" as "2".
        assertEquals("1006", issue.getString("Plant"));
        assertEquals("003", issue.getString("Category"));
        assertEquals("2", issue.getString("Severity"));
        // LocationDesc joins the picked location, a slash, the coordinates shown by locate, a
        // comma and the landmark.
        assertEquals("Coal Yard/19.0177,72.909,RCF Colony Gate", issue.getString("LocationDesc"));
        assertTrue(issue.getString("Img1").length() > 100);
        // Only slots 1 and 4 were filled, so Img2 is sent as an empty string rather than left out.
        assertEquals("", issue.getString("Img2"));
        assertTrue(issue.getString("Img4").length() > 100);
        assertEquals("asha", issue.getString("user"));
    }

    @Test
    public void missingFieldsAreReportedInOrder() {
        Dashboard dashboard = loginToDashboard(false);
        form(dashboard).findViewById(R.id.ivPostIssues).performClick();
        View form = form(dashboard);
        String[] expected = {SharedVariables.ENTER_TITLE, SharedVariables.ENTER_DECRIPTION, SharedVariables.SELECT_PLANTS,
                SharedVariables.SELECT_SEVERITY};
        for (int step = 0; step < expected.length; step++) {
            // Clears the recorded dialogs so alertMessage returns "" until this step's alert
            // appears; without it the wait would pass at once on the previous step's message.
            ShadowDialog.reset();
            form.findViewById(R.id.btnSubmit).performClick();
            Host.waitUntil(() -> !Host.alertMessage().isEmpty());
            assertEquals(expected[step], Host.alertMessage());
            // Each step fills only the field just reported, so the next Submit reports the next
            // missing one; the last step leaves severity empty.
            if (step == 0) {
                ((Spinner) form.findViewById(R.id.spinnerTitle)).setSelection(2);
            } else if (step == 1) {
                describe(dashboard, form, "Loose scaffolding");
            } else if (step == 2) {
                choose(dashboard, form, R.id.spinIssues, null, "Jojobera Plant");
            }
        }
        // Counts by description rather than by list size, showing that none of the four refused
        // submits reached the server.
        assertEquals(0, server.issues.stream().filter(i -> i.optString("IssueDesc").equals("Loose scaffolding")).count());
    }

    static boolean shown(String message) {
        // endsWith lets a message carry a prefix, such as SAVED_IN_LOCAL_DB_MSG before
        // PENDING_DATA, and still match.
        return alerts().stream().anyMatch(m -> m.endsWith(message));
    }

    /** The messages of the alerts shown so far that say an issue was posted. */
    static List<String> postedAlerts() {
        return alerts().stream().filter(m -> m.contains(SharedVariables.DATA_SUBMITTED_2)).collect(Collectors.toList());
    }

    private static List<String> alerts() {
        // Reads every dialog shown since the last ShadowDialog.reset, not only the latest, so an
        // alert covered by a later one is still seen; String.valueOf turns a null text into
        // "null".
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog && d.findViewById(android.R.id.message) != null)
                .map(d -> String.valueOf(((TextView) d.findViewById(android.R.id.message)).getText())).collect(Collectors.toList());
    }

    @Test
    public void slowNetworkSavesTheIssueAsPendingAndTheDashboardSendsIt() throws Exception {
        Dashboard dashboard = fillForm();
        int before = server.issues.size();
        // EDGE on a mobile connection is the slow case: the issue is first saved as pending and
        // then sent in the background.
        network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE);
        form(dashboard).findViewById(R.id.btnSubmit).performClick();
        Host.waitUntil(() -> shown(SharedVariables.SAVED_IN_LOCAL_DB_MSG + SharedVariables.PENDING_DATA));
        // Both must hold at once: the issue reached the server and the pending table is empty
        // again.
        Host.waitUntil(() -> server.issues.size() == before + 1 && new DatabaseHelper(app).getDataFromPendingTable().isEmpty());
        assertEquals("Gas cylinder left open", server.issues.get(before).getString("IssueDesc"));
        assertTrue(server.issues.get(before).getString("Img4").length() > 100);
        Host.waitUntil(() -> !postedAlerts().isEmpty());
        // Exactly one posted alert is expected, naming the Issueno the server stored.
        assertEquals(List.of(SharedVariables.DATA_SUBMITTED_1 + server.issues.get(before).getString("Issueno") + SharedVariables.DATA_SUBMITTED_2), postedAlerts());
    }

    /** Submits the filled form on a mobile network of unknown type: nothing is posted, the form stays open and Submit works again. */
    static void submitOnAnUnknownMobileNetwork(AppTestBase test, Dashboard dashboard, List<JSONObject> sent) {
        // Takes the test and the list to watch, so both modes' tests can share it, each with its
        // own server list.
        int before = sent.size();
        // NETWORK_TYPE_UNKNOWN on a mobile connection must make the app refuse to submit and show
        // both NETWORK_ERROR and CHECK_INTERNET_CONNECTION.
        test.network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_UNKNOWN);
        form(dashboard).findViewById(R.id.btnSubmit).performClick();
        Host.waitUntil(() -> shown(SharedVariables.NETWORK_ERROR));
        assertTrue(shown(SharedVariables.CHECK_INTERNET_CONNECTION));
        assertTrue(postedAlerts().isEmpty());
        // Submit must be enabled again, so the same form can be submitted once more.
        assertTrue(form(dashboard).findViewById(R.id.btnSubmit).isEnabled());
        assertEquals(before, sent.size());
    }

    @Test
    public void unknownMobileNetworkNeitherPostsNorClosesTheForm() throws Exception {
        submitOnAnUnknownMobileNetwork(this, fillForm(), server.issues);
    }

    @Test
    public void offlineIssueWaitsUntilRefreshIsTapped() throws Exception {
        Dashboard dashboard = fillForm();
        int before = server.issues.size();
        // Type -1 is ConnectivityManager's value for no network, so the issue goes straight to the
        // pending table.
        network(-1, 0);
        form(dashboard).findViewById(R.id.btnSubmit).performClick();
        DatabaseHelper db = new DatabaseHelper(app);
        Host.waitUntil(() -> shown(SharedVariables.PENDING_DATA));
        assertEquals(1, db.getDataFromPendingTable().size());
        View screen = form(dashboard);
        // A green refresh icon marks that pending data is waiting; it is identified by the
        // resource the drawable was created from.
        assertEquals(R.drawable.refresh_green, shadowOf(((ImageView) screen.findViewById(R.id.ivRefresh)).getDrawable()).getCreatedFromResId());
        assertEquals(before, server.issues.size());

        network(ConnectivityManager.TYPE_WIFI, 0);
        screen.findViewById(R.id.ivRefresh).performClick();
        // Refresh sends the pending issue once the network is back as Wi-Fi; the wait needs both
        // the server entry and an empty pending table.
        Host.waitUntil(() -> server.issues.size() == before + 1 && db.getDataFromPendingTable().isEmpty());
        assertEquals("Gas cylinder left open", server.issues.get(before).getString("IssueDesc"));
        // Once nothing is pending, the icon returns to the plain refresh selector.
        assertEquals(R.drawable.refresh_selector, shadowOf(((ImageView) screen.findViewById(R.id.ivRefresh)).getDrawable()).getCreatedFromResId());
    }
}
