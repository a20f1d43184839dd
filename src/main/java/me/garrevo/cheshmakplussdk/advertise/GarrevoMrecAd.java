/*
 * Hosts a medium-rectangle ad in a layout view and tries an ordered, probability-filtered list of
 * ad networks one at a time until one reports a load. Construction runs init, which checks
 * settings and availability, builds the list in loadProviderList, and arms a main-thread timeout.
 * loadProvider gives each network a listener: onAdError moves on to the next index, and onAdInfo
 * marks the view loaded. The failed, isLoaded and reported flags are shared by that listener and
 * the timeout runnable, so a load makes the timeout do nothing and a failure stops further error
 * handling.
 */
package me.garrevo.cheshmakplussdk.advertise;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.LinkedHashSet;

import me.garrevo.cheshmakplussdk.core.Clock;
import me.garrevo.cheshmakplussdk.core.ConsentGate;
import me.garrevo.cheshmakplussdk.core.PlusSettings;
import me.garrevo.cheshmakplussdk.core.RandomUtil;
import me.garrevo.cheshmakplussdk.core.SdkConfig;
import me.garrevo.cheshmakplussdk.core.log.Logger;
import me.garrevo.cheshmakplussdk.core.utils.Availability;
import me.garrevo.cheshmakplussdk.eventlib.EventTracker;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GarrevoMrecAd extends LinearLayout {

    /**
     * Bound to the main looper, so the timeout runnable runs on the UI thread.
     */
    public Handler handler;
    public Activity cachedActivity;
    public MrecCallback callback;
    /**
     * providers is the order in which networks are tried; deferredProviders holds names that lost
     * the probability draw and are appended only once providers runs out.
     */
    public ArrayList<String> providers, deferredProviders;
    /**
     * Set to "fld" by the timeout.
     */
    public String selectedProvider = "";
    /**
     * reported keeps the success latency event to one per load; isLoaded is set by onAdInfo, and
     * failed is set by the timeout or when the list is exhausted with a callback present.
     */
    public boolean failed, isLoaded, reported;
    /**
     * Reset after each network error, so each latency event measures a single network attempt.
     */
    public long loadStartTime;

    public GarrevoMrecAd(Context context) {
        super(context);
        providers = new ArrayList<>();
        deferredProviders = new ArrayList<>();
        failed = false;
        isLoaded = false;
        reported = false;
        handler = new Handler(Looper.getMainLooper());
        // A callback can only be set after the constructor returns, so a failure found
        // synchronously inside init leaves failed false, and the pending timeout later reports to
        // whatever callback is set by then.
        init(null);
    }

    public GarrevoMrecAd(Context context, AttributeSet attrs) {
        super(context, attrs);
        providers = new ArrayList<>();
        deferredProviders = new ArrayList<>();
        failed = false;
        isLoaded = false;
        reported = false;
        handler = new Handler(Looper.getMainLooper());
        init(attrs);
    }

    public GarrevoMrecAd(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        providers = new ArrayList<>();
        deferredProviders = new ArrayList<>();
        failed = false;
        isLoaded = false;
        reported = false;
        handler = new Handler(Looper.getMainLooper());
        init(attrs);
    }

    public final void init(AttributeSet attrs) {
        // Initialize loadStartTime at the beginning of the session.
        loadStartTime = Clock.now();
        // Creates the settings instance with this context before peekInstance is read below.
        PlusSettings.getInstance(getContext());
        // These early returns happen before any list is built or any timeout is armed, so the view
        // stays empty and no callback is ever invoked.
        if (ConsentGate.isInBackground() || !Availability.isAvailable()) {
            return;
        }
        if (!PlusSettings.peekInstance().isAdvertiseState()) {
            return;
        }
        if (PlusSettings.peekInstance() != null) {
            PlusSettings.peekInstance().markAdsUsed();
        }
        // Called before the provider list and the timeout value are read from the config.
        SdkConfig.getInstance().prepare();
        loadProviderList(attrs);
        configureLayout();
        // Give up if no provider has loaded an ad before the timeout expires.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // An ad that has already loaded, or an earlier failure, turns this timeout into a
                // no-op.
                if (failed || isLoaded) {
                    return;
                }
                failed = true;
                if (callback != null) {
                    callback.onAdFailedToLoad();
                }
                // Clearing the callback means no later event can report to the caller again.
                callback = null;
                // Drops any views a network added before it ran out of time.
                removeAllViews();
                selectedProvider = "fld";
            }
        }, SdkConfig.getInstance().getMrecTimeout());
    }

    /**
     * Parses a JSON array of objects holding name and p; an entry goes to providers when the
     * random draw is at most p and otherwise to deferredProviders. For example, with p 0.3 a draw
     * of 0.5 defers the entry, while a missing p defaults to 1.0.
     */
    public final void loadProviderList(AttributeSet attrs) {
        if (SdkConfig.getInstance().getMrecProviders().isEmpty()) {
            return;
        }
        try {
            JSONArray jsonArray = new JSONArray(SdkConfig.getInstance().getMrecProviders());
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject provider = (JSONObject) jsonArray.get(i);
                String name = provider.optString("name", "");
                double p = provider.optDouble("p", 1.0d);
                // Route each provider to the main or deferred list based on
                // probability filtering. Deferred providers are appended
                // once the main list runs out.
                if (RandomUtil.nextRandomDouble() <= p) {
                    providers.add(name);
                } else {
                    deferredProviders.add(name);
                }
            }
            // If every entry was deferred, the deferred list is promoted so at least one network
            // can still be tried.
            if (providers.isEmpty()) {
                promoteDeferredProviders();
            }
            if (providers.size() == 0) {
                if (callback != null) {
                    failed = true;
                    this.callback.onAdFailedToLoad();
                }
            } else {
                dedupeList(providers);
                // Starts the chain at index 0; each later index is reached only through onAdError.
                loadProvider(0, attrs);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * index must be a valid position in providers.
     */
    public final void loadProvider(int index, final AttributeSet attrs) {
        this.selectedProvider = providers.get(index);
        Logger.log("provider", this.selectedProvider);
        // getActivity can return null when no Activity wraps this view's context.
        loadAdFromNetwork(getActivity(), this.selectedProvider, new AdEventListener() {
            @Override
            public void onAdLoaded(String provider) {

            }

            @Override
            public void onAdEvent(String provider, JSONObject clickObject) {
                // Logs a click tagged "mr", with the network's extra data when it supplies any.
                if (clickObject == null) {
                    EventTracker.getInstance().logEvent(EventTracker.EventType.Click.getCode(), provider, "mr");
                } else {
                    EventTracker.getInstance().logEventWithData(EventTracker.EventType.Click.getCode(), provider, "mr", clickObject);
                }
            }

            @Override
            public void onAdError(String provider, String err) {
                // Once the load has failed, later errors are ignored, which stops the chain.
                if (failed) return;
                EventTracker.getInstance().logEvent(EventTracker.EventType.latency.getCode(), provider, "mr", EventTracker.getInstance().param("lt", (Clock.now() - loadStartTime)), EventTracker.getInstance().param("sc", Boolean.FALSE), EventTracker.getInstance().param("msg", err));
                loadStartTime = Clock.now();
                // Clears whatever the failed network added before the next one draws into this
                // view.
                removeAllViews();
                // The next index comes from the reporting network's position. With [admob, x], an
                // error from admob gives 1 and loads x; an error from x gives 2, which equals the
                // size, so the deferred names are appended and index 2 loads the first of them if
                // any exist.
                int i = providers.indexOf(provider) + 1;
                if (providers.size() == i) {
                    promoteDeferredProviders();
                }
                if (providers.size() != i) {
                    loadProvider(i, attrs);
                } else {
                    if (callback != null) {
                        failed = true;
                        callback.onAdFailedToLoad();
                    }
                }
            }

            @Override
            public void onAdInfo(String provider, JSONObject latencyObject) {
                // The success latency is logged at most once and only while nothing has failed or
                // loaded yet.
                if (!failed && !reported && !isLoaded) {
                    if (latencyObject == null) {
                        EventTracker.getInstance().logEvent(EventTracker.EventType.latency.getCode(), provider, "mr", EventTracker.getInstance().param("lt", (Clock.now() - loadStartTime)));
                    } else {
                        try {
                            latencyObject.put("lt", (Clock.now() - loadStartTime));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        EventTracker.getInstance().logEventWithData(EventTracker.EventType.latency.getCode(), provider, "mr", latencyObject);
                    }

                    reported = true;
                }
                // Set unconditionally, so the timeout does nothing after any successful report.
                isLoaded = true;
            }
        }, attrs);
    }

    /**
     * Appends the deduplicated deferred names after the current ones and then empties the deferred
     * list, so a second call does nothing.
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
        // Keep ordering but prevent repeated requests for the same provider.
        LinkedHashSet<String> uniqueProviders = new LinkedHashSet<>(providers);
        providers.clear();
        providers.addAll(uniqueProviders);
    }

    /**
     * Walks the ContextWrapper chain and caches the first Activity it finds; a null result is not
     * cached, so the next call searches again.
     */
    private Activity getActivity() {
        if (cachedActivity != null) {
            return cachedActivity;
        }
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                cachedActivity = (Activity) context;
                return cachedActivity;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private String getSelectedProvider() {
        return selectedProvider;
    }

    /**
     * Full width, wrap-content height, with its children centred.
     */
    public final void configureLayout() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        params.setMargins(0, 0, 0, 0);
        this.setLayoutParams(params);
        this.setGravity(Gravity.CENTER);
    }

    /**
     * "admob" is the only name it recognises, and only when the Google Mobile Ads class is on the
     * classpath. Any other case reports an error synchronously, so onAdError moves to the next
     * network within the same call stack.
     */
    public final void loadAdFromNetwork(Activity activity, String providerName, AdEventListener listener, AttributeSet attrs) {
        switch (providerName) {
            case "admob":
                if (Availability.isClassAvailable("com.google.android.gms.ads.MobileAds")) {
                    new AdMobController().loadBanner(this, listener, activity);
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

    public MrecCallback getMrecCallback() {
        return this.callback;
    }

    public void setCallback(MrecCallback callback) {
        this.callback = callback;
    }

    /**
     * True after the timeout fires, or after every network has errored while a callback was set.
     */
    public boolean isFailed() {
        return this.failed;
    }
}
