/*
 * Called by RefreshAds.refresh for each registered ad.
 */
package me.garrevo.cheshmakplussdk.core;

/**
 * An ad that loads itself again when the ads are refreshed.
 */
public interface RefreshCallback {
    void onRefresh();
}
