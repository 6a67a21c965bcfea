/*
 * Runs the same issue-posting flow for the other login mode, reusing PostIssueTest's static
 * helpers on a form with its own title, incident and severity fields. fillForm logs in with true,
 * picks a title, plant and severity, answers the immediate-action question, takes one photo and
 * fixes the location. The tests then check four outcomes: posting to the server's rIssues list,
 * posting through the pending path on a slow network, refusing on an unknown network, and keeping
 * the issue in the R pending table when the stored password is wrong. A fifth test checks that a
 * missing title or description stops the submit.
 */
package jobs;

import android.graphics.Color;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.View;

import com.solvano.fennevex.R;

import org.json.JSONObject;
import org.junit.Test;

import java.util.List;

import db.DatabaseHelper;
import fennevex.Dashboard;
import host.Host;
import models.Parent;
import sharedResources.SharedFunctions;
import sharedResources.SharedVariables;

import static jobs.PostIssueTest.choose;
import static jobs.PostIssueTest.describe;
import static jobs.PostIssueTest.form;
import static jobs.PostIssueTest.locate;
import static jobs.PostIssueTest.postedAlerts;
import static jobs.PostIssueTest.shown;
import static jobs.PostIssueTest.submitOnAnUnknownMobileNetwork;
import static jobs.PostIssueTest.takePhoto;
import static jobs.PostIssueTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 10: post an issue in Raksha mode. */
public class RakshaPostIssueTest extends AppTestBase {

    private Dashboard fillForm() throws Exception {
        Dashboard dashboard = loginToDashboard(true);
        form(dashboard).findViewById(R.id.ivPostIssues).performClick();
        View form = form(dashboard);
        assertEquals("Security Incident", text(form, R.id.tvIncidentLabel));
        // Here the title is picked from a popup list like the other fields, not from a Spinner as
        // in the other form.
        choose(dashboard, form, R.id.spinTitle, null, "Cable theft");
        describe(dashboard, form, "Copper cable cut near gate");
        choose(dashboard, form, R.id.spinIssues, "Carnac", "Carnac Receiving Station");
        choose(dashboard, form, R.id.spinSeverity, null, "High");
        // Called only to run the due main-thread work, so the popup that choosing a severity opens
        // is in place before it is read.
        form(dashboard);
        // After "High" is picked, the latest popup must be the immediate-action question;
        // answering Yes keeps the severity and is posted as Immiaction "YES".
        View confirm = org.robolectric.Shadows.shadowOf(app).getLatestPopupWindow().getContentView();
        assertEquals("Have you taken any immidiate action?", ((android.widget.TextView) confirm.findViewById(R.id.txt_confirmation)).getText().toString());
        confirm.findViewById(R.id.riskYes).performClick();
        assertEquals("High", text(form, R.id.tvSpinSeverity));
        takePhoto(dashboard, form, R.id.layCapturImage2, Color.GREEN);
        locate(dashboard, form);
        return dashboard;
    }

    @Test
    public void issueIsPostedWithTheSecurityManagersContact() throws Exception {
        Dashboard dashboard = fillForm();
        // rIssues is this mode's list on the server, separate from the issues list PostIssueTest
        // uses.
        int before = server.rIssues.size();
        form(dashboard).findViewById(R.id.btnSubmit).performClick();
        Host.waitUntil(() -> Host.alertMessage().startsWith(SharedVariables.DATA_SUBMITTED_1));

        JSONObject issue = server.rIssues.get(before);
        String id = issue.getString("Id");
        // The alert must start with the success text and the returned Id, and end with the
        // security manager's contact line.
        assertTrue(Host.alertMessage(), Host.alertMessage().startsWith(SharedVariables.DATA_SUBMITTED_1 + id));
        assertTrue(Host.alertMessage().endsWith("Security Manager : +91 2222000100"));
        assertEquals("Cable theft", issue.getString("Title"));
        // As in the other mode, the picks arrive as codes: "High" as "4", the plant as "R100".
        assertEquals("01", issue.getString("IncType"));
        assertEquals("R100", issue.getString("Plant"));
        assertEquals("4", issue.getString("Severity"));
        assertEquals("YES", issue.getString("Immiaction"));
        // The description is sent as ZzcommentText, and the photo of slot 2 as IImg2.
        assertEquals("Copper cable cut near gate", issue.getString("ZzcommentText"));
        assertTrue(issue.getString("IImg2").length() > 100);
        boolean listed = false;
        // The |= keeps listed true once any row of the local master table carries the new Id.
        for (Parent row : new DatabaseHelper(app).getParentFromR_IssueMster()) {
            listed |= row.getIssueNo().equals(id);
        }
        assertTrue(listed);
    }

