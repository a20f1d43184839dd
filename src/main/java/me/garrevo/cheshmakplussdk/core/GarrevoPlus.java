/*
 * Holds process-wide SDK state in static fields and sets it up through with(), which checks the
 * host SDK build and compatibility, creates one shared instance, optionally registers a
 * mode-change receiver and starts the session, then schedules a privacy-flag refresh. The context
 * constructor fills applicationContext, appVersion and packageName and initializes settings and
 * event tracking, so methods that use applicationContext need with() to have run first.
 * setTestMode can also start the session, guarded by the initialized flag.
 */
package me.garrevo.cheshmakplussdk.core;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;
import me.garrevo.cheshmakplussdk.core.action.ModeChangeReceiver;
import me.garrevo.cheshmakplussdk.core.utils.AppUtils;
import me.garrevo.cheshmakplussdk.core.utils.ConnectionInfo;
import me.garrevo.cheshmakplussdk.core.utils.PrivacyFlags;
import me.garrevo.cheshmakplussdk.eventlib.EventTracker;

public class GarrevoPlus {
    public static Context applicationContext;
    public static String packageName;
    public static boolean testMode;

    public GarrevoPlus() {
    }

    /**
     * Runs only from with() when the first instance is created, and overwrites the static context,
     * version and package fields.
     */
    public GarrevoPlus(Context context) {
        applicationContext = context.getApplicationContext();
        appVersion = AppUtils.getAppVersion(context);
        packageName = context.getPackageName();
        PlusSettings.getInstance(applicationContext);
        SdkConfig.getInstance().getPlusLogServerAddress();
        EventTracker.init(applicationContext, "https://api.adsdk.example/api/v1.0/");

    }

    public static String getAdNetworkName() {
        return adNetworkName;
    }

    public static String adNetworkName = AdNetwork.Admob.getCode();

    public static void setAdNetwork(AdNetwork adNetwork) {
        // applicationContext is null until the context constructor runs, so calling this before
        // with() throws a NullPointerException.
        Toast.makeText(applicationContext, applicationContext.getPackageName() + " Network " + adNetwork.getCode(), Toast.LENGTH_SHORT).show();
        GarrevoPlus.adNetworkName = adNetwork.getCode();
    }

    public static String getGarrevoPlusVersion() {
        return "2.0.2";
    }

    public static int getGarrevoPlusVersionNumber() {
        return 82;
    }

    public static int appVersion;

    public static GarrevoPlus getInstance() {
        return INSTANCE;
    }

    /**
     * Built with the empty constructor, so it is separate from sdkInstance and sets none of the
     * static fields.
     */
    public static final GarrevoPlus INSTANCE = new GarrevoPlus();

    public static boolean isTestMode() {
        return testMode;
    }

    public static void setTestMode(boolean testMode) {
        GarrevoPlus.testMode = testMode;
        // Starts the session only when with() has already created sdkInstance and initialized is
        // still false; initialized is then set so later calls only change testMode.
        if (sdkInstance != null && !initialized) {
            initialized = true;
            SessionManager.start();
        }
    }

    public static GarrevoPlus sdkInstance = null;
    private ModeChangeReceiver modeChangeReceiver;
    public static boolean initialized = false;

    public enum AdNetwork {
        Admob("admob"),
        Unity("un"),
        Chartboost("ch"),
        Garrevo("chsh"),
        IronSource("is"),
        AppLovin("al"),
        Vungle("vn");
        public String code;

        AdNetwork(String code) {
            this.code = code;
        }

        public String getCode() {
            return code;
        }
    }

    public static GarrevoPlus with(Application context) {

        if (context == null) {
            throw new IllegalArgumentException("Context should not be null.");
        }

        // The host Garrevo SDK must be at least build 91
        int sdkVersion = SdkVersion.getVersionCode();
        if (sdkVersion < 91) {
            throw new IllegalArgumentException("The current GarrevoPlus SDK is not compatible with this Garrevo SDK version. Please update your Garrevo SDK to 4.1.3 or newer version.");
        }

        AppUtils.checkCompatibility();
        // Returns null rather than throwing, so callers must check the result.
        if (!AppUtils.compatible) {
            return null;
        }
        // Later calls keep the first instance and do not rerun the constructor.
        if (sdkInstance == null)
            sdkInstance = new GarrevoPlus(context);
        // The receiver is registered, and the session started, once for the instance.
        if (SdkConfig.getInstance().isControlModeEnabled() && sdkInstance.modeChangeReceiver == null) {
            sdkInstance.modeChangeReceiver = new ModeChangeReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.andrx.manager.control.mode");
            context.getApplicationContext().registerReceiver(sdkInstance.modeChangeReceiver, intentFilter);
            SessionManager.start();
        }
        // Runs on every call to with(), not only the first.
        new ConnectionInfo(context);

        // Each call schedules another refresh on the main thread 2000 ms later.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                PrivacyFlags.update();
            }
        }, 2000);

        return sdkInstance;
    }

}
