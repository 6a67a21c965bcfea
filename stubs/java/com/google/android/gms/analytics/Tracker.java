/*
 * Stand-in for Google Analytics' Tracker: a plain object the app keeps per tracker name; it sends
 * nothing.
 */
package com.google.android.gms.analytics;

public class Tracker {
}
