/*
 * Tests the rules behind the ad jobs against the real SDK classes. Banner tests serve narrowed
 * configs and read the banner's providers, selectedProvider and children. Refusal tests call the
 * controllers directly and read the reasons an Errors listener collects, in call order. The cache
 * test builds bare WebResourceRequests with request() and reads responses with body(). The
 * interstitial test moves the stored app-open time against Clock.now().
 */
package me.garrevo.cheshmakplussdk;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.garrevo.adserver.AdServer;
import me.garrevo.cheshmakplussdk.advertise.AdEventListener;
import me.garrevo.cheshmakplussdk.advertise.AdMobController;
import me.garrevo.cheshmakplussdk.advertise.CachingWebViewClient;
import me.garrevo.cheshmakplussdk.advertise.GarrevoBannerAd;
import me.garrevo.cheshmakplussdk.advertise.GarrevoInterstitialAd;
import me.garrevo.cheshmakplussdk.advertise.GarrevoNativeBannerAd;
import me.garrevo.cheshmakplussdk.advertise.InterstitialAdController;
import me.garrevo.cheshmakplussdk.core.Clock;
import me.garrevo.cheshmakplussdk.core.GarrevoPlus;
import me.garrevo.cheshmakplussdk.core.PlusSettings;
import me.garrevo.cheshmakplussdk.eventlib.core.config.ConfigManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules the ad jobs rest on: the order in which banner networks are tried, the timeout, the
 * refusals, and the interval between the app's open and an interstitial.
 */
public class SdkRulesTest extends SdkTestSupport {

    /** Records the errors a network reports. */
    static class Errors implements AdEventListener {
        /**
         * Reasons are kept in arrival order, so tests check each one by the index of the call that
         * caused it.
         */
        final List<String> reasons = new ArrayList<>();

        @Override
        public void onAdLoaded(String type) {
        }

        @Override
        public void onAdInfo(String type, JSONObject data) {
        }

        @Override
        public void onAdError(String type, String reason) {
            reasons.add(reason);
        }

        @Override
        public void onAdEvent(String eventName, JSONObject data) {
        }
    }

    @Test
    public void bannerNetworksAreTriedInOrderOnceEachWithLosersOfTheDrawLast() throws Exception {
        // admob carries "p" 0 and "unknown" appears twice. The expected providers are [unknown,
        // admob]: the duplicate is tried once, and admob, which loses the draw with p 0, goes
        // last. The unknown network yields no ad, so admob loads.
        JSONArray list = new JSONArray()
                .put(new JSONObject().put("name", "admob").put("p", 0))
                .put(new JSONObject().put("name", "unknown"))
                .put(new JSONObject().put("name", "unknown"));
        serveConfig(config().put("bannerNetworks", list).toString());
        GarrevoBannerAd banner = new GarrevoBannerAd(activity);
        Events events = new Events();
        banner.setCallback(events);
        awaitAd(() -> events.loaded == 1);
        assertEquals(Arrays.asList("unknown", "admob"), banner.providers);
        assertEquals("admob", banner.selectedProvider);
        assertTrue(banner.getChildAt(0) instanceof AdView);
    }

    @Test
    public void aBannerFallsBackToTheNextNetworkWhenOneFails() throws Exception {
        // With no banner body served, chsh fails. The banner moves on to admob and the callback
        // hears no failure. The chsh failure still reaches the server as an event with sc false.
        AdServer.serve("ads/banner", null);
        serveConfig(networks("chsh", "admob"));
        GarrevoBannerAd banner = new GarrevoBannerAd(activity, bannerSize("0"));
        Events events = new Events();
        banner.setCallback(events);
        awaitAd(() -> events.loaded == 1);
        assertEquals("admob", banner.selectedProvider);
        assertEquals(0, events.failed);
        await(() -> AdServer.events.stream().anyMatch(e -> e.contains("\"network\":\"chsh\"") && e.contains("\"sc\":false")));
    }

