package ir.daldenix.mafiagames;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.util.Objects;

/**
 * ایجاد تنظیمات شروع بازی و انتخاب تعداد بازیکنان
 *
 */
public class GameSettingsFragment extends Fragment {

    public View rootView;
    public TextView playerCountText;
    public TextView titleText;
    public TextView playersLabel;
    public ImageView backImage;
    public ImageButton minusButton;
    public ImageButton plusButton;
    public Button playButton;
    public SharedPreferences preferences;

    /**
     * ایجاد صفحه تنظیمات بازی
     *
     * @param inflater inflater
     * @param container viewgroup
     * @param savedInstanceState bundle
     * @return view
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_vampire_start, container, false);

        // Must run before the texts and listeners below, because every field it fills is still
        // null until then.
        bindViews();

        // بر اساس زبان انتخاب شده در برنامه متن ها را ایجاد میکنیم
        preferences = Objects.requireNonNull(getActivity()).getSharedPreferences("lang", Context.MODE_PRIVATE);
        // 1 gives the Persian texts and 2 the English ones; a missing key counts as 1. Any other
        // value leaves the layout's own texts in place.
        int lang = preferences.getInt("lang",1);
        if(lang==1) {
            titleText.setText("تنظیمات بازی");
            playersLabel.setText("تعداد بازیکن");
            playButton.setText("شروع بازی");
        }
        else if(lang==2) {
            titleText.setText("Game settings");
            playersLabel.setText("Number of players");
            playButton.setText("Start");
        }


        backImage.setOnClickListener(this::onBackClick);
        minusButton.setOnClickListener(this::onMinusClick);
        plusButton.setOnClickListener(this::onPlusClick);
        playButton.setOnClickListener(this::onPlayClick);

        return rootView;
    }

    /**
     * کم کردن تعداد بازیکن
     * @param v view
     */
    private void onMinusClick(View v) {
        // The count lives only in the TextView. Its text must stay a plain integer, or parseInt
        // throws NumberFormatException.
        int currentPlayerCount = Integer.parseInt("" + playerCountText.getText());
        // 5 is the fewest players allowed; clicks at 5 are ignored.
        if(currentPlayerCount>5) {
            currentPlayerCount--;
            playerCountText.setText("" + currentPlayerCount);
        }
    }

    /**
     * زیاد کردن تعداد بازیکن
     * @param v view
     */
    private void onPlusClick(View v) {
        int currentPlayerCount = Integer.parseInt("" + playerCountText.getText());
        // 20 is the most players allowed; clicks at 20 are ignored.
        if(currentPlayerCount<20) {
            currentPlayerCount++;
            playerCountText.setText("" + currentPlayerCount);
        }
    }

    /**
     * شروع بازی و پخش کارت
     * @param v view
     */
    private void onPlayClick(View v) {
        // The count has to be stored before dealCards, which reads it to size the hand.
        VampireGame.playerCount = Integer.parseInt("" + playerCountText.getText());
        VampireGame.dealCards();
        FragmentTransaction t = getActivity().getSupportFragmentManager().beginTransaction();
        t.replace(R.id.fragment, new VampireCardsFragment());
        // Kept on the back stack so that going back returns to these settings.
        t.addToBackStack(null);
        t.commit();
    }

    /**
     * بازگشت به صفحه قبلی
     * @param v view
     */
    private void onBackClick(View v) {
        getActivity().getSupportFragmentManager().popBackStack();
    }

    /**
     * bind the iamges and textviews from the layouts
     */
    public final void bindViews() {
        playerCountText = rootView.findViewById(R.id.count_user);
        titleText = rootView.findViewById(R.id.titr);
        playersLabel = rootView.findViewById(R.id.textView10);
        backImage = rootView.findViewById(R.id.back);
        minusButton = rootView.findViewById(R.id.btn_minus);
        plusButton = rootView.findViewById(R.id.btn_plus);
        playButton = rootView.findViewById(R.id.btn_play);
    }
}
