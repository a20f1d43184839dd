/*
 * Counts started activities through lifecycle callbacks registered on the Application, and reports
 * the background state when that count is zero. The latest instance is kept statically for
 * getInstance. A new instance for the same application unregisters the old one and takes over its
 * count, so no start or stop is counted twice. Only the started and stopped events change the
 * count.
 */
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
    private final Application application;
    private int startedActivities;

    /**
     * Takes over from the one made before for the same application, with its count.
     */
    public ConnectionInfo(Context context) {
        // The cast requires the application context to be an Application.
        application = (Application) context.getApplicationContext();
        // A new instance for a different application does not take over, and the old one stays
        // registered there.
        if (instance != null && instance.application == application) {
            application.unregisterActivityLifecycleCallbacks(instance);
            // Copying the count keeps isInBackground right when this is made while an activity is
            // already started; for example, a count of 1 stays 1.
            startedActivities = instance.startedActivities;
        }
        application.registerActivityLifecycleCallbacks(this);
        instance = this;
    }

    public static ConnectionInfo getInstance() {
        // Null until the first instance is made.
        return instance;
    }

    /**
     * True while no activity of the app is started, that is while the app is in the background.
     */
    public boolean isInBackground() {
        return startedActivities == 0;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The count never drops below 0, so a stop seen without its start cannot make it negative.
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
