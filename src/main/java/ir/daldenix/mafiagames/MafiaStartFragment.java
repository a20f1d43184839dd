/*
 * Sets up a Mafia game before play. The player picks a player count between 8 and 30 with two
 * buttons, and applyRoleLimits turns that count into a mafia number, a plain-citizen number and a
 * set of visible, ticked role switches. Unticking or reticking a role moves one seat between that
 * role and the plain mafia or citizen count, chosen by the switch's tag, so the dealt total keeps
 * matching the player count. The play button builds a shuffled card list in MafiaGameData from
 * those counts and switches, may show an interstitial ad, and replaces this screen with
 * MafiaCardsFragment. Labels come in Persian or English depending on the "lang" preference.
 */
package ir.daldenix.mafiagames;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;

import me.garrevo.cheshmakplussdk.advertise.GarrevoInterstitialAd;
import me.garrevo.cheshmakplussdk.advertise.InterstitialCallback;

/**
 * Implementing OnCheckedChangeListener lets the fragment itself act as the single listener for all
 * twelve role switches registered in onCreateView.
 */
public class MafiaStartFragment extends Fragment implements CompoundButton.OnCheckedChangeListener {

    public View rootView;
    public SharedPreferences prefs;
    public TextView titleView, playersLabel, rolesLabel, citizenLabel, mafiaLabel;
    public Button playButton;
    public ImageButton minusButton, plusButton;
    public TextView playerCountView;
    public Switch sheriffSwitch, godfatherSwitch, terroristSwitch, killerSwitch, detectiveSwitch,
            ironManSwitch, sniperSwitch, shieldSwitch, wizardSwitch, punisherSwitch, priestSwitch,
            doctorSwitch;
    public TextView mafiaCountView, citizenCountView;
    public ImageView backView;
    /**
     * Static, so its value is shared by every instance of this fragment. startGame shows the ad
     * only while it is 0, and this class only reads it.
     */
    public static int adShownFlag = 0;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_mafia_start, container, false);
        bindViews();

        // A new ad object is made each time the view is created. Its callbacks are empty, so
        // loading, opening, closing or failing has no effect here. Only isLoaded is checked, and
        // only when play is tapped.
        GarrevoInterstitialAd garrevoInterstitialAd = new GarrevoInterstitialAd(getActivity(), new InterstitialCallback() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdClosed() {

            }

            @Override
            public void onAdFailedToLoad() {

            }
        });
        // requireNonNull throws at once if getActivity() returns null, instead of failing later on the call.
        prefs = Objects.requireNonNull(getActivity()).getSharedPreferences("lang", Context.MODE_PRIVATE);

        // Defaults to 1 when the preference is unset. 1 selects Persian labels and 2 English; any
        // other value leaves the text from the layout.
        int lang = prefs.getInt("lang", 1);
        if (lang == 1) {
            titleView.setText("تنظیمات بازی");
            playersLabel.setText("تعداد بازیکن");
            rolesLabel.setText("انتخاب تعداد نقش");
            citizenLabel.setText("شهروند");
            mafiaLabel.setText("مافیا");
        } else if (lang == 2) {
            titleView.setText("Game settings");
            playersLabel.setText("Number of players");
            rolesLabel.setText("Select the number of roles");
            citizenLabel.setText("Citizen");
            mafiaLabel.setText("Mafia");

        }
        // Bound here rather than in bindViews, so this line must stay before the applyRoleLimits
        // call below and before any plus, minus or play tap, since all of them parse its text.
        playerCountView = rootView.findViewById(R.id.count_user);

        minusButton.setOnClickListener(this::decrementPlayers);
        plusButton.setOnClickListener(this::incrementPlayers);

        // Tag "0" marks a role whose seat is taken from the mafia count, and "1" one taken from
        // the citizen count; onCheckedChanged reads it. Godfather, punisher, wizard and terrorist
        // carry "0", and the other eight carry "1".
        sheriffSwitch.setOnCheckedChangeListener(this);
        sheriffSwitch.setTag("1");
        killerSwitch.setTag("1");
        killerSwitch.setOnCheckedChangeListener(this);
        godfatherSwitch.setTag("0");
        godfatherSwitch.setOnCheckedChangeListener(this);
        punisherSwitch.setOnCheckedChangeListener(this);
        punisherSwitch.setTag("0");
        wizardSwitch.setOnCheckedChangeListener(this);
        wizardSwitch.setTag("0");
        terroristSwitch.setOnCheckedChangeListener(this);
        terroristSwitch.setTag("0");
        sniperSwitch.setTag("1");
        sniperSwitch.setOnCheckedChangeListener(this);
        priestSwitch.setTag("1");
        priestSwitch.setOnCheckedChangeListener(this);
        shieldSwitch.setTag("1");
        shieldSwitch.setOnCheckedChangeListener(this);
        ironManSwitch.setOnCheckedChangeListener(this);
        ironManSwitch.setTag("1");
        detectiveSwitch.setOnCheckedChangeListener(this);
        detectiveSwitch.setTag("1");
        doctorSwitch.setOnCheckedChangeListener(this);
        doctorSwitch.setTag("1");

        // The lambda captures the ad object created above, so the same instance is checked for
        // isLoaded at tap time.
        playButton.setOnClickListener(v -> startGame(garrevoInterstitialAd, v));

        // Runs after all listeners and tags are set. The setChecked calls inside it fire
        // onCheckedChanged for any switch whose state changes, but the counts it writes afterward
        // replace whatever those calls did.
        applyRoleLimits();
        backView.setOnClickListener(this::goBack);

        if (lang == 1) {
            godfatherSwitch.setText("پدرخوانده");
            terroristSwitch.setText("تروریست");
            punisherSwitch.setText("مجازاتگر");
            wizardSwitch.setText("جادوگر");
            killerSwitch.setText("قاتل");
            shieldSwitch.setText("محافظ");
            doctorSwitch.setText("دکتر");
            sheriffSwitch.setText("کلانتر");
            priestSwitch.setText("کشیش");
            detectiveSwitch.setText("کاراگاه");
            sniperSwitch.setText("تک تیرانداز");
            ironManSwitch.setText("مردآهنی");
            playButton.setText("شروع بازی");
        } else if (lang == 2) {
            godfatherSwitch.setText("Godfather");
            terroristSwitch.setText("Terrorist");
            punisherSwitch.setText("Punshier");
            wizardSwitch.setText("Wizard");
            killerSwitch.setText("Killer");
            shieldSwitch.setText("Shield");
            doctorSwitch.setText("Doctor");
            sheriffSwitch.setText("Sherif");
            priestSwitch.setText("Priest");
            detectiveSwitch.setText("Detective");
            sniperSwitch.setText("Sniper");
            ironManSwitch.setText("Iron Man");
            playButton.setText("Start");
        }
        return rootView;
    }

    /**
     * The floor is 8: at 8 a tap does nothing. Otherwise the count drops by one and
     * applyRoleLimits recomputes the counts and re-ticks every role.
     */
    private void decrementPlayers(View v) {
        int playerCount = Integer.parseInt(playerCountView.getText() + "");
        if (playerCount > 8) {
            playerCount--;
            playerCountView.setText(playerCount + "");
            applyRoleLimits();
        }
    }

    /**
     * The ceiling is 30: at 30 a tap does nothing. Below it, the same recompute as
     * decrementPlayers follows.
     */
    private void incrementPlayers(View v) {
        int playerCount = Integer.parseInt(playerCountView.getText() + "");
        if (playerCount < 30) {
            playerCount++;
            playerCountView.setText(playerCount + "");
            applyRoleLimits();
        }
    }


    /**
     * The deck is built and the screen is switched whether or not the ad is shown.
     */
    private void startGame(GarrevoInterstitialAd garrevoInterstitialAd, View v) {
        if (MafiaStartFragment.adShownFlag == 0 && garrevoInterstitialAd.isLoaded()) {
            garrevoInterstitialAd.show();
        }
        // A fresh list replaces any deck left from an earlier game.
        MafiaGameData.players = new ArrayList<>();
        MafiaGameData.count = Integer.parseInt(playerCountView.getText() + "");
        int mafiaCount = Integer.parseInt(mafiaCountView.getText() + "");
        int citizenCount = Integer.parseInt(citizenCountView.getText() + "");

        // Mafia cards get id 0 and citizen cards id 1. Each role then adds one card only when it
        // is both visible and ticked. applyRoleLimits keeps hidden roles ticked, so the visibility
        // test is what keeps them out. Example: 11 players gives 0 mafia, 5 citizens and six role
        // cards (priest, punisher, wizard, godfather, doctor, detective), 11 cards in all.
        for (int i = 0; i < mafiaCount; i++) {
            MafiaGameData.players.add(new GameCard2(0, "mafia"));
        }
        for (int i = 0; i < citizenCount; i++) {
            MafiaGameData.players.add(new GameCard2(1, "citizen"));
        }
        if (godfatherSwitch.getVisibility() == View.VISIBLE && godfatherSwitch.isChecked()) {
            MafiaGameData.players.add(new GameCard2(2, "citizen"));
        }
        if (punisherSwitch.getVisibility() == View.VISIBLE && punisherSwitch.isChecked()) {
            MafiaGameData.players.add(new GameCard2(3, "citizen"));
        }
        if (wizardSwitch.getVisibility() == View.VISIBLE && wizardSwitch.isChecked()) {
            MafiaGameData.players.add(new GameCard2(4, "citizen"));
        }
        if (terroristSwitch.getVisibility() == View.VISIBLE && terroristSwitch.isChecked()) {
            MafiaGameData.players.add(new GameCard2(5, "citizen"));
        }
        if (sniperSwitch.getVisibility() == View.VISIBLE && sniperSwitch.isChecked()) {
            MafiaGameData.players.add(new GameCard2(7, "citizen"));
        }
        if (priestSwitch.getVisibility() == View.VISIBLE && priestSwitch.isChecked()) {
            MafiaGameData.players.add(new GameCard2(8, "citizen"));
        }
        if (shieldSwitch.getVisibility() == View.VISIBLE && shieldSwitch.isChecked()) {
            MafiaGameData.players.add(new GameCard2(9, "citizen"));
        }
        if (sheriffSwitch.getVisibility() == View.VISIBLE && sheriffSwitch.isChecked()) {
            MafiaGameData.players.add(new GameCard2(10, "citizen"));
        }
        if (ironManSwitch.getVisibility() == View.VISIBLE && ironManSwitch.isChecked()) {
            MafiaGameData.players.add(new GameCard2(11, "citizen"));
        }
        if (detectiveSwitch.getVisibility() == View.VISIBLE && detectiveSwitch.isChecked()) {
            MafiaGameData.players.add(new GameCard2(12, "citizen"));
        }
        if (doctorSwitch.getVisibility() == View.VISIBLE && doctorSwitch.isChecked()) {
            MafiaGameData.players.add(new GameCard2(13, "citizen"));
        }
        if (killerSwitch.getVisibility() == View.VISIBLE && killerSwitch.isChecked()) {
            MafiaGameData.players.add(new GameCard2(14, "citizen"));
        }

        // Role cards were appended in a fixed order after the plain cards, and the shuffle mixes
        // them all into a random dealing order.
        Collections.shuffle(MafiaGameData.players);

        // Replaces the contents of the R.id.fragment container with the card screen. The
        // back-stack entry lets a back press return to this screen.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

        transaction.replace(R.id.fragment, new MafiaCardsFragment());
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Pops the latest entry from the activity's fragment back stack.
     */
    private void goBack(View v) {
        getActivity().getSupportFragmentManager().popBackStack();
    }

    /**
     * Needs rootView already inflated. It does not bind playerCountView, which onCreateView binds
     * separately.
     */
    public final void bindViews() {
        titleView = rootView.findViewById(R.id.titr);
        playersLabel = rootView.findViewById(R.id.textView10);
        rolesLabel = rootView.findViewById(R.id.textView11);
        citizenLabel = rootView.findViewById(R.id.textView8);
        mafiaLabel = rootView.findViewById(R.id.textView9);
        playButton = rootView.findViewById(R.id.btn_play);
        minusButton = rootView.findViewById(R.id.btn_minus);
        plusButton = rootView.findViewById(R.id.btn_plus);
        sheriffSwitch = rootView.findViewById(R.id.sherif);
        citizenCountView = rootView.findViewById(R.id.shahrvand);
        mafiaCountView = rootView.findViewById(R.id.mafia);
        killerSwitch = rootView.findViewById(R.id.killer);
        godfatherSwitch = rootView.findViewById(R.id.godfather);
        punisherSwitch = rootView.findViewById(R.id.punisher);
        wizardSwitch = rootView.findViewById(R.id.wizard);
        terroristSwitch = rootView.findViewById(R.id.terorist);
        sniperSwitch = rootView.findViewById(R.id.sniper);
        priestSwitch = rootView.findViewById(R.id.prist);
        shieldSwitch = rootView.findViewById(R.id.shild);
        ironManSwitch = rootView.findViewById(R.id.ironman);
        detectiveSwitch = rootView.findViewById(R.id.karagah);
        doctorSwitch = rootView.findViewById(R.id.doctor);
        backView = rootView.findViewById(R.id.back);
    }

    /**
     * Resets every role switch to checked and visible, then hides roles by player count. Any roles
     * the player unticked are lost whenever the count changes. Worked totals: 8 gives 1 mafia + 4
     * citizens + godfather, doctor, detective = 8. 10 gives 0 + 4 + priest, punisher, wizard,
     * godfather, doctor, detective = 10. 12 gives 0 + 4 + 8 roles = 12. 15 gives 1 + 4 + 10 roles
     * = 15. 18 gives 1 + 5 + all 12 roles = 18. 20 gives 1 + 7 + all 12 roles = 20.
     */
    public void applyRoleLimits() {
        // Ticks are reset before the counts are written below, so count changes fired by these
        // calls are overwritten rather than kept.
        terroristSwitch.setChecked(true);
        killerSwitch.setChecked(true);
        shieldSwitch.setChecked(true);
        sheriffSwitch.setChecked(true);
        ironManSwitch.setChecked(true);
        sniperSwitch.setChecked(true);
        priestSwitch.setChecked(true);
        punisherSwitch.setChecked(true);
        wizardSwitch.setChecked(true);
        godfatherSwitch.setChecked(true);
        doctorSwitch.setChecked(true);
        detectiveSwitch.setChecked(true);

        // Godfather, doctor and detective are missing from both visibility lists. They keep their
        // layout visibility and stay ticked at every count.
        terroristSwitch.setVisibility(View.VISIBLE);
        killerSwitch.setVisibility(View.VISIBLE);
        shieldSwitch.setVisibility(View.VISIBLE);
        sheriffSwitch.setVisibility(View.VISIBLE);
        ironManSwitch.setVisibility(View.VISIBLE);
        sniperSwitch.setVisibility(View.VISIBLE);
        priestSwitch.setVisibility(View.VISIBLE);
        punisherSwitch.setVisibility(View.VISIBLE);
        wizardSwitch.setVisibility(View.VISIBLE);

        int playerCount = Integer.parseInt(playerCountView.getText() + "");

        // At 9 players the same switches are hidden, but there are 5 citizens: 1 + 5 + godfather,
        // doctor, detective = 9.
        if (playerCount == 8) {
            mafiaCountView.setText("1");
            citizenCountView.setText("4");
            terroristSwitch.setVisibility(View.GONE);
            killerSwitch.setVisibility(View.GONE);
            shieldSwitch.setVisibility(View.GONE);
            sheriffSwitch.setVisibility(View.GONE);
            ironManSwitch.setVisibility(View.GONE);
            sniperSwitch.setVisibility(View.GONE);
            priestSwitch.setVisibility(View.GONE);
            punisherSwitch.setVisibility(View.GONE);
            wizardSwitch.setVisibility(View.GONE);
        } else if (playerCount == 9) {
            mafiaCountView.setText("1");
            citizenCountView.setText("5");
            terroristSwitch.setVisibility(View.GONE);
            killerSwitch.setVisibility(View.GONE);
            shieldSwitch.setVisibility(View.GONE);
            sheriffSwitch.setVisibility(View.GONE);
            ironManSwitch.setVisibility(View.GONE);
            sniperSwitch.setVisibility(View.GONE);
            priestSwitch.setVisibility(View.GONE);
            punisherSwitch.setVisibility(View.GONE);
            wizardSwitch.setVisibility(View.GONE);
        } else {
            // Covers 10 and 11 players: citizens = count − 6, so 11 gives 5, plus six visible
            // roles once ironMan and sniper are hidden further down.
            if (playerCount < 12) {
                mafiaCountView.setText("0");
                citizenCountView.setText((playerCount + 4 - 10) + "");
                terroristSwitch.setVisibility(View.GONE);
                killerSwitch.setVisibility(View.GONE);
                shieldSwitch.setVisibility(View.GONE);
                sheriffSwitch.setVisibility(View.GONE);
            } else if (playerCount < 15) {
                mafiaCountView.setText("0");
                citizenCountView.setText((playerCount + 4 - 12) + "");
                terroristSwitch.setVisibility(View.GONE);
                shieldSwitch.setVisibility(View.GONE);
            } else if (playerCount < 18) {
                mafiaCountView.setText("1");
                citizenCountView.setText((playerCount + 4 - 15) + "");
            } else if (playerCount < 20) {
                mafiaCountView.setText("1");
                citizenCountView.setText((playerCount + 5 - 18) + "");
                return;
            } else {
                mafiaCountView.setText("1");
                citizenCountView.setText((playerCount + 7 - 20) + "");
                return;
            }
            // Reached only for 10 to 17 players, since 8, 9 and 18 and up take other paths.
            ironManSwitch.setVisibility(View.GONE);
            sniperSwitch.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Concatenating with "" turns a missing tag into "null", which is then treated like a
        // citizen-side role.
        String tag = buttonView.getTag() + "";
        int mafiaCount = Integer.parseInt(mafiaCountView.getText() + "");
        int citizenCount = Integer.parseInt(citizenCountView.getText() + "");

        // Example: at 8 players, unticking godfather (tag "0") raises mafia from 1 to 2, and
        // ticking it again restores 1. Unticking doctor raises citizens from 4 to 5, so the deal
        // still totals 8.
        if (isChecked) {
            if (tag.equals("0")) mafiaCount--;
            else citizenCount--;
        } else {
            if (tag.equals("0")) mafiaCount++;
            else citizenCount++;
        }

        // The counts live only in these two views, and startGame parses them back when dealing.
        mafiaCountView.setText(mafiaCount + "");
        citizenCountView.setText(citizenCount + "");
    }
}
