/*
 * Stand-in for the Crashlytics crash-reporting kit, which is not served: a kit that Fabric.with
 * takes and that reports nothing.
 */
package com.crashlytics.android;

public class Crashlytics {
}
