/*
 * Drives Vungle ads for interstitial, rewarded and banner slots through one set of shared fields.
 * Request methods check the background, availability and advertise-setting gates, raise a per-kind
 * request flag and call startVungle. startVungle waits while the shared initializing flag is set
 * and otherwise runs initVungleSdk, which loads the flagged placements at once or after Vungle
 * init succeeds. A single cached load listener and a single cached play listener route SDK events
 * by comparing placement ids with SdkConfig, calling the stored interstitial, rewarded and banner
 * callbacks and the status listener. Show methods move to the UI thread and play only placements
 * Vungle reports as playable; showInterstitial first enforces the interstitial interval, and
 * closing an interstitial or rewarded ad requests the next one.
 */
package me.garrevo.cheshmakplussdk.advertise;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import com.vungle.warren.AdConfig;
import com.vungle.warren.Vungle;
import com.vungle.warren.VungleBanner;

import java.util.ArrayList;

import me.garrevo.cheshmakplussdk.R;
import me.garrevo.cheshmakplussdk.core.Clock;
import me.garrevo.cheshmakplussdk.core.ConsentGate;
import me.garrevo.cheshmakplussdk.core.PlusSettings;
import me.garrevo.cheshmakplussdk.core.SdkConfig;
import me.garrevo.cheshmakplussdk.core.log.Logger;
import me.garrevo.cheshmakplussdk.core.utils.Availability;
import me.garrevo.cheshmakplussdk.core.utils.PrivacyFlags;

public class VungleAdManager {
    /**
     * Static, so it is shared by all instances; true from the Vungle.init call until its success
     * or error callback.
     */
    public static boolean initializing;
    /**
     * Set by startVungle; the play listener uses it for settings and for follow-up requests.
     */
    public Activity activity;
    /**
     * Built once by createLoadListener and reused for every load.
     */
    public com.vungle.warren.LoadAdCallback loadListener;
    /**
     * Built once by createPlayListener and shared by full-screen plays and banners.
     */
    public com.vungle.warren.PlayAdCallback playListener;
    /**
     * Callbacks and the listener are replaced by each request; the SDK listeners read them when
     * events arrive.
     */
    public InterstitialCallback interstitialCallback;
    public RewardedCallback rewardedCallback;
    public AdEventListener statusListener;
    /**
     * Set by showBanner before its gates; both SDK listeners dereference it when a banner
     * placement event arrives.
     */
    public GarrevoBannerAd bannerAd;
    /**
     * Request flags are raised by the request methods and cleared by initVungleSdk once the loads
     * are asked for.
     */
    public boolean rewardedRequested = false;
    public boolean interstitialRequested = false;
    public boolean bannerRequested = false;
    /**
     * BANNER by default; readBannerSize may set it to null, which makes showBanner refuse.
     */
    public AdConfig.AdSize bannerSize = AdConfig.AdSize.BANNER;

    public VungleAdManager() {
        new ArrayList<>();
    }

