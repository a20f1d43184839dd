/*
 * The four load and display events that a native banner ad reports.
 */
package me.garrevo.cheshmakplussdk.advertise;

public interface NativeBannerCallback {
    void onAdLoaded();

    void onAdFailedToLoad();

    void onAdOpened();

    void onAdClosed();
}
