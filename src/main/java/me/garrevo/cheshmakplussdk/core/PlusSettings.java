/*
 * Keeps one process-wide instance over the preferences file "garrevo_plus", which getInstance
 * creates lazily from the application context. Each getter reads its key with a default, and each
 * setter writes with apply, so a write is visible at once and reaches the disk later. The app key
 * is read from the manifest once, at creation, and kept for the instance's life.
 */
package me.garrevo.cheshmakplussdk.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The SDK's per-app settings, kept in SharedPreferences.
 */
public class PlusSettings {
    /**
     * Only getInstance creates it; peekInstance lets code without a Context read it without
     * creating it.
     */
    private static PlusSettings instance;
    private final SharedPreferences prefs;
    private final String appKey;

    private PlusSettings(Context context) {
        prefs = context.getSharedPreferences("garrevo_plus", Context.MODE_PRIVATE);
        String key = null;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) key = info.metaData.getString("garrevo_app_key");
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        // A missing key, missing meta-data or failed package lookup all give an empty key, never
        // null.
        appKey = key == null ? "" : key;
    }

    public static synchronized PlusSettings getInstance(Context context) {
        if (instance == null) {
            // The application context is kept rather than the caller's, so an activity passed in
            // is not held for the life of the process.
            instance = new PlusSettings(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Null until getInstance has created the settings.
     */
    public static PlusSettings peekInstance() {
        return instance;
    }

    /**
     * The app's key, from the manifest meta-data garrevo_app_key.
     */
    public String getAppKey() {
        return appKey;
    }

    /**
     * Ads are enabled unless a control-mode broadcast turned them off.
     */
    public boolean isAdvertiseState() {
        // Defaults to true, so ads are on before anything has stored this flag.
        return prefs.getBoolean("advertise_state", true);
    }

    public void setAdvertiseState(boolean enabled) {
        prefs.edit().putBoolean("advertise_state", enabled).apply();
    }

    /**
     * Records that this app has requested ads, with the time of the latest request.
     */
    public void markAdsUsed() {
        prefs.edit().putLong("ads_used_time", Clock.now()).apply();
    }

    public int getLastInterstitialShowCount() {
        // 0 until a count has been stored.
        return prefs.getInt("interstitial_show_count", 0);
    }

    public void setLastInterstitialShowCount(int count) {
        prefs.edit().putInt("interstitial_show_count", count).apply();
    }

    /**
     * When the current session started; 0 before any session.
     */
    public long getAppOpenTime() {
        return prefs.getLong("app_open_time", 0);
    }

    public void setAppOpenTime(long time) {
        prefs.edit().putLong("app_open_time", time).apply();
    }

    /**
     * The last SDK config received, as the ad server sent it; null before any has arrived.
     */
    public String getLastConfig() {
        return prefs.getString("last_config", null);
    }

    public void setLastConfig(String config) {
        // A null config removes the stored value, so getLastConfig returns null again.
        prefs.edit().putString("last_config", config).apply();
    }
}
