/*
 * Checks the my-issues list and the date-range reports in both modes against issues that exist
 * only on the fake server. postedIssue submits an issue through the app's own post request, after
 * setting the static credential and web-service fields it reads. It then drops the local issue and
 * media tables, so every list must fetch from the server. expand finds a group row by its issue
 * number, expands it and waits for its detail, and checkDetail asserts the detail fields and opens
 * the photo viewer. reports opens a reports fragment with a from/to range in its arguments, and
 * listed counts the groups it shows.
 */
package jobs;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.solvano.fennevex.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import db.DatabaseHelper;
import fennevex.Dashboard;
import fragments.R_ReportsFragment;
import fragments.ReportsFragment;
import host.Host;
import sharedResources.SharedFunctions;
import sharedResources.SharedVariables;

import static jobs.PostIssueTest.form;
import static jobs.PostIssueTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 11 to 14: my issues and reports, in both modes. */
public class IssueListsTest extends AppTestBase {

    /** Posts an issue for asha through the app's own request code, then forgets the local copy, as on a new device. */
    private String postedIssue(boolean raksha, String description, Date created) throws Exception {
        // A small in-memory JPEG, Base64-encoded, becomes the issue's single photo; checkDetail
        // relies on exactly one gallery entry.
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.MAGENTA);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        String image = Base64.encodeToString(jpeg.toByteArray(), Base64.DEFAULT);
        // Dates use dd.MM.yyyy HH:mm:ss, the same pattern the report tests parse, for example
        // 10.03.2025 23:30:00.
        String when = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(created);
        // The post request takes its credentials from these static fields, so they are set before
        // it is called.
        SharedVariables.USER_ID_VALUE = "asha";
        SharedVariables.PASSWORD_VALUE = "safe123";
        // Plant code and title differ by mode; severity 4 is expected to show as High and category
        // 002 as the category name checkDetail is given.
        JSONObject d = new JSONObject().put("Plant", raksha ? "R200" : "1010").put("Severity", "4").put("Title", raksha ? "Equipment theft" : " Excavation");
        // The two modes name the same data differently, for example CreatedDate against CreatedOn
        // and ZzcommentText against IssueDesc, and only the raksha payload sends an empty cause.
        if (raksha) {
            d.put("CreatedDate", when).put("Category", "002").put("ZzcommentText", description).put("LocDescription", "Control Room/")
                    .put("Immicause", "").put("IImg1", image);
            // WEBSERVICE_NAME is set to the matching submit name just before each request.
            SharedVariables.WEBSERVICE_NAME = SharedVariables.SUBMIT_R_ISSUES;
            SharedFunctions.callUrlForR_PostRequest(SharedVariables.postR_Issue, app, new JSONObject().put("d", d));
        } else {
            d.put("CreatedOn", when).put("Category", "002").put("IssueDesc", description).put("LocationDesc", "Switch Yard/")
                    .put("ImmiCause", "2").put("Img1", image);
            SharedVariables.WEBSERVICE_NAME = SharedVariables.SUBMIT_ISSUES;
            SharedFunctions.callUrlForPostRequest(SharedVariables.postIssue, app, new JSONObject().put("d", d));
        }
        // An empty parse response is taken here as a successful post.
        assertEquals("", SharedVariables.JSON_PARSE_RESPONSE);
        // Dropping both modes' issue and media tables makes the app behave as on a fresh device
        // with no cached copies.
        DatabaseHelper db = new DatabaseHelper(app);
        db.dropIssueMaster();
        db.dropR_IssueMaster();
        db.dropMediaMasterMyIssues();
        db.dropR_MediaMasterMyIssues();
        // ISSUE_NO_VAL is read straight away because the next post overwrites this static field.
        return SharedVariables.ISSUE_NO_VAL;
    }

    /** The group row of the issue, after expanding it and letting its detail arrive; fails when it is not listed. */
    private static View expand(Dashboard dashboard, String issueNo) {
        // Each group view is built fresh from the adapter so its issue number can be read even if
        // that row is not on screen.
        ExpandableListView list = form(dashboard).findViewById(R.id.expListView_myIssues);
        for (int group = 0; group < list.getExpandableListAdapter().getGroupCount(); group++) {
            View row = list.getExpandableListAdapter().getGroupView(group, false, null, list);
            // The row shows the number with a " : " prefix, so the match must include it.
            if (text(row, R.id.tvIssueNo).equals(" : " + issueNo)) {
                // Selecting the group after expanding it brings its child onto the screen; the
                // wait then holds until the fetched description is filled in.
                list.expandGroup(group);
                list.setSelectedGroup(group);
                Host.pass(100);
                Host.waitUntil(() -> list.findViewById(R.id.etDescMyIssues) != null && !text(list, R.id.etDescMyIssues).isEmpty());
                return row;
            }
        }
        // Reached only when no group carries the number.
        throw new AssertionError("issue " + issueNo + " is not listed");
    }

    private static int statusIcon(View row) {
        // Gives the drawable resource the status icon's background was created from, for example
        // R.drawable.pending for a new issue.
        return shadowOf(((ImageView) row.findViewById(R.id.ivStatusType)).getBackground()).getCreatedFromResId();
    }

    /** Checks the expanded detail, then opens its photo full size. */
    private void checkDetail(Dashboard dashboard, String description, String plant, String category) {
        View list = form(dashboard).findViewById(R.id.expListView_myIssues);
        assertEquals(description, text(list, R.id.etDescMyIssues));
        assertEquals(plant, text(list, R.id.etPlantMyIssues));
        assertEquals(category, text(list, R.id.etSafetyIncidentAsMyIssues));
        assertEquals("High", text(list, R.id.etSeverityMyIssues));
        assertEquals("PHOTOS", text(list, R.id.tvPhotos));
        ViewGroup gallery = list.findViewById(R.id.lLayGallery);
        // One posted photo gives one gallery child; clicking its inner view opens a popup whose
        // pager holds one page.
        assertEquals(1, gallery.getChildCount());
        ((ViewGroup) gallery.getChildAt(0)).getChildAt(0).performClick();
        ViewPager pager = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.viewPager);
        assertEquals(1, pager.getAdapter().getCount());
    }

    @Test
    public void connectionLostWhileExpandingSaysSo() throws Exception {
        postedIssue(false, "Loose railing", new Date());
        Dashboard dashboard = loginToDashboard(false);
        form(dashboard).findViewById(R.id.ivMyIssues).performClick();
        ExpandableListView list = form(dashboard).findViewById(R.id.expListView_myIssues);
        // The list is filled asynchronously, so the test waits for at least one group first.
        Host.waitUntil(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() > 0);
        // Swapping AsyncTask's executor for a paused one makes background work run only on runAll,
        // so the network call is made between the two runs.
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        list.expandGroup(0);
        Host.pass(0);
        background.runAll();
        network(-1, 0);
        Host.pass(0);
        background.runAll();
        Host.pass(0);
        // Losing the connection mid-expand is expected to end in the ERROR_NETWORK alert.
        assertEquals(SharedVariables.ERROR_NETWORK, Host.alertMessage());
    }

    @Test
    public void surakshaMyIssuesShowTheFetchedDetailAndPhoto() throws Exception {
        String no = postedIssue(false, "Trench without barricade", new Date());
        Dashboard dashboard = loginToDashboard(false);
        form(dashboard).findViewById(R.id.ivMyIssues).performClick();
        View row = expand(dashboard, no);
        // A newly posted issue shows the pending icon.
        assertEquals(R.drawable.pending, statusIcon(row));
        checkDetail(dashboard, "Trench without barricade", "Jojobera Plant", "Near Miss");
        // The cause section shows for this issue, posted with severity 4 and a cause.
        assertEquals(View.VISIBLE, form(dashboard).findViewById(R.id.layoutImdcause).getVisibility());
    }

    @Test
    public void rakshaMyIssuesShowTheFetchedDetailAndPhoto() throws Exception {
        String no = postedIssue(true, "Transformer oil drained", new Date());
        Dashboard dashboard = loginToDashboard(true);
        // The server record is changed to R_COMPLETED before the list opens, and the wait holds
        // until the local master table has stored that status.
        server.rIssues.stream().filter(issue -> issue.optString("Id").equals(no)).findFirst().get().put("Status", SharedVariables.R_COMPLETED);
        form(dashboard).findViewById(R.id.ivMyIssues).performClick();
        Host.waitUntil(() -> new DatabaseHelper(app).getParentFromR_IssueMster().stream()
                .anyMatch(issue -> issue.getIssueNo().equals(no) && issue.getStatusType().equals(SharedVariables.R_COMPLETED)));
        View row = expand(dashboard, no);
        assertEquals(R.drawable.completed, statusIcon(row));
        checkDetail(dashboard, "Transformer oil drained", "Dharavi Receiving Station", "Trespass");
    }

    private Dashboard reports(boolean raksha, String from, String to) {
        Dashboard dashboard = loginToDashboard(raksha);
        // The fragment class depends on the mode; both read the range from their arguments as
        // dd-MM-yyyy strings.
        Fragment reports = raksha ? new R_ReportsFragment() : new ReportsFragment();
        Bundle range = new Bundle();
        range.putString(SharedVariables.FROM_DATE, from);
        range.putString(SharedVariables.TO_DATE, to);
        reports.setArguments(range);
        // The transaction is added to the back stack and committed; Host.pass(0) lets it run
        // before the adapter wait.
        dashboard.getFragmentManager().beginTransaction().replace(R.id.content_frame, reports).addToBackStack(null).commit();
        Host.pass(0);
        Host.waitUntil(() -> ((ExpandableListView) form(dashboard).findViewById(R.id.expListView_myIssues)).getExpandableListAdapter() != null);
        return dashboard;
    }

    private static int listed(Dashboard dashboard) {
        return ((ExpandableListView) form(dashboard).findViewById(R.id.expListView_myIssues)).getExpandableListAdapter().getGroupCount();
    }

    @Test
    public void surakshaReportsListTheIssuesCreatedInTheRange() throws Exception {
        // The to-date counts its whole day: 23:30 on the 10th is inside, while 00:00:01 on the
        // 11th falls outside, so exactly one issue is listed.
        String inside = postedIssue(false, "Ladder with broken rung", new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").parse("10.03.2025 23:30:00"));
        postedIssue(false, "Outside the range", new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").parse("11.03.2025 00:00:01"));
        Dashboard dashboard = reports(false, "01-03-2025", "10-03-2025");
        // The header shows the chosen start date after a "From Date : " label.
        assertEquals("From Date : 01-03-2025", text(form(dashboard), R.id.tvSelectedFromId));
        assertEquals(1, listed(dashboard));
        expand(dashboard, inside);
        checkDetail(dashboard, "Ladder with broken rung", "Jojobera Plant", "Near Miss");
    }

    @Test
    public void reportDetailShowsTheCauseOnlyForAHighNearMiss() throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
        String high = postedIssue(false, "Open manhole", format.parse("12.04.2025 10:00:00"));
        String low = postedIssue(false, "Wet floor", format.parse("12.04.2025 11:00:00"));
        // The last server issue is the second one posted, so only the "Wet floor" issue drops to
        // severity 2.
        server.issues.get(server.issues.size() - 1).put("Severity", "2");
        Dashboard dashboard = reports(false, "12-04-2025", "12-04-2025");
        expand(dashboard, high);
        View list = form(dashboard).findViewById(R.id.expListView_myIssues);
        assertEquals(View.VISIBLE, list.findViewById(R.id.layoutImdcause).getVisibility());
        expand(dashboard, low);
        // expand's own wait can already pass on the previous description, so this waits for the
        // low issue's text before checking the cause section.
        Host.waitUntil(() -> list.findViewById(R.id.etDescMyIssues) != null && text(list, R.id.etDescMyIssues).equals("Wet floor"));
        // With severity 2 the cause section is hidden, unlike the severity 4 issue above.
        assertEquals(View.GONE, list.findViewById(R.id.layoutImdcause).getVisibility());
    }

    @Test
    public void rakshaReportsListTheIssuesCreatedInTheRange() throws Exception {
        String inside = postedIssue(true, "Fence cut at night", new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").parse("05.06.2025 08:00:00"));
        // One second before the range starts, so only the first issue is listed.
        postedIssue(true, "Too early", new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").parse("31.05.2025 23:59:59"));
        Dashboard dashboard = reports(true, "01-06-2025", "05-06-2025");
        assertEquals(1, listed(dashboard));
        expand(dashboard, inside);
        checkDetail(dashboard, "Fence cut at night", "Dharavi Receiving Station", "Trespass");
    }
}
