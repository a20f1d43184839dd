/*
 * Answers every config question through one singleton. The AdMob unit ids come from manifest
 * meta-data through metaData, which returns an error text rather than null. Every other value is
 * read from ConfigManager's current JSON on each call, so a config that arrives later takes effect
 * at the next read. Before one arrives, each getter gives its default.
 */
package me.garrevo.cheshmakplussdk.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import org.json.JSONObject;

import me.garrevo.cheshmakplussdk.advertise.GarrevoNativeBannerAd;
import me.garrevo.cheshmakplussdk.advertise.UrlConstants;
import me.garrevo.cheshmakplussdk.eventlib.core.config.ConfigManager;

/**
 * The SDK config. AdMob unit ids come from the app's manifest meta-data; everything else comes
 * from the config JSON that ConfigManager holds, with plain defaults until it has arrived.
 */
public class SdkConfig {
    private static final SdkConfig INSTANCE = new SdkConfig();

    public static SdkConfig getInstance() {
        return INSTANCE;
    }

    /**
     * Asks the ad server for the config when none has arrived yet.
     */
    public void prepare() {
        // Nothing is fetched while a config is already held, so this does not pick up a newer one;
        // SessionManager.start fetches every time.
        if (ConfigManager.getInstance().getConfig() == null) ConfigManager.getInstance().fetch();
    }

    private JSONObject config() {
        JSONObject config = ConfigManager.getInstance().getConfig();
        // A missing config becomes an empty object, so every opt call below returns its default.
        return config == null ? new JSONObject() : config;
    }

    private String string(String key) {
        // A missing key gives "", and a value that is not a string comes back as its text.
        return config().optString(key, "");
    }

    /**
     * A meta-data value of the app's manifest, or "error:&lt;key&gt; not found" when it is absent.
     */
    private String metaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            String value = info.metaData == null ? null : info.metaData.getString(key);
            // An empty value counts as absent, just like a missing one.
            if (value != null && !value.isEmpty()) return value;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        // Callers get this text instead of null, for example "error:garrevo_admob_banner_id not
        // found".
        return "error:" + key + " not found";
    }

    public String getBannerId(Context context) {
        return metaData(context, "garrevo_admob_banner_id");
    }

    public String getMrecId(Context context) {
        return metaData(context, "garrevo_admob_mrec_id");
    }

    public String getInterstitialId(Context context) {
        return metaData(context, "garrevo_admob_interstitial_id");
    }

    public String getRewardedId(Context context) {
        return metaData(context, "garrevo_admob_rewarded_id");
    }

    /**
     * A token picks its own unit, garrevo_admob_native_id_&lt;token&gt;.
     */
    public String getNativeBannerId(Context context, GarrevoNativeBannerAd.Token token) {
        // Example: a token whose getToken() is "home" reads garrevo_admob_native_id_home, and a
        // null token reads garrevo_admob_native_id.
        return metaData(context, "garrevo_admob_native_id" + (token == null ? "" : "_" + token.getToken()));
    }

    public boolean isPlusEnabled() {
        // Returns true while no config is held.
        return config().optBoolean("plusEnabled", true);
    }

    public boolean isControlModeEnabled() {
        // Stays false until a config turns it on.
        return config().optBoolean("controlMode", false);
    }

    public String getPlusLogServerAddress() {
        // Falls back to the ad server's base address when the config names no log server.
        return config().optString("logServer", UrlConstants.BASE_URL);
    }

    /**
     * The provider lists are JSON arrays of {"name", optional "p"}; "" when the config has none.
     */
    public String getBannerNetworks() {
        return string("bannerNetworks");
    }

    public String getMrecProviders() {
        return string("mrecNetworks");
    }

    public String getNativeBannerProviders() {
        return string("nativeBannerNetworks");
    }

    public long getLoadTimeout() {
        // All three timeouts default to 10000 ms, that is 10 s.
        return config().optLong("bannerTimeout", 10000);
    }

    public long getMrecTimeout() {
        return config().optLong("mrecTimeout", 10000);
    }

    public long getNativeBannerTimeout() {
        return config().optLong("nativeBannerTimeout", 10000);
    }

    /**
     * The least time, in ms, from the app's open to an interstitial show.
     */
    public long getInterstitialInterval() {
        // 0 by default, which sets no least time.
        return config().optLong("interstitialInterval", 0);
    }

    public long getGarrevoRetryMaxtry() {
        // 0 when the config has no retryMaxTry.
        return config().optLong("retryMaxTry", 0);
    }

    public String getGarrevoConfigurationLastUpdateTimeStamp() {
        // Kept as text; "" before any config arrives.
        return string("configurationLastUpdateTimeStamp");
    }

    public String getAdMobAppId() {
        return string("admobAppId");
    }

    public String getAppId() {
        // Reads the key chartboostAppId; getAppKey below reads applovinSdkKey, not PlusSettings'
        // app key.
        return string("chartboostAppId");
    }

    public String getAppSignature() {
        return string("chartboostAppSignature");
    }

    public String getAppKey() {
        return string("applovinSdkKey");
    }

    public String getBannerZoneId() {
        return string("applovinBannerZone");
    }

    public String getInterstitialZoneId() {
        return string("applovinInterstitialZone");
    }

    public String getRewardedZoneId() {
        return string("applovinRewardedZone");
    }

    public String getUnityGameId() {
        return string("unityGameId");
    }

    public String getUnityInterstitialPlacement() {
        return string("unityInterstitialPlacement");
    }

    public String getUnityRewardedPlacement() {
        return string("unityRewardedPlacement");
    }

    public String getUnityBannerPlacement() {
        return string("unityBannerPlacement");
    }

    public String getVungleAppId() {
        return string("vungleAppId");
    }

    public String getVungleInterstitialPlacement() {
        return string("vungleInterstitialPlacement");
    }

    public String getVungleRewardedPlacement() {
        return string("vungleRewardedPlacement");
    }

    public String getVungleBannerPlacement() {
        return string("vungleBannerPlacement");
    }
}
