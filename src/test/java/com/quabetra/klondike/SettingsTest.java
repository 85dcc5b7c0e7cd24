/*
 * Drives the Settings dialog of a launched MainActivity through its list rows, and checks each
 * row's effect on prefs, on the board and on the intents it starts. openSettings() clicks the
 * toolbar button and stores the list of the dialog tagged "popup" in mList, which every row()
 * lookup then scrolls. row() scrolls to the top, then down in eighths of the list height, so tests
 * meet rows on recycled views as a real list gives them. Pickers are found by fragment tag through
 * dialog(), which also asserts that they are showing. Board checks compare each Card's Bitmap
 * objects by identity before and after a choice.
 */
package com.quabetra.klondike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.test.platform.app.InstrumentationRegistry;

import com.quabetra.klondike.activity.MainActivity;
import com.quabetra.klondike.data.GameCache;
import com.quabetra.klondike.fragments.Settings;
import com.quabetra.klondike.game.Card;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings, opened from the toolbar of a running MainActivity, and the pickers it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private ActivityController<MainActivity> mController;
    private MainActivity mActivity;
    /**
     * Set by openSettings(); row() needs it, so every test opens Settings before looking up a row.
     */
    private ListView mList;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        // A returning player on a touch screen: the welcome tutorial has been shown.
        Utils.setSimplePref("welcome-shown", true);
        // Touch mode is set before launch, so the activity starts in the mode a touch screen
        // gives.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        mController = TestSupport.launch();
        mActivity = mController.get();
    }

    @Test
    public void switchesAndSlidersWriteTheirKeysAndTheScreenFollows() {
        openSettings();
        // The stock's position is read before the toggles, to see it move once the layout is
        // left-handed.
        float stockX = stockCard().getX();
        // The defaults are checked first, so the later asserts show the toggles changed them.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, mActivity.getRequestedOrientation());
        assertTrue(fullScreen(mActivity.getWindow()));

        // Each toggle flips the switch on the row with that title; the effects are all checked
        // together after the seventh.
        toggle(R.string.settings_show_score);
        toggle(R.string.settings_show_stock_count);
        toggle(R.string.settings_show_icon_labels);
        toggle(R.string.settings_swap_undo_and_info);
        toggle(R.string.settings_left_handed_layout);
        toggle(R.string.settings_lock_orientation);
        toggle(R.string.settings_status_bar);

        assertFalse(Utils.getSimplePref("prefShowScore", true));
        assertEquals(View.GONE, mActivity.findViewById(R.id.score).getVisibility());
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.stock).getVisibility());
        assertEquals(View.GONE, mActivity.findViewById(R.id.newgame_label).getVisibility());
        // Swapping undo and info shows undo_rev in place of undo.
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.undo_rev).getVisibility());
        assertEquals(View.GONE, mActivity.findViewById(R.id.undo).getVisibility());
        // The stock moves from the right end of the top row to the left end.
        assertTrue(stockX > stockCard().getX());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LOCKED, mActivity.getRequestedOrientation());
        assertFalse(fullScreen(mActivity.getWindow()));
        // The status-bar switch applies to the open Settings dialog's own window as well as to the
        // activity.
        assertFalse(fullScreen(dialog("popup").getDialog().getWindow()));

        ((SeekBar) row(R.string.settings_card_speed).findViewById(R.id.seekbar)).setProgress(80);
        assertEquals(80, Utils.getSimplePref("prefCardSpeed", 0));
        // The row's title carries the current delay, 17 here; 17 is also the default read back at
        // the assert below.
        View hintDelay = row(mActivity.getString(R.string.settings_hint_delay_label).replace("{delay}", "17"));
        ((SeekBar) hintDelay.findViewById(R.id.seekbar)).setProgress(0);
        assertEquals(0, Utils.getSimplePref("prefHintDelay", 17));
        // A delay of 0 swaps the row's title for the hints-off text.
        assertEquals(mActivity.getString(R.string.settings_hints_are_off), text(hintDelay));
    }

    @Test
    public void gameSelectRowStartsDeal3GameWhenSettingsCloses() {
        openSettings();
        View gameSelect = row("Deal 1 Card");
        gameSelect.performClick();
        // The click relabels the row at once, while the active game type stays 10 until Settings
        // closes.
        assertEquals("Deal 3 Cards", text(gameSelect));
        assertEquals("tap here for Deal 1", ((TextView) gameSelect.findViewById(R.id.taphere)).getText().toString());
        assertEquals(10, GameCache.getInstance().getActiveGameType());

        dialog("popup").getDialog().findViewById(R.id.done).performClick();
        // Closing Settings starts the new game in the background, so the test polls for type 11
        // and a finished deal.
        TestSupport.idleUntil("a deal 3 game", () -> GameCache.getInstance().getActiveGameType() == 11 && TestSupport.dealt());
    }

    @Test
    public void otherOptionsStartTheirIntents() {
        openSettings();
        row(R.string.settings_share_this_app).performClick();
        // Sharing goes through a chooser, whose EXTRA_INTENT holds the intent carrying the shared
        // text.
        Intent share = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent shared = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("market://details?id=com.quabetra.klondike", shared.getStringExtra(Intent.EXTRA_TEXT));

        row(R.string.settings_privacy_policy).performClick();
        assertView("http://www.cardgames.example/legalese.html");
        row("Contact Us").performClick();
        assertView("http://www.cardgames.example/contact.html");
        row(R.string.settings_tap_to_rate).performClick();
        assertView("market://details?id=com.quabetra.klondike");
        // The rate row also records that the player rated the app.
        assertTrue(Utils.getSimplePref("prefRatedApp", false));
    }

    @Test
    public void deleteAccountStartsTheEmail() {
        openSettings();
        row("Delete My Account").performClick();
        TestSupport.idle(200);
        DialogFragment message = dialog("deleteAccount");
        // button2 of the deleteAccount message confirms, which starts the e-mail intent.
        message.getDialog().findViewById(R.id.button2).performClick();
        TestSupport.idle(200);

        Intent email = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        // For the SENDTO intent the scheme-specific part of its data is the recipient address.
        assertEquals("support@cardgames.example", email.getData().getSchemeSpecificPart());
        String body = email.getStringExtra(Intent.EXTRA_TEXT);
        // The body must name both username and userid; it is also the failure message, so a bad
        // body is printed.
        assertTrue(body, body.contains(Utils.getUsername()) && body.contains(Utils.getUserid()));
    }

    @Test
    public void versionRowShowsTheAppVersion() throws Exception {
        PackageInfo info = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0);
        openSettings();
        // row() throws when no row has this title, so the lookup itself is the assert.
        row("Version " + info.versionName + " (" + info.getLongVersionCode() + ")");
    }

    @Test
    public void backgroundColorSetsTheBackgroundAndMainActivityFollows() {
        openSettings();
        DialogFragment settings = dialog("popup");
        row(R.string.settings_background_color).performClick();
        TestSupport.idle(300);
        // Opening the picker closes Settings.
        assertFalse(settings.isAdded());
        DialogFragment picker = dialog("background");
        // The dark variant of swatch 3 stores index 3 and turns on the darkened background.
        picker.getDialog().findViewById(R.id.color_3_dk).performClick();
        TestSupport.idle(200);

        assertEquals(3, Utils.getSimplePref("prefBackgroundColor", 0));
        assertTrue(Utils.getSimplePref("darken-background", false));
        assertEquals(R.drawable.background_red, backgroundResId());
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.app_background_overlay).getVisibility());
        assertFalse(picker.isAdded());

        // The photo swatch keeps index 12 and shows the blank photo while none is set.
        openSettings();
        row(R.string.settings_background_color).performClick();
        TestSupport.idle(300);
        dialog("background").getDialog().findViewById(R.id.color_photo).performClick();
        TestSupport.idle(200);
        assertEquals(12, Utils.getSimplePref("prefBackgroundColor", 0));
        // The default of true makes this assert prove that false was written.
        assertFalse(Utils.getSimplePref("darken-background", true));
        assertEquals(R.drawable.photo_blank, backgroundResId());
    }

    @Test
    public void selectCardFaceChangesTheFaces() {
        // Faces are read before Settings opens, so the count below compares the whole board before
        // and after the choice.
        List<Bitmap> before = images(true);
        openSettings();
        row("Card Face").performClick();
        TestSupport.idle(200);
        DialogFragment picker = dialog("cardface");
        picker.getDialog().findViewById(R.id.cardface2).performClick();
        TestSupport.idle(200);

        assertEquals(2, Utils.getSimplePref("prefCardSet", 1));
        // Aces and court cards have a face of their own in style 2; ranks 2 to 10 share style 1's.
        assertEquals(16, changed(before, images(true)));
        // Each card must display the new bitmap of its visible side, not only hold it.
        assertShown();
        assertFalse(picker.isAdded());
    }

    @Test
    public void selectCardBackSetsBackAndColour() {
        List<Bitmap> before = images(false);
        openSettings();
        row("Card Back").performClick();
        TestSupport.idle(200);
        DialogFragment picker = dialog("cardback");
        picker.getDialog().findViewById(R.id.cardback5).performClick();
        TestSupport.idle(200);
        // A snapshot after the back choice, so the colour choice is measured on its own.
        List<Bitmap> back5 = images(false);
        picker.getDialog().findViewById(R.id.color_3).performClick();
        TestSupport.idle(200);

        assertEquals(5, Utils.getSimplePref("prefCardBack", 1));
        assertEquals(3, Utils.getSimplePref("prefCardBackColor", 1));
        // Each choice redraws every back.
        assertEquals(52, changed(before, back5));
        assertEquals(52, changed(back5, images(false)));
        assertShown();
        picker.getDialog().findViewById(R.id.done).performClick();
        TestSupport.idle(200);
        assertFalse(picker.isAdded());
    }

    @Test
    public void winningDealPrefSetsThePercentage() {
        openSettings();
        // The row's title starts with the current percentage, 40 before any change.
        View row = row("40% " + mActivity.getString(R.string.winningdeal_pref_title));
        row.performClick();
        TestSupport.idle(200);
        DialogFragment picker = dialog("winningdeals");
        ((SeekBar) picker.getDialog().findViewById(R.id.seekbar)).setProgress(75);
        TestSupport.idle(200);

        assertEquals(75, Utils.getSimplePref("prefAllWinningDeals", 40));
        assertEquals("75% " + mActivity.getString(R.string.winningdeal_pref_title),
                ((TextView) picker.getDialog().findViewById(R.id.text)).getText().toString());
        // Settings, still open below, rebuilds its list on the change.
        assertEquals("75% " + mActivity.getString(R.string.winningdeal_pref_title), text(row));
    }

    /** On this screen, scrolling down, Hint Delay's row comes in on Card Speed's view and the winning deals row on Background Color's. */
    @Test
    @Config(qualifiers = "w320dp-h480dp")
    public void recycledRowsKeepTheirOwnJobs() {
        openSettings();
        // Settings rebuilds its list on resume (back from the store page, say); the game-select
        // row, rebuilt in place, still toggles and labels the mode it sets.
        row("Deal 1 Card").performClick();
        mController.pause().resume();
        TestSupport.idle(100);
        row("Deal 3 Cards").performClick();
        assertFalse(Utils.getSimplePref("prefDraw3", true));
        assertEquals("tap here for Deal 3", ((TextView) row("Deal 1 Card").findViewById(R.id.taphere)).getText().toString());

        // The Hint Delay slider writes its own key on Card Speed's recycled row.
        View hintDelay = row(mActivity.getString(R.string.settings_hint_delay_label).replace("{delay}", "17"));
        ((SeekBar) hintDelay.findViewById(R.id.seekbar)).setProgress(5);
        assertEquals(5, Utils.getSimplePref("prefHintDelay", 17));
        assertEquals(-1, Utils.getSimplePref("prefCardSpeed", -1));
        assertEquals(-1, Utils.getSimplePref("prefSoundLevel", -1));

        // The winning deals row opens its own dialog on Background Color's recycled row.
        row("40% " + mActivity.getString(R.string.winningdeal_pref_title)).performClick();
        TestSupport.idle(200);
        dialog("winningdeals");
        dialog("popup");
    }

    // ---- helpers

    private void openSettings() {
        mActivity.findViewById(R.id.settings).performClick();
        TestSupport.idle(300);
        // The popup-tagged dialog must be Settings itself, not another popup.
        assertTrue(dialog("popup") instanceof Settings);
        // The list is read from the dialog's window, where Settings lays out its rows.
        mList = dialog("popup").getDialog().findViewById(R.id.listview_content);
    }

    private DialogFragment dialog(String tag) {
        DialogFragment f = (DialogFragment) mActivity.getSupportFragmentManager().findFragmentByTag(tag);
        // The tag doubles as the failure message; the dialog must exist and be showing.
        assertTrue(tag, f != null && f.getDialog() != null && f.getDialog().isShowing());
        return f;
    }

    /**
     * Scrolls the Settings list up to the top and down to the row with this title, a little at a
     * time as a finger does, and returns the row's view. Rows coming in take the views of rows
     * gone out.
     */
    private View row(String title) {
        while (mList.getFirstVisiblePosition() > 0 || mList.getChildAt(0).getTop() < 0) scroll(-1);
        // At most 200 steps of an eighth of the list height each, before the row counts as
        // missing.
        for (int i = 0; i < 200; i++) {
            for (int c = 0; c < mList.getChildCount(); c++) {
                View v = mList.getChildAt(c);
                // Matching is by the text view's exact text, so titles that carry values, such as
                // the delay, must be built in full.
                if (v.findViewById(R.id.text) != null && title.equals(text(v))) return v;
            }
            scroll(1);
        }
        throw new AssertionError("no row " + title);
    }

    private void scroll(int direction) {
        // The step is in pixels, with integer division; on a 480-pixel list it is 60.
        mList.scrollListBy(direction * mList.getHeight() / 8);
        // The idle lets the list lay out the rows that scroll in before they are searched.
        TestSupport.idle(50);
    }

    private View row(int titleId) {
        return row(mActivity.getString(titleId));
    }

    private void toggle(int titleId) {
        row(titleId).findViewById(R.id.enabled).performClick();
        TestSupport.idle(100);
    }

    private static String text(View row) {
        return ((TextView) row.findViewById(R.id.text)).getText().toString();
    }

    private void assertView(String url) {
        Intent intent = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
    }

    private static boolean fullScreen(Window window) {
        // FLAG_FULLSCREEN in the window attributes is what this counts as full screen.
        return (window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    private int backgroundResId() {
        ImageView background = mActivity.findViewById(R.id.app_background);
        // The resource id the shown drawable was made from, as Robolectric records it.
        return shadowOf(background.getDrawable()).getCreatedFromResId();
    }

    private List<Card> cards() {
        ViewGroup board = mActivity.findViewById(R.id.gameboard);
        List<Card> cards = new ArrayList<>();
        for (int i = 0; i < board.getChildCount(); i++) {
            if (board.getChildAt(i) instanceof Card) cards.add((Card) board.getChildAt(i));
        }
        return cards;
    }

    /** Every card's front or back image. */
    private List<Bitmap> images(boolean fronts) {
        List<Bitmap> images = new ArrayList<>();
        // The Bitmap references themselves are kept, so changed() can compare them by identity.
        for (Card card : cards()) images.add(fronts ? card.frontBitmap : card.backBitmap);
        return images;
    }

    /** Each card on the board shows the image of its side. */
    private void assertShown() {
        for (Card card : cards()) {
            Bitmap shown = ((BitmapDrawable) card.getDrawable()).getBitmap();
            // Face-up cards must show their front bitmap and all others their back, by identity.
            assertSame(card.face == Card.CARDCLASS_FACE_UP ? card.frontBitmap : card.backBitmap, shown);
        }
    }

    private static int changed(List<Bitmap> before, List<Bitmap> after) {
        int n = 0;
        // Counts the positions whose bitmap object differs; both lists follow the board's child
        // order, so 52 means every card changed.
        for (int i = 0; i < before.size(); i++) if (before.get(i) != after.get(i)) n++;
        return n;
    }

    /** The stock's top card: the face-down card highest on the board. */
    private Card stockCard() {
        Card top = null;
        for (Card card : cards()) {
            // Smallest Y is highest on the board; only face-down cards are considered.
            if (card.face == Card.CARDCLASS_FACE_DOWN && (top == null || card.getY() < top.getY())) top = card;
        }
        return top;
    }
}
