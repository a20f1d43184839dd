/* Stand-in for the AdMob SDK (not the real library): just what the ad SDK calls, under the names it calls them. */
package com.google.android.gms.ads.reward;

/** The reward a watched video earns. */
public class RewardItem {
}
