/*
 * Shows the rules page for the game selected by the static gameType, in the language stored in the
 * "lang" preferences, and opens that game's first screen when play is pressed. The values are 0
 * for spy, 1 for mafia and 2 for vampire. gameType is shared by every instance, and it is also
 * written to and read back from the saved instance state. The rules panel sv opens and closes
 * through exp, which flips collapsed and animates the panel's height. Back pops the back stack,
 * while play replaces the container and adds that step to the back stack.
 */
package ir.daldenix.mafiagames;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.util.Objects;

public class GameDetailFragment extends Fragment {
    public ImageView back, arrow,bg;
    public Button play;
    public LinearLayout btn_more;
    public TextView name, about,textView4,textView7;
    public View rootView;
    /**
     * Any value other than 0, 1 or 2 leaves the name, rules and background as the layout defines
     * them. Play still commits its transaction in that case, but with no replace step.
     */
    public static int gameType =0;
    public SharedPreferences sp;
    public ScrollView sv;
    /**
     * True while the rules panel is closed. exp reads this flag and flips it before each
     * animation.
     */
    public boolean collapsed = true;

    /**
     * Toggles the rules panel. From collapsed, it animates sv's height from its current measured
     * height up to 1200 pixels. Otherwise it animates from 1200 down to 0. Each animation runs for
     * 800 ms and writes new layout params on every frame, and the arrow icon is swapped before the
     * animation starts.
     */
    private void exp(View view) {
        if (collapsed) {
            collapsed = false;
            arrow.setImageResource(R.drawable.arrow_up);
            ValueAnimator anim = ValueAnimator.ofInt(sv.getMeasuredHeight(), 1200);
            anim.addUpdateListener(valueAnimator -> {
                int val = (Integer) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = sv.getLayoutParams();
                layoutParams.height = val;
                sv.setLayoutParams(layoutParams);
            });

            anim.setDuration(800);
            anim.start();
        } else {
            if (collapsed)return;
            collapsed = true;

            arrow.setImageResource(R.drawable.arrow_down);
            // Collapsing always starts from 1200, not from the panel's current height.
            ValueAnimator anim = ValueAnimator.ofInt(1200, 0);
            anim.addUpdateListener(valueAnimator -> {
                int val = (Integer) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = sv.getLayoutParams();
                layoutParams.height = val;
                sv.setLayoutParams(layoutParams);
            });
            anim.setDuration(800);
            anim.start();
        }

    }



    /**
     * gameType is kept in the saved state, so a page restored after the process was killed shows
     * and starts the game that was picked.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The current static value is the fallback when the bundle has no "gameType" key.
        if (savedInstanceState != null) gameType = savedInstanceState.getInt("gameType", gameType);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("gameType", gameType);
    }

    public final void init() {


        name = rootView.findViewById(R.id.name);
        about = rootView.findViewById(R.id.about);
        textView4 = rootView.findViewById(R.id.textView4);
        textView7 = rootView.findViewById(R.id.textView7);
        bg = rootView.findViewById(R.id.bg);
        back = rootView.findViewById(R.id.back);
        arrow = rootView.findViewById(R.id.arrow);
        btn_more = rootView.findViewById(R.id.btn_more);
        play = rootView.findViewById(R.id.btn_play);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_about_game, container, false);

        init();

        // requireNonNull throws when no activity is attached. Like the other screens, a missing
        // key means 1, which is Persian.
        sp = Objects.requireNonNull(getActivity()).getSharedPreferences("lang",Context.MODE_PRIVATE);
        int lang = sp.getInt("lang",1);
        sv = rootView.findViewById(R.id.sv);
        bg = rootView.findViewById(R.id.bg);
        if (lang == 1){
            play.setText("شروع بازی");
            textView4.setText("سبک بازی: گروهی");
            textView7.setText("آموزش بازی");
        }
        else if (lang == 2){
           play.setText("Start");
            textView4.setText("Game type: Group game");
            textView7.setText("Game instructions");
        }

        // For spy, the background keeps the layout's image; only mafia and vampire set their own.
        if (gameType == 0) {
            if (lang == 1) {
               name.setText("جاسوس");
               about.setText(GameData.rulesPersian);
            }
            else  if (lang == 2) {
                name.setText("Spy");
                about.setText(GameData.rulesEnglish);
            }
        }

        if (gameType == 1) {
            if (lang == 1) {
                name.setText("مافیا");
                about.setText(MafiaGameData.rulesPersian);
            }
            else  if (lang == 2) {
                name.setText("Mafia");
                about.setText(MafiaGameData.rulesEnglish);
            }
            bg.setImageResource(R.drawable.mafia_bg);
        }

        if (gameType == 2) {
            if (lang == 1) {
                name.setText("ومپایر");
                about.setText(VampireGame.rulesPersian);
            }
            else  if (lang == 2) {
                name.setText("Vampire");
                about.setText(VampireGame.rules);
            }
            bg.setImageResource(R.drawable.vampire_bg);

        }
        back.setOnClickListener(view -> {

            // Pops the fragment manager's back stack rather than building a new screen.
            getActivity().getSupportFragmentManager().popBackStack();

        });

       play.setOnClickListener(view -> {

          FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
           // Vampire (2) goes to the settings screen first, while spy and mafia open their own
           // start screens.
           if (gameType == 0) {
               SpyFragment fragment = new SpyFragment();
               transaction.replace(R.id.fragment, fragment);
           }

           if (gameType == 2) {
               GameSettingsFragment fragment = new GameSettingsFragment();
               transaction.replace(R.id.fragment, fragment);
           }
           if (gameType == 1) {
               MafiaStartFragment fragment = new MafiaStartFragment();
               transaction.replace(R.id.fragment, fragment);
           }


           // Recording the step lets the game's first screen come back to this page with a pop.
           transaction.addToBackStack(null);
           transaction.commit();

        });

        btn_more.setOnClickListener(view -> {
            exp(view);

        });


        return rootView;
    }
}
