package com.quabetra.klondike.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.xml.sax.Attributes;

/**
 * One selectable game: its type, name and statistics. Parcelled as type and name; the stats are
 * read again from their pref.
 */
public class GameItem implements Parcelable {
   private final int mGameType;
   private final String mDesc;
   private GameStats mStats;

   public GameItem(int gameType, String desc) {
      mGameType = gameType;
      mDesc = desc;
   }

   protected GameItem(Parcel in) {
      mGameType = in.readInt();
      mDesc = in.readString();
   }

   public int getGameType() {
      return mGameType;
   }

   public String getDesc() {
      return mDesc;
   }

   public GameStats getStats() {
      if (mStats == null)
         mStats = new GameStats(mGameType);
      return mStats;
   }

   /**
    * @return The attribute as an int, 0 when it is missing or not a number
    */
   public static int getInt(Attributes a, String name) {
      try {
         return Integer.parseInt(a.getValue(name));
      }
      catch (NumberFormatException e) {
         return 0;
      }
   }

   @Override
   public int describeContents() {
      return 0;
   }

   @Override
   public void writeToParcel(Parcel dest, int flags) {
      dest.writeInt(mGameType);
      dest.writeString(mDesc);
   }

   public static final Creator<GameItem> CREATOR = new Creator<GameItem>() {
      @Override
      public GameItem createFromParcel(Parcel in) {
         return new GameItem(in);
      }

      @Override
      public GameItem[] newArray(int size) {
         return new GameItem[size];
      }
   };
}
