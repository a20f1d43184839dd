/*
 * start records the open time only when PlusSettings already exists, and then always fetches the
 * config.
 */
package me.garrevo.cheshmakplussdk.core;

import me.garrevo.cheshmakplussdk.eventlib.core.config.ConfigManager;

/**
 * Starts an ad session: records when the app was opened, which the interstitial throttles measure
 * from, and asks the ad server for the current SDK config.
 */
public class SessionManager {
    public static void start() {
        PlusSettings settings = PlusSettings.peekInstance();
        // Without an earlier PlusSettings.getInstance, the stored open time is left as it was,
        // which is 0 before any session.
        if (settings != null) {
            settings.setAppOpenTime(Clock.now());
        }
        ConfigManager.getInstance().fetch();
    }
}
