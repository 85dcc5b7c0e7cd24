/*
 * Drives each popup of MainActivity under Robolectric, each opened from its real trigger: a
 * toolbar click, a broadcast, a long press on the info button, or the end of a won game. Each test
 * first seeds preferences through Utils, then launches with launch(), which sets mActivity for
 * every helper that reads the fragment manager or strings. open() waits until the dialog under a
 * tag is showing and laid out, and text() and click() then read or press its views by id. Most
 * dialogs share the tag "popup", so popup() returns whichever is current, and null means none is
 * open; YouWon uses "youwon" and the account deletion Message uses "deleteAccount".
 */
package com.quabetra.klondike;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.SoundPool;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.quabetra.klondike.activity.MainActivity;
import com.quabetra.klondike.data.GameListCache;
import com.quabetra.klondike.fragments.CanAutoplayToWin;
import com.quabetra.klondike.fragments.DealPreview;
import com.quabetra.klondike.fragments.DealpointsInfo;
import com.quabetra.klondike.fragments.GameRules;
import com.quabetra.klondike.fragments.GameStats;
import com.quabetra.klondike.fragments.Message;
import com.quabetra.klondike.fragments.NewGame;
import com.quabetra.klondike.fragments.RandomDeal;
import com.quabetra.klondike.fragments.RestartGame;
import com.quabetra.klondike.fragments.Settings;
import com.quabetra.klondike.fragments.Tutorial;
import com.quabetra.klondike.fragments.WhatsNew;
import com.quabetra.klondike.fragments.WinningDeal;
import com.quabetra.klondike.fragments.WinningStats;
import com.quabetra.klondike.fragments.YouWon;
import com.quabetra.klondike.game.Card;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The dialogs, each opened from its real opener in MainActivity (toolbar, broadcasts,
 * the end of a won game) and driven through its buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    /**
     * Set by launch(); popup(), open() and str() read it, so each test must launch before calling
     * them.
     */
    private MainActivity mActivity;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    @Test
    public void firstStartShowsTutorialThenWhatsNewOnce() {
        // welcomed() is not called here, so the tutorial and What's New preferences are unset and
        // the tutorial shows first.
        ActivityController<MainActivity> c = launch();
        Tutorial tutorial = open(Tutorial.class, "popup");
        assertEquals(str(R.string.dlg_tutorial_title), text(tutorial, R.id.title));
        // The flag is already true while the tutorial is still on screen, so it is written when
        // the tutorial shows, not when it closes.
        assertTrue(Utils.getSimplePref("welcome-shown", false));
        click(tutorial, R.id.button1);
        TestSupport.idleUntil("tutorial closed", () -> popup() == null);

        // What's New is expected only after this pause and resume, not together with the tutorial;
        // the third resume below checks that neither dialog shows again.
        c.pause().resume();
        WhatsNew whatsNew = open(WhatsNew.class, "popup");
        assertEquals(str(R.string.dlg_whatsnew_title), text(whatsNew, R.id.title));
        click(whatsNew, R.id.button1);
        TestSupport.idleUntil("what's new closed", () -> popup() == null);
        c.pause().resume();
        TestSupport.idle(500);
        assertNull(popup());
    }

    @Test
    public void restartKeepsTheDealAndNewGameDealsAnother() {
        welcomed();
        launch();
        // The game must be started, because New Game on an unstarted deal deals at once without a
        // dialog, as the end of the replay test shows.
        startGame();
        String deal = deal();

        mActivity.findViewById(R.id.restartgame).performClick();
        RestartGame restart = open(RestartGame.class, "popup");
        assertEquals(str(R.string.dlg_restart_title), text(restart, R.id.title));
        // button2 confirms the restart: the signature stays the same and the restart count becomes
        // 1. The isPaused check after each dialog closes requires that play runs on again.
        click(restart, R.id.button2);
        TestSupport.idleUntil("restarted", () -> popup() == null && TestSupport.dealt());
        assertEquals(deal, deal());
        assertEquals(1, TestSupport.activeGame().getRestartCount());
        assertFalse(TestSupport.activeGame().isPaused());

        mActivity.findViewById(R.id.newgame).performClick();
        NewGame newGame = open(NewGame.class, "popup");
        assertEquals(str(R.string.dlg_newgame_title), text(newGame, R.id.title));
        // button1 cancels, so the deal is unchanged.
        click(newGame, R.id.button1);
        TestSupport.idleUntil("cancelled", () -> popup() == null);
        assertEquals(deal, deal());
        assertFalse(TestSupport.activeGame().isPaused());

        mActivity.findViewById(R.id.newgame).performClick();
        // button2 deals anew, and the fresh game's restart count is 0 again.
        click(open(NewGame.class, "popup"), R.id.button2);
        TestSupport.idleUntil("a new deal", () -> TestSupport.dealt() && !deal.equals(deal()));
        assertEquals(0, TestSupport.activeGame().getRestartCount());
    }

    @Test
    public void dealPreviewDontShowAgainAndRedeal() {
        welcomed();
        // With the preview on, DealPreview opens at launch. prefAllWinningDeals 0 gives a random
        // deal, so the preview shows the random-deal message.
        Utils.setSimplePref("prefDealPreview", true);
        Utils.setSimplePref("prefAllWinningDeals", 0);
        launch();
        DealPreview preview = open(DealPreview.class, "popup");
        assertEquals(str(R.string.dlg_dealpreview_random), text(preview, R.id.message));
        String deal = deal();

        ((CheckBox) view(preview).findViewById(R.id.dont_show)).setChecked(true);
        // Checking the box writes the preference at once, before any button is pressed.
        assertFalse(Utils.getSimplePref("prefDealPreview", true));
        click(preview, R.id.button2);
        TestSupport.idleUntil("a new deal", () -> TestSupport.dealt() && !deal.equals(deal()));
        // Two seconds after the redeal no popup is open, so the preview did not come back for the
        // new deal.
        TestSupport.idle(2000);
        assertNull(popup()); // no preview any more
    }

    @Test
    public void randomDealInfoOpensTheRules() {
        welcomed();
        // A random deal, so the info button opens RandomDeal rather than WinningDeal.
        Utils.setSimplePref("prefAllWinningDeals", 0);
        launch();
        mActivity.findViewById(R.id.info).performClick();
        RandomDeal info = open(RandomDeal.class, "popup");
        assertEquals(str(R.string.dlg_randomdeal_title), text(info, R.id.title));
        // button2 of the info dialog replaces it with GameRules under the same tag.
        click(info, R.id.button2);
        GameRules rules = open(GameRules.class, "popup");
        assertTrue(text(rules, R.id.message), text(rules, R.id.message).contains("one card"));
        click(rules, R.id.button1);
        TestSupport.idleUntil("rules closed", () -> popup() == null);
        assertFalse(TestSupport.activeGame().isPaused());
    }

    @Test
    public void winningDealInfoAndItsRules() {
        welcomed();
        // Type 11 is the game whose title string is game_Klondike_Deal_3, and prefAllWinningDeals
        // 100 makes the launched deal a winning deal, as the assertion below checks.
        Utils.setSimplePref("activegametype", 11);
        Utils.setSimplePref("prefAllWinningDeals", 100);
        launch();
        assertTrue(TestSupport.activeGame().isWinningDeal());
        mActivity.findViewById(R.id.info).performClick();
        WinningDeal info = open(WinningDeal.class, "popup");
        // The title carries the deck's deal id, e.g. "Winning Deal #" followed by that id.
        assertEquals("Winning Deal #" + TestSupport.activeGame().getDeck().getDealId(), text(info, R.id.title));
        assertTrue(text(info, R.id.message).startsWith(str(R.string.game_Klondike_Deal_3)));
        click(info, R.id.button2);
        GameRules rules = open(GameRules.class, "popup");
        assertTrue(text(rules, R.id.message).contains("three"));
    }

    @Test
    public void statsShowTheActiveGameType() {
        welcomed();
        Utils.setSimplePref("activegametype", 11);
        // The stats object is fetched from GameListCache and edited in memory before launch, so
        // the dialog shows these values. Expected text: 6 of 8 won gives 75.0%, 95 s shows as
        // 1:35, and 3000 shows with grouping as 3,000.
        com.quabetra.klondike.data.GameStats s = GameListCache.getInstance().getItemFromGameType(11).getStats();
        s.gamesPlayed = 8;
        s.gamesWon = 6;
        s.currentStreak = 6;
        s.curStreakType = com.quabetra.klondike.data.GameStats.STREAK_WINNING;
        s.shortestWinTime = 95;
        s.fewestWinningMoves = 120;
        s.bestGameScore = 3000;
        launch();
        mActivity.findViewById(R.id.stats).performClick();
        GameStats stats = open(GameStats.class, "popup");
        assertEquals(str(R.string.game_Klondike_Deal_3) + " Statistics", text(stats, R.id.title));
        assertEquals("8\n6\n75.0%\n6\n1:35\n120\n3,000", text(stats, R.id.values));
        click(stats, R.id.done);
        TestSupport.idleUntil("stats closed", () -> popup() == null);
        assertFalse(TestSupport.activeGame().isPaused());
    }

    @Test
    public void autoplayToWinOfferPlaysTheGameOut() {
        welcomed();
        // A saved game with every card but the kings on the foundations and the kings face up.
        StringBuilder xml = new StringBuilder("<game gameType=\"10\" moves=\"90\" score=\"480\" restarts=\"0\""
                + " undocount=\"0\" elapsedTime=\"60000\" isWon=\"0\" isEnded=\"0\"><randomdeal>0");
        // The randomdeal signature lists the card numbers 0 to 51 in order.
        for (int n = 1; n < 52; n++) xml.append(',').append(n);
        xml.append("</randomdeal>");
        for (int suit = 1; suit <= 4; suit++) {
            // Stacks 0 to 3 each get ranks 1 to 12 of one suit, face up.
            xml.append("<stack id=\"").append(suit - 1).append("\">");
            for (int rank = 1; rank <= 12; rank++)
                xml.append("<card rank=\"").append(rank).append("\" suit=\"").append(suit).append("\" face=\"1\"/>");
            xml.append("</stack>");
        }
        for (int suit = 1; suit <= 4; suit++)
            xml.append("<stack id=\"").append(suit + 3).append("\"><card rank=\"13\" suit=\"").append(suit).append("\" face=\"1\"/></stack>");
        // The key ends in 10, matching gameType 10 in the XML, so launch restores this game.
        Utils.setSimplePref("savedgame-10", xml.append("</game>").toString());
        Utils.setSimplePref("prefAutoplayToWin", true);
        launch();

        // A card_moved broadcast, with prefAutoplayToWin on, leads MainActivity to offer playing
        // the game out.
        mActivity.sendBroadcast(new Intent("com.quabetra.solitaire.card_moved").setPackage(mActivity.getPackageName()));
        CanAutoplayToWin offer = open(CanAutoplayToWin.class, "popup");
        assertEquals(str(R.string.popup_autoplaytowin_title), text(offer, R.id.title));
        // Accepting plays every king up, and YouWon appears under its own "youwon" tag.
        click(offer, R.id.button1);
        open(YouWon.class, "youwon");
        assertTrue(TestSupport.activeGame().isWon());
    }

    @Test
    public void winningStatsDealpointsInfoAndReplay() throws Exception {
        welcomed();
        ActivityController<MainActivity> c = launch();
        // win() leaves WinningStats open after this first win, so games won reads 1.
        WinningStats stats = win();
        assertEquals("1", text(stats, R.id.games_won));
        String deal = deal();
        click(stats, R.id.dealpoints_info);
        DealpointsInfo info = open(DealpointsInfo.class, "popup");
        assertEquals(str(R.string.dlg_dealpoints_title), text(info, R.id.title));
        click(info, R.id.button1);
        // Closing the info hands the open popup back to WinningStats.
        TestSupport.idleUntil("info closed", () -> Utils.getPopupDialog() == stats);
        assertTrue(stats.requireDialog().isShowing());

        // Replay deals the same signature again with zero moves and a game that is no longer
        // ended.
        click(stats, R.id.replay);
        TestSupport.idleUntil("replayed", () -> popup() == null && !TestSupport.activeGame().isEnded());
        assertEquals(deal, deal());
        assertEquals(0, TestSupport.activeGame().getMoves());

        // Back from the ad that follows Replay: the replayed deal waits for its first move.
        c.pause().resume();
        TestSupport.idle(1100);
        // The replayed deal has not started yet, so New Game below deals at once and leaves no
        // popup.
        assertFalse(TestSupport.activeGame().isStarted());
        Thread.sleep(1100); // new deals are one a second
        mActivity.findViewById(R.id.newgame).performClick();
        TestSupport.idleUntil("a new deal", () -> TestSupport.dealt() && !deal.equals(deal()));
        assertNull(popup());
    }

    @Test
    public void winningStatsNewDealThenUntitledRatePrompt() throws Exception {
        welcomed();
        // With one earlier win stored, the new deal chosen from WinningStats is followed by the
        // rate prompt.
        Utils.setSimplePref("prefTotalWins", 1);
        launch();
        WinningStats stats = win();
        String deal = deal();
        click(stats, R.id.newdeal);
        TestSupport.idleUntil("a new deal", () -> TestSupport.dealt() && !deal.equals(deal()));

        // The rate prompt has no title; its first button goes to MainActivity, which asks for a rating.
        Message prompt = open(Message.class, "popup");
        assertEquals(View.GONE, view(prompt).findViewById(R.id.title).getVisibility());
        assertEquals(str(R.string.rateapp_prompt_title), text(prompt, R.id.message));
        click(prompt, R.id.button1);
        // The rating question is a second Message under the same tag, so the wait needs a
        // different instance than the prompt.
        TestSupport.idleUntil("rating prompt", () -> popup() instanceof Message && popup() != prompt);
        assertEquals(str(R.string.rateapp_rating_title), text((Message) popup(), R.id.message));
    }

    @Test
    public void winningSoundsOffLeavesTheWinSilentButNotTheCards() throws Exception {
        welcomed();
        // Win sounds are turned off; the card sound from the stock tap in startGame must still
        // play.
        Utils.setSimplePref("prefWinningSounds", false);
        // The sounds are loaded already, as after an earlier win: a sound asked for plays at once.
        int[] sounds = {R.raw.draw, R.raw.win_spider, R.raw.win};
        // One request per sound makes the SoundPool load it; notifyResourceLoaded then marks each
        // one loaded, and clearPlayed drops those first requests so only plays during the win are
        // counted.
        for (int sound : sounds) Utils.playSound(sound);
        SoundPool pool = TestSupport.soundPool();
        for (int sound : sounds) shadowOf(pool).notifyResourceLoaded(sound, true);
        shadowOf(pool).clearPlayed();
        launch();
        win();
        // R.raw.draw comes from the stock tap that starts the game, while neither win sound plays.
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.draw));
        assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.win_spider));
        assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.win));
    }

    @Test
    public void messageButtonGoesToItsTargetFragmentNotTheActivity() {
        welcomed();
        // An account id and name are stored, and the test expects Settings to show a deleteAccount
        // row for them.
        Utils.setUserid("u1");
        Utils.setUsername("Player");
        launch();
        mActivity.findViewById(R.id.settings).performClick();
        Settings settings = open(Settings.class, "popup");
        ListView list = view(settings).findViewById(R.id.listview_content);
        // The row is the last one, and a ListView only creates views for rows in its visible
        // range, so the list is scrolled to the end first.
        list.setSelection(list.getCount() - 1);
        TestSupport.idle(100);
        view(settings).findViewWithTag("deleteAccount").performClick();
        // Cancel: nothing happens (MainActivity's request code 102 would ask for a store rating).
        click(open(Message.class, "deleteAccount"), R.id.button1);
        TestSupport.idle(200);
        assertNull(shadowOf(mActivity).getNextStartedActivity());
        // After the cancel no activity was started and Settings is still open under it.
        assertTrue(settings.requireDialog().isShowing());

        view(settings).findViewWithTag("deleteAccount").performClick();
        Message confirm = open(Message.class, "deleteAccount");
        // button2 confirms, and the deletion request goes out as an ACTION_SENDTO intent.
        click(confirm, R.id.button2);
        TestSupport.idle(200);
        assertEquals(Intent.ACTION_SENDTO, shadowOf(mActivity).getNextStartedActivity().getAction());
    }

    // -- helpers

    private static void welcomed() {
        // Marks the tutorial and What's New 427 as seen and turns the deal preview off, so no
        // popup opens at launch unless a test asks for one.
        Utils.setSimplePref("welcome-shown", true);
        Utils.setSimplePref("whatsnew-shown-427", true);
        Utils.setSimplePref("prefDealPreview", false);
    }

    private ActivityController<MainActivity> launch() {
        ActivityController<MainActivity> c = TestSupport.launch();
        mActivity = c.get();
        return c;
    }

    private Fragment popup() {
        return mActivity.getSupportFragmentManager().findFragmentByTag("popup");
    }

    /**
     * Polls until the fragment under the tag has the wanted type, its dialog is showing, and its
     * window has a width, meaning it has been laid out. Without the last check, clicks and text
     * reads could hit views that are not measured yet. idleUntil labels its wait with the class
     * name.
     */
    private <T extends DialogFragment> T open(Class<T> type, String tag) {
        TestSupport.idleUntil(type.getSimpleName(), () -> {
            Fragment f = mActivity.getSupportFragmentManager().findFragmentByTag(tag);
            return type.isInstance(f) && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing()
                    && view((DialogFragment) f).getWidth() > 0;
        });
        return type.cast(mActivity.getSupportFragmentManager().findFragmentByTag(tag));
    }

    private static View view(DialogFragment f) {
        // The decor view of the dialog's window holds every view of the dialog, so any id in the
        // dialog can be found from it.
        return f.requireDialog().getWindow().getDecorView();
    }

    private static String text(DialogFragment f, int id) {
        return ((TextView) view(f).findViewById(id)).getText().toString();
    }

    private static void click(DialogFragment f, int id) {
        // performClick returns true only when a click listener ran, so a button with no handler
        // fails here.
        assertTrue(view(f).findViewById(id).performClick());
    }

    private String str(int id) {
        return mActivity.getString(id);
    }

    private static String deal() {
        return TestSupport.activeGame().getDeck().getSignatureAsString();
    }

    /** A finger down and up at one point of the view. */
    private static void touch(View target, float x, float y) {
        // Both events share the down time t, and the up event is stamped 50 ms later, so the pair
        // reads as a tap.
        long t = SystemClock.uptimeMillis();
        target.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        target.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Taps the stock, which starts the game's clock. */
    private void startGame() {
        ViewGroup board = QuabetraApp.getGameBoard();
        // Picks the card that is the top of stack 11. The touch goes to the board because the
        // card's getX and getY are relative to its parent, the board.
        for (int i = 0; i < board.getChildCount(); i++) {
            View v = board.getChildAt(i);
            if (v instanceof Card && ((Card) v).stack.stackID == 11 && ((Card) v).stack.topCard == v) {
                touch(board, v.getX() + v.getWidth() / 2f, v.getY() + v.getHeight() / 2f);
                break;
            }
        }
        // If no such card is found, nothing is tapped and this wait runs until its limit.
        TestSupport.idleUntil("game started", () -> TestSupport.activeGame().isStarted() && !QuabetraApp.isAnimating());
    }

    /** Wins the started game by the info button's long press; a tap on the win splash brings WinningStats. */
    private WinningStats win() throws InterruptedException {
        startGame();
        Thread.sleep(1100); // the game clock is real time: a game shorter than a second records no stats
        // A long press on the info button wins the started game.
        mActivity.findViewById(R.id.info).performLongClick();
        YouWon youWon = open(YouWon.class, "youwon");
        View image = view(youWon).findViewById(R.id.you_won);
        int[] at = new int[2];
        // getLocationInWindow gives window coordinates, which match the decor view that receives
        // the touch.
        image.getLocationInWindow(at);
        touch(view(youWon), at[0] + image.getWidth() / 2f, at[1] + image.getHeight() / 2f);
        TestSupport.idle(500);
        // This is checked only 500 ms after the tap, well before the splash's 3 s timer, so the
        // tap is what brought the stats.
        assertTrue("stats before the splash's 3 s timer", popup() instanceof WinningStats);
        return open(WinningStats.class, "popup");
    }
}
