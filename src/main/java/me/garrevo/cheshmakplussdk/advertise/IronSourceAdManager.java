/*
 * Drives the IronSource mediation SDK for banners, interstitials and rewarded videos. Each load
 * path first rejects the request through the AdEventListener with code "is" when the app is in the
 * background, Availability reports unavailable, or PlusSettings has advertising off. Otherwise
 * initSdk validates integration and starts an AsyncTask that reads the advertiser id and then
 * calls IronSource.init for that ad unit. Banner and interstitial loads are then posted
 * bannerDelay ms later, while rewarded video only installs its listener. The listener field is
 * shared by all paths and replaced by requests, and bannerLayout is static, so one banner exists
 * across all instances.
 */
package me.garrevo.cheshmakplussdk.advertise;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.BannerListener;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import me.garrevo.cheshmakplussdk.R;
import me.garrevo.cheshmakplussdk.core.Clock;
import me.garrevo.cheshmakplussdk.core.ConsentGate;
import me.garrevo.cheshmakplussdk.core.PlusSettings;
import me.garrevo.cheshmakplussdk.core.SdkConfig;
import me.garrevo.cheshmakplussdk.core.log.Logger;
import me.garrevo.cheshmakplussdk.core.utils.Availability;
import me.garrevo.cheshmakplussdk.core.utils.PrivacyFlags;

public class IronSourceAdManager {

    /**
     * Static, so creating a banner destroys the one made by any instance; see loadBanner.
     */
    private static IronSourceBannerLayout bannerLayout = null;
    /**
     * Set once in the constructor from SdkConfig and passed to IronSource.init by the init task.
     */
    private String appId;

    /**
     * Network Name
     */
    private String networkName = "IronSource";
    /**
     * Last listener stored by showBanner, loadInterstitial or requestRewardedVideo; every SDK
     * callback that reports to the listener uses this field, so a later request redirects the
     * callbacks of an earlier one.
     */
    private AdEventListener listener;
    /**
     * Wait between initSdk and loadBanner/loadInterstitial, 3000 ms = 3 s; the init itself
     * finishes asynchronously and is not awaited.
     */
    private long bannerDelay = 3000;// milliseconds
    /**
     * Used when the layout gives no size; readAttributes can set it to null for an unknown code,
     * which makes showBanner reject.
     */
    private ISBannerSize bannerSize = ISBannerSize.BANNER;

    public IronSourceAdManager() {
        this.appId = SdkConfig.getInstance().getGarrevoConfigurationLastUpdateTimeStamp();
    }

    /**
     * Maps the layout's size code: "0" BANNER, "1" LARGE, "3" RECTANGLE, "6" SMART. Any other
     * string, e.g. "2", returns null.
     */
    public final ISBannerSize toBannerSize(String size) {
        if ("0".equals(size)) {
            return ISBannerSize.BANNER;
        } else if ("1".equals(size)) {
            return ISBannerSize.LARGE;
        } else if ("3".equals(size)) {
            return ISBannerSize.RECTANGLE;
        } else if ("6".equals(size)) {
            return ISBannerSize.SMART;
        }
        return null;
    }

    /**
     * Returns {@code true} if an interstitial is ready to show.
     */
    public Boolean isInterstitialReady(Context activity, InterstitialCallback callback) {
        // Both arguments are ignored; readiness comes from the SDK's global interstitial state.
        return IronSource.isInterstitialReady();
    }

    public final PlusSettings getCoreConfig(Context context) {
        // Reuses an existing PlusSettings instance and creates one from the context only when none
        // exists.
        PlusSettings _config = PlusSettings.peekInstance();
        if (_config == null) _config = PlusSettings.getInstance(context);
        return _config;
    }

    public final void initSdk(final Activity activity, final IronSource.AD_UNIT adUnit) {
        Logger.debug(networkName, "initMobileAds");
        // validate integration
        IntegrationHelper.validateIntegration(activity);
        // IronSource.init happens later, in the task's onPostExecute; the two calls below do not
        // wait for it.
        startInitTask(activity, adUnit);
        IronSource.shouldTrackNetworkState(activity.getApplicationContext(), true);
        IronSource.onResume(activity);
    }

