/*
 * Hosts the app's screens as fragments in the R.id.fragment container, with a home area that opens
 * the game menu, an about button and an exit button. Layout inflation runs through ViewPump. The
 * window is laid out without limits, and fixed system UI visibility flags are reapplied whenever
 * it gains focus. Coarse location permission is requested at start.
 */
package ir.daldenix.mafiagames;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentTransaction;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class MainActivity extends AppCompatActivity {
    @Override
    public void attachBaseContext(Context newBase) {


        // Wrapping the base context lets ViewPump intercept the inflation of every view in this
        // activity.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));

    }

    public ImageView exitButton, aboutButton;

    public FrameLayout homeFrame;

    public final void bindViews() {
        exitButton = findViewById(R.id.img_exit);
        aboutButton = findViewById(R.id.img_about_us);

        homeFrame = findViewById(R.id.fr_home);

    }

    private void onHomeClick(View view) {

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The menu is shown without adding a back-stack entry for it.
        transaction.replace(R.id.fragment, new F_menu());
        transaction.commit();

    }

    private void onAboutClick(View view) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The about screen is added to the back stack, so Back returns to the fragment it
        // replaced.
        transaction.addToBackStack(null);
        transaction.replace(R.id.fragment, new AboutFragment());
        transaction.commit();

    }

    private void onExitClick(View view) {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);


        bindViews();
        // Request code 100 is matched in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                100
        );

        homeFrame.setOnClickListener(this::onHomeClick);
        aboutButton.setOnClickListener(this::onAboutClick);
        exitButton.setOnClickListener(this::onExitClick);


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A grant needs no action. A denial asks again with the same code, so each denial brings
        // another prompt. An empty result, as when the request is interrupted, matches neither
        // branch.
        if (requestCode == 100 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

        } else if (requestCode == 100 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                    100
            );
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Applied only on API 19 and above, and again each time the window regains focus.
        if (Build.VERSION.SDK_INT >= 19 && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(5126);
        }
    }


}
