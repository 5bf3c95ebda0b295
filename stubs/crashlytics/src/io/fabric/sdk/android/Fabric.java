// Stand-in for Fabric (io.fabric.sdk.android), which no package registry here serves.
// Nothing may leave this machine, so starting kits reports nothing anywhere.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    public static void with(Context context, Kit... kits) {
        // crash reporting is off: no kit is started and nothing is sent
    }
}
