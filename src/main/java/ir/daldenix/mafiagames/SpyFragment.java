/*
 * Shows the spy game's settings screen, lets the player count be stepped between 3 and 10, and
 * starts the game. onCreateView inflates the layout, fills the view fields through bindViews, sets
 * the texts for the saved language and wires the four click handlers. The player count is kept
 * only as the text of playerCountText, and every handler parses it back from there. Play stores
 * the count and the checked mode in GameData, then puts LocationFragment in place with a
 * back-stack entry, so Back returns to this screen.
 */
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
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.util.Objects;

/**
 * Spy settings: the number of players and the mode, which sets how many locations are dealt from
 * (easy 10, normal 20, hard 30).
 */
public class SpyFragment extends Fragment {

    public View rootView;
    public TextView playerCountText;
    public TextView titleText;
    public TextView playersLabel;
    public ImageView backImage;
    public ImageButton minusButton;
    public ImageButton plusButton;
    public Button playButton;
    public RadioGroup modeGroup;
    public SharedPreferences preferences;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_spy_start, container, false);
        // bindViews must run after the inflate above and before anything below touches a view
        // field, or those fields are still null.
        bindViews();

        // 1 gives the Persian texts and 2 the English ones; a missing key counts as 1.
        preferences = Objects.requireNonNull(getActivity()).getSharedPreferences("lang", Context.MODE_PRIVATE);
        int lang = preferences.getInt("lang", 1);
        // Any other stored value leaves the texts the layout already has.
        if (lang == 1) {
            titleText.setText("تنظیمات بازی");
            playersLabel.setText("تعداد بازیکن");
            playButton.setText("شروع بازی");
        } else if (lang == 2) {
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
     * 3 is the fewest players: one spy and two who share the location.
     */
    private void onMinusClick(View v) {
        // The count is read back from the shown text, so that text must always hold a whole
        // number; at 3 a click changes nothing.
        int currentPlayerCount = Integer.parseInt("" + playerCountText.getText());
        if (currentPlayerCount > 3) {
            currentPlayerCount--;
            playerCountText.setText("" + currentPlayerCount);
        }
    }

    /**
     * 10 is the most players, as the menu card says; TimerFragment gives 9 and 10 players more time.
     */
    private void onPlusClick(View v) {
        int currentPlayerCount = Integer.parseInt("" + playerCountText.getText());
        // Example: at 9 a click shows 10, and at 10 further clicks are ignored.
        if (currentPlayerCount < 10) {
            currentPlayerCount++;
            playerCountText.setText("" + currentPlayerCount);
        }
    }

    private void onPlayClick(View v) {
        GameData.cardCount = Integer.parseInt("" + playerCountText.getText());
        // getCheckedRadioButtonId gives -1 when no mode button is checked, and that value is
        // passed to loadCards as it is.
        GameData.loadCards(modeGroup.getCheckedRadioButtonId(), getActivity());
        FragmentTransaction t = getActivity().getSupportFragmentManager().beginTransaction();
        t.replace(R.id.fragment, new LocationFragment());
        // The back-stack entry lets a pop leave LocationFragment and come back to this screen.
        t.addToBackStack(null);
        t.commit();
    }

    private void onBackClick(View v) {
        // Pops the top back-stack entry, which leaves this screen when it was added with one.
        getActivity().getSupportFragmentManager().popBackStack();
    }

    /**
     * Looks every view field up in rootView, so it works only after onCreateView has inflated it.
     */
    public final void bindViews() {
        playerCountText = rootView.findViewById(R.id.count_user);
        titleText = rootView.findViewById(R.id.titr);
        playersLabel = rootView.findViewById(R.id.textView10);
        backImage = rootView.findViewById(R.id.back);
        minusButton = rootView.findViewById(R.id.btn_minus);
        plusButton = rootView.findViewById(R.id.btn_plus);
        playButton = rootView.findViewById(R.id.btn_play);
        modeGroup = rootView.findViewById(R.id.mode);
    }
}