    @Test
    public void aBannerFailsOnceWhenNoNetworkAnswersInTime() throws Exception {
        // Only "is" is listed, with a 1000 ms timeout. After 1000 ms of looper time the banner has
        // failed once and its provider reads "fld". Another 5000 ms must bring no late view and no
        // load.
        serveConfig(new JSONObject(networks("is")).put("bannerTimeout", 1000).toString());
        GarrevoBannerAd banner = new GarrevoBannerAd(activity, bannerSize("0"));
        Events events = new Events();
        banner.setCallback(events);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(1, events.failed);
        assertTrue(banner.isFailed());
        assertEquals("fld", banner.selectedProvider);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals(0, banner.getChildCount());
        assertEquals(0, events.loaded);
    }

    @Test
    public void adsAreRefusedInTheBackgroundWhenOffAndForAnInvalidSize() {
        AdMobController admob = new AdMobController();
        Errors errors = new Errors();
        // Built on the application context, not the activity, because these checks refuse before
        // any view work.
        GarrevoBannerAd banner = new GarrevoBannerAd(app);

        // Pausing and stopping the activity puts the app in the background. Each cause is undone
        // before the next one is tried, so every refusal has one cause.
        screen.pause().stop();
        admob.loadBanner(banner, errors, activity);
        assertEquals(Arrays.asList("app in background"), errors.reasons);
        screen.start().resume();

        PlusSettings.peekInstance().setAdvertiseState(false);
        admob.loadBanner(banner, errors, activity);
        assertEquals("Advertise not enable", errors.reasons.get(1));
        PlusSettings.peekInstance().setAdvertiseState(true);

        // Size "1" is refused by both controllers, each with its own wording; reasons 2 and 3
        // match the two calls.
        admob.readBannerSize(bannerSize("1"), activity);
        admob.loadBanner(banner, errors, activity);
        assertEquals("Banner size not available", errors.reasons.get(2));
        InterstitialAdController garrevo = new InterstitialAdController();
        garrevo.readBannerSize(bannerSize("1"), activity);
        garrevo.loadBanner(null, banner, errors, activity);
        assertEquals("banner size not valid", errors.reasons.get(3));
    }

    @Test
    public void aKeptControlModeConfigLetsTheBroadcastTurnAdsOffAtTheNextStart() throws Exception {
        // Serves and waits for a controlMode config, then serves one without it and clears the
        // manager's in-memory config by reflection. The SDK can then find controlMode only in what
        // it kept from the first fetch. Calling with() twice must still leave exactly one receiver
        // for the action.
        serveConfig(config().put("controlMode", true).toString());
        AdServer.serve("sdk/config", config().toString());
        Field inMemory = ConfigManager.class.getDeclaredField("config");
        inMemory.setAccessible(true);
        inMemory.set(ConfigManager.getInstance(), null);
        GarrevoPlus.sdkInstance = null;
        GarrevoPlus.with((Application) app);
        GarrevoPlus.with((Application) app);
        assertEquals(1, shadowOf((Application) app).getRegisteredReceivers().stream()
                .filter(receiver -> receiver.intentFilter.hasAction("com.andrx.manager.control.mode")).count());

        // idle() delivers the broadcast. The load after it must be refused as if ads were switched
        // off.
        app.sendBroadcast(new Intent("com.andrx.manager.control.mode").putExtra("enabled", false));
        idle();
        Errors errors = new Errors();
        new AdMobController().loadBanner(new GarrevoBannerAd(app), errors, activity);
        assertEquals(Arrays.asList("Advertise not enable"), errors.reasons);
    }

