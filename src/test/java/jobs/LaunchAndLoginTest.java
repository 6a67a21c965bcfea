/*
 * Exercises start-up and sign-in: the splash hand-off after a delay, the policy overlay on the
 * login screen, form validation, credential checks, the version check against the fake server, and
 * the app-selection dialog. That dialog sets SharedVariables.IsRakshaApp before the dashboard
 * opens. launchFromSplash starts the splash, advances 3000 ms and follows to whatever it started.
 * The same helper therefore reaches login or app selection depending on whether remember-me was
 * saved. The inherited helpers submitLogin, loginToDashboard and answerDialog are used, and alerts
 * are read through Host.alertMessage.
 */
package jobs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.solvano.fennevex.AppSelectionActivity;
import com.solvano.fennevex.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import fennevex.Dashboard;
import fennevex.LoginActivity;
import fennevex.SplashActivity;
import host.Host;
import sharedResources.SharedFunctions;
import sharedResources.SharedVariables;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1 to 4: launch, policy overlay, login, app selection. */
public class LaunchAndLoginTest extends AppTestBase {

    private Activity launchFromSplash() {
        // After 3000 ms the splash must be finishing; Host.follow then returns the activity it
        // started.
        SplashActivity splash = Host.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        Host.pass(3000);
        assertTrue(splash.isFinishing());
        return Host.follow(splash);
    }

    @Test
    public void loginStoresTheUserAndOpensDashboardInTheChosenMode() throws Exception {
        // Usage records are posted asynchronously, so the count taken before login lets the test
        // wait for a new one and read the last entry.
        int usage = server.usage.size();
        Dashboard dashboard = loginToDashboard(true);

        String screen = Host.texts(dashboard.getWindow().getDecorView());
        // The decor view text must show the mode name, a greeting and the first name on
        // consecutive lines.
        assertTrue(screen, screen.contains("Raksha\nWelcome\nAsha"));
        assertEquals("Rao", SharedFunctions.retrieveStringFromPreferences(app, SharedVariables.USER_SURNAME));
        assertEquals("asha.rao@company.example", SharedFunctions.retrieveStringFromPreferences(app, SharedVariables.EMAIL_HEADER));
        // The stored password must not contain the plain text, yet getPassword returns it, so it
        // is stored in a form the app can reverse.
        String stored = SharedFunctions.retrieveStringFromPreferences(app, SharedVariables.PASSSWORD_HEADER);
        assertFalse(stored.contains("safe123"));
        assertEquals("safe123", new SharedFunctions().getPassword(app));

        Host.waitUntil(() -> server.usage.size() > usage);
        JSONObject record = server.usage.get(server.usage.size() - 1);
        assertEquals("asha", record.getString("USER_ID"));
        assertEquals("Asha Rao", record.getString("USER_NAME"));
        // The usage record carries the latitude as a string.
        assertEquals("19.0177", record.getString("LAT"));
    }

