/*
 * Starts the app the way a launcher would and writes whatever it shows first to target/screen.png.
 * The ad server is started once per class, before any test method runs. start() resolves the
 * package's launch intent and builds that activity. It then drains the main looper and takes the
 * decor view of either a showing dialog or an activity the launcher went on to start. save() lays
 * that view out if needed and renders it into a bitmap.
 */
package ir.daldenix.mafiagames;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import me.garrevo.adserver.AdServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android does (the Application font, then the manifest's launcher activity)
 * and saves a PNG of the screen it shows: the language dialog on a first run, else the main
 * screen. Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @BeforeClass
    public static void startAdServer() throws Exception {
        AdServer.start();
    }

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher class is loaded by name and narrowed to Activity. setup() drives it through
        // create, start and resume. If the package had no launcher activity, launch would be null
        // and this line would fail.
        Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // Idling runs work the activity posted during setup. Without it, a dialog or startActivity
        // issued from a posted task would not be seen below.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View screen;
        // Only a dialog that is still showing counts; a dismissed one falls through to the
        // activity path.
        if (dialog != null && dialog.isShowing()) {
            screen = dialog.getWindow().getDecorView();
        } else {
            // Robolectric records startActivity calls without starting the activity. If the
            // launcher forwarded to another screen, that screen is built and set up here, so its
            // window is captured rather than the launcher's.
            Intent next = shadowOf(activity).getNextStartedActivity();
            Activity shown = next == null ? activity
                    : Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            screen = shown.getWindow().getDecorView();
        }
        File png = new File("target/screen.png").getAbsoluteFile();
        save(screen, png);
        System.out.println("Screen saved to " + png);
    }

    /**
     * A view that was never laid out has width 0. It is measured with at most 480 by 800 and laid
     * out at the size it asks for. For example, a view wanting 320 by 900 gets 320 by 800.
     */
    static void save(View view, File png) throws Exception {
        if (view.getWidth() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // Creates target/ if it is missing; the path was made absolute, so getParentFile() has a
        // parent to return.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so Android ignores the quality argument for this format.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
