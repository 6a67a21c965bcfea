/*
 * Drives the help-mail form, the push messaging service and analytics through the running app,
 * then checks what the fake server recorded, what landed in preferences, toasts and notifications,
 * and which analytics reports were made. Each test starts from loginToDashboard, which leaves the
 * dashboard open in the chosen mode. The help form is reached by clicking the support tile on the
 * current fragment view returned by form. Mail tests note server.mails.size() before sending, so
 * only a mail added by this test is read or counted.
 */
package jobs;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.solvano.fennevex.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import fennevex.Dashboard;
import firbaseNotification.MyFirebaseMessagingService;
import googleanalytics.ApplicationActivity;
import host.Host;
import sharedResources.SharedVariables;

import static jobs.PostIssueTest.form;
import static jobs.PostIssueTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 15, 17 and 18: help and feedback mail, push notifications, analytics and crash/update managers. */
public class HelpPushAnalyticsTest extends AppTestBase {

    @Test
    public void helpMailIsSentWithItsAttachment() throws Exception {
        // The raksha flag is true here; the closing assertion expects the mail's Raksha field to
        // be X in this mode.
        Dashboard dashboard = loginToDashboard(true);
        // form(dashboard) is read again after the click because the tile replaces the fragment
        // whose view it returns.
        form(dashboard).findViewById(R.id.ivSupport).performClick();
        View form = form(dashboard);
        // The recipient and the signature are already filled in from the logged-in user before
        // anything is typed.
        assertEquals("helpdesk@company.example", text(form, R.id.etTo));
        assertEquals("Regards,\nAsha Rao", text(form, R.id.tvSignatures));

        // Validation runs in a fixed order: an empty subject is reported before the body is
        // checked, and neither click sends anything.
        form.findViewById(R.id.btnSendEMail).performClick();
        assertEquals(SharedVariables.ENTER_SUBJECT, Host.alertMessage());
        ((EditText) form.findViewById(R.id.etSubject)).setText("Badge reader broken");
        form.findViewById(R.id.btnSendEMail).performClick();
        assertEquals(SharedVariables.ENTER_MESSAGE_BODY, Host.alertMessage());
        ((EditText) form.findViewById(R.id.etMessage)).setText("The reader at gate 2 does not open.");
        ((EditText) form.findViewById(R.id.etCC)).setText("guard@company.example");

        // A real 30 by 30 JPEG is written to the app's files directory so the attachment has
        // actual bytes to read.
        File picture = new File(app.getFilesDir(), "gate2.jpg");
        Bitmap bitmap = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.YELLOW);
        FileOutputStream out = new FileOutputStream(picture);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        // The attach button starts a chooser, and the test answers it with RESULT_OK and a file
        // Uri, as a picker would.
        form.findViewById(R.id.btnAttachment).performClick();
        Intent chooser = shadowOf(dashboard).getNextStartedActivity();
        shadowOf(dashboard).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // After the result, the label is shown and holds only the file's name, not its full path.
        assertEquals(View.VISIBLE, form.findViewById(R.id.filename1).getVisibility());
        assertEquals("gate2.jpg", text(form, R.id.filename1));

        // Sending is asynchronous, so the test waits for the EMAIL_SENT alert before reading the
        // new mail at index before.
        int before = server.mails.size();
        form.findViewById(R.id.btnSendEMail).performClick();
        Host.waitUntil(() -> Host.alertMessage().equals(SharedVariables.EMAIL_SENT));
        JSONObject mail = server.mails.get(before);
        assertEquals("asha", mail.getString("Sender"));
        assertEquals("Badge reader broken", mail.getString("Subject1"));
        assertEquals("guard@company.example", mail.getString("CC_User"));
        // The body goes out as the typed message, a newline, then the signature.
        assertEquals("The reader at gate 2 does not open.\nRegards,\nAsha Rao", mail.getString("Line"));
        assertEquals("gate2.jpg", mail.getString("Attach_Name"));
        // Only the length is checked, enough to show file content travelled without fixing its
        // exact form.
        assertTrue(mail.getString("Attach_String").length() > 100);
        assertEquals("X", mail.getString("Raksha"));
    }

    @Test
    public void mailTheServiceRefusesIsNotReportedAsSent() {
        Dashboard dashboard = loginToDashboard(false);
        form(dashboard).findViewById(R.id.ivSupport).performClick();
        View form = form(dashboard);
        ((EditText) form.findViewById(R.id.etSubject)).setText("Lift stuck");
        ((EditText) form.findViewById(R.id.etMessage)).setText("Lift B stops between floors.");
        int before = server.mails.size();
        // With one refused post on the server, the send is expected to end in NETWORK_ERROR.
        server.refusedPosts = 1;
        form.findViewById(R.id.btnSendEMail).performClick();
        Host.waitUntil(() -> Host.alertMessage().equals(SharedVariables.NETWORK_ERROR));
        // No mail is recorded and the form keeps the typed subject after the failure.
        assertEquals(before, server.mails.size());
        assertEquals("Lift stuck", text(form(dashboard), R.id.etSubject));
    }

    @Test
    public void pushTokenAndMessageReachTheDashboard() {
        // A notification posted before login must be gone once the dashboard is open.
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        notifications.notify(7, new Notification.Builder(app, "default").setSmallIcon(R.drawable.home).setContentText("old").build());
        Dashboard dashboard = loginToDashboard(false);
        assertEquals(0, shadowOf(notifications).size());

        // setupService creates the service through its lifecycle, as the system would before
        // delivering calls.
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        service.onNewToken("token-123");
        // Host.pass(0) runs before each check so that work queued by the call can finish.
        Host.pass(0);
        // The new token is stored under regId in the ah_firebase preferences, and a subscription
        // to the global topic is expected.
        assertEquals("token-123", app.getSharedPreferences("ah_firebase", 0).getString("regId", null));
        assertTrue(FirebaseMessaging.getInstance().topics.contains("global"));

        // The message travels in the data map under the key message; the toast is checked with
        // endsWith, so text may come before the "Notification: " part.
        service.onMessageReceived(new RemoteMessage(Collections.singletonMap("message", "Fire drill at 3 pm")));
        Host.pass(0);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().endsWith("Notification: Fire drill at 3 pm"));
    }

    @Test
    public void screensReportToAnalyticsAndTrackersAreBuiltOnce() {
        loginToDashboard(false);
        // Opening the dashboard records a screen-start report named after it.
        assertTrue(GoogleAnalytics.getInstance(app).reports.contains("start:Dashboard"));
        ApplicationActivity application = (ApplicationActivity) app;
        // assertSame passes only if two calls with the same tracker name return one object, so the
        // tracker is built once and then reused.
        assertSame(application.getTracker(ApplicationActivity.TrackerName.ECOMMERCE_TRACKER),
                application.getTracker(ApplicationActivity.TrackerName.ECOMMERCE_TRACKER));
    }
}
