/*
 * send builds a JSON object from the name and value entries made by param, then prints it with
 * Log.println, using the level's priority and the category's name as the tag.
 */
package me.garrevo.cheshmakplussdk.core.log;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.AbstractMap;
import java.util.Map;

/**
 * Structured log lines: a level, a category and named values, written as JSON to Android's log.
 */
public class EventLog {

    public enum Level {
        VERBOSE(Log.VERBOSE);

        public final int priority;

        Level(int priority) {
            this.priority = priority;
        }
    }

    public static Map.Entry<String, Object> param(String name, Object value) {
        return new AbstractMap.SimpleEntry<>(name, value);
    }

    /**
     * The named values as one JSON object; a value JSON cannot hold is left out.
     */
    @SafeVarargs
    public static JSONObject data(Map.Entry<String, Object>... params) {
        JSONObject data = new JSONObject();
        for (Map.Entry<String, Object> param : params) {
            try {
                // A value JSON cannot hold, such as a NaN double, is logged and skipped, so the
                // other values still reach the object; a later entry with the same name replaces
                // an earlier one.
                data.put(param.getKey(), param.getValue());
            } catch (JSONException e) {
                Logger.error("EventLog", "bad value for " + param.getKey(), e);
            }
        }
        return data;
    }

    @SafeVarargs
    public static void send(Level level, LogCategory category, Map.Entry<String, Object>... params) {
        // Example: send(VERBOSE, ADS, param("id", 5)) logs {"id":5} under the tag ADS.
        Log.println(level.priority, category.name(), data(params).toString());
    }
}
