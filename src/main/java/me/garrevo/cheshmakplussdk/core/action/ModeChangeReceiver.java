/*
 * Stores the flag from the broadcast in PlusSettings and then starts a session.
 */
package me.garrevo.cheshmakplussdk.core.action;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import me.garrevo.cheshmakplussdk.core.PlusSettings;
import me.garrevo.cheshmakplussdk.core.SessionManager;

/**
 * Control mode: a broadcast that turns the app's ads on or off (extra "enabled") and starts a new
 * session under the new state.
 */
public class ModeChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // A broadcast without the extra turns ads on; calling getInstance here also makes sure the
        // settings exist, so SessionManager.start records the open time.
        PlusSettings.getInstance(context).setAdvertiseState(intent.getBooleanExtra("enabled", true));
        SessionManager.start();
    }
}
