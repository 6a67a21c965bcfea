/*
 * Creates Google Analytics trackers on demand and keeps one per TrackerName for the app's whole
 * lifetime, caching each in a map after its first request. At startup onCreate installs a
 * StrictMode VM policy built with no checks enabled, so no VM violations are detected or
 * penalised.
 */
package googleanalytics;

import android.app.Application;
import android.os.StrictMode;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.solvano.fennevex.R;

import java.util.HashMap;

public class ApplicationActivity extends Application {
    // The following line should be changed to include the correct property id.
    private static final String PROPERTY_ID = "UA-XXXXXXXX-X";

    //logging TAG
    private static final String TAG = "MyApp";

    public static int GENERAL_TRACKER = 0;

    public enum TrackerName {
        APP_TRACKER,
        GLOBAL_TRACKER,
        ECOMMERCE_TRACKER,
    }

    /**
     * Each tracker is created at most once and then reused, and getTracker's synchronization
     * guards every read and write.
     */
    HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

    @Override
    public void onCreate() {
        super.onCreate();

        // Disable StrictMode checking on VM policy
        StrictMode.VmPolicy vmPolicy = new StrictMode.VmPolicy.Builder().build();
        StrictMode.setVmPolicy(vmPolicy);
    }

    /**
     * A null trackerId is neither APP nor GLOBAL, so it gets an ecommerce tracker stored under the
     * null key.
     */
    synchronized public Tracker getTracker(TrackerName trackerId) {
        if (!mTrackers.containsKey(trackerId)) {

            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);

            Tracker t;

            if( trackerId==TrackerName.APP_TRACKER ) {
                t = analytics.newTracker(R.xml.app_tracker);
            }
            else if (trackerId ==TrackerName.GLOBAL_TRACKER ) {
                // Only this branch configures from the property id string; the other two load XML
                // resources.
                t = analytics.newTracker(PROPERTY_ID);
            }
            else {
                t = analytics.newTracker(R.xml.ecommerce_tracker);
            }

            mTrackers.put(trackerId, t);
        }
        return mTrackers.get(trackerId);
    }
}
