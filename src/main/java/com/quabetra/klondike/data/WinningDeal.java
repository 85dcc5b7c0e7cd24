/*
 * A Deck for deals the server knows to be winnable, carrying the deal id and the best time, fewest
 * moves and highest alternate score reached on it. It is built from server values, from the
 * attributes of a saved XML element, or from a Parcel. toXmlElement writes the same attribute
 * names the Attributes constructor reads, and writeToParcel writes the fields in the order the
 * Parcel constructor reads them.
 */
package com.quabetra.klondike.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.quabetra.klondike.game.Deck;

import org.xml.sax.Attributes;

/**
 * A deal from the server that is known to be winnable, with its id and the best results players
 * reached on it. Saved as <winningdeal dealId=... ...>signature</winningdeal>.
 */
public class WinningDeal extends Deck implements Parcelable {

   public WinningDeal(String dealId, String signature, int shortestWinningTime,
                      int fewestWinningMoves, int highestWinningAltScore) {
      mDealId = dealId;
      // The signature string sets the card order.
      parseSignature(signature);
      mShortestWinningTime = shortestWinningTime;
      mFewestWinningMoves = fewestWinningMoves;
      mHighestWinningAltScore = highestWinningAltScore;
   }

   /**
    * Only the attributes are read here; this constructor sets no cards.
    */
   public WinningDeal(Attributes a) {
      mDealId = a.getValue("dealId");
      mShortestWinningTime = GameItem.getInt(a, "shortestWinningTime");
      mFewestWinningMoves = GameItem.getInt(a, "fewestWinningMoves");
      mHighestWinningAltScore = GameItem.getInt(a, "highestWinningAltScore");
   }

   protected WinningDeal(Parcel in) {
      // Reads in writeToParcel's order: id, signature, then time, moves and score; changing either
      // side's order mixes up the fields.
      this(in.readString(), in.readString(), in.readInt(), in.readInt(), in.readInt());
   }

   @Override
   public boolean isWinningDeal() {
      // Always true for this type.
      return true;
   }

   @Override
   public String toXmlElement() {
      return "<winningdeal dealId=\"" + mDealId + "\""
            + " shortestWinningTime=\"" + mShortestWinningTime + "\""
            + " fewestWinningMoves=\"" + mFewestWinningMoves + "\""
            + " highestWinningAltScore=\"" + mHighestWinningAltScore + "\">"
            + getSignatureAsString() + "</winningdeal>";
   }

   @Override
   public int describeContents() {
      return 0;
   }

   @Override
   public void writeToParcel(Parcel dest, int flags) {
      dest.writeString(mDealId);
      // The cards travel as their signature string and are parsed again on the way back in.
      dest.writeString(getSignatureAsString());
      dest.writeInt(mShortestWinningTime);
      dest.writeInt(mFewestWinningMoves);
      dest.writeInt(mHighestWinningAltScore);
   }

   public static final Creator<WinningDeal> CREATOR = new Creator<WinningDeal>() {
      @Override
      public WinningDeal createFromParcel(Parcel in) {
         return new WinningDeal(in);
      }

      @Override
      public WinningDeal[] newArray(int size) {
         return new WinningDeal[size];
      }
   };
}
