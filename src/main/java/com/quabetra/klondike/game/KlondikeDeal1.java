/*
 * Runs a seven-column Klondike game, drawing one card at a time, on the shared game board: it
 * builds the foundations, tableaus, stock, waste and a waste fan, places them for portrait or
 * landscape, and deals the deck. Touches and drops go through touchOnStack, which routes to a
 * handler for each stack kind; each handler applies the Klondike rules, saves undo state, counts
 * the move, adjusts the score and moves the selected card. Tap-to-play, hints, autoplay and the
 * win probe share one search order: foundations first, then tableaus. A deal first chains
 * mDealComplete, then mFlipComplete, through the app's animation-complete listeners.
 */
package com.quabetra.klondike.game;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.quabetra.klondike.Constants;
import com.quabetra.klondike.Debugging;
import com.quabetra.klondike.R;
import com.quabetra.klondike.QuabetraApp;
import com.quabetra.klondike.Utils;
import com.quabetra.klondike.data.Preferences;
import com.quabetra.klondike.helper.AnimationCompleteListener;
import com.quabetra.klondike.view.GameBoard;

import java.util.ArrayList;

/** Generic Klondike */
public class KlondikeDeal1 extends Game {
    // game stacks
    private Stack foundation1;
    /**
     * The four foundations are also held, in creation order, in _foundations; that order decides
     * which empty foundation an ace goes to.
     */
    private Stack foundation2;
    private Stack foundation3;
    private Stack foundation4;
    private Stack tableau1;
    private Stack tableau2;
    private Stack tableau3;
    private Stack tableau4;
    private Stack tableau5;
    private Stack tableau6;
    private Stack tableau7;
    /**
     * The stock, the waste and the fan are package-visible; the fan is built over the waste and
     * shows its top face-up cards.
     */
    Stack stock;
    Stack waste;
    WasteFan wasteFan;

    // ArrayLists
    private final ArrayList<Stack> _tableaus = new ArrayList<>();
    private final ArrayList<Stack> _foundations = new ArrayList<>();
    
    // misc
    private int xDeal, yDeal;
    /**
     * Delay in milliseconds of the last card scheduled by addCardToStack.
     */
    protected int duration;

    @Override
    protected String TAG() {
        return "KlondikeDeal1";
    }

    @Override
    public int getGameType() {
        return 10;
    }

    /**
     * Counts every stock card whether face up or face down.
     */
    @Override
    public int getStockCount() {
        return stock.getNumCardsWithFace(Card.CARDCLASS_FACE_EITHER);
    }

    /**
     * Shrinks cards to 90 percent only when the layout is normal and the screen is in landscape.
     */
    @Override
    public double getScaleFactor() {
        if (Utils.isNormalLayout() && Utils.isLandscape()) {
            return 0.9;
        }
        return 1.0;
    }

    /**
     * Rebuilds every stack from scratch, so it must run before any position or deal step that
     * reads the stack fields.
     */
    @Override
    public void layoutGame() {
        Debugging.d(TAG(), "layoutGame()");

        GameBoard gameBoard = QuabetraApp.getGameBoard();
        Context context = gameBoard.getContext();

        xDeal = (QuabetraApp.getGameBoard().getWidth() / 2) + (Constants.CARDCLASS_WIDTH / 2);
        yDeal = QuabetraApp.getGameBoard().getBoardHeight() + Utils.getDIP(4);

        // Old views, both stack lists and the base stacks list are cleared and nextStackID reset
        // before new stacks are made, so a repeated layout does not keep stacks from the last one.
        gameBoard.removeAllViews();
        _tableaus.clear();
        _foundations.clear();
        stacks.clear();

        nextStackID = 0;
        tapToPlay = isTapToPlayEnabled();
        
        // create the stacks
        foundation1 = createStackWithPlaceholder(context, 1);
        // A foundation holds one full suit, ace to king, and stacks its cards with no vertical
        // offset.
        foundation1.fullNumCards = 13;
        foundation1.faceUpDisplaceY = 0;
        
        foundation2 = createStackWithPlaceholder(context, 1);
        foundation2.fullNumCards = 13;
        foundation2.faceUpDisplaceY = 0;
        
        foundation3 = createStackWithPlaceholder(context, 1);
        foundation3.fullNumCards = 13;
        foundation3.faceUpDisplaceY = 0;
        
        foundation4 = createStackWithPlaceholder(context, 1);
        foundation4.fullNumCards = 13;
        foundation4.faceUpDisplaceY = 0;

        int placeholderResource = getTablePlaceholderResourceId();
        tableau1 = createStackWithPlaceholder(context, placeholderResource);
        tableau2 = createStackWithPlaceholder(context, placeholderResource);
        tableau3 = createStackWithPlaceholder(context, placeholderResource);
        tableau4 = createStackWithPlaceholder(context, placeholderResource);
        tableau5 = createStackWithPlaceholder(context, placeholderResource);
        tableau6 = createStackWithPlaceholder(context, placeholderResource);
        tableau7 = createStackWithPlaceholder(context, placeholderResource);

        _foundations.add(foundation1);    
        _foundations.add(foundation2);    
        _foundations.add(foundation3);    
        _foundations.add(foundation4);

        _tableaus.add(tableau1);
        _tableaus.add(tableau2);
        _tableaus.add(tableau3);
        _tableaus.add(tableau4);
        _tableaus.add(tableau5);
        _tableaus.add(tableau6);
        _tableaus.add(tableau7);

        // Stock and waste come last and must exist before setStackPositions, which reads stock,
        // waste and wasteFan.
        layoutStock(context);
        layoutWaste(context);

        //update the stacks position on the screen
        setStackPositions(false);
    }

    /**
     * The stock piles cards with no offset and does not flip its top card on its own; touchOnStock
     * turns cards face up as they move to the fan.
     */
    private void layoutStock(Context context) {
        stock = createStackWithPlaceholder(context, 16);
        stock.faceUpDisplaceY = 0;
        stock.faceDownDisplaceY = 0;
        stock.autoFlip = false;
    }

