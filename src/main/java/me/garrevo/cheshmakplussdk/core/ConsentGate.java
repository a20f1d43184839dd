package me.garrevo.cheshmakplussdk.core;

import me.garrevo.cheshmakplussdk.core.utils.ConnectionInfo;

public class ConsentGate {
    /**
     * When Plus is disabled, this always denies; with no ConnectionInfo yet, it allows.
     */
    public static boolean isAllowed() {
        if (!SdkConfig.getInstance().isPlusEnabled()) return false;
        if (ConnectionInfo.getInstance() == null) return true;
        return ConnectionInfo.getInstance().isAllowed();
    }
}
