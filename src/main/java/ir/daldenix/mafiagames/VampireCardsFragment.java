/*
 * Shows the dealt vampire cards as a two-column grid and lets players redeal. Retry calls
 * VampireGame.dealCards and then replaces this fragment with a new one. The new fragment's
 * onCreateView copies the first VampireGame.playerCount entries of VampireGame.cards into
 * GameCard2 items for RoleAdapter. Back pops the back stack.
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
import java.util.Random;

public class VampireCardsFragment extends Fragment {
    public TextView titr;
    public Button btn_play;
    public ImageView back;
    public SharedPreferences sp;
 public View  rootView;

    public final void init(){
        titr = rootView.findViewById(R.id.titr);
        btn_play = rootView.findViewById(R.id.btn_play);
        back = rootView.findViewById(R.id.back);


    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_vampire_cart, container, false);
        init();
        // requireNonNull throws if no activity is attached. A missing "lang" key falls back to 1,
        // which is Persian.
        sp = Objects.requireNonNull(getActivity()).getSharedPreferences("lang",Context.MODE_PRIVATE);
        int lang = sp.getInt("lang",1);
        if (lang == 1){
titr.setText("انتخاب نقش");
btn_play.setText("شروع مجدد");
        }
        else if (lang == 2){
            titr.setText("Role selection");
            btn_play.setText("Retry");
        }







        back.setOnClickListener(view -> {

            getActivity().getSupportFragmentManager().popBackStack();

        });


        btn_play.setOnClickListener(view -> {
            // Dealing has to happen before the new fragment is created, because that fragment
            // builds its grid from VampireGame.cards in onCreateView.
            VampireGame.dealCards();


            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            VampireCardsFragment fragment = new VampireCardsFragment();

            // No back stack entry is added for a retry.
            transaction.replace(R.id.fragment, fragment);


            transaction.commit();
        });


        RecyclerView rv = rootView.findViewById(R.id.rv);
        List<GameCard2> list = new ArrayList<>();
        Random random = new Random();

        // VampireGame.cards must hold at least playerCount entries, or get(i) throws
        // IndexOutOfBoundsException. Only each card's imageResId is copied, and every item gets
        // the same fixed label.
        for (int i = 0; i<VampireGame.playerCount ; i++){
            list.add(new GameCard2(VampireGame.cards.get(i).imageResId,"slam"));

        }
        RoleAdapter adapter = new RoleAdapter(list,getActivity(),3);

        rv.setLayoutManager(new GridLayoutManager(
                getActivity(),2));
        // Keeps as many off-screen item views cached as there are players, instead of recycling
        // them.
        rv.setItemViewCacheSize(VampireGame.playerCount);
        rv.setAdapter(adapter);

        return rootView;
    }
}
