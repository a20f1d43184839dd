/* Stand-in for the Chartboost SDK (not the real library): just what the ad SDK calls, under the names it calls them. */
package com.chartboost.sdk;

/**
 * Hears what happens to the ads of each location.
 */
public abstract class ChartboostDelegate {
    public void didCacheInterstitial(String location) {
    }

    /**
     * The error is a String here, unlike Chartboost, which passes a CBImpressionError.
     */
    public void didFailToLoadInterstitial(String location, String error) {
    }

    public void didDisplayInterstitial(String location) {
    }

    public void didCloseInterstitial(String location) {
    }

    public void didCacheRewardedVideo(String location) {
    }

    public void didFailToLoadRewardedVideo(String location, String error) {
    }

    public void didDisplayRewardedVideo(String location) {
    }

    public void didCompleteRewardedVideo(String location, int reward) {
    }

    public void didCloseRewardedVideo(String location) {
    }
}
