/* Stand-in for the AppLovin SDK (not the real library): just what the ad SDK calls, under the names it calls them. */
package com.applovin.sdk;

import android.content.Context;

public class AppLovinPrivacySettings {
    /**
     * Ignored here, unlike AppLovin, which records the consent.
     */
    public static void setHasUserConsent(boolean consent, Context context) {
    }
}
