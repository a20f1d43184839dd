/*
 * Routes interstitial, rewarded and banner requests to the Unity Ads SDK. Each request method
 * stores the caller's status listener and callback, then goes through loadAd, which checks the
 * background, availability and advertise-setting gates and the configured game id before handing
 * the callback and the shared rewarded flag to the UnityAdManager singleton, which initializes
 * Unity at most once. Readiness checks start that same load while Unity is not yet initialized.
 * The show methods play only a placement Unity reports as ready and then ask it to load the next
 * one. Banner loading reuses one listener, and once a banner view has arrived no further banner
 * load is requested.
 */
package me.garrevo.cheshmakplussdk.advertise;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.IUnityBannerListener;
import com.unity3d.services.banners.UnityBanners;
import com.unity3d.services.banners.view.BannerPosition;

import me.garrevo.cheshmakplussdk.R;
import me.garrevo.cheshmakplussdk.core.Clock;
import me.garrevo.cheshmakplussdk.core.ConsentGate;
import me.garrevo.cheshmakplussdk.core.PlusSettings;
import me.garrevo.cheshmakplussdk.core.SdkConfig;
import me.garrevo.cheshmakplussdk.core.log.Logger;
import me.garrevo.cheshmakplussdk.core.utils.Availability;

public class AdController {
    /**
     * Replaced by showBanner, requestInterstitial and requestRewarded; loadAd and the banner
     * listener read whichever listener was stored last.
     */
    public AdEventListener statusListener;
    /**
     * Starts false; true after requestRewarded, false after requestInterstitial.
     */
    public boolean rewarded;
    /**
     * Both placement ids are read from SdkConfig once, when the controller is constructed.
     */
    public String interstitialPlacement = SdkConfig.getInstance().getUnityInterstitialPlacement();
    public String rewardedPlacement = SdkConfig.getInstance().getUnityRewardedPlacement();
    /**
     * Null until showBanner runs; it is passed to initialize as the activity the Unity listener
     * uses for settings lookups.
     */
    public Activity activity;
    /**
     * Stamped with Clock.now() by each loadAd call before any gate is checked.
     */
    public long lastShowTime;
    /**
     * Boxed flag set true by the constructor; readBannerSize may replace it with the result of
     * parseFlag.
     */
    public Boolean bannerEnabled;
    /**
     * Filled by the banner listener when Unity delivers a view; while it is non-null, showBanner
     * loads nothing new.
     */
    public View bannerView;
    /**
     * Created on the first showBanner call and then reused, so it keeps the banner view passed
     * that first time.
     */
    public IUnityBannerListener bannerListener;

    public AdController() {
        bannerEnabled = true;
    }

    /**
     * While Unity is not initialized this answers false and starts loadAd with the given callback,
     * so a later ready event can reach it.
     */
    public Boolean isInterstitialReady(Activity activity, InterstitialCallback interstitialCallback) {
        if (!UnityAds.isInitialized()) {
            loadAd(activity, interstitialCallback);
            return false;
        }
        return UnityAds.isReady(interstitialPlacement);
    }

    public Boolean isRewardedReady(Activity activity, RewardedCallback rewardedCallback) {
        if (!UnityAds.isInitialized()) {
            loadAd(activity, rewardedCallback);
            return false;
        }
        return UnityAds.isReady(rewardedPlacement);
    }

    /**
     * Only the exact string "0" gives true; any other value, such as "1", gives false.
     */
    public final Boolean parseFlag(String result) {
        if ("0".equals(result)) return true;
        else return false;
    }

    /**
     * Common path for every request. The callback is typed Object so either callback kind can pass
     * through, and setCallback sorts it by type.
     */
    public final void loadAd(Activity activity, Object callback) {
        lastShowTime = Clock.now();
        String gameId = SdkConfig.getInstance().getUnityGameId();
        // Requests are refused while ConsentGate.isInBackground() is true or Availability reports
        // unavailable. When both hold, "app in background" is the message sent. Every refusal
        // returns before anything is initialized.
        if (ConsentGate.isInBackground() || !Availability.isAvailable()) { //Not available
            if (statusListener != null) {
                String message = "";
                if (ConsentGate.isInBackground()) message = "app in background";
                else if (!Availability.isAvailable()) message = "Garrevo not available";
                statusListener.onAdError("un", message);
            }
            return;
        }

        // Settings are looked up only after the app is known to be in the foreground and
        // available.
        if (!PlusSettings.getInstance(activity).isAdvertiseState()) {
            if (statusListener != null) statusListener.onAdError("un", "Advertise not enable");
            return;
        }
        // gameId must not be null here; an empty id stops the request with an error.
        if (gameId.isEmpty()) {
            if (statusListener != null) statusListener.onAdError("un", "gameId is Empty");
            return;
        }
        // Stored before initialize, so the Unity listener created there finds the callback when
        // ready events arrive; a null callback leaves the stored ones unchanged.
        if (callback != null) {
            UnityAdManager.getInstance().setCallback(callback);
        }
        //initialize
        UnityAdManager.getInstance().initialize(activity, gameId, statusListener, lastShowTime, rewarded, this.activity);
    }

