/*
 * Wraps android.util.Log with one method per level; String.valueOf turns a null message into the
 * text "null".
 */
package me.garrevo.cheshmakplussdk.core.log;

import android.util.Log;

/**
 * The SDK's log, on Android's log under the caller's tag.
 */
public class Logger {
    public static void log(String tag, String message) {
        Log.v(tag, String.valueOf(message));
    }

    public static void debug(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void info(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void error(String tag, String message, Throwable throwable) {
        // The throwable's stack trace is added to the error line.
        Log.e(tag, String.valueOf(message), throwable);
    }
}
