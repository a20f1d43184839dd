/*
 * Holds two device helpers: a static API-level flag set by checkCompatibility, and the app's
 * version code.
 */
package me.garrevo.cheshmakplussdk.core.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class AppUtils {
    /**
     * Set by checkCompatibility: the SDK's ads need Android 4.4 (API 19) or newer.
     */
    public static boolean compatible;

    public static void checkCompatibility() {
        // compatible stays false until this has run, even on a device that qualifies.
        compatible = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    @SuppressWarnings("deprecation")
    public static int getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // A failed lookup of the app's own package gives 0.
            return 0;
        }
    }
}
