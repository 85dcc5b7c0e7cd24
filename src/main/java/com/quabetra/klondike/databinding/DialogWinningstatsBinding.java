/*
 * Wraps the view tree inflated from the dialog_winningstats layout in one object whose public
 * final fields hold thirty-one named child views, so callers can reach them without doing their
 * own lookups. Both inflate overloads inflate the layout and pass its root to bind. bind resolves
 * every child by id and calls the private constructor only after all of them are found, so a
 * binding never exists with a missing view. If a lookup fails, bind throws with the resource name
 * of the first missing id instead of returning a partly filled object. getRoot hands back the
 * RelativeLayout that contains them all.
 */
package com.quabetra.klondike.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quabetra.klondike.R;

/**
 * All fields are final and set once, so a binding stays tied to the one view tree given to bind; a
 * fresh inflation needs a fresh binding.
 */
public final class DialogWinningstatsBinding implements ViewBinding {
  /**
   * Holds the same object bind received, cast to RelativeLayout; it is private and reached only
   * through getRoot, as the ViewBinding interface requires.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Each public field is the child that bind found under the id of the same name in snake case,
   * for example allStatsLabel from R.id.all_stats_label; the view's class in the layout must match
   * the declared type, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final TextView allStatsLabel;

  @NonNull
  public final TextView bestscoreBest;

  @NonNull
  public final TextView bestscoreCurrent;

  @NonNull
  public final ImageView bestscoreStar;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final TextView currentWinStreak;

  @NonNull
  public final TextView currentWinStreakLabel;

  @NonNull
  public final ImageView dealpointsInfo;

  @NonNull
  public final TextView fewestmovesBest;

  @NonNull
  public final TextView fewestmovesCurrent;

  @NonNull
  public final TextView fewestmovesLabel;

  @NonNull
  public final ImageView fewestmovesStar;

  @NonNull
  public final TextView gamesWon;

  @NonNull
  public final TextView gamesWonLabel;

  @NonNull
  public final TextView gamescoreLabel;

  @NonNull
  public final TextView newdeal;

  @NonNull
  public final TextView percentWon;

  @NonNull
  public final TextView percentWonLabel;

  @NonNull
  public final TextView replay;

  @NonNull
  public final TextView shortesttimeBest;

  @NonNull
  public final TextView shortesttimeCurrent;

  @NonNull
  public final TextView shortesttimeLabel;

  @NonNull
  public final ImageView shortesttimeStar;

  @NonNull
  public final TextView tapHere;

  @NonNull
  public final TextView title;

  @NonNull
  public final ImageView winBottom;

  @NonNull
  public final ImageView winTop;

  @NonNull
  public final TextView winningstatsBestLabel;

  @NonNull
  public final TextView winningstatsCurrentLabel;

  @NonNull
  public final TextView winningstatsDealid;

  @NonNull
  public final TextView winningstatsDealstatsLabel;

  /**
   * Private, so bind is the only path to an instance, and it passes only views it has already
   * checked against null; the arguments arrive in the same order as the fields.
   */
  private DialogWinningstatsBinding(@NonNull RelativeLayout rootView, @NonNull TextView allStatsLabel,
      @NonNull TextView bestscoreBest, @NonNull TextView bestscoreCurrent,
      @NonNull ImageView bestscoreStar, @NonNull LinearLayout contentLayout,
      @NonNull TextView currentWinStreak, @NonNull TextView currentWinStreakLabel,
      @NonNull ImageView dealpointsInfo, @NonNull TextView fewestmovesBest,
      @NonNull TextView fewestmovesCurrent, @NonNull TextView fewestmovesLabel,
      @NonNull ImageView fewestmovesStar, @NonNull TextView gamesWon,
      @NonNull TextView gamesWonLabel, @NonNull TextView gamescoreLabel,
      @NonNull TextView newdeal, @NonNull TextView percentWon, @NonNull TextView percentWonLabel,
      @NonNull TextView replay, @NonNull TextView shortesttimeBest,
      @NonNull TextView shortesttimeCurrent, @NonNull TextView shortesttimeLabel,
      @NonNull ImageView shortesttimeStar, @NonNull TextView tapHere, @NonNull TextView title,
      @NonNull ImageView winBottom, @NonNull ImageView winTop,
      @NonNull TextView winningstatsBestLabel, @NonNull TextView winningstatsCurrentLabel,
      @NonNull TextView winningstatsDealid, @NonNull TextView winningstatsDealstatsLabel) {
    this.rootView = rootView;
    this.allStatsLabel = allStatsLabel;
    this.bestscoreBest = bestscoreBest;
    this.bestscoreCurrent = bestscoreCurrent;
    this.bestscoreStar = bestscoreStar;
    this.contentLayout = contentLayout;
    this.currentWinStreak = currentWinStreak;
    this.currentWinStreakLabel = currentWinStreakLabel;
    this.dealpointsInfo = dealpointsInfo;
    this.fewestmovesBest = fewestmovesBest;
    this.fewestmovesCurrent = fewestmovesCurrent;
    this.fewestmovesLabel = fewestmovesLabel;
    this.fewestmovesStar = fewestmovesStar;
    this.gamesWon = gamesWon;
    this.gamesWonLabel = gamesWonLabel;
    this.gamescoreLabel = gamescoreLabel;
    this.newdeal = newdeal;
    this.percentWon = percentWon;
    this.percentWonLabel = percentWonLabel;
    this.replay = replay;
    this.shortesttimeBest = shortesttimeBest;
    this.shortesttimeCurrent = shortesttimeCurrent;
    this.shortesttimeLabel = shortesttimeLabel;
    this.shortesttimeStar = shortesttimeStar;
    this.tapHere = tapHere;
    this.title = title;
    this.winBottom = winBottom;
    this.winTop = winTop;
    this.winningstatsBestLabel = winningstatsBestLabel;
    this.winningstatsCurrentLabel = winningstatsCurrentLabel;
    this.winningstatsDealid = winningstatsDealid;
    this.winningstatsDealstatsLabel = winningstatsDealstatsLabel;
  }