    /**
     * The waste is a flat, silent pile and the fan over it shows at most three cards, each half a
     * card width right of the last in portrait.
     */
    private void layoutWaste(Context context) {
        waste = createStackWithPlaceholder(context, 0);
        waste.faceUpDisplaceY = 0;
        waste.faceDownDisplaceY = 0;
        waste.autoFlip = false;
        waste.soundsEnabled = false;

        wasteFan = createWasteFan(context, waste);
        wasteFan.faceUpDisplaceX = Constants.CARDCLASS_WIDTH / 2;
        wasteFan.fullNumCards = 3;
        wasteFan.isWasteStack = true;
        wasteFan.autoFlip = false;
    }

    /**
     * Width of the tableau row: seven card widths plus six gaps; with cards 100 wide and a 10 gap
     * this is 760.
     */
    @Override
    public int calculateWidth() {
        return Constants.CARDCLASS_WIDTH*7 + Constants.STACK_SPACING*6;
    }

    /**
     * Portrait puts foundations, stock and waste on one top row and the tableau row beneath it,
     * both centred on the screen using calculateWidth.
     */
    @Override
    protected void setStackPositionsForPortrait(boolean animate) {
        int y = Constants.GAME_TABLE_TOP_BUFFER;
        int width = calculateWidth();

        //foundations
        if (!isLayoutReversed()) {
            // Foundations start at the left edge of the tableau row and step right by one card
            // width plus a gap.
            int x1 = Utils.getScreenWidth() / 2 - width / 2;
            foundation1.setPosition(x1, y, animate);
            int x2 = foundation1.pos.x + Constants.CARDCLASS_WIDTH + Constants.STACK_SPACING;
            foundation2.setPosition(x2, y, animate);
            int x3 = foundation2.pos.x + Constants.CARDCLASS_WIDTH + Constants.STACK_SPACING;
            foundation3.setPosition(x3, y, animate);
            int x4 = foundation3.pos.x + Constants.CARDCLASS_WIDTH + Constants.STACK_SPACING;
            foundation4.setPosition(x4, y, animate);

            // The stock sits at the right edge of the tableau row and the waste left of it; with
            // cards 100 wide and a 10 gap the waste is 210 left of the stock, and a fan of three
            // cards spans 100 + 2 × 50 = 200, ending 10 short of the stock.
            int x = Utils.getScreenWidth()/2 + width/2 - Constants.CARDCLASS_WIDTH;
            stock.setPosition(x, y, animate);
            if (waste != null) {
                x = stock.pos.x - getWasteStackXOffset();
                waste.setPosition(x, y, animate);
            }
        }
        else {
            // Reversed layout aligns the four foundations to the right edge of the row: they start
            // 4W + 3S left of it, and the stock moves to the left edge with the waste one slot to
            // its right.
            int x1 = Utils.getScreenWidth() / 2 + width / 2 - (Constants.CARDCLASS_WIDTH * 4 + Constants.STACK_SPACING * 3);
            foundation1.setPosition(x1, y, animate);
            int x2 = foundation1.pos.x + Constants.CARDCLASS_WIDTH + Constants.STACK_SPACING;
            foundation2.setPosition(x2, y, animate);
            int x3 = foundation2.pos.x + Constants.CARDCLASS_WIDTH + Constants.STACK_SPACING;
            foundation3.setPosition(x3, y, animate);
            int x4 = foundation3.pos.x + Constants.CARDCLASS_WIDTH + Constants.STACK_SPACING;
            foundation4.setPosition(x4, y, animate);

            int x = Utils.getScreenWidth()/2 - width/2;
            stock.setPosition(x, y, animate);
            if (waste != null) {
                x = stock.pos.x + Constants.CARDCLASS_WIDTH + Constants.STACK_SPACING;
                waste.setPosition(x, y, animate);
            }
        }

        //tableaus
        y = foundation1.pos.y + Constants.CARDCLASS_HEIGHT + Constants.GAME_TABLE_TOP_BUFFER;
        // Tableaus sit one card height plus the top buffer below the foundations, in seven evenly
        // spaced columns from the row's left edge.
        int x1 = Utils.getScreenWidth() / 2 - width / 2;
        tableau1.setPosition(x1, y, animate);
        int x2 = tableau1.pos.x + Constants.CARDCLASS_WIDTH + Constants.STACK_SPACING;
        tableau2.setPosition(x2, y, animate);
        int x3 = tableau2.pos.x + Constants.CARDCLASS_WIDTH + Constants.STACK_SPACING;
        tableau3.setPosition(x3, y, animate);
        int x4 = tableau3.pos.x + Constants.CARDCLASS_WIDTH + Constants.STACK_SPACING;
        tableau4.setPosition(x4, y, animate);
        int x5 = tableau4.pos.x + Constants.CARDCLASS_WIDTH + Constants.STACK_SPACING;
        tableau5.setPosition(x5, y, animate);
        int x6 = tableau5.pos.x + Constants.CARDCLASS_WIDTH + Constants.STACK_SPACING;
        tableau6.setPosition(x6, y, animate);
        int x7 = tableau6.pos.x + Constants.CARDCLASS_WIDTH + Constants.STACK_SPACING;
        tableau7.setPosition(x7, y, animate);

        // waste fan
        wasteFan.faceUpDisplaceY = 0;
        // The fan's displacement is set here and in the landscape path because each orientation
        // fans a different way and the last layout's values would remain otherwise.
        wasteFan.faceUpDisplaceX = Constants.CARDCLASS_WIDTH / 2;
        wasteFan.setPosition(waste.pos.x, waste.pos.y, animate);
    }

