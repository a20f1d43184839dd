/*
 * Deals one round of roles. It picks one location card at random, gives all cardCount cards that
 * location's image, and then turns one random card into the spy card with image 0 and title "SPY".
 * The cards are shown in a two-column grid. The deal happens in onCreateView, so each time the
 * view is created a new location and spy are chosen.
 */
package ir.daldenix.mafiagames;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Random;

public class RoleFragment extends Fragment {
    public View rootView;
    public SharedPreferences preferences;
    public TextView titleView;
    public ImageView backButton;

    public final void bindViews() {
        titleView = rootView.findViewById(R.id.titr);
        backButton = rootView.findViewById(R.id.back);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_spy_carts, container, false);
        bindViews();
        preferences = Objects.requireNonNull(getActivity()).getSharedPreferences("lang", Context.MODE_PRIVATE);
        int language = preferences.getInt("lang", 1);


        if (language == 1) {
            titleView.setText("انتخاب نقش");

        } else if (language == 2) {
            titleView.setText("Role selection");

        }

        backButton.setOnClickListener(this::onBackClick);

        RecyclerView recyclerView = rootView.findViewById(R.id.rv);
        List<GameCard2> cards2 = new ArrayList<>();

        Random random = new Random();

        // Every player gets the same location; one random player becomes the spy.
        int locationIndex = random.nextInt(GameData.cards.size());

        // Each pass creates a separate card object, so changing the spy card below affects only
        // that one. For example, with cardCount 5 and locationIndex 3, there are five cards with
        // deck card 3's image.
        for (int i = 0; i < GameData.cardCount; i++) {
            cards2.add(new GameCard2(GameData.cards.get(locationIndex).imageResId, "slam"));
        }
        // Random.nextInt throws IllegalArgumentException when cardCount is 0. Otherwise it returns
        // an index from 0 to cardCount − 1, so exactly one dealt card becomes the spy.
        int spyIndex = random.nextInt(GameData.cardCount);
        cards2.get(spyIndex).imageResId = 0;
        cards2.get(spyIndex).title = "SPY";

        RoleAdapter adapter = new RoleAdapter(cards2, getActivity(), 1);

        GridLayoutManager layoutManager0 = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(layoutManager0);

        // Keeps up to cardCount item views cached, so cards scrolled off screen are reused as they
        // are instead of being rebound.
        recyclerView.setItemViewCacheSize(GameData.cardCount);
        recyclerView.setAdapter(adapter);

        return rootView;
    }

    /**
     * Pops the back stack, returning to the screen that added this fragment, such as
     * LocationFragment.
     */
    private void onBackClick(View view) {
        getActivity().getSupportFragmentManager().popBackStack();
    }

}
