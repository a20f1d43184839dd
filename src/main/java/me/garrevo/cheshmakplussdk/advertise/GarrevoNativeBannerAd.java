/*
 * Loads a native banner ad into a caller-supplied container by trying a probability-filtered,
 * ordered list of ad networks one at a time, and restarts itself when RefreshAds calls onRefresh.
 * Each constructor registers for refresh and, only when ConfigManager already holds a config, runs
 * initAd. initAd checks settings, builds the provider list and arms a main-thread timeout.
 * loadProvider gives each network a listener that advances to the next provider on error and marks
 * the load done on onAdInfo. onRefresh resets the shared flags, cancels pending handler work and
 * runs initAd again.
 */
package me.garrevo.cheshmakplussdk.advertise;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.LinkedHashSet;

import me.garrevo.cheshmakplussdk.core.GarrevoPlus;
import me.garrevo.cheshmakplussdk.core.Clock;
import me.garrevo.cheshmakplussdk.core.ConsentGate;
import me.garrevo.cheshmakplussdk.core.PlusSettings;
import me.garrevo.cheshmakplussdk.core.RandomUtil;
import me.garrevo.cheshmakplussdk.core.RefreshAds;
import me.garrevo.cheshmakplussdk.core.RefreshCallback;
import me.garrevo.cheshmakplussdk.core.SdkConfig;
import me.garrevo.cheshmakplussdk.core.log.Logger;
import me.garrevo.cheshmakplussdk.core.utils.Availability;
import me.garrevo.cheshmakplussdk.eventlib.EventTracker;
import me.garrevo.cheshmakplussdk.eventlib.core.config.ConfigManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GarrevoNativeBannerAd implements RefreshCallback {
    public Activity activity;
    public ViewGroup container;
    /**
     * Handed out through getNativeLayout.
     */
    public int layoutId;
    public NativeBannerCallback callback;
    public ArrayList<String> providers, deferredProviders;
    public String selectedProvider = "";
    public boolean failed, isLoaded, reported;
    public Handler handler;
    public long loadStartTime;
    /**
     * Assigned only by the first constructor outside test mode, and cleared on every refresh.
     */
    public Token token;

    public GarrevoNativeBannerAd(Activity activity, Token token, ViewGroup container, int layoutId, NativeBannerCallback callback) {
        this.providers = new ArrayList<>();
        this.deferredProviders = new ArrayList<>();
        this.failed = false;
        this.isLoaded = false;
        this.reported = false;
        this.handler = new Handler(Looper.getMainLooper());
        this.activity = activity;
        this.callback = callback;
        this.container = container;
        this.layoutId = layoutId;
        // In test mode the token stays null.
        if (!GarrevoPlus.isTestMode()) {
            this.token = token;
        }
        // Registration happens before the config check, so a later refresh can start a load even
        // when no config exists yet.
        RefreshAds.addRefreshCallback(this);
        ConfigManager config = ConfigManager.getInstance();
        // Without a config, neither a load nor a timeout is started here.
        if (config.getConfig() == null) return;
        this.initAd(activity);
    }

    /**
     * Leaves token null.
     */
    public GarrevoNativeBannerAd(Activity activity, ViewGroup container, int layoutId, NativeBannerCallback callback) {
        this.providers = new ArrayList<>();
        this.deferredProviders = new ArrayList<>();
        this.failed = false;
        this.isLoaded = false;
        this.reported = false;
        this.handler = new Handler(Looper.getMainLooper());
        this.activity = activity;
        this.callback = callback;
        this.container = container;
        this.layoutId = layoutId;
        RefreshAds.addRefreshCallback(this);
        ConfigManager config = ConfigManager.getInstance();
        if (config.getConfig() == null) return;
        this.initAd(activity);
    }

    // Initial-stage loading for the native banner placement.
    public final void initAd(Activity activity) {
        this.loadStartTime = Clock.now();
        PlusSettings.getInstance(this.activity);
        // These returns happen before a timeout is armed, so the callback is never invoked for
        // this attempt.
        if (ConsentGate.isInBackground() || !Availability.isAvailable()) {
            return;
        }
        if (!PlusSettings.peekInstance().isAdvertiseState()) {
            return;
        }
        if (PlusSettings.peekInstance() != null) {
            PlusSettings.peekInstance().markAdsUsed();
        }
        SdkConfig.getInstance().prepare();
        loadProviderList();
        // Give up if no provider has loaded an ad before the timeout expires.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (failed || isLoaded) {
                    return;
                }
                failed = true;
                if (callback != null) {
                    callback.onAdFailedToLoad();
                }
                // After this the callback is gone, so later failures, including those after a
                // refresh, notify no one.
                callback = null;
                selectedProvider = "fld";
            }
        }, SdkConfig.getInstance().getNativeBannerTimeout());
    }

    @Override
    public void onRefresh() {
        // The provider lists are not cleared, so loadProviderList appends to them and dedupeList
        // then drops repeated names; for example, [admob] plus admob becomes [admob].
        this.selectedProvider = "";
        this.failed = false;
        this.isLoaded = false;
        this.reported = false;
        this.token = null;
        // The earlier load's timeout goes, so it cannot fail this load.
        handler.removeCallbacksAndMessages(null);
        this.initAd(this.activity);
    }

    public final void loadProviderList() {
        // Same parsing and probability split as the constructor path; an entry without p defaults
        // to 1.0.
        if (SdkConfig.getInstance().getNativeBannerProviders().isEmpty()) {
            return;
        }
        try {
            JSONArray jsonArray = new JSONArray(SdkConfig.getInstance().getNativeBannerProviders());
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                String name = jsonObject.optString("name", "");
                double p = jsonObject.optDouble("p", 1.0d);
                if (RandomUtil.nextRandomDouble() <= p) {
                    providers.add(name);
                } else {
                    deferredProviders.add(name);
                }
            }
            if (providers.isEmpty()) {
                this.promoteDeferredProviders();
            }
            // Without a callback, failed stays false here and the timeout settles the outcome
            // later.
            if (providers.size() == 0) {
                if (callback != null) {
                    failed = true;
                    callback.onAdFailedToLoad();
                }
            } else {
                dedupeList(providers);
                // Index 0 starts the chain; onAdError drives every later index.
                this.loadProvider(0);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public final void loadProvider(int index) {
        this.selectedProvider = providers.get(index);
        Logger.log("provider", this.selectedProvider);
        this.loadAdFromNetwork(activity, this.selectedProvider, new AdEventListener() {
            @Override
            public void onAdLoaded(String provider) {

            }

            @Override
            public void onAdEvent(String provider, JSONObject clickObject) {
                if (clickObject == null) {
                    // Logs a click tagged "nb", with the network's extra data when it supplies
                    // any.
                    EventTracker.getInstance().logEvent(EventTracker.EventType.Click.getCode(), provider, "nb");
                } else {
                    EventTracker.getInstance().logEventWithData(EventTracker.EventType.Click.getCode(), provider, "nb", clickObject);
                }
            }

            @Override
            public void onAdError(String provider, String err) {
                // Errors after a failure are ignored, ending the chain.
                if (failed) return;
                EventTracker.getInstance().logEvent(EventTracker.EventType.latency.getCode(), provider, "nb", EventTracker.getInstance().param("lt", (Clock.now() - loadStartTime)), EventTracker.getInstance().param("sc", Boolean.FALSE), EventTracker.getInstance().param("msg", err));
                loadStartTime = Clock.now();
                // The next index follows the reporting network's position. With [admob], an error
                // gives 1, which equals the size, so the deferred names are appended and index 1
                // loads if any were added; otherwise the load fails.
                int i = providers.indexOf(provider) + 1;
                if (providers.size() == i) {
                    promoteDeferredProviders();
                }
                if (providers.size() != i) {
                    loadProvider(i);
                } else {
                    if (callback != null) {
                        failed = true;
                        callback.onAdFailedToLoad();
                    }
                }
            }

            @Override
            public void onAdInfo(String provider, JSONObject latencyObject) {
                // Reports success once with its latency and "sc" true, and only while nothing has
                // failed or loaded yet.
                if (!failed && !reported && !isLoaded) {
                    if (latencyObject == null) {
                        EventTracker.getInstance().logEvent(EventTracker.EventType.latency.getCode(), provider, "nb", EventTracker.getInstance().param("lt", (Clock.now() - loadStartTime)), EventTracker.getInstance().param("sc", Boolean.TRUE));
                    } else {
                        try {
                            latencyObject.put("lt", (Clock.now() - loadStartTime));
                            latencyObject.put("sc", true);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        EventTracker.getInstance().logEventWithData(EventTracker.EventType.latency.getCode(), provider, "nb", latencyObject);
                    }


                    reported = true;
                }
                // Set unconditionally, so a pending timeout does nothing after a successful
                // report.
                isLoaded = true;
            }
        });
    }

    public Activity getActivity() {
        return this.activity;
    }

    public NativeBannerCallback getNativeBannerCallback() {
        return this.callback;
    }

    public ViewGroup getNativeAdContainer() {
        return this.container;
    }

    public int getNativeLayout() {
        return this.layoutId;
    }

    /**
     * Appends the deduplicated deferred names and empties the deferred list, so repeated calls add
     * nothing.
     */
    public final void promoteDeferredProviders() {
        if (deferredProviders.isEmpty()) return;
        dedupeList(deferredProviders);
        for (int i = 0; i < deferredProviders.size(); i++) {
            String provider = deferredProviders.get(i);
            providers.add(provider);
        }
        deferredProviders.clear();
    }

    /**
     * For example, [a, b, a] becomes [a, b].
     */
    public static void dedupeList(ArrayList<String> providers) {
        // Keep ordering but drop duplicate providers.
        LinkedHashSet<String> uniqueProviders = new LinkedHashSet<>(providers);
        providers.clear();
        providers.addAll(uniqueProviders);
    }

    /**
     * Only "admob" with the Google Mobile Ads class present starts a real load; any other case
     * reports an error through the listener synchronously, which immediately tries the next
     * provider.
     */
    public final void loadAdFromNetwork(Activity activity, String providerName, AdEventListener listener) {
        switch (providerName) {
            case "admob":
                if (Availability.isClassAvailable("com.google.android.gms.ads.MobileAds")) {
                    new AdMobController().loadNativeBanner(this, listener);
                } else {
                    if (listener != null) {
                        listener.onAdError(providerName, "dependency not found");
                    }
                }
                break;

            default:
                if (listener != null) {
                    listener.onAdError(providerName, "the network name is not available");
                }
                break;
        }
    }

    public boolean isFailed() {
        return this.failed;
    }

    /**
     * Each constant carries a one-letter lowercase string that getToken returns.
     */
    public enum Token {
        A("a"),
        B("b"),
        C("c"),
        D("d"),
        E("e");

        public String tokenValue;

        Token(final String token) {
            this.tokenValue = token;
        }

        public String getToken() {
            return tokenValue;
        }
    }
}
