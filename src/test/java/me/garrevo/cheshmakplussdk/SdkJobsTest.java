/*
 * Drives the ad SDK from the app's side. It starts and configures the SDK, then loads and shows
 * interstitials, banners, MRECs, native banners and rewarded videos through each network, and runs
 * push jobs through the job queue. Every test starts from SdkTestSupport's setup: a served config
 * with every network's ids and a resumed activity. A test narrows the networks with
 * serveConfig(networks(...)) before building an ad, then waits with awaitAd. awaitAd moves the
 * looper clock 20 ms at a time, so the networks' delayed callbacks fire. The assertions read the
 * counts kept by Events and Rewards.
 */
package me.garrevo.cheshmakplussdk;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.garrevo.android.jobqueue.JobQueue;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import me.garrevo.adserver.AdServer;
import me.garrevo.android.sdk.core.Garrevo;
import me.garrevo.android.sdk.core.push.handler.PushHandler;
import me.garrevo.android.sdk.core.push.job.PushJob;
import me.garrevo.cheshmakplussdk.advertise.AdController;
import me.garrevo.cheshmakplussdk.advertise.AdMobController;
import me.garrevo.cheshmakplussdk.advertise.AdvertiseManager;
import me.garrevo.cheshmakplussdk.advertise.ChartboostManager;
import me.garrevo.cheshmakplussdk.advertise.GarrevoBannerAd;
import me.garrevo.cheshmakplussdk.advertise.GarrevoInterstitialAd;
import me.garrevo.cheshmakplussdk.advertise.GarrevoMrecAd;
import me.garrevo.cheshmakplussdk.advertise.GarrevoNativeBannerAd;
import me.garrevo.cheshmakplussdk.advertise.IronSourceAdManager;
import me.garrevo.cheshmakplussdk.advertise.VungleAdManager;
import me.garrevo.cheshmakplussdk.core.GarrevoPlus;
import me.garrevo.cheshmakplussdk.core.PlusSettings;
import me.garrevo.cheshmakplussdk.core.utils.PrivacyFlags;
import me.garrevo.cheshmakplussdk.eventlib.core.config.ConfigManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The ad SDK's jobs J11-J17, as an app's code uses it.
 */
public class SdkJobsTest extends SdkTestSupport {

