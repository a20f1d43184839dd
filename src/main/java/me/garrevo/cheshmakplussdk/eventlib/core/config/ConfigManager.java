/*
 * Each fetch takes a rising number from an atomic counter and requests the config. On a parseable
 * answer, it posts the apply step to the main looper, where that number is compared with the last
 * one applied. Applying sets the in-memory config and persists the raw answer text. It then
 * rereads PrivacyFlags, which reads back through getConfig, and finally refreshes the ads. That
 * order is what lets the flags see the new config.
 */
package me.garrevo.cheshmakplussdk.eventlib.core.config;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.atomic.AtomicInteger;

import me.garrevo.cheshmakplussdk.advertise.UrlConstants;
import me.garrevo.cheshmakplussdk.core.PlusSettings;
import me.garrevo.cheshmakplussdk.core.RefreshAds;
import me.garrevo.cheshmakplussdk.core.log.Logger;
import me.garrevo.cheshmakplussdk.core.network.NetworkRequest;
import me.garrevo.cheshmakplussdk.core.utils.PrivacyFlags;

/**
 * Holds the SDK config that the ad server serves. A config that arrives is kept in the SDK's
 * settings and applied on the main thread: the privacy flags are read again and the registered
 * ads refresh. An answer that lands after the answer to a later fetch is old, and is dropped.
 */
public class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();
    /**
     * Volatile, so that a value set by the main-thread apply step is seen by readers on any
     * thread.
     */
    private volatile JSONObject config;
    private final AtomicInteger fetches = new AtomicInteger();
    /** The number of the fetch whose answer was applied last; used on the main thread only. */
    private int applied;

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    /**
     * The config that arrived last, on an earlier run too: kept in the SDK's settings until a new
     * one arrives. Null until the first config has ever arrived.
     */
    public JSONObject getConfig() {
        PlusSettings settings = PlusSettings.peekInstance();
        // The kept text is parsed only while nothing is in memory; once a config is set, later
        // kept values are never read. A kept text that fails to parse leaves config null, so each
        // later call parses it again and logs again.
        if (config == null && settings != null && settings.getLastConfig() != null) {
            try {
                config = new JSONObject(settings.getLastConfig());
            } catch (JSONException e) {
                Logger.error("ConfigManager", "bad kept config", e);
            }
        }
        return config;
    }

    public void fetch() {
        // The number is taken before sending, so it follows the order of fetch calls, not of
        // answers. For example, with fetches 1 and 2 in flight, if answer 2 is applied first, the
        // later answer 1 fails 1 < 2 and is dropped.
        final int number = fetches.incrementAndGet();
        NetworkRequest request = new NetworkRequest(UrlConstants.BASE_URL + UrlConstants.SDK_CONFIG_PATH, 0, null, null, "config");
        request.setCallback(new NetworkRequest.ResponseCallback() {
            @Override
            public void onResponse(String response) {
                try {
                    // Parsing runs on the callback's thread. An unparseable body is logged and
                    // leaves both the config and the applied number as they were.
                    JSONObject received = new JSONObject(response);
                    new Handler(Looper.getMainLooper()).post(() -> {
                        if (number < applied) return;
                        applied = number;
                        config = received;
                        if (PlusSettings.peekInstance() != null) PlusSettings.peekInstance().setLastConfig(response);
                        PrivacyFlags.update();
                        RefreshAds.refresh();
                    });
                } catch (JSONException e) {
                    Logger.error("ConfigManager", "bad config", e);
                }
            }

            @Override
            public void onError(Exception error) {
                Logger.error("ConfigManager", "config not fetched", error);
            }

            @Override
            public void onFinalize() {
            }

            @Override
            public void onStatusResponse(int statusCode, String jsonStr) {
                // A status answer in place of a config is only logged and changes nothing.
                Logger.info("ConfigManager", "config not served: " + statusCode);
            }
        });
        request.send();
    }
}
