/*
 * The events of a rewarded video, with onRewarded as the reward event.
 */
package me.garrevo.cheshmakplussdk.advertise;

public interface RewardedCallback {
    void onRewardedVideoAdLoaded();

    void onRewardedVideoAdOpened();

    void onRewardedVideoAdClosed();

    void onRewarded();
}