    @Test
    public void j11_withStartsTheSdkAndTestModeStartsTheSessionOnce() throws Exception {
        // Clears the static instance and flag so with() starts the SDK within this test. The open
        // time is zeroed so the check below can see setTestMode set it.
        GarrevoPlus.sdkInstance = null;
        GarrevoPlus.initialized = false;
        PlusSettings.peekInstance().setAppOpenTime(0);
        AdServer.serve("sdk/config", config().put("nonPersonalizedAds", true).toString());

        GarrevoPlus plus = GarrevoPlus.with((Application) app);
        assertNotNull(plus);
        // A second with() must hand back the very same object.
        assertSame(plus, GarrevoPlus.with((Application) app));
        assertEquals(app.getPackageName(), GarrevoPlus.packageName);
        GarrevoPlus.setTestMode(true);
        // The first setTestMode(true) stamps an open time. The repeated call must leave that time
        // unchanged, which is the "once" in the test name.
        long opened = PlusSettings.peekInstance().getAppOpenTime();
        assertTrue(opened > 0);
        GarrevoPlus.setTestMode(true);
        assertEquals(opened, PlusSettings.peekInstance().getAppOpenTime());
        // Waits until the fetched config carrying nonPersonalizedAds is in place. The 2000 ms of
        // looper time then lets delayed work run before PrivacyFlags is read.
        await(() -> ConfigManager.getInstance().getConfig().optBoolean("nonPersonalizedAds"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertTrue(PrivacyFlags.nonPersonalizedAds);

        GarrevoPlus.setAdNetwork(GarrevoPlus.AdNetwork.Vungle);
        // Vungle's short name is "vn", the same name networks() lists use.
        assertEquals("vn", GarrevoPlus.getAdNetworkName());
        AtomicReference<String> id = new AtomicReference<>();
        // The tracker reports its id through the callback; idle() runs the posted work so the id
        // arrives before the check.
        Garrevo.initTracker("app-key", id::set);
        idle();
        assertNotNull(id.get());
    }

    @Test
    public void j12_anInterstitialLoadsAndShowsThroughEachNetwork() {
        // Loops over every network in the enum: load, show, wait for one open and one close, and
        // expect no failure. Only the Garrevo network shows an alert dialog, which the test
        // cancels to produce the close.
        for (GarrevoPlus.AdNetwork network : GarrevoPlus.AdNetwork.values()) {
            GarrevoPlus.setAdNetwork(network);
            Events events = new Events();
            GarrevoInterstitialAd ad = new GarrevoInterstitialAd(activity, events);
            awaitAd(() -> ad.isLoaded() && events.loaded > 0);
            ad.show();
            awaitAd(() -> events.opened == 1);
            if (network == GarrevoPlus.AdNetwork.Garrevo) ShadowAlertDialog.getLatestAlertDialog().cancel();
            awaitAd(() -> events.closed == 1);
            // The network's code is the assertion message, so a failure names the network.
            assertEquals(network.getCode(), 0, events.failed);
        }
    }

    @Test
    public void j13_aBannerFromALayoutLoadsThroughEachBannerNetwork() throws Exception {
        // Each pass serves a config listing one network only, so selectedProvider must equal that
        // name. bannerSize("0") supplies the layout attribute as XML inflation would. -1 and -2
        // are MATCH_PARENT and WRAP_CONTENT.
        for (String network : new String[]{"vn", "al", "is", "un", "admob", "chsh"}) {
            serveConfig(networks(network));
            GarrevoBannerAd banner = new GarrevoBannerAd(activity, bannerSize("0"));
            Events events = new Events();
            banner.setCallback(events);
            activity.addContentView(banner, new ViewGroup.LayoutParams(-1, -2));
            // A loaded banner holds the network's view as its single child.
            awaitAd(() -> events.loaded > 0 && banner.getChildCount() == 1);
            assertEquals(network, banner.selectedProvider);
            assertFalse(banner.isFailed());
        }
    }

    @Test
    public void j14_anMrecLoadsThroughAdMob() throws Exception {
        serveConfig(networks("admob"));
        GarrevoMrecAd mrec = new GarrevoMrecAd(activity);
        Events events = new Events();
        mrec.setCallback(events);
        awaitAd(() -> events.loaded == 1);
        // The MREC's first child must be the AdMob AdView.
        assertTrue(mrec.getChildAt(0) instanceof AdView);
    }

    @Test
    public void j15_aNativeBannerFillsTheCallersContainerAndReloadsOnRefresh() throws Exception {
        serveConfig(networks("admob"));
        FrameLayout container = new FrameLayout(activity);
        Events events = new Events();
        // The native banner inflates the given layout into the caller's container rather than into
        // itself.
        new GarrevoNativeBannerAd(activity, container, R.layout.garrevo_native_banner, events);
        awaitAd(() -> events.loaded == 1);
        UnifiedNativeAdView ad = (UnifiedNativeAdView) container.getChildAt(0);
        assertEquals("Ad admob-native-unit", ((TextView) ad.getHeadlineView()).getText().toString());
        assertEquals(R.id.garrevo_ad_image, ad.getImageView().getId());

        // Serving a config that differs only by the "refreshed" key makes the native banner load a
        // second time. The child count staying 1 shows the new ad replaced the old view instead of
        // being added beside it.
        serveConfig(new JSONObject(networks("admob")).put("refreshed", true).toString());
        awaitAd(() -> events.loaded == 2);
        assertEquals(1, container.getChildCount());
    }

    @Test
    public void j16_aRewardedVideoRewardsThroughEachManager() {
        // Each manager names its steps differently (load or request, isReady or has, show or
        // present). Every block follows the same pattern: load, wait until ready, show, and expect
        // exactly one reward.
        Rewards admob = new Rewards();
        AdMobController admobManager = new AdMobController();
        admobManager.loadRewarded(activity, admob, null);
        awaitAd(() -> admobManager.isRewardedReady(activity, admob));
        admobManager.showRewarded(activity, admob);
        awaitAd(() -> admob.rewarded == 1);

        Rewards unity = new Rewards();
        AdController unityManager = new AdController();
        unityManager.requestRewarded(activity, unity, null);
        awaitAd(() -> unityManager.isRewardedReady(activity, unity));
        unityManager.showRewarded(activity, unity);
        awaitAd(() -> unity.rewarded == 1);

        Rewards chartboost = new Rewards();
        ChartboostManager chartboostManager = new ChartboostManager();
        chartboostManager.loadRewardedVideo(activity, chartboost, null);
        awaitAd(() -> chartboostManager.hasRewardedVideo(activity, chartboost));
        chartboostManager.showRewardedVideo(activity, chartboost);
        awaitAd(() -> chartboost.rewarded == 1);

        Rewards ironSource = new Rewards();
        IronSourceAdManager ironSourceManager = new IronSourceAdManager();
        ironSourceManager.requestRewardedVideo(activity, ironSource, null);
        awaitAd(() -> ironSourceManager.isRewardedVideoReady(activity, ironSource));
        ironSourceManager.showRewardedVideo(activity, ironSource);
        awaitAd(() -> ironSource.rewarded == 1);

        Rewards appLovin = new Rewards();
        AdvertiseManager appLovinManager = new AdvertiseManager();
        appLovinManager.loadRewarded(activity, appLovin, null);
        // For AdvertiseManager, readiness is requestRewarded's boolean, checked only after the
        // load callback has fired.
        awaitAd(() -> appLovin.loaded > 0 && appLovinManager.requestRewarded(activity, appLovin));
        appLovinManager.presentRewarded(activity, appLovin);
        awaitAd(() -> appLovin.rewarded == 1);

        Rewards vungle = new Rewards();
        VungleAdManager vungleManager = new VungleAdManager();
        vungleManager.requestRewarded(activity, vungle, null);
        awaitAd(() -> vungleManager.isRewardedReady(activity, vungle));
        vungleManager.showRewarded(activity, vungle);
        awaitAd(() -> vungle.rewarded == 1);
        // Vungle must also report exactly one open.
        assertEquals(1, vungle.opened);
    }

    @Test
    public void j17_pushJobHandsOnItsPayloadAndRetriesWithBackOff() throws Exception {
        JobQueue.add(app, new PushJob("{\"title\":\"new game\"}"));
        idle();
        // The valid JSON payload reaches PushHandler and becomes its latest entry.
        assertEquals("new game", PushHandler.handled.get(PushHandler.handled.size() - 1).getString("title"));

        int handled = PushHandler.handled.size();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        JobQueue.add(app, new PushJob("not json"));
        idle();
        // A payload that is not JSON fails and is retried 20000 ms later. After those 20000 ms
        // pass, the next retry is 40000 ms away, so the delay doubles. The unchanged handled count
        // shows the bad payload never reached the handler.
        assertEquals(20000, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20000));
        assertEquals(40000, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis());
        assertEquals(handled, PushHandler.handled.size());
    }
}
