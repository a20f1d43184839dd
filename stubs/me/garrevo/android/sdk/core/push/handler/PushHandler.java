/* Stand-in for the host Garrevo SDK (not the real library): just what this project calls, under the names it calls them. */
package me.garrevo.android.sdk.core.push.handler;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Takes a push message's JSON payload; a payload that is not a JSON object fails.
 */
public class PushHandler {
    /** The payloads handled so far. */
    public static final List<JSONObject> handled = new ArrayList<>();

    public static void handle(String payload, Context context) {
        try {
            handled.add(new JSONObject(payload));
        } catch (JSONException | NullPointerException e) {
            throw new IllegalArgumentException("bad push payload: " + payload, e);
        }
    }
}
