/*
 * Stand-in for Google Analytics (play-services-analytics), which no registry reachable here serves.
 * It keeps no connection to any service: it counts the screens that reported start and stop and
 * hands out plain trackers, which is all the app calls.
 */
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;

    /** The screens in the order they reported, as "start:Name" and "stop:Name". */
    public final List<String> reports = new ArrayList<String>();

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public void reportActivityStart(Activity activity) {
        reports.add("start:" + activity.getClass().getSimpleName());
    }

    public void reportActivityStop(Activity activity) {
        reports.add("stop:" + activity.getClass().getSimpleName());
    }

    public Tracker newTracker(int configResId) {
        return new Tracker();
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker();
    }
}