  /**
   * Returns the same root view that was given to bind.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout parameters are not generated from a container,
   * and the caller must add the root to one itself.
   */
  @NonNull
  public static DialogWinningstatsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: parent may be null only when attachToParent is false, because the attach step
   * calls addView on it and a null parent there throws a NullPointerException.
   */
  @NonNull
  public static DialogWinningstatsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false for attaching even when the caller wants to attach, so LayoutInflater returns
    // the layout's own root rather than the parent, while a non-null parent still supplies
    // matching LayoutParams; bind then receives the right view.
    View root = inflater.inflate(R.layout.dialog_winningstats, parent, false);
    // The root is added to parent before bind runs, so if bind then throws for a missing child,
    // the view is already attached.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Resolves children in a fixed order and stops at the first id that finds nothing, so when two
   * views are missing only the earlier one in this sequence is named. A view that has every child
   * but is not a RelativeLayout gets through all the lookups and then fails the cast at the end
   * with a ClassCastException.
   */
  @NonNull
  public static DialogWinningstatsBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    // The labeled block is left only through break, so reaching the code after it means id holds
    // the lookup that returned null; a successful run returns from inside the block and never gets
    // there.
    missingId: {
      id = R.id.all_stats_label;
      // findChildViewById searches below rootView, so an id set on the root itself would not match
      // here; each result is cast to the declared type as it is assigned.
      TextView allStatsLabel = ViewBindings.findChildViewById(rootView, id);
      if (allStatsLabel == null) {
        break missingId;
      }

      id = R.id.bestscore_best;
      TextView bestscoreBest = ViewBindings.findChildViewById(rootView, id);
      if (bestscoreBest == null) {
        break missingId;
      }

      id = R.id.bestscore_current;
      TextView bestscoreCurrent = ViewBindings.findChildViewById(rootView, id);
      if (bestscoreCurrent == null) {
        break missingId;
      }

      id = R.id.bestscore_star;
      ImageView bestscoreStar = ViewBindings.findChildViewById(rootView, id);
      if (bestscoreStar == null) {
        break missingId;
      }

      id = R.id.content_layout;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.current_win_streak;
      TextView currentWinStreak = ViewBindings.findChildViewById(rootView, id);
      if (currentWinStreak == null) {
        break missingId;
      }

      id = R.id.current_win_streak_label;
      TextView currentWinStreakLabel = ViewBindings.findChildViewById(rootView, id);
      if (currentWinStreakLabel == null) {
        break missingId;
      }

      id = R.id.dealpoints_info;
      ImageView dealpointsInfo = ViewBindings.findChildViewById(rootView, id);
      if (dealpointsInfo == null) {
        break missingId;
      }

      id = R.id.fewestmoves_best;
      TextView fewestmovesBest = ViewBindings.findChildViewById(rootView, id);
      if (fewestmovesBest == null) {
        break missingId;
      }

      id = R.id.fewestmoves_current;
      TextView fewestmovesCurrent = ViewBindings.findChildViewById(rootView, id);
      if (fewestmovesCurrent == null) {
        break missingId;
      }

      id = R.id.fewestmoves_label;
      TextView fewestmovesLabel = ViewBindings.findChildViewById(rootView, id);
      if (fewestmovesLabel == null) {
        break missingId;
      }

      id = R.id.fewestmoves_star;
      ImageView fewestmovesStar = ViewBindings.findChildViewById(rootView, id);
      if (fewestmovesStar == null) {
        break missingId;
      }

      id = R.id.games_won;
      TextView gamesWon = ViewBindings.findChildViewById(rootView, id);
      if (gamesWon == null) {
        break missingId;
      }

      id = R.id.games_won_label;
      TextView gamesWonLabel = ViewBindings.findChildViewById(rootView, id);
      if (gamesWonLabel == null) {
        break missingId;
      }

      id = R.id.gamescore_label;
      TextView gamescoreLabel = ViewBindings.findChildViewById(rootView, id);
      if (gamescoreLabel == null) {
        break missingId;
      }

      id = R.id.newdeal;
      TextView newdeal = ViewBindings.findChildViewById(rootView, id);
      if (newdeal == null) {
        break missingId;
      }

      id = R.id.percent_won;
      TextView percentWon = ViewBindings.findChildViewById(rootView, id);
      if (percentWon == null) {
        break missingId;
      }

      id = R.id.percent_won_label;
      TextView percentWonLabel = ViewBindings.findChildViewById(rootView, id);
      if (percentWonLabel == null) {
        break missingId;
      }

      id = R.id.replay;
      TextView replay = ViewBindings.findChildViewById(rootView, id);
      if (replay == null) {
        break missingId;
      }

      id = R.id.shortesttime_best;
      TextView shortesttimeBest = ViewBindings.findChildViewById(rootView, id);
      if (shortesttimeBest == null) {
        break missingId;
      }

      id = R.id.shortesttime_current;
      TextView shortesttimeCurrent = ViewBindings.findChildViewById(rootView, id);
      if (shortesttimeCurrent == null) {
        break missingId;
      }

      id = R.id.shortesttime_label;
      TextView shortesttimeLabel = ViewBindings.findChildViewById(rootView, id);
      if (shortesttimeLabel == null) {
        break missingId;
      }

      id = R.id.shortesttime_star;
      ImageView shortesttimeStar = ViewBindings.findChildViewById(rootView, id);
      if (shortesttimeStar == null) {
        break missingId;
      }

      id = R.id.tap_here;
      TextView tapHere = ViewBindings.findChildViewById(rootView, id);
      if (tapHere == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.win_bottom;
      ImageView winBottom = ViewBindings.findChildViewById(rootView, id);
      if (winBottom == null) {
        break missingId;
      }

      id = R.id.win_top;
      ImageView winTop = ViewBindings.findChildViewById(rootView, id);
      if (winTop == null) {
        break missingId;
      }

      id = R.id.winningstats_best_label;
      TextView winningstatsBestLabel = ViewBindings.findChildViewById(rootView, id);
      if (winningstatsBestLabel == null) {
        break missingId;
      }

      id = R.id.winningstats_current_label;
      TextView winningstatsCurrentLabel = ViewBindings.findChildViewById(rootView, id);
      if (winningstatsCurrentLabel == null) {
        break missingId;
      }

      id = R.id.winningstats_dealid;
      TextView winningstatsDealid = ViewBindings.findChildViewById(rootView, id);
      if (winningstatsDealid == null) {
        break missingId;
      }

      id = R.id.winningstats_dealstats_label;
      TextView winningstatsDealstatsLabel = ViewBindings.findChildViewById(rootView, id);
      if (winningstatsDealstatsLabel == null) {
        break missingId;
      }

      // The cast to RelativeLayout happens only here, after every lookup has passed, and the views
      // go to the constructor in field order.
      return new DialogWinningstatsBinding((RelativeLayout) rootView, allStatsLabel, bestscoreBest,
          bestscoreCurrent, bestscoreStar, contentLayout, currentWinStreak, currentWinStreakLabel,
          dealpointsInfo, fewestmovesBest, fewestmovesCurrent, fewestmovesLabel, fewestmovesStar,
          gamesWon, gamesWonLabel, gamescoreLabel, newdeal, percentWon, percentWonLabel, replay,
          shortesttimeBest, shortesttimeCurrent, shortesttimeLabel, shortesttimeStar, tapHere,
          title, winBottom, winTop, winningstatsBestLabel, winningstatsCurrentLabel,
          winningstatsDealid, winningstatsDealstatsLabel);
    }
    // Turns the failed id into its full resource name for the message, such as
    // "com.quabetra.klondike:id/title".
    String missingId = rootView.getResources().getResourceName(id);
    // Signals the failure as a NullPointerException rather than returning null, so callers of bind
    // and inflate never get a binding that holds a missing view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