    /**
     * Landscape stacks the foundations in a column down one side, the waste over the stock down
     * the other, and the tableau row across the top middle.
     */
    @Override
    protected void setStackPositionsForLandscape(boolean animate) {
        int width = calculateWidth();

        // This is the vertical extent of the four stacked foundations in landscape: four card
        // heights plus three 2 dip gaps.
        int foundationHeight = (Constants.CARDCLASS_HEIGHT * 4) + Utils.getDIP(2) * 3;

        //foundation and stock
        int halfBoard = QuabetraApp.getGameBoard().getBoardHeight() / 2;
        // The foundation column is centred on half the board height; on a short board this could
        // go above the top buffer, so it is clamped there.
        int yFoundationStart = halfBoard - foundationHeight / 2;
        // Each foundation sits one card height plus 2 dip below the one above it.
        int yIncrement = Constants.CARDCLASS_HEIGHT + Utils.getDIP(2);

        if (yFoundationStart < Constants.GAME_TABLE_TOP_BUFFER)
            yFoundationStart = Constants.GAME_TABLE_TOP_BUFFER;

        if (!isLayoutReversed()) {
            int xFoundationStart = Constants.GAME_TABLE_LEFT_BUFFER;

            foundation1.setPosition(xFoundationStart, yFoundationStart, animate);

            int y2 = foundation1.pos.y + yIncrement;
            foundation2.setPosition(xFoundationStart, y2, animate);

            int y3 = foundation2.pos.y + yIncrement;
            foundation3.setPosition(xFoundationStart, y3, animate);

            int y4 = foundation3.pos.y + yIncrement;
            foundation4.setPosition(xFoundationStart, y4, animate);

            // Stock and waste share the right-hand column, one left buffer in from the screen
            // edge.
            int xStockStart = Utils.getScreenWidth() - Constants.CARDCLASS_WIDTH - Constants.GAME_TABLE_LEFT_BUFFER;
            // The waste and stock block is three card heights plus 16 dip tall, centred on half
            // the board; the waste takes its top and the stock its bottom card slot, leaving the
            // fan room to grow downward between them.
            int wasteStockHeight = getWasteStackYOffset();
            int yWasteStockStart = halfBoard - wasteStockHeight / 2;

            if(waste != null)
                waste.setPosition(xStockStart, yWasteStockStart, animate);
            stock.setPosition(xStockStart, yWasteStockStart + wasteStockHeight - Constants.CARDCLASS_HEIGHT, animate);
        }
        else {
            // Reversed layout swaps sides: foundations on the right, stock and waste at the left
            // buffer.
            int xFoundationStart = Utils.getScreenWidth() - Constants.CARDCLASS_WIDTH - Constants.GAME_TABLE_LEFT_BUFFER;

            foundation1.setPosition(xFoundationStart, yFoundationStart, animate);

            int y2 = foundation1.pos.y + yIncrement;
            foundation2.setPosition(xFoundationStart, y2, animate);

            int y3 = foundation2.pos.y + yIncrement;
            foundation3.setPosition(xFoundationStart, y3, animate);

            int y4 = foundation3.pos.y + yIncrement;
            foundation4.setPosition(xFoundationStart, y4, animate);

            int xStockStart = Constants.GAME_TABLE_LEFT_BUFFER;
            int wasteStockHeight = getWasteStackYOffset();
            int yWasteStockStart = halfBoard - wasteStockHeight / 2;

            if(waste != null)
                waste.setPosition(xStockStart, yWasteStockStart, animate);
            stock.setPosition(xStockStart, yWasteStockStart + wasteStockHeight - Constants.CARDCLASS_HEIGHT, animate);
        }

        //tableaus
        int yStart = Constants.GAME_TABLE_TOP_BUFFER;
        // Landscape tableaus start at the top buffer and are centred horizontally like in
        // portrait.
        int xStart = Utils.getScreenWidth()/2 - width/2;

        tableau1.setPosition(xStart, yStart, animate);
        int x2 = tableau1.pos.x + Constants.CARDCLASS_WIDTH + Constants.STACK_SPACING;
        tableau2.setPosition(x2, yStart, animate);
        int x3 = tableau2.pos.x + Constants.CARDCLASS_WIDTH + Constants.STACK_SPACING;
        tableau3.setPosition(x3, yStart, animate);
        int x4 = tableau3.pos.x + Constants.CARDCLASS_WIDTH + Constants.STACK_SPACING;
        tableau4.setPosition(x4, yStart, animate);
        int x5 = tableau4.pos.x + Constants.CARDCLASS_WIDTH + Constants.STACK_SPACING;
        tableau5.setPosition(x5, yStart, animate);
        int x6 = tableau5.pos.x + Constants.CARDCLASS_WIDTH + Constants.STACK_SPACING;
        tableau6.setPosition(x6, yStart, animate);
        int x7 = tableau6.pos.x + Constants.CARDCLASS_WIDTH + Constants.STACK_SPACING;
        tableau7.setPosition(x7, yStart, animate);

        // waste fan
        wasteFan.faceUpDisplaceY = Stack.DEFAULT_FACE_UP_DISPLACE_Y;
        // In landscape the fan spreads downward by the default face-up offset, not sideways.
        wasteFan.faceUpDisplaceX = 0;
        wasteFan.setPosition(waste.pos.x, waste.pos.y, animate);
    }

    /**
     * Distance from the stock back to the waste in portrait: two card widths and one gap, room for
     * a three-card fan.
     */
    private int getWasteStackXOffset() {
        return Constants.CARDCLASS_WIDTH*2 + Constants.STACK_SPACING;
    }

    /**
     * Height of the landscape waste and stock column: three card heights plus 16 dip.
     */
    private int getWasteStackYOffset() {
        return Constants.CARDCLASS_HEIGHT*3 + Utils.getDIP(16);
    }

    /**
     * After the base restore, any tableau whose top card is face down is flipped up again; an
     * exception there is reported and does not stop the restore.
     */
    @Override
    public void restoreGame(Context context) {
        super.restoreGame(context);

        try {
            for (Stack tableau : _tableaus) {
                tableau.doAutoFlip();
            }
        }
        catch (Exception e) {
            Debugging.reportError(e);
        }
    }

