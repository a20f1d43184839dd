/*
 * Receives ad outcomes tagged with a type string: loaded, data, error and named events.
 */
package me.garrevo.cheshmakplussdk.advertise;

import org.json.JSONObject;

public interface AdEventListener {

    void onAdLoaded(String type);

    void onAdInfo(String type, JSONObject data);

    void onAdError(String type, String reason);

    void onAdEvent(String eventName, JSONObject data);
}
