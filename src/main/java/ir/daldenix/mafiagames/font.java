/*
 * Runs once at process start to set up the Garrevo SDK and to install a process-wide Calligraphy
 * font through ViewPump. The font depends on the language saved under key "lang" in the "lang"
 * preferences file, which defaults to 1. A value of 1 picks the aref font, 2 picks the shabanm
 * font, and any other value installs no interceptor. applyFont repeats that font step for a given
 * context, and both methods overwrite the static preferences field.
 */
package ir.daldenix.mafiagames;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;

import me.garrevo.android.sdk.core.Garrevo;
import me.garrevo.android.sdk.core.network.GarrevoCallback;
import me.garrevo.cheshmakplussdk.core.GarrevoPlus;

public class font extends Application {
    /**
     * Shared handle to the language preferences, reassigned by both onCreate and applyFont.
     */
    public static SharedPreferences preferences;

    @Override
    public void onCreate() {
        super.onCreate();
        GarrevoPlus.with(this);

        // Registers the tracker under the given app key; the callback only logs the ID that the
        // SDK returns.
        Garrevo.initTracker("YOUR_GARREVO_APP_KEY", new GarrevoCallback() {
            @Override
            public void onGarrevoIdReceived(String garrevoId) {
                Log.e("----------", "GarrevoID = " + garrevoId);
            }
        });


        GarrevoPlus.setTestMode(true);
        preferences = getSharedPreferences("lang", Context.MODE_PRIVATE);
        // Default 1 means that with nothing saved, the aref font is chosen.
        int lang = preferences.getInt("lang",1);
        if(lang==1) {
            ViewPump.Builder builder = ViewPump.builder();

            builder.addInterceptor(new CalligraphyInterceptor(
                    new CalligraphyConfig.Builder()
                            .setDefaultFontPath("fonts/aref.ttf")
                            .setFontAttrId(R.attr.fontPath)
                            .build()
            ));
            // Installs the global ViewPump configuration; views inflated after this use the font
            // set here.
            ViewPump.init(builder.build());
        }
        else if(lang==2) {
            ViewPump.Builder builder = ViewPump.builder();
            builder.addInterceptor(new CalligraphyInterceptor(
                    new CalligraphyConfig.Builder()
                            .setDefaultFontPath("fonts/shabanm.ttf")
                            .setFontAttrId(R.attr.fontPath)
                            .build()
            ));
            ViewPump.init(builder.build());
        }


    }

    /**
     * Makes the same choice as onCreate but reads preferences through the given context. Calling
     * it after the saved lang changes switches the default font for views inflated later, while
     * views that already exist keep theirs.
     */
    public static void applyFont(Context context) {


        preferences= context.getSharedPreferences("lang", Context.MODE_PRIVATE);
        int lang = preferences.getInt("lang",1);
        Log.e("sdsdsd", "" + lang);
        if(lang==1) {
            ViewPump.Builder builder = ViewPump.builder();
            builder.addInterceptor(new CalligraphyInterceptor(
                    new CalligraphyConfig.Builder()
                            .setDefaultFontPath("fonts/aref.ttf")
                            .setFontAttrId(R.attr.fontPath)
                            .build()
            ));

            ViewPump.init(builder.build());
        }
        else if(lang==2) {
            ViewPump.Builder builder = ViewPump.builder();
            builder.addInterceptor(new CalligraphyInterceptor(
                    new CalligraphyConfig.Builder()
                            .setDefaultFontPath("fonts/shabanm.ttf")
                            .setFontAttrId(R.attr.fontPath)
                            .build()
            ));
            ViewPump.init(builder.build());
        }


    }
}
