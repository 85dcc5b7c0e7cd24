/*
 * Runs the app's server-facing work end to end under Robolectric, then reads the server's own
 * state back over HTTP to check what arrived. Each test launches MainActivity through TestSupport,
 * waits for the account to exist, and drives the UI by clicks and taps on the board. Helpers then
 * POST straight to the server through server(). runningScore() is the usual probe: it returns this
 * player's running-score leaderboard value, or -1 when the player has no entry. relaunch()
 * destroys the activity and calls TestSupport.reset() before launching again, so a later launch
 * sees only the kept prefs. The UI helpers find shown fragments and idle the looper after each
 * click, so asserts that follow a click see its effects.
 */
package com.quabetra.klondike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.quabetra.klondike.activity.MainActivity;
import com.quabetra.klondike.data.Preferences;
import com.quabetra.klondike.data.SyncManager;
import com.quabetra.klondike.data.WinningDealsCache;
import com.quabetra.klondike.fragments.Message;
import com.quabetra.klondike.fragments.NewGame;
import com.quabetra.klondike.fragments.PlayerName;
import com.quabetra.klondike.fragments.SafeguardStep1;
import com.quabetra.klondike.fragments.SafeguardStep2;
import com.quabetra.klondike.fragments.Settings;
import com.quabetra.klondike.fragments.SyncStats;
import com.quabetra.klondike.game.Card;
import com.quabetra.klondike.game.Game;
import com.quabetra.klondike.game.Stack;
import com.quabetra.klondike.server.AppConfig;
import com.quabetra.klondike.view.GameBoard;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The game server jobs, run against the stand-in server; what the server holds is read
 * back through its own HTTP API.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerTest {
    /**
     * The game id sent in every leaderboard and stats request; runningScore() looks up the
     * leaderboard whose id equals RUNNING_SCORE in the list the server returns for this game.
     */
    private static final String GAME = "KlondikeDeal1";
    private static final int RUNNING_SCORE = 1006;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        // A returning player: no tutorial or What's New popup over the board.
        Utils.setSimplePref("welcome-shown", true);
        Utils.setSimplePref("whatsnew-shown-427", true);
    }

    // ---- the jobs ----

    @Test
    public void firstLaunchCreatesAccountAndLaterLaunchesFetchTheUser() throws Exception {
        ActivityController<MainActivity> c = TestSupport.launch();
        // Account creation runs in the background, so the test polls until a client id has been
        // stored before touching the server as this player.
        TestSupport.idleUntil("an account", Utils::hasClientId);
        String userid = Utils.getUserid();
        // An empty body makes server() fill in this player's userid and clientid, so account/get
        // returns this player's record.
        assertEquals(Utils.getUsername(), server("account/get", new JSONObject()).getString("username"));

        // Renamed on the server meanwhile: the next launch fetches the user, on the same account.
        server("account/name", new JSONObject().put("name", "Renamed"));
        // relaunch keeps the prefs, so the new process signs in with the same ids and fetches the
        // user, which now carries the server-side name.
        relaunch(c);
        TestSupport.idleUntil("the user fetched", () -> "Renamed".equals(Utils.getUsername()));
        // An unchanged userid shows that no second account was created on the later launch.
        assertEquals(userid, Utils.getUserid());
    }

    @Test
    public void finishedGameReachesTheServerWithSyncOn() throws Exception {
        MainActivity a = TestSupport.launch().get();
        TestSupport.idleUntil("an account", Utils::hasClientId);
        // Sync must already be on for a new player, or the finished game would never be sent.
        assertTrue(Preferences.syncPlayerStatsEnabled());
        playAnAce(a);
        Thread.sleep(1100);    // the game lasts over a second (only those count)

        a.findViewById(R.id.newgame).performClick();
        // Confirming the NewGame dialog ends the played game; its score of 10, from the ace, is
        // the value the leaderboard must reach.
        click(waitFor(a, NewGame.class), R.id.button2);
        TestSupport.idleUntil("the game on the server", () -> runningScore() == 10);
    }

    @Test
    public void syncSwitchPromptsOnShowsSyncStatsOffRemovesServerStats() throws Exception {
        MainActivity a = TestSupport.launch().get();
        TestSupport.idleUntil("an account", Utils::hasClientId);
        // The server is seeded directly with one won game scoring 40, so there are stats that may
        // be kept or removed; wonGame(null, ...) sends no deal id.
        server("stats/games", new JSONObject().put("games", new JSONArray().put(wonGame(null, 40))));
        assertEquals(40, runningScore());

        // Off, then on again in one visit: the last answer stands and the server keeps the games.
        Settings settings = openSettings(a);
        // With a null text, row() returns the first row holding an info view; that row's enabled
        // view is the sync switch.
        View sync = row(settings, R.id.info, null).findViewById(R.id.enabled);
        sync.performClick();
        // Turning sync off asks for confirmation in a Message; button1 accepts, and the pref
        // changes at once, as the next assert shows.
        click(waitFor(a, Message.class), R.id.button1);
        assertFalse(Preferences.syncPlayerStatsEnabled());
        sync.performClick();
        click(waitFor(a, Message.class), R.id.button1);
        // Closing Settings with sync back on shows SyncStats, whose button1 confirms the choice.
        click(settings, R.id.done);
        click(waitFor(a, SyncStats.class), R.id.button1);
        assertTrue(Preferences.syncPlayerStatsEnabled());
        // A fixed wait, not idleUntil, because the assert checks that nothing changes; the wait
        // gives any removal request time to reach the server.
        TestSupport.idle(500);
        assertEquals(40, runningScore());

        settings = openSettings(a);
        row(settings, R.id.info, null).findViewById(R.id.enabled).performClick();
        click(waitFor(a, Message.class), R.id.button1);
        assertFalse(Preferences.syncPlayerStatsEnabled());
        assertEquals("removed only when Settings closes", 40, runningScore());
        click(settings, R.id.done);
        // -1 is runningScore()'s value when the player has no leaderboard entry, so the stats are
        // gone.
        TestSupport.idleUntil("the stats removed", () -> runningScore() == -1);
    }

    @Test
    public void winningDealsLoadAndTheDealsRecordComesBack() throws Exception {
        // At 0% every deal is random, even with a batch of winning deals cached.
        Utils.setSimplePref("prefAllWinningDeals", 0);
        ActivityController<MainActivity> c = TestSupport.launch();
        assertFalse(TestSupport.activeGame().isWinningDeal());
        // Waiting until the cache holds winning deals makes the next random deal prove the 0%
        // setting, not an empty cache.
        TestSupport.idleUntil("winning deals cached", () -> WinningDealsCache.getInstance(10).hasWinningDeals());
        newDeal(c.get());
        assertFalse(TestSupport.activeGame().isWinningDeal());

        Utils.setSimplePref("prefAllWinningDeals", 40);
        Thread.sleep(1100); // new deals are one a second
        newDeal(c.get());
        Game game = TestSupport.activeGame();
        assertTrue(game.isWinningDeal());
        assertTrue("the rest of the batch is cached", WinningDealsCache.getInstance(10).hasWinningDeals());
        // The deal id and signature tie the local deck to the server's record; matching signatures
        // show the app dealt exactly the server's deal.
        String dealId = game.getDeck().getDealId();
        JSONObject record = server("deals/record", new JSONObject().put("dealid", dealId));
        assertEquals(record.getString("signature"), game.getDeck().getSignatureAsString());
        // No one has won the deal yet, so the record carries no fewest-moves value and the deck
        // reports 0.
        assertEquals(0, game.getDeck().getFewestWinningMoves());

        // Another player wins the deal; the next launch restores this game and asks for its record.
        JSONObject other = server("account/create", new JSONObject().put("userid", "").put("clientid", ""));
        // This stats upload names the other player, so the win with 90 moves and score 600 is
        // credited to them, not to this player.
        server("stats/games", new JSONObject().put("userid", other.get("userid")).put("clientid", other.get("clientid"))
                .put("games", new JSONArray().put(wonGame(dealId, 600))));
        relaunch(c);
        assertEquals(dealId, TestSupport.activeGame().getDeck().getDealId());
        // 90 is the move count that wonGame() always sends, and 600 is the score passed above,
        // read back as the highest alt score.
        TestSupport.idleUntil("the deal's record", () -> TestSupport.activeGame().getDeck().getFewestWinningMoves() == 90);
        assertEquals(600, TestSupport.activeGame().getDeck().getHighestWinningAltScore());
    }

    @Test
    public void withTheServerStoppedTheAppDealsARandomDeal() throws Exception {
        Utils.setSimplePref("prefAllWinningDeals", 40);
        // With the server down before launch, no winning deals can be fetched, so the 40% setting
        // cannot be met and the first deal is random.
        TestSupport.stopServer();
        TestSupport.launch();
        assertFalse(TestSupport.activeGame().isWinningDeal());
    }

    @Test
    public void newPlayerNameReachesTheServerAndShowsInSettings() throws Exception {
        MainActivity a = TestSupport.launch().get();
        TestSupport.idleUntil("an account", Utils::hasClientId);
        Settings settings = openSettings(a);
        View nameRow = row(settings, R.id.playername, null);
        nameRow.performClick();
        PlayerName dialog = waitFor(a, PlayerName.class);
        ((TextView) dialog.requireView().findViewById(R.id.name)).setText(" Ace Runner ");
        // The name was typed with spaces at both ends; the asserts below expect it stored and
        // shown trimmed.
        click(dialog, R.id.save);

        // nameRow is the view row() returned before the dialog opened; it is polled because the
        // row updates only after the server has answered.
        TestSupport.idleUntil("the name shown", () -> "Ace Runner".equals(text(nameRow, R.id.playername)));
        assertEquals("Ace Runner", server("account/get", new JSONObject()).getString("username"));
    }

    @Test
    public void emailLinksAndVerifiesWithTheLoggedCodeAndWrongOrShortCodesAreRefused() throws Exception {
        MainActivity a = TestSupport.launch().get();
        TestSupport.idleUntil("an account", Utils::hasClientId);
        Settings settings = openSettings(a);
        // The e-mail row is found by its label text, since several rows share the R.id.text view.
        row(settings, R.id.text, a.getString(R.string.settings_player_email)).performClick();
        SafeguardStep1 step1 = waitFor(a, SafeguardStep1.class);
        ((TextView) step1.requireView().findViewById(R.id.email)).setText("pat@example.com");

        // The stand-in sends no mail: it prints the code, which the player would have read.
        PrintStream out = System.out;
        // The autoflush PrintStream captures System.out while the connect request runs; the
        // finally block restores the real stream even if waitFor times out.
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(log, true));
        SafeguardStep2 step2;
        try {
            click(step1, R.id.connect);
            step2 = waitFor(a, SafeguardStep2.class);
        } finally {
            System.setOut(out);
        }
        assertEquals("pat@example.com", Preferences.getPendingEmailAddress());
        // The group captures the word characters printed after the address, which is the code the
        // player would type.
        Matcher m = Pattern.compile("link code for pat@example.com: (\\w+)").matcher(log.toString());
        assertTrue(log.toString(), m.find());
        String code = m.group(1);
        TextView field = step2.requireView().findViewById(R.id.search);

        // The first five characters alone are refused with the key warning right after the click,
        // with no wait for the server.
        field.setText(code.substring(0, 5));
        click(step2, R.id.connect);
        assertEquals(a.getString(R.string.safeguard_step2_safeguardkey_warning), messageShown(a));
        click(shown(a, Message.class), R.id.button1);

        // Only the first character is changed, to B if it was A and to A otherwise, so the code
        // keeps its length but cannot match; for example "K7Q2..." becomes "A7Q2...".
        field.setText(code.charAt(0) == 'A' ? "B" + code.substring(1) : "A" + code.substring(1));
        click(step2, R.id.connect);
        TestSupport.idleUntil("the wrong code refused", () -> "That link code is not valid.".equals(messageShown(a)));
        // A refused code must leave no verified address stored.
        assertNull(Preferences.getMatchPlayEmailAddress());
        click(shown(a, Message.class), R.id.button1);

        field.setText(code);
        click(step2, R.id.connect);
        TestSupport.idleUntil("verified", () -> a.getString(R.string.safeguard_step2_verified_message).equals(messageShown(a)));
        assertEquals("pat@example.com", Preferences.getMatchPlayEmailAddress());
        // After verification the address moves from pending to verified, so the pending value is
        // cleared.
        assertNull(Preferences.getPendingEmailAddress());
        click(shown(a, Message.class), R.id.button1);
        // Dismissing the verified message also removes the second step.
        assertFalse(step2.isAdded());
    }

    // ---- rules the jobs rest on ----

    @Test
    public void appConfigIsFetchedAtMostOncePerDay() throws Exception {
        // Minutes since the epoch, the unit the appconfig-lastrequested pref is compared in here.
        int now = (int) (System.currentTimeMillis() / 60000L);
        // A request 60 minutes ago is within a day, so checkAppConfig() must not fetch, and no
        // winAnimationSequence is stored.
        Utils.setSimplePref("appconfig-lastrequested", now - 60);
        AppConfig.checkAppConfig();
        TestSupport.idle(500);
        assertNull(Utils.getSimplePref("winAnimationSequence", null));

        // 25 * 60 = 1500 minutes, 25 hours ago, is past a day, so this time the config is fetched.
        Utils.setSimplePref("appconfig-lastrequested", now - 25 * 60);
        AppConfig.checkAppConfig();
        TestSupport.idleUntil("the config", () -> Utils.getSimplePref("winAnimationSequence", null) != null);
        JSONObject config = server("appconfig", new JSONObject());
        assertEquals(config.getString("winAnimationSequence"), Utils.getSimplePref("winAnimationSequence", null));
        // The stored request time moves up to at least the minute the test began.
        assertTrue(Utils.getSimplePref("appconfig-lastrequested", 0) >= now);
    }

    @Test
    public void aGameFinishedOfflineIsKeptAndSentOnTheNextLaunch() throws Exception {
        ActivityController<MainActivity> c = TestSupport.launch();
        MainActivity a = c.get();
        TestSupport.idleUntil("an account", Utils::hasClientId);
        playAnAce(a);
        Thread.sleep(1100);
        ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is kept so it can be restored; setting it to null makes the app see
        // no connection while the game ends.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        a.findViewById(R.id.newgame).performClick();
        click(waitFor(a, NewGame.class), R.id.button2);
        TestSupport.idle(500);
        // The game finished offline must not have reached the server yet.
        assertEquals(-1, runningScore());

        shadowOf(cm).setActiveNetworkInfo(online);
        c.pause().stop().destroy();
        TestSupport.reset();        // a new process: the queue comes back from the prefs
        // After reset the sync queue is rebuilt from the prefs, so the unsent game is still
        // waiting before the next launch.
        assertTrue(SyncManager.getInstance().needsSync());
        TestSupport.launch();
        TestSupport.idleUntil("the queue sent", () -> !SyncManager.getInstance().needsSync());
        assertEquals(10, runningScore());
    }

    @Test
    public void refusedInputShowsWhyAndChangesNothing() throws Exception {
        MainActivity a = TestSupport.launch().get();
        TestSupport.idleUntil("an account", Utils::hasClientId);
        String name = Utils.getUsername();
        // A second account whose username is then offered as the new name, so the server refuses
        // it as taken.
        JSONObject other = server("account/create", new JSONObject().put("userid", "").put("clientid", ""));

        // A taken name: the server's reason shows, and the dialog stays for another try.
        Settings settings = openSettings(a);
        View nameRow = row(settings, R.id.playername, null);
        nameRow.performClick();
        PlayerName dialog = waitFor(a, PlayerName.class);
        ((TextView) dialog.requireView().findViewById(R.id.name)).setText(other.getString("username"));
        click(dialog, R.id.save);
        TestSupport.idleUntil("the refusal", () -> messageShown(a) != null);
        // The text checked comes from the server's refusal message.
        assertTrue(messageShown(a).contains("is taken"));
        assertEquals(name, Utils.getUsername());
        assertEquals(name, text(nameRow, R.id.playername));
        assertTrue(dialog.isAdded());
        click(shown(a, Message.class), R.id.button1);
        // Cancelling closes the name dialog so the e-mail row in Settings can be reached.
        click(dialog, R.id.cancel);

        // A malformed e-mail address never reaches the server.
        row(settings, R.id.text, a.getString(R.string.settings_player_email)).performClick();
        SafeguardStep1 step1 = waitFor(a, SafeguardStep1.class);
        ((TextView) step1.requireView().findViewById(R.id.email)).setText("pat@example");
        click(step1, R.id.connect);
        assertEquals(a.getString(R.string.safeguard_step1_email_warning), messageShown(a));
        assertNull(Preferences.getPendingEmailAddress());
    }

    // ---- helpers ----

    /** A request to the stand-in's HTTP API, as this player unless the body names another. */
    private static JSONObject server(String path, JSONObject body) throws Exception {
        // Ids are added only when the body has no userid, so bodies naming another player, or
        // empty ids for account/create, go out as given; the caller's JSONObject is changed in
        // place.
        if (!body.has("userid")) body.put("userid", Utils.getUserid()).put("clientid", Utils.getClientId());
        // The path is appended to the server-url pref as is, so that pref must end where a path
        // can follow.
        HttpURLConnection conn = (HttpURLConnection) new URL(Utils.getSimplePref("server-url", "") + path).openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        try (OutputStream out = conn.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // Below 400 the body comes from the input stream, otherwise from the error stream, so
        // refusals are parsed as JSON too.
        try (InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** This player's all-time value on the server's running-score leaderboard, -1 when not on it. */
    private static long runningScore() {
        // Checked exceptions are rethrown as AssertionError, so this can be called inside the
        // lambdas passed to idleUntil.
        try {
            JSONArray list = server("leaderboards/list", new JSONObject().put("game", GAME)).getJSONArray("leaderboards");
            for (int i = 0; i < list.length(); i++) {
                if (list.getJSONObject(i).getInt("id") == RUNNING_SCORE)
                    return list.getJSONObject(i).optLong("alltimeValue", -1);
            }
            return -1;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static JSONObject wonGame(String dealId, int score) throws Exception {
        // org.json drops a key put with a null value, so a null dealId sends no dealid; time is in
        // seconds since the epoch.
        return new JSONObject().put("game", GAME).put("dealid", dealId).put("won", true).put("moves", 90)
                .put("seconds", 200).put("score", score).put("undo", false).put("time", System.currentTimeMillis() / 1000);
    }

    /** A later launch: the activity goes away, and a new process starts with the prefs kept. */
    private static void relaunch(ActivityController<MainActivity> c) throws Exception {
        // The activity is torn down fully before reset, then a new launch reads the kept prefs the
        // way a new process would.
        c.pause().stop().destroy();
        TestSupport.reset();
        TestSupport.launch();
    }

    /** Plays an ace to a foundation by taps on the board, drawing from the stock until one shows. */
    private static void playAnAce(MainActivity a) throws Exception {
        GameBoard board = a.findViewById(R.id.gameboard);
        // The game's stock field is private, so it is read through reflection on the running
        // game's class.
        Field f = TestSupport.activeGame().getClass().getDeclaredField("stock");
        f.setAccessible(true);
        // aceInReach is true when some ace lies face up or sits in the stock, where drawing can
        // bring it up.
        while (!aceInReach(board, (Stack) f.get(TestSupport.activeGame()))) {
            // All four aces lie face down on the tableau: deal again (an unplayed game counts for nothing).
            newDeal(a);
        }
        Game game = TestSupport.activeGame();
        // The loop stops when playing the ace has given a nonzero score; 30 taps is a cap, so a
        // stuck board fails instead of looping forever.
        for (int taps = 0; game.getScore() == 0; taps++) {
            assertTrue("the ace played", taps < 30);
            Card ace = null;
            for (int i = 0; i < board.getChildCount(); i++) {
                View v = board.getChildAt(i);
                // Only a rank-1 card with face 1 that is the top card of its stack is a tap target
                // for the ace.
                if (v instanceof Card && ((Card) v).rank == 1 && ((Card) v).face == 1 && ((Card) v).stack.topCard == v)
                    ace = (Card) v;
            }
            // With no ace to play, tapping the stock's top card draws the next cards.
            tap(board, ace != null ? ace : ((Stack) f.get(game)).topCard);
        }
    }

    /** New on an unplayed deal deals at once. */
    private static void newDeal(MainActivity a) {
        // The old deck object is kept for an identity check, since a new deal brings a new deck
        // object.
        Object deck = TestSupport.activeGame().getDeck();
        a.findViewById(R.id.newgame).performClick();
        TestSupport.idleUntil("a new deal", () -> TestSupport.activeGame().getDeck() != deck && TestSupport.dealt());
    }

    private static boolean aceInReach(GameBoard board, Stack stock) {
        for (int i = 0; i < board.getChildCount(); i++) {
            View v = board.getChildAt(i);
            if (v instanceof Card && ((Card) v).rank == 1 && (((Card) v).face == 1 || ((Card) v).stack == stock))
                return true;
        }
        return false;
    }

    private static void tap(GameBoard board, View card) {
        // The touch point is at the card's horizontal centre and 3 pixels above its bottom edge.
        float x = card.getX() + card.getWidth() / 2f, y = card.getY() + card.getHeight() - 3;
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, make a tap rather than a drag.
        board.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Waits until the app reports no animation, so the next tap sees the cards in their final
        // places.
        TestSupport.idleUntil("the move", () -> !QuabetraApp.isAnimating());
    }

    private static Settings openSettings(MainActivity a) {
        a.findViewById(R.id.settings).performClick();
        return waitFor(a, Settings.class);
    }

    /** The Settings row holding a view with this id (and text, when given); rows keep their views. */
    private static View row(Settings settings, int id, String text) {
        // Each row is asked of the adapter with no view to reuse; the first row holding the id,
        // with matching text when text is given, wins.
        ListView list = settings.requireView().findViewById(R.id.listview_content);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View v = list.getAdapter().getView(i, null, list);
            if (v != null && v.findViewById(id) != null && (text == null || text.equals(text(v, id)))) return v;
        }
        throw new AssertionError("no Settings row " + text);
    }

    private static String text(View v, int id) {
        TextView t = v.findViewById(id);
        // Null when the view has no view of that id.
        return t == null ? null : t.getText().toString();
    }

    private static <T extends Fragment> T shown(MainActivity a, Class<T> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            // A fragment counts as shown only when it is added and has a view, which leaves out
            // ones still being created or already removed.
            if (type.isInstance(f) && f.isAdded() && f.getView() != null) return type.cast(f);
        }
        return null;
    }

    private static <T extends Fragment> T waitFor(MainActivity a, Class<T> type) {
        // The fragment is looked up once more after the wait, because the wait itself returns
        // nothing.
        TestSupport.idleUntil(type.getSimpleName(), () -> shown(a, type) != null);
        return shown(a, type);
    }

    /** The text of the Message shown, or null. */
    private static String messageShown(MainActivity a) {
        Message m = shown(a, Message.class);
        return m == null ? null : text(m.requireView(), R.id.message);
    }

    private static void click(Fragment f, int id) {
        f.requireView().findViewById(id).performClick();
        // A 200 ms idle after each click lets dialogs open and close before the next step.
        TestSupport.idle(200);
    }
}
