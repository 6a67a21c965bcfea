/*
 * Drives the Dashboard after a login made with AppTestBase and checks the outcome in the fragment
 * shown in content_frame, in the alert dialogs and in the local tables. screen and tap are the
 * shared steps: tap clicks a view of the current fragment and waits for any progress dialog to
 * close, and screen then reads which fragment is showing. The mode of each test is chosen by the
 * argument given to loginToDashboard.
 */
package jobs;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvano.fennevex.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

import db.DatabaseHelper;
import fennevex.Dashboard;
import fennevex.LoginActivity;
import fragments.AppInfoFragment;
import fragments.DashboardFragment;
import fragments.MyIssuesFragment;
import fragments.PostIssuesFragment;
import fragments.R_MyIssuesFragment;
import fragments.R_PostIssuesFragment;
import fragments.ReportsFragment;
import fragments.SupportFragment;
import host.Host;
import models.Child;
import sharedResources.SharedFunctions;
import sharedResources.SharedVariables;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 5 to 8 and 16: dashboard start and sync, drawer and exit, tiles and report range, pending issues, app info. */
public class DashboardTest extends AppTestBase {

    private static Fragment screen(Dashboard dashboard) {
        Host.pass(0);
        // content_frame holds the current screen, so the fragment found there tells which screen
        // is showing.
        return dashboard.getFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Taps the view and lets the screen it opens finish loading. */
    private static void tap(Dashboard dashboard, int id) {
        screen(dashboard).getView().findViewById(id).performClick();
        Host.pass(0);
        // The wait passes when there is no dialog, the latest one is closed, or it is not a
        // progress dialog, so a screen that shows no loader returns at once.
        Host.waitUntil(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing()
                || !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog));
    }

    @Test
    public void syncFillsTheSurakshaTables() {
        Dashboard dashboard = loginToDashboard(false);
        DatabaseHelper db = new DatabaseHelper(app);
        // Each count checks one master table that the sync filled before loginToDashboard
        // returned; the location rows are read for plant 1006.
        assertEquals(2, db.getPlantFromPlantMster().size());
        assertEquals(5, db.getStatusFromStatusMster().size());
        assertEquals(3, db.getCategoriesFromIncidentMster().size());
        assertEquals(3, db.getImmediateCauseSetMster().size());
        assertEquals(5, db.getSeverityFromMster().size());
        assertEquals(2, db.getPlantWiseLocationDescr("1006").size());
        assertTrue(screen(dashboard) instanceof DashboardFragment);
    }

    @Test
    public void syncFillsTheRakshaTables() {
        loginToDashboard(true);
        DatabaseHelper db = new DatabaseHelper(app);
        // In this mode the R_ tables are the ones filled, and plant R100 has a single location
        // row.
        assertEquals(2, db.getPlantFromR_PlantMster().size());
        assertEquals(5, db.getStatusFromR_StatusMster().size());
        assertEquals(3, db.getCategoriesFromR_IncidentMster().size());
        assertEquals(3, db.getTitleFromR_TitleMster().size());
        assertEquals(1, db.getPlantWiseLocationDescr("R100").size());
    }

    @Test
    public void missingCredentialsAskForARestart() {
        // Launched without the login step, so no user id or password has been saved and the
        // Dashboard asks for a restart.
        Dashboard dashboard = Host.launch(Dashboard.class, new Intent());
        Host.waitUntil(() -> Host.alertMessage().equals(SharedVariables.FORCE_EXIT));
        answerDialog(Dialog.BUTTON_POSITIVE);
        assertTrue(dashboard.isFinishing());
    }

    @Test
    public void rejectedCredentialsLeadBackToLogin() throws Exception {
        SharedFunctions.saveStringIntoPreferences(app, SharedVariables.USER_ID_HEADER, "asha");
        // The password is stored the way the check expects, encrypted with getNativeKey1 and
        // Base64 encoded, but made from a different text, so the saved credentials no longer
        // match.
        byte[] wrong = SharedFunctions.encrypt(new SharedFunctions().getNativeKey1().getBytes(), "changed".getBytes());
        SharedFunctions.saveStringIntoPreferences(app, SharedVariables.PASSSWORD_HEADER, Base64.encodeToString(wrong, Base64.DEFAULT));
        Dashboard dashboard = Host.launch(Dashboard.class, new Intent());
        Host.waitUntil(() -> Host.alertMessage().equals(SharedVariables.ERROR_IN_FETCHING_RESPONSE));
        answerDialog(Dialog.BUTTON_POSITIVE);
        // The positive answer starts the Login screen and closes the Dashboard.
        assertTrue(Host.follow(dashboard) instanceof LoginActivity);
        assertTrue(dashboard.isFinishing());
    }

