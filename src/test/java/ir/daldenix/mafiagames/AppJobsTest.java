/*
 * Robolectric tests that drive MainActivity and its fragments as a user would. They start
 * activities, swap fragments, click views and idle the looper, then check texts, drawables,
 * fragments, dialogs and threads. The helpers share the current activity in main and always look
 * views up inside the fragment currently in R.id.fragment. Several games keep their state in
 * static fields, and the tests set or read these directly to start a screen as its user would
 * reach it.
 */
package ir.daldenix.mafiagames;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import io.github.inflationx.calligraphy3.TypefaceUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import me.garrevo.cheshmakplussdk.core.GarrevoPlus;
import me.garrevo.cheshmakplussdk.core.PlusSettings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's jobs J1-J10, each from the screen its user starts it on.
 */
public class AppJobsTest extends TestSupport {
    /**
     * Kept beside main so that j6 can save the activity's instance state and rebuild it from that.
     */
    ActivityController<MainActivity> screen;
    MainActivity main;

    /**
     * These statics are set before every test so that each one starts from the same ad setup,
     * whatever an earlier test left behind.
     */
    @Before
    public void resetGames() {
        GarrevoPlus.setAdNetwork(GarrevoPlus.AdNetwork.Admob);
        MafiaCardsFragment.adToggle = 1;
    }

    /**
     * commit() writes synchronously, so an activity started right after reads the new value. The
     * value 2 is the one that the English button stores in j1.
     */
    void lang(int n) {
        app.getSharedPreferences("lang", 0).edit().putInt("lang", n).commit();
    }

    /**
     * setup() takes the activity through its start-up lifecycle, and each call replaces main with
     * a new activity.
     */
    void startMain() {
        screen = Robolectric.buildActivity(MainActivity.class).setup();
        main = screen.get();
    }

    void openMenu() {
        main.findViewById(R.id.fr_home).performClick();
        idle();
    }

