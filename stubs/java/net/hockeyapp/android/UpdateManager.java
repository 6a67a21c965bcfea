/*
 * Stand-in for HockeyApp's UpdateManager, which no registry reachable here serves. No update
 * service is asked.
 */
package net.hockeyapp.android;

import android.app.Activity;

public class UpdateManager {

    public static void register(Activity activity) {
    }

    public static void unregister() {
    }
}
