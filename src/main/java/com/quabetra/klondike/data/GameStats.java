/*
 * Holds one game type's play and win counts, its streak and its best results, loaded from a single
 * comma-separated string preference when constructed and saved again after every update. update
 * records the finished game's moves, time and score, then extends or restarts the streak, and on a
 * win counts it and may improve the bests before writing all ten values.
 */
package com.quabetra.klondike.data;

import com.quabetra.klondike.Utils;

/**
 * Statistics of one game type, kept in the simple pref "gamestats-<type>". The cur* fields hold
 * the last finished game.
 */
public class GameStats {
   public static final int STREAK_NONE = 0;
   public static final int STREAK_LOSING = 1;
   public static final int STREAK_WINNING = 2;

   public int gamesPlayed;
   public int gamesWon;
   public int currentStreak;
   /**
    * STREAK_NONE holds only until the first finished game; after that the type is always winning
    * or losing.
    */
   public int curStreakType = STREAK_NONE;
   public int shortestWinTime;
   public int fewestWinningMoves;
   public int bestGameScore;
   public int curTime;
   public int curMoves;
   public int curScore;

   private final int mGameType;

   public GameStats(int gameType) {
      mGameType = gameType;
      // With no saved string every counter stays 0 and the streak type stays STREAK_NONE.
      String saved = Utils.getSimplePref(prefName(), null);
      if (!Utils.isNullOrEmpty(saved)) {
         // The ten values are read back in the same order write joins them.
         String[] v = saved.split(",");
         gamesPlayed = Integer.parseInt(v[0]);
         gamesWon = Integer.parseInt(v[1]);
         currentStreak = Integer.parseInt(v[2]);
         curStreakType = Integer.parseInt(v[3]);
         shortestWinTime = Integer.parseInt(v[4]);
         fewestWinningMoves = Integer.parseInt(v[5]);
         bestGameScore = Integer.parseInt(v[6]);
         curTime = Integer.parseInt(v[7]);
         curMoves = Integer.parseInt(v[8]);
         curScore = Integer.parseInt(v[9]);
      }
   }

   /**
    * Records a finished game. Bests change only on a win; a first win sets them.
    */
   public void update(int moves, int seconds, int score, boolean won, boolean usedUndo) {
      gamesPlayed++;
      curMoves = moves;
      curTime = seconds;
      curScore = score;

      int streakType = won ? STREAK_WINNING : STREAK_LOSING;
      // Three wins followed by a loss switch the type to losing with a streak of 1.
      if (curStreakType == streakType) {
         currentStreak++;
      }
      else {
         curStreakType = streakType;
         currentStreak = 1;
      }

      if (won) {
         gamesWon++;
         // The first win sets each best directly, because the starting value of 0 would otherwise
         // beat every real time and move count.
         if (gamesWon == 1 || seconds < shortestWinTime) shortestWinTime = seconds;
         if (gamesWon == 1 || moves < fewestWinningMoves) fewestWinningMoves = moves;
         if (gamesWon == 1 || score > bestGameScore) bestGameScore = score;
      }
      write();
   }

   private void write() {
      // The field order here must match the indices the constructor parses.
      Utils.setSimplePref(prefName(), gamesPlayed + "," + gamesWon + "," + currentStreak + "," + curStreakType
            + "," + shortestWinTime + "," + fewestWinningMoves + "," + bestGameScore + "," + curTime + ","
            + curMoves + "," + curScore);
   }

   private String prefName() {
      return "gamestats-" + mGameType;
   }
}
