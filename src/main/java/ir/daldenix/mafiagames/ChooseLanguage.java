/*
 * Runs at launch to pick the app language once and then hand off to MainActivity. A flag in the
 * "enterState" preferences selects the path: 0 shows a dialog whose two buttons write 1 (Persian)
 * or 2 (English) to the "lang" preferences and set the flag to 1, while 1 goes straight on. The
 * screen finishes itself when paused or stopped.
 */
package ir.daldenix.mafiagames;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Objects;

public class ChooseLanguage extends AppCompatActivity {

    public SharedPreferences langPrefs;
public SharedPreferences enterStatePrefs;
    public Dialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_language);


        enterStatePrefs = getSharedPreferences("enterState", MODE_PRIVATE);

        // A missing key reads as 0, the first-launch case. Values other than 0 and 1 match neither
        // branch, so the screen then shows no dialog and starts nothing.
        int state = enterStatePrefs.getInt("state", 0);

        // State 0 means no language has been picked yet. It is stored as 1 when the user picks,
        // so leaving mid-dialog asks again on the next launch.
        if (state == 0) {

            // The flag change is only staged here; it is applied inside a button handler, together
            // with the chosen language.
            SharedPreferences.Editor editor = enterStatePrefs.edit();
            editor.putInt("state", 1);

            dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            dialog.setContentView(R.layout.layout_dialog_choose_language);

            // Back presses and outside taps do not close the dialog, so leaving it through a
            // button always writes a language before MainActivity starts.
            dialog.setCancelable(false);
            dialog.show();

            Button btn_persian = dialog.findViewById(R.id.btn_persian);
            Button btn_english = dialog.findViewById(R.id.btn_english);


            langPrefs = getSharedPreferences("lang", MODE_PRIVATE);

            final SharedPreferences.Editor editor2 = langPrefs.edit();


            btn_persian.setOnClickListener(v -> {

                // 1 marks Persian; F_menu and TimerFragment read this key with 1 as their default.
                editor2.putInt("lang", 1);
                editor2.apply();
                // commit writes synchronously, so the choice is stored before the next screen
                // reads it.
                editor2.commit();
                editor.apply();
                dialog.dismiss();
                startActivity(new Intent(ChooseLanguage.this, MainActivity.class));


            });

            btn_english.setOnClickListener(v -> {

                editor2.putInt("lang", 2);
                editor2.apply();
                editor2.commit();
                editor.apply();
                dialog.dismiss();
                startActivity(new Intent(ChooseLanguage.this, MainActivity.class));



            });

        }
        if (state == 1) {
            startActivity(new Intent(ChooseLanguage.this, MainActivity.class));

        }


    }

    /**
     * Finishing on pause and stop keeps this screen out of the back stack once MainActivity is
     * shown. The language dialog goes with it.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (dialog != null) dialog.dismiss();
        finish();
    }

    @Override
    public void onStop() {
        super.onStop();
        finish();
    }
}
