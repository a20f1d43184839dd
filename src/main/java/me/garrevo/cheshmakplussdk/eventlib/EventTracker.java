/*
 * Builds one JSON event per call, stamping it with the package name stored by init and the current
 * time, and sends it as a JSON body to the events path under the server address. The single shared
 * instance holds that address and package name, so init should run before events are logged. Until
 * then, events go to the base URL with an empty package.
 */
package me.garrevo.cheshmakplussdk.eventlib;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import me.garrevo.cheshmakplussdk.advertise.UrlConstants;
import me.garrevo.cheshmakplussdk.core.Clock;
import me.garrevo.cheshmakplussdk.core.log.EventLog;
import me.garrevo.cheshmakplussdk.core.log.Logger;
import me.garrevo.cheshmakplussdk.core.network.NetworkRequest;

/**
 * Sends the SDK's ad events (type, network, ad type and named values) to the ad server.
 */
public class EventTracker {
    private static final EventTracker INSTANCE = new EventTracker();
    private String serverUrl = UrlConstants.BASE_URL;
    private String packageName = "";

    public enum EventType {
        latency("lt"),
        Click("cl");

        private final String code;

        EventType(String code) {
            this.code = code;
        }

        public String getCode() {
            return code;
        }
    }

    public static EventTracker getInstance() {
        return INSTANCE;
    }

    /**
     * Keeps the server address; the system property garrevo.server, when set, takes its place.
     */
    public static void init(Context context, String url) {
        INSTANCE.serverUrl = System.getProperty(UrlConstants.SERVER_PROPERTY, url);
        INSTANCE.packageName = context.getPackageName();
    }

    public Map.Entry<String, Object> param(String name, Object value) {
        return EventLog.param(name, value);
    }

    @SafeVarargs
    public final void logEvent(String type, String network, String adType, Map.Entry<String, Object>... params) {
        // The varargs entries made with param are folded into one JSON data object, and the event
        // then takes the same path as a caller-built data object.
        logEventWithData(type, network, adType, EventLog.data(params));
    }

    public void logEventWithData(String type, String network, String adType, JSONObject data) {
        JSONObject event = new JSONObject();
        try {
            event.put("type", type);
            event.put("network", network);
            event.put("adType", adType);
            event.put("package", packageName);
            event.put("time", Clock.now());
            // A null data object leaves the data key out, because org.json removes a key that is
            // put with a null value.
            event.put("data", data);
        } catch (JSONException e) {
            Logger.error("EventTracker", "bad event", e);
            // A failed JSON build is logged and the event is dropped, so nothing is sent for it.
            return;
        }
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        // The events path is appended directly, so the stored address needs its trailing slash.
        // Sending is left to NetworkRequest, and no callback is attached, so the outcome is not
        // observed here.
        new NetworkRequest(serverUrl + "events", 1, event.toString(), headers, "event").send();
    }
}