    @Test
    public void slowNetworkSavesTheIssueWithoutAPostedAlert() throws Exception {
        Dashboard dashboard = fillForm();
        int before = server.rIssues.size();
        // UMTS, like EDGE in the other test, takes the save-as-pending path.
        network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_UMTS);
        form(dashboard).findViewById(R.id.btnSubmit).performClick();
        Host.waitUntil(() -> shown(SharedVariables.SAVED_IN_LOCAL_DB_MSG + SharedVariables.PENDING_DATA));
        // Waiting stops once the issue has arrived and a posted alert has been shown; the pending
        // table is not checked here.
        Host.waitUntil(() -> server.rIssues.size() == before + 1 && !postedAlerts().isEmpty());
        assertTrue(server.rIssues.get(before).getString("IImg2").length() > 100);
        assertTrue(server.rIssues.get(before).getString("IImg2Name").endsWith(".jpg"));
        // The posted alert carries the security manager's line after a newline.
        assertEquals(List.of(SharedVariables.DATA_SUBMITTED_1 + server.rIssues.get(before).getString("Id") + SharedVariables.DATA_SUBMITTED_2
                + "\nSecurity Manager : +91 2222000100"), postedAlerts());
    }

    @Test
    public void unknownMobileNetworkNeitherPostsNorClosesTheForm() throws Exception {
        submitOnAnUnknownMobileNetwork(this, fillForm(), server.rIssues);
    }

    @Test
    public void rejectedLoginKeepsTheIssueInTheRakshaPendingTable() throws Exception {
        Dashboard dashboard = fillForm();
        // Encrypts "changed" with the app's native key and stores it Base64-encoded as the
        // password, so the login made during submit is rejected.
        byte[] wrong = SharedFunctions.encrypt(new SharedFunctions().getNativeKey1().getBytes(), "changed".getBytes());
        SharedFunctions.saveStringIntoPreferences(app, SharedVariables.PASSSWORD_HEADER, Base64.encodeToString(wrong, Base64.DEFAULT));
        form(dashboard).findViewById(R.id.btnSubmit).performClick();
        DatabaseHelper db = new DatabaseHelper(app);
        // Only PENDING_DATA, without the saved-locally prefix, is expected here.
        Host.waitUntil(() -> Host.alertMessage().equals(SharedVariables.PENDING_DATA));
        assertEquals(1, db.getDataFromR_PendingTable().size());
        assertEquals("Copper cable cut near gate", db.getDataFromR_PendingTable().get(0).arrChild.get(0).getIssueDesc());
        // The issue lands in this mode's R pending table and leaves the other pending table empty.
        assertTrue(db.getDataFromPendingTable().isEmpty());
    }

    @Test
    public void missingTitleOrDescriptionStopsTheSubmit() {
        Dashboard dashboard = loginToDashboard(true);
        form(dashboard).findViewById(R.id.ivPostIssues).performClick();
        View form = form(dashboard);
        int before = server.rIssues.size();
        form.findViewById(R.id.btnSubmit).performClick();
        // Validation reports the title first, then the description; only these two are checked
        // here.
        Host.waitUntil(() -> Host.alertMessage().equals(SharedVariables.ENTER_TITLE));
        choose(dashboard, form, R.id.spinTitle, null, "Unauthorised entry");
        form.findViewById(R.id.btnSubmit).performClick();
        Host.waitUntil(() -> Host.alertMessage().equals(SharedVariables.ENTER_DECRIPTION));
        // After a refused submit the button stays enabled and nothing is posted.
        assertTrue(form.findViewById(R.id.btnSubmit).isEnabled());
        assertEquals(before, server.rIssues.size());
    }
}
