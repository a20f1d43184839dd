package me.garrevo.cheshmakplussdk.core.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/**
 * Follows the app's activities to know whether the app is on screen. ConsentGate asks it, and ads
 * are refused while the app is in the background.
 */
public class ConnectionInfo implements Application.ActivityLifecycleCallbacks {
    private static ConnectionInfo instance;
    private int startedActivities;

    public ConnectionInfo(Context context) {
        if (instance != null) {
            ((Application) context.getApplicationContext()).unregisterActivityLifecycleCallbacks(instance);
            startedActivities = instance.startedActivities;
        }
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(this);
        instance = this;
    }

    public static ConnectionInfo getInstance() {
        return instance;
    }

    /**
     * True while no activity of the app is started, that is while the app is in the background.
     */
    public boolean isAllowed() {
        return startedActivities == 0;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (startedActivities > 0) startedActivities--;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