    //========================
    //Actions
    //========================
    @Override
    protected void initialDeal() {
        // Deals 28 cards to the tableaus (1 to 7 cards from left to right), one more to the stock
        // through the timed path, and the rest straight into the stock hidden.
        Debugging.d(TAG(), "initialDeal()");
        // Without a deck nothing is dealt and no listener is registered, so the flip and preview
        // steps never run.
        if (deck == null) {
            Debugging.e(TAG(), "initialDeal(), deck == null");
            return;
        }

        Utils.playSound(R.raw.newhand);
        boolean dealAnimationEnabled = Preferences.isDealAnimationEnabled();
        // delay counts dealt cards only when deal animation is on; it is raised before each card,
        // so the first card gets 1 and the 28th tableau card 28, while with animation off every
        // card stays at 0 and is added at once.
        int delay = 0;

        Card card = deck.drawTopCard();
        if(dealAnimationEnabled) delay++;
        addCardToStack(card, tableau1, delay);
        
        card = deck.drawTopCard();
        if(dealAnimationEnabled) delay++;
        addCardToStack(card, tableau2, delay);

        card = deck.drawTopCard();
        if(dealAnimationEnabled) delay++;
        addCardToStack(card, tableau2, delay);

        for (int i=0; i<3; i++) {
            card = deck.drawTopCard();
            if(dealAnimationEnabled) delay++;
            addCardToStack(card, tableau3, delay);
        }

        for (int i=0; i<4; i++) {
            card = deck.drawTopCard();
            if(dealAnimationEnabled) delay++;
            addCardToStack(card, tableau4, delay);
        }

        for (int i=0; i<5; i++) {
            card = deck.drawTopCard();
            if(dealAnimationEnabled) delay++;
            addCardToStack(card, tableau5, delay);
        }

        for (int i=0; i<6; i++) {
            card = deck.drawTopCard();
            if(dealAnimationEnabled) delay++;
            addCardToStack(card, tableau6, delay);
        }

        for (int i=0; i<7; i++) {
            card = deck.drawTopCard();
            if(dealAnimationEnabled) delay++;
            addCardToStack(card, tableau7, delay);
        }

        // One card goes to the stock through addCardToStack so it can be shown dealt, and the next
        // card is drawn here to start the loop below.
        card = deck.drawTopCard();
        if (card != null) {
            if(dealAnimationEnabled) delay++;
            addCardToStack(card, stock, delay);
            card = deck.drawTopCard();
        }

        // make sure all remaining cards are added to the stock but not visible
        while (card != null) {
            stock.addCard(card);
            card.setVisibility(View.GONE);
            card = deck.drawTopCard();
        }

        // With animation on, flipping waits for the deal animations to finish through
        // mDealComplete; without it the stock top is made visible, tableaus are flipped at once
        // and the preview step is run directly.
        updateStatusBar();

        if (dealAnimationEnabled) {
            //auto flip the tableaus after the initial deal
            QuabetraApp.addAnimationCompleteListener(mDealComplete);
        }
        else {
            if (stock.topCard != null) stock.topCard.setVisibility(View.VISIBLE);
            doStackAutoFlip();
            mFlipComplete.onAnimationComplete();
        }
    }
    
    /**
     * Runs after the tableau flips; it broadcasts the deal-preview intent only if deal preview is
     * enabled, the deal has not been restarted and no popup is open.
     */
    private final AnimationCompleteListener mFlipComplete = () -> {
        Debugging.d(TAG(), "mFlipComplete.onAnimationComplete()");
        if (isDealPreviewEnabled()) {
            // send the show preview action
            if (restarts == 0 && !Utils.isPopupOpen()) {
                Intent intent = new Intent("com.quabetra.klondike.dealpreview");
                sendBroadcast(intent);
            }
        }
    };
    
    /**
     * Runs when the deal animation completes: it starts the tableau flips and queues mFlipComplete
     * for when those animations end.
     */
    private final AnimationCompleteListener mDealComplete = () -> {
        Debugging.d(TAG(), "mDealComplete.onAnimationComplete()");
        doStackAutoFlip();
        QuabetraApp.addAnimationCompleteListener(mFlipComplete);
    };

    /**
     * Flips the face-down top card of each tableau, staggering them by card speed; tableaus whose
     * top card is already face up or missing are skipped and do not advance index.
     */
    private void doStackAutoFlip() {
        boolean dealAnimationEnabled = Preferences.isDealAnimationEnabled();
        // Lower card speed lengthens the step: at speed 60, (100 − 60) × 35 / 100 = 14, so each
        // flip follows the one before by 54 ms and the first three flips fall at 0, 54 and 108 ms.
        int deltaCardSpeed = (int)((100.0f - Preferences.getCardSpeed()) * 35.0f / 100.0f);
        int defaultFlipDelay = 40 + deltaCardSpeed;
        int delay;
    
        // auto flip the tableaus after the initial deal
        int index = 0;
        for (final Stack tableau : _tableaus) {
            if (tableau.topCard != null && tableau.topCard.face != Card.CARDCLASS_FACE_UP) {
                delay = index * defaultFlipDelay;
                if (dealAnimationEnabled) {
                    // The first flip runs at once and later ones are posted with their delay; with
                    // deal animation off the card is turned face up directly with no animation.
                    if (delay == 0) {
                        Log.d(TAG(), "doStackAutoFlip, index" + index);
                        tableau.doAutoFlip();
                    }
                    else {
                        int finalIndex = index;
                        QuabetraApp.postRunnable(() -> {
                            Log.d(TAG(), "doStackAutoFlip, index" + finalIndex);
                            tableau.doAutoFlip();
                        }, delay);
                    }
                }
                else {
                    tableau.topCard.flipToFace(Card.CARDCLASS_FACE_UP);
                }
                index++;
            }
        }
    }

