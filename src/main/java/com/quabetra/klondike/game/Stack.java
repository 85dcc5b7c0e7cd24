package com.quabetra.klondike.game;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quabetra.klondike.Constants;
import com.quabetra.klondike.QuabetraApp;
import com.quabetra.klondike.R;

import org.xml.sax.Attributes;

/**
 * A pile of cards linked from bottomCard to topCard through Card.nextCard, laid out from pos with
 * the face up and face down displacements. A stack made with a placeholder shows it while empty;
 * the placeholder view carries the stack as its tag, so the board can find an empty stack.
 */
public class Stack {
   // Set from the card height by GameBoard.initializeConstants/scaleConstants.
   public static int DEFAULT_FACE_UP_DISPLACE_Y = 20;
   public static int DEFAULT_FACE_DOWN_DISPLACE_Y = 8;

   public int faceUpDisplaceX = 0;
   public int faceUpDisplaceY = DEFAULT_FACE_UP_DISPLACE_Y;
   public int faceDownDisplaceY = DEFAULT_FACE_DOWN_DISPLACE_Y;
   public Point pos = new Point();
   public int stackID;
   public Card topCard;
   public Card bottomCard;
   public boolean isWasteStack;
   public boolean autoFlip = true;
   public boolean soundsEnabled = true;
   public int fullNumCards = 52;

   private ImageView mPlaceholder;
   private int mPlaceholderKind;

   /**
    * @param placeholderKind 0 waste, 1 foundation, 13 tableau, 16 stock
    */
   public static Stack initWithPlaceholder(Context context, int placeholderKind) {
      Stack stack = new Stack();
      stack.mPlaceholderKind = placeholderKind;
      stack.mPlaceholder = new ImageView(context);
      stack.mPlaceholder.setTag(stack);
      QuabetraApp.getGameBoard().addView(stack.mPlaceholder,
            new ViewGroup.LayoutParams(Constants.CARDCLASS_WIDTH, Constants.CARDCLASS_HEIGHT));
      stack.updatePlaceholder(context);
      return stack;
   }

   public static WasteFan initWasteFan(Context context) {
      return new WasteFan();
   }

   public void updatePlaceholder(Context context) {
      if (mPlaceholder == null) return;
      int resId;
      switch (mPlaceholderKind) {
         case 1:  resId = R.drawable.placeholder_foundation; break;
         case 13: resId = R.drawable.placeholder_tableau; break;
         case 16: resId = R.drawable.placeholder_stock; break;
         default: resId = R.drawable.placeholder_waste; break;
      }
      mPlaceholder.setImageResource(resId);
      mPlaceholder.getLayoutParams().width = Constants.CARDCLASS_WIDTH;
      mPlaceholder.getLayoutParams().height = Constants.CARDCLASS_HEIGHT;
      mPlaceholder.setX(pos.x);
      mPlaceholder.setY(pos.y);
      mPlaceholder.requestLayout();
   }

   public boolean isEmpty() {
      return topCard == null;
   }

   public boolean isFull() {
      return getNumCardsWithFace(Card.CARDCLASS_FACE_EITHER) >= fullNumCards;
   }

   /**
    * @param face CARDCLASS_FACE_UP, CARDCLASS_FACE_DOWN or CARDCLASS_FACE_EITHER (all cards)
    */
   public int getNumCardsWithFace(int face) {
      int count = 0;
      for (Card c = bottomCard; c != null; c = c.nextCard) {
         if (face == Card.CARDCLASS_FACE_EITHER || c.face == face) count++;
      }
      return count;
   }

   public Card getFirstFaceUpCard() {
      Card c = bottomCard;
      while (c != null && c.face != Card.CARDCLASS_FACE_UP) c = c.nextCard;
      return c;
   }

   /**
    * Returns the card below the given one, the card itself when it is the bottom card, or null
    * when it is not on this stack.
    */
   public Card getPreviousCard(Card card) {
      Card c = bottomCard;
      while (c != null && !card.equals(c.nextCard) && !card.equals(c)) c = c.nextCard;
      return c;
   }

   /**
    * Moves the card (animated) onto the top of this stack.
    */
   public void addCard(Card card) {
      addCard(card, true);
   }

