/*
 * Stand-in for Google Analytics' Tracker: a plain object naming its configuration; it sends nothing.
 */
package com.google.android.gms.analytics;

public class Tracker {
    private final String configuration;

    Tracker(String configuration) {
        this.configuration = configuration;
    }

    @Override
    public String toString() {
        return "Tracker(" + configuration + ")";
    }
}
