/*
 * Stand-in for HockeyApp's CrashManager, which no registry reachable here serves. It sends no
 * crash report anywhere.
 */
package net.hockeyapp.android;

import android.content.Context;

public class CrashManager {

    public static void register(Context context) {
    }
}
