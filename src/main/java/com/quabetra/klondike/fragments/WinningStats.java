/*
 * Builds the full-screen win summary dialog, comparing the finished game's time, moves and score
 * with the best values, and listing games won, win percentage and current streak. Best values
 * start from the active game's stats and are replaced by the deal's own records where those are
 * nonzero. When the deal is not a winning deal, the best column shows "-". New-game and replay
 * buttons send broadcasts limited to this app's package, then dismiss. Stars for new bests appear
 * one after another via posted runnables, and the win sound plays once, with a saved-state flag
 * keeping a recreated dialog silent.
 */
package com.quabetra.klondike.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.quabetra.klondike.Debugging;
import com.quabetra.klondike.R;
import com.quabetra.klondike.QuabetraApp;
import com.quabetra.klondike.Utils;
import com.quabetra.klondike.data.GameCache;
import com.quabetra.klondike.data.Preferences;
import com.quabetra.klondike.game.Game;
import com.quabetra.klondike.helper.FontHelper;
import com.quabetra.klondike.helper.SunRayBackground;

/**
 * Registers itself with Utils.setPopupDialog when its view is built and clears that registration
 * in onDismiss, so the two must stay paired.
 */
public class WinningStats extends BaseDialogFragment<BaseDialogFragment.NoInterface> {
    private View mRootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            Utils.updateOrientationLock(getActivity(), true);
            mRootView = inflater.inflate(R.layout.dialog_winningstats, container);
            // The window background is made transparent in onViewCreated, so this drawable is what
            // fills the screen.
            mRootView.setBackground(SunRayBackground.INSTANCE.getDrawable());
            int shortestwintime;
            int fewestmoves;
            int highestalgscore;
            boolean isWinningDeal = true;

            Game game = GameCache.getInstance().getActiveGame();
            com.quabetra.klondike.data.GameStats stats = game.getGameItem().getStats();
            shortestwintime = stats.shortestWinTime;
            fewestmoves = stats.fewestWinningMoves;
            highestalgscore = stats.bestGameScore;

            // A deal record of zero means no record exists, so the game stats value is kept. For
            // example, stats shortest time 120 with deal shortest time 95 shows 95, but a deal
            // value of 0 leaves 120.
            if (game != null && game.getDeck() != null) {
                if (game.getDeck().getShortestWinningTime() != 0)
                    shortestwintime = game.getDeck().getShortestWinningTime();
                if (game.getDeck().getFewestWinningMoves() != 0)
                    fewestmoves = game.getDeck().getFewestWinningMoves();
                if (game.getDeck().getHighestWinningAltScore() != 0)
                    highestalgscore = game.getDeck().getHighestWinningAltScore();
                // Also decides whether the best column shows numbers or "-", and whether the deal
                // id title is used.
                isWinningDeal = game.getDeck().isWinningDeal();
            }

            // new deal button
            TextView newdeal = mRootView.findViewById(R.id.newdeal);
            newdeal.setTypeface(FontHelper.getHelveticaNeueMedium());
            newdeal.setOnClickListener(v -> {
                Intent newgame = new Intent("com.quabetra.klondike.start_new_game");
                // Setting the package keeps the broadcast inside this app's own receivers.
                newgame.setPackage(QuabetraApp.getAppContext().getPackageName());
                requireActivity().sendBroadcast(newgame);
                // Dismissing allowing state loss lets the tap close the dialog even if the
                // activity state has already been saved.
                dismissAllowingStateLoss();
            });

            TextView replay = mRootView.findViewById(R.id.replay);
            replay.setTypeface(FontHelper.getHelveticaNeueMedium());
            replay.setOnClickListener(v -> {
                QuabetraApp.logEvent("winDialogReplayGame", null);
                Intent replay_game = new Intent("com.quabetra.klondike.replay_game");
                replay_game.setPackage(QuabetraApp.getAppContext().getPackageName());
                requireActivity().sendBroadcast(replay_game);
                dismissAllowingStateLoss();
            });

            // all labels in special font
            ((TextView)mRootView.findViewById(R.id.title)).setTypeface(FontHelper.getHelveticaNeueBold());

