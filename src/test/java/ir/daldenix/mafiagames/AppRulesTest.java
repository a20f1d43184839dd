/*
 * Robolectric tests that check the rules under the game screens by working on fragment fields and
 * static game data directly, rather than going through the menus. Each test opens a fragment
 * inside one MainActivity made on first use, then sets counts or switches and reads back counters,
 * deals, card images, timer text or the reveal count.
 */
package ir.daldenix.mafiagames;

import android.app.Dialog;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The rules that the games rest on: role limits and counters, the deals, the locations of each
 * mode, the timer's time, and revealing a card once.
 */
public class AppRulesTest extends TestSupport {
    MainActivity main;

    /**
     * JUnit makes a new test instance per test method, so main is created once per test, and later
     * opens reuse that activity.
     */
    Fragment open(Fragment fragment) {
        if (main == null) main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.getSupportFragmentManager().beginTransaction().replace(R.id.fragment, fragment).commit();
        idle();
        return fragment;
    }

    /**
     * Throws NumberFormatException if the counter shows anything but an integer.
     */
    static int number(TextView view) {
        return Integer.parseInt(view.getText().toString());
    }

    /**
     * Lists, in a fixed order, the twelve role switches that are currently visible. Each visible
     * role stands for one card in the deal.
     */
    static List<Switch> visibleRoles(MafiaStartFragment f) {
        List<Switch> visible = new ArrayList<>();
        for (Switch role : Arrays.asList(f.sheriffSwitch, f.godfatherSwitch, f.terroristSwitch, f.killerSwitch,
                f.detectiveSwitch, f.ironManSwitch, f.sniperSwitch, f.shieldSwitch, f.wizardSwitch, f.punisherSwitch,
                f.priestSwitch, f.doctorSwitch)) {
            if (role.getVisibility() == View.VISIBLE) visible.add(role);
        }
        return visible;
    }

    /**
     * For every player count from 8 to 30, the plain mafia, plain citizens and visible roles must
     * add up to exactly the players. At 8 players, only godfather, doctor and detective show, so
     * the two counters hold 5 between them. At 12, eight roles show without terrorist, and at 18
     * all twelve show.
     */
    @Test
    public void roleLimitsGiveEveryPlayerOneCard() {
        MafiaStartFragment f = (MafiaStartFragment) open(new MafiaStartFragment());
        for (int players = 8; players <= 30; players++) {
            f.playerCountView.setText("" + players);
            f.applyRoleLimits();
            int dealt = number(f.mafiaCountView) + number(f.citizenCountView) + visibleRoles(f).size();
            assertEquals("cards for " + players + " players", players, dealt);
        }
        f.playerCountView.setText("8");
        f.applyRoleLimits();
        assertEquals(new HashSet<>(Arrays.asList(f.godfatherSwitch, f.doctorSwitch, f.detectiveSwitch)), new HashSet<>(visibleRoles(f)));
        f.playerCountView.setText("12");
        f.applyRoleLimits();
        assertEquals(8, visibleRoles(f).size());
        assertFalse(visibleRoles(f).contains(f.terroristSwitch));
        f.playerCountView.setText("18");
        f.applyRoleLimits();
        assertEquals(12, visibleRoles(f).size());
    }

    /**
     * At 15 players, the counters start at 1 mafia and 4 citizens. Turning godfather off adds a
     * plain mafia and turning it back on removes it, while turning doctor off adds a plain
     * citizen. The deal then has 15 cards, 5 of them of value 1 to match the citizen counter.
     */
    @Test
    public void togglingARoleMovesItsPlainCounterAndTheDealFollows() {
        // Set before opening, so the fragment starts as the Mafia game.
        GameDetailFragment.gameType = 1;
        MafiaStartFragment f = (MafiaStartFragment) open(new MafiaStartFragment());
        f.playerCountView.setText("15");
        f.applyRoleLimits();
        assertEquals(1, number(f.mafiaCountView));
        assertEquals(4, number(f.citizenCountView));
        f.godfatherSwitch.setChecked(false);
        assertEquals(2, number(f.mafiaCountView));
        f.godfatherSwitch.setChecked(true);
        assertEquals(1, number(f.mafiaCountView));
        f.doctorSwitch.setChecked(false);
        assertEquals(5, number(f.citizenCountView));

        // The deal happens on play, and idle lets its work finish before MafiaGameData.players is
        // read.
        f.playButton.performClick();
        idle();
        int citizens = 0;
        Set<Integer> roles = new HashSet<>();
        for (GameCard2 card : MafiaGameData.players) {
            if (card.imageResId == 1) citizens++;
            roles.add(card.imageResId);
        }
        assertEquals(15, MafiaGameData.players.size());
        assertEquals(5, citizens);
        assertFalse(roles.contains(13));
        assertFalse(roles.contains(11));
        assertTrue(roles.contains(2));
    }