    /**
     * Null cards or stacks are ignored, which lets the deal keep going when the deck runs short.
     */
    private void addCardToStack(Card card, final Stack stack, int delay) {

        if (card == null || stack == null) return;

        card.bringToFront();

        // A positive delay moves the card to the deal point and posts the add; at speed 60 the
        // step is 10 + 4 = 14 ms, so the 28th card is added after 392 ms, while a delay of 0 adds
        // the card at once.
        if (delay > 0) {
            int deltaCardSpeed = (int)((100.0f - Preferences.getCardSpeed()) * 10.0f / 100.0f);
            duration = delay * (10 + deltaCardSpeed);
            card.setX(xDeal);
            card.setY(yDeal);
            QuabetraApp.postRunnable(() -> stack.addCard(card),duration);
        }
        else {
            stack.addCard(card);
        }
    }

    /**
     * Dragging is refused during animation, for cards not on a stack, for fan cards that have
     * another card above them, and for face-down cards; a face-up tableau card may be dragged with
     * the cards above it.
     */
    @Override
    public boolean canBeginDrag(Card card) {
        if (QuabetraApp.isAnimating()) return false;
        if (card == null) return false;
        if (card.stack == null) return false;

        if (wasteFan.equals(card.stack) && card.nextCard != null) {
            return false;
        }

        return (card.face == Card.CARDCLASS_FACE_UP);
    }

    /**
     * Drops onto the same stack or onto the stock are refused, and a stock card may only go to the
     * waste.
     */
    @Override
    public boolean canDropCard(Card card, Stack destStack) {
        Debugging.e(TAG(), "canDropCard, card=" + card + ", destStack=" + destStack);
        if (card != null && destStack != null && !card.stack.equals(destStack) && !destStack.equals(stock)) {
            if (card.stack.equals(stock) && !destStack.equals(waste)) {
                return false;
            }
            Stack testerStack;

            // check if we can drop the card on the foundations
            if (card.nextCard == null) {
                testerStack = _foundations.contains(destStack) ? destStack : null;
                if (testerStack != null &&
                        ((card.rank == 1 &&
                                testerStack.isEmpty())
                                || (card.isSameSuitAs(testerStack.topCard) &&
                                card.isKingHigherThan(testerStack.topCard)))
                ) {
                    return true;
                }
            }

            // to tableau
            testerStack = card.rank == 13 ?
                    (_tableaus.contains(destStack) && destStack.isEmpty() ? destStack : null) :
                    (_tableaus.contains(destStack) && destStack.topCard != null &&
                            !card.isSameColorAs(destStack.topCard) &&
                            destStack.topCard.isConsecutiveHigherThan(card)) ? destStack : null;
            return testerStack != null;
        }
        return false;
    }


    /**
     * Turns a drop into the same path as two taps: select the card, then touch the target stack's
     * top card, or draw from the stock for a stock-to-waste drop.
     */
    @Override
    public void dropCard(Card card, Stack destStack) {
        Debugging.e(TAG(), "dropCard, card=" + card + ", destStack=" + destStack);

        card.setDidMove(true);

        if (!isStarted()) notifyStartGame();

        // tapToPlay is switched off while the drop runs and put back afterwards, so selectCard and
        // the touch handlers run with it off.
        boolean _tapToPlay = tapToPlay;
        tapToPlay = false;

        selectCard(card);
        if (card.stack.equals(stock) && destStack.equals(waste)) {
            touchOnStock();
        } else {
            touchOnStack(destStack, destStack.topCard);
        }
        tapToPlay = _tapToPlay;
    }
    
    /**
     * Ignored during animation or for a null stack; otherwise it clears hints and routes by stack
     * kind, and any other stack only starts the game.
     */
    @Override
    public void touchOnStack(Stack stack, Card card) {
        if (QuabetraApp.isAnimating() || stack == null) return;
        QuabetraApp.cancelCardHints();

        if (_tableaus.contains(stack)) {
            touchOnTableau(stack, card);
        }
        else if (_foundations.contains(stack)) {
            touchOnFoundation(stack);
        }
        else if (stack.equals(stock)) {
            touchOnStock();
        }
        else if (stack.equals(wasteFan)) {
            touchOnWasteFan();
        }

        if (!isStarted()) notifyStartGame();
    }
    
    /**
     * An empty tableau takes only a selected king; any other selection is cleared.
     */
    private void touchOnTableau(Stack stack, Card card) {
        Debugging.d(TAG(), "touchOnTableau");
        if (stack.isEmpty()) {
            if (selectedCard != null && selectedCard.rank == 13) {
                undoSave();
                addCardMove();
                // A card leaving a foundation for a tableau takes its point back off the score.
                if (selectedCard.stack.equals(foundation1) ||
                        selectedCard.stack.equals(foundation2) ||
                        selectedCard.stack.equals(foundation3) ||
                        selectedCard.stack.equals(foundation4)) {
                    subtractCardFromScore();
                }
                moveSelectedCardToStack(stack);
            }
            else {
                deselectCard();
            }
        }
        else {

            if ( card != null) {
                // Touching a face-down card selects the first face-up card above it, which lets
                // the player pick up the whole face-up run by touching the pile.
                if (card.face == Card.CARDCLASS_FACE_DOWN) {
                    while (card != null && card.face != Card.CARDCLASS_FACE_UP) {
                        card = card.nextCard;
                    }
                    selectCard(card);
                    return;
                }
            }

            // With nothing selected, the touch just selects the touched card, making this the
            // first of a two-touch move.
            if (selectedCard == null) {
                selectCard(card);
                return;
            }

            // A move needs opposite colours and the top card passing isKingHigherThan against the
            // selection; failing that, the touched card becomes the new selection.
            if (!selectedCard.isSameColorAs(stack.topCard) && stack.topCard.isKingHigherThan(selectedCard)) {
                undoSave();
                addCardMove();
                if (selectedCard.stack.equals(foundation1) ||
                        selectedCard.stack.equals(foundation2) ||
                        selectedCard.stack.equals(foundation3) ||
                        selectedCard.stack.equals(foundation4)) {
                    subtractCardFromScore();
                }
                moveSelectedCardToStack(stack);
            }
            else {
                selectCard(card);
            }
        }
    }

