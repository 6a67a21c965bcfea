/*
 * Checks that issues saved offline are sent from the refresh icon of each dashboard screen, and
 * from the dashboard itself on returning to it, in both modes. queue puts two photo-less issues
 * into the chosen mode's pending table. Each round makes the server refuse one post, taps refresh,
 * and expects both issues kept with no success message. It then refreshes again, expecting both
 * sent with their saved fields, and refreshes a third time expecting nothing more sent. screen and
 * settle let queued work run and wait until no progress dialog is showing, and tap joins a click
 * to settle.
 */
package jobs;

import android.app.Fragment;
import android.app.ProgressDialog;

import com.solvano.fennevex.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import db.DatabaseHelper;
import fennevex.Dashboard;
import host.Host;
import models.Child;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 8: issues saved offline are sent from the refresh icon of each screen. */
public class PendingIssuesTest extends AppTestBase {

    /** Two issues saved offline without photos, as the post screens store them. */
    private void queue(boolean raksha) {
        DatabaseHelper db = new DatabaseHelper(app);
        // "Oil spill" is inserted first, and refreshSendsBothOnce expects it as the first issue
        // sent.
        for (String description : new String[]{"Oil spill", "Broken ladder"}) {
            Child issue = new Child();
            issue.setTitle(raksha ? "Cable theft" : "Slip hazard");
            issue.setIssueDesc(description);
            issue.setCreatedOn(new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(new Date()));
            issue.setPlantName(raksha ? "R100" : "1006");
            issue.setSeverity("4");
            issue.setIncident("2");
            issue.setLocationDesc("Boiler House");
            // This cause and action are what the sent issues are later checked for.
            issue.setImdCause_id("2");
            issue.setPopupAction("YES");
            issue.setType("01");
            issue.setSubType("01");
            if (raksha) {
                db.insertIntoR_PendingData(issue);
            } else {
                db.insertIntoPendingData(issue);
            }
        }
    }

    private int pending(boolean raksha) {
        DatabaseHelper db = new DatabaseHelper(app);
        return (raksha ? db.getDataFromR_PendingTable() : db.getDataFromPendingTable()).size();
    }

    private static Fragment screen(Dashboard dashboard) {
        // Fragment transactions commit asynchronously, so queued work runs before the current
        // fragment is looked up.
        Host.pass(0);
        return dashboard.getFragmentManager().findFragmentById(R.id.content_frame);
    }

    private static void settle() {
        Host.pass(0);
        // The wait ends when the latest dialog is not a progress dialog or is no longer showing.
        Host.waitUntil(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) || !ShadowDialog.getLatestDialog().isShowing());
    }

    private static void tap(Dashboard dashboard, int id) {
        screen(dashboard).getView().findViewById(id).performClick();
        settle();
    }

    private static boolean postedShown() {
        // Every dialog shown since the last reset is searched for a message mentioning a
        // successful post.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(android.R.id.message) != null)
                .anyMatch(d -> String.valueOf(((android.widget.TextView) d.findViewById(android.R.id.message)).getText()).contains("posted successfully"));
    }

    private static List<JSONObject> sent(boolean raksha) {
        // These server lists are the ones the counts are taken from.
        return raksha ? server.rIssues : server.issues;
    }

    /** The server refused the first of the two: both stay pending and nothing says they were posted. */
    private void bothKept(boolean raksha, int before) {
        settle();
        assertEquals(2, pending(raksha));
        assertEquals(before, sent(raksha).size());
        assertFalse(postedShown());
    }

    /**
     * Refresh sends both, where the screen sends them with the cause and action they were saved
     * with; one more sends nothing again.
     */
    private void refreshSendsBothOnce(Dashboard dashboard, boolean raksha, int before, boolean withCause) throws Exception {
        List<JSONObject> sent = sent(raksha);
        tap(dashboard, R.id.ivRefresh);
        // The wait needs both the pending table empty and exactly two new server entries.
        Host.waitUntil(() -> pending(raksha) == 0 && sent.size() == before + 2);
        settle();
        assertEquals("Oil spill", sent.get(before).getString(raksha ? "ZzcommentText" : "IssueDesc"));
        // Cause and action are checked only in raksha mode or from the post-issues screen.
        if (withCause) {
            assertEquals("2", sent.get(before).getString(raksha ? "Immicause" : "ImmiCause"));
            assertEquals("YES", sent.get(before + 1).getString(raksha ? "Immiaction" : "ImmiAction"));
        }
        // A further refresh must not send the issues again.
        tap(dashboard, R.id.ivRefresh);
        assertEquals(before + 2, sent.size());
    }

    private void eachScreen(boolean raksha) throws Exception {
        Dashboard dashboard = loginToDashboard(raksha);
        for (int tile : new int[]{R.id.ivPostIssues, R.id.ivMyIssues, R.id.ivReport, R.id.ivSupport}) {
            queue(raksha);
            tap(dashboard, tile);
            if (tile == R.id.ivReport) {
                // The reports tile first shows a popup, and Go is needed to reach the report
                // screen.
                shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btnGo).performClick();
                settle();
            }
            Fragment opened = screen(dashboard);
            int before = sent(raksha).size();
            // Resetting dialogs here means postedShown sees only this round's messages.
            ShadowDialog.reset();
            server.refusedPosts = 1;
            tap(dashboard, R.id.ivRefresh);
            bothKept(raksha, before);
            refreshSendsBothOnce(dashboard, raksha, before, raksha || tile == R.id.ivPostIssues);
            // Refreshing must leave the same fragment on screen.
            assertTrue(opened == screen(dashboard));
            // Going back to the dashboard before the next tile means each screen is opened from
            // the dashboard.
            dashboard.onBackPressed();
            settle();
        }
        // The dashboard sends what waits as soon as it comes back.
        queue(raksha);
        tap(dashboard, R.id.ivSupport);
        int before = sent(raksha).size();
        ShadowDialog.reset();
        server.refusedPosts = 1;
        // Returning to the dashboard is expected to send the queue on its own; the refusal keeps
        // both, and refreshSendsBothOnce then sends them.
        dashboard.onBackPressed();
        bothKept(raksha, before);
        refreshSendsBothOnce(dashboard, raksha, before, true);
    }

    @Test
    public void surakshaScreensSendPendingIssuesOnce() throws Exception {
        eachScreen(false);
    }

    @Test
    public void rakshaScreensSendPendingIssuesOnce() throws Exception {
        eachScreen(true);
    }
}
