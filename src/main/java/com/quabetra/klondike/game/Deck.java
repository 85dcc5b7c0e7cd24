package com.quabetra.klondike.game;

import android.content.Context;

import com.quabetra.klondike.data.Preferences;
import com.quabetra.klondike.server.GetDealRecord;

import java.util.ArrayList;

/**
 * The cards of one deal in dealing order. The signature is that order as comma-separated card
 * numbers: number n is rank n % 13 + 1 of suit n / 13 + 1 and is also the card's ID.
 */
public abstract class Deck {
   protected int[] mOrder = new int[0];
   protected String mDealId;
   protected int mShortestWinningTime;
   protected int mFewestWinningMoves;
   protected int mHighestWinningAltScore;

   private final ArrayList<Card> mCards = new ArrayList<>();
   private int mNextCard;

   /**
    * Makes the cards again in signature order, so a replay deals the same game.
    */
   public void reset(Context context) {
      mCards.clear();
      mNextCard = 0;
      int style = Preferences.getCardSet();
      for (int n : mOrder) {
         Card card = new Card(context, n % 13 + 1, n / 13 + 1, style);
         card.setID(n);
         mCards.add(card);
      }
   }

   /**
    * @return The next card to deal, or null when all are dealt
    */
   public Card drawTopCard() {
      return mNextCard < mCards.size() ? mCards.get(mNextCard++) : null;
   }

   /**
    * True while the deck holds no cards, i.e. before the deal was made.
    */
   public boolean isEmpty() {
      return mCards.isEmpty();
   }

   Card getCard(int rank, int suit) {
      for (Card card : mCards) {
         if (card.rank == rank && card.suit == suit) return card;
      }
      return null;
   }

   public boolean isWinningDeal() {
      return false;
   }

   public void updateCardSet(Context context) {
      int style = Preferences.getCardSet();
      for (Card card : mCards) card.facesChanged(context, style);
   }

   public void updateCardBack() {
      for (Card card : mCards) card.cardbackChanged();
   }

   public void setSignature(Context context, String signature) {
      parseSignature(signature);
      reset(context);
   }

   protected void parseSignature(String signature) {
      String[] items = signature.trim().split(",");
      mOrder = new int[items.length];
      for (int i = 0; i < items.length; i++) mOrder[i] = Integer.parseInt(items[i].trim());
   }

   public String getSignatureAsString() {
      StringBuilder sb = new StringBuilder();
      for (int i = 0; i < mOrder.length; i++) {
         if (i > 0) sb.append(",");
         sb.append(mOrder[i]);
      }
      return sb.toString();
   }

   public String toXmlElement() {
      return "<randomdeal>" + getSignatureAsString() + "</randomdeal>";
   }

   public String getDealId() {
      return mDealId;
   }

   public void updateDealStats(GetDealRecord record) {
      mShortestWinningTime = record.getShortestWinningTime();
      mFewestWinningMoves = record.getFewestWinningMoves();
      mHighestWinningAltScore = record.getHighestWinningAltScore();
   }

   public int getShortestWinningTime() {
      return mShortestWinningTime;
   }

   public int getFewestWinningMoves() {
      return mFewestWinningMoves;
   }

   public int getHighestWinningAltScore() {
      return mHighestWinningAltScore;
   }
}
