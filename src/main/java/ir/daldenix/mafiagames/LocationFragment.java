/*
 * Shows the whole loaded deck in a two-column grid so players can see every possible location. The
 * title and button text are in Persian or English, depending on the stored language setting. It
 * reads GameData.cards, so loadCards must have run first. Back pops the back stack. Start swaps in
 * RoleFragment and adds this screen to the back stack so it can be reached again.
 */
package ir.daldenix.mafiagames;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class LocationFragment extends Fragment {
    public View rootView;
    public SharedPreferences preferences;
    public TextView titleView;
    public ImageView backButton;
    public Button playButton;

    public final void bindViews() {
        titleView = rootView.findViewById(R.id.titr);
        backButton = rootView.findViewById(R.id.back);
        playButton = rootView.findViewById(R.id.btn_play);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_spy_places, container, false);
        bindViews();
        // requireNonNull throws if the fragment is not attached to an activity. A stored value of
        // 1, which is also the default, selects Persian and 2 selects English. Any other value
        // leaves the layout's own text.
        preferences = Objects.requireNonNull(getActivity()).getSharedPreferences("lang", Context.MODE_PRIVATE);
        int language = preferences.getInt("lang", 1);
        if (language == 1) {
            titleView.setText("مکان ها");
            playButton.setText("شروع بازی");
        } else if (language == 2) {
            titleView.setText("Locations");
            playButton.setText("Start");
        }
        backButton.setOnClickListener(this::onBackClick);
        playButton.setOnClickListener(this::onPlayClick);
        RecyclerView recyclerView = rootView.findViewById(R.id.rv);
        List<GameCard2> cards2 = new ArrayList<>();
        // Builds new card objects that carry only the image id, so the grid never shares or
        // changes the cards in GameData.
        for (int i = 0; i < GameData.cards.size(); i++) {
            cards2.add(new GameCard2(GameData.cards.get(i).imageResId, "slam"));
        }
        RoleAdapter adapter = new RoleAdapter(cards2, getActivity(), -1);
        GridLayoutManager layoutManager0 = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(layoutManager0);
        recyclerView.setAdapter(adapter);
        return rootView;
    }

    private void onBackClick(View view) {
        getActivity().getSupportFragmentManager().popBackStack();
    }

    private void onPlayClick(View view) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragment, new RoleFragment());
        // Adding the transaction to the back stack lets RoleFragment's back button pop back to
        // this grid.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }
}
