/*
 * Loads and displays Google Mobile Ads interstitial, rewarded video, banner, mrec and native ads,
 * and reports results to a shared AdEventListener and to per-ad callbacks. Each load path first
 * checks ConsentGate.isInBackground, Availability.isAvailable and PlusSettings.isAdvertiseState,
 * then runs init once per class load. It then resolves an ad unit id from SdkConfig and builds an
 * AdRequest that carries an npa extra when PrivacyFlags.nonPersonalizedAds is set. Requests are
 * sent on the main thread and are posted through Activity.runOnUiThread when a call arrives from
 * another thread. The listener and loadStartTime fields are shared by every ad kind, and the held
 * interstitial and rewarded ads are replaced right after each show.
 */
package me.garrevo.cheshmakplussdk.advertise;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.util.List;

import me.garrevo.cheshmakplussdk.R;
import me.garrevo.cheshmakplussdk.core.Clock;
import me.garrevo.cheshmakplussdk.core.ConsentGate;
import me.garrevo.cheshmakplussdk.core.PlusSettings;
import me.garrevo.cheshmakplussdk.core.SdkConfig;
import me.garrevo.cheshmakplussdk.core.log.EventLog;
import me.garrevo.cheshmakplussdk.core.log.LogCategory;
import me.garrevo.cheshmakplussdk.core.log.Logger;
import me.garrevo.cheshmakplussdk.core.utils.Availability;
import me.garrevo.cheshmakplussdk.core.utils.PrivacyFlags;

/**
 * Holds at most one interstitial and one rewarded ad at a time, plus the two AdSize choices used
 * for banner and mrec views. Instance state is per controller, except the static initialized flag,
 * which every instance reads and writes.
 */
public class AdMobController {
    /**
     * Static, so the first successful init on any instance makes all later init calls skip their
     * work. The flag stays false if the package lookup throws, so the next call tries again.
     */
    public static boolean initialized = false;
    /**
     * Meta-data key under which init stores the app id taken from SdkConfig.
     */
    public String applicationIdKey = "com.google.android.gms.ads.APPLICATION_ID";
    /**
     * Current interstitial, or null when the last creation was refused by a gate, an error id or a
     * failed lookup. showInterstitial does nothing while this is null, and isInterstitialReady or
     * loadInterstitial create a new one.
     */
    public InterstitialAd interstitialAd;
    /**
     * Current rewarded ad, with the same null rule as interstitialAd. showRewarded and
     * isRewardedReady replace it.
     */
    public RewardedVideoAd rewardedAd;

    /**
     * Shared by all ad kinds, and the anonymous ad listeners read this field rather than a
     * captured copy. When a later load* call replaces it, events from ads still pending from an
     * earlier load go to the newest listener.
     */
    public AdEventListener listener;

    /**
     * Default banner size. readBannerSize can replace it, and can set it to null, which makes
     * loadBanner refuse every view type.
     */
    public AdSize bannerSize = AdSize.g;
    /**
     * Default mrec size, and the same constant that toAdSize returns for "3". No shown code
     * reassigns it.
     */
    public AdSize mrecSize = AdSize.k;

    /**
     * Set from Clock.now() at the start of every load. EventLog latency is Clock.now() minus this
     * value, so when two loads overlap, both measure from the later start.
     */
    public long loadStartTime;

    // Writes the AdMob application id into the manifest meta-data before initializing MobileAds.
    public final void init(Context context) throws PackageManager.NameNotFoundException {
        // Skips all work once initialized is true. The app id is read from SdkConfig twice, once
        // for the meta-data bundle and once for MobileAds.b.
        if (!initialized) {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;
            bundle.putString(applicationIdKey, SdkConfig.getInstance().getAdMobAppId());
            MobileAds.b(context, SdkConfig.getInstance().getAdMobAppId());
            initialized = true;
        }
    }

    /**
     * Sets the listener before creating the ad, so refusals raised inside createInterstitialAd
     * reach the new listener. Any ad held before is dropped, and the field becomes null when
     * creation is refused.
     */
    public void loadInterstitial(final Activity activity, final InterstitialCallback callback, AdEventListener listener) {
        this.listener = listener;
        interstitialAd = createInterstitialAd(activity, callback);
    }

