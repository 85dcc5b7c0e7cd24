/*
 * Keeps a face-up fan as a chain of cards linked from bottomCard to topCard, with a backfill stack
 * on each side of it. A full fan sends its bottom card to backfill before it takes a new card.
 * Removing a card can pull backfill's top card back in beneath the fan. addCard also positions the
 * cards, while addCardNoMove only relinks them.
 */
package com.quabetra.klondike.game;

import android.util.Log;

import com.quabetra.klondike.Utils;

public class WasteFan extends Stack {

    private static final String TAG = "WasteFan";
    /**
     * Only gates the refill step in removeCard; the add methods overflow to backfill whatever this
     * flag says.
     */
    private boolean mBackfillEnabled = true;
    /**
     * Takes the bottom card when a full fan gains a card and gives one back on removal, so it must
     * be set through setBackFillStack before either happens.
     */
    private Stack backfill;

    void disableBackfill() {
        mBackfillEnabled = false;
    }

    void enableBackfill() {
        mBackfillEnabled = true;
    }

    void setBackFillStack(Stack backfill) {
        this.backfill = backfill;
    }

    void moveCardsToWaste(Stack stack) {
        // bottomCard tracks the card being moved so removeCard() sees it as the bottom of the fan
        Card nextCardInFan;
        while (bottomCard != null) {
            // The link is read before the hand-off, so the walk goes on whatever the target stack
            // does to the card.
            nextCardInFan = bottomCard.nextCard;
            stack.addCard(bottomCard);
            bottomCard = nextCardInFan;
        }
        topCard = null;
    }

    @Override
    public void addCardNoMove(Card card) {

        if (card == null) {
            return;
        }

        if (card.stack != null) {
            card.stack.removeCard(card);
        }

        // The new card ends the chain, so any link left over from its old stack is dropped.
        card.nextCard = null;

        if (isEmpty()) {
            bottomCard = card;
            topCard = card;
            card.setStack(this);
        } else {
            if (isFull()) {
                Card nextCardInFan = bottomCard.nextCard;
                backfill.addCardNoMove(bottomCard);
                bottomCard = nextCardInFan;
            }

            card.setStack(this);
            topCard.nextCard = card;
            topCard = card;
        }
    }

    @Override
    public void addCard(Card card) {

        if (card == null) {
            return;
        }

        if (card.stack != null) {
            card.stack.removeCard(card);
        }
        card.nextCard = null;

        if (isEmpty()) {
            bottomCard = card;
            topCard = card;
            card.setPostion(pos);
            card.setStack(this);
        } else {
            // On overflow the old bottom goes to backfill and the rest are re-placed one
            // displacement step further from pos per link; with faceUpDisplaceX of 20, the third
            // card lands at pos.x + 40.
            if (isFull()) {
                Card nextCardInFan = bottomCard.nextCard;
                backfill.addCard(bottomCard, false);
                bottomCard = nextCardInFan;
                bottomCard.setPostion(pos);
                Card fanCard;
                int offsetCounter = 1;

                for (fanCard = bottomCard.nextCard; fanCard != null; fanCard = fanCard.nextCard, offsetCounter++) {
                    fanCard.setPostion(pos.x + faceUpDisplaceX * offsetCounter, pos.y + faceUpDisplaceY * offsetCounter);
                }

            }
            int distanceX = pos.x;
            int distanceY = pos.y;
            // The new card sits one displacement step per counted card away from pos, along Y in
            // landscape and X otherwise; counts of 1 and 2 with faceUpDisplaceX of 20 give pos.x +
            // 60.
            int numDown = getNumCardsWithFace(Card.CARDCLASS_FACE_DOWN);
            int numUp = getNumCardsWithFace(Card.CARDCLASS_FACE_UP);
            Log.d(TAG, "numDown=" + numDown + ", numUp=" + numUp);
            if (Utils.isLandscape()) {
                distanceY += numDown * faceUpDisplaceY + (numUp * faceUpDisplaceY);
            } else {
                distanceX += numDown * faceUpDisplaceX + (numUp * faceUpDisplaceX);
            }
            card.setPostion(distanceX, distanceY);
            card.setStack(this);
            topCard.nextCard = card;
            topCard = card;
        }
        card.bringToFront();
    }

    @Override
    public void removeCard(Card card) {

        if (card.equals(bottomCard)) {
            if (bottomCard.nextCard == null) {
                bottomCard = null;
                topCard = null;
            }
        } else {
            // Cutting the predecessor's link drops this card and everything above it from the
            // chain.
            Card newTop = getPreviousCard(card);
            if (newTop != null) {
                topCard = newTop;
                newTop.nextCard = null;
            }

            if (mBackfillEnabled && !backfill.isEmpty()) {
                // Shift the remaining fan cards one slot along and pull the backfill's top card in beneath them
                int offsetCounter = getNumCardsWithFace(Card.CARDCLASS_FACE_UP);
                Card lowestCard = card;
                Card topmostCard;
                for (topmostCard = topCard; topmostCard != null; topmostCard = newTop) {
                    if (!Game.AnimationsDisabled) {
                        topmostCard.setPostion(pos.x + faceUpDisplaceX * offsetCounter, pos.y + faceUpDisplaceY * offsetCounter);
                    }

                    newTop = getPreviousCard(topmostCard);
                    if (newTop != null && newTop.equals(topmostCard)) {
                        newTop = null;
                    }
                    offsetCounter--;
                    lowestCard = topmostCard;
                }
                // Backfill's top card becomes the new bottom, linked beneath lowestCard, so the
                // fan grows by one at its base.
                bottomCard = backfill.topCard;
                backfill.removeCard(backfill.topCard);
                bottomCard.nextCard = lowestCard;
                bottomCard.setStack(this);
            }
        }
    }
}
