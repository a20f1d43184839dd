/* Stand-in for the AppLovin SDK (not the real library): just what the ad SDK calls, under the names it calls them. */
package com.applovin.sdk;

/** An ad served for a zone. */
public class AppLovinAd {
    public final String zoneId;

    AppLovinAd(String zoneId) {
        this.zoneId = zoneId;
    }
}