    public void showInterstitial(final Activity activity, final InterstitialCallback callback) {
        // With no ad held this returns silently. A later isInterstitialReady or loadInterstitial
        // call is needed to get one.
        if (interstitialAd != null) {
            PlusSettings playSettings = PlusSettings.peekInstance();
            // An app open time of 0 means no session has started, so no throttling applies.
            // Otherwise, with an interval of 60000 and the app opened at 100000, a call at
            // 130000 gives a diff of 30000, which is below the interval. That call returns early
            // and keeps the current ad rather than creating a new one.
            if (playSettings.getAppOpenTime() != 0) {
                long diff = Clock.now() - playSettings.getAppOpenTime();
                if (diff < SdkConfig.getInstance().getInterstitialInterval()) {
                    Logger.log("Interstitial", "limit show");
                    return;
                }
            }
            // After calling j() on the held ad, a replacement is created and requested at once so
            // the next show has one loading. If the gates refuse, the field becomes null.
            interstitialAd.j();
            interstitialAd = createInterstitialAd(activity, callback);
        }
    }

    public Boolean isInterstitialReady(Activity activity, InterstitialCallback callback) {
        // No ad held: creation starts here and the call reports false, because the new ad has only
        // just been requested.
        if (interstitialAd == null) {
            interstitialAd = createInterstitialAd(activity, callback);
            return false;
        }
        // When both b() and c() are false, the same ad object is requested again before the result
        // is returned. A true c() skips that request.
        boolean isLoaded = interstitialAd.b();
        if (!isLoaded && !interstitialAd.c()) loadInterstitialAd(interstitialAd, activity);

        return isLoaded;
    }

    /**
     * Same order as loadInterstitial: the listener is set first, then any held rewarded ad is
     * replaced.
     */
    public void loadRewarded(Activity activity, RewardedCallback callback, AdEventListener listener) {
        this.listener = listener;
        rewardedAd = createRewardedAd(activity, callback);
    }

    public void showRewarded(final Activity activity, RewardedCallback callback) {
        // Unlike showInterstitial, there is no time throttle here. The held ad is shown and the
        // next one is created right away.
        if (rewardedAd == null) {
            return;
        }
        rewardedAd.show();
        rewardedAd = createRewardedAd(activity, callback);
    }

    public Boolean isRewardedReady(Activity activity, RewardedCallback callback) {
        // A null ad starts creation and reports false. A held ad that K() reports as not ready is
        // not requested again here, unlike the interstitial path.
        if (rewardedAd == null) {
            rewardedAd = createRewardedAd(activity, callback);
            return false;
        }
        return rewardedAd.K();
    }

    /**
     * adView is expected to be a GarrevoBannerAd or a GarrevoMrecAd, and its context is taken from
     * whichever type matches. The checks below report through the listener parameter, because the
     * field is only set once every check passes.
     */
    public void loadBanner(final Object adView, AdEventListener listener, final Activity activity) {
        loadStartTime = Clock.now();
        Context context = null;
        if (adView instanceof GarrevoBannerAd) {
            GarrevoBannerAd bannerAd = (GarrevoBannerAd) adView;
            context = bannerAd.getContext();
        } else if (adView instanceof GarrevoMrecAd) {
            GarrevoMrecAd mrecAd = (GarrevoMrecAd) adView;
            context = mrecAd.getContext();
        }
        // The message names the first check that fails, in this order: background, availability,
        // banner size. bannerSize is checked for mrec views too, even though those load with
        // mrecSize.
        if (ConsentGate.isInBackground() || !Availability.isAvailable() || bannerSize == null) {
            if (listener != null) {
                listener.onAdError("admob", ConsentGate.isInBackground() ? "app in background" : !Availability.isAvailable() ? "Garrevo not available" : "Banner size not available");
            }
            return;
        }
        // When the settings say ads are disabled, the load ends with "Advertise not enable" and
        // the listener field stays unchanged.
        PlusSettings playSettings = getCoreSettings(context);
        if (!playSettings.isAdvertiseState()) {
            if (listener != null) {
                listener.onAdError("admob", "Advertise not enable");
            }
            return;
        }
        this.listener = listener;
        try {
            // If init throws, the exception message goes to the listener and no AdView is built.
            // The listener field has already been replaced by this point.
            init(context);
            loadAdView(adView, activity);
        } catch (PackageManager.NameNotFoundException e) {
            if (listener != null) {
                listener.onAdError("admob", e.getMessage());
            }
            e.printStackTrace();
        }
    }

    /**
     * Runs the same gates as loadBanner without the size check. The activity taken from
     * nativeBannerAd supplies the context for both the settings and init.
     */
    public void loadNativeBanner(final GarrevoNativeBannerAd nativeBannerAd, AdEventListener listener) {
        loadStartTime = Clock.now();
        Activity activity = nativeBannerAd.getActivity();
        if (ConsentGate.isInBackground() || !Availability.isAvailable()) {
            if (listener != null) {
                listener.onAdError("admob", ConsentGate.isInBackground() ? "app in background" : "Garrevo not available");
            }
            return;
        }
        PlusSettings playSettings = getCoreSettings(activity);
        if (!playSettings.isAdvertiseState()) {
            if (listener != null) {
                listener.onAdError("admob", "Advertise not enable");
            }
            return;
        }

        this.listener = listener;
        try {
            init(activity);
            loadNativeAd(nativeBannerAd);
        } catch (PackageManager.NameNotFoundException e) {
            if (listener != null) {
                listener.onAdError("admob", e.getMessage());
            }
            e.printStackTrace();
        }
    }