    @Test
    public void drawerOpensAppInfoAndLogoutClearsEverything() {
        Dashboard dashboard = loginToDashboard(false);
        ListView drawer = dashboard.findViewById(R.id.left_drawer);
        // Drawer position 1 opens the app information screen, and position 2, used below, logs
        // out.
        drawer.performItemClick(null, 1, 1);
        Fragment info = screen(dashboard);
        assertTrue(info instanceof AppInfoFragment);
        assertEquals("Version : 1.0", ((TextView) info.getView().findViewById(R.id.tvVersion)).getText().toString());
        // The back arrow on the info screen returns to the tiles.
        tap(dashboard, R.id.ivBack);
        assertTrue(screen(dashboard) instanceof DashboardFragment);

        // Back on the tiles screen asks for confirmation before leaving; the negative answer keeps
        // the Dashboard open.
        dashboard.onBackPressed();
        assertEquals(SharedVariables.CONFIRM_EXIT, Host.alertMessage());
        answerDialog(Dialog.BUTTON_NEGATIVE);
        assertFalse(dashboard.isFinishing());

        drawer.performItemClick(null, 2, 2);
        answerDialog(Dialog.BUTTON_POSITIVE);
        assertTrue(dashboard.isFinishing());
        DatabaseHelper db = new DatabaseHelper(app);
        // Logging out empties the issue table and leaves the saved user id as an empty string.
        assertTrue(db.getParentFromIssueMster().isEmpty());
        assertEquals("", SharedFunctions.retrieveStringFromPreferences(app, SharedVariables.USER_ID_HEADER));
    }

    @Test
    public void tilesOpenTheScreensOfTheMode() {
        Dashboard dashboard = loginToDashboard(true);
        tap(dashboard, R.id.ivPostIssues);
        assertTrue(screen(dashboard) instanceof R_PostIssuesFragment);
        dashboard.onBackPressed();
        tap(dashboard, R.id.ivMyIssues);
        assertTrue(screen(dashboard) instanceof R_MyIssuesFragment);
        dashboard.onBackPressed();
        tap(dashboard, R.id.ivSupport);
        assertTrue(screen(dashboard) instanceof SupportFragment);

        // The tiles read the mode flag when they are tapped, so changing it mid-test switches them
        // to the non-R_ screens without a new login.
        SharedVariables.IsRakshaApp = false;
        dashboard.onBackPressed();
        tap(dashboard, R.id.ivPostIssues);
        assertTrue(screen(dashboard) instanceof PostIssuesFragment);
        dashboard.onBackPressed();
        tap(dashboard, R.id.ivMyIssues);
        assertTrue(screen(dashboard) instanceof MyIssuesFragment);
    }

    @Test
    public void reportRangeIsCheckedBeforeReportsOpen() {
        Dashboard dashboard = loginToDashboard(false);
        tap(dashboard, R.id.ivReport);
        android.view.View popup = shadowOf(app).getLatestPopupWindow().getContentView();
        // Both fields start at today in the same day-month-year pattern the popup writes.
        String today = new SimpleDateFormat("dd-MM-yyyy").format(new Date());
        TextView from = popup.findViewById(R.id.tvFromDateReports);
        TextView to = popup.findViewById(R.id.tvToDateReports);
        assertEquals(today, from.getText().toString());
        assertEquals(today, to.getText().toString());

        popup.findViewById(R.id.rLayFromDate).performClick();
        Host.pass(0);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so month 11 shows as 12 in the field text.
        picker.updateDate(2026, 11, 20);
        answerDialog(Dialog.BUTTON_POSITIVE);
        assertEquals("20-12-2026", from.getText().toString());
        popup.findViewById(R.id.rLayToDate).performClick();
        Host.pass(0);
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(2026, 11, 1);
        answerDialog(Dialog.BUTTON_POSITIVE);
        assertEquals("01-12-2026", to.getText().toString());

        // With the from day 20 later than the to day 1 of that month, Go is refused with
        // COMPARE_DATES.
        popup.findViewById(R.id.btnGo).performClick();
        assertEquals(SharedVariables.COMPARE_DATES, Host.alertMessage());

        popup.findViewById(R.id.rLayToDate).performClick();
        Host.pass(0);
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(2026, 11, 31);
        answerDialog(Dialog.BUTTON_POSITIVE);
        // Now the to day 31 is after the from day 20, so Go opens ReportsFragment with both field
        // texts passed as its arguments.
        popup.findViewById(R.id.btnGo).performClick();
        Fragment reports = screen(dashboard);
        assertTrue(reports instanceof ReportsFragment);
        Bundle range = reports.getArguments();
        assertEquals("20-12-2026", range.getString(SharedVariables.FROM_DATE));
        assertEquals("31-12-2026", range.getString(SharedVariables.TO_DATE));
    }

    @Test
    public void refreshWithNothingPendingSaysSo() {
        Dashboard dashboard = loginToDashboard(false);
        // The pending table is empty after a fresh login, so the refresh tile reports that nothing
        // is pending.
        tap(dashboard, R.id.ivRefresh);
        Host.waitUntil(() -> Host.alertMessage().equals(SharedVariables.NO_PENDING_DATA));
    }
}
