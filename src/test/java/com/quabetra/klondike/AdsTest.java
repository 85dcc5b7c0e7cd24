package com.quabetra.klondike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import com.google.android.ump.UserMessagingPlatform;
import com.quabetra.klondike.activity.HouseAdActivity;
import com.quabetra.klondike.activity.MainActivity;
import com.quabetra.klondike.game.Card;
import com.quabetra.klondike.helper.AdsHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Issue 7: the ad between deals, Remove Ads, the paid user, and the AdsHelper rules under them. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private final Locale mLocale = Locale.getDefault();
    private ActivityController<MainActivity> mMain;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    @After
    public void tearDown() {
        // stops the helper's retry timer with the activity
        if (mMain != null) mMain.pause().stop().destroy();
        AdsHelper.Companion.releaseInstance();
        Locale.setDefault(mLocale);
    }

    @Test
    public void unpaidUserGetsHouseAdBetweenDealsThenTheNewDeal() {
        MainActivity a = launch(true);
        String played = signature();
        playTenSeconds(a);
        dealNew(a);

        Intent ad = shadowOf(a).getNextStartedActivity();
        assertEquals(HouseAdActivity.class.getName(), ad.getComponent().getClassName());
        mMain.pause();
        ActivityController<HouseAdActivity> house = Robolectric.buildActivity(HouseAdActivity.class, ad).setup();
        assertEquals(ad.getIntExtra("orientation", -9), house.get().getRequestedOrientation());
        house.get().findViewById(R.id.close).performClick();
        assertTrue(house.get().isFinishing());
        house.pause().stop().destroy();

        mMain.resume();
        TestSupport.idleUntil("the new deal", () -> TestSupport.dealt() && !played.equals(signature()));
    }

    @Test
    public void removeAdsLeavesUserUnpaidWithRowShown() {
        MainActivity a = launch(true);
        Map<String, View> rows = settingsRows(a);
        assertFalse(rows.containsKey("privacyOptions"));   // no consent law in the US
        rows.get("removeAds").performClick();
        TestSupport.idle(3000);                             // billing reports itself unavailable

        assertFalse(QuabetraApp.isPaid());
        assertNotNull(AdsHelper.Companion.getInstance());
        popup(a).getDialog().findViewById(R.id.done).performClick();
        TestSupport.idle(500);
        assertTrue(settingsRows(a).containsKey("removeAds"));
    }

    @Test
    public void paidUserGetsNoAdAndNoRow() {
        QuabetraApp.setIsPaid(true);
        MainActivity a = launch(false);
        assertNull(AdsHelper.Companion.getInstance());

        String played = signature();
        playTenSeconds(a);
        dealNew(a);
        assertNull(shadowOf(a).getNextStartedActivity());
        TestSupport.idleUntil("the new deal", () -> TestSupport.dealt() && !played.equals(signature()));
        assertFalse(settingsRows(a).containsKey("removeAds"));
    }

    /** A deal redealt before 10 s of play gets no ad, even for an unpaid user. */
    @Test
    public void unplayedDealGetsNoAd() {
        MainActivity a = launch(true);
        String dealt = signature();
        a.findViewById(R.id.newgame).performClick();
        TestSupport.idleUntil("the new deal", () -> TestSupport.dealt() && !dealt.equals(signature()));
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    /**
     * A returning user's stored consent starts one load, whose slot is AppConfig's first; after
     * the k-th no-fill the helper waits 2^k s on the main looper and loads the next slot.
     */
    @Test
    public void failedLoadsBackOffThroughAppConfigSlots() {
        ShadowLog.setTimeSupplier(() -> Long.toString(SystemClock.uptimeMillis()));
        UserMessagingPlatform.getConsentInformation(null).requestConsentInfoUpdate(null, null, () -> { }, e -> { });
        TestSupport.idle(100);
        launch(true);
        TestSupport.idleUntil("three no-fills", () -> logged("AD:: onHandleAdFailed()").size() >= 3);

        List<ShadowLog.LogItem> failures = logged("AD:: onHandleAdFailed()");
        List<String> networks = new ArrayList<>();
        for (ShadowLog.LogItem f : failures.subList(0, 3)) networks.add(f.msg.substring(f.msg.indexOf('=') + 1));
        assertEquals(Arrays.asList("APPLOVIN", "GAM", "ADMOB"), networks);
        for (int k = 1; k <= 2; k++) {
            long waited = Long.parseLong(failures.get(k).timeString) - Long.parseLong(failures.get(k - 1).timeString);
            assertTrue("backoff " + k + ": " + waited, waited >= 1000L << k);
        }
    }

    /** Where consent law applies, Settings offers Privacy Options, which opens the form. */
    @Test
    public void privacyOptionsRowInConsentRegionOpensForm() {
        Locale.setDefault(Locale.GERMANY);
        MainActivity a = launch(true);
        settingsRows(a).get("privacyOptions").performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    // -- helpers

    /**
     * A returning user (tutorial and What's New seen, deal preview off), once the server's reply
     * has set up ads or, for a paid user, left them out.
     */
    private MainActivity launch(boolean expectAds) {
        Utils.setSimplePref("welcome-shown", true);
        Utils.setSimplePref("whatsnew-shown-40", true);
        Utils.setSimplePref("whatsnew-shown-427", true);
        Utils.setSimplePref("prefDealPreview", false);
        mMain = TestSupport.launch();
        TestSupport.idleUntil("the account", Utils::hasClientId);
        if (expectAds)
            TestSupport.idleUntil("the ads helper", () -> AdsHelper.Companion.getInstance() != null);
        else
            TestSupport.idle(1000);
        return mMain.get();
    }

    private static String signature() {
        return TestSupport.activeGame().getDeck().getSignatureAsString();
    }

    /** Taps the top card on the board at rest, which starts the game clock, then plays on for 10 s. */
    private static void playTenSeconds(MainActivity a) {
        TestSupport.idleUntil("the board at rest", TestSupport::dealt);
        ViewGroup board = a.findViewById(R.id.gameboard);
        View card = null;
        for (int i = 0; i < board.getChildCount(); i++)
            if (board.getChildAt(i) instanceof Card) card = board.getChildAt(i);
        float x = card.getX() + card.getWidth() / 2f, y = card.getY() + card.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        board.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // the game clock reads System.currentTimeMillis, which runs in real time here
        waitReal("10 s of play", () -> TestSupport.activeGame().getTimeElapsed() >= 10_000);
    }

    /** New Game on the toolbar, then Deal in the dialog it opens for a started game. */
    private static void dealNew(MainActivity a) {
        a.findViewById(R.id.newgame).performClick();
        TestSupport.idle(300);
        popup(a).getDialog().findViewById(R.id.button2).performClick();
        TestSupport.idle(300);
    }

    private static DialogFragment popup(MainActivity a) {
        return (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("popup");
    }

    /** Opens Settings from the toolbar; its text rows by their tag. */
    private static Map<String, View> settingsRows(MainActivity a) {
        a.findViewById(R.id.settings).performClick();
        TestSupport.idle(300);
        ListView list = popup(a).getDialog().findViewById(R.id.listview_content);
        ListAdapter adapter = list.getAdapter();
        Map<String, View> rows = new HashMap<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            if (row.getTag() instanceof String) rows.put((String) row.getTag(), row);
        }
        return rows;
    }

    /** AdsHelper's log lines that start so, in order. */
    private static List<ShadowLog.LogItem> logged(String start) {
        List<ShadowLog.LogItem> items = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdsHelper"))
            if (item.msg.startsWith(start)) items.add(item);
        return items;
    }

    /** Runs the main looper until the condition holds, for up to 20 s of real time. */
    private static void waitReal(String what, BooleanSupplier condition) {
        long end = System.nanoTime() + 20_000_000_000L;
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) throw new AssertionError("timed out waiting for " + what);
            TestSupport.idle(50);
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
    }
}
