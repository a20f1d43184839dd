/*
 * Sends JSON ad requests, for banner data and for ad configuration, through one shared
 * NetworkManager and passes each outcome to an AdResponseListener. Both fetch methods build a URL
 * and hand it to sendRequest, which adds headers and holds the listener only weakly, so results
 * are dropped once that listener is garbage-collected.
 */
package me.garrevo.cheshmakplussdk.advertise;

import android.net.Uri;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import me.garrevo.cheshmakplussdk.core.log.Logger;
import me.garrevo.cheshmakplussdk.core.network.NetworkRequest;

public class NetworkManager {

    public static volatile NetworkManager instance;

    public String TAG = "Adv/NetworkManager";

    /**
     * Double-checked locking: the second null test inside the lock stops two racing threads from
     * each creating an instance, and the volatile field makes the constructed object visible to
     * other threads.
     */
    public static NetworkManager getInstance() {
        if (instance == null) {
            synchronized (NetworkManager.class) {
                if (instance == null)
                    instance = new NetworkManager();
            }
        }
        return instance;
    }

    public HashMap<String, String> createHeaders() {
        HashMap<String, String> headers = new HashMap<>();
        // The timestamp is taken on each call, so every request carries its own milliseconds
        // value.
        headers.put("time", String.valueOf(System.currentTimeMillis()));
        headers.put("Content-Type", "application/json");
        return headers;
    }

    public void fetchBanner(String jsonObject, AdResponseListener responseListener) {
        String url = Uri.parse(UrlConstants.BASE_URL + UrlConstants.BANNER_PATH)
                .toString();
        sendRequest(jsonObject, responseListener, url);
    }

    public final void sendRequest(String jsonObject, AdResponseListener responseListener, String url) {
        // The pending request does not keep the listener alive, so a callback after it is
        // collected delivers nothing.
        final WeakReference<AdResponseListener> responseListenerRef = new WeakReference<>(responseListener);

        HashMap<String, String> headers = createHeaders();

        // second argument is the request method code
        NetworkRequest request = new NetworkRequest(url, 0, jsonObject, headers, "getBannerData");
        request.setCallback(new NetworkRequest.ResponseCallback() {
            @Override
            public void onResponse(String response) {
                AdResponseListener listener = responseListenerRef.get();
                if (listener != null)
                    listener.onResponseReady(response);
            }

            @Override
            public void onError(Exception error) {
                // The error is logged even when no listener remains to receive it.
                Logger.error(TAG, "on error response", error);
                AdResponseListener listener = responseListenerRef.get();
                if (listener != null)
                    listener.onResponseFailed(error);
            }

            @Override
            public void onFinalize() {
                // The listener is not notified at finalize; only a log line is written.
                Logger.info(TAG, "on finalize");
            }

            // responses carrying a status code are delivered like regular ones
            @Override
            public void onStatusResponse(int statusCode, String jsonStr) {
                AdResponseListener listener = responseListenerRef.get();
                if (listener != null)
                    listener.onResponseReady(jsonStr);
            }
        });
        request.send();
    }

    public void fetchAdConfig(String jsonObject, AdResponseListener responseListener) {
        String url = Uri.parse(UrlConstants.BASE_URL + UrlConstants.AD_CONFIG_PATH)
                .toString();
        sendRequest(jsonObject, responseListener, url);
    }
}
