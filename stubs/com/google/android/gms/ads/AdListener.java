/* Stand-in for the AdMob SDK (not the real library): just what the ad SDK calls, under the names it calls them. */
package com.google.android.gms.ads;

/**
 * Hears of an ad: S loaded, E(code) failed, U opened, z closed, r clicked, J left the app, O impression.
 */
public abstract class AdListener {
    public void S() {
    }

    public void E(int errorCode) {
    }

    public void U() {
    }

    public void z() {
    }

    public void r() {
    }

    public void J() {
    }

    public void O() {
    }
}
