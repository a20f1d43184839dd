/*
 * Base class for the app and SDK tests. It starts the ad server before each class, gives every
 * test the application context, and offers waits that pump the main looper. await() polls a
 * condition and runs looper tasks between checks. It fails after 15 seconds of real time.
 * serveConfig() chains serving a config, asking the SDK to fetch it, and waiting until the SDK
 * holds exactly that config.
 */
package ir.daldenix.mafiagames;

import android.content.Context;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import me.garrevo.adserver.AdServer;
import me.garrevo.cheshmakplussdk.eventlib.core.config.ConfigManager;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the ad server stand-in before the application is created, and waits for the work that
 * the main looper and background threads do.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class TestSupport {
    /** Runs before Robolectric creates the application, which reads the server's address. */
    @BeforeClass
    public static void startAdServer() throws Exception {
        AdServer.start();
    }

    protected Context app;

    @Before
    public void setUpApp() {
        app = RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper, moving its clock on by step each round, until condition holds. */
    public static void await(BooleanSupplier condition, Duration step) {
        // The limit is measured in real time, not looper time: 15000 ms of wall clock, however far
        // step moves the looper clock.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // With Duration.ZERO only tasks that are already due run. A 20 ms step moves the
            // looper clock on each round, so delayed tasks also fire. The 5 ms sleep leaves
            // background threads time to post their results.
            shadowOf(Looper.getMainLooper()).idleFor(step);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static void await(BooleanSupplier condition) {
        await(condition, Duration.ZERO);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Serves the SDK config and waits until the SDK has it. */
    public static void serveConfig(String json) throws Exception {
        // Reparsing normalises the JSON text, for example whitespace, so it can be compared with
        // the toString of the config the manager holds. The wait then ends only on this config,
        // not on one left from earlier.
        String marker = new JSONObject(json).toString();
        AdServer.serve("sdk/config", json);
        ConfigManager.getInstance().fetch();
        await(() -> ConfigManager.getInstance().getConfig() != null && ConfigManager.getInstance().getConfig().toString().equals(marker));
    }
}
