/*
 * Shows the game-selection menu as a swipeable pager of game cards, with titles and card names in
 * Persian or English. The language is the int "lang" preference (1 Persian, 2 English, 1 when
 * missing). onCreateView binds the views, fills the pager through loadGames and labels the
 * language switch. Tapping the switch calls toggleLanguage, which flips the stored value, relabels
 * the switch and calls loadGames again to rebuild the pager in the new language.
 */
package ir.daldenix.mafiagames;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class F_menu extends Fragment {

    public View rootView;

    public TextView titleText, subtitleText, langNameText;
    public LinearLayout langLayout;
    public ImageView langFlag;

    public ViewPager viewPager;

    public SharedPreferences prefs;


    /**
     * Must run after rootView is inflated, since every lookup goes through it.
     */
    public final void bindViews() {
        titleText = rootView.findViewById(R.id.textView5);
        subtitleText = rootView.findViewById(R.id.textView6);

        langNameText = rootView.findViewById(R.id.tv_lang_name);

        langLayout = rootView.findViewById(R.id.llh_change_language);
        langFlag = rootView.findViewById(R.id.img_lang);

        viewPager = rootView.findViewById(R.id.vp);

    }


    public final void toggleLanguage() {
        prefs = Objects.requireNonNull(getActivity()).getSharedPreferences("lang", Context.MODE_PRIVATE);


        int lang = prefs.getInt("lang", 1);

        Log.e("lang", "" + lang);

        SharedPreferences.Editor editor = prefs.edit();
        // The switch label names the language the user would move to next, so after switching to
        // English (2) it shows the Persian name and flag, matching onCreateView. A stored value
        // other than 1 or 2 is left as it is and only the pager is reloaded.
        if (lang == 1) {
            editor.putInt("lang", 2);
            editor.apply();
            editor.commit();
            langNameText.setText("فارسی");
            langFlag.setBackgroundResource(R.drawable.iran);
        } else if (lang == 2) {
            editor.putInt("lang", 1);
            editor.apply();
            editor.commit();
            langNameText.setText("English");
            langFlag.setBackgroundResource(R.drawable.england);
        }

font.applyFont(getActivity());
        loadGames();

    }

    /**
     * Builds a new card list and adapter on each call from the current preference. With a value
     * other than 1 or 2, the titles keep their previous text and the pager gets an empty list.
     */
    public final void loadGames() {

        prefs = Objects.requireNonNull(getActivity()).getSharedPreferences("lang", Context.MODE_PRIVATE);
        int lang = prefs.getInt("lang", 1);

        List<GameCard> gameCards = new ArrayList<>();


        if (lang == 1) {

            titleText.setText("انتخاب بازی");
            subtitleText.setText("یکی از بازی های زیر را انتخاب کنید");

            gameCards.add(new GameCard(R.drawable.spy, "جاسوس", 10));
            gameCards.add(new GameCard(R.drawable.mafia, "مافیا", 15));
            gameCards.add(new GameCard(R.drawable.vampire, "ومپایر", 10));
        }

        if (lang == 2) {
            titleText.setText("Game selection");
            subtitleText.setText("Choose one of the following games");

            gameCards.add(new GameCard(R.drawable.spy, "Spy", 10));
            gameCards.add(new GameCard(R.drawable.mafia, "Mafia", 15));
            gameCards.add(new GameCard(R.drawable.vampire, "Vampire", 10));

        }


        GamePagerAdapter adapter = new GamePagerAdapter(gameCards, getActivity());
        viewPager.setAdapter(adapter);



        viewPager.setPageTransformer(false, (page, position) -> {
            // Pages shrink with their distance from the centre: at position 0 the scale is 1, and
            // at ±1 it is 1 - 1/6.5 ≈ 0.85. Each page is also shifted 80 px toward the centre per
            // unit of offset, so the page at position 1 moves 80 px left.
            float scale = 1f - Math.abs(position) / 6.5f;
            page.setScaleX(scale);
            page.setScaleY(scale);

            // برای مرکز گرفتن و جابه‌جایی کارت‌ها
            page.setTranslationX(-position * 80f);

        });
    }


    private void onLangClick(View view) {

        toggleLanguage();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_f_menu, container, false);

        bindViews();

        loadGames();

        // The preference is read again only to label the switch; loadGames has already applied the
        // language to the titles and cards.
        prefs = Objects.requireNonNull(getActivity()).getSharedPreferences("lang", Context.MODE_PRIVATE);
        int lang = prefs.getInt("lang", 1);
        if (lang == 1) {

            langNameText.setText("English");
            langFlag.setBackgroundResource(R.drawable.england);
        }

        if (lang == 2) {

            langNameText.setText("فارسی");
            langFlag.setBackgroundResource(R.drawable.iran);
        }
        langLayout.setOnClickListener(this::onLangClick);


        return rootView;


    }


}
