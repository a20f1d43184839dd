/*
 * Returns one device, app or SDK value for a given key, read fresh on each call from the Context,
 * its resources and system services, the Build fields, the default Locale and the SDK's version
 * holders. Nothing is cached or kept between calls.
 */
package me.garrevo.cheshmakplussdk.core.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.util.Locale;

import me.garrevo.cheshmakplussdk.core.GarrevoPlus;
import me.garrevo.cheshmakplussdk.core.SdkVersion;

/**
 * The device's values that ad requests carry, by key. An unknown key gives null.
 */
public class DeviceInfo {
    @SuppressWarnings("deprecation")
    public static Object get(Context context, String key) {
        // The display metrics are read for every key, so the context must have resources even for
        // keys that never use them. A null key makes the switch on a String throw
        // NullPointerException.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        switch (key) {
            case "ANDROID_ID":
                return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            case "DISPLAY_WIDTH_PIXELS":
                // The display sizes and the dpi come back as Integer and the density scale as
                // Float. Most of the other keys give a String.
                return metrics.widthPixels;
            case "DISPLAY_HEIGHT_PIXELS":
                return metrics.heightPixels;
            case "DPI":
                return metrics.densityDpi;
            case "DISPLAY_DENSITY":
                return metrics.density;
            case "MODEL":
                return Build.MODEL;
            case "BRAND":
                return Build.BRAND;
            case "ANDROID_VERSION":
                return Build.VERSION.RELEASE;
            case "ANDROID":
                // SDK_INT is the API level as an Integer, while ANDROID_VERSION above is the
                // release name as a String.
                return Build.VERSION.SDK_INT;
            case "LANGUAGE":
                return Locale.getDefault().getLanguage();
            case "SCREEN_ORIENTATION":
                // Any orientation other than landscape, an undefined one included, is reported as
                // portrait.
                return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? "landscape" : "portrait";
            case "NETWORK_CLASS":
                ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo network = connectivity == null ? null : connectivity.getActiveNetworkInfo();
                // With no connectivity service or no active network this gives the string "none",
                // never null. Otherwise it gives the network's type name, such as WIFI or MOBILE.
                return network == null ? "none" : network.getTypeName();
            case "NETWORK_OPERATOR_NAME":
                TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // Unlike NETWORK_CLASS, a missing telephony service gives null here rather than a
                // placeholder string.
                return telephony == null ? null : telephony.getNetworkOperatorName();
            case "PACKAGE_NAME":
                return context.getPackageName();
            case "CHES_SDK_VERSION":
                return SdkVersion.getVersionCode();
            case "CHES_PLUS_SDK_VERSION":
                return GarrevoPlus.getGarrevoPlusVersionNumber();
            default:
                return null;
        }
    }
}
