/*
 * Plays Klondike through MainActivity and checks the game engine's results: dealing, the stock and
 * waste, tap and drag moves, undo, autoplay, hints, winning, saving and restoring, restart and
 * replay, drop rules, the animation counter and GameStats. Each game test starts the app with
 * start(), or with start(signature), which loads a fixed deal into the running game. It then sends
 * MotionEvents to the GameBoard through tap(), drag() or pinch(). Every action ends with settle(),
 * which waits until QuabetraApp reports no animation running. The results are read back through
 * stack(), which reaches the private stacks list of Game by reflection, and through layout() and
 * row(), which write every card as rank/suit/face so whole positions can be compared as strings.
 * setUp clears TestSupport, silences the start-up popups and resets the debounce before any
 * launch.
 */
package com.quabetra.klondike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.quabetra.klondike.activity.MainActivity;
import com.quabetra.klondike.data.GameStats;
import com.quabetra.klondike.data.Preferences;
import com.quabetra.klondike.data.WinningDeal;
import com.quabetra.klondike.fragments.WinningStats;
import com.quabetra.klondike.fragments.YouWon;
import com.quabetra.klondike.game.Card;
import com.quabetra.klondike.game.Game;
import com.quabetra.klondike.game.KlondikeDeal3;
import com.quabetra.klondike.game.Stack;
import com.quabetra.klondike.view.GameBoard;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The game engine's jobs, played through MainActivity with MotionEvents on the GameBoard. Stacks
 * by id (creation order): foundations 0-3, tableaus 4-10, stock 11, waste 12, waste fan 13.
 * The game package is instrumented so that the game's wall clock follows the looper's clock.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.quabetra.klondike.game")
public class GameTest {
    /** Suits in order (♠, ♣, A♦ 2♦ in the tableaus): autoplay clears the tableaus, then each stock card plays. */
    private static final String WIN_DEAL;
    /** Tableau tops A♠, 9♥, 10♠, 9♣, K♦, 2♠, 2♥; the stock turns K♥, Q♥, J♥, A♣ first. */
    private static final String PLAY_DEAL = deal(new int[] {0, 47, 9, 21, 38, 1, 40}, 51, 50, 49, 13);

    static {
        // The first 28 signature entries are the tableau cards, which here are cards 27 down to 0.
        StringBuilder sb = new StringBuilder();
        for (int n = 27; n >= 0; n--) sb.append(n).append(',');
        // The stock entries run from 51 down to 28 with no trailing comma. Card 28 is rank 28 % 13
        // + 1 = 3 and suit 28 / 13 + 1 = 3, and it comes last, which the deal() layout puts on top
        // of the stock, so it is the first card turned.
        for (int n = 51; n >= 28; n--) sb.append(n).append(n > 28 ? "," : "");
        WIN_DEAL = sb.toString();
    }