    @Test
    public void leavingTheSplashEarlyOpensNothing() {
        // The splash is destroyed 1000 ms in, before its 3000 ms delay ends, and afterwards
        // nothing may have been started.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        Host.pass(1000);
        splash.pause().stop().destroy();
        Host.pass(3000);
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    @Test
    public void wifiOnlyTabletLogsIn() {
        // With no mobile network info, as on a Wi-Fi-only device, login still reaches the
        // app-selection dialog.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        submitLogin("asha", "safe123", false);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.btn_suraksha) != null);
    }

    @Test
    public void launchLeadsToLoginAndAfterRememberMeToAppSelection() {
        // Without a remembered login the splash leads to the login screen; after a remember-me
        // login the next launch leads to app selection.
        assertTrue(launchFromSplash() instanceof LoginActivity);

        submitLogin("asha", "safe123", true);
        Activity selection = launchFromSplash();
        assertTrue(selection instanceof AppSelectionActivity);
        ((Button) ShadowDialog.getLatestDialog().findViewById(R.id.btn_suraksha)).performClick();
        // The suraksha button clears the raksha flag before the dashboard opens.
        assertFalse(SharedVariables.IsRakshaApp);
        assertTrue(Host.follow(selection) instanceof Dashboard);
    }

    @Test
    public void appSelectionRakshaOpensDashboardInRakshaMode() {
        AppSelectionActivity selection = Host.launch(AppSelectionActivity.class, new Intent());
        ((Button) ShadowDialog.getLatestDialog().findViewById(R.id.btn_raksha)).performClick();
        // The raksha button sets the flag and starts the dashboard.
        assertTrue(SharedVariables.IsRakshaApp);
        assertEquals(Dashboard.class.getName(), shadowOf(selection).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void acceptedPolicyStaysHiddenOnLaterLaunches() {
        LoginActivity login = Host.launch(LoginActivity.class, new Intent());
        assertEquals(View.VISIBLE, login.findViewById(R.id.linearlayout).getVisibility());
        login.findViewById(R.id.btnAccept).performClick();
        // Accepting hides the overlay, and a new login instance starts with it hidden, so the
        // acceptance outlives the activity.
        assertEquals(View.GONE, login.findViewById(R.id.linearlayout).getVisibility());

        LoginActivity again = Host.launch(LoginActivity.class, new Intent());
        assertEquals(View.GONE, again.findViewById(R.id.linearlayout).getVisibility());
    }

    @Test
    public void formErrorsAreReportedBeforeAnyRequest() {
        LoginActivity login = Host.launch(LoginActivity.class, new Intent());
        // Username is checked before password, and each missing field stops the login before any
        // request.
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals(SharedVariables.ENTER_USERNAME, Host.alertMessage());

        ((EditText) login.findViewById(R.id.etUsername)).setText("asha");
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals(SharedVariables.ENTER_PASSWORD, Host.alertMessage());

        ((EditText) login.findViewById(R.id.etPassword)).setText("safe123");
        ((CheckBox) login.findViewById(R.id.cbRememberMe)).setChecked(true);
        // Reset clears both fields and unchecks remember-me.
        login.findViewById(R.id.btnReset).performClick();
        assertEquals("", ((EditText) login.findViewById(R.id.etUsername)).getText().toString());
        assertEquals("", ((EditText) login.findViewById(R.id.etPassword)).getText().toString());
        assertFalse(((CheckBox) login.findViewById(R.id.cbRememberMe)).isChecked());

        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // With GPS off, login asks for it, and the positive answer opens the location settings
        // screen.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        ((EditText) login.findViewById(R.id.etUsername)).setText("asha");
        ((EditText) login.findViewById(R.id.etPassword)).setText("safe123");
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals("GPS is disabled. Please enable!!", Host.alertMessage());
        answerDialog(Dialog.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(login).getNextStartedActivity().getAction());
    }

    @Test
    public void wrongPasswordIsRejected() {
        // A wrong password is rejected without starting anything, and remember-me is not saved
        // even though it was ticked.
        LoginActivity login = submitLogin("asha", "wrong", true);
        assertEquals(SharedVariables.WRONG_CREDENTIALS, Host.alertMessage());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(SharedFunctions.retrieveBooleanFromPreferences(app, SharedVariables.REMEMBER_ME));
    }

    @Test
    public void versionCheckLetsACurrentAppLogInAndSendsAnOlderOneToTheStore() throws Exception {
        // The first-run flag is set before the version cases.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(SharedVariables.FIRST_TIME_RUN_HEADER, true).commit();
        try {
            // With version 1.0 on the server, login reaches app selection.
            server.setAppVersion("1.0");
            submitLogin("asha", "safe123", false);
            assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.btn_suraksha) != null);

            // With 2.5 the update prompt appears, and accepting it starts a store details link
            // carrying the app's package id.
            server.setAppVersion("2.5");
            // Resetting dialogs keeps the earlier selection dialog from satisfying the later
            // checks.
            ShadowDialog.reset();
            LoginActivity login = submitLogin("asha", "safe123", false);
            assertTrue(Host.alertMessage().startsWith("New version of this app is available."));
            answerDialog(Dialog.BUTTON_POSITIVE);
            assertNotEquals(-1, shadowOf(login).getNextStartedActivity().getDataString().indexOf("details?id=com.solvano.fennevex"));

            // With 1.0.1 no prompt stays open, and the window must not be left untouchable.
            server.setAppVersion("1.0.1");
            login = Host.launch(LoginActivity.class, new Intent());
            ((EditText) login.findViewById(R.id.etUsername)).setText("asha");
            ((EditText) login.findViewById(R.id.etPassword)).setText("safe123");
            login.findViewById(R.id.btnLogin).performClick();
            Host.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
            assertEquals(0, login.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        } finally {
            // The server is shared across tests, so its version is put back to 1.0 even when an
            // assertion fails.
            server.setAppVersion("1.0");
        }
    }
}
