/*
 * Runs the game countdown screen: a mm:ss timer, a row of four images cycling through the current
 * game's cards, and a button that ends the game. onCreateView sets the length from
 * GameData.cardCount and the image list from GameData.cards. It then starts a background thread
 * that, once per second, posts an image rotation and a tick to the UI thread. The rotation opens
 * the game-over dialog when one second is left; the dialog leads either back to the menu or to
 * LocationFragment for another round.
 */
package ir.daldenix.mafiagames;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class TimerFragment extends Fragment {


    /**
     * Set by showGameOverDialog on each call from the language preference; with a value other than
     * 1 or 2 they keep whatever an earlier call set.
     */
    public String dialogMessage;
    public String positiveText;
    public String negativeText;


    public SharedPreferences prefs;

    public TextView timerText;
    public ImageView firstImage, secondImage, thirdImage, fourthImage;

    public View rootView;

    public Button replayButton;

    public List<Integer> imageIds;

    /**
     * Written by tick on the UI thread and read by the timer thread, hence volatile. onCreateView
     * may raise it to 540 or 600 before the thread starts.
     */
    public volatile int secondsLeft = 480; // 8 دقیقه
    /**
     * Index of the image in the first slot; the other three slots show the following entries,
     * wrapping past the end of the list.
     */
    public int imageIndex = 0;

    public final void bindViews() {


        replayButton = rootView.findViewById(R.id.btn_replay);

        timerText = rootView.findViewById(R.id.timer);
        firstImage = rootView.findViewById(R.id.img1);
        secondImage = rootView.findViewById(R.id.img2);
        thirdImage = rootView.findViewById(R.id.img3);
        fourthImage = rootView.findViewById(R.id.img4);

    }

    /**
     * The menu replaces the timer without a back-stack entry, so the timer screen is not kept.
     */
    private void goToMenu(DialogInterface dialogInterface, int i) {


        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment, new F_menu());
        transaction.commit();

    }

    private void goToGames(DialogInterface dialogInterface, int i) {


        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment, new LocationFragment());
        transaction.commit();

    }

    public void showGameOverDialog() {


        prefs = Objects.requireNonNull(getActivity()).getSharedPreferences("lang", Context.MODE_PRIVATE);
        int lang = prefs.getInt("lang", 1);


        if (lang == 1) {
            dialogMessage = "ایا بازی  تکرار گردد؟؟";
            positiveText = "بله";
            negativeText = "خیر";



        }
        if (lang == 2) {
            dialogMessage = "Do you want to play again?";
            positiveText = "yes";
            negativeText = "no";



        }



        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());

        dialog.setIcon(R.drawable.gameover);


        dialog.setMessage(dialogMessage);

        dialog.setNegativeButton(negativeText, this::goToMenu);
        dialog.setPositiveButton(positiveText, this::goToGames);


        dialog.show();


    }

    private void rotateImages() {


        // Runs before that second's tick, so the dialog opens while the display still shows 00:01.
        if (secondsLeft == 1) {
            showGameOverDialog();

        }

        // Every fifth second the row moves on by one image. The first call, at 480, already
        // advances, so the row starts at index 1: with five images the slots show 1, 2, 3, 4, and
        // at imageIndex 3 they show 3, 4, 0, 1. A single subtraction of the size wraps correctly
        // only when the list has at least three images.
        if (secondsLeft % 5 == 0) {

            imageIndex++;
            if (imageIndex == imageIds.size()) {
                imageIndex = 0;
            }


            firstImage.setImageResource(imageIds.get(imageIndex));

            if (imageIndex + 1 >= imageIds.size()) {
                secondImage.setImageResource(imageIds.get(imageIndex + 1 - imageIds.size()));
            } else {
                secondImage.setImageResource(imageIds.get(imageIndex + 1));
            }

            if (imageIndex + 2 >= imageIds.size()) {
                thirdImage.setImageResource(imageIds.get(imageIndex + 2 - imageIds.size()));

            } else {
                thirdImage.setImageResource(imageIds.get(imageIndex + 2));
            }

            if (imageIndex + 3 >= imageIds.size()) {
                fourthImage.setImageResource(imageIds.get(imageIndex + 3 - imageIds.size()));
            } else {
                fourthImage.setImageResource(imageIds.get(imageIndex + 3));
            }
        }
    }


    /**
     * Runs on the UI thread. 479 becomes 7 minutes 59 seconds and shows as 07:59; 65 shows as
     * 01:05, since single digits get a leading zero.
     */
    private void tick() {
        secondsLeft--;
        int minutes = secondsLeft / 60;
        int seconds = secondsLeft % 60;

        String minStr = minutes + "";
        String secStr = seconds + "";
        if (minStr.length() == 1) minStr = "0" + minStr;
        if (secStr.length() == 1) secStr = "0" + secStr;

        timerText.setText(minStr + ":" + secStr);
    }

    private void onReplayClick(View view) {

        showGameOverDialog();

    }

    /**
     * Runs off the UI thread. View updates are posted with runOnUiThread. The loop ends once the
     * fragment has no activity, or after the tick that leaves 0, so the last rotation sees 1.
     * left is read after the sleep, when the previous tick has run.
     */
    private void runTimer() {
        int left = secondsLeft;
        while (left > 0 && getActivity() != null) {
            if (getActivity() != null) {
                getActivity().runOnUiThread(() -> rotateImages());
            }
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Accounts for the tick posted just below, which has not run yet. With secondsLeft at
            // 1 after the sleep, left is 0, that tick shows 00:00 and the loop stops.
            left = secondsLeft - 1;
            if (getActivity() != null) {
                getActivity().runOnUiThread(()->tick());
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_spy_timer, container, false);

        bindViews();


        prefs = Objects.requireNonNull(getActivity()).getSharedPreferences("lang", Context.MODE_PRIVATE);
        int lang = prefs.getInt("lang", 1);


        if (lang == 1) {

            replayButton.setText("اتمام بازی");

        }
        if (lang == 2) {

            replayButton.setText("End");

        }

        // تنظیم تایمر
        if (GameData.cardCount == 9) {
            // Nine or ten cards give 9 or 10 minutes; any other count keeps the 8-minute default.
            secondsLeft = 9 * 60; // 9 دقیقه
        }
        if (GameData.cardCount == 10) {
            secondsLeft = 10 * 60; // 10 دقیقه
        }

        // آماده‌سازی تصاویر
        imageIds = new ArrayList<>();
        // The card order sets the order in which the four image slots cycle.
        for (GameCard2 card : GameData.cards) {
            imageIds.add(card.imageResId);
        }

        replayButton.setOnClickListener(this::onReplayClick);

        // اجرای تایمر در background


        new Thread(this::runTimer).start();


        return rootView;
    }
}
