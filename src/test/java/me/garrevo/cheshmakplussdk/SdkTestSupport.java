/*
 * Prepares every SDK test: a served config, ads switched on and a live activity, plus config
 * builders and counting callbacks. JUnit runs the superclass's setUpApp before setUpAds. setUpAds
 * serves the banner and interstitial pages, serves config() and waits until the SDK holds it. It
 * then switches ads on and sets up a plain Activity. Tests narrow the networks later with
 * networks() and wait with awaitAd.
 */
package me.garrevo.cheshmakplussdk;

import android.app.Activity;
import android.util.AttributeSet;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import ir.daldenix.mafiagames.TestSupport;
import me.garrevo.adserver.AdServer;
import me.garrevo.cheshmakplussdk.advertise.BannerCallback;
import me.garrevo.cheshmakplussdk.advertise.InterstitialCallback;
import me.garrevo.cheshmakplussdk.advertise.MrecCallback;
import me.garrevo.cheshmakplussdk.advertise.NativeBannerCallback;
import me.garrevo.cheshmakplussdk.advertise.RewardedCallback;
import me.garrevo.cheshmakplussdk.core.PlusSettings;

/**
 * An activity on screen, the ad server serving a config with every network's ids, and callbacks
 * that count what they hear.
 */
public abstract class SdkTestSupport extends TestSupport {
    /**
     * Kept so tests can pause, stop and resume the activity.
     */
    protected ActivityController<Activity> screen;
    protected Activity activity;

    @Before
    public void setUpAds() throws Exception {
        AdServer.serve("ads/banner", "{\"webviewContent\":\"<html><body>banner</body></html>\"}");
        AdServer.serve("ads/interstitial", "{\"webviewContent\":\"<html><body>interstitial</body></html>\"}");
        serveConfig(config().toString());
        // Stored state may still hold ads off from an earlier test, so each test starts with them
        // on.
        PlusSettings.peekInstance().setAdvertiseState(true);
        screen = Robolectric.buildActivity(Activity.class).setup();
        activity = screen.get();
    }

    /** Every network's ids, long timeouts and no show interval. */
    public static JSONObject config() throws Exception {
        // Returns a new object on every call, so callers can add keys freely. The 600000 ms
        // timeouts never trip in awaitAd, which at most covers about 3000 rounds of 20 ms, or
        // 60000 ms of looper time in its 15 seconds.
        return new JSONObject()
                .put("admobAppId", "admob-app")
                .put("chartboostAppId", "cb-app").put("chartboostAppSignature", "cb-signature")
                .put("applovinSdkKey", "al-key").put("applovinBannerZone", "al-banner")
                .put("applovinInterstitialZone", "al-interstitial").put("applovinRewardedZone", "al-rewarded")
                .put("unityGameId", "un-game").put("unityInterstitialPlacement", "un-interstitial")
                .put("unityRewardedPlacement", "un-reward").put("unityBannerPlacement", "un-banner")
                .put("vungleAppId", "vn-app").put("vungleInterstitialPlacement", "vn-interstitial")
                .put("vungleRewardedPlacement", "vn-rewarded").put("vungleBannerPlacement", "vn-banner")
                .put("configurationLastUpdateTimeStamp", "is-app")
                .put("bannerTimeout", 600000).put("mrecTimeout", 600000).put("nativeBannerTimeout", 600000);
    }

    /** The config with these networks, in order, for banners, MRECs and native banners. */
    public static String networks(String... names) throws Exception {
        // networks("chsh", "admob") gives [{"name":"chsh"},{"name":"admob"}]. The same array goes
        // under all three keys.
        JSONArray list = new JSONArray();
        for (String name : names) list.put(new JSONObject().put("name", name));
        return config().put("bannerNetworks", list).put("mrecNetworks", list).put("nativeBannerNetworks", list).toString();
    }

    /** The attributes of a layout's GarrevoBannerAd with app:banner_size. */
    public static AttributeSet bannerSize(String size) {
        // The size is the attribute's string value, "0" or "1" in these tests.
        return Robolectric.buildAttributeSet().addAttribute(R.attr.banner_size, size).build();
    }

    /** Waits with the main looper's clock moving, for the networks' delayed steps. */
    public static void awaitAd(BooleanSupplier condition) {
        // 20 ms per round moves the looper clock on, so a network's delayed callbacks fire while
        // the condition is polled.
        await(condition, Duration.ofMillis(20));
    }

    /**
     * One object serves every non-rewarded callback type. Counters only go up and tests compare
     * exact values, so a repeated callback shows as a wrong count.
     */
    public static class Events implements InterstitialCallback, BannerCallback, MrecCallback, NativeBannerCallback {
        public int loaded, failed, opened, closed;

        @Override
        public void onAdLoaded() {
            loaded++;
        }

        @Override
        public void onAdFailedToLoad() {
            failed++;
        }

        @Override
        public void onAdOpened() {
            opened++;
        }

        @Override
        public void onAdClosed() {
            closed++;
        }
    }

    public static class Rewards implements RewardedCallback {
        public int loaded, opened, closed, rewarded;

        @Override
        public void onRewardedVideoAdLoaded() {
            loaded++;
        }

        @Override
        public void onRewardedVideoAdOpened() {
            opened++;
        }

        @Override
        public void onRewardedVideoAdClosed() {
            closed++;
        }

        @Override
        public void onRewarded() {
            rewarded++;
        }
    }
}
