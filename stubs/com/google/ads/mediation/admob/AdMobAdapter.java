/* Stand-in for the AdMob SDK (not the real library): just what the ad SDK calls, under the names it calls them. */
package com.google.ads.mediation.admob;

/** The key under which AdMob's own request extras are passed. */
public final class AdMobAdapter {
}
