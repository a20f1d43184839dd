/*
 * The four load and display events that a banner ad reports to its user.
 */
package me.garrevo.cheshmakplussdk.advertise;

public interface BannerCallback {
    void onAdLoaded();

    void onAdFailedToLoad();

    void onAdOpened();

    void onAdClosed();
}
