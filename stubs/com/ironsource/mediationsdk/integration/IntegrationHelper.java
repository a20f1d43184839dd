/* Stand-in for the IronSource SDK (not the real library): just what the ad SDK calls, under the names it calls them. */
package com.ironsource.mediationsdk.integration;

import android.app.Activity;
import android.util.Log;

public class IntegrationHelper {
    public static void validateIntegration(Activity activity) {
        // Logs only; the real helper checks adapters.
        Log.d("IntegrationHelper", "integration of " + activity.getPackageName() + " checked");
    }
}
