package com.quabetra.klondike.data;

import android.content.Context;

import com.quabetra.klondike.game.Deck;
import com.quabetra.klondike.game.Game;

import org.xml.sax.Attributes;

import java.util.ArrayList;
import java.util.Collections;

/**
 * A freshly shuffled deal. Saved as <randomdeal>signature</randomdeal>.
 */
public class RandomDeal extends Deck {

   public RandomDeal(Context context, Game game) {
      ArrayList<Integer> cards = new ArrayList<>();
      for (int n = 0; n < 52; n++) cards.add(n);
      Collections.shuffle(cards);
      mOrder = new int[cards.size()];
      for (int i = 0; i < mOrder.length; i++) mOrder[i] = cards.get(i);
   }

   /**
    * Restores a saved deal; its cards come with setSignature.
    */
   public RandomDeal(Attributes a) {
   }
}