    private ActivityController<MainActivity> mController;
    private MainActivity mActivity;
    private GameBoard mBoard;
    private Game mGame;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        // no tutorial, what's new or deal preview popups over the board
        Utils.setSimplePref("welcome-shown", true);
        Utils.setSimplePref("whatsnew-shown-427", true);
        Utils.setSimplePref("prefDealPreview", false);
        // MainActivity's static one-action-a-second debounce would hold from an earlier test
        Field f = MainActivity.class.getDeclaredField("mLastActionTS");
        f.setAccessible(true);
        // The field is static, so it is set with a null receiver.
        f.setLong(null, 0L);
    }

    // ---------------------------------------------------------------- jobs

    @Test
    public void newGameDealsOneToSevenCardsAndTheRestToTheStock() {
        start();
        Game first = mGame;
        click(R.id.newgame);
        // Waits for a different Game object, not just a redrawn board, before it reads the stacks.
        TestSupport.idleUntil("a new deal", () -> TestSupport.activeGame() != first && TestSupport.dealt());
        settle();
        mGame = TestSupport.activeGame();
        assertTrue(first.isEnded());
        for (int i = 1; i <= 7; i++) {
            // Tableau i is stack 3 + i and holds i cards.
            List<Card> cards = cards(stack(3 + i));
            assertEquals(i, cards.size());
            // Face 1 is up and face 2 is down: only each tableau's top card is up.
            for (Card k : cards) assertEquals(k == stack(3 + i).topCard ? 1 : 2, k.face);
        }
        // 52 − (1 + 2 + … + 7) = 52 − 28 = 24 cards stay in the stock, all face down.
        assertEquals(24, cards(stack(11)).size());
        assertEquals(0, stack(11).getNumCardsWithFace(Card.CARDCLASS_FACE_UP));
        for (int id : new int[] {0, 1, 2, 3, 12, 13}) assertTrue(stack(id).isEmpty());
    }

    @Test
    public void tappingTheStockTurnsACardAndAnEmptyStockRecyclesTheWaste() {
        start();
        Stack stock = stack(11);
        Card top = stock.topCard;
        tap(stock);
        // A turned card goes to stack 13, the waste fan, face up, and each turn counts as one
        // move.
        assertSame(top, stack(13).topCard);
        assertEquals(1, top.face);
        assertEquals(23, cards(stock).size());
        assertEquals(1, mGame.getMoves());
        for (int i = 0; i < 23; i++) tap(stock);
        assertTrue(stock.isEmpty());
        // After all 24 turns the fan shows the last three cards and the waste under it holds the
        // other 21.
        assertEquals(3, cards(stack(13)).size());
        assertEquals(21, cards(stack(12)).size());

        // Tapping the empty stock touches its slot and recycles the whole waste: all 24 cards come
        // back face down, with the first card turned on top again.
        tap(stock);
        assertEquals(24, cards(stock).size());
        assertSame(top, stock.topCard);
        assertEquals(0, stock.getNumCardsWithFace(Card.CARDCLASS_FACE_UP));
        assertTrue(stack(12).isEmpty() && stack(13).isEmpty());
    }

    @Test
    public void deal3TurnsThreeCards() {
        Utils.setSimplePref("activegametype", 11);
        start();
        assertTrue(mGame instanceof KlondikeDeal3);
        Stack stock = stack(11);
        List<Card> before = cards(stock);
        tap(stock);
        assertEquals(21, cards(stock).size());
        // The top three stock cards (indices 21 to 23, bottom to top) land in the fan in reverse
        // order. The topmost card is turned first and so ends at the bottom of the fan.
        assertEquals(before.subList(21, 24), reversed(cards(stack(13))));
        assertEquals(1, mGame.getMoves());
    }

    @Test
    public void pinchToZoomShrinksTheCardsOnlyWhenOnAndTapsStillPlay() {
        start(PLAY_DEAL);
        int width = Constants.CARDCLASS_WIDTH;
        String before = layout();
        pinch();
        // With prefPinchToZoom off, the pinch leaves the card width unchanged.
        assertEquals(width, Constants.CARDCLASS_WIDTH);

        Preferences.notifyChange("prefPinchToZoom", true);
        pinch();
        assertTrue(Constants.CARDCLASS_WIDTH < width);
        assertEquals(Constants.CARDCLASS_WIDTH, stack(4).topCard.getLayoutParams().width);
        // The new width is the old width times the scale factor, rounded, within 1 px.
        assertEquals(Constants.CARDCLASS_WIDTH, Math.round(width * Preferences.getScaleFactor()), 1);
        // Only the size changes; every stack keeps the same cards and faces, and a tap still plays
        // A♠ to foundation 0.
        assertEquals(before, layout());
        tap(stack(4).topCard);
        assertEquals(1, cards(stack(0)).size());
    }

    @Test
    public void tapToPlayMovesACardToAFoundationOrTableau() {
        start(PLAY_DEAL);
        Card aceSpades = stack(4).topCard;
        // A♠ from tableau 1 (stack 4) goes to foundation 0 and leaves that tableau empty.
        tap(aceSpades);
        assertSame(aceSpades, stack(0).topCard);
        assertTrue(stack(4).isEmpty());
        Card twoSpades = stack(9).topCard;
        tap(twoSpades);
        assertSame(twoSpades, stack(0).topCard);
        // Playing 2♠ off stack 9 turns up the card under it.
        assertEquals(1, stack(9).topCard.face);
        Card nineHearts = stack(5).topCard;
        // 9♥ has no foundation move, so the tap puts it on the black 10 at stack 6.
        tap(nineHearts);
        assertSame(nineHearts, stack(6).topCard);
        assertEquals(3, mGame.getMoves());
    }

    @Test
    public void dragAndDropMovesALegalCardAndReturnsAnIllegalOne() {
        start(PLAY_DEAL);
        Card nineClubs = stack(7).topCard;
        float x = nineClubs.getX(), y = nineClubs.getY();
        // 9♣ on the black 10 is not allowed, so the card goes back to where it was, within half a
        // pixel, and no move is counted.
        drag(nineClubs, stack(6).topCard);
        assertSame(nineClubs, stack(7).topCard);
        assertEquals(x, nineClubs.getX(), 0.5);
        assertEquals(y, nineClubs.getY(), 0.5);
        assertEquals(0, mGame.getMoves());

        Card nineHearts = stack(5).topCard;
        // 9♥ on the black 10 is allowed; the card stays on stack 6, and the card it uncovers on
        // stack 5 is turned up.
        drag(nineHearts, stack(6).topCard);
        assertSame(nineHearts, stack(6).topCard);
        assertEquals(1, stack(5).topCard.face);
        assertEquals(1, mGame.getMoves());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured in the real font
    public void movesScoreAndTimeShowInTheStatusBar() {
        start(PLAY_DEAL);
        assertEquals("Moves: 0", text(R.id.moves));
        // The ace going to the foundation is the single move, worth 10 points.
        tap(stack(4).topCard);
        // the status bar is updated every 500 ms; at 5.6 s of play it last showed 5 s
        TestSupport.idleUntil("5.6 s of play", () -> mGame.getTimeElapsed() >= 5600);
        assertEquals("Moves: 1", text(R.id.moves));
        assertEquals("Score: 10", text(R.id.score));
        assertEquals("Time: 0:05", text(R.id.time));

        // All four fields with long values show in full on the phone-width screen.
        Preferences.notifyChange("prefShowStock", true);
        TestSupport.idle(100);
        String[] values = {"Moves: 128", "Score: 1,234", "Time: 12:34", "Stock: 24"};
        int[] ids = {R.id.moves, R.id.score, R.id.time, R.id.stock};
        for (int i = 0; i < ids.length; i++) ((TextView) mActivity.findViewById(ids[i])).setText(values[i]);
        View bar = mActivity.findViewById(R.id.statusbar);
        // Measuring at the bar's current width, EXACTLY, followed by layout, makes each field lay
        // out its long text at once rather than at the next layout pass.
        bar.measure(View.MeasureSpec.makeMeasureSpec(bar.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        bar.layout(bar.getLeft(), bar.getTop(), bar.getRight(), bar.getBottom());
        assertEquals(320, mActivity.getResources().getConfiguration().screenWidthDp);
        for (int i = 0; i < ids.length; i++) {
            TextView field = mActivity.findViewById(ids[i]);
            assertEquals(View.VISIBLE, field.getVisibility());
            // A first line with no ellipsis means the value is shown in full; the measured-text
            // check below also covers fields that would clip without an ellipsis.
            assertEquals(values[i], 0, field.getLayout().getEllipsisCount(0));
            // getTotalPadding includes any compound drawables, so room is the width the text
            // itself can use.
            int room = field.getWidth() - field.getTotalPaddingLeft() - field.getTotalPaddingRight();
            assertTrue(values[i] + " needs " + field.getPaint().measureText(values[i]) + " px, has " + room,
                    room >= field.getPaint().measureText(values[i]));
        }
    }

    @Test
    public void undoRestoresTheLastPosition() {
        start(PLAY_DEAL);
        String before = layout();
        tap(stack(4).topCard);
        assertNotEquals(before, layout());
        click(R.id.undo);
        // One undo brings back the exact layout and zero moves, and the score shows −5 instead of
        // the 10 the ace had earned.
        assertEquals(before, layout());
        assertEquals(0, mGame.getMoves());
        assertEquals(1, mGame.getUndoCount());
        assertEquals("Score: -5", text(R.id.score));
    }

    @Test
    public void autoplaySendsPlayableCardsToTheFoundations() {
        start(WIN_DEAL);
        click(R.id.autoplay);
        // Autoplay takes all 28 tableau cards up: two full suits, plus A and 2 of the third suit.
        // That is one move per card, so 28 moves.
        for (int id = 4; id <= 10; id++) assertTrue(stack(id).isEmpty());
        assertEquals(13, cards(stack(0)).size());
        assertEquals(13, cards(stack(1)).size());
        assertEquals(2, cards(stack(2)).size());
        for (int id = 0; id <= 2; id++)
            assertEquals(cards(stack(id)).size(), stack(id).getNumCardsWithFace(Card.CARDCLASS_FACE_UP));
        assertEquals(28, mGame.getMoves());
        tap(stack(11));                          // 3♦ turned
        // autoplay() returns true when it played a card. It is called directly here, so settle()
        // has to follow by hand.
        assertTrue(mGame.autoplay());            // and played
        settle();
        assertEquals(3, cards(stack(2)).size());
    }

    @Test
    public void hintsAppearAfterTheHintDelay() {
        start(PLAY_DEAL);
        tap(stack(11));                 // a touch starts the hint delay again
        // getHintDelay is in seconds. Idling to 3 s short of it shows that no hint appears early.
        TestSupport.idle(Preferences.getHintDelay() * 1000L - 3000);
        assertEquals(0, overlays());
        TestSupport.idleUntil("hints", () -> overlays() > 0);
        tap(stack(11));
        // Any tap clears the hint outlines.
        assertEquals(0, overlays());
    }

    @Test
    public void aFinishedDealIsWonEndsTheGameUpdatesStatsAndLeadsToYouWon() {
        start(WIN_DEAL);
        GameStats stats = mGame.getGameItem().getStats();
        int played = stats.gamesPlayed;
        click(R.id.autoplay);
        // Each of the 24 rounds turns one stock card, starting with 3♦, and autoplays it to its
        // foundation, which finishes the game.
        for (int i = 0; i < 24; i++) {
            tap(stack(11));
            click(R.id.autoplay);
        }
        TestSupport.idleUntil("the win", () -> fragment("youwon") != null);
        assertTrue(mGame.isWon() && mGame.isEnded());
        assertEquals(played + 1, stats.gamesPlayed);
        assertEquals(1, stats.gamesWon);
        assertEquals(GameStats.STREAK_WINNING, stats.curStreakType);
        // 52 cards moved to the foundations plus 24 stock turns gives 76 moves.
        assertEquals(52 + 24, stats.curMoves);
        // 52 foundation cards × 10 = 520, plus two bonuses with integer division: 25000 / curTime
        // and 25000 / 76 = 328.
        assertEquals(520 + 25000 / stats.curTime + 25000 / 76, stats.curScore);    // win bonuses
        assertTrue(fragment("youwon") instanceof YouWon);
        // The YouWon splash leads on to WinningStats by itself, with no tap.
        TestSupport.idleUntil("the winning stats", () -> fragment("popup") instanceof WinningStats);
    }

    @Test
    public void pausingSavesTheGameAndANewActivityRestoresItWithItsUndos() throws Exception {
        start(PLAY_DEAL);
        String before = layout();
        tap(stack(4).topCard);
        tap(stack(11));
        String played = layout();
        mController.pause().stop().destroy();
        // The undo history is written to its own file after the destroy, so the test waits for
        // that file before it starts the new process.
        TestSupport.idleUntil("the undos file", () -> mActivity.getFileStreamPath("undos-10.xml").exists());

        TestSupport.reset();            // a new process: no cached game
        start();
        assertEquals(played, layout());
        assertEquals(2, mGame.getMoves());
        // The restored deck keeps the id the test deal was loaded with.
        assertEquals("test", mGame.getDeck().getDealId());
        click(R.id.undo);
        click(R.id.undo);
        // Both undos still work in the new process, so the undo history was restored along with
        // the position.
        assertEquals(before, layout());
    }

    @Test
    public void restartAndReplayDealTheSameCardsAgain() {
        start(PLAY_DEAL);
        String before = layout();
        tap(stack(4).topCard);
        click(R.id.restartgame);
        ((DialogFragment) fragment("popup")).requireView().findViewById(R.id.button2).performClick();
        settle();
        assertEquals(before, layout());
        assertEquals(1, mGame.getRestartCount());
        // After the restart the score shows −50.
        assertEquals("Score: -50", text(R.id.score));

        tap(stack(11));
        // The replay broadcast deals the same cards again, after a stock turn has been made, and
        // unlike a restart it resets the restart count and the move count to 0.
        mActivity.sendBroadcast(new Intent("com.quabetra.klondike.replay_game").setPackage(mActivity.getPackageName()));
        settle();
        assertEquals(before, layout());
        assertEquals(0, mGame.getRestartCount());
        assertEquals(0, mGame.getMoves());
    }

    // ---------------------------------------------------------------- rules the jobs rest on

    @Test
    public void dropsFollowColourRankSuitAndKingOnEmpty() {
        start(PLAY_DEAL);
        // The cards come from the PLAY_DEAL tops: tableau 2 holds 9♥, tableau 4 9♣, tableau 5 K♦,
        // tableau 6 2♠ and tableau 7 2♥, while stack 6 holds 10♠.
        Card nineHearts = stack(5).topCard, nineClubs = stack(7).topCard, kingDiamonds = stack(8).topCard;
        Card twoSpades = stack(9).topCard, twoHearts = stack(10).topCard;
        assertTrue(mGame.canDropCard(nineHearts, stack(6)));     // red 9 on black 10
        assertFalse(mGame.canDropCard(nineClubs, stack(6)));     // same colour
        assertFalse(mGame.canDropCard(twoHearts, stack(6)));     // not one lower
        assertFalse(mGame.canDropCard(nineHearts, stack(5)));    // its own stack
        assertFalse(mGame.canDropCard(twoSpades, stack(0)));     // only an ace starts a foundation
        tap(stack(4).topCard);                                   // A♠ up; tableau 1 is empty
        assertTrue(mGame.canDropCard(twoSpades, stack(0)));
        assertFalse(mGame.canDropCard(twoHearts, stack(0)));     // other suit
        assertTrue(mGame.canDropCard(kingDiamonds, stack(4)));   // a king on an empty tableau
        assertFalse(mGame.canDropCard(nineHearts, stack(4)));
        assertFalse(mGame.canDropCard(stack(11).topCard, stack(4)));  // K♥ from the stock: only to the waste
    }

    /** Drags, autoplay and the end of a deal wait for the animation counter, so each animation counts once. */
    @Test
    public void cardAnimationsCountOnceEachAndAFlipTurnsToItsOwnFace() {
        start(PLAY_DEAL);
        // A card turned up and then down, both with animation, ends face down.
        Card kingHearts = stack(11).topCard;
        tap(stack(11));
        // A turn back down starts while the card is already face up, and the card must end on the
        // face it was sent to.
        kingHearts.flipAnimatedFromRightToFace(Card.CARDCLASS_FACE_DOWN);
        settle();
        assertEquals(Card.CARDCLASS_FACE_DOWN, kingHearts.face);

        // A card sent on while it still moves counts until it stops.
        Card nineHearts = stack(5).topCard;
        int x = (int) nineHearts.getX(), y = (int) nineHearts.getY();
        // The second move starts before the first has finished. The counter must stay up until the
        // second move stops, and settle() then shows it returning to zero.
        nineHearts.setPositionWithDuration(x + 40, y, 1000);
        nineHearts.setPositionWithDuration(x, y, 1000);
        assertTrue(QuabetraApp.isAnimating());
        settle();

        // Neither a selected card's shake nor a flip cut off by the card leaving the board takes
        // away the count of an animation still running elsewhere.
        QuabetraApp.incrementAnimatingObjects();
        Card kingDiamonds = stack(8).topCard;
        kingDiamonds.select();
        kingDiamonds.noMoveAnimation();
        Card twoHearts = stack(10).topCard;
        twoHearts.flipAnimatedFromLeftToFace(Card.CARDCLASS_FACE_DOWN);
        mBoard.removeView(twoHearts);
        TestSupport.idle(300);
        assertTrue(QuabetraApp.isAnimating());
    }

    @Test
    public void theWasteFanShowsThreeCardsAndTakesTheWastesTopBackWhenItsTopIsPlayed() {
        start(PLAY_DEAL);
        // Four turns bring K♥, Q♥, J♥ and A♣, in that order. The fan shows the last three and K♥
        // drops to the waste (stack 12).
        for (int i = 0; i < 4; i++) tap(stack(11));
        assertEquals(" 13/4u", row(12));
        assertEquals(" 12/4u 11/4u 1/2u", row(13));
        tap(stack(13).topCard);                                  // A♣ to a foundation
        assertEquals(" 1/2u", row(0));
        assertEquals("", row(12));
        // When the fan's top is played, the fan takes K♥ back from the waste and shows three cards
        // again.
        assertEquals(" 13/4u 12/4u 11/4u", row(13));
        Stack fan = stack(13);
        List<Card> fanned = cards(fan);
        for (int i = 0; i < 3; i++)
            assertEquals(fan.pos.x + i * Constants.CARDCLASS_WIDTH / 2, fanned.get(i).getX(), 0.5);
    }

    @Test
    public void gameStatsCountStreaksAndKeepTheBestsOfWinsOnly() {
        GameStats stats = new GameStats(10);
        // The update arguments are moves, time, score and whether the game was won, as the best
        // values asserted below show. The two wins give a streak of 2.
        stats.update(100, 300, 500, true, false);
        stats.update(80, 400, 600, true, true);
        assertEquals(2, stats.currentStreak);
        // A loss turns the streak into a losing streak of 1, and the next win starts a winning
        // streak of 1.
        stats.update(60, 200, 900, false, false);
        assertEquals(GameStats.STREAK_LOSING, stats.curStreakType);
        assertEquals(1, stats.currentStreak);
        stats.update(90, 350, 550, true, false);

        // A new GameStats for type 10 reads back the stored values, so update() saves them. Type
        // 11 keeps its own count, which is still 0.
        GameStats saved = new GameStats(10);
        assertEquals(4, saved.gamesPlayed);
        assertEquals(3, saved.gamesWon);
        assertEquals(GameStats.STREAK_WINNING, saved.curStreakType);
        assertEquals(1, saved.currentStreak);
        // The bests come from wins only. The shortest time is min(300, 400, 350) = 300, not the
        // loss's 200. The fewest moves is min(100, 80, 90) = 80, not 60. The best score is
        // max(500, 600, 550) = 600, not 900.
        assertEquals(300, saved.shortestWinTime);
        assertEquals(80, saved.fewestWinningMoves);
        assertEquals(600, saved.bestGameScore);
        // The cur values are those of the last update.
        assertEquals(350, saved.curTime);
        assertEquals(90, saved.curMoves);
        assertEquals(550, saved.curScore);
        assertEquals(0, new GameStats(11).gamesPlayed);
    }

    // ---------------------------------------------------------------- helpers

    /**
     * A signature (card n: rank n % 13 + 1, suit n / 13 + 1) with the given tableau tops and the
     * given first cards turned from the stock (dealt last, so on top); the rest follow in order.
     */
    private static String deal(int[] tops, int... draws) {
        // -1 marks a signature position not yet filled.
        int[] order = new int[52];
        Arrays.fill(order, -1);
        boolean[] used = new boolean[52];
        // Tableau cards are listed column by column, bottom to top, so tableau i takes the next i
        // positions and its top is at position i(i + 3) / 2: 0, 2, 5, 9, 14, 20, 27. Positions 28
        // to 51 are the stock, with 51 on top.
        int[] topIndex = {0, 2, 5, 9, 14, 20, 27};
        for (int i = 0; i < 7; i++) { order[topIndex[i]] = tops[i]; used[tops[i]] = true; }
        // The cards drawn first fill the stock from position 51 down.
        for (int i = 0; i < draws.length; i++) { order[51 - i] = draws[i]; used[draws[i]] = true; }
        // Each open position gets the lowest card number not yet used. With PLAY_DEAL, position 0
        // holds 0 (A♠) and position 2 holds 47 (rank 47 % 13 + 1 = 9, suit 4, so 9♥), and the open
        // position 1 gets 2, since 0 and 1 are taken.
        for (int i = 0, next = 0; i < 52; i++) {
            if (order[i] >= 0) continue;
            while (used[next]) next++;
            order[i] = next++;
        }
        StringBuilder sb = new StringBuilder();
        for (int n : order) sb.append(sb.length() > 0 ? "," : "").append(n);
        return sb.toString();
    }

    private void start() {
        mController = TestSupport.launch();
        mActivity = mController.get();
        mBoard = mActivity.findViewById(R.id.gameboard);
        mGame = TestSupport.activeGame();
        settle();
    }

    /** Starts the app, then lays out the active game again with the given deal, as selectGame does. */
    private void start(String signature) {
        // The deal animation is turned off before launch.
        Utils.setSimplePref("prefDealAnimation", false);
        start();
        mGame.layoutGame();
        mGame.loadDeck(mActivity, new WinningDeal("test", signature, 0, 0, 0));
        settle();
    }

    private void settle() {
        // The first idle gives animations started by the last event time to begin, so the wait
        // below does not pass before the animation counter has gone up. The final 400 ms lets
        // follow-up work after the animations run.
        TestSupport.idle(100);
        TestSupport.idleUntil("the cards to settle", () -> !QuabetraApp.isAnimating());
        TestSupport.idle(400);
    }

    @SuppressWarnings("unchecked")
    private Stack stack(int id) {
        try {
            Field f = Game.class.getDeclaredField("stacks");
            f.setAccessible(true);
            for (Stack s : (ArrayList<Stack>) f.get(mGame)) if (s.stackID == id) return s;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return null;
    }

    private static List<Card> cards(Stack s) {
        List<Card> list = new ArrayList<>();
        // Walks the linked list from bottomCard through nextCard, so the list runs bottom to top
        // and an empty stack gives an empty list.
        for (Card k = s.bottomCard; k != null; k = k.nextCard) list.add(k);
        return list;
    }

    private static <T> List<T> reversed(List<T> list) {
        List<T> r = new ArrayList<>(list);
        Collections.reverse(r);
        return r;
    }

    /** Every stack's cards, one stack a line. */
    private String layout() {
        StringBuilder sb = new StringBuilder();
        for (int id = 0; id <= 13; id++) sb.append(id).append(':').append(row(id)).append('\n');
        return sb.toString();
    }

    /** The stack's cards as rank/suit/face (u or d), bottom to top. */
    private String row(int id) {
        StringBuilder sb = new StringBuilder();
        // Any face other than 1 is written as d.
        for (Card k : cards(stack(id))) sb.append(' ').append(k.rank).append('/').append(k.suit).append(k.face == 1 ? 'u' : 'd');
        return sb.toString();
    }

    /** Selection and hint outlines: cards on the board that belong to no stack. */
    private int overlays() {
        int n = 0;
        for (int i = 0; i < mBoard.getChildCount(); i++) {
            View v = mBoard.getChildAt(i);
            if (v instanceof Card && ((Card) v).stack == null) n++;
        }
        return n;
    }

    private Fragment fragment(String tag) {
        return mActivity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private String text(int id) {
        return ((TextView) mActivity.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        // settle() after each click lets the assertions see the finished animations.
        mActivity.findViewById(id).performClick();
        settle();
    }

    private void tap(Card card) {
        // Touches the card's horizontal middle, 3 px below its top edge.
        touch(card.getX() + Constants.CARDCLASS_WIDTH / 2f, card.getY() + 3);
    }

    private void tap(Stack stack) {
        // An empty stack has no card to tap, so the centre of its slot is touched instead, which
        // is how the empty stock recycles the waste.
        if (stack.topCard != null) tap(stack.topCard);
        else touch(stack.pos.x + Constants.CARDCLASS_WIDTH / 2f, stack.pos.y + Constants.CARDCLASS_HEIGHT / 2f);
    }

    private void touch(float x, float y) {
        long t = SystemClock.uptimeMillis();
        send(t, MotionEvent.ACTION_DOWN, x, y);
        // The up event follows the down event with no move between them.
        send(t, MotionEvent.ACTION_UP, x, y);
        settle();
    }

    /** Drags the card in steps until it lies a quarter card below the target's corner, and lets go. */
    private void drag(Card card, Card onto) {
        long t = SystemClock.uptimeMillis();
        // The card is grabbed 5 px in from its top-left corner.
        float x = card.getX() + 5, y = card.getY() + 5;
        // dy aims a quarter card height below the target's top edge, so the dragged card lands
        // over the target.
        float dx = onto.getX() - card.getX(), dy = onto.getY() + Constants.CARDCLASS_HEIGHT / 4f - card.getY();
        send(t, MotionEvent.ACTION_DOWN, x, y);
        // Ten equal steps, e.g. for dx = 100 the finger passes through x + 10, x + 20 and so on up
        // to x + 100.
        for (int i = 1; i <= 10; i++) send(t, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10);
        send(t, MotionEvent.ACTION_UP, x + dx, y + dy);
        settle();
    }

    /** Two fingers on the empty foot of the board move from 240 px apart to 160 px apart. */
    private void pinch() {
        long t = SystemClock.uptimeMillis();
        // The pinch takes place 20 px above the bottom of the board, where no cards lie.
        float x = mBoard.getWidth() / 2f, y = mBoard.getHeight() - 20;
        // The first finger goes down at x − 120.
        send(t, MotionEvent.ACTION_DOWN, 1, x, y, 120);
        // The second finger goes down at x + 120, 240 px from the first; pointer index 1 is
        // encoded in the action.
        send(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, x, y, 120);
        // Ten moves bring half from 116 down to 80 in steps of 4, so the fingers end 160 px apart.
        for (int half = 116; half >= 80; half -= 4) send(t, MotionEvent.ACTION_MOVE, 2, x, y, half);
        // The second finger lifts first, then the first finger.
        send(t, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, x, y, 80);
        send(t, MotionEvent.ACTION_UP, 1, x, y, 80);
        settle();
    }

    /** An event of one or two fingers, half apart on either side of x. */
    private void send(long downTime, int action, int fingers, float x, float y, float half) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[fingers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[fingers];
        for (int i = 0; i < fingers; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            // Pointer 0 sits at x − half and pointer 1 at x + half, so with one finger and half 0
            // the touch is at x itself.
            coords[i].x = i == 0 ? x - half : x + half;
            coords[i].y = y;
        }
        // The source is set to touchscreen, and the event time is the looper's current uptime.
        MotionEvent e = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, fingers, properties, coords,
                0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
        mBoard.dispatchTouchEvent(e);
        // The event is recycled once the board has handled it.
        e.recycle();
    }

    private void send(long downTime, int action, float x, float y) {
        // A single finger, with half 0, so it touches exactly at x.
        send(downTime, action, 1, x, y, 0);
    }
}
