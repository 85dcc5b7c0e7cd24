package com.quabetra.klondike.data;

import android.util.SparseArray;

import com.quabetra.klondike.game.Game;

/**
 * The games this app offers, one GameItem per type, shared so their stats are one object each.
 */
public class GameListCache {
   private static GameListCache sInstance;

   private final SparseArray<GameItem> mItems = new SparseArray<>();

   public static synchronized GameListCache getInstance() {
      if (sInstance == null)
         sInstance = new GameListCache();
      return sInstance;
   }

   private GameListCache() {
      mItems.put(10, new GameItem(10, Game.getGameNameFromType(10)));
      mItems.put(11, new GameItem(11, Game.getGameNameFromType(11)));
   }

   public GameItem getItemFromGameType(int gameType) {
      return mItems.get(gameType);
   }
}
