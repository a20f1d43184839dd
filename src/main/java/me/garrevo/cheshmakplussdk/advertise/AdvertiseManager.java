/*
 * Loads and shows AppLovin banner, interstitial and rewarded ads for the caller, forwarding
 * results to per-format callbacks and to one shared AdEventListener. The AppLovin SDK instance is
 * static, and initSdk creates it only once. Each load path checks background state, availability
 * and settings, calls initSdk, then posts the actual fetch 500 ms later. Loaded interstitial and
 * rewarded ads are kept in fields by the anonymous load listeners. The request methods report
 * whether an ad is ready and start a load if not. The present methods show the held ad and fetch
 * the next one as soon as it is displayed.
 */
package me.garrevo.cheshmakplussdk.advertise;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.applovin.adview.AppLovinAdView;
import com.applovin.adview.AppLovinAdViewDisplayErrorCode;
import com.applovin.adview.AppLovinAdViewEventListener;
import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkSettings;

import java.util.Map;

import me.garrevo.cheshmakplussdk.R;
import me.garrevo.cheshmakplussdk.core.GarrevoPlus;
import me.garrevo.cheshmakplussdk.core.Clock;
import me.garrevo.cheshmakplussdk.core.ConsentGate;
import me.garrevo.cheshmakplussdk.core.PlusSettings;
import me.garrevo.cheshmakplussdk.core.SdkConfig;
import me.garrevo.cheshmakplussdk.core.log.Logger;
import me.garrevo.cheshmakplussdk.core.utils.Availability;
import me.garrevo.cheshmakplussdk.core.utils.PrivacyFlags;

public class AdvertiseManager {
    /**
     * Static, so every AdvertiseManager shares one SDK instance; together with sdkInitialized it
     * makes initSdk create and initialize the SDK at most once.
     */
    private static AppLovinSdk appLovinSdk;
    private static boolean sdkInitialized = false;
    private AdEventListener callback;
    /**
     * Defaults to BANNER; applyXmlAttributes may overwrite it, and an unrecognized attribute value
     * leaves it null, which makes showBanner refuse with "Banner size not available".
     */
    private AppLovinAdSize bannerSize = AppLovinAdSize.BANNER;
    /**
     * Replaced by a new view on every loadBanner call; BannerLoadListener renders the received ad
     * into it and attachBannerView places it in the container.
     */
    public AppLovinAdView bannerView;
    private Activity activity;
    /**
     * Null means no interstitial is ready; set by interstitialLoadListener and cleared again by
     * fetchNextInterstitial, so requestInterstitial and presentInterstitial only see a fully
     * received ad.
     */
    private AppLovinAd interstitialAd = null;
    /**
     * One listener instance is reused for every interstitial fetch; it stores the ad before
     * notifying, so callbacks that call presentInterstitial find it ready.
     */
    private AppLovinAdLoadListener interstitialLoadListener = new AppLovinAdLoadListener() {
        @Override
        public void adReceived(AppLovinAd appLovinAd) {
            interstitialAd = appLovinAd;
            if (interstitialCallback != null)
                interstitialCallback.onAdLoaded();
            if (callback != null) {
                callback.onAdInfo("al", null);
            }
        }

        @Override
        public void failedToReceiveAd(int i) {
            if (callback != null) {
                callback.onAdError("al", "Failed code is :" + i);
            }
        }
    };
    private InterstitialCallback interstitialCallback;

    private AppLovinAd rewardedAd = null;
    /**
     * Mirrors interstitialLoadListener for rewarded ads, storing into rewardedAd and notifying
     * rewardedCallback.
     */
    private AppLovinAdLoadListener rewardedLoadListener = new AppLovinAdLoadListener() {
        @Override
        public void adReceived(AppLovinAd appLovinAd) {
            rewardedAd = appLovinAd;
            if (rewardedCallback != null)
                rewardedCallback.onRewardedVideoAdLoaded();
            if (callback != null) {
                callback.onAdInfo("al", null);
            }
        }

        @Override
        public void failedToReceiveAd(int i) {
            if (callback != null) {
                callback.onAdError("al", "Failed code is :" + i);
            }
        }
    };
    private RewardedCallback rewardedCallback;
    /**
     * Reset at the start of each showRewarded, set when the reward is verified, and read when the
     * ad is hidden, so onRewarded fires only for a verified view of the current ad.
     */
    private boolean rewardGranted = false;
    /**
     * Recreated on every fetchNextRewarded; showRewarded shows whichever instance was created
     * last.
     */
    private AppLovinIncentivizedInterstitial incentivizedInterstitial;

