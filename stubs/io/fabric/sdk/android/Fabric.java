/*
 * Stand-in for the Fabric Crashlytics SDK, which is not served: only the member LoginActivity calls,
 * Fabric.with(context, Crashlytics()). It starts nothing and sends nothing.
 */
package io.fabric.sdk.android;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

public class Fabric {

    public static void with(Context context, Crashlytics... kits) {
    }
}