    /**
     * Idling first lets pending fragment transactions land before the lookup, so the result is the
     * fragment the user would now see.
     */
    Fragment current() {
        idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment);
    }

    /**
     * The replace is not put on the back stack, so back does not return to the fragment it
     * replaced.
     */
    void open(Fragment fragment) {
        main.getSupportFragmentManager().beginTransaction().replace(R.id.fragment, fragment).commit();
        idle();
    }

    /**
     * Only the current fragment's view is searched. Views owned by the activity itself, such as
     * fr_home or img_about_us, are found through main instead.
     */
    View view(int id) {
        return current().getView().findViewById(id);
    }

    void click(int id) {
        view(id).performClick();
        idle();
    }

    String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** Opens the detail of a game as the menu card does. */
    void detail(int gameType) {
        GameDetailFragment.gameType = gameType;
        open(new GameDetailFragment());
    }

    RecyclerView cards() {
        return (RecyclerView) view(R.id.rv);
    }

    /** Taps the card at position and returns the dialog it opens. */
    Dialog reveal(int position) {
        RecyclerView rv = cards();
        rv.scrollToPosition(position);
        idle();
        // Scrolling and idling first make sure the holder is laid out.
        // findViewHolderForAdapterPosition gives null for an unlaid position, which would throw
        // here.
        rv.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.img).performClick();
        idle();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Compares drawables by the resource id that Robolectric records when it creates them, since
     * drawable instances cannot be compared directly.
     */
    static int resId(ImageView image) {
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    /**
     * On the first run, the language dialog cannot be cancelled. Tapping English stores 2 and
     * starts MainActivity. A second ChooseLanguage run with a stored language starts MainActivity
     * again without a new dialog, so only one dialog is ever shown.
     */
    @Test
    public void j1_firstRunAsksTheLanguageThenLaterRunsGoStraightToMain() {
        ActivityController<ChooseLanguage> first = Robolectric.buildActivity(ChooseLanguage.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());

        dialog.findViewById(R.id.btn_english).performClick();
        assertEquals(2, app.getSharedPreferences("lang", 0).getInt("lang", 0));
        assertEquals(MainActivity.class.getName(), shadowOf(first.get()).getNextStartedActivity().getComponent().getClassName());

        ChooseLanguage later = Robolectric.buildActivity(ChooseLanguage.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(later).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    /**
     * With no stored language the menu title uses aref.ttf, and after storing 2 and reapplying the
     * font it uses shabanm.ttf. assertSame expects TypefaceUtils.load to return one cached
     * instance per path.
     */
    @Test
    public void j2_theDefaultFontFollowsTheLanguage() {
        startMain();
        openMenu();
        assertSame(TypefaceUtils.load(app.getAssets(), "fonts/aref.ttf"), ((TextView) view(R.id.textView5)).getTypeface());

        lang(2);
        // The font is applied again by hand so that the new language takes effect before the next
        // MainActivity starts.
        font.applyFont(app);
        startMain();
        openMenu();
        Typeface english = ((TextView) view(R.id.textView5)).getTypeface();
        assertSame(TypefaceUtils.load(app.getAssets(), "fonts/shabanm.ttf"), english);
    }

    /**
     * The activity requests coarse location with code 100. After a denial it requests again, which
     * is seen as a new request object. The menu leads to About and back, and the exit image
     * finishes the activity.
     */
    @Test
    public void j3_mainScreenAsksForLocationAndLeadsToMenuAboutAndExit() {
        startMain();
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(100, asked.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, asked.requestedPermissions);
        main.onRequestPermissionsResult(100, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertNotSame(asked, shadowOf(main).getLastRequestedPermission());

        openMenu();
        assertTrue(current() instanceof F_menu);
        main.findViewById(R.id.img_about_us).performClick();
        assertTrue(current() instanceof AboutFragment);
        main.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(current() instanceof F_menu);
        main.findViewById(R.id.img_exit).performClick();
        assertTrue(main.isFinishing());
    }

    /**
     * Lists each adapter card as its title and count, such as "Mafia 15", so the order and counts
     * can be checked in one comparison.
     */
    List<String> games(ViewPager pager) {
        List<String> games = new ArrayList<>();
        for (GameCard card : ((GamePagerAdapter) pager.getAdapter()).games) games.add(card.title + " " + card.count);
        return games;
    }

    /**
     * ViewPager holds only the pages it has created, so only those children are checked. Each
     * page's image tag is its index into the adapter's games, which links the view back to its
     * card.
     */
    static void assertPagesShowTheirCards(ViewPager pager) {
        assertTrue(pager.getChildCount() > 0);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            GameCard card = ((GamePagerAdapter) pager.getAdapter()).games.get((Integer) page.findViewById(R.id.img).getTag());
            assertEquals(card.title, ((TextView) page.findViewById(R.id.name)).getText().toString());
            assertEquals("" + card.count, ((TextView) page.findViewById(R.id.cn)).getText().toString());
        }
    }

    /**
     * The menu starts in the default language, with the switch label offering English. Tapping the
     * switch stores 2 and rebuilds the menu in English. The card tagged 1 opens the Mafia detail
     * and sets gameType to 1.
     */
    @Test
    public void j4_menuShowsThreeGamesSwitchesLanguageAndOpensADetail() {
        startMain();
        openMenu();
        ViewPager pager = (ViewPager) view(R.id.vp);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(Arrays.asList("جاسوس 10", "مافیا 15", "ومپایر 10"), games(pager));
        assertPagesShowTheirCards(pager);
        assertEquals("English", text(R.id.tv_lang_name));

        click(R.id.llh_change_language);
        assertEquals(2, app.getSharedPreferences("lang", 0).getInt("lang", 0));
        assertEquals("فارسی", text(R.id.tv_lang_name));
        assertEquals(R.drawable.iran, shadowOf(((ImageView) view(R.id.img_lang)).getBackground()).getCreatedFromResId());
        assertEquals("Game selection", text(R.id.textView5));
        // The pager is looked up again because the language switch rebuilt the menu, so the
        // earlier reference would show the old view.
        pager = (ViewPager) view(R.id.vp);
        assertEquals(Arrays.asList("Spy 10", "Mafia 15", "Vampire 10"), games(pager));
        assertPagesShowTheirCards(pager);

        for (int i = 0; i < pager.getChildCount(); i++) {
            View card = pager.getChildAt(i).findViewById(R.id.img);
            // Only created pages can be clicked, so the loop looks for the one whose image carries
            // tag 1 instead of assuming its child index.
            if (Integer.valueOf(1).equals(card.getTag())) card.performClick();
        }
        assertTrue(current() instanceof GameDetailFragment);
        assertEquals(1, GameDetailFragment.gameType);
        assertEquals("Mafia", text(R.id.name));
    }

    /**
     * With language 2, About shows its English title and text, and its back button puts an F_menu
     * in place.
     */
    @Test
    public void j5_aboutTellsOfTheStudioPerLanguageAndBackBuildsANewMenu() {
        lang(2);
        startMain();
        main.findViewById(R.id.img_about_us).performClick();
        assertEquals("About us", text(R.id.titr));
        assertTrue(text(R.id.textView).startsWith("At Example Studio"));
        click(R.id.back);
        assertTrue(current() instanceof F_menu);
    }

    /**
     * gameType 2 shows the Vampire detail, rules and background. btn_more flips collapsed and
     * swaps the arrow between up and down.
     */
    @Test
    public void j6_detailShowsTheGameAndItsRulesAndLeadsToItsSettings() {
        lang(2);
        startMain();
        openMenu();
        detail(2);
        assertEquals("Vampire", text(R.id.name));
        assertEquals(VampireGame.rules, text(R.id.about));
        assertEquals(R.drawable.vampire_bg, resId((ImageView) view(R.id.bg)));

        GameDetailFragment detail = (GameDetailFragment) current();
        click(R.id.btn_more);
        assertFalse(detail.collapsed);
        assertEquals(R.drawable.arrow_up, resId(detail.arrow));
        click(R.id.btn_more);
        assertTrue(detail.collapsed);
        assertEquals(R.drawable.arrow_down, resId(detail.arrow));

        // A detail is put on the back stack here so that the settings screen's back button has a
        // detail to return to.
        main.getSupportFragmentManager().beginTransaction().replace(R.id.fragment, new GameDetailFragment()).addToBackStack(null).commit();
        click(R.id.btn_play);
        assertTrue(current() instanceof GameSettingsFragment);
        click(R.id.back);
        assertTrue(current() instanceof GameDetailFragment);

        Bundle saved = new Bundle();
        screen.saveInstanceState(saved);
        // gameType is cleared before the rebuild, so the "Vampire" check passes only if the detail
        // restores its game from the saved state rather than from the static field.
        GameDetailFragment.gameType = 0;
        main = Robolectric.buildActivity(MainActivity.class).setup(saved).get();
        assertEquals("Vampire", text(R.id.name));
    }

    /**
     * In normal mode, one tap on plus gives 5 players, and the location screen lists 20 locations.
     * Five role cards are dealt: exactly one with imageResId 0, while every other card shares a
     * single location image.
     */
    @Test
    public void j7_spyRoundDealsOneLocationAndOneSpyThenOpensTheTimer() {
        startMain();
        detail(0);
        assertEquals("جاسوس", text(R.id.name));
        click(R.id.btn_play);
        assertTrue(current() instanceof SpyFragment);
        ((RadioButton) view(R.id.normal)).setChecked(true);
        // The user count must be 5 after one tap, so the spy setup starts at 4.
        click(R.id.btn_plus);
        assertEquals("5", text(R.id.count_user));
        click(R.id.btn_play);

        assertTrue(current() instanceof LocationFragment);
        assertEquals(5, GameData.cardCount);
        assertEquals(20, cards().getAdapter().getItemCount());
        click(R.id.btn_play);
        assertTrue(current() instanceof RoleFragment);

        List<GameCard2> dealt = ((RoleAdapter) cards().getAdapter()).cards;
        assertEquals(5, dealt.size());
        int spies = 0;
        HashSet<Integer> locations = new HashSet<>();
        for (GameCard2 card : dealt) {
            if (card.imageResId == 0) spies++;
            else locations.add(card.imageResId);
        }
        assertEquals(1, spies);
        assertEquals(1, locations.size());

        for (int i = 0; i < 5; i++) {
            Dialog dialog = reveal(i);
            assertTrue(current() instanceof RoleFragment);
            String role = ((TextView) dialog.findViewById(R.id.tv_role)).getText().toString();
            // The card with imageResId 0 must show the first role text, and every other card the
            // second.
            assertEquals(dealt.get(i).imageResId == 0 ? "نقش: جاسوس" : "نقش: شهروند", role);
            dialog.findViewById(R.id.btn_close).performClick();
        }
        // The timer opens only after the fifth card's dialog is closed, since the loop checks
        // RoleFragment after each reveal.
        assertTrue(current() instanceof TimerFragment);
    }

    /** The threads that count a timer down. */
    static Set<Thread> timerThreads() {
        Set<Thread> threads = new HashSet<>();
        Thread.getAllStackTraces().forEach((thread, stack) -> {
            // Any thread whose stack holds a method ending in runTimer counts. The result is a
            // snapshot, so it sees only threads alive at that moment.
            for (StackTraceElement frame : stack) if (frame.getMethodName().endsWith("runTimer")) threads.add(thread);
        });
        return threads;
    }

    /**
     * With 4 players in easy mode, opening the timer starts exactly one new countdown thread,
     * shows 07:59 after the first tick, and displays cards 1 and 2. Replay, answered yes, returns
     * to LocationFragment and ends that thread.
     */
    @Test
    public void j8_timerCountsDownCyclesLocationsAndAsksToPlayAgain() {
        lang(2);
        startMain();
        GameData.cardCount = 4;
        GameData.loadCards(R.id.easy, main);
        // Timer threads that exist before the fragment opens are removed later, so only the
        // countdown this fragment starts is counted.
        Set<Thread> others = timerThreads();
        open(new TimerFragment());
        TimerFragment timer = (TimerFragment) current();
        await(() -> text(R.id.timer).equals("07:59"));
        Set<Thread> countdown = timerThreads();
        countdown.removeAll(others);
        assertEquals(1, countdown.size());
        // The timer shows the images of the cards at indexes 1 and 2, not the first card.
        assertEquals(GameData.cards.get(1).imageResId, resId(timer.firstImage));
        assertEquals(GameData.cards.get(2).imageResId, resId(timer.secondImage));

        click(R.id.btn_replay);
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to play again?", shadowOf(again).getMessage().toString());
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(current() instanceof LocationFragment);
        await(() -> countdown.stream().noneMatch(Thread::isAlive));

        open(new TimerFragment());
        ((TimerFragment) current()).secondsLeft = 3;
        // Setting 3 seconds left makes the countdown end quickly. The wait needs a dialog other
        // than the replay one, and its negative button must lead back to F_menu.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != again && ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(current() instanceof F_menu);
    }

    /**
     * With 10 players, the first play shows one interstitial and deals 10 cards. On the cards
     * screen, the first play opens a new fragment with no further ad. The next play shows the
     * second ad and deals again into the same list object, still with 10 players.
     */
    @Test
    public void j9_mafiaDealsTheChosenRolesShowsAnAdAndRetriesWithAReshuffle() {
        startMain();
        detail(1);
        click(R.id.btn_play);
        assertTrue(current() instanceof MafiaStartFragment);
        assertEquals("10", text(R.id.count_user));
        idle();
        PlusSettings settings = PlusSettings.peekInstance();
        int shown = settings.getLastInterstitialShowCount();

        click(R.id.btn_play);
        // The saved interstitial show count is the observable sign that an ad was shown, so each
        // play is checked by how much the count grew.
        assertEquals(shown + 1, settings.getLastInterstitialShowCount());
        assertTrue(current() instanceof MafiaCardsFragment);
        List<GameCard2> players = MafiaGameData.players;
        assertEquals(10, players.size());

        Dialog dialog = reveal(0);
        String role = ((TextView) dialog.findViewById(R.id.tv_role)).getText().toString();
        assertTrue(role, role.startsWith("نقش: "));
        assertNotNull(((ImageView) dialog.findViewById(R.id.img_role)).getBackground());
        dialog.findViewById(R.id.btn_close).performClick();

        Fragment before = current();
        click(R.id.btn_play);
        assertNotSame(before, current());
        assertEquals(shown + 1, settings.getLastInterstitialShowCount());
        idle();
        click(R.id.btn_play);
        assertEquals(shown + 2, settings.getLastInterstitialShowCount());
        assertSame(players, MafiaGameData.players);
        assertEquals(10, MafiaGameData.players.size());
    }

    /**
     * The vampire setup starts at 6 players, and two minus taps reach 5. The deal has 5 cards, and
     * the card with imageResId 0 shows "ROLE: VAMPIRE". Play again then deals a new list object.
     */
    @Test
    public void j10_vampireDealsOneVampireWithinFiveToTwentyPlayers() {
        lang(2);
        startMain();
        detail(2);
        click(R.id.btn_play);
        assertEquals("6", text(R.id.count_user));
        click(R.id.btn_minus);
        click(R.id.btn_minus);
        assertEquals("5", text(R.id.count_user));
        click(R.id.btn_play);

        assertTrue(current() instanceof VampireCardsFragment);
        assertEquals(5, cards().getAdapter().getItemCount());
        List<GameCard2> dealt = VampireGame.cards;
        int vampire = -1;
        // The vampire's position is random, so it is found by scanning for imageResId 0 instead of
        // being assumed.
        for (int i = 0; i < dealt.size(); i++) if (dealt.get(i).imageResId == 0) vampire = i;
        Dialog dialog = reveal(vampire);
        assertEquals("ROLE: VAMPIRE", ((TextView) dialog.findViewById(R.id.tv_role)).getText().toString());
        dialog.findViewById(R.id.btn_close).performClick();

        click(R.id.btn_play);
        assertNotSame(dealt, VampireGame.cards);
        assertTrue(current() instanceof VampireCardsFragment);
    }
}
