/* Stand-in for the AdMob SDK (not the real library): just what the ad SDK calls, under the names it calls them. */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * How the stand-in network answers: on the main looper, and a request without a unit id fails
 * with ERROR_CODE_INVALID_REQUEST.
 */
final class AdNetwork {
    static final int ERROR_CODE_INVALID_REQUEST = 1;
    private static final Handler main = new Handler(Looper.getMainLooper());

    static void post(Runnable runnable) {
        main.post(runnable);
    }

    static boolean valid(String adUnitId) {
        return adUnitId != null && !adUnitId.isEmpty();
    }
}
