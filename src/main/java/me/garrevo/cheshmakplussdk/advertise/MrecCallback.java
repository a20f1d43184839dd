/*
 * The four load and display events that an mrec ad reports.
 */
package me.garrevo.cheshmakplussdk.advertise;

public interface MrecCallback {
    void onAdLoaded();

    void onAdFailedToLoad();

    void onAdOpened();

    void onAdClosed();
}
