/*
 * Offers two empty hooks that a subclass overrides to hear an interstitial's load and close.
 */
package me.garrevo.cheshmakplussdk.advertise;

/**
 * What the owner of an interstitial web view hears of it: its content loaded, and its close.
 */
public abstract class AdOptions {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
