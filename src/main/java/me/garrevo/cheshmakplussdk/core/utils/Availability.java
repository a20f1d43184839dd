/*
 * Checks whether classes are present by name, without loading them.
 */
package me.garrevo.cheshmakplussdk.core.utils;

/**
 * Which SDKs this app carries: ads need the host Garrevo SDK, and each network its own SDK.
 */
public class Availability {
    public static boolean isAvailable() {
        return isClassAvailable("me.garrevo.android.sdk.core.Garrevo");
    }

    public static boolean isClassAvailable(String className) {
        try {
            // Passing false for initialize finds the class without running its static setup; a
            // class that cannot be found gives false.
            Class.forName(className, false, Availability.class.getClassLoader());
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