    /**
     * An empty foundation accepts only a selected single ace; anything else clears the selection.
     */
    private void touchOnFoundation(Stack stack) {
        if (stack.isEmpty()) {
            if (selectedCard == null || selectedCard.nextCard != null || selectedCard.rank != 1) {
                deselectCard();
                return;
            }
            undoSave();
            addCardMove();
            // The score goes up only when the card comes from outside the foundations, so moving a
            // card between foundations scores nothing.
            if (!selectedCard.stack.equals(foundation1) &&
                !selectedCard.stack.equals(foundation2) &&
                !selectedCard.stack.equals(foundation3) &&
                !selectedCard.stack.equals(foundation4)
            ) {
                addCardToScore();
            }
            moveSelectedCardToStack(stack);
        }
        else {
            // With nothing selected, touching a foundation selects its top card so it can be moved
            // back to a tableau.
            if (selectedCard == null) {
                selectCard(stack.topCard);
                return;
            }
            // A non-matching or multi-card selection is dropped and the foundation's top card
            // becomes the selection instead.
            if (selectedCard.nextCard != null ||
                    !(selectedCard.isSameSuitAs(stack.topCard) && selectedCard.isKingHigherThan(stack.topCard))
            ){
                selectCard(stack.topCard);
                return;
            }

            undoSave();
            addCardMove();
            if (!selectedCard.stack.equals(foundation1) &&
                !selectedCard.stack.equals(foundation2) &&
                !selectedCard.stack.equals(foundation3) &&
                !selectedCard.stack.equals(foundation4)
            ) {
                addCardToScore();
            }
            moveSelectedCardToStack(stack);
        }
    }
    
    /**
     * A non-empty stock draws its top card face up onto the fan as one undoable move.
     */
    protected void touchOnStock() {
        deselectCard();
        Log.d(TAG(), "touchOnStock()");
        if (!stock.isEmpty()) {
            undoSave();
            Utils.playSound(R.raw.draw);
            moveCard(stock.topCard, wasteFan, Card.CARDCLASS_FACE_UP, true);
            addCardMove();
        }
        else if (!(wasteFan.isEmpty() && waste.isEmpty())) {
            undoSave();
            wasteFan.disableBackfill();
            AnimationsDisabled = true;
            wasteFan.moveCardsToWaste(waste);
            AnimationsDisabled = false;

            redealFromStack(waste, stock, 2);
            wasteFan.enableBackfill();
        }
    }

    private void touchOnWasteFan() {
        selectCard(wasteFan.topCard);
    }

    /**
     * Returns false with no selection; otherwise tries a foundation move for a single card, then a
     * tableau move, and returns true once a move is made.
     */
    @Override
    public boolean doTapToPlay() {
        if (selectedCard == null) return false;

        if (selectedCard.nextCard == null) {
            Stack moveToStack = null;
            // An ace takes the first empty foundation, checked in order 1 to 4.
            if (selectedCard.rank == 1) {
                if (foundation1.isEmpty()) {
                    moveToStack = foundation1;
                }
                else if (foundation2.isEmpty()) {
                    moveToStack = foundation2;
                }
                else if (foundation3.isEmpty()) {
                    moveToStack = foundation3;
                }
                else if (foundation4.isEmpty()) {
                    moveToStack = foundation4;
                }
            }
            else if (selectedCard.isSameSuitAs(foundation1.topCard) &&
                    selectedCard.isKingHigherThan(foundation1.topCard)) {
                  moveToStack = foundation1;
            }
            else if (selectedCard.isSameSuitAs(foundation2.topCard) &&
                    selectedCard.isKingHigherThan(foundation2.topCard)) {
                  moveToStack = foundation2;
            }
            else if (selectedCard.isSameSuitAs(foundation3.topCard) &&
                    selectedCard.isKingHigherThan(foundation3.topCard)) {
                  moveToStack = foundation3;
            }
            else if (selectedCard.isSameSuitAs(foundation4.topCard) &&
                    selectedCard.isKingHigherThan(foundation4.topCard)) {
                  moveToStack = foundation4;
            }

            if (moveToStack != null) {
                undoSave();
                // Moving between foundations subtracts and then adds back a point, leaving the
                // score unchanged.
                if (selectedCard.stack.equals(foundation1) ||
                        selectedCard.stack.equals(foundation2) ||
                        selectedCard.stack.equals(foundation3) ||
                        selectedCard.stack.equals(foundation4)) {
                    subtractCardFromScore();
                }
                addCardMove();
                addCardToScore();
                moveSelectedCardToStack(moveToStack);
                return true;
            }
        }

        Stack moveToStack = null;

        // A king goes to the leftmost empty tableau.
        if (selectedCard.rank == 13) {
            // find an empty tableau
            for (Stack tableau : _tableaus) {
                if (tableau.isEmpty()) {
                    moveToStack = tableau;
                    break;
                }
            }
        }
        else {
            // Other cards go to the accepting tableau with the most face-up cards; the strict
            // comparison keeps the leftmost on a tie, so with two columns of 1 and 3 face-up cards
            // the 3 wins.
            for (Stack tableau : _tableaus)
                if (tableau.topCard != null &&
                    !selectedCard.isSameColorAs(tableau.topCard) &&
                    tableau.topCard.isConsecutiveHigherThan(selectedCard) &&
                    (moveToStack == null || tableau.getNumCardsWithFace(Card.CARDCLASS_FACE_UP) > moveToStack.getNumCardsWithFace(Card.CARDCLASS_FACE_UP))
            ) {
                moveToStack = tableau;
            }
        }

        if (moveToStack != null) {
            undoSave();
            if (selectedCard.stack.equals(foundation1) ||
                selectedCard.stack.equals(foundation2) ||
                selectedCard.stack.equals(foundation3) ||
                selectedCard.stack.equals(foundation4)) {
                subtractCardFromScore();
            }
            addCardMove();
            moveSelectedCardToStack(moveToStack);
            return true;
        }

        return false;
    }

