/*
 * Reads Garrevo.VERSION_CODE, so this class needs the host SDK on the class path;
 * Availability.isAvailable checks for it.
 */
package me.garrevo.cheshmakplussdk.core;

import me.garrevo.android.sdk.core.Garrevo;

/**
 * The version code of the host Garrevo SDK that this app is built with.
 */
public class SdkVersion {
    public static int getVersionCode() {
        return Garrevo.VERSION_CODE;
    }
}