    /**
     * Passes the current statusListener field, so follow-up requests keep the listener of the last
     * request.
     */
    public final void requestRewardedOnUi(final Activity activity, final RewardedCallback rewardedCallback) {
        final long lastShowTime = Clock.now();
        // Off the main thread the request is posted with runOnUiThread; on the main thread it runs
        // inline.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    requestRewarded(activity, rewardedCallback, statusListener);
                }
            });
        } else {
            requestRewarded(activity, rewardedCallback, statusListener);
        }
    }

    /**
     * No interval check applies to rewarded ads, unlike showInterstitial.
     */
    public void showRewarded(final Activity activity, final RewardedCallback rewardedCallback) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    playRewarded(activity, rewardedCallback);
                }
            });
        } else {
            playRewarded(activity, rewardedCallback);
        }
    }

    /**
     * When nothing can be played, the failure goes to statusListener only; the rewarded callback
     * gets no call.
     */
    public final void playRewarded(Activity activity, RewardedCallback rewardedCallback) {
        if (Vungle.isInitialized()) {
            if (Vungle.canPlayAd(SdkConfig.getInstance().getVungleRewardedPlacement())) {
                playVungleAd(SdkConfig.getInstance().getVungleRewardedPlacement());
            } else {
                //Rewarded Ad not ready yet.
                if (statusListener != null) {
                    statusListener.onAdError("vn", "Cannot play" + SdkConfig.getInstance().getVungleRewardedPlacement());
                }
            }
        } else {
            //Vungle not initialized.
            if (statusListener != null) {
                statusListener.onAdError("vn", "Vungle not Initialized");
            }
        }
    }

    /**
     * "0" maps to BANNER and "5" to BANNER_LEADERBOARD. Any other string, for example "3", gives
     * null, so showBanner later reports "Banner size not available".
     */
    public final AdConfig.AdSize parseBannerSize(String result) {
        if ("0".equals(result)) {
            return AdConfig.AdSize.BANNER;
        } else if ("5".equals(result)) {
            return AdConfig.AdSize.BANNER_LEADERBOARD;
        }
        return null;
    }

    /**
     * One listener serves every placement, and each load event is checked against all three ids
     * using the callbacks current at event time.
     */
    public final com.vungle.warren.LoadAdCallback createLoadListener() {
        if (loadListener != null) return loadListener;

        return loadListener = new com.vungle.warren.LoadAdCallback() {

            @Override
            public void onAdLoad(String placementReferenceId) {
                //Interstitial loaded
                if (placementReferenceId.equals(SdkConfig.getInstance().getVungleInterstitialPlacement())) {
                    if (interstitialCallback != null) {
                        interstitialCallback.onAdLoaded();
                    }
                    if (statusListener != null) {
                        statusListener.onAdInfo("vn", null);
                    }
                }

                //Rewarded loaded
                if (placementReferenceId.equals(SdkConfig.getInstance().getVungleRewardedPlacement())) {
                    if (rewardedCallback != null) {
                        rewardedCallback.onRewardedVideoAdLoaded();
                    }
                    if (statusListener != null) {
                        statusListener.onAdInfo("vn", null);
                    }
                }

                //Banner loaded
                if (placementReferenceId.equals(SdkConfig.getInstance().getVungleBannerPlacement())) {
                    // bannerAd is set here, because the banner flag is raised only by showBanner
                    // after it stores the banner view.
                    if (bannerAd.getBannerCallback() != null) {
                        bannerAd.getBannerCallback().onAdLoaded();
                    }
                    if (statusListener != null) {
                        statusListener.onAdInfo("vn", null);
                    }

                    // The banner is fetched with the shared play listener, so its play events
                    // reach the same handlers as full-screen ads.
                    VungleBanner vungleBanner = com.vungle.warren.Banners.getBanner(placementReferenceId, bannerSize, createPlayListener());
                    if (vungleBanner != null) {
                        bannerAd.addView(vungleBanner);
                    }
                }
            }

            @Override
            public void onError(String placementReferenceId, com.vungle.warren.error.VungleException exception) {
                // Load errors for any placement reach only the status listener; no callback gets a
                // failure call.
                if (statusListener != null) statusListener.onAdError("vn", exception.getMessage());
            }
        };
    }

    /**
     * Unlike the Unity controller, this never starts a load; it answers false until Vungle is
     * initialized.
     */
    public Boolean isInterstitialReady(Activity activity, InterstitialCallback interstitialCallback) {
        if (Vungle.isInitialized()) {
            return Vungle.canPlayAd(SdkConfig.getInstance().getVungleInterstitialPlacement());
        }
        return false;
    }


    /**
     * Prefers the existing settings instance and creates one from the context only when none
     * exists.
     */
    public final PlusSettings getAdPrefs(Context context) {
        PlusSettings adPrefs = PlusSettings.peekInstance();
        if (adPrefs == null) {
            adPrefs = PlusSettings.getInstance(context);
        }
        return adPrefs;
    }

    /**
     * While another init is running, this retries every 200 ms. Flags raised in the meantime are
     * served by that init's success handler, and the later retry then finds nothing flagged. new
     * Handler() binds to the calling thread's Looper, so the caller needs a thread that has one.
     */
    public void startVungle(final Activity activity) {
        this.activity = activity;
        if (!initializing) {
            initVungleSdk();
        } else {
            // SDK init still in progress; retry shortly
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startVungle(activity);
                }
            }, 200);
        }
    }

    /**
     * bannerAd is stored before the gates, so even a refused call replaces the banner view the
     * listeners will use.
     */
    public void showBanner(Activity activity, GarrevoBannerAd bannerAd, AdEventListener statusListener) {
        long lastShowTime = Clock.now();
        this.bannerAd = bannerAd;

        // Background takes precedence over unavailability; with both fine but bannerSize null, the
        // default size message is kept.
        if (ConsentGate.isInBackground() || !Availability.isAvailable() || bannerSize == null) {
            if (statusListener != null) {
                String message = "Banner size not available";
                if (ConsentGate.isInBackground()) message = "app in background";
                else if (!Availability.isAvailable()) message = "Garrevo not available";
                statusListener.onAdError("vn", message);
            }
            return;
        }
        if (!getAdPrefs(bannerAd.getContext()).isAdvertiseState()) {
            if (statusListener != null) statusListener.onAdError("vn", "Advertise not enable");
            return;
        }
        // statusListener is replaced only once all gates pass; a refused call reports to the
        // passed listener but keeps the stored one.
        this.statusListener = statusListener;
        bannerRequested = true;

        startVungle(activity);
    }

    //Interstitial -----------------------------------------------------------------
    public void requestInterstitial(final Activity activity, InterstitialCallback interstitialCallback, AdEventListener statusListener) {
        // Unlike showBanner, the listener and callback are stored before the gates run.
        this.statusListener = statusListener;
        this.interstitialCallback = interstitialCallback;
        long lastShowTime = Clock.now();
        // Background takes precedence in the message; otherwise the unavailable message is used.
        if (ConsentGate.isInBackground() || !Availability.isAvailable()) {
            Logger.debug("Interstitial", "isBackground");
            if (statusListener != null) {
                String message = "Garrevo not available";
                if (ConsentGate.isInBackground()) message = "app in background";
                statusListener.onAdError("vn", message);
            }
            return;
        }
        if (!getAdPrefs(activity).isAdvertiseState()) {
            if (statusListener != null) statusListener.onAdError("vn", "Advertise not enable");
            return;
        }
        //request
        this.interstitialRequested = true;

        startVungle(activity);
    }

    /**
     * requestRewarded has already stored the listener and callback, so this step only gates,
     * raises the flag and starts Vungle.
     */
    public final void requestRewardedInternal(Activity activity, final RewardedCallback rewardedCallback) {
        long lastShowTime = Clock.now();
        if (ConsentGate.isInBackground() || !Availability.isAvailable()) {
            if (statusListener != null) {
                String message = "Garrevo not available";
                if (ConsentGate.isInBackground()) message = "app in background";
                statusListener.onAdError("vn", message);
            }
            return;
        }
        if (!getAdPrefs(activity).isAdvertiseState()) {
            if (statusListener != null) statusListener.onAdError("vn", "Advertise not enable");
            return;
        }
        //request
        this.rewardedRequested = true;

        startVungle(activity);
    }

    /**
     * The fields are set on the calling thread before the gate work moves to the UI thread.
     */
    public void requestRewarded(final Activity activity, final RewardedCallback rewardedCallback, AdEventListener statusListener) {
        this.statusListener = statusListener;
        this.rewardedCallback = rewardedCallback;
        if (Looper.myLooper() != Looper.getMainLooper()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    requestRewardedInternal(activity, rewardedCallback);
                }
            });
        } else {
            requestRewardedInternal(activity, rewardedCallback);
        }
    }

    /**
     * An absent or empty banner_size attribute keeps the current size.
     */
    public void readBannerSize(AttributeSet attrs, Context context) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.GarrevoBannerAd);
        final String result = typedArray.getString(R.styleable.GarrevoBannerAd_banner_size);
        typedArray.recycle();
        if (result != null && !result.equals(""))
            bannerSize = parseBannerSize(result);
    }

    public final void loadVungleAd(String vunglePosition, Activity activity) {
        // The banner placement goes through the banner API with bannerSize; every other id is
        // loaded as a full-screen ad.
        if (vunglePosition.equals(SdkConfig.getInstance().getVungleBannerPlacement())) {//Banner!
            com.vungle.warren.Banners.loadBanner(vunglePosition, bannerSize, createLoadListener());
        } else {//Interstitial - Rewarded -> No Banner!
            Vungle.loadAd(vunglePosition, createLoadListener());
        }
    }

    /**
     * Like the load listener, one cached instance routes play events by placement id.
     */
    public final com.vungle.warren.PlayAdCallback createPlayListener() {
        if (playListener != null) return playListener;
        return playListener = new com.vungle.warren.PlayAdCallback() {

            @Override
            public void f(String placementReferenceId) {
                //Rewarded granted
                if (placementReferenceId.equals(SdkConfig.getInstance().getVungleRewardedPlacement())) {
                    if (rewardedCallback != null) {
                        rewardedCallback.onRewarded();
                    }
                }
            }

            // Sends onAdLoaded for every placement, banners included.
            @Override
            public void b(String placementReferenceId) {
                if (statusListener != null) {
                    statusListener.onAdLoaded("vn");
                }
            }

            @Override
            public void onAdEnd(String placementReferenceId, boolean isSuccess, boolean isCompletedView) {
            }

            @Override
            public void g(String placementReferenceId) {
            }

            @Override
            public void h(String placementReferenceId) {

                // The next interstitial is requested only when a callback is set, through
                // requestInterstitialOnUi, which reuses the stored callback and listener.
                if (placementReferenceId.equals(SdkConfig.getInstance().getVungleInterstitialPlacement())) {
                    if (interstitialCallback != null) {
                        interstitialCallback.onAdClosed();
                        requestInterstitialOnUi(activity);
                    }
                }

                if (placementReferenceId.equals(SdkConfig.getInstance().getVungleRewardedPlacement())) {
                    if (rewardedCallback != null) {
                        rewardedCallback.onRewardedVideoAdClosed();
                    }
                    // Unlike the interstitial branch, the next rewarded request is made even when
                    // no callback is set.
                    requestRewardedOnUi(activity, rewardedCallback);
                }

                if (placementReferenceId.equals(SdkConfig.getInstance().getVungleBannerPlacement())) {
                    if (bannerAd.getBannerCallback() != null) {
                        bannerAd.getBannerCallback().onAdClosed();
                    }
                }
            }

            // Play errors for the banner placement or any other id are not reported.
            @Override
            public void onError(String placementReferenceId, com.vungle.warren.error.VungleException exception) {
                if (placementReferenceId.equals(SdkConfig.getInstance().getVungleInterstitialPlacement())) {
                    if (statusListener != null) {
                        statusListener.onAdError("vn", exception.getMessage());
                    }
                }

                if (placementReferenceId.equals(SdkConfig.getInstance().getVungleRewardedPlacement())) {
                    if (statusListener != null) {
                        statusListener.onAdError("vn", exception.getMessage());
                    }
                }
            }

            @Override
            public void c(String placementReferenceId) {

                if (placementReferenceId.equals(SdkConfig.getInstance().getVungleInterstitialPlacement())) {
                    // Settings are resolved from the activity stored by startVungle, and
                    // interstitial opens are counted there as the Unity listener does.
                    PlusSettings adPrefs = getAdPrefs(activity);
                    if (interstitialCallback != null) {
                        interstitialCallback.onAdOpened();
                    }
                    adPrefs.setLastInterstitialShowCount(adPrefs.getLastInterstitialShowCount() + 1);
                    if (statusListener != null) {
                        statusListener.onAdLoaded("vn");
                    }
                }

                if (placementReferenceId.equals(SdkConfig.getInstance().getVungleRewardedPlacement())) {
                    if (rewardedCallback != null) {
                        rewardedCallback.onRewardedVideoAdOpened();
                    }
                    if (statusListener != null) {
                        statusListener.onAdLoaded("vn");
                    }
                }
            }

            @Override
            public void d(String placementReferenceId) {
                // The status event is sent for every placement before the banner check.
                if (statusListener != null) {
                    statusListener.onAdEvent("vn", null);
                }

                if (placementReferenceId.equals(SdkConfig.getInstance().getVungleBannerPlacement())) {
                    if (bannerAd.getBannerCallback() != null) {
                        bannerAd.getBannerCallback().onAdOpened();
                    }
                }
            }
        };
    }

    public Boolean isRewardedReady(Activity activity, RewardedCallback rewardedCallback) {
        if (Vungle.isInitialized()) {
            return Vungle.canPlayAd(SdkConfig.getInstance().getVungleRewardedPlacement());
        }
        return false;
    }

    /**
     * Re-runs requestInterstitial on the main thread with the stored callback and listener, which
     * raises the flag and calls startVungle again.
     */
    public final void requestInterstitialOnUi(final Activity activity) {
        final long lastShowTime = Clock.now();
        if (Looper.myLooper() != Looper.getMainLooper()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    requestInterstitial(activity, interstitialCallback, statusListener);
                }
            });
        } else {
            requestInterstitial(activity, interstitialCallback, statusListener);
        }
    }

    /**
     * The interval check runs on the caller's thread before switching. Example: with an open time
     * 5000 before now and an interval of 60000, spendTime is 5000 and nothing plays. An open time
     * of 0 skips the check.
     */
    public void showInterstitial(final Activity activity, InterstitialCallback interstitialCallback) {
        PlusSettings settings = getAdPrefs(activity);
        if (settings.getAppOpenTime() != 0) {
            long current = Clock.now();
            long spendTime = current - settings.getAppOpenTime();
            if (spendTime < SdkConfig.getInstance().getInterstitialInterval()) {
                Logger.debug("Interstitial", "limit show");
                return;
            }
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    playInterstitial(activity);
                }
            });
        } else {
            playInterstitial(activity);
        }
    }

    /**
     * Each play uses a fresh default AdConfig and the shared play listener.
     */
    public final void playVungleAd(final String placementId) {
        Vungle.playAd(placementId, new AdConfig(), createPlayListener());
    }

    public final void initVungleSdk() {
        // When the SDK is already up, the requested placements load directly. The request flags
        // are cleared once their loads are asked for, so a later start loads only what was
        // requested since.
        if (Vungle.isInitialized()) {
            if (interstitialRequested)
                loadVungleAd(SdkConfig.getInstance().getVungleInterstitialPlacement(), activity);
            if (rewardedRequested)
                loadVungleAd(SdkConfig.getInstance().getVungleRewardedPlacement(), activity);
            if (bannerRequested)
                loadVungleAd(SdkConfig.getInstance().getVungleBannerPlacement(), activity);
            interstitialRequested = rewardedRequested = bannerRequested = false;
            return;
        }

        // Consent is opted in unless PrivacyFlags.optedOut is set, and it is sent before init.
        Vungle.Consent consent = Vungle.Consent.OPTED_IN;
        if (PrivacyFlags.optedOut) consent = Vungle.Consent.OPTED_OUT;
        Vungle.updateConsentStatus(consent, "1.0.0");

        // Raised before init so concurrent startVungle calls wait instead of starting a second
        // init.
        initializing = true;
        Vungle.init(SdkConfig.getInstance().getVungleAppId(), activity.getApplicationContext(), new com.vungle.warren.InitCallback() {
            @Override
            public void onSuccess() {
                // Cleared first so waiting startVungle retries can proceed.
                initializing = false;
                if (interstitialRequested)
                    loadVungleAd(SdkConfig.getInstance().getVungleInterstitialPlacement(), activity);
                if (rewardedRequested)
                    loadVungleAd(SdkConfig.getInstance().getVungleRewardedPlacement(), activity);
                if (bannerRequested)
                    loadVungleAd(SdkConfig.getInstance().getVungleBannerPlacement(), activity);
                interstitialRequested = rewardedRequested = bannerRequested = false;
            }

            @Override
            public void onError(com.vungle.warren.error.VungleException exception) {
                // On error the request flags stay raised, so the next startVungle call retries
                // init and then loads them.
                initializing = false;
                if (statusListener != null) {
                    statusListener.onAdError("vn", exception.getMessage());
                }
            }

            @Override
            public void onAutoCacheAdAvailable(String placementReferenceId) {

            }
        });
    }

    /**
     * Reports through statusListener when Vungle is not initialized or the interstitial cannot be
     * played yet.
     */
    public final void playInterstitial(Activity activity) {
        if (Vungle.isInitialized()) {
            if (Vungle.canPlayAd(SdkConfig.getInstance().getVungleInterstitialPlacement())) {
                playVungleAd(SdkConfig.getInstance().getVungleInterstitialPlacement());
            } else {
                //Interstitial Ad not ready yet.
                if (statusListener != null) {
                    statusListener.onAdError("vn", "Cannot play" + SdkConfig.getInstance().getVungleInterstitialPlacement());
                }
            }
        } else {
            //Vungle not initialized.
            if (statusListener != null) {
                statusListener.onAdError("vn", "Vungle not Initialized");
            }
        }

    }
}