    //unity banner ------------------------------------------------------------------
    public void showBanner(Activity activity, GarrevoBannerAd bannerAd, AdEventListener statusListener) {
        // Unlike loadAd, the default message covers a disabled banner. Example: readBannerSize
        // read "1", parseFlag gave false, and with the app in the foreground and available this
        // reports "Banner size not available".
        if (ConsentGate.isInBackground() || !Availability.isAvailable() || !bannerEnabled) {
            if (statusListener != null) {
                String message = "Banner size not available";
                if (ConsentGate.isInBackground()) message = "app in background";
                else if (!Availability.isAvailable()) message = "Garrevo not available";
                statusListener.onAdError("un", message);
            }
            return;
        }
        // The advertise setting is read through the banner view's context rather than the
        // activity.
        if (!PlusSettings.getInstance(bannerAd.getContext()).isAdvertiseState()) {
            if (statusListener != null) statusListener.onAdError("un", "Advertise not enable");
            return;
        }

        // Stored before loadAd, so initialize receives this activity and listener.
        this.activity = activity;
        this.statusListener = statusListener;
        // Once a banner has arrived it is kept, and repeated calls only refresh the stored
        // activity and listener.
        if (bannerView == null) {
            if (bannerListener == null) bannerListener = new BannerListener2(bannerAd);
            // The null callback leaves any pending interstitial or rewarded callback as it was.
            loadAd(activity, null);
            UnityBanners.setBannerListener(bannerListener);
            UnityBanners.setBannerPosition(BannerPosition.BOTTOM_CENTER);
            // Unity answers the banner request once its initialization, asked for just above, is done.
            UnityBanners.loadBanner(activity, SdkConfig.getInstance().getUnityBannerPlacement());
        }
    }

    /**
     * The callback is stored here even if a gate in loadAd later refuses the request, so it still
     * receives ready events from an earlier initialization.
     */
    public void requestInterstitial(Activity activity, InterstitialCallback callback, AdEventListener statusListener) {
        this.statusListener = statusListener;
        UnityAdManager.getInstance().setCallback(callback);
        // Assigned before loadAd, which hands it to initialize.
        rewarded = false;
        loadAd(activity, callback);
    }

    public void requestRewarded(Activity activity, RewardedCallback rewardedCallback, AdEventListener statusListener) {
        this.statusListener = statusListener;
        UnityAdManager.getInstance().setCallback(rewardedCallback);
        rewarded = true;
        loadAd(activity, rewardedCallback);
    }

    /**
     * An absent or empty banner_size attribute keeps the previous bannerEnabled value; the
     * TypedArray is recycled once the string has been read.
     */
    public void readBannerSize(AttributeSet attrs, Context context) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.GarrevoBannerAd);
        final String result = typedArray.getString(R.styleable.GarrevoBannerAd_banner_size);
        typedArray.recycle();
        if (result != null && !result.equals(""))
            bannerEnabled = parseFlag(result);
    }

    /**
     * The gap is measured from the stored app-open time, not from the last show. Example: with an
     * interval of 60000 and an open time 10000 before now, spendTime is 10000 and nothing is
     * shown. An open time of 0 skips the check.
     */
    public void showInterstitial(Activity activity, InterstitialCallback interstitialCallback) {
        PlusSettings settings = PlusSettings.peekInstance();
        if (settings.getAppOpenTime() != 0) {
            long current = Clock.now();
            long spendTime = current - settings.getAppOpenTime();
            if (spendTime < SdkConfig.getInstance().getInterstitialInterval()) {
                Logger.debug("Interstitial", "limit show");
                return;
            }
        }
        final boolean ready = UnityAds.isReady(interstitialPlacement);
        if (ready) {
            // Right after showing, the placement is asked to load again so the next show can find
            // it ready.
            UnityAds.show(activity, interstitialPlacement);
            UnityAds.load(interstitialPlacement);
        }
    }

    /**
     * No time limit applies here; a placement that is not ready is skipped without any callback.
     */
    public void showRewarded(Activity activity, RewardedCallback rewardedCallback) {
        final boolean ready = UnityAds.isReady(rewardedPlacement);
        if (ready) {
            UnityAds.show(activity, rewardedPlacement);
            UnityAds.load(rewardedPlacement);
        }
    }

    /**
     * Declared as an inner class so it can write the controller's bannerView and read its current
     * statusListener.
     */
    public class BannerListener2 implements IUnityBannerListener {
        public final GarrevoBannerAd bannerAd;

        public BannerListener2(GarrevoBannerAd bannerAd) {
            this.bannerAd = bannerAd;
        }

        @Override
        public void onUnityBannerLoaded(String placementId, View view) {
            bannerView = view;
            if (statusListener != null) statusListener.onAdInfo("un", null);
            // When the banner view reports failure, the loaded view is still kept in bannerView
            // and the info event is still sent, but the view is not attached and no loaded
            // callback fires.
            if (bannerAd.isFailed()) return;
            // Earlier children are removed so only this banner is shown.
            bannerAd.removeAllViews();
            bannerAd.addView(view);
            if (bannerAd.getBannerCallback() != null) bannerAd.getBannerCallback().onAdLoaded();
        }

        @Override
        public void onUnityBannerError(String message) {
            if (statusListener != null) statusListener.onAdError("un", message);
        }
    }
}
