package com.quabetra.klondike.game;

/**
 * Makes the game for a game type: 10 Klondike deal 1, 11 Klondike deal 3.
 */
public class GameFactory {

   public static Game gameFromType(int gameType) {
      switch (gameType) {
         case 10: return new KlondikeDeal1();
         case 11: return new KlondikeDeal3();
         default: return null;
      }
   }

   public static boolean isValidGameType(int gameType) {
      return gameType == 10 || gameType == 11;
   }
}