            TextView winningstats_deal = mRootView.findViewById(R.id.winningstats_dealid);
            winningstats_deal.setTypeface(FontHelper.getHelveticaNeueMedium());

            // Only a winning deal gets the "you won deal" title with its id; any other case falls
            // back to the random deal title.
            if (isWinningDeal && game != null && game.getDeck() != null)
                winningstats_deal.setText(getString(R.string.winningstats_you_won_deal, game.getDeck().getDealId()));
            else
                winningstats_deal.setText(R.string.randomdeal_title);

            mRootView.setOnClickListener(view -> {
                // empty listener to eat up clicks.
            });

            // Make headers bold
            TextView winningstats = mRootView.findViewById(R.id.winningstats_dealstats_label);
            winningstats.setTypeface(FontHelper.getHelveticaNeueBold());
            TextView current = mRootView.findViewById(R.id.winningstats_current_label);
            current.setTypeface(FontHelper.getHelveticaNeueBold());
            TextView best = mRootView.findViewById(R.id.winningstats_best_label);
            best.setTypeface(FontHelper.getHelveticaNeueBold());

            // shortest time
            ((TextView)mRootView.findViewById(R.id.shortesttime_label)).setTypeface(FontHelper.getHelveticaNeueMedium());
            TextView sctime = mRootView.findViewById(R.id.shortesttime_current);
            sctime.setTypeface(FontHelper.getHelveticaNeueMedium());
            sctime.setText(Utils.formatTime(stats.curTime));
            TextView sbtime = mRootView.findViewById(R.id.shortesttime_best);
            sbtime.setTypeface(FontHelper.getHelveticaNeueMedium());
            if (isWinningDeal)
                sbtime.setText(Utils.formatTime(shortestwintime));
            else
                sbtime.setText("-");

            // fewest moves
            ((TextView)mRootView.findViewById(R.id.fewestmoves_label)).setTypeface(FontHelper.getHelveticaNeueMedium());

            TextView mccurrent = mRootView.findViewById(R.id.fewestmoves_current);
            mccurrent.setTypeface(FontHelper.getHelveticaNeueMedium());
            mccurrent.setText(Integer.toString(stats.curMoves));
            TextView mcbest = mRootView.findViewById(R.id.fewestmoves_best);
            mcbest.setTypeface(FontHelper.getHelveticaNeueMedium());
            if (isWinningDeal)
                mcbest.setText(Integer.toString(fewestmoves));
            else
                mcbest.setText("-");

            // best game score.
            ((TextView)mRootView.findViewById(R.id.gamescore_label)).setTypeface(FontHelper.getHelveticaNeueMedium());

            TextView score_current = mRootView.findViewById(R.id.bestscore_current);
            score_current.setTypeface(FontHelper.getHelveticaNeueMedium());
            // The "%,d" pattern adds locale grouping separators, so 12345 shows as "12,345" in an
            // English locale.
            score_current.setText(String.format("%,d", stats.curScore));
            TextView scorebest = mRootView.findViewById(R.id.bestscore_best);
            scorebest.setTypeface(FontHelper.getHelveticaNeueMedium());
            if (isWinningDeal)
                scorebest.setText(String.format("%,d", highestalgscore));
            else
                scorebest.setText("-");

            ((TextView)mRootView.findViewById(R.id.all_stats_label)).setTypeface(FontHelper.getHelveticaNeueBold());


            // all labels in special font
            ((TextView)mRootView.findViewById(R.id.games_won_label)).setTypeface(FontHelper.getHelveticaNeueMedium());
            TextView games_won = mRootView.findViewById(R.id.games_won);
            games_won.setTypeface(FontHelper.getHelveticaNeueMedium());
            games_won.setText(String.format("%,d", stats.gamesWon));
            // all labels in special font
            ((TextView)mRootView.findViewById(R.id.percent_won_label)).setTypeface(FontHelper.getHelveticaNeueMedium());
            TextView percent_won = mRootView.findViewById(R.id.percent_won);
            percent_won.setTypeface(FontHelper.getHelveticaNeueMedium());
            // The float cast keeps the division from being integer division, which would give 0
            // for 7 won of 20 played; with the cast it shows "35.0%".
            percent_won.setText(String.format("%.1f", (float)stats.gamesWon/stats.gamesPlayed * 100.0f) + "%");

