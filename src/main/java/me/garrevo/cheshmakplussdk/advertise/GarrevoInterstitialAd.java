/*
 * A switch on the network key builds one manager, asks it to load, and stores its readiness check
 * and its show call as the lambdas ready and show. isLoaded and show only run those lambdas, so
 * the network's type is never kept. The listener handed to the manager drops loaded, info and
 * event reports and forwards only errors.
 */
package me.garrevo.cheshmakplussdk.advertise;

import android.app.Activity;

import org.json.JSONObject;

import java.util.function.BooleanSupplier;

import me.garrevo.cheshmakplussdk.core.GarrevoPlus;

/**
 * An interstitial from the network that GarrevoPlus.getAdNetworkName() names. It starts loading
 * when it is made; isLoaded and show go through the same network's manager. A network failure
 * reaches the callback as onAdFailedToLoad.
 */
public class GarrevoInterstitialAd {
    /**
     * Read once, at construction; a later change of the configured name does not affect this
     * instance.
     */
    public final String network;
    /**
     * These defaults stay when the key is unknown: isLoaded then always answers false, and show
     * does nothing.
     */
    private BooleanSupplier ready = () -> false;
    private Runnable show = () -> { };

    public GarrevoInterstitialAd(final Activity activity, final InterstitialCallback callback) {
        network = GarrevoPlus.getAdNetworkName();
        AdEventListener listener = new AdEventListener() {
            @Override
            public void onAdLoaded(String type) {
            }

            @Override
            public void onAdInfo(String type, JSONObject data) {
            }

            @Override
            public void onAdError(String type, String reason) {
                // With a null callback, errors are silent.
                if (callback != null) callback.onAdFailedToLoad();
            }

            @Override
            public void onAdEvent(String eventName, JSONObject data) {
            }
        };
        // Each case pairs one manager with its load, ready and show calls; a new network needs a
        // case that sets both lambdas, or the defaults above stay in force.
        switch (network) {
            case "admob":
                AdMobController admob = new AdMobController();
                admob.loadInterstitial(activity, callback, listener);
                ready = () -> admob.isInterstitialReady(activity, callback);
                show = () -> admob.showInterstitial(activity, callback);
                break;
            case "un":
                AdController unity = new AdController();
                unity.requestInterstitial(activity, callback, listener);
                ready = () -> unity.isInterstitialReady(activity, callback);
                show = () -> unity.showInterstitial(activity, callback);
                break;
            case "ch":
                ChartboostManager chartboost = new ChartboostManager();
                chartboost.loadInterstitial(activity, callback, listener);
                ready = () -> chartboost.hasInterstitial(activity, callback);
                show = () -> chartboost.showInterstitial(activity, callback);
                break;
            case "chsh":
                InterstitialAdController garrevo = new InterstitialAdController();
                garrevo.requestInterstitial(activity, callback, listener);
                ready = () -> garrevo.isReady(activity, callback);
                show = () -> garrevo.showInterstitial(activity, callback);
                break;
            case "is":
                IronSourceAdManager ironSource = new IronSourceAdManager();
                ironSource.loadInterstitial(activity, callback, listener);
                ready = () -> ironSource.isInterstitialReady(activity, callback);
                // This network's show call takes only the callback, not the activity.
                show = () -> ironSource.showInterstitial(callback);
                break;
            case "al":
                AdvertiseManager appLovin = new AdvertiseManager();
                appLovin.loadInterstitial(activity, callback, listener);
                // For "al", the readiness check is the manager's requestInterstitial call, and it
                // runs on every isLoaded.
                ready = () -> appLovin.requestInterstitial(activity, callback);
                show = () -> appLovin.presentInterstitial(activity, callback);
                break;
            case "vn":
                VungleAdManager vungle = new VungleAdManager();
                vungle.requestInterstitial(activity, callback, listener);
                ready = () -> vungle.isInterstitialReady(activity, callback);
                show = () -> vungle.showInterstitial(activity, callback);
                break;
            default:
                // An unknown key reaches the callback at once, from inside the constructor, as
                // onAdFailedToLoad, before the caller has the object.
                listener.onAdError(network, "the network name is not available");
        }
    }

    public boolean isLoaded() {
        // Asks the chosen manager on every call; nothing is cached here.
        return ready.getAsBoolean();
    }

    public void show() {
        show.run();
    }
}