    private static AppLovinSdk getSdk() {
        return appLovinSdk;
    }

    /**
     * Maps the banner_size attribute: "0" gives BANNER, "1" gives LEADER, anything else, for
     * example "2", gives null.
     */
    private AppLovinAdSize parseBannerSize(String str) {
        if ("0".equals(str)) {
            return AppLovinAdSize.BANNER;
        } else if ("1".equals(str)) {
            return AppLovinAdSize.LEADER;
        }
        return null;
    }

    /**
     * Returns true when a loaded interstitial is held and the caller may present it; otherwise
     * starts a load that keeps the current shared listener and returns false, so the first call
     * always returns false.
     */
    public Boolean requestInterstitial(Activity activity, InterstitialCallback mobvistaInterstitialCallback) {
        if (interstitialAd == null) {
            loadInterstitial(activity, mobvistaInterstitialCallback, callback);
            return false;
        }
        return true;
    }

    /**
     * Same contract as requestInterstitial, but for the rewarded ad held in rewardedAd.
     */
    public Boolean requestRewarded(Activity activity, RewardedCallback mobvistaRewardedCallback) {
        if (rewardedAd == null) {
            loadRewarded(activity, mobvistaRewardedCallback, callback);
            return false;
        }
        return true;
    }

    /**
     * Uses the existing PlusSettings instance when one exists, and creates it from the given
     * context only when none has been created yet.
     */
    private PlusSettings getCoreSettings(Context context) {
        PlusSettings instance = PlusSettings.peekInstance();
        if (instance == null) {
            instance = PlusSettings.getInstance(context);
        }
        return instance;
    }

    /**
     * The activity field is updated on every call, even when the SDK is already set up. Exceptions
     * propagate, and callers report them through onAdError.
     */
    public void initSdk(Activity activity) throws Exception {
        this.activity = activity;
        if (!sdkInitialized && appLovinSdk == null) {
            // The consent flag is set before the SDK instance is created; consent is granted
            // unless PrivacyFlags.noUserConsent is set.
            if (PrivacyFlags.noUserConsent) {
                AppLovinPrivacySettings.setHasUserConsent(false, GarrevoPlus.applicationContext);
            } else
                AppLovinPrivacySettings.setHasUserConsent(true, GarrevoPlus.applicationContext);

            String appKey = SdkConfig.getInstance().getAppKey();
            appLovinSdk = AppLovinSdk.getInstance(appKey, new AppLovinSdkSettings(), this.activity);
            appLovinSdk.getSettings().setVerboseLogging(true);
            AppLovinSdk.initializeSdk(activity);
            // Set only after initializeSdk returns, so a throwing call leaves the flag false,
            // although appLovinSdk may already be assigned.
            sdkInitialized = true;
        }
    }

