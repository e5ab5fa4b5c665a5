/* Stand-in for an ad service (Facebook Audience Network): serves no ad; see stubs/ in README.md. */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AudienceNetworkAds {
    /** Only tests set this: loads then fill instead of reporting no fill. */
    public static boolean fillForTests = false;

    public static void initialize(Context context) {
    }

    /** Every answer comes later, on the main thread, as from the real service. */
    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
