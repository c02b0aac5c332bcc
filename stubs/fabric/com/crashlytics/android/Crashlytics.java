/*
 * Stands in for Crashlytics (the crash-reporting service's kit, not rebuilt): records nothing and
 * sends nothing.
 */
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
