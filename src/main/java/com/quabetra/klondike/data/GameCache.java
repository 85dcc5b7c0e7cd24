package com.quabetra.klondike.data;

import android.util.SparseArray;

import com.quabetra.klondike.Utils;
import com.quabetra.klondike.game.Game;
import com.quabetra.klondike.game.GameFactory;

/**
 * Keeps one Game per game type and which one is active. The active type is kept in the simple
 * pref "activegametype" by write(); a saved game is restored by MainActivity.
 */
public class GameCache {
   private static GameCache sInstance;

   private final SparseArray<Game> mGames = new SparseArray<>();
   private Game mActiveGame;
   private int mActiveGameType;

   public static synchronized GameCache getInstance() {
      if (sInstance == null)
         sInstance = new GameCache();
      return sInstance;
   }

   private GameCache() {
      mActiveGameType = Utils.getSimplePref("activegametype", 10);
   }

   public Game getActiveGame() {
      return mActiveGame;
   }

   public void setActiveGame(Game game) {
      mActiveGame = game;
      mActiveGameType = game.getGameType();
   }

   public int getActiveGameType() {
      return mActiveGameType;
   }

   public void setActiveGameType(int gameType) {
      mActiveGameType = gameType;
   }

   /**
    * @return The cached game of this type, made on first use and again once it has ended (so a new
    *         deal gets a fresh game without a deck); null for an unknown type
    */
   public Game getGameFromGameType(int gameType) {
      Game game = mGames.get(gameType);
      if (game == null || game.isEnded()) {
         game = GameFactory.gameFromType(gameType);
         if (game != null)
            mGames.put(gameType, game);
      }
      return game;
   }

   public void write() {
      Utils.setSimplePref("activegametype", mActiveGameType);
   }
}