    /**
     * Over 40 deals for 7 players, each deal must hold exactly one card of value 0 and citizen
     * images everywhere else.
     */
    @Test
    public void vampireDealHasExactlyOneVampireAtARandomPlace() {
        VampireGame.playerCount = 7;
        Set<Integer> places = new HashSet<>();
        for (int deal = 0; deal < 40; deal++) {
            VampireGame.dealCards();
            assertEquals(7, VampireGame.cards.size());
            int vampires = 0;
            for (int i = 0; i < 7; i++) {
                int image = VampireGame.cards.get(i).imageResId;
                if (image == 0) {
                    vampires++;
                    places.add(i);
                } else {
                    assertEquals(R.drawable.citizen, image);
                }
            }
            assertEquals(1, vampires);
        }
        // The vampire must land on more than one index. If placing were uniform, all 40 deals at
        // one index would have odds of about (1/7)^39.
        assertTrue(places.size() > 1);
    }

    /**
     * Easy, normal and hard load 10, 20 and 30 cards. Card i uses the drawable named p(i+1), so
     * index 0 uses p1 and index 29 uses p30. An id that is not a mode gives an empty list.
     */
    @Test
    public void eachModeDealsItsOwnNumberOfDistinctLocations() {
        int[][] modes = {{R.id.easy, 10}, {R.id.normal, 20}, {R.id.hard, 30}};
        for (int[] mode : modes) {
            GameData.loadCards(mode[0], app);
            assertEquals(mode[1], GameData.cards.size());
            Set<Integer> images = new HashSet<>();
            for (int i = 0; i < mode[1]; i++) {
                int image = GameData.cards.get(i).imageResId;
                assertEquals(app.getResources().getIdentifier("p" + (i + 1), "drawable", app.getPackageName()), image);
                // getIdentifier gives 0 for a missing drawable, so this checks that each named
                // picture exists.
                assertNotEquals(0, image);
                images.add(image);
            }
            assertEquals(mode[1], images.size());
        }
        GameData.loadCards(R.id.titr, app);
        assertTrue(GameData.cards.isEmpty());
    }

    /**
     * Loads easy cards for the given players and opens a timer, optionally overriding its start
     * time. It then waits for the first change of the text and returns the text shown after that
     * change.
     */
    String firstTick(int players, int secondsLeft) {
        GameData.cardCount = players;
        GameData.loadCards(R.id.easy, app);
        TimerFragment timer = (TimerFragment) open(new TimerFragment());
        // 0 means keeping the start time the fragment chose for the player count.
        if (secondsLeft > 0) timer.secondsLeft = secondsLeft;
        String start = timer.timerText.getText().toString();
        await(() -> !timer.timerText.getText().toString().equals(start));
        timer.secondsLeft = 0;
        return timer.timerText.getText().toString();
    }

    /**
     * Six players start at 8:00, so the first tick shows 07:59. Nine start at 9:00 and ten at
     * 10:00. A start of 66 seconds ticks to 65, shown as 01:05.
     */
    @Test
    public void timerGivesNineAndTenPlayersMoreTimeAndShowsMinutesAndSeconds() {
        assertEquals("07:59", firstTick(6, 0));
        assertEquals("08:59", firstTick(9, 0));
        assertEquals("09:59", firstTick(10, 0));
        assertEquals("01:05", firstTick(6, 66));
    }

    /**
     * With 3 cards, a second tap on a revealed card opens no new dialog and leaves selectedCount
     * at 1. This still holds after the holder is bound again, and one reveal does not move on from
     * the role screen.
     */
    @Test
    public void aCardIsRevealedOnceAndCountedOnce() {
        GameDetailFragment.gameType = 0;
        GameData.cardCount = 3;
        GameData.loadCards(R.id.easy, app);
        RoleFragment role = (RoleFragment) open(new RoleFragment());
        RecyclerView rv = role.rootView.findViewById(R.id.rv);
        RoleAdapter adapter = (RoleAdapter) rv.getAdapter();
        View card = rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img);

        card.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_close).performClick();
        card.performClick();
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertEquals(1, adapter.selectedCount);
        // The card's view bound again, as after it scrolled off and back.
        adapter.onBindViewHolder((RoleAdapter.CardViewHolder) rv.findViewHolderForAdapterPosition(0), 0);
        // After the rebind, the tap must still find the card marked as revealed, so a card that
        // scrolls off and back cannot be revealed twice.
        card.performClick();
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertEquals(1, adapter.selectedCount);
        idle();
        assertSame(role, main.getSupportFragmentManager().findFragmentById(R.id.fragment));
    }
}
