/*
 * Hosts the main screen, which has a navigation drawer that swaps fragments into one content
 * frame. It checks the stored login on start and then downloads reference data into the local
 * database. Control runs from onCreate through startSyncTask to callServiceAuth. That task's
 * onPostExecute reads SharedVariables.JSON_PARSE_RESPONSE and either starts callService, forces an
 * exit or returns the user to LoginActivity. State is shared through static SharedVariables
 * fields: each web request is preceded by setting WEBSERVICE_NAME, and the user id, name and
 * password are copied there. The push-notification receiver is registered in onResume and
 * unregistered in onPause.
 */
package fennevex;

import adapters.NavDrawerListAdapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.solvano.fennevex.R;

import db.DatabaseHelper;

import firbaseNotification.NotificationUtils;

import fragments.AppInfoFragment;
import fragments.DashboardFragment;
import fragments.MyIssuesFragment;
import fragments.PostIssuesFragment;
import fragments.ReportsFragment;
import fragments.SupportFragment;

import googleanalytics.ApplicationActivity;

import java.io.IOException;
import java.util.ArrayList;

import sharedResources.SharedFunctions;
import sharedResources.SharedVariables;

/**
 * Implements OnDateSetListener so that a date picked in a DatePickerDialog comes back to onDateSet
 * and is forwarded to DashboardFragment's static date.
 */
public class Dashboard extends Activity implements DatePickerDialog.OnDateSetListener {
    // nav drawer title
    private CharSequence mTitle;
    // used to store app title
    CharSequence title = "";
    /**
     * Rows come from drawerItems through adap; SlideMenuClickListener maps the row positions to
     * screens.
     */
    private ListView drawerList;
    /**
     * Holds exactly three items, built in onCreate from the first three drawer titles.
     */
    ArrayList<NavDrawerItem> drawerItems;
    /**
     * Must hold at least three strings, because onCreate reads indexes 0 to 2.
     */
    private String[] drawerTitles;
    private TypedArray drawerIcons;
    private DrawerLayout drawerLayout;
    /**
     * Opens and closes the drawer from the action bar and also receives configuration changes and
     * option-item taps.
     */
    private ActionBarDrawerToggle drawerToggle;
    CharSequence drawerTitle = "";
    /**
     * Holds the fragment last chosen by displayView; a position outside 0 to 5 leaves the previous
     * value in place.
     */
    Fragment fragment = null;
    NavDrawerListAdapter adap;
    /**
     * Distinguishes logout from a plain exit in confirmExit. The Logout drawer row sets it true
     * and the back button sets it false.
     */
    Boolean logout = false;

    // for firebase push notification
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    /**
     * Tag for the log line written by displayFirebaseRegId.
     */
    private static final String TAG = Dashboard.class.getSimpleName();

    // Image data
    ArrayList<MediaStore.Images.Media> arrImages = new ArrayList<MediaStore.Images.Media>();
    /**
     * Created once in onCreate. confirmExit uses it to drop tables and callService uses it to find
     * empty tables.
     */
    DatabaseHelper db;

