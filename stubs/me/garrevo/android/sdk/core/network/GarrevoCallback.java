/* Stand-in for the host Garrevo SDK (not the real library): just what this project calls, under the names it calls them. */
package me.garrevo.android.sdk.core.network;

public interface GarrevoCallback {
    void onGarrevoIdReceived(String garrevoId);
}
