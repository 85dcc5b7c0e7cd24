/*
 * Robolectric tests that launch the main activity and check that its toolbar, status bar,
 * background and sound follow stored preferences and change announcements, then check the app-wide
 * rules for animation counting, card hints and time formatting. Tests that need the screen call
 * launch, which starts the activity and idles so layout and startup work settle before any
 * assertion. Touch is simulated by press, which sends a down and up pair to the board with idle
 * time between, so long-press timeouts can fire. Utils.setSimplePref stores a value silently,
 * while Preferences.notifyChange announces one by name, and the tests depend on that difference.
 */
package com.quabetra.klondike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.SoundPool;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.quabetra.klondike.activity.MainActivity;
import com.quabetra.klondike.data.Preferences;
import com.quabetra.klondike.game.Card;
import com.quabetra.klondike.game.Game;
import com.quabetra.klondike.game.Stack;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * The main screen: toolbar, status bar, settings broadcasts, background, the board's
 * long press and muted sound; then the app-core rules these rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Both the normal and the swapped undo and info labels are listed, so one loop can check that
     * every label is hidden when icon labels are turned off.
     */
    private static final int[] LABELS = {R.id.newgame_label, R.id.restartgame_label, R.id.info_label,
            R.id.info_rev_label, R.id.undo_label, R.id.undo_rev_label, R.id.settings_label,
            R.id.stats_label, R.id.autoplay_label};

    /**
     * Set only by launch, so tests that never launch leave it null.
     */
    private MainActivity mActivity;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    private void launch() {
        mActivity = TestSupport.launch().get();
        // Idling 500 ms lets layout and startup posts run, so the toolbar has a height and the
        // status bar texts are filled in.
        TestSupport.idle(500);
    }

    private int visibility(int id) {
        return mActivity.findViewById(id).getVisibility();
    }

    private String text(int id) {
        return ((TextView) mActivity.findViewById(id)).getText().toString();
    }

    private static int drawableRes(View v) {
        // An ImageView reports its image through getDrawable, while other views such as the
        // toolbar report it through their background; the shadow then gives the resource id that
        // drawable was created from.
        return shadowOf(v instanceof ImageView ? ((ImageView) v).getDrawable() : v.getBackground())
                .getCreatedFromResId();
    }

    /** Presses the board at (x, y) for holdMs, as a finger would. */
    private void press(float x, float y, long holdMs) {
        View board = mActivity.findViewById(R.id.gameboard);
        // Both events share this downTime so the board treats them as one gesture.
        long down = SystemClock.uptimeMillis();
        board.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Idling advances the looper clock, so a long-press callback posted on DOWN runs when
        // holdMs passes the timeout.
        TestSupport.idle(holdMs);
        board.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        // Lets work posted after the release, such as a toolbar resize or a card move, finish
        // before the caller asserts.
        TestSupport.idle(600);
    }

    private void longPressEmptyBoard() {
        View board = mActivity.findViewById(R.id.gameboard);
        // The point sits 4 px inside the bottom-right corner, a spot expected to have no card;
        // with a 500 ms timeout the hold is 700 ms, safely past the threshold.
        press(board.getWidth() - 4, board.getHeight() - 4, ViewConfiguration.getLongPressTimeout() + 200);
    }

    private void tapStock() throws Exception {
        // getDeclaredField searches only the concrete class, so stock must be declared on the
        // game's runtime class and not on a superclass.
        Field f = TestSupport.activeGame().getClass().getDeclaredField("stock");
        f.setAccessible(true);
        Card top = ((Stack) f.get(TestSupport.activeGame())).topCard;
        // Presses the middle of the top card, since getX and getY give its top-left corner; 50 ms
        // stays far below the long-press timeout, so it counts as a tap.
        press(top.getX() + Constants.CARDCLASS_WIDTH / 2f, top.getY() + Constants.CARDCLASS_HEIGHT / 2f, 50);
    }

    //========================
    // jobs
    //========================
    @Test
    public void startsOnMainActivityWithToolbarAndStatusBar() {
        // The launcher intent comes from the manifest, so this checks that the app's entry point
        // is MainActivity.
        Intent start = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(MainActivity.class.getName(), start.getComponent().getClassName());

        // Stored before launch so the activity reads them while starting up, with no broadcast
        // needed.
        Utils.setSimplePref("prefShowIconLabels", false);
        Utils.setSimplePref("prefSwapUndoAndInfo", true);
        launch();

        assertTrue(mActivity.findViewById(R.id.toolbar).getHeight() > 0);
        // With the swap on, only the _rev variants of undo and info are shown.
        assertEquals(View.GONE, visibility(R.id.undo));
        assertEquals(View.VISIBLE, visibility(R.id.undo_rev));
        assertEquals(View.GONE, visibility(R.id.info));
        assertEquals(View.VISIBLE, visibility(R.id.info_rev));
        for (int label : LABELS)
            assertEquals(View.GONE, visibility(label));

        Game game = TestSupport.activeGame();
        assertEquals(View.VISIBLE, visibility(R.id.statusbar));
        assertEquals("Moves: " + game.getMoves(), text(R.id.moves));
        assertEquals("Score: " + game.getScore(), text(R.id.score));
        // Matched by pattern because the clock may have moved; for example "Time: 0:00" passes,
        // with any number of minutes and exactly two digits of seconds.
        assertTrue(text(R.id.time), text(R.id.time).matches("Time: \\d+:\\d\\d"));
        assertEquals(View.GONE, visibility(R.id.stock));
    }

    @Test
    public void settingsBroadcastRefreshesWhatItNames() {
        launch();
        // The two _rev labels are skipped because their swapped buttons stay hidden while the swap
        // is off.
        for (int label : LABELS)
            if (label != R.id.info_rev_label && label != R.id.undo_rev_label)
                assertTrue(mActivity.findViewById(label).isShown());

        Preferences.notifyChange("prefShowIconLabels", false);
        TestSupport.idle(200);
        for (int label : LABELS)
            assertEquals(View.GONE, visibility(label));

        // Stored without a broadcast, the swap waits until its own name is announced.
        Utils.setSimplePref("prefSwapUndoAndInfo", true);
        Preferences.notifyChange("prefShowStock", true);
        TestSupport.idle(200);
        assertEquals("Stock: " + TestSupport.activeGame().getStockCount(), text(R.id.stock));
        // Undo is still shown because the swap has been stored but not yet announced.
        assertEquals(View.VISIBLE, visibility(R.id.undo));
        Preferences.notifyChange("prefSwapUndoAndInfo", true);
        TestSupport.idle(200);
        assertEquals(View.GONE, visibility(R.id.undo));
        assertEquals(View.VISIBLE, visibility(R.id.undo_rev));

        // The window starts fullscreen, and announcing prefStatusBar as true clears the flag.
        int fullscreen = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        assertTrue((mActivity.getWindow().getAttributes().flags & fullscreen) != 0);
        Preferences.notifyChange("prefStatusBar", true);
        TestSupport.idle(200);
        assertEquals(0, mActivity.getWindow().getAttributes().flags & fullscreen);
    }

    @Test
    public void backgroundFollowsColorIndexAndDarken() {
        // Index 3 gives the red background and red toolbar, and darkening shows the overlay view.
        Preferences.setBackgroundColorIndex(3);
        Utils.setSimplePref("darken-background", true);
        launch();
        assertEquals(R.drawable.background_red, drawableRes(mActivity.findViewById(R.id.app_background)));
        assertEquals(R.drawable.toolbar_bg_red, drawableRes(mActivity.findViewById(R.id.toolbar)));
        assertEquals(View.VISIBLE, visibility(R.id.app_background_overlay));

        // as the background picker announces a choice
        Preferences.setBackgroundColorIndex(11);
        Utils.setSimplePref("darken-background", false);
        // This broadcast makes the activity reapply the background from the stored preferences;
        // index 11 gives the space background with a gray toolbar.
        mActivity.sendBroadcast(new Intent("com.quabetra.klondike.update_bkgnd_color"));
        TestSupport.idle(200);
        assertEquals(R.drawable.background_space, drawableRes(mActivity.findViewById(R.id.app_background)));
        assertEquals(R.drawable.toolbar_bg_gray, drawableRes(mActivity.findViewById(R.id.toolbar)));
        assertEquals(View.GONE, visibility(R.id.app_background_overlay));
        assertEquals(0.7f, mActivity.findViewById(R.id.toolbar).getAlpha(), 0.001f);
    }

    @Test
    public void longPressOnBoardHidesAndShowsToolbar() {
        Utils.setSimplePref("prefLongPressHidesToolbar", true);
        launch();
        View toolbar = mActivity.findViewById(R.id.toolbar);
        // Kept so the second long press can be checked to restore exactly the same height.
        int height = toolbar.getHeight();
        assertTrue(height > 0);

        longPressEmptyBoard();
        // Hiding collapses the toolbar's height to 0 and is also recorded in Preferences.
        assertEquals(0, toolbar.getHeight());
        assertTrue(Preferences.isToolbarHidden());

        longPressEmptyBoard();
        assertEquals(height, toolbar.getHeight());
        assertFalse(Preferences.isToolbarHidden());

        // with the setting off, a long press leaves the toolbar alone
        Preferences.notifyChange("prefLongPressHidesToolbar", false);
        TestSupport.idle(200);
        longPressEmptyBoard();
        assertEquals(height, toolbar.getHeight());
    }

    @Test
    public void soundsStaySilentWhenMuted() throws Exception {
        launch();

        // Each tap draws one card, so the stock count falls by one per tap.
        int stock = TestSupport.activeGame().getStockCount();
        tapStock();
        assertEquals(stock - 1, TestSupport.activeGame().getStockCount());
        SoundPool soundPool = TestSupport.soundPool();
        // Marks the draw sound as loaded in the shadow pool before checking whether it was played.
        shadowOf(soundPool).notifyResourceLoaded(R.raw.draw, true);
        assertTrue(shadowOf(soundPool).wasResourcePlayed(R.raw.draw));

        // Clears the play record so the next check sees only plays made after muting.
        shadowOf(soundPool).clearPlayed();
        Preferences.notifyChange("prefMuteSound", true);
        tapStock();
        assertEquals(stock - 2, TestSupport.activeGame().getStockCount());
        assertFalse(shadowOf(soundPool).wasResourcePlayed(R.raw.draw));
    }

    //========================
    // rules the jobs rest on
    //========================
    @Test
    public void animationCounterFiresListenersOnceAtZero() {
        // Slot 0 counts runs of the outer listener and slot 1 counts runs of the listener it
        // registers.
        int[] fired = new int[2];
        QuabetraApp.incrementAnimatingObjects();
        QuabetraApp.incrementAnimatingObjects();
        // like the deal's listener, which waits for the flips it starts
        QuabetraApp.addAnimationCompleteListener(() -> {
            fired[0]++;
            QuabetraApp.addAnimationCompleteListener(() -> fired[1]++);
        });

        // Decrement returns the remaining count, and no listener runs until it reaches 0.
        assertEquals(1, QuabetraApp.decrementAnimatingObjects());
        assertEquals(0, fired[0]);
        assertEquals(0, QuabetraApp.decrementAnimatingObjects());
        assertEquals(1, fired[0]);
        // The inner listener, added while listeners were firing, does not run in that round and
        // waits for the next return to zero.
        assertEquals(0, fired[1]);

        QuabetraApp.incrementAnimatingObjects();
        assertTrue(QuabetraApp.isAnimating());
        // Only the inner listener runs here because the outer one was removed after running once.
        assertEquals(0, QuabetraApp.decrementAnimatingObjects());
        assertEquals(1, fired[0]);
        assertEquals(1, fired[1]);
        // Decrementing at zero still returns 0 and fires nothing, since no listener is left.
        assertEquals(0, QuabetraApp.decrementAnimatingObjects());
        assertEquals(1, fired[1]);
    }

    @Test
    public void cardHintsShowAfterTheHintDelayAndNotAtZero() {
        launch();
        ViewGroup board = mActivity.findViewById(R.id.gameboard);
        int views = board.getChildCount();

        // With a delay of 3, no hint view exists at 2.5 s, but hints have been added by 3.5 s.
        Utils.setSimplePref("prefHintDelay", 3);
        QuabetraApp.initializeCardHints();
        TestSupport.idle(2500);
        assertEquals(views, board.getChildCount());
        TestSupport.idle(1000);
        assertTrue(board.getChildCount() > views);

        // Cancelling removes the hint views at once, with no idle needed.
        QuabetraApp.cancelCardHints();
        assertEquals(views, board.getChildCount());

        // A delay of 0 turns hints off, so even 20 s of idling adds no view.
        Utils.setSimplePref("prefHintDelay", 0);
        QuabetraApp.initializeCardHints();
        TestSupport.idle(20000);
        assertEquals(views, board.getChildCount());
    }

    @Test
    public void formatTimeShowsMinutesAndHours() {
        // Input is in seconds: 125 is 2 min 5 s, giving "2:05", and 3725 is 1 h 2 min 5 s; an hour
        // field appears only when hours are non-zero.
        assertEquals("0:00", Utils.formatTime(0));
        assertEquals("2:05", Utils.formatTime(125));
        assertEquals("1:02:05", Utils.formatTime(3725));
    }
}
