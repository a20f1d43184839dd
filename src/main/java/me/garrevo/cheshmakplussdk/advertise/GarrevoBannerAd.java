/*
 * Shows a banner ad by trying ad networks in turn inside this LinearLayout. Each constructor
 * registers the view with RefreshAds and runs init. init checks app state, splits the configured
 * network list into providers and deferredProviders, starts loading the first provider and arms a
 * timeout on the main thread. loadProvider hands each network name to loadNetwork with a listener.
 * That listener's error handler moves to the next provider and appends the deferred ones once the
 * list runs out; its info handler marks the banner loaded and logs its latency once. The failed,
 * isLoaded and loadReported flags, shared by the listener and the timeout, decide whether a
 * failure or a load latency still gets reported.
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
import java.util.Set;

import me.garrevo.cheshmakplussdk.core.RefreshAds;
import me.garrevo.cheshmakplussdk.core.RefreshCallback;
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

/**
 * This class allows you to load and show a banner advertise
 */
public class GarrevoBannerAd extends LinearLayout implements RefreshCallback {

    /**
     * Network name currently being tried; it starts empty and is set to "fld" when the load
     * timeout fires before any load or failure.
     */
    public String selectedProvider = "";

    /**
     * Networks drawn for this banner, in the order they are tried; loadProvider indexes into it,
     * and the error handler finds the next entry from the failed network's position.
     */
    public ArrayList<String> providers = new ArrayList<>();

    /**
     * Networks whose random draw missed their probability; they are appended to providers only
     * when that list is exhausted or came out empty.
     */
    public ArrayList<String> deferredProviders = new ArrayList<>();

    /**
     * failed stops further provider attempts and disarms the timeout; isLoaded is set by every
     * info callback and also keeps the timeout from failing the banner.
     */
    public boolean failed = false, isLoaded = false;

    /**
     * Keeps the success latency event from being logged more than once.
     */
    public boolean loadReported = false;

    /**
     * Start time for latency events; it is reset after each failed network, so each logged latency
     * covers a single attempt.
     */
    public long lastRequestTime;

    /**
     * Each field holds the manager for the latest attempt on its network; loadNetwork replaces it
     * on every try.
     */
    public AdController unityNetwork;
    public AdMobController admobNetwork;
    public VungleAdManager vungleNetwork;
    public InterstitialAdController garrevoNetwork;
    public IronSourceAdManager ironSourceNetwork;
    public AdvertiseManager appLovinNetwork;

    /**
     * Activity found by getActivity, kept so the context chain is walked only once.
     */
    public Activity cachedActivity;
    public BannerCallback bannerCallback;

    public BannerCallback getBannerCallback() {
        return bannerCallback;
    }

    public Context context;
    /**
     * Bound to the main looper, so the timeout runnable runs on the UI thread.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * @param context the hosting context
     */
    public GarrevoBannerAd(Context context) {
        super(context);
        this.context = context;
        // Registration with RefreshAds happens before init, even when init then returns early.
        RefreshAds.addRefreshCallback(this);
        init(null);
    }

    /**
     * @param context the hosting context
     * @param attrs   Attribute descriptions
     */
    public GarrevoBannerAd(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        RefreshAds.addRefreshCallback(this);
        init(attrs);
    }

    /**
     * @param context  the hosting context
     * @param attrs    Attribute descriptions
     * @param defStyle Default Style
     */
    public GarrevoBannerAd(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        RefreshAds.addRefreshCallback(this);
        init(attrs);
    }

