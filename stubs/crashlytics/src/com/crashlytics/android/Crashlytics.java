// Stand-in for Crashlytics (com.crashlytics.android), which no package registry here serves.
// It reports nothing anywhere.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

    public Crashlytics() {
    }
}