   /**
    * @param move True to animate the card to its place and raise it; false places it at once
    *             where it lies in the z order (a waste fan handing its bottom card back)
    */
   public void addCard(Card card, boolean move) {
      if (card == null) return;
      addCardNoMove(card);
      card.setVisibility(View.VISIBLE);
      placeCard(card, move);
      if (move) {
         card.bringToFront();
         notifyCardMoved();
      }
   }

   /**
    * Restores one saved card element: the card is looked up in the deck by rank and suit and
    * placed at once with its saved face.
    */
   public void addCard(Attributes a, Deck deck) {
      Card card = deck.getCard(Integer.parseInt(a.getValue("rank")), Integer.parseInt(a.getValue("suit")));
      if (card == null) return;
      card.flipToFace(Integer.parseInt(a.getValue("face")));
      addCardNoMove(card);
      placeCard(card, false);
      card.bringToFront();
   }

   /**
    * Relinks the card on top of this stack without touching its view.
    */
   public void addCardNoMove(Card card) {
      if (card == null) return;
      if (card.stack != null) card.stack.removeCard(card);
      card.nextCard = null;
      if (topCard == null) bottomCard = card;
      else topCard.nextCard = card;
      topCard = card;
      card.setStack(this);
   }

   /**
    * Links the card now, so the game sees the move at once, and animates it after the delay. The
    * source stack turns up its new top card, as after any move.
    */
   public void delayAddCard(final Card card, int delay) {
      Stack source = card.stack;
      addCardNoMove(card);
      if (source != null) source.doAutoFlip();
      QuabetraApp.incrementAnimatingObjects();
      QuabetraApp.postRunnable(() -> {
         card.setVisibility(View.VISIBLE);
         card.bringToFront();
         placeCard(card, true);
         QuabetraApp.decrementAnimatingObjects();
         notifyCardMoved();
      }, delay);
   }

   /**
    * Removes the card and every card above it.
    */
   public void removeCard(Card card) {
      if (card.equals(bottomCard)) {
         bottomCard = null;
         topCard = null;
      }
      else {
         Card prev = getPreviousCard(card);
         if (prev != null) {
            prev.nextCard = null;
            topCard = prev;
         }
      }
      // The stock hides all but its top card.
      if (topCard != null) topCard.setVisibility(View.VISIBLE);
      notifyCardMoved();
   }

   public void doAutoFlip() {
      if (autoFlip && topCard != null && topCard.face == Card.CARDCLASS_FACE_DOWN) {
         if (Game.AnimationsDisabled) topCard.flipToFace(Card.CARDCLASS_FACE_UP);
         else topCard.flipAnimatedFromRightToFace(Card.CARDCLASS_FACE_UP);
      }
   }

   public void setPosition(int x, int y, boolean animate) {
      pos.set(x, y);
      if (mPlaceholder != null) {
         mPlaceholder.setX(x);
         mPlaceholder.setY(y);
      }
      for (Card c = bottomCard; c != null; c = c.nextCard) placeCard(c, animate);
   }

   public String toXmlElement() {
      StringBuilder sb = new StringBuilder("<stack id=\"" + stackID + "\">");
      for (Card c = bottomCard; c != null; c = c.nextCard) sb.append(c.toXmlElement());
      sb.append("</stack>");
      return sb.toString();
   }

   /**
    * Puts the card at its place in this stack: one displacement step for each card below it.
    */
   private void placeCard(Card card, boolean animate) {
      int x = pos.x;
      int y = pos.y;
      for (Card c = bottomCard; c != null && c != card; c = c.nextCard) {
         if (c.face == Card.CARDCLASS_FACE_UP) {
            x += faceUpDisplaceX;
            y += faceUpDisplaceY;
         }
         else {
            y += faceDownDisplaceY;
         }
      }
      if (animate) {
         card.setPostion(x, y);
      }
      else {
         card.setX(x);
         card.setY(y);
      }
   }

   /**
    * Tells MainActivity a card moved (autoplay hint, autoplay-to-win check). Silent while
    * animations are off, i.e. during undo and the autoplay-to-win trial.
    */
   private void notifyCardMoved() {
      if (Game.AnimationsDisabled) return;
      Context context = QuabetraApp.getAppContext();
      Intent intent = new Intent("com.quabetra.solitaire.card_moved");
      intent.setPackage(context.getPackageName());
      context.sendBroadcast(intent);
   }
}
