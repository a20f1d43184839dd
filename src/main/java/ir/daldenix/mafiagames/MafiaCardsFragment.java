/*
 * Shows the dealt mafia roles as a two-column grid built from the shared MafiaGameData.players
 * list, and lets players redeal with the retry button. Each retry shuffles that list in place and
 * replaces this fragment with a new copy, which builds its grid from the new order. The static
 * adToggle changes between retries, so an interstitial ad is only tried on every second retry.
 * Back pops the back stack.
 */
package ir.daldenix.mafiagames;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.Objects;

import me.garrevo.cheshmakplussdk.advertise.GarrevoInterstitialAd;
import me.garrevo.cheshmakplussdk.advertise.InterstitialCallback;

public class MafiaCardsFragment extends Fragment {
    /**
     * Starts at 1, so the first retry never tries an ad. Because it is static, it keeps its value
     * across the new fragment that each retry creates.
     */
    public static int adToggle = 1;
    public TextView titr;
    public Button btn_play;
    public ImageView back;
    public SharedPreferences sp;
    public View rootView;

    public final void init() {
        back = rootView.findViewById(R.id.back);
        btn_play = rootView.findViewById(R.id.btn_play);
        titr = rootView.findViewById(R.id.titr);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_mafia_carts, container, false);
        init();
        // All four callback methods are empty. Only isLoaded is checked, when retry is pressed.
        InterstitialCallback interstitialCallback = new InterstitialCallback() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad() {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClosed() {
            }
        };
        // A new ad object is made each time the view is built. The retry handler later asks this
        // object whether it has loaded.
        GarrevoInterstitialAd mGarrevoInterstitialAd = new GarrevoInterstitialAd(getActivity(), interstitialCallback);
        sp = Objects.requireNonNull(getActivity()).getSharedPreferences("lang",Context.MODE_PRIVATE);
        int lang = sp.getInt("lang",1);

        if (lang == 1){
            btn_play.setText("شروع مجدد");
           titr.setText("انتخاب نقش");
        }


        else if (lang == 2){

           btn_play.setText("Retry");
            titr.setText("Role selection");
        }



        back.setOnClickListener(view -> {

            getActivity().getSupportFragmentManager().popBackStack();

        });


        btn_play.setOnClickListener(view -> {
            // Trace from the start: the first retry sees 1, sets 0 and shuffles with no ad. The
            // second retry sees 0 and shows the ad if one has loaded, then sets the toggle back to
            // 1.
            if (adToggle == 0){

                Log.d("stepCheck", "1");
                if (mGarrevoInterstitialAd.isLoaded()){

                    Log.d("stepCheck", "2");
                    adToggle = 1;
                    // The ad is shown, and the shuffle and fragment swap follow at once, without
                    // waiting for the ad to close.
                    mGarrevoInterstitialAd.show();
                    Log.d("stepCheck", "3");
                    Collections.shuffle(MafiaGameData.players);
                    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                    MafiaCardsFragment fragment = new MafiaCardsFragment();

                    // The retry fragment replaces this one without a back stack entry.
                    transaction.replace(R.id.fragment, fragment);


                    transaction.commit();
                }  else {
                    Log.d("stepCheck", "4");
                    Collections.shuffle(MafiaGameData.players);
                    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                    MafiaCardsFragment fragment = new MafiaCardsFragment();

                    transaction.replace(R.id.fragment, fragment);


                    transaction.commit();
                }

            } else {
                Log.d("stepCheck", "5");
                adToggle = 0;
                Collections.shuffle(MafiaGameData.players);

                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                MafiaCardsFragment fragment = new MafiaCardsFragment();

                transaction.replace(R.id.fragment, fragment);


                transaction.commit();
            }








        });


        RecyclerView rv = rootView.findViewById(R.id.rv);
        // The shared MafiaGameData.players list is handed to the adapter, and every retry shuffles
        // it.
        RoleAdapter adapter = new RoleAdapter(MafiaGameData.players,getActivity(),2);

        rv.setLayoutManager(new GridLayoutManager(
                getActivity(),2));
        // Keeps up to MafiaGameData.count off-screen item views in the cache instead of recycling
        // them.
        rv.setItemViewCacheSize(MafiaGameData.count);
        rv.setAdapter(adapter);
        return rootView;
    }
}