    /**
     * Load ad
     *
     * @param attrs attributes
     */
    public final void init(final AttributeSet attrs) {

        // Taken before the gates, so the first latency is measured from view creation.
        lastRequestTime = Clock.now();
        PlusSettings.getInstance(getContext());

        // Loading stops here, with no callback and no timeout, when the app is in the background,
        // availability fails, or advertising is off in settings.
        final boolean inBackground = ConsentGate.isInBackground();
        if (inBackground || !Availability.isAvailable()) {
            return;
        }
        if (!PlusSettings.peekInstance().isAdvertiseState()) {
            return;
        }

        if (PlusSettings.peekInstance() != null) {
            PlusSettings.peekInstance().markAdsUsed();
        }
        // Config is prepared before loadProviderConfig reads the banner network list from it.
        SdkConfig.getInstance().prepare();

        // This can already try, and even fail, every provider synchronously before the timeout
        // below is posted, because loadNetwork may report errors straight to the listener.
        loadProviderConfig(attrs);

        setupLayout();

        // fail the banner if nothing has loaded before the timeout
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The flags make this a no-op after any failure or load; the callback is cleared
                // after notifying, so later failure paths, which check it for null, skip it.
                if (!failed && !isLoaded) {
                    failed = true;
                    if (bannerCallback != null) {
                        bannerCallback.onAdFailedToLoad();
                        bannerCallback = null;
                    }
                    removeAllViews();
                    selectedProvider = "fld";
                }
            }
        }, SdkConfig.getInstance().getLoadTimeout());
    }

    /**
     * Makes the banner fill its parent's width, size its height to the loaded ad, and center it
     * with no margins.
     */
    public final void setupLayout() {

        LinearLayout.LayoutParams bannerLP = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        bannerLP.gravity = Gravity.CENTER;
        bannerLP.setMargins(0, 0, 0, 0);
        setLayoutParams(bannerLP);
        setGravity(Gravity.CENTER);
    }

    /**
     * Unwraps the context through ContextWrapper layers until an Activity turns up; when the chain
     * ends without one it returns null, and that null is what the networks' showBanner calls
     * receive.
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

    /**
     * Starts the attempt at providers[index]; the listener drives the fallback chain, so an error
     * reported synchronously by loadNetwork recurses straight into the next loadProvider call.
     */
    public final void loadProvider(int index, AttributeSet attrs) {
        selectedProvider = providers.get(index);
        Logger.info("provider", selectedProvider);
        loadNetwork(getActivity(), selectedProvider, new AdEventListener() {
            @Override
            public void onAdLoaded(String network) {
                Logger.debug("TAG", "on ad show");
            }

            @Override
            public void onAdError(String network, String error) {
                Logger.debug("TAG", "on ad failed to load");
                // Once failed is set, late errors neither log nor advance the chain.
                if (failed) {
                    return;
                }
                EventTracker.getInstance().logEvent(EventTracker.EventType.latency.getCode(), network,
                        "bn",
                        EventTracker.getInstance().param("lt", Clock.now() - lastRequestTime),
                        EventTracker.getInstance().param("sc", false),
                        EventTracker.getInstance().param("msg", error));
                lastRequestTime = Clock.now();
                removeAllViews();
                // Position of the failed network plus one, where indexOf returns the first match.
                // Example: with providers [vn, admob] and admob failing, this gives 2. That equals
                // the size, so deferred networks are appended; with deferred [is] the list becomes
                // [vn, admob, is], and index 2 then loads is.
                int nextIndex = providers.indexOf(network) + 1;
                if (providers.size() == nextIndex) {
                    promoteDeferredProviders();
                }
                if (providers.size() != nextIndex) {
                    loadProvider(nextIndex, attrs);
                } else {
                    if (bannerCallback != null) {
                        failed = true;
                        bannerCallback.onAdFailedToLoad();
                    }
                }
            }

            @Override
            public void onAdEvent(String network, JSONObject response) {
                Logger.debug("TAG", "on ad clicked");
                // A click is logged with the network's response data when it supplied some,
                // otherwise with just the network and ad type.
                if (response == null) {
                    EventTracker.getInstance().logEvent(EventTracker.EventType.Click.getCode(), network,
                            "bn");
                } else {
                    EventTracker.getInstance().logEventWithData(EventTracker.EventType.Click.getCode(), network,
                            "bn", response);
                }
            }

            @Override
            public void onAdInfo(String network, JSONObject response) {
                Logger.debug("TAG", "on ad loaded");
                // Only the chsh manager is told here to attach its banner to this view; the other
                // managers receive the view in loadNetwork.
                if (!failed && selectedProvider.equals("chsh") && garrevoNetwork != null) {
                    garrevoNetwork.addBannerToView(GarrevoBannerAd.this);
                }
                // Success latency is logged only for the first load that comes before any failure;
                // a response object, when given, is extended with lt and sc and sent as the event
                // data.
                if (!failed && !loadReported) {
                    if (!isLoaded) {
                        if (response == null) {
                            EventTracker.getInstance().logEvent(EventTracker.EventType.latency.getCode(), network,
                                    "bn",
                                    EventTracker.getInstance().param("lt", Clock.now() - lastRequestTime),
                                    EventTracker.getInstance().param("sc", true));
                        } else {
                            try {
                                response.put("lt", Clock.now() - lastRequestTime);
                                response.put("sc", true);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            EventTracker.getInstance().logEventWithData(EventTracker.EventType.latency.getCode(), network,
                                    "bn", response);
                        }
                        loadReported = true;
                    }
                }
                // Set even after a failure, which keeps the timeout from acting.
                isLoaded = true;
            }
        }, attrs);
    }

    /**
     * Load Banner Ad
     *
     * @param network  the networks that requests ad from
     * @param listener listener for receiving callback
     */
    public final void loadNetwork(Activity context, String network, AdEventListener listener, AttributeSet attrs) {
        // Each known name first checks that its network's SDK class is present, then creates a
        // manager, reads the banner size from the XML attributes and starts the banner. A missing
        // class or an unknown name reports through listener.onAdError, which moves on to the next
        // provider. chsh is created without a class check.
        switch (network) {
            case "vn":
                if (Availability.isClassAvailable("com.vungle.warren.Vungle")) {
                    vungleNetwork = new VungleAdManager();
                    vungleNetwork.readBannerSize(attrs, this.context);
                    vungleNetwork.showBanner(getActivity(), this, listener);
                } else if (listener != null) {
                    listener.onAdError(network, "dependency not found");
                }
                break;
            case "al":
                if (Availability.isClassAvailable("com.applovin.sdk.AppLovinSdk")) {
                    appLovinNetwork = new AdvertiseManager();
                    appLovinNetwork.applyXmlAttributes(attrs, this.context);
                    appLovinNetwork.showBanner(getActivity(), this, listener);
                } else if (listener != null) {
                    listener.onAdError(network, "dependency not found");
                }
                break;
            case "is":
                if (Availability.isClassAvailable("com.ironsource.mediationsdk.IronSource")) {
                    ironSourceNetwork = new IronSourceAdManager();
                    ironSourceNetwork.readAttributes(attrs, this.context);
                    ironSourceNetwork.showBanner(getActivity(), this, listener);
                } else if (listener != null) {
                    listener.onAdError(network, "dependency not found");
                }
                break;
            case "un":
                if (Availability.isClassAvailable("com.unity3d.ads.UnityAds")) {
                    unityNetwork = new AdController();
                    unityNetwork.readBannerSize(attrs, this.context);
                    unityNetwork.showBanner(getActivity(), this, listener);
                } else if (listener != null) {
                    listener.onAdError(network, "dependency not found");
                }
                break;
            case "admob":
                if (Availability.isClassAvailable("com.google.android.gms.ads.MobileAds")) {
                    admobNetwork = new AdMobController();
                    admobNetwork.readBannerSize(attrs, this.context);
                    // AdMob and chsh receive the Activity passed in as context, while the other
                    // networks fetch it again through getActivity.
                    admobNetwork.loadBanner(this, listener, context);
                } else if (listener != null) {
                    listener.onAdError(network, "dependency not found");
                }
                break;
            case "chsh":
                garrevoNetwork = new InterstitialAdController();
                garrevoNetwork.readBannerSize(attrs, this.context);
                garrevoNetwork.loadBanner(attrs, this, listener, context);
                break;
            default:
                if (listener != null) {
                    listener.onAdError(network, "the network name is not available");
                }
        }
    }

    /**
     * Deduplicates the deferred list, appends it after the entries already in providers and then
     * empties it, so a second call adds nothing.
     */
    public final void promoteDeferredProviders() {
        if (!deferredProviders.isEmpty()) {
            removeDuplicates(deferredProviders);
            for (int i = 0; i < deferredProviders.size(); i++) {
                String provider = deferredProviders.get(i);
                providers.add(provider);
            }
            deferredProviders.clear();
        }
    }

    /**
     * A LinkedHashSet keeps the first occurrence of each name in its original order: [vn, un, vn]
     * becomes [vn, un].
     */
    public static void removeDuplicates(ArrayList<String> list) {
        Set<String> set = new LinkedHashSet<>(list);
        list.clear();
        list.addAll(set);
    }

    /**
     * Parses the banner network JSON array from SdkConfig. Each entry's name goes to providers
     * when a random draw is at or below its p value, and to deferredProviders otherwise. Example:
     * with p 0.3, a draw of 0.5 defers the network while a draw of 0.2 keeps it; an entry without
     * p compares against 1.0. An empty config string does nothing, and on a parse error the trace
     * is printed and loading stops.
     */
    public final void loadProviderConfig(AttributeSet attrs) {
        if (!SdkConfig.getInstance().getBannerNetworks().isEmpty()) {
            try {
                JSONArray networks = new JSONArray(SdkConfig.getInstance().getBannerNetworks());
                for (int i = 0; i < networks.length(); i++) {
                    JSONObject network = (JSONObject) networks.get(i);
                    String networkName = network.optString("name", "");
                    double probability = network.optDouble("p", 1.d);
                    double nextRandom = RandomUtil.nextRandomDouble();
                    if (nextRandom <= probability) {
                        providers.add(networkName);
                    } else {
                        deferredProviders.add(networkName);
                    }
                }
                // When every draw missed, the deferred networks are used so the banner still has
                // something to try.
                if (providers.isEmpty()) {
                    promoteDeferredProviders();
                }
                if (providers.size() == 0) {
                    if (bannerCallback != null) {
                        failed = true;
                        bannerCallback.onAdFailedToLoad();
                    }
                } else {
                    // Duplicates are removed before the first attempt, so indexOf in the error
                    // handler finds each name at the position it was loaded from.
                    removeDuplicates(providers);
                    loadProvider(0, attrs);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * This view is registered through RefreshAds in every constructor, but a refresh does nothing
     * here.
     */
    @Override
    public void onRefresh() {
    }

    public boolean isFailed() {
        return failed;
    }

    private String getSelectedProvider() {
        return selectedProvider;
    }

    /**
     * set Banner Callback
     *
     * @param callback callback
     */
    public void setCallback(BannerCallback callback) {
        // The callback is read only when a failure happens; a failure from the provider chain
        // while it is null leaves failed unset.
        this.bannerCallback = callback;
    }
}
