package com.quabetra.klondike.game;

import android.util.Log;

import com.quabetra.klondike.R;
import com.quabetra.klondike.Utils;

/** Klondike turning three stock cards at a time onto the waste fan. */
public class KlondikeDeal3 extends KlondikeDeal1 {

    @Override
    protected String TAG() {
        return "KlondikeDeal3";
    }

    @Override
    public int getGameType() {
        return 11;
    }

    @Override
    protected void touchOnStock() {
        // An empty stock recycles the waste as in deal 1.
        if (stock.isEmpty()) {
            super.touchOnStock();
            return;
        }
        deselectCard();
        Log.d(TAG(), "touchOnStock()");
        // One undo point and one move for the whole turn of up to three cards.
        undoSave();
        Utils.playSound(R.raw.draw);
        for (int i = 0; i < 3 && !stock.isEmpty(); i++) {
            moveCard(stock.topCard, wasteFan, Card.CARDCLASS_FACE_UP, true);
        }
        addCardMove();
    }
}