    //return true if the card can be played to a foundation or a tableau
    private boolean checkCardForNextPlay(Card card) {
        // Same search as doTapToPlay, foundations then tableaus, but only reports whether a move
        // exists and moves nothing.
        if (card == null) return false;

        if (card.nextCard == null) {
            Stack moveToStack = null;
            if (card.rank == 1) {
                if (foundation1.isEmpty()) {
                    moveToStack = foundation1;
                }
                else if (foundation2.isEmpty()) {
                    moveToStack = foundation2;
                }
                else if (foundation3.isEmpty()) {
                    moveToStack = foundation3;
                }
                else if (foundation4.isEmpty()) {
                    moveToStack = foundation4;
                }
            }
            else if (card.isSameSuitAs(foundation1.topCard) &&
                    card.isKingHigherThan(foundation1.topCard)) {
                  moveToStack = foundation1;
            }
            else if (card.isSameSuitAs(foundation2.topCard) &&
                    card.isKingHigherThan(foundation2.topCard)) {
                  moveToStack = foundation2;
            }
            else if (card.isSameSuitAs(foundation3.topCard) &&
                    card.isKingHigherThan(foundation3.topCard)) {
                  moveToStack = foundation3;
            }
            else if (card.isSameSuitAs(foundation4.topCard) &&
                    card.isKingHigherThan(foundation4.topCard)) {
                  moveToStack = foundation4;
            }

            if (moveToStack != null) {
                return true;
            }
        }

        Stack moveToStack = null;
        if (card.rank == 13) {
            // find an empty tableau
            for (Stack tableau : _tableaus) {
                if (tableau.isEmpty()) {
                    moveToStack = tableau;
                    break;
                }
            }
        }
        else {
            for (Stack tableau : _tableaus)
                if (tableau.topCard != null &&
                    !card.isSameColorAs(tableau.topCard) &&
                    tableau.topCard.isConsecutiveHigherThan(card) &&
                    (moveToStack == null || tableau.getNumCardsWithFace(Card.CARDCLASS_FACE_UP) > moveToStack.getNumCardsWithFace(Card.CARDCLASS_FACE_UP))
            ) {
                moveToStack = tableau;
            }
        }
        return moveToStack != null;
    }

    /**
     * Asks only whether the card could go to a foundation, without moving it.
     */
    @Override
    public boolean canAutoplay(Card card) {
        return checkCardForAutoplay(card, false, 0);
    }

    /**
     * Moves the card to a foundation if it can go there, with no extra delay.
     */
    @Override
    public boolean checkCardForAutoplay(Card card) {
        return checkCardForAutoplay(card, true, 0);
    }