    /**
     * Builds, wires and requests a new interstitial, or returns null on every refusal. It has no
     * listener parameter, so errors go to whatever the shared listener field holds at this moment.
     */
    public InterstitialAd createInterstitialAd(final Activity activity, final InterstitialCallback callback) {
        loadStartTime = Clock.now();
        if (ConsentGate.isInBackground() || !Availability.isAvailable()) {
            // The "isBackground" log entry is written for an availability failure as well.
            Logger.log("Interstitial", "isBackground");
            if (listener != null) {
                listener.onAdError("admob", ConsentGate.isInBackground() ? "app in background" : "Garrevo not available");
            }
            return null;
        }
        final PlusSettings playSettings = getCoreSettings(activity);
        if (!playSettings.isAdvertiseState()) {
            if (listener != null) {
                listener.onAdError("admob", "Advertise not enable");
            }
            return null;
        }
        try {
            init(activity);
            final InterstitialAd interstitialAd = new InterstitialAd(activity);
            // An id beginning with "error" is passed unchanged to onAdError as the message, and no
            // ad object is returned.
            String id = SdkConfig.getInstance().getInterstitialId(activity);
            if (id.startsWith("error")) {
                if (listener != null) {
                    listener.onAdError("admob", id);
                }
                return null;
            }
            interstitialAd.g(SdkConfig.getInstance().getInterstitialId(activity));
            // Events go to two sinks: the callback given for this creation and the shared listener
            // field. The listener hears onAdEvent from r(), onAdInfo when loading succeeds and
            // onAdLoaded from U().
            interstitialAd.e(new AdListener() {
                @Override
                public void z() {
                    super.z();
                    if (callback != null) {
                        callback.onAdClosed();
                    }
                }

                @Override
                public void r() {
                    super.r();
                    if (listener != null) {
                        listener.onAdEvent("admob", null);
                    }
                }

                @Override
                public void J() {
                    super.J();
                }

                // Load success: the caller gets onAdLoaded, the listener gets onAdInfo, and a
                // success entry logs the latency. For example, loadStartTime 1000 and an arrival
                // at 1450 give a logged latency of 450.
                @Override
                public void S() {
                    super.S();
                    if (callback != null) {
                        callback.onAdLoaded();
                    }
                    if (listener != null) {
                        listener.onAdInfo("admob", null);
                    }
                    EventLog.send(EventLog.Level.VERBOSE, LogCategory.ADS,
                            EventLog.param("AdNetworkLatency", Clock.now() - loadStartTime),
                            EventLog.param("AdType", "interstitial"),
                            EventLog.param("AdNetworkSuccess", true),
                            EventLog.param("AdNetworkName", "admob"));
                    onCleared();
                }

                // Each time U() fires, the settings' last interstitial show count goes up by one
                // before the listener is told onAdLoaded.
                @Override
                public void U() {
                    super.U();
                    if (callback != null) callback.onAdOpened();
                    playSettings.setLastInterstitialShowCount(playSettings.getLastInterstitialShowCount() + 1);
                    if (listener != null) {
                        listener.onAdLoaded("admob");
                    }
                }

                @Override
                public void O() {
                    super.O();
                }

                // A load failure reports the numeric code to the listener only. No EventLog entry
                // is sent, unlike the rewarded and banner failure paths.
                @Override
                public void E(int i) {
                    super.E(i);
                    if (listener != null) {
                        listener.onAdError("admob", "Failed to load id is :" + i);
                    }
                }
            });
            // The request starts before the ad is returned and stored by the caller. The listener
            // is attached beforehand, so no event is missed.
            loadInterstitialAd(interstitialAd, activity);
            return interstitialAd;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onAdError("admob", e.getMessage());
            }
            return null;
        }
    }

    /**
     * Same gates as createInterstitialAd. Here the unit id is checked before init, so an error id
     * is reported without initializing.
     */
    public RewardedVideoAd createRewardedAd(final Activity activity, final RewardedCallback callback) {
        loadStartTime = Clock.now();
        if (ConsentGate.isInBackground() || !Availability.isAvailable()) {
            if (listener != null) {
                listener.onAdError("admob", ConsentGate.isInBackground() ? "app in background" : "Garrevo not available");
            }
            return null;
        }
        PlusSettings playSettings = getCoreSettings(activity);
        if (!playSettings.isAdvertiseState()) {
            if (listener != null) {
                listener.onAdError("admob", "Advertise not enable");
            }
            return null;
        }


        String id = SdkConfig.getInstance().getRewardedId(activity);
        if (id.startsWith("error")) {
            if (listener != null) {
                listener.onAdError("admob", id);
            }
            return null;
        }
        try {
            init(activity);
            // The object is returned at once, even when listener setup and the request are posted
            // to the UI thread and happen later.
            final RewardedVideoAd rewardedVideoAd = MobileAds.a(activity);
            // Off the main thread, registration and the request are posted together in one
            // Runnable, so the listener is always set before loading begins.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setRewardedListener(callback, rewardedVideoAd);
                        loadRewardedAd(rewardedVideoAd, activity);
                    }
                });
            } else {
                setRewardedListener(callback, rewardedVideoAd);
                loadRewardedAd(rewardedVideoAd, activity);
            }
            return rewardedVideoAd;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onAdError("admob", e.getMessage());
            }
            return null;
        }
    }

    /**
     * Registers listener handlers on the given rewarded ad. The three empty handlers ignore their
     * events. g0 reports a failure with its code and logs it, and s0 grants the reward through
     * callback.onRewarded. Load and open mirror the interstitial mapping, sending onAdInfo on load
     * and onAdLoaded on open.
     */
    public final void setRewardedListener(final RewardedCallback callback, final RewardedVideoAd rewardedVideoAd) {
        rewardedVideoAd.M(new RewardedVideoAdListener() {
            @Override
            public void z() {

            }

            @Override
            public void y() {

            }

            @Override
            public void r0() {

            }

            @Override
            public void g0(int i) {
                if (listener != null) {
                    listener.onAdError("admob", "Failed to load id is :" + i);
                }
                // The failure entry's latency is measured from the shared loadStartTime, and the
                // code is also repeated as the ExceptionMessage parameter.
                EventLog.send(EventLog.Level.VERBOSE, LogCategory.ADS,
                        EventLog.param("AdNetworkLatency", Clock.now() - loadStartTime),
                        EventLog.param("AdType", "rewarded"),
                        EventLog.param("AdNetworkSuccess", false),
                        EventLog.param("AdNetworkName", "admob"),
                        EventLog.param("ExceptionMessage", "Failed to load id is :" + i));
            }

            @Override
            public void s0(RewardItem rewardItem) {
                if (callback != null) {
                    callback.onRewarded();
                }
            }


            // Load success tells the callback first, then the listener, then logs a success entry
            // with its latency.
            @Override
            public void onRewardedVideoAdLoaded() {
                if (callback != null) callback.onRewardedVideoAdLoaded();
                if (listener != null) {
                    listener.onAdInfo("admob", null);
                }

                EventLog.send(EventLog.Level.VERBOSE, LogCategory.ADS,
                        EventLog.param("AdNetworkLatency", Clock.now() - loadStartTime),
                        EventLog.param("AdType", "rewarded"),
                        EventLog.param("AdNetworkSuccess", true),
                        EventLog.param("AdNetworkName", "admob"));
            }

            @Override
            public void onRewardedVideoAdOpened() {
                if (callback != null) callback.onRewardedVideoAdOpened();
                if (listener != null) {
                    listener.onAdLoaded("admob");
                }
            }

            @Override
            public void onRewardedVideoAdClosed() {
                if (callback != null) callback.onRewardedVideoAdClosed();
            }
        });
    }

    /**
     * Looks up the rewarded id from SdkConfig again rather than receiving it, and has no thread
     * check of its own. createRewardedAd calls it on the UI thread.
     */
    public final void loadRewardedAd(RewardedVideoAd rewardedVideoAd, Activity activity) {
        AdRequest.Builder builder = new AdRequest.Builder();
        // When non-personalized ads are requested, a Bundle with "npa" set to "1" is attached as
        // AdMobAdapter network extras. Every request builder in this class repeats this block.
        if (PrivacyFlags.nonPersonalizedAds) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            builder.b(AdMobAdapter.class, extras);
        }
        AdRequest adRequest = builder.d();
        rewardedVideoAd.L(SdkConfig.getInstance().getRewardedId(activity), adRequest);
    }


    /**
     * Builds an AdLoader for the native unit id. Its l() handler inflates the host's native
     * layout, fills it from the ad and swaps it into the container. The request goes out after the
     * loader is fully configured.
     */
    public final void loadNativeAd(final GarrevoNativeBannerAd nativeBannerAd) {
        final Activity activity = nativeBannerAd.getActivity();
        String adUnitId = SdkConfig.getInstance().getNativeBannerId(activity, nativeBannerAd.token);
        // Unlike the other paths, a leading "error:" is removed before reporting. For example,
        // "error:disabled" is reported as "disabled", while an id such as "errorX" is passed
        // unchanged.
        if (adUnitId.startsWith("error")) {
            Logger.log("NativeBanner", adUnitId);
            if (listener != null) {
                listener.onAdError("admob", adUnitId.replace("error:", ""));
            }
            return;
        }
        AdLoader.Builder builder = new AdLoader.Builder(activity, adUnitId);
        final AdLoader adLoader = builder.e(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void l(UnifiedNativeAd ad) {
                UnifiedNativeAdView adView = (UnifiedNativeAdView) nativeBannerAd.getActivity().getLayoutInflater()
                        .inflate(nativeBannerAd.getNativeLayout(), null);
                // Assets are bound before the view is added, and removeAllViews ensures the
                // container holds only the newest native ad.
                populateNativeAdView(ad, adView, nativeBannerAd);
                nativeBannerAd.getNativeAdContainer().removeAllViews();
                nativeBannerAd.getNativeAdContainer().addView(adView);
            }
        }).f(new AdListener() {
            @Override
            public void z() {
                super.z();
                if (nativeBannerAd.getNativeBannerCallback() != null) {
                    nativeBannerAd.getNativeBannerCallback().onAdClosed();
                }
            }

            @Override
            public void r() {
                super.r();
                if (listener != null) {
                    listener.onAdEvent("admob", null);
                }
            }

            @Override
            public void J() {
                super.J();
            }

            // On load, the listener gets both onAdInfo and onAdLoaded. The banner callback hears
            // onAdLoaded only while the native banner is not marked failed, and placing the view
            // is left to l().
            @Override
            public void S() {
                super.S();
                if (listener != null) {
                    listener.onAdInfo("admob", null);
                }
                if (listener != null) {
                    listener.onAdLoaded("admob");
                }
                if (!nativeBannerAd.isFailed()) {
                    if (nativeBannerAd.getNativeBannerCallback() != null) {
                        nativeBannerAd.getNativeBannerCallback().onAdLoaded();
                    }
                }
            }

            // Opening sends onAdEvent to the listener here, whereas the interstitial path sends
            // onAdLoaded.
            @Override
            public void U() {
                super.U();
                if (nativeBannerAd.getNativeBannerCallback() != null) {
                    nativeBannerAd.getNativeBannerCallback().onAdOpened();
                }
                if (listener != null) {
                    listener.onAdEvent("admob", null);
                }
            }

            @Override
            public void O() {
                super.O();
            }

            @Override
            public void E(int i) {
                super.E(i);
                if (listener != null) {
                    listener.onAdError("admob", "Failed to load id is :" + i);
                }
            }
        }).g(new NativeAdOptions.Builder().a()).a();

        // Off the main thread, the loader built on the calling thread is kept, and only the
        // request is posted to the UI thread before returning.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            nativeBannerAd.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AdRequest.Builder builder = new AdRequest.Builder();
                    if (PrivacyFlags.nonPersonalizedAds) {
                        Bundle extras = new Bundle();
                        extras.putString("npa", "1");
                        builder.b(AdMobAdapter.class, extras);
                    }
                    AdRequest adRequest = builder.d();
                    adLoader.a(adRequest);
                }
            });
            return;
        }

        // Main-thread path: same request build as the posted branch, sent immediately.
        AdRequest.Builder builder1 = new AdRequest.Builder();
        if (PrivacyFlags.nonPersonalizedAds) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            builder1.b(AdMobAdapter.class, extras);
        }
        adLoader.a(builder1.d());
    }

    /**
     * Each asset view is found by resource name in the host app's package, so the native layout
     * must define these garrevo_ad_* ids. A missing id gives a null view. The headline and store
     * views are used without a null check, so the layout must always contain them.
     */
    public final void populateNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView, GarrevoNativeBannerAd nativeBannerAd) {
        adView.setMediaView((MediaView) adView.findViewById(nativeBannerAd.getActivity().getResources().getIdentifier("garrevo_ad_media", "id", nativeBannerAd.getActivity().getPackageName())));
        adView.setHeadlineView(adView.findViewById(nativeBannerAd.getActivity().getResources().getIdentifier("garrevo_ad_headline", "id", nativeBannerAd.getActivity().getPackageName())));
        adView.setBodyView(adView.findViewById(nativeBannerAd.getActivity().getResources().getIdentifier("garrevo_ad_body", "id", nativeBannerAd.getActivity().getPackageName())));
        adView.setCallToActionView(adView.findViewById(nativeBannerAd.getActivity().getResources().getIdentifier("garrevo_ad_call_to_action", "id", nativeBannerAd.getActivity().getPackageName())));
        adView.setIconView(adView.findViewById(nativeBannerAd.getActivity().getResources().getIdentifier("garrevo_ad_app_icon", "id", nativeBannerAd.getActivity().getPackageName())));
        adView.setPriceView(adView.findViewById(nativeBannerAd.getActivity().getResources().getIdentifier("garrevo_ad_price", "id", nativeBannerAd.getActivity().getPackageName())));
        adView.setStarRatingView(adView.findViewById(nativeBannerAd.getActivity().getResources().getIdentifier("garrevo_ad_stars", "id", nativeBannerAd.getActivity().getPackageName())));
        adView.setStoreView(adView.findViewById(nativeBannerAd.getActivity().getResources().getIdentifier("garrevo_ad_store", "id", nativeBannerAd.getActivity().getPackageName())));
        adView.setAdvertiserView(adView.findViewById(nativeBannerAd.getActivity().getResources().getIdentifier("garrevo_ad_advertiser", "id", nativeBannerAd.getActivity().getPackageName())));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.d());
        // garrevo_ad_image is looked up here but not registered yet. It becomes the ad's image
        // view further down only when the controller reports no video.
        ImageView image = adView.findViewById(nativeBannerAd.getActivity().getResources().getIdentifier("garrevo_ad_image", "id", nativeBannerAd.getActivity().getPackageName()));

        // Each optional asset view that exists in the layout is hidden with INVISIBLE, which keeps
        // its space, when the ad lacks that asset, and is filled and shown otherwise.
        if (adView.getBodyView() != null) {
            if (nativeAd.b() == null) {
                adView.getBodyView().setVisibility(View.INVISIBLE);
            } else {
                adView.getBodyView().setVisibility(View.VISIBLE);
                ((TextView) adView.getBodyView()).setText(nativeAd.b());
            }
        }

        if (adView.getCallToActionView() != null) {
            if (nativeAd.c() == null) {
                adView.getCallToActionView().setVisibility(View.INVISIBLE);
            } else {
                adView.getCallToActionView().setVisibility(View.VISIBLE);
                ((Button) adView.getCallToActionView()).setText(nativeAd.c());
            }
        }

        // The icon uses GONE instead of INVISIBLE, so a missing icon gives up its space in the
        // layout.
        if (adView.getIconView() != null) {
            if (nativeAd.e() == null) {
                adView.getIconView().setVisibility(View.GONE);
            } else {
                ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.e().a());
                adView.getIconView().setVisibility(View.VISIBLE);
            }
        }

        if (adView.getPriceView() != null) {
            if (nativeAd.g() == null) {
                adView.getPriceView().setVisibility(View.INVISIBLE);
            } else {
                adView.getPriceView().setVisibility(View.VISIBLE);
                ((TextView) adView.getPriceView()).setText(nativeAd.g());
            }
        }

        if (nativeAd.i() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.i());
        }

        // The rating value is converted with floatValue because RatingBar.setRating takes a float.
        if (adView.getStarRatingView() != null) {
            if (nativeAd.h() == null) {
                adView.getStarRatingView().setVisibility(View.INVISIBLE);
            } else {
                ((RatingBar) adView.getStarRatingView())
                        .setRating(nativeAd.h().floatValue());
                adView.getStarRatingView().setVisibility(View.VISIBLE);
            }
        }

        if (adView.getAdvertiserView() != null) {
            if (nativeAd.a() == null) {
                adView.getAdvertiserView().setVisibility(View.INVISIBLE);
            } else {
                ((TextView) adView.getAdvertiserView()).setText(nativeAd.a());
                adView.getAdvertiserView().setVisibility(View.VISIBLE);
            }
        }

        // The native ad is attached only after every asset view has been registered and filled.
        adView.setNativeAd(nativeAd);
        VideoController controller = nativeAd.j();
        // This branch runs only when the layout has garrevo_ad_image. If controller.a() is
        // true, garrevo_ad_image is hidden. Otherwise it becomes the image view and shows the
        // first image, and an empty image list leaves it without a drawable.
        if (image != null) {
            if (controller.a()) {
                image.setVisibility(View.GONE);
                // The registered callback only calls through to super, so it adds no behavior of
                // its own.
                controller.b(new VideoController.VideoLifecycleCallbacks() {
                    @Override
                    public void a() {
                        super.a();

                    }
                });
            } else {
                adView.setImageView(image);
                List<NativeAd.Image> images = nativeAd.f();
                if (images.size() > 0) {
                    ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).a());
                }
            }
        }
    }


    /**
     * A null ad is ignored. Off the main thread, the request is posted to the activity's UI thread
     * and this returns before it is sent.
     */
    public void loadInterstitialAd(final InterstitialAd interstitialAd, final Activity activity) {
        if (interstitialAd != null) {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AdRequest.Builder builder = new AdRequest.Builder();
                        if (PrivacyFlags.nonPersonalizedAds) {
                            Bundle extras = new Bundle();
                            extras.putString("npa", "1");
                            builder.b(AdMobAdapter.class, extras);
                        }
                        AdRequest adRequest = builder.d();
                        interstitialAd.d(adRequest);
                    }
                });
                return;
            }

            // Main-thread path: the request is built and sent directly on the current thread.
            AdRequest.Builder builder1 = new AdRequest.Builder();
            if (PrivacyFlags.nonPersonalizedAds) {
                Bundle extras = new Bundle();
                extras.putString("npa", "1");
                builder1.b(AdMobAdapter.class, extras);
            }
            interstitialAd.d(builder1.d());
        }
    }

    /**
     * Called from loadBanner after the gates and init have passed. The concrete view type chooses
     * the context, the size and the unit id lookup.
     */
    public final void loadAdView(final Object adView, final Activity activity) {
        String id = "";
        // The size defaults to bannerSize and is switched to mrecSize only for GarrevoMrecAd.
        AdSize size = bannerSize;
        Context context = null;
        if (adView instanceof GarrevoBannerAd) {
            GarrevoBannerAd bannerAd = (GarrevoBannerAd) adView;
            context = bannerAd.getContext();
            size = bannerSize;
            id = SdkConfig.getInstance().getBannerId(bannerAd.getContext());

        } else if (adView instanceof GarrevoMrecAd) {
            GarrevoMrecAd mrecAd = (GarrevoMrecAd) adView;
            context = mrecAd.getContext();
            size = mrecSize;
            id = SdkConfig.getInstance().getMrecId(mrecAd.getContext());
        }
        // An error id is forwarded unchanged to the listener, and no AdView is created.
        if (id.startsWith("error")) {
            if (listener != null) {
                listener.onAdError("admob", id);
            }
            return;
        }
        // A new AdView is made on every load. The previous one stays in the host view until S()
        // clears the host and adds this one.
        final AdView admobAdView = new AdView(context);
        // With a null size, setAdSize is skipped and the AdView is used as created.
        if (size != null) {
            admobAdView.setAdSize(size);
        }
        admobAdView.setAdUnitId(id);
        // Callbacks come from the host view itself: bannerCallback for GarrevoBannerAd,
        // mrecCallback for GarrevoMrecAd. Listener events go to the shared field.
        admobAdView.setAdListener(new AdListener() {
            @Override
            public void z() {
                super.z();
                if (adView instanceof GarrevoBannerAd) {
                    GarrevoBannerAd bannerAd = (GarrevoBannerAd) adView;
                    if (bannerAd.getBannerCallback() != null) {
                        bannerAd.getBannerCallback().onAdClosed();
                    }
                } else if (adView instanceof GarrevoMrecAd) {
                    GarrevoMrecAd mrecAd = (GarrevoMrecAd) adView;
                    if (mrecAd.getMrecCallback() != null) {
                        mrecAd.getMrecCallback().onAdClosed();
                    }
                }
            }

            @Override
            public void r() {
                super.r();
                if (listener != null) {
                    listener.onAdEvent("admob", null);
                }
            }

            @Override
            public void J() {
                super.J();
            }

            // On load, the listener gets onAdInfo and onAdLoaded before the host's failed state is
            // checked. The ad is attached, the host callback fires and success is logged only when
            // the host is not failed. The mrec path also logs AdType "banner".
            @Override
            public void S() {
                super.S();
                if (listener != null) {
                    listener.onAdInfo("admob", null);
                }
                if (listener != null) {
                    listener.onAdLoaded("admob");
                }
                LinearLayout linearLayout = null;
                boolean done = false;
                if (adView instanceof GarrevoBannerAd) {
                    GarrevoBannerAd bannerAd = (GarrevoBannerAd) adView;
                    linearLayout = bannerAd;
                    done = true;
                    if (!bannerAd.isFailed()) {
                        linearLayout.removeAllViews();
                        linearLayout.addView(admobAdView);
                        if (bannerAd.getBannerCallback() != null) {
                            bannerAd.getBannerCallback().onAdLoaded();
                        }
                        EventLog.send(EventLog.Level.VERBOSE, LogCategory.ADS,
                                EventLog.param("AdType", "banner"),
                                EventLog.param("AdNetworkLatency", Clock.now() - loadStartTime),
                                EventLog.param("AdNetworkSuccess", true),
                                EventLog.param("AdNetworkName", "admob"));
                        return;
                    }
                } else if (adView instanceof GarrevoMrecAd) {
                    GarrevoMrecAd mrecAd = (GarrevoMrecAd) adView;
                    linearLayout = mrecAd;
                    done = true;
                    if (!mrecAd.isFailed()) {
                        linearLayout.removeAllViews();
                        linearLayout.addView(admobAdView);
                        if (mrecAd.getMrecCallback() != null) {
                            mrecAd.getMrecCallback().onAdLoaded();
                        }
                        EventLog.send(EventLog.Level.VERBOSE, LogCategory.ADS,
                                EventLog.param("AdType", "banner"),
                                EventLog.param("AdNetworkLatency", Clock.now() - loadStartTime),
                                EventLog.param("AdNetworkSuccess", true),
                                EventLog.param("AdNetworkName", "admob"));
                        return;
                    }
                }
                // The hosting view was marked failed: clear it instead of showing the ad.
                if (done) {
                    if (linearLayout != null) {
                        linearLayout.removeAllViews();
                    }
                    return;
                }
            }

            // Opening notifies the host view's callback first, then sends onAdEvent to the
            // listener.
            @Override
            public void U() {
                super.U();
                if (adView instanceof GarrevoBannerAd) {
                    GarrevoBannerAd bannerAd = (GarrevoBannerAd) adView;
                    if (bannerAd.getBannerCallback() != null) {
                        bannerAd.getBannerCallback().onAdOpened();
                    }
                } else if (adView instanceof GarrevoMrecAd) {
                    GarrevoMrecAd mrecAd = (GarrevoMrecAd) adView;
                    if (mrecAd.getMrecCallback() != null) {
                        mrecAd.getMrecCallback().onAdOpened();
                    }
                }
                if (listener != null) {
                    listener.onAdEvent("admob", null);
                }
            }

            @Override
            public void O() {
                super.O();
            }

            // The listener message uses the wording "Failed number is :", while the logged
            // ExceptionMessage uses "Failed to load id is :". Both carry the same code.
            @Override
            public void E(int i) {
                super.E(i);
                if (listener != null) {
                    listener.onAdError("admob", "Failed number is :" + i);
                }
                EventLog.send(EventLog.Level.VERBOSE, LogCategory.ADS,
                        EventLog.param("AdNetworkLatency", Clock.now() - loadStartTime),
                        EventLog.param("AdType", "banner"),
                        EventLog.param("AdNetworkSuccess", false),
                        EventLog.param("AdNetworkName", "admob"),
                        EventLog.param("ExceptionMessage", "Failed to load id is :" + i));
            }
        });
        // Off the main thread, the request is posted with the same npa handling and the method
        // returns before loading starts.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AdRequest.Builder builder = new AdRequest.Builder();
                    if (PrivacyFlags.nonPersonalizedAds) {
                        Bundle extras = new Bundle();
                        extras.putString("npa", "1");
                        builder.b(AdMobAdapter.class, extras);
                    }
                    AdRequest adRequest = builder.d();
                    admobAdView.b(adRequest);
                }
            });
            return;
        }

        AdRequest.Builder builder1 = new AdRequest.Builder();
        if (PrivacyFlags.nonPersonalizedAds) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            builder1.b(AdMobAdapter.class, extras);
        }
        AdRequest adRequest = builder1.d();
        admobAdView.b(adRequest);
    }

    /**
     * Reads banner_size from the GarrevoBannerAd styleable. The TypedArray is recycled right
     * after, since the string has already been copied out. An absent or empty value keeps the
     * current bannerSize, while an unlisted value sets it to null through toAdSize.
     */
    public void readBannerSize(AttributeSet attrs, Context context) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.GarrevoBannerAd);
        String size = array.getString(R.styleable.GarrevoBannerAd_banner_size);
        array.recycle();
        if (size != null && !size.equals("")) {
            bannerSize = toAdSize(size);
        }
    }

    /**
     * Maps the attribute's string codes to AdSize constants, and "1" or any unlisted string yields
     * null. For example, "0" gives bannerSize's default constant and "3" gives mrecSize's default
     * constant.
     */
    public final AdSize toAdSize(String size) {
        if ("0".equals(size)) {
            return AdSize.g;
        } else if ("2".equals(size)) {
            return AdSize.i;
        } else if ("3".equals(size)) {
            return AdSize.k;
        } else if ("4".equals(size)) {
            return AdSize.h;
        } else if ("5".equals(size)) {
            return AdSize.j;
        } else if ("6".equals(size)) {
            return AdSize.m;
        } else {
            return null;
        }
    }

    /**
     * Uses the existing settings instance when there is one. Only when none exists yet is
     * getInstance called with the given context.
     */
    public final PlusSettings getCoreSettings(Context context) {
        PlusSettings settings = PlusSettings.peekInstance();
        if (settings == null) {
            settings = PlusSettings.getInstance(context);
        }
        return settings;
    }

    /**
     * Empty. It is called after an interstitial finishes loading.
     */
    public final void onCleared() {
    }
}
