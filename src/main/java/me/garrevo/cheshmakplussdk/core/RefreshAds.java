/*
 * Keeps the registered ads in a static weak set and calls onRefresh on each one when refresh runs.
 */
package me.garrevo.cheshmakplussdk.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The ads that registered for a refresh. They are held weakly, so a registration does not keep a
 * discarded ad alive. ConfigManager refreshes them when a new SDK config arrives.
 */
public class RefreshAds {
    /**
     * Entries are matched by the callbacks' equals and hashCode, so registering the same ad twice
     * keeps only one entry.
     */
    private static final Set<RefreshCallback> callbacks = Collections.newSetFromMap(new WeakHashMap<>());

    public static synchronized void addRefreshCallback(RefreshCallback callback) {
        callbacks.add(callback);
    }

    public static void refresh() {
        ArrayList<RefreshCallback> registered;
        // The set is copied under the lock and the callbacks are called outside it, so a callback
        // may register others without deadlock and without breaking the loop.
        synchronized (RefreshAds.class) {
            registered = new ArrayList<>(callbacks);
        }
        for (RefreshCallback callback : registered) {
            callback.onRefresh();
        }
    }
}
