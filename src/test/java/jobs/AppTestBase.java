/*
 * Sets up the state each job test starts from and offers the steps they share. Before each test it
 * resets the app's static flags, grants the permissions, turns on the GPS provider with a last
 * known fix and puts the device on Wi-Fi; network switches the connection later in a test.
 * submitLogin drives the Login screen up to its first dialog that is not a progress dialog, and
 * loginToDashboard goes on from that dialog through the mode choice to a Dashboard whose sync has
 * finished.
 */
package jobs;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.location.LocationManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.solvano.fennevex.R;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import fennevex.Dashboard;
import fennevex.LoginActivity;
import host.Host;
import sharedResources.SharedVariables;
import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/** A device with GPS on at a plant and a network, and the stand-in server the app points at. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Held in a static field, so the test instances share one server.
     */
    protected static final StubServer server = Host.server();
    protected final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void device() {
        // SharedVariables holds static state, so the mode flag and the last parsed response are
        // reset here before each test instead of being carried over from the one before.
        SharedVariables.IsRakshaApp = false;
        SharedVariables.JSON_PARSE_RESPONSE = "";
        // Granted here so the app's permission checks for location, camera and storage succeed.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(19.0177);
        fix.setLongitude(72.9090);
        fix.setTime(System.currentTimeMillis());
        // GPSTracker picks the GPS provider when it is enabled and reads this last known fix, so
        // code that asks it for a position gets these coordinates without waiting for an update.
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        network(ConnectivityManager.TYPE_WIFI, 0);
    }

    /** Puts the device on a network of the given type and mobile subtype, or offline for -1. */
    protected void network(int type, int subtype) {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A negative type gives no active network, which Connectivity.getNetworkClass reports as
        // the dash.
        NetworkInfo active = type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, subtype, true, NetworkInfo.State.CONNECTED);
        shadowOf(manager).setActiveNetworkInfo(active);
        // Each per-type entry is set as well: the requested type gets the active info and the
        // other is marked disconnected, so per-type lookups agree with the active network.
        // Example: network(TYPE_MOBILE, NETWORK_TYPE_LTE) reads as 4G with Wi-Fi disconnected.
        for (int each : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            shadowOf(manager).setNetworkInfo(each, each == type ? active
                    : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, each, 0, true, NetworkInfo.State.DISCONNECTED));
        }
    }

    /** Taps the given button of the latest alert dialog. */
    protected static void answerDialog(int which) {
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        Host.pass(0);
    }

    /** Fills the login form, taps Login and waits for the login to finish; returns the Login screen. */
    protected LoginActivity submitLogin(String user, String password, boolean rememberMe) {
        LoginActivity login = Host.launch(LoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.etUsername)).setText(user);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        ((CheckBox) login.findViewById(R.id.cbRememberMe)).setChecked(rememberMe);
        login.findViewById(R.id.btnLogin).performClick();
        // The login first shows a progress dialog; the wait ends only when a dialog of another
        // kind has replaced it.
        Host.waitUntil(() -> ShadowDialog.getLatestDialog() != null && !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog));
        return login;
    }

    /** Logs in as asha, picks the mode in the dialog and returns the Dashboard once its sync is done. */
    protected Dashboard loginToDashboard(boolean raksha) {
        LoginActivity login = submitLogin("asha", "safe123", false);
        // When the login succeeds, that latest dialog is the mode chooser that holds the two mode
        // buttons.
        Dialog modes = ShadowDialog.getLatestDialog();
        ((Button) modes.findViewById(raksha ? R.id.btn_raksha : R.id.btn_suraksha)).performClick();
        Dashboard dashboard = (Dashboard) Host.follow(login);
        // The Dashboard shows a progress dialog while it syncs; the wait ends once the latest
        // dialog is not one, or has been dismissed.
        Host.waitUntil(() -> !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog)
                || !ShadowDialog.getLatestDialog().isShowing());
        return dashboard;
    }
}
