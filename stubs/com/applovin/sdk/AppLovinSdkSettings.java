/* Stand-in for the AppLovin SDK (not the real library): just what the ad SDK calls, under the names it calls them. */
package com.applovin.sdk;

public class AppLovinSdkSettings {
    /**
     * Ignored here, unlike AppLovin, which turns on verbose logs.
     */
    public void setVerboseLogging(boolean enabled) {
    }
}