    /**
     * Proceeds only when ConsentGate.isInBackground() is false, Garrevo is available and a banner
     * size was parsed. Otherwise the listener gets the reason for the first check that failed.
     */
    public void showBanner(Activity activity, GarrevoBannerAd garrevoBannerAd, AdEventListener adLoadListener) {
        Clock.now();
        if (!ConsentGate.isInBackground() && Availability.isAvailable() && bannerSize != null) {
            this.activity = activity;
            // A null activity or resources ends the call silently, without notifying the listener.
            if (activity == null || activity.getResources() == null) {
                return;
            }
            // Off the main thread, SdkInitTask repeats the init and delayed load on the UI thread;
            // here the Handler is bound to the main looper.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                activity.runOnUiThread(new SdkInitTask(this, activity, garrevoBannerAd, adLoadListener));
            } else {
                try {
                    initSdk(activity);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadBanner(activity, garrevoBannerAd, adLoadListener);
                        }
                    }, 500);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (adLoadListener != null) adLoadListener.onAdError("al", e.toString());
                }
            }
        } else if (adLoadListener != null) {
            // The message names the first failing check, in the same order as the condition:
            // background, then availability, then banner size.
            adLoadListener.onAdError("al", ConsentGate.isInBackground() ? "app in background" : !Availability.isAvailable() ? "Garrevo not available" : "Banner size not available");
        }
    }

    /**
     * The listeners are stored first, so they are current even when the request is refused below.
     * The request is refused when ConsentGate.isInBackground() is true, Garrevo is unavailable or
     * advertising is off in PlusSettings.
     */
    public void loadInterstitial(Activity activity, InterstitialCallback mobvistaInterstitialCallback, AdEventListener adLoadListener) {
        callback = adLoadListener;
        this.interstitialCallback = mobvistaInterstitialCallback;
        Clock.now();
        if (ConsentGate.isInBackground() || !Availability.isAvailable()) {
            Logger.log("Interstitial", "isBackground");
            if (adLoadListener != null) {
                adLoadListener.onAdError("al", ConsentGate.isInBackground() ? "app in background" : "Garrevo not available");
            }
            return;
        }
        // Checked only after the background and availability checks pass, so those two reasons
        // take precedence over "Advertise not enable".
        if (!getCoreSettings(activity).isAdvertiseState()) {
            if (adLoadListener != null)
                adLoadListener.onAdError("al", "Advertise not enable");
            return;
        }
        try {
            initSdk(activity);
        } catch (Exception e) {
            e.printStackTrace();
            if (adLoadListener != null) {
                adLoadListener.onAdError("al", e.toString());
            }
            return;
        }
        // After the 500 ms delay, fetchNextInterstitial itself moves the load onto the UI thread
        // if it runs on another thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                fetchNextInterstitial(activity);
            }
        }, 500);
    }

    /**
     * Same sequence as loadInterstitial: store the listeners, check background, availability and
     * advertise state, initialize, then fetch the rewarded ad after 500 ms.
     */
    public void loadRewarded(Activity activity, RewardedCallback mobvistaRewardedCallback, AdEventListener adLoadListener) {
        callback = adLoadListener;
        this.rewardedCallback = mobvistaRewardedCallback;
        Clock.now();
        if (ConsentGate.isInBackground() || !Availability.isAvailable()) {
            if (adLoadListener != null) {
                adLoadListener.onAdError("al", ConsentGate.isInBackground() ? "app in background" : "Garrevo not available");
            }
            return;
        }
        if (!getCoreSettings(activity).isAdvertiseState()) {
            if (adLoadListener != null)
                adLoadListener.onAdError("al", "Advertise not enable");
            return;
        }
        try {
            initSdk(activity);
        } catch (Exception e) {
            e.printStackTrace();
            if (adLoadListener != null) {
                adLoadListener.onAdError("al", e.toString());
            }
            return;
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                fetchNextRewarded(activity);
            }
        }, 500);
    }

    /**
     * Reads banner_size from the GarrevoBannerAd styleable. The string is taken before recycle,
     * and a missing or empty attribute keeps the current bannerSize.
     */
    public void applyXmlAttributes(AttributeSet attributeSet, Context context) {
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.GarrevoBannerAd);
        String attrVal = typedArray.getString(R.styleable.GarrevoBannerAd_banner_size);
        typedArray.recycle();
        if (attrVal != null && !attrVal.equals("")) {
            bannerSize = parseBannerSize(attrVal);
        }
    }

    /**
     * The failed state is read before the container is cleared. A failed container is only
     * emptied, and the banner callback's onAdLoaded fires only when the view is actually added.
     */
    public void attachBannerView(GarrevoBannerAd garrevoBannerAd) {
        if (garrevoBannerAd != null && bannerView != null) {
            boolean failed = garrevoBannerAd.isFailed();
            garrevoBannerAd.removeAllViews();
            if (!failed) {
                garrevoBannerAd.addView(bannerView);
                if (garrevoBannerAd.getBannerCallback() != null) {
                    garrevoBannerAd.getBannerCallback().onAdLoaded();
                }
            }
        }

    }

    /**
     * Clearing interstitialAd first means nothing can be presented until the new ad arrives; the
     * zone id is read from SdkConfig on every fetch.
     */
    private void fetchNextInterstitial(final Activity activity) {
        Clock.now();
        interstitialAd = null;
        if (Looper.myLooper() != Looper.getMainLooper()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String intZoneId = SdkConfig.getInstance().getInterstitialZoneId();
                    getSdk().getAdService().loadNextAdForZoneId(intZoneId, interstitialLoadListener);
                }
            });
        } else {
            String intZoneId = SdkConfig.getInstance().getInterstitialZoneId();
            getSdk().getAdService().loadNextAdForZoneId(intZoneId, interstitialLoadListener);
        }
    }

    /**
     * Builds a fresh AppLovinAdView, wires its listeners and requests an ad for the banner zone. A
     * received ad is rendered and attached by BannerLoadListener. With an empty banner zone id no
     * request is made and no callback fires.
     */
    void loadBanner(final Activity activity, final GarrevoBannerAd element, final AdEventListener callback) {
        bannerView = new AppLovinAdView(getSdk(), bannerSize, activity);

        // Display goes to the shared listener as onAdLoaded, and hiding goes to the container's
        // banner callback as onAdClosed.
        bannerView.setAdDisplayListener(new AppLovinAdDisplayListener() {
            @Override
            public void adDisplayed(AppLovinAd appLovinAd) {
                if (callback != null) {
                    callback.onAdLoaded("al");
                }
            }

            @Override
            public void adHidden(AppLovinAd appLovinAd) {
                if (element.getBannerCallback() != null)
                    element.getBannerCallback().onAdClosed();
            }

        });
        // A click notifies both the container's banner callback (onAdOpened) and the shared
        // listener (onAdEvent).
        bannerView.setAdClickListener(new AppLovinAdClickListener() {
            @Override
            public void adClicked(AppLovinAd appLovinAd) {
                if (element.getBannerCallback() != null)
                    element.getBannerCallback().onAdOpened();
                if (callback != null) {
                    callback.onAdEvent("al", null);
                }
            }
        });

        // Of the view events, only display failures are reported; the fullscreen and
        // leave-application events are ignored.
        bannerView.setAdViewEventListener(new AppLovinAdViewEventListener() {
            @Override
            public void adOpenedFullscreen(AppLovinAd appLovinAd, AppLovinAdView appLovinAdView) {
            }

            @Override
            public void adClosedFullscreen(AppLovinAd appLovinAd, AppLovinAdView appLovinAdView) {
            }

            @Override
            public void adLeftApplication(AppLovinAd appLovinAd, AppLovinAdView appLovinAdView) {
            }

            @Override
            public void adFailedToDisplay(AppLovinAd appLovinAd, AppLovinAdView appLovinAdView, AppLovinAdViewDisplayErrorCode appLovinAdViewDisplayErrorCode) {
                if (callback != null) {
                    callback.onAdError("al", "Failed number is :" + appLovinAdViewDisplayErrorCode);
                }
            }
        });

        if (!TextUtils.isEmpty(SdkConfig.getInstance().getBannerZoneId()))
            getSdk().getAdService().loadNextAdForZoneId(SdkConfig.getInstance().getBannerZoneId(), new BannerLoadListener(this, callback, activity, element));
    }

    /**
     * Frequency limit: when an app open time is recorded and less than the interstitial interval
     * has passed since it, nothing is shown. For example, open time 1000, now 4000 and interval
     * 5000 give 3000 < 5000, so it logs "limit show". With no held ad, or when limited, no
     * callback fires.
     */
    public void presentInterstitial(final Activity activity, InterstitialCallback callback) {
        if (interstitialAd != null) {
            final PlusSettings settings = PlusSettings.peekInstance();
            if (settings.getAppOpenTime() != 0 && Clock.now() - settings.getAppOpenTime() <
                    SdkConfig.getInstance().getInterstitialInterval()) {
                Logger.log("Interstitial", "limit show");
                return;
            }
            if (Looper.myLooper() != Looper.getMainLooper()) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showInterstitial(activity);
                    }
                });
            } else {
                showInterstitial(activity);
            }
        }
    }

    /**
     * Unlike presentInterstitial, there is no interval check; a held rewarded ad is shown at once,
     * on the UI thread.
     */
    public void presentRewarded(final Activity activity, RewardedCallback mobvistaRewardedCallback) {
        if (rewardedAd != null) {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showRewarded(activity);
                    }
                });
            } else {
                showRewarded(activity);
            }
        }
    }

    /**
     * Clears rewardedAd, then creates a new incentivized interstitial for the rewarded zone and
     * preloads it, with rewardedLoadListener storing the result.
     */
    private void fetchNextRewarded(final Activity activity) {
        Clock.now();
        rewardedAd = null;
        if (Looper.myLooper() != Looper.getMainLooper()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    incentivizedInterstitial = AppLovinIncentivizedInterstitial.create(SdkConfig.getInstance().getRewardedZoneId(), getSdk());
                    incentivizedInterstitial.preload(rewardedLoadListener);
                }
            });
        } else {
            incentivizedInterstitial = AppLovinIncentivizedInterstitial.create(SdkConfig.getInstance().getRewardedZoneId(), getSdk());
            incentivizedInterstitial.preload(rewardedLoadListener);
        }
    }

    /**
     * Does nothing while the SDK reports itself disabled, and the held ad stays available. A new
     * dialog with its own listeners is created for each show.
     */
    private void showInterstitial(final Activity activity) {
        if (appLovinSdk.isEnabled()) {
            AppLovinInterstitialAdDialog interstitialAdDialog = AppLovinInterstitialAd.create(appLovinSdk, activity);
            interstitialAdDialog.setAdDisplayListener(new AppLovinAdDisplayListener() {
                @Override
                public void adDisplayed(AppLovinAd appLovinAd) {
                    // Fetching on display clears interstitialAd, so the ad on screen cannot be
                    // presented again; the settings come from the activity field, not from the
                    // parameter.
                    fetchNextInterstitial(activity);
                    PlusSettings settings = getCoreSettings(AdvertiseManager.this.activity);
                    if (interstitialCallback != null)
                        interstitialCallback.onAdOpened();
                    // Each displayed interstitial raises the stored show count by one.
                    settings.setLastInterstitialShowCount(settings.getLastInterstitialShowCount() + 1);
                    if (callback != null) {
                        callback.onAdLoaded("al");
                    }
                }

                @Override
                public void adHidden(AppLovinAd appLovinAd) {
                    if (interstitialCallback != null)
                        interstitialCallback.onAdClosed();
                }
            });
            interstitialAdDialog.setAdClickListener(new AppLovinAdClickListener() {
                @Override
                public void adClicked(AppLovinAd appLovinAd) {
                    if (callback != null) {
                        callback.onAdEvent("al", null);
                    }
                }
            });
            // Passes the ad held at this moment; it is cleared only later, when adDisplayed starts
            // the next fetch.
            interstitialAdDialog.showAndRender(interstitialAd);
        }
    }

    /**
     * Same enabled check as showInterstitial. The reward, display and click listeners passed to
     * show drive rewardGranted and the callbacks.
     */
    private void showRewarded(final Activity activity) {
        if (appLovinSdk.isEnabled()) {
            rewardGranted = false;
            incentivizedInterstitial.show(activity, new AppLovinAdRewardListener() {
                @Override
                public void userRewardVerified(AppLovinAd ad, Map<String, String> response) {
                    rewardGranted = true;
                }

                @Override
                public void userOverQuota(AppLovinAd ad, Map<String, String> response) {

                }

                @Override
                public void userRewardRejected(AppLovinAd ad, Map<String, String> response) {

                }

                @Override
                public void validationRequestFailed(AppLovinAd ad, int responseCode) {

                }

                @Override
                public void userDeclinedToViewAd(AppLovinAd ad) {

                }
            }, null, new AppLovinAdDisplayListener() {
                @Override
                public void adDisplayed(AppLovinAd ad) {
                    // Starts preloading the next rewarded ad as soon as this one is shown, which
                    // clears rewardedAd.
                    fetchNextRewarded(activity);
                    getCoreSettings(AdvertiseManager.this.activity);
                    if (rewardedCallback != null)
                        rewardedCallback.onRewardedVideoAdOpened();
                    if (callback != null) {
                        callback.onAdLoaded("al");
                    }
                }

                @Override
                public void adHidden(AppLovinAd ad) {
                    // onRewarded follows onRewardedVideoAdClosed and fires only if a verified
                    // reward arrived; without a rewardedCallback neither is called.
                    if (rewardedCallback != null) {
                        rewardedCallback.onRewardedVideoAdClosed();
                        if (rewardGranted)
                            rewardedCallback.onRewarded();
                    }
                }
            }, new AppLovinAdClickListener() {
                @Override
                public void adClicked(AppLovinAd ad) {
                    if (callback != null) {
                        callback.onAdEvent("al", null);
                    }
                }
            });
        }
    }
}