    /**
     * Shows a banner
     */
    public void showBanner(final Activity activity, final GarrevoBannerAd garrevoBannerAd, final AdEventListener adEventListener) {
        final long currentTimeInSeconds = Clock.now();
        Logger.debug(networkName, "initBanner");

        // Checks run in order: background, then availability, then size. The error names the first
        // failing check; e.g. a foreground, available app with a null size reports "Banner size
        // not available".
        if ((ConsentGate.isInBackground() || !Availability.isAvailable() || bannerSize == null)) {
            String disableCause = ConsentGate.isInBackground() ? "app in background" : (!Availability.isAvailable() ? "Garrevo not available" : "Banner size not available");
            if (adEventListener != null) adEventListener.onAdError("is", disableCause);
        } else if (!getCoreConfig(garrevoBannerAd.getContext()).isAdvertiseState()) {
            if (adEventListener != null) adEventListener.onAdError("is", "Advertise not enable");
        } else {
            // The listener is stored only after every check passes, unlike in loadInterstitial.
            listener = adEventListener;
            initSdk(activity, IronSource.AD_UNIT.BANNER);

            // new Handler() binds to the calling thread's Looper, so showBanner must be called
            // from a thread that has one, normally the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadBanner(garrevoBannerAd, activity);
                }
            }, bannerDelay);
        }
    }

    /**
     * Loads an interstitial
     */
    public void loadInterstitial(final Activity activity, final
    InterstitialCallback interstitialCallback, final AdEventListener adEventListener) {

        Logger.debug(networkName, "createInterstitial");

        // Stored before the checks, so even a rejected request replaces the listener that the
        // other ad types report to.
        listener = adEventListener;
        if (ConsentGate.isInBackground() || !Availability.isAvailable()) {
            String disableCause = ConsentGate.isInBackground() ? "app in background" : "Garrevo not available";
            Logger.debug("Interstitial", "isBackground");
            if (adEventListener != null) adEventListener.onAdError("is", disableCause);
        } else if (!getCoreConfig(activity).isAdvertiseState()) {
            if (adEventListener != null) adEventListener.onAdError("is", "Advertise not enable");
        } else {

            initSdk(activity, IronSource.AD_UNIT.INTERSTITIAL);

            // Posted on the main looper, 3 s after init started; it then sets the SDK listener and
            // requests the first interstitial.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {

                    Logger.debug(networkName, "setInterstitialListener");

                    IronSource.setInterstitialListener(new InterstitialListener() {
                        @Override
                        public void onInterstitialAdReady() {
                            Logger.debug(networkName, "onInterstitialAdReady");
                            // Readiness reaches both the callback and the listener;
                            // showInterstitial must still be called to display the ad.
                            if (interstitialCallback != null) interstitialCallback.onAdLoaded();
                            if (adEventListener != null) adEventListener.onAdInfo("is", null);
                        }

                        @Override
                        public void onInterstitialAdLoadFailed(IronSourceError error) {
                            Logger.debug(networkName, "onInterstitialAdLoadFailed " + error.getErrorMessage());
                            // Load failures go only to the listener; the interstitial callback is
                            // not told.
                            if (adEventListener != null) adEventListener.onAdError("is", error.getErrorMessage());

                        }

                        @Override
                        public void onInterstitialAdOpened() {
                            Logger.debug(networkName, "onInterstitialAdOpened");
                            // Pauses IronSource while the ad covers the activity;
                            // onInterstitialAdClosed resumes it.
                            IronSource.onPause(activity);
                            if (interstitialCallback != null) interstitialCallback.onAdOpened();


                            // Counts shows in PlusSettings: each opened ad raises the stored count
                            // by one, e.g. 4 becomes 5.
                            PlusSettings.peekInstance().setLastInterstitialShowCount(PlusSettings.peekInstance().getLastInterstitialShowCount() + 1);
                            // The listener's onAdLoaded fires at open time; readiness was reported
                            // earlier as onAdInfo.
                            if (adEventListener != null) adEventListener.onAdLoaded("is");
                        }

                        @Override
                        public void onInterstitialAdClosed() {
                            Logger.debug(networkName, "onInterstitialAdClosed");
                            IronSource.onResume(activity);
                            if (interstitialCallback != null) interstitialCallback.onAdClosed();
                            // Requests the next interstitial right away so one can be ready for a
                            // later showInterstitial.
                            IronSource.loadInterstitial();
                        }

                        @Override
                        public void onInterstitialAdShowSucceeded() {
                            Logger.debug(networkName, "onInterstitialAdShowSucceeded");
                        }

                        @Override
                        public void onInterstitialAdShowFailed(IronSourceError error) {
                            // Show failures are only logged; neither the callback nor the listener
                            // hears of them.
                            Logger.debug(networkName, "onInterstitialAdShowFailed " + error.getErrorMessage());
                        }

                        @Override
                        public void onInterstitialAdClicked() {
                            Logger.debug(networkName, "onInterstitialAdClicked");
                            if (adEventListener != null) adEventListener.onAdEvent("is", null);
                        }
                    });
                    IronSource.loadInterstitial();
                }
            }, bannerDelay);
        }
    }

    public void showInterstitial(InterstitialCallback callback) {
        PlusSettings settings = PlusSettings.peekInstance();
        // Showing is suppressed while less than getGarrevoRetryMaxtry() has passed since the app
        // open time. For example, open time 100, now 130 and limit 60 give 30 < 60, so nothing is
        // shown. An open time of 0 disables the limit. No callback is made when suppressed or not
        // ready.
        if (settings.getAppOpenTime() != 0 && (Clock.now() - (settings.getAppOpenTime()) < SdkConfig.getInstance().getGarrevoRetryMaxtry())) {
            Logger.debug("Interstitial", "limit show");
        } else if (IronSource.isInterstitialReady()) {
            IronSource.showInterstitial();
        }
    }

    /**
     * Returns {@code true} if a rewarded video is available to show.
     */
    public Boolean isRewardedVideoReady(Activity activity, RewardedCallback callback) {
        // Both arguments are ignored; availability comes from the SDK.
        return IronSource.isRewardedVideoAvailable();
    }

    public final void loadRewardedVideo(final Activity activity, final RewardedCallback rewardedCallback) {
        Logger.debug(networkName, "initRewardedAd");
        final long currentTimeInSeconds = Clock.now();

        // This method reads the listener field as it stands, so requestRewardedVideo sets it
        // first; with a null listener, rejections go unreported.
        if (ConsentGate.isInBackground() || !Availability.isAvailable()) {
            String disableCause = ConsentGate.isInBackground() ? "app in background" : "Garrevo not available";
            if (listener != null) listener.onAdError("is", disableCause);
        } else if (!getCoreConfig(activity).isAdvertiseState()) {
            if (listener != null) listener.onAdError("is", "Advertise not enable");
        } else {
            initSdk(activity, IronSource.AD_UNIT.REWARDED_VIDEO);
            // Installed immediately, with no delay; the SDK then reports through
            // onRewardedVideoAvailabilityChanged, which stands in for a load callback.
            IronSource.setRewardedVideoListener(new RewardedVideoListener() {
                @Override
                public void onRewardedVideoAdOpened() {
                    Logger.debug(networkName, "onRewardedVideoAdOpened");
                    IronSource.onPause(activity);
                    if (rewardedCallback != null) rewardedCallback.onRewardedVideoAdOpened();
                    if (listener != null) listener.onAdLoaded("is");
                }

                @Override
                public void onRewardedVideoAdClosed() {
                    Logger.debug(networkName, "onRewardedVideoAdClosed");
                    IronSource.onResume(activity);
                    if (rewardedCallback != null) rewardedCallback.onRewardedVideoAdClosed();
                }

                @Override
                public void onRewardedVideoAvailabilityChanged(boolean available) {
                    Logger.debug(networkName, "onRewardedVideoAvailabilityChanged " + available);
                    // true is treated as loaded (callback onRewardedVideoAdLoaded, listener
                    // onAdInfo); false reports "No ads to show" to the listener.
                    if (available) {
                        if (rewardedCallback != null) rewardedCallback.onRewardedVideoAdLoaded();
                        if (listener != null) listener.onAdInfo("is", null);
                    } else {
                        if (listener != null) listener.onAdError("is", "No ads to show");
                    }
                }

                @Override
                public void onRewardedVideoAdStarted() {
                    Logger.debug(networkName, "onRewardedVideoAdStarted");
                }

                @Override
                public void onRewardedVideoAdEnded() {
                    Logger.debug(networkName, "onRewardedVideoAdEnded");
                }

                @Override
                public void onRewardedVideoAdRewarded(Placement placement) {
                    Logger.debug(networkName, "onRewardedVideoAdRewarded");
                    // Only the callback receives the reward; the listener gets no event for it.
                    if (rewardedCallback != null) rewardedCallback.onRewarded();
                }

                @Override
                public void onRewardedVideoAdShowFailed(com.ironsource.mediationsdk.logger.IronSourceError error) {
                    Logger.debug(networkName, "onRewardedVideoAdShowFailed " + error.getErrorMessage());
                    if (listener != null) listener.onAdError("is", error.getErrorMessage());
                }

                @Override
                public void onRewardedVideoAdClicked(Placement placement) {
                    Logger.debug(networkName, "onRewardedVideoAdClicked");
                    if (listener != null) listener.onAdEvent("is", null);
                }
            });
        }
    }

    public void requestRewardedVideo(final Activity activity, RewardedCallback callback, AdEventListener adEventListener) {
        this.listener = adEventListener;
        loadRewardedVideo(activity, callback);
    }

    public void showRewardedVideo(final Activity activity, RewardedCallback callback) {
        // Both arguments are ignored; when no video is available, nothing happens and no callback
        // is made.
        if (IronSource.isRewardedVideoAvailable()) {
            IronSource.showRewardedVideo();
        }
    }

    public void readAttributes(AttributeSet attrs, Context context) {
        // Reads banner_size from the GarrevoBannerAd styleable.
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.GarrevoBannerAd);

        String ironSourceBannerSize = a.getString(R.styleable.GarrevoBannerAd_banner_size);
        // Recycled only after the string has been read out of the TypedArray.
        a.recycle();
        // A missing or empty value keeps the current size; any other value goes through
        // toBannerSize and may leave null.
        if (ironSourceBannerSize != null && !ironSourceBannerSize.equals("")) {
            bannerSize = toBannerSize(ironSourceBannerSize);
        }
    }

    public final void initIronSource(String appId, String userId, final Activity activity, IronSource.AD_UNIT adUnit) {

        IronSource.setUserId(userId);

        // Consent and metadata are set before IronSource.init. doNotSell sends do_not_sell "true"
        // and denies consent; otherwise consent is granted and "false" is sent.
        if (PrivacyFlags.doNotSell) {
            IronSource.setMetaData("do_not_sell", "true");
            IronSource.setConsent(false);
        } else {

            IronSource.setConsent(true);
            IronSource.setMetaData("do_not_sell", "false");
        }

        // Initializes only the given ad unit; each initSdk call reaches here again through a new
        // task.
        IronSource.init(activity, appId, adUnit);

        Logger.debug(networkName, "initIronSource");
    }

    public final void loadBanner(final GarrevoBannerAd garrevoBannerAd, final Activity activity) {
        Logger.debug(networkName, "initAdViewBanner");

        ISBannerSize adViewSize = bannerSize;

        // Destroys the previous banner, from this or any other instance, since the field is
        // static.
        if (bannerLayout != null) {
            IronSource.destroyBanner(bannerLayout);
        }
        bannerLayout = IronSource.createBanner(activity, adViewSize);
        // If creation returns null, nothing loads and only a debug log records it; the listener
        // gets no error.
        if (bannerLayout != null) {
            // set the banner listener
            bannerLayout.setBannerListener(new BannerListener() {
                @Override
                public void onBannerAdLoaded() {
                    Logger.debug(networkName, "onBannerAdLoaded");
                    if (listener != null) listener.onAdInfo("is", null);
                    if (listener != null) listener.onAdLoaded("is");
                    // isFailed decides the outcome: the banner is shown only when the host has not
                    // failed, otherwise the host is just cleared. Either way the listener has
                    // already had onAdInfo and onAdLoaded.
                    if (!garrevoBannerAd.isFailed()) {
                        // Clearing first leaves the new banner as the host's only child.
                        garrevoBannerAd.removeAllViews();
                        garrevoBannerAd.addView(bannerLayout);
                        if (garrevoBannerAd.getBannerCallback() != null)
                            garrevoBannerAd.getBannerCallback().onAdLoaded();
                    } else {
                        garrevoBannerAd.removeAllViews();
                    }
                }

                @Override
                public void onBannerAdLoadFailed(IronSourceError error) {
                    Logger.debug(networkName, "onBannerAdLoadFailed " + error);
                    if (listener != null) listener.onAdError("is", error.getErrorMessage());
                }

                @Override
                public void onBannerAdClicked() {
                    Logger.debug(networkName, "onBannerAdClicked");
                }

                @Override
                public void onBannerAdScreenPresented() {
                    Logger.debug(networkName, "onBannerAdScreenPresented");
                    if (garrevoBannerAd.getBannerCallback() != null)
                        garrevoBannerAd.getBannerCallback().onAdOpened();
                    if (listener != null) listener.onAdEvent("is", null);
                }

                @Override
                public void onBannerAdScreenDismissed() {
                    Logger.debug(networkName, "onBannerAdScreenDismissed");
                    if (garrevoBannerAd.getBannerCallback() != null)
                        garrevoBannerAd.getBannerCallback().onAdClosed();
                }

                @Override
                public void onBannerAdLeftApplication() {
                    Logger.debug(networkName, "onBannerAdLeftApplication");
                }
            });

            // call loadBanner

            IronSource.loadBanner(bannerLayout);

        } else {
            Logger.debug(networkName, "mIronSourceBannerLayout is null");
        }

    }

    public final void startInitTask(final Activity activity, final IronSource.AD_UNIT adUnit) {
        // The advertiser id is read on a background thread; onPostExecute then runs initIronSource
        // back on the main thread.
        new AsyncTask<Void, Void, String>() {


            @Override
            protected String doInBackground(Void... params) {
                Logger.debug(networkName, "startIronSourceInitTask doInBackground");
                return IronSource.getAdvertiserId(activity.getApplicationContext());
            }

            @Override
            protected void onPostExecute(String advertisingId) {
                Logger.debug(networkName, "startIronSourceInitTask onPostExecute");
                // A null or empty id is replaced by the literal "userId", so setUserId always
                // receives a non-empty value.
                if (TextUtils.isEmpty(advertisingId)) {
                    advertisingId = "userId";
                }

                initIronSource(appId, advertisingId, activity, adUnit);
            }


        }.execute();
    }
}