    //return true if the card can go to a foundation; moves it there when actuallyDoAutoplay is set
    private boolean checkCardForAutoplay(Card card, boolean actuallyDoAutoplay, int delay) {        
        // Only a single card with nothing above it qualifies, and with animations off the delay is
        // forced to 0.
        if (card == null) return false;
        if (card.nextCard != null) return false;
        if (!Utils.animationsEnabled()) delay = 0;

        Stack moveToStack = null;
        if (card.rank == 1) {
            if (foundation1.isEmpty()) {
                moveToStack = foundation1;
            }
            else if (foundation2.isEmpty()) {
                moveToStack = foundation2;
            }
            else if (foundation3.isEmpty()) {
                moveToStack = foundation3;
            }
            else if (foundation4.isEmpty()) {
                moveToStack = foundation4;
            }
        }
        else if (card.isSameSuitAs(foundation1.topCard) &&
                card.isKingHigherThan(foundation1.topCard)) {
              moveToStack = foundation1;
        }
        else if (card.isSameSuitAs(foundation2.topCard) &&
                card.isKingHigherThan(foundation2.topCard)) {
              moveToStack = foundation2;
        }
        else if (card.isSameSuitAs(foundation3.topCard) &&
                card.isKingHigherThan(foundation3.topCard)) {
              moveToStack = foundation3;
        }
        else if (card.isSameSuitAs(foundation4.topCard) &&
                card.isKingHigherThan(foundation4.topCard)) {
              moveToStack = foundation4;
        }

        if (moveToStack != null) {
            // In normal play the card is added after the delay, the selection is cleared and the
            // move and score counted; while AnimationsDisabled is set it is placed with
            // addCardNoMove, recording no move or score.
            if (actuallyDoAutoplay) {
                if (!AnimationsDisabled) {
                    moveToStack.delayAddCard(card, delay);
                    deselectCard();
                    addCardMove();
                    addCardToScore();
                }
                else {
                    moveToStack.addCardNoMove(card);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * True if any tableau's top card or the fan's top card could go to a foundation.
     */
    @Override
    public boolean canAutoplay() {
        for (Stack tableau : _tableaus)
            if (canAutoplay(tableau.topCard)) return true;
        return canAutoplay(wasteFan.topCard);
    }

    /**
     * Probes whether repeated autoplay would clear the board: it plays every foundation move
     * silently, checks for a win without ending the game, then undoes all of it.
     */
    @Override
    public boolean canAutoplayToWin() {
        if (!isStarted()) {
            Debugging.d(TAG(), "canAutoplayToWin(), not started");
            return false;
        }

        Debugging.d(TAG(), "canAutoplayToWin(), begin check");
        long startTime = System.currentTimeMillis();
        // Animations off and sound muted keep the probe invisible and silent, and undoSave marks
        // the point the probe rolls back to.
        AnimationsDisabled = true;
        undoSave();
        boolean isSoundEnabled = Preferences.isSoundEnabled();
        Preferences.setSoundMuted(true);
        boolean somethingMoved = true;

        // Passes repeat until one makes no move, because each move can uncover a new top card or
        // make room for the next rank.
        while(somethingMoved) {
            somethingMoved = false;
            for (Stack tableau : _tableaus)
                if (checkCardForAutoplay(tableau.topCard))
                    somethingMoved = true;
            if (checkCardForAutoplay(wasteFan.topCard))
                somethingMoved = true;
        }

        boolean canWin = checkForWin(false);
        // Sound is set back from the saved setting before undoing, and undocount is lowered so the
        // probe does not count as an undo made by the player.
        Preferences.setSoundMuted(!isSoundEnabled);
        undoLastMove(QuabetraApp.getAppContext());
        undocount--;

        Debugging.d(TAG(), "canAutoplayToWin() took " + (System.currentTimeMillis() - startTime) + "ms, canWin=" + canWin);
        AnimationsDisabled = false;

        return canWin;
    }

    /**
     * One undoSave covers the whole run, so a single undo reverses every card autoplay moved.
     */
    @Override
    public boolean autoplay() {
        undoSave();
        boolean somethingMoved = true;
        boolean retval = false;
        int delay = 0;

        while(somethingMoved) {
            somethingMoved = false;
            for (Stack tableau : _tableaus) {
                if (checkCardForAutoplay(tableau.topCard, true, delay)) {
                    retval = somethingMoved = true;
                    // Each moved card waits 100 ms longer than the last, and delay carries across
                    // passes, so three moves land at 0, 100 and 200 ms.
                    delay += 100;
                }
            }
            if (checkCardForAutoplay(wasteFan.topCard, true, delay)) {
                retval = somethingMoved = true;
                delay += 100;
            }
        }

        // The autoplay sound plays once, only when at least one card moved.
        if (retval) Utils.playSound(R.raw.autoplay);
        if (!isStarted()) notifyStartGame();
        return retval;
    }

    /**
     * With andEndGame set, nothing counts as won while animations run; a win needs every tableau,
     * the stock, the waste and the fan empty, and then also ends the game.
     */
    @Override
    public boolean checkForWin(boolean andEndGame) {
        if (andEndGame && QuabetraApp.isAnimating()) return false;
        boolean won = (deck != null) && !deck.isEmpty(); //only if a game has been started
        if (won) {
            for (Stack s : _tableaus)
                if (!s.isEmpty()) {
                    won = false;
                    break;
                }
            if (won && stock != null && !stock.isEmpty()) won = false;
            if (won && !waste.isEmpty())  won = false;
            if (won && !wasteFan.isEmpty()) won = false;
            if (won && andEndGame) endGame(true);
        }
        return won;
    }

    /**
     * Sends every card to the foundations, draining the stock, then the fan with backfill off,
     * then the waste, then each tableau.
     */
    @Override
    public void winHackPressed() {
        isWinHack = true;
        while (!stock.isEmpty()) {
            doAutoplayHack(stock.topCard);
        }
        wasteFan.disableBackfill();
        while (!wasteFan.isEmpty()) {
            doAutoplayHack(wasteFan.topCard);
        }
        while (!waste.isEmpty()) {
            doAutoplayHack(waste.topCard);
        }
        for (Stack tableau : _tableaus) {
            while (!tableau.isEmpty()) {
                doAutoplayHack(tableau.topCard);
            }
        }
    }

    /**
     * Picks the foundation whose bottom card shares the card's suit, or else the first empty one,
     * without looking at rank; each loop in winHackPressed only ends because moveCard takes the
     * card off its stack.
     */
    private void doAutoplayHack(Card card) {
        if (card == null) return;

        Stack moveToStack = null;

        if (card.isSameSuitAs(foundation1.bottomCard)) {
            moveToStack = foundation1;
        }
        else if (card.isSameSuitAs(foundation2.bottomCard)) {
            moveToStack = foundation2;
        }
        else if (card.isSameSuitAs(foundation3.bottomCard)) {
            moveToStack = foundation3;
        }
        else if (card.isSameSuitAs(foundation4.bottomCard)) {
            moveToStack = foundation4;
        }

        if (moveToStack == null) {
            if (foundation1.isEmpty()) {
                moveToStack = foundation1;
            }
            else if (foundation2.isEmpty()) {
                moveToStack = foundation2;
            }
            else if (foundation3.isEmpty()) {
                moveToStack = foundation3;
            }
            else if (foundation4.isEmpty()) {
                moveToStack = foundation4;
            }
        }

        Utils.playSound(R.raw.autoplay);

        moveCard(card, moveToStack, Card.CARDCLASS_FACE_UP, true);
        deselectCard();
        addCardMove();
        addCardToScore();
    }

    /**
     * Cards now showing a hint; a non-empty list means hints are on and blocks showing them twice.
     */
    private final ArrayList<Card> mHintCards = new ArrayList<>();

    /**
     * The stock's top card is always hinted while the stock has cards, since a draw is always
     * possible.
     */
    @Override
    public void showCardHints() {
        Debugging.d(TAG(), "showCardHints()");

        if (!mHintCards.isEmpty()) {
            Debugging.w(TAG(), "Hints already shown.");
            return;
        }
        deselectCard();

        if (!stock.isEmpty()) {
            stock.topCard.enableHint();
            mHintCards.add(stock.topCard);
        }

        for (Stack tableau : _tableaus) {
            // For each tableau the base of its face-up run is hinted if the run can move; if not,
            // the top card is hinted when it can go to a foundation.
            Card bottomCard = tableau.getFirstFaceUpCard();

            if(checkCardForNextPlay(bottomCard)) {
                bottomCard.enableHint();
                mHintCards.add(bottomCard);
            }
            else if (checkCardForAutoplay(tableau.topCard, false, 0)) {
                tableau.topCard.enableHint();
                mHintCards.add(tableau.topCard);
            }
        }

        Card topWaste = wasteFan.topCard;

        // The fan's top card is hinted if it can go to any foundation or tableau.
        if (checkCardForNextPlay(topWaste)) {
            wasteFan.topCard.enableHint();
            mHintCards.add(wasteFan.topCard);
        }
    }

    /**
     * Clears the hint on each recorded card and empties the list so showCardHints can run again.
     */
    @Override
    public void clearCardHints() {
        Debugging.d(TAG(), "clearCardHints()");
        for (Card card : mHintCards)
            card.clearHint();
        mHintCards.clear();
    }

    /**
     * Placeholder value passed to createStackWithPlaceholder for every tableau.
     */
    private int getTablePlaceholderResourceId() {
        return 13;
    }
}