    @Test
    public void aLaterVungleStartLoadsOnlyWhatWasAskedSince() throws Exception {
        serveConfig(networks("vn"));
        GarrevoBannerAd banner = new GarrevoBannerAd(activity, bannerSize("0"));
        Events events = new Events();
        banner.setCallback(events);
        awaitAd(() -> banner.getChildCount() == 1);
        Events interstitial = new Events();
        // A Vungle interstitial is requested through the banner's own network after the banner has
        // loaded. The banner must keep one child and one load, so the later start does not load
        // the banner again.
        banner.vungleNetwork.requestInterstitial(activity, interstitial, null);
        awaitAd(() -> interstitial.loaded == 1);
        idle();
        assertEquals(1, banner.getChildCount());
        assertEquals(1, events.loaded);
    }

    @Test
    public void aRefreshedNativeBannerIsNotFailedByTheEarlierLoadsTimeout() throws Exception {
        serveConfig(new JSONObject(networks("admob")).put("nativeBannerTimeout", 1000).toString());
        Events events = new Events();
        GarrevoNativeBannerAd ad = new GarrevoNativeBannerAd(activity, new FrameLayout(activity), R.layout.garrevo_native_banner, events);
        awaitAd(() -> events.loaded == 1);
        // Moves the clock on by the full 1000 ms timeout before the refresh. The second load must
        // succeed with no failure, even though the first load's deadline has passed.
        ShadowSystemClock.advanceBy(Duration.ofMillis(1000));
        ad.onRefresh();
        idle();
        assertEquals(2, events.loaded);
        assertEquals(0, events.failed);
    }

    static WebResourceRequest request(String url) {
        // Only the URL varies; the rest describes a plain GET without headers or a gesture.
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return false;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return false;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return new HashMap<>();
            }
        };
    }

    static String body(WebResourceResponse response) throws Exception {
        // Reads the whole response stream as UTF-8 text.
        return new String(response.getData().readAllBytes(), StandardCharsets.UTF_8);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theBannerPagesCacheServesEachUrlItsOwnResource() throws Exception {
        // Paths are appended straight to the returned base, so it ends with a slash.
        String server = AdServer.start();
        AdServer.serve("one/creative.js", "first");
        AdServer.serve("two/creative.js", "second");
        AdServer.serve("three/creative.png", "not an image");
        CachingWebViewClient client = new CachingWebViewClient(app);
        assertEquals("first", body(client.shouldInterceptRequest(null, request(server + "one/creative.js"))));
        assertEquals("second", body(client.shouldInterceptRequest(null, request(server + "two/creative.js"))));
        // Asking for one/creative.js after two/creative.js still gives "first", so the cache keys
        // on the full URL.
        assertEquals("first", body(client.shouldInterceptRequest(null, request(server + "one/creative.js"))));
        // The .png path carries a body that is not an image, and the client returns null for it
        // rather than a cached response.
        assertNull(client.shouldInterceptRequest(null, request(server + "three/creative.png")));
    }

    @Test
    public void anInterstitialWaitsForTheIntervalFromTheAppsOpen() throws Exception {
        // The interval is 60000 ms. An open time 30000 ms ago is inside it, so show() must do
        // nothing and keep the ad loaded. At 61000 ms ago the interval has passed and the ad
        // opens.
        serveConfig(config().put("interstitialInterval", 60000).put("retryMaxTry", 60000).toString());
        for (GarrevoPlus.AdNetwork network : Arrays.asList(GarrevoPlus.AdNetwork.Admob, GarrevoPlus.AdNetwork.IronSource, GarrevoPlus.AdNetwork.Garrevo)) {
            GarrevoPlus.setAdNetwork(network);
            Events events = new Events();
            GarrevoInterstitialAd ad = new GarrevoInterstitialAd(activity, events);
            awaitAd(() -> ad.isLoaded() && events.loaded > 0);
            PlusSettings.peekInstance().setAppOpenTime(Clock.now() - 30000);
            ad.show();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            assertEquals(network.getCode(), 0, events.opened);
            assertTrue(ad.isLoaded());

            PlusSettings.peekInstance().setAppOpenTime(Clock.now() - 61000);
            ad.show();
            awaitAd(() -> events.opened == 1);
        }
    }
}