    /**
     * Only delegates to the superclass; no menu resource is inflated here.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Every setup step is inside this try, so an exception stops the remaining steps and is
        // swallowed by the catch at the bottom.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.dashboard);

            // Copies the saved email from preferences into a static field so other classes can
            // read it.
            SharedVariables.EMAIL_ID_VALUE = SharedFunctions.retrieveStringFromPreferences(Dashboard.this, SharedVariables.EMAIL_HEADER);

            // Must run after setContentView because it looks up views. Its menu-button listener
            // uses drawerLayout, which is assigned further down, but that listener only runs on a
            // tap after onCreate has finished.
            intialiseActionBarViews();

            // Get tracker for Analytics
            ((ApplicationActivity) getApplication()).getTracker(ApplicationActivity.TrackerName.APP_TRACKER);
            db = new DatabaseHelper(Dashboard.this);

            // The drawer_layout_items string array supplies the three row titles.
            drawerTitles = getResources().getStringArray(R.array.drawer_layout_items);

            // nav drawer icons from resources
            drawerIcons = getResources().obtainTypedArray(R.array.drawer_layout_icons);

            drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

            // Adding navdrawer items
            drawerList = (ListView) findViewById(R.id.left_drawer);

            // adding nav drawer items to array
            drawerItems = new ArrayList<NavDrawerItem>();

            // Row positions here are 0 for Home, 1 for Information and 2 for Logout;
            // SlideMenuClickListener depends on this order.
            drawerItems.add(new NavDrawerItem(drawerTitles[0], R.drawable.home)); // Home
            drawerItems.add(new NavDrawerItem(drawerTitles[1], R.drawable.app_info)); // Information
            drawerItems.add(new NavDrawerItem(drawerTitles[2], R.drawable.logout)); // Logout

            mTitle = drawerTitles[0];

            // Recycle the typed array
            drawerIcons.recycle();

            // setting the nav drawer list adapter
            adap = new NavDrawerListAdapter(getApplicationContext(), drawerItems);
            // The adapter gets the application context rather than the activity.
            drawerList.setAdapter(adap);

            // Calling invalidateOptionsMenu on both open and close makes the framework rebuild the
            // action bar menu to match the drawer's state.
            drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.drawable.menu_ontouch, R.string.app_name, 0) {
                public void onDrawerClosed(View view) {

                    // calling onPrepareOptionsMenu() to show action bar icons
                    invalidateOptionsMenu();
                }

                public void onDrawerOpened(View drawerView) {

                    // calling onPrepareOptionsMenu() to hide action bar icons
                    invalidateOptionsMenu();
                }
            };

            drawerList.setOnItemClickListener(new SlideMenuClickListener());

            // Lets the toggle track drawer slides so its open and close callbacks fire.
            drawerLayout.setDrawerListener(drawerToggle);

            // Only on a fresh start; after recreation the FragmentManager restores its own
            // fragments, and adding the dashboard again would put a duplicate on the back stack.
            if (savedInstanceState == null) {
                // on first time display view for first nav item
                displayView(0); // 0 for dashboard
            }

            // Runs on every creation, including recreation after a configuration change, so
            // authentication and the data check repeat each time.
            startSyncTask();

            // Getting message from notification if exists
            try {
                // If the launching intent carries no extras, getExtras() returns null; the
                // exception that follows is caught here and does not reach the outer handler.
                getIntent().getExtras().getString("message");
            }
            catch (Exception e) {
                e.getMessage();
            }

            // Receives local broadcasts only while the activity is resumed, because registration
            // happens in onResume and removal in onPause.
            mRegistrationBroadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // checking for type intent filter
                    if (intent.getAction().equals("registrationComplete")) {
                        // registration complete
                        // now subscribe to `global` topic to receive app wide notifications
                        FirebaseMessaging.getInstance().subscribeToTopic("global");

                        displayFirebaseRegId();

                    }
                    else if (intent.getAction().equals("pushNotification")) {
                        // new push notification is received
                        String message = intent.getStringExtra("message");

                        // Shows the broadcast's "message" extra in a long toast.
                        Toast.makeText(getApplicationContext(), "TATA POWER Notification: " + message, Toast.LENGTH_LONG).show();
                    }
                }
            };
        }
        catch (Exception e) {
            e.getCause();
        }
    }

    // Fetches reg id from shared preferences and logs it
    private void displayFirebaseRegId() {
        // Reads "regId" from the private "ah_firebase" preferences; the result is null if nothing
        // was ever stored there.
        String regId = getApplicationContext().getSharedPreferences("ah_firebase", MODE_PRIVATE).getString("regId", null);

        Log.e(TAG, "Firebase reg id: " + regId);

        TextUtils.isEmpty(regId);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Get an Analytics tracker to report app starts & uncaught exceptions etc.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stop the analytics tracking
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    // Register for firebase push notification
    // register registration complete receiver
    @Override
    protected void onResume() {
        super.onResume();

        // The same receiver is registered under two filters. The single unregisterReceiver call in
        // onPause removes both, because LocalBroadcastManager drops every filter held by that
        // receiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver, new IntentFilter("registrationComplete"));

        // register new push message receiver
        // by doing this, the activity will be notified each time a new message arrives
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver, new IntentFilter("pushNotification"));

        // clear the notification area when the app is opened
        NotificationUtils.clearNotifications(getApplicationContext());
    }

    @Override
    protected void onPause() {
        // Unregisters before super.onPause so no broadcast is delivered while the activity is
        // pausing.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onPause();
    }

    private void startSyncTask() {
        // Without a connection only a toast is shown, and neither the login check nor the data
        // download runs until the activity is created again.
        if (SharedFunctions.isInternetOn(Dashboard.this)) {
            new callServiceAuth().execute();
        }
        else {
            SharedFunctions.showToast(Dashboard.this, SharedVariables.CHECK_INTERNET_CONNECTION, SharedVariables.ALERT);
        }
    }

    private void intialiseActionBarViews() {
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.layActionBar);
        // The menu button is a LinearLayout inside the custom action bar layout; tapping it opens
        // the drawer from the left edge.
        LinearLayout llActionBar = (LinearLayout) layout.findViewById(R.id.ivMenu);
        llActionBar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(Gravity.LEFT);
            }
        });

        // Check for App type (whether it is raksha or suraksha)
        TextView tvAppName = (TextView) layout.findViewById(R.id.app_title);
        // The title text depends only on the SharedVariables.IsRakshaApp flag.
        if (SharedVariables.IsRakshaApp)
            tvAppName.setText("Raksha");
        else
            tvAppName.setText("Suraksha");

        //Setting user details from preferences to member variables for global use
        SharedVariables.USER_ID_VALUE = SharedFunctions.retrieveStringFromPreferences(Dashboard.this, SharedVariables.USER_ID_HEADER);
        SharedVariables.USERNAME_VALUE = SharedFunctions.retrieveStringFromPreferences(Dashboard.this, SharedVariables.USERNAME_HEADER);
        try {
            // If getPassword throws, the exception is printed and PASSWORD_VALUE keeps whatever
            // value it held before.
            SharedVariables.PASSWORD_VALUE = new SharedFunctions().getPassword(Dashboard.this);
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        TextView tvUserName = (TextView) layout.findViewById(R.id.tvUserNameActionBar);
        // Shows "Welcome" on one line and the stored user name on the next.
        tvUserName.setText("Welcome" + "\n" + SharedVariables.USERNAME_VALUE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Gives the drawer toggle the first chance at the tap so the home icon opens or closes the
        // drawer.
        if (drawerToggle.onOptionsItemSelected(item))
            return true;
        return super.onOptionsItemSelected(item);
    }

    /**
     * Maps a position from 0 to 5 to a new fragment instance. The drawer reaches only positions 0
     * and 5, which are the dashboard and app info.
     */
    private void displayView(int position) {
        switch (position) {
            case 0:
                fragment = new DashboardFragment();
                break;
            case 1:
                fragment = new PostIssuesFragment();
                break;
            case 2:
                fragment = new MyIssuesFragment();
                break;
            case 3:
                fragment = new ReportsFragment();
                break;
            case 4:
                fragment = new SupportFragment();
                break;
            case 5:
                fragment = new AppInfoFragment();
                break;

            default:
                break;
        }

        FragmentManager fragmentManager = getFragmentManager();

        FragmentTransaction frag = fragmentManager.beginTransaction();
        frag.replace(R.id.content_frame, fragment);
        // Every call adds one back-stack entry; onBackPressed uses the entry count to tell when
        // only the first screen is left.
        frag.addToBackStack(null);

        frag.commit();

        // update selected item, then close the drawer
        drawerList.setItemChecked(position, true);

        drawerLayout.closeDrawer(drawerList);
    }

