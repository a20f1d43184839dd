package me.garrevo.cheshmakplussdk.core;

import me.garrevo.cheshmakplussdk.core.utils.ConnectionInfo;

public class ConsentGate {
    /**
     * True while the app is in the background, and then ads are refused. When Plus is disabled
     * this is always false; with no ConnectionInfo yet, it is true.
     */
    public static boolean isInBackground() {
        if (!SdkConfig.getInstance().isPlusEnabled()) return false;
        if (ConnectionInfo.getInstance() == null) return true;
        return ConnectionInfo.getInstance().isInBackground();
    }
}