            // all labels in special font
            ((TextView)mRootView.findViewById(R.id.current_win_streak_label)).setTypeface(FontHelper.getHelveticaNeueMedium());
            TextView current_streak = mRootView.findViewById(R.id.current_win_streak);
            current_streak.setTypeface(FontHelper.getHelveticaNeueMedium());
            current_streak.setText(String.format("%,d", stats.currentStreak));

            // deal info.
            mRootView.findViewById(R.id.dealpoints_info).setOnClickListener(view -> showFragment(new DealpointsInfo(), "popup"));

            // let's add an info below that the user can click, to show the stats :
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            // The "#" is only a placeholder character; the ImageSpan set on range 0 to 1 draws the
            // icon in its place.
            ssb.append("#");
            // Used as the label when there is no active game.
            String desc = "Klondike Deal 1";
            if (game != null) {
                desc = game.getDesc();
            }

            ImageSpan span = new ImageSpan(requireContext(), R.drawable.toolbutton_gamecenter_on);
            ssb.setSpan(span, 0, 1, 0);
            ssb.append(" Tap for complete ");
            ssb.append(desc);
            ssb.append(" stats.");
            TextView statsinfo = mRootView.findViewById(R.id.tap_here);
            statsinfo.setTypeface(FontHelper.getHelveticaNeueRegular());
            statsinfo.setText(ssb);
            statsinfo.setOnClickListener(view -> {
                showFragment(new GameStats(), "popup");
            });

            // new winning times is new best stars
            int delay = 500;
            // Ties count as a new best, and lower is better for time and moves.
            if (stats.curTime <= shortestwintime) {
                QuabetraApp.postRunnable(() -> {
                    View star = mRootView.findViewById(R.id.shortesttime_star);
                    star.setVisibility(android.view.View.VISIBLE);
                    Utils.bounceView(star, false);
                }, delay);
                delay += 500;
            }

            if (stats.curMoves <= fewestmoves) {
                QuabetraApp.postRunnable(() -> {
                    View view = mRootView.findViewById(R.id.fewestmoves_star);
                    view.setVisibility(android.view.View.VISIBLE);
                    Utils.bounceView(view, false);
                }, delay);
                delay += 500;
            }

            // For score the comparison is reversed, because a higher score is better.
            if (stats.curScore >= highestalgscore) {
                QuabetraApp.postRunnable(() -> {
                    View view = mRootView.findViewById(R.id.bestscore_star);
                    view.setVisibility(android.view.View.VISIBLE);
                    Utils.bounceView(view, false);
                }, delay);
            }

            boolean playSound = Preferences.isSoundEnabled() && Preferences.isWinningSoundEnabled();
            // After a recreation the saved flag is true, so the sound is not played a second time.
            if (savedInstanceState != null)
                playSound = playSound && !savedInstanceState.getBoolean("sound-played");
            if (playSound)
                Utils.playSound(R.raw.win);
        } catch (Throwable t) {
            Debugging.reportError(t);
            requireActivity().sendBroadcast(new Intent("com.quabetra.klondike.start_new_game"));
            requireActivity().finish();
        }
        Utils.setPopupDialog(this);
        return mRootView;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Marks the sound as played for whatever instance is restored from this bundle, even if
        // sound was disabled.
        savedInstanceState.putBoolean("sound-played", true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Dialog dialog = getDialog();
        dialog.getWindow().getAttributes().windowAnimations = R.style.FadeDialogAnimation;
        // Matching the parent and FLAG_LAYOUT_NO_LIMITS let the window cover the whole screen,
        // including the area under the system bars.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // The dialog cannot be cancelled, so the new-deal and replay buttons are the only way out.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Clears the popup registration made at the end of onCreateView.
        Utils.setPopupDialog(null);
        super.onDismiss(dialog);
    }
}