    /**
     * Asks for confirmation before closing. The dialog is not cancelable, so only its two buttons
     * dismiss it.
     */
    public void confirmExit() {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(Dashboard.this);
        builder1.setTitle("Alert").setMessage(SharedVariables.CONFIRM_EXIT).setCancelable(false);

        builder1.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();

                // On logout, clears remember-me, drops both the R_-prefixed and the plain tables
                // so data for either app type is removed, and clears shared preferences before
                // finishing.
                if (logout) {
                    SharedFunctions.saveBooleanIntoPreferences(Dashboard.this, SharedVariables.REMEMBER_ME, false);

                    db.dropIssueMaster();
                    db.dropR_IssueMaster();
                    db.dropReportMaster();
                    db.dropR_ReportMaster();
                    db.dropMediaMasterReports();
                    db.dropR_MediaMasterReports();
                    db.dropMediaMasterMyIssues();
                    db.dropR_MediaMasterMyIssues();
                    db.dropPlantMasterReports();
                    db.dropR_PlantMasterReports();
                    db.dropPendingTable();
                    db.dropR_PendingTable();
                    db.dropPlantLocationMaster();
                    db.dropR_PlantLocationMaster();

                    SharedFunctions.clearSharedPREF(Dashboard.this);
                }

                // Runs for both logout and plain exit, so "Yes" always ends the activity.
                finish();
            }
        });

        builder1.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // On logout the drawer is still open behind the dialog, so "No" closes it. A
                // back-press exit has no open drawer to close.
                if (logout) {
                    drawerLayout.closeDrawer(drawerList);
                }
                dialog.cancel();
            }
        });

        AlertDialog alert = builder1.create();
        alert.show();
    }

    /**
     * Offers only a "Yes" button and is not cancelable, so the user's only way out is to finish
     * the activity. callServiceAuth calls this when the stored user id or password is empty.
     */
    public void forceExit() {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(Dashboard.this);
        builder1.setTitle("Alert").setMessage(SharedVariables.FORCE_EXIT).setCancelable(false);

        builder1.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                finish();
            }
        });
        AlertDialog alert = builder1.create();
        alert.show();
    }

    /**
     * Public so code that holds a Dashboard reference can close it.
     */
    public void finishActivity() {
        finish();
    }

    /**
     * Slide menu item click listener
     * */
    class SlideMenuClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // display view for selected nav drawer item
            if (position == 0) {
                // Position 0 shows the dashboard fragment.
                displayView(position);
            }
            else if (position == 1) {
                // Drawer row 1 is mapped to displayView case 5, the app info fragment, rather than
                // to case 1.
                displayView(5);
            }
            else if (position == 2) {
                // Sets the flag before confirmExit so that confirming clears stored data and that
                // refusing closes the drawer.
                logout = true;

                // Log out and send to Login Activity
                confirmExit();
            }
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        // Stores the title and also writes it straight to the action bar.
        mTitle = title;
        getActionBar().setTitle(mTitle);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggles
        drawerToggle.onConfigurationChanged(newConfig);
    }

    //To ensure pop should not go backwards
    @Override
    public void onBackPressed() {
        // A count of 1 means only the first screen remains, and popping it would leave the frame
        // empty, so an exit prompt appears instead. For example, Home then Info gives 2 entries:
        // back pops to Home, and the next back press opens the dialog.
        if (getFragmentManager().getBackStackEntryCount() == 1) {
            logout = false;
            confirmExit();
        }
        else
            getFragmentManager().popBackStack();
    }

    public void onDateSet(DatePicker view, int year, int month, int day) {
        // DatePicker months are zero-based, hence month + 1. For day 5 and month 0, the parts come
        // from appendZeroIfLessThan10(5) and appendZeroIfLessThan10(1) and are joined as
        // day-month-year with hyphens.
        DashboardFragment.date = "" + SharedFunctions.appendZeroIfLessThan10(day) + "-" + SharedFunctions.appendZeroIfLessThan10(month + 1) + "-" + SharedFunctions.appendZeroIfLessThan10(year);
        DashboardFragment.setDate();
    }

    /**
     * Downloads reference data, but only for tables that are empty. It runs after callServiceAuth
     * when JSON_PARSE_RESPONSE is empty, then copies the database out in onPostExecute.
     */
    class callService extends AsyncTask<Void, Void, Void> {
        ProgressDialog ringProgressDialog;

        @Override
        protected void onPreExecute() {

            super.onPreExecute();

            // The dialog cannot be cancelled, so the screen stays blocked until onPostExecute
            // dismisses it.
            ringProgressDialog = ProgressDialog.show(Dashboard.this, "Please wait ...", "Fetching data ...", true);
            ringProgressDialog.setCancelable(false);
            ringProgressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg) {
            try {
                if (SharedFunctions.isInternetOn(Dashboard.this)) {
                    // Each app type keeps its own tables: the R_-prefixed tables when IsRakshaApp
                    // is set, and the plain tables otherwise.
                    if (SharedVariables.IsRakshaApp) {
                        // Same pattern for each table: count its rows, and if there are none, set
                        // WEBSERVICE_NAME and then issue that table's GET request. Tables that
                        // already have rows are never fetched again here.
                        int count = (db.getPlantFromR_PlantMster()).size();
                        if (count == 0) {
                            SharedVariables.WEBSERVICE_NAME = SharedVariables.FETCH_R_PLANTS;
                            SharedFunctions.callUrlForGetRequest(SharedVariables.fetchR_PlantUri, Dashboard.this);
                        }

                        count = (db.getStatusFromR_StatusMster()).size();
                        if (count == 0) {
                            SharedVariables.WEBSERVICE_NAME = SharedVariables.FETCH_STATUSES;
                            SharedFunctions.callUrlForGetRequest(SharedVariables.fetchR_Status, Dashboard.this);
                        }

                        count = (db.getCategoriesFromR_IncidentMster()).size();
                        if (count == 0) {
                                SharedVariables.WEBSERVICE_NAME = SharedVariables.FETCH_CATEGORIES;
                                SharedFunctions.callUrlForGetRequest(SharedVariables.fetchR_Category, Dashboard.this);
                        }

                        count = (db.getTitleFromR_TitleMster()).size();
                        if (count == 0) {
                            SharedVariables.WEBSERVICE_NAME = SharedVariables.FETCH_R_TITLES;
                            SharedFunctions.callUrlForGetRequest(SharedVariables.fetchR_TitleUri, Dashboard.this);
                        }

                        count = (db.getParentFromR_IssueMster()).size();
                        if (count == 0) {
                            SharedVariables.WEBSERVICE_NAME = SharedVariables.FETCH_LIST_DATA_FOR_MY_ISSUES;
                            // The user's issue-list URL puts USER_ID_VALUE between two fixed
                            // parts.
                            SharedFunctions.callUrlForGetRequest(SharedVariables.fetchR_IssueList_MyIssues1 + SharedVariables.USER_ID_VALUE + SharedVariables.fetchR_IssueList_MyIssues2, Dashboard.this);
                        }
                    }
                    else {

                        int count = (db.getPlantFromPlantMster()).size();
                        if (count == 0) {
                            SharedVariables.WEBSERVICE_NAME = SharedVariables.FETCH_PLANTS;
                            SharedFunctions.callUrlForGetRequest(SharedVariables.fetchPlantUri, Dashboard.this);
                        }

                        count = (db.getStatusFromStatusMster()).size();
                        if (count == 0) {
                            SharedVariables.WEBSERVICE_NAME = SharedVariables.FETCH_STATUSES;
                            SharedFunctions.callUrlForGetRequest(SharedVariables.fetchStatus, Dashboard.this);
                        }

                        count = (db.getCategoriesFromIncidentMster()).size();
                        if (count == 0) {
                            SharedVariables.WEBSERVICE_NAME = SharedVariables.FETCH_CATEGORIES;
                            SharedFunctions.callUrlForGetRequest(SharedVariables.fetchCategory, Dashboard.this);
                        }

                        count = (db.getImmediateCauseSetMster()).size();
                        if (count == 0) {
                            SharedVariables.WEBSERVICE_NAME = SharedVariables.FETCH_IMMECAUSE_SET;
                            SharedFunctions.callUrlForGetRequest(SharedVariables.fetchImiCauseSet, Dashboard.this);
                        }

                        count = (db.getParentFromIssueMster()).size();
                        if (count == 0) {
                            SharedVariables.WEBSERVICE_NAME = SharedVariables.FETCH_LIST_DATA_FOR_MY_ISSUES;
                            SharedFunctions.callUrlForGetRequest(SharedVariables.fetchIssueList_MyIssues1 + SharedVariables.USER_ID_VALUE + SharedVariables.fetchIssueList_MyIssues2, Dashboard.this);
                        }
                    }

                    // Severity and plant-wise location data are checked for both app types.
                    int count = (db.getSeverityFromMster()).size();
                    if (count == 0) {
                        SharedVariables.WEBSERVICE_NAME = SharedVariables.FETCH_SEVERITY;
                        SharedFunctions.callUrlForGetRequest(SharedVariables.fetchSeverity, Dashboard.this);
                    }

                    // Whether this fetch runs depends only on whether the literal key returns any
                    // rows.
                    if (db.getPlantWiseLocationDescr("1006").size() == 0) {
                        SharedVariables.WEBSERVICE_NAME = SharedVariables.FETCH_PLANTWISE_LOCATION_DECR;
                        SharedFunctions.callUrlForGetRequest(SharedVariables.FETCH_PLANTWISE_LOC_DESCR, Dashboard.this);
                    }
                }
                else {
                    SharedFunctions.showToast(Dashboard.this, SharedVariables.ERROR_NETWORK, SharedVariables.ALERT);
                }
            }
            catch (IOException e1) {
                // Every request shares one try, so an IOException from any of them skips all the
                // fetches after it.
                e1.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Uses a new local helper, not the db field, to copy the database.
            DatabaseHelper db = new DatabaseHelper(Dashboard.this);
            try {
                String packageName = "";
                try {
                    packageName = Dashboard.this.getPackageManager().getPackageInfo(Dashboard.this.getPackageName(), 0).packageName;
                    // The package name is also stored in a static field for other code; if the
                    // lookup fails, packageName keeps its initial value.
                    SharedVariables.PACKAGE_NAME = packageName;
                }
                catch (PackageManager.NameNotFoundException e1) {
                    e1.printStackTrace();
                }

                db.copyDataBaseOut(packageName);
            }
            catch (IOException ioe) {
                ioe.printStackTrace();
            }
            // Dismissed after the copy whether or not it threw.
            ringProgressDialog.cancel();
        }
    }

    /**
     * Checks the stored credentials against the server. isInitialzed stays true unless the stored
     * user id or password is empty.
     */
    class callServiceAuth extends AsyncTask<Void, Void, Void> {
        ProgressDialog ringProgressDialog;
        boolean isInitialzed = true;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ringProgressDialog = ProgressDialog.show(Dashboard.this, "Please wait !!!", "Authenticating ...", true);
            ringProgressDialog.setCancelable(false);
            ringProgressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg) {
            try {
                if (SharedFunctions.isInternetOn(Dashboard.this)) {
                    SharedVariables.WEBSERVICE_NAME = SharedVariables.FETCH_USER_DETAILS;

                    // Reloads the credentials in the background, so values changed since onCreate
                    // are used.
                    SharedVariables.USER_ID_VALUE = SharedFunctions.retrieveStringFromPreferences(Dashboard.this, SharedVariables.USER_ID_HEADER);
                    SharedVariables.PASSWORD_VALUE = new SharedFunctions().getPassword(Dashboard.this);

                    // Both values must be non-empty before the user-details request is made;
                    // otherwise remember-me is cleared and isInitialzed is set to false.
                    if ((!SharedVariables.USER_ID_VALUE.isEmpty()) && (!SharedVariables.PASSWORD_VALUE.isEmpty())) {
                        // The user id is read from preferences again and placed between the two
                        // URL parts.
                        SharedFunctions.callUrlForGetRequest(SharedVariables.fetchUerDetailsUri_Part1 + SharedFunctions.retrieveStringFromPreferences(Dashboard.this, SharedVariables.USER_ID_HEADER) + SharedVariables.fetchUerDetailsUri_Part2, Dashboard.this);
                    }
                    else {
                        SharedFunctions.saveBooleanIntoPreferences(Dashboard.this, SharedVariables.REMEMBER_ME, false);
                        isInitialzed = false;
                    }
                }
                else {
                    // Offline, no request is made and isInitialzed stays true, so onPostExecute
                    // acts on whatever JSON_PARSE_RESPONSE already holds.
                    SharedFunctions.showToast(Dashboard.this, SharedVariables.ERROR_NETWORK, SharedVariables.ALERT);
                }
            }
            catch (IOException e1) {
                e1.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // If user id or password is missing
            if (!isInitialzed) {
                forceExit();
            }
            else {
                if ((SharedVariables.JSON_PARSE_RESPONSE).equalsIgnoreCase("")) {
                    // Connectivity is checked again because it may have dropped while the request
                    // ran.
                    if (SharedFunctions.isInternetOn(Dashboard.this))
                        new callService().execute();
                    else
                        SharedFunctions.showToast(Dashboard.this, SharedVariables.CHECK_INTERNET_CONNECTION, SharedVariables.ALERT);
                }
                else if ((SharedVariables.JSON_PARSE_RESPONSE).equalsIgnoreCase(SharedVariables.ERROR_IN_FETCHING_RESPONSE)) {
                    AlertDialog.Builder builder1 = new AlertDialog.Builder(Dashboard.this);
                    builder1.setTitle(SharedVariables.ALERT).setMessage(SharedVariables.ERROR_IN_FETCHING_RESPONSE).setCancelable(false);

                    builder1.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Clears remember-me before going to the login screen.
                            SharedFunctions.saveBooleanIntoPreferences(Dashboard.this, SharedVariables.REMEMBER_ME, false);

                            Intent in = new Intent(Dashboard.this, LoginActivity.class);
                            // Together these flags start LoginActivity in a fresh task with no
                            // earlier activities left behind it.
                            in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(in);

                            dialog.cancel();
                            finish();
                        }
                    });
                    AlertDialog alert = builder1.create();
                    alert.show();
                }
            }
            // Reached in every branch, so the progress dialog closes after any dialog it leads to
            // has been shown.
            ringProgressDialog.cancel();
        }
    }

    // Used for setting the Image data
    public void setImagePreviewData(ArrayList<MediaStore.Images.Media> al) {
        // Keeps the passed list reference as is; getMediaArray returns the same reference.
        arrImages = al;
    }

    // Used for getting the Image data
    public ArrayList<MediaStore.Images.Media> getMediaArray() {
        return arrImages;
    }
}
