/*
 * Shows the statistics of the game type currently active in GameCache. It looks up that type's
 * stats in GameListCache, puts the game name into the title and builds one newline-separated block
 * of values. Done only dismisses; the close notice comes from PopupDialog.
 */
package com.quabetra.klondike.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quabetra.klondike.R;
import com.quabetra.klondike.Utils;
import com.quabetra.klondike.data.GameCache;
import com.quabetra.klondike.data.GameListCache;
import com.quabetra.klondike.game.Game;
import com.quabetra.klondike.helper.FontHelper;

/**
 * The statistics of the active game type, from the toolbar or from WinningStats. Over
 * WinningStats no popup_closed is sent (another popup is open).
 */
public class GameStats extends PopupDialog<BaseDialogFragment.NoInterface> {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_gamestats, container);
        int gameType = GameCache.getInstance().getActiveGameType();
        // The result of getItemFromGameType is dereferenced directly, so the active type must have
        // an entry in the list cache.
        com.quabetra.klondike.data.GameStats stats = GameListCache.getInstance().getItemFromGameType(gameType).getStats();

        TextView title = view.findViewById(R.id.title);
        title.setTypeface(FontHelper.getHelveticaNeueBold());
        title.setText(getString(R.string.dlg_stats_title).replace("{game}", Game.getGameNameFromType(gameType)));

        // One line per label of dlg_stats_labels. The bests show "-" until a game is won.
        float percentWon = stats.gamesPlayed > 0 ? (float) stats.gamesWon / stats.gamesPlayed * 100.0f : 0;
        boolean hasWins = stats.gamesWon > 0;
        // "%,d" groups digits by the default locale, so 1234567 shows as "1,234,567" in English.
        String values = String.format("%,d", stats.gamesPlayed) + "\n"
                + String.format("%,d", stats.gamesWon) + "\n"
                + String.format("%.1f", percentWon) + "%\n"
                + String.format("%,d", stats.curStreakType == com.quabetra.klondike.data.GameStats.STREAK_WINNING ? stats.currentStreak : 0) + "\n"
                + (hasWins ? Utils.formatTime(stats.shortestWinTime) : "-") + "\n"
                + (hasWins ? String.format("%,d", stats.fewestWinningMoves) : "-") + "\n"
                + (hasWins ? String.format("%,d", stats.bestGameScore) : "-");
        TextView valuesView = view.findViewById(R.id.values);
        valuesView.setTypeface(FontHelper.getHelveticaNeueMedium());
        valuesView.setText(values);

        TextView done = view.findViewById(R.id.done);
        done.setTypeface(FontHelper.getHelveticaNeueMedium());
        done.setOnClickListener(v -> dismissAllowingStateLoss());
        return view;
    }
}
