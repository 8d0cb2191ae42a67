// Stand-in for the Crashlytics kit: crash reporting is not rebuilt here; it does nothing.
package com.crashlytics.android;

public class Crashlytics {
}
