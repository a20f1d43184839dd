/*
 * Shows the about screen in one of two languages. The layout is inflated, its views are looked up,
 * and then the text is picked from the integer stored under "lang" in the "lang" preferences: 1
 * for Persian, 2 for English. The back button swaps a new F_menu into the R.id.fragment container.
 */
package ir.daldenix.mafiagames;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.util.Objects;

public class AboutFragment extends Fragment {
    public FrameLayout about;
    public View  rootView;
    public TextView titr, textView;
    public ImageView back;
    public SharedPreferences sp;
    /**
     * Every lookup goes through rootView, so this must run after inflation; onCreateView calls it
     * right after inflating.
     */
    public final void init(){
        titr = rootView.findViewById(R.id.titr);
        about = rootView.findViewById(R.id.about);
        textView = rootView.findViewById(R.id.textView);
        back = rootView.findViewById(R.id.back);


    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_arina, container, false);
        init();

        // requireNonNull throws if the fragment is not attached to an activity. A missing "lang"
        // key falls back to 1, which shows the Persian text. Any value other than 1 or 2 leaves
        // the layout's own title and text in place.
        sp = Objects.requireNonNull(getActivity()).getSharedPreferences("lang",Context.MODE_PRIVATE);
        int lang = sp.getInt("lang",1);
        if (lang == 1){
            titr.setText("درباره ما");
            textView.setText("ما در Example Studio بر آن شدیم که با ایجاد زیرساختی برای بازی های  کارتی و دسته جمعی فضای مناسب و مفرح  را برای نوجوانان و جوانان و خانواده ها فراهم آوریم.  مجموعه بازی های کارتی که در نسخه اول آن سه بازی بسیار پرطرفدار جاسوس, مافیا و ومپایر قرار داده شده است در ابتدای راه قرار دارد و سعی بر آن داریم در اینده نزدیک تعداد این بازی ها را افزایش دهیم. امیدواریم از این مجموعه لذت برده باشید و توانسته باشیم سهم کوچکی در گرم کردن محافل دوستانه شما را از آن خود کرده باشیم.");

        }
        else if (lang == 2){
            titr.setText("About us");
            // Only the English text changes alignment. TEXT_ALIGNMENT_TEXT_START follows the
            // paragraph direction, and the Persian text keeps the layout's alignment.
            textView.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
            textView.setText("At Example Studio, we decided to create a suitable and fun place for teenagers, young people and families by creating infrastructure for card and group games. The card game series, which in the first version includes the three most popular Spy, Mafia and Vampire games, is at the beginning of the road and is trying to increase the number of these games in the near future. We hope you enjoy this series and We've been able to make a small contribution to warming up your friendly meetings.");

        }

        back.setOnClickListener(view -> {

            // Unlike the other screens, back builds a fresh F_menu instead of popping the back stack.
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

            F_menu fragment = new F_menu();

            // The new menu replaces whatever sits in R.id.fragment. No addToBackStack call is made
            // here, so this swap gets no back stack entry of its own.
            transaction.replace(R.id.fragment, fragment);


            transaction.commit();

        });





        return rootView;
    }
}
