/* Stand-in for the AdMob SDK (not the real library): just what the ad SDK calls, under the names it calls them. */
package com.google.android.gms.ads.reward;

/**
 * Hears of a rewarded video: z started, y completed, r0 left the app, g0(code) failed to load,
 * s0 rewarded, and its loads, opens and closes.
 */
public interface RewardedVideoAdListener {
    void z();

    void y();

    void r0();

    void g0(int errorCode);

    void s0(RewardItem rewardItem);

    void onRewardedVideoAdLoaded();

    void onRewardedVideoAdOpened();

    void onRewardedVideoAdClosed();
}
