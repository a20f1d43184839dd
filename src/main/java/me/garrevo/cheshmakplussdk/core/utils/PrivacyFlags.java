/*
 * Copies four privacy booleans out of the current SDK config into static fields that other code
 * reads directly; they change only when update runs.
 */
package me.garrevo.cheshmakplussdk.core.utils;

import org.json.JSONObject;

import me.garrevo.cheshmakplussdk.eventlib.core.config.ConfigManager;

/**
 * The user's privacy choices that the networks are told of, taken from the SDK config.
 */
public class PrivacyFlags {
    public static boolean nonPersonalizedAds;
    public static boolean noUserConsent;
    public static boolean doNotSell;
    public static boolean optedOut;

    public static void update() {
        JSONObject config = ConfigManager.getInstance().getConfig();
        // With no config yet, the flags keep what they held, which is false before the first
        // update. A config that lacks a key sets that flag to false.
        if (config == null) return;
        nonPersonalizedAds = config.optBoolean("nonPersonalizedAds", false);
        noUserConsent = config.optBoolean("noUserConsent", false);
        doNotSell = config.optBoolean("doNotSell", false);
        optedOut = config.optBoolean("optedOut", false);
    }
}
