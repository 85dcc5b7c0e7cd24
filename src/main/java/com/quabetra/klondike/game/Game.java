package com.quabetra.klondike.game;

import android.content.Context;
import android.content.Intent;
import android.util.Base64;
import android.util.Log;

import com.quabetra.klondike.Constants;
import com.quabetra.klondike.Debugging;
import com.quabetra.klondike.R;
import com.quabetra.klondike.QuabetraApp;
import com.quabetra.klondike.Utils;
import com.quabetra.klondike.data.GameItem;
import com.quabetra.klondike.data.GameListCache;
import com.quabetra.klondike.data.Preferences;
import com.quabetra.klondike.data.RandomDeal;
import com.quabetra.klondike.data.SettingItem;
import com.quabetra.klondike.data.SyncItem;
import com.quabetra.klondike.data.SyncManager;
import com.quabetra.klondike.data.WinningDeal;
import com.quabetra.klondike.helper.RunnableHelper;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public abstract class Game
{
   private final Object csLock = new Object();
   private final java.util.Stack<String> undos = new java.util.Stack<>();
   private  String mSavedGameXml;
   private GameItem mGameItem;
   private Context mContext;

   ArrayList<Stack> stacks = new ArrayList<>();
   Deck deck;
   Card   selectedCard;
   protected int score=0;
   protected int moves=0;
   int restarts=0;
   int undocount= 0;

   int nextStackID = 0;

   private long mTimeStarted = 0;
   private long mElapsedTime = 0;
   private boolean isWon;
   boolean isWinHack;
   private boolean mIsPaused = false;
   private boolean mIsEnded = false;

   static boolean AnimationsDisabled = false;

   public GameItem getGameItem() {
      if (mGameItem == null)
         mGameItem = GameListCache.getInstance().getItemFromGameType(getGameType());

      return mGameItem;
   }

   public Game()
   {
      QuabetraApp.resetAnimatingObjects();
      loadUndos();
   }

   public static Game fromXmlAttributes(Attributes a)
   {
      // gameType is required; a missing or non-numeric value makes parseInt throw.
      int gameType = Integer.parseInt(a.getValue("gameType"));
      Game game = GameFactory.gameFromType(gameType);
      Debugging.d(game.TAG(), "fromXmlAttributes()");
      game.moves = GameItem.getInt(a, "moves");
      game.score = GameItem.getInt(a, "score");
      game.restarts = GameItem.getInt(a, "restarts");
      game.undocount = GameItem.getInt(a, "undocount");
      game.mElapsedTime = GameItem.getInt(a, "elapsedTime");

      game.isWon = (GameItem.getInt(a, "isWon") == 1) ? true : false;
      game.mIsEnded = (GameItem.getInt(a, "isEnded") == 1) ? true : false;
      game.onParseXmlAttributes(a);
      return game;
   }

   protected void sendBroadcast(Intent intent) {
      // Setting the package limits delivery to receivers in this app.
      intent.setPackage(QuabetraApp.getAppContext().getPackageName());
      QuabetraApp.getAppContext().sendBroadcast(intent);
   }

   void addCardMove() {
      moves++;
   }

   void addCardToScore() {
      score += 10;  //add 10 points
   }

   void subtractCardFromScore() {
      score -= 10;  //subtract 10 points
   }

   protected abstract String TAG();
   
   private void onParseXmlAttributes(Attributes a)
   {
   }



   /**
    * Positions the stacks for the current orientation.
    * @param reset True if the view orientation has changed and stacks should be moved
    */
   public void setStackPositions(boolean reset) {
      if (reset) setStackOffsets();

      if (Utils.isPortrait()) setStackPositionsForPortrait(reset);
      else setStackPositionsForLandscape(reset);
   }

   protected void setStackPositionsForPortrait(boolean reset) {}
   protected void setStackPositionsForLandscape(boolean reset) {}

   /**
    * Only non-zero offsets are reset; stacks with a zero offset keep their cards squared.
    */
   private void setStackOffsets()
   {
      // reset offsets back to default value for now.
      for (Stack s : stacks) {
         if (s.faceDownDisplaceY != 0) s.faceDownDisplaceY = Stack.DEFAULT_FACE_DOWN_DISPLACE_Y;
         if (s.faceUpDisplaceY != 0) s.faceUpDisplaceY = Stack.DEFAULT_FACE_UP_DISPLACE_Y;
      }
   }

   private Stack getStackById(int id)
   {
      for (Stack s : stacks) {
         if (s.stackID == id)
         return s;
      }
      return null;
   }

   /**
    * Create a stack with a placeholder, give it the next stack id
    * and add it to this game's stacks.
    */
   Stack createStackWithPlaceholder(Context context, int placeholderKind)
   {
      Stack stack = Stack.initWithPlaceholder(context,placeholderKind);
      // IDs follow creation order and are what restore matches stack elements against, so stacks
      // must be created in the same order on every layout.
      stack.stackID = nextStackID;
      stacks.add(stack);
      nextStackID++;
      return stack;
   }
   /**
    * Create a waste fan, give it the next stack id
    * and add it to this game's stacks.
    * @param backFillStack Stack used to back fill this waste stack
    * @return WasteFan
    */
   WasteFan createWasteFan(Context context, Stack backFillStack)
   {
      WasteFan wasteFan = Stack.initWasteFan(context);
      wasteFan.stackID = nextStackID;
      // The waste fan shows each face-up card offset by half a card width, and it does not auto
      // flip.
      wasteFan.faceUpDisplaceX = Constants.CARDCLASS_WIDTH/2;
      wasteFan.isWasteStack = true;
      wasteFan.autoFlip = false;
      wasteFan.setBackFillStack(backFillStack);
      stacks.add(wasteFan);
      nextStackID++;
      return wasteFan;
   }


   /**
    * Lays out the game's stacks. Overridden by subclasses.
    */
   public void layoutGame()
   {
   }


   public void updateCardSet(Context context) {
      if (deck != null) {
         deck.updateCardSet(context);
         updatePlaceholders(context);
      }
   }

   public void updateCardBack() {
      if (deck != null) {
         deck.updateCardBack();
      }
   }

   public void updatePlaceholders(Context context) {
      for (Stack s : stacks) {
         s.updatePlaceholder(context);
      }
   }

   public boolean isEnded() {
      return mIsEnded;
   }

   public boolean isStarted() {
      return (mTimeStarted != 0 || mElapsedTime != 0);
   }

   public boolean isPaused() {
      return mIsPaused;
   }

   public boolean isWon() {
      return isWon;
   }

   public void restoreGame(Context contextIn) {
      synchronized (csLock) {
         Debugging.d(TAG(), "restoreGame()");
         mContext = contextIn;
         try {
            QuabetraApp.resetAnimatingObjects();
            if (mSavedGameXml != null) {
               parseXmlBytes(mSavedGameXml.getBytes());
            }
         } catch (Exception ex) {
            Debugging.reportError(ex);
         }
      }
   }

   public void startGame() {
      Debugging.d(TAG(), "startGame()");
      mTimeStarted = System.currentTimeMillis();
      mIsPaused = false;
      mElapsedTime = 0;
   }

   public void replayGame(Context context) {
      try {
         Debugging.d(TAG(), "replayGame()");
         score = 0;
         moves = 0;
         restarts = 0;
         undocount = 0;
         mTimeStarted = 0;
         mElapsedTime = 0;
         mIsPaused = false;
         mIsEnded = false;
         isWon = false;
         QuabetraApp.resetAnimatingObjects();
         layoutGame();
         loadDeck(context, deck);
         deleteUndos();
      } catch (Exception ex) {
         Debugging.reportError(ex);
      }
   }

   public void restartGame(Context context) {
      try {
         Debugging.d(TAG(), "restartGame()");
         // A restart counts only after the clock has been started; replayGame below also clears
         // the restart count and timer.
         if (isStarted()) {
            score = 0;
            moves = 0;
            undocount = 0;
            restarts ++;
            QuabetraApp.resetAnimatingObjects();
            layoutGame();
            loadDeck(context,deck);
            deleteUndos();
         }
      } catch (Exception ex) {
         Debugging.reportError(ex);
      }
   }

   public void resumeGame()
   {
      Debugging.d(TAG(), "resumeGame()");
      if (isPaused()) {
         mTimeStarted = System.currentTimeMillis();
         mIsPaused = false;
      }
   }



   public void pauseGame() {
      Debugging.d(TAG(), "pauseGame()");
      pauseGameplay();
      saveGameState();
      saveUndos();
   }

   private void saveGameState() {
      // The XML is also kept in memory for restoreGame, and the preference key is per game type.
      mSavedGameXml = toXmlElement(true);
      Utils.setSimplePref("savedgame-" + getGameType(), mSavedGameXml);
   }

   private void pauseGameplay() {
      if (isStarted()) {
         mElapsedTime = getTimeElapsed();
         mTimeStarted = 0;
         mIsPaused = true;
      }
   }

   public void endGame(boolean bWon)
   {
      Debugging.d(TAG(), "endGame(), bWon="+ bWon);
      // Prevent endGame() from being called twice
      if (!mIsEnded) {
         mIsEnded = true;
         isWon = bWon;
         // mIsEnded is already set, so the save inside pauseGame stores no game XML; the clock is
         // stopped, so seconds below is the final elapsed time.
         if (!isPaused()) pauseGame();
         long seconds = getTimeElapsed() / 1000;

         HashMap<String, String> params = new HashMap<>();
         params.put("result", bWon ? "won" : "lost");
         params.put("elapsed", Long.toString(seconds));
         QuabetraApp.logEvent(getDesc(), params);

         // Games that ended under one second record no daily stats, events, game stats or sync,
         // but the saved game and undos are still cleared below.
         if (seconds > 0) {
            // Only record any stats if the game was started.
            long lastGameTime = Utils.getSimplePref("lastgametime", 0L);
            long now = System.currentTimeMillis();
            // Daily counters are reset the first time a game ends on a new day, before today's
            // seconds and wins are added.
            if (!Utils.isSameDay(now, lastGameTime)) {
               // It hasn't been same day so reset the stats
               Utils.setSimplePref("winstoday", 0);
               Utils.setSimplePref("secondsplayedtoday", 0L);
               Utils.setSimplePref("played30min", false);
            }
            long secondsPlayedToday = Utils.getSimplePref("secondsplayedtoday", 0L);
            secondsPlayedToday += seconds;
            boolean played30min = Utils.getSimplePref("played30min", false);

            Utils.setSimplePref("secondsplayedtoday", secondsPlayedToday);
            Utils.setSimplePref("lastgametime", now);

            // Log once per day when at least 30 minutes have been played.
            if (!played30min && secondsPlayedToday >= 30 * 60) {
               params = new HashMap<>();
               params.put("secondsplayed", Long.toString(secondsPlayedToday));
               QuabetraApp.logFirebaseEvent("thirty_minutes", params);
               Utils.setSimplePref("played30min", true);
            }

            if (bWon) {
               int winstoday = Utils.getSimplePref("winstoday", 0);
               winstoday++;
               // Events fire only when the count lands exactly on 5, 10 or 20 wins.
               switch (winstoday) {
                  case 5:
                     params = new HashMap<>();
                     params.put("winstoday", Integer.toString(winstoday));
                     QuabetraApp.logFirebaseEvent("five_wins", params);
                     break;
                  case 10:
                     params = new HashMap<>();
                     params.put("winstoday", Integer.toString(winstoday));
                     QuabetraApp.logFirebaseEvent("ten_wins", params);
                     break;
                  case 20:
                     params = new HashMap<>();
                     params.put("winstoday", Integer.toString(winstoday));
                     QuabetraApp.logFirebaseEvent("twenty_wins", params);
                     break;
               }
               Utils.setSimplePref("winstoday", winstoday);
            }

            // isWon is already set, so getScore here includes the win bonuses.
            getGameItem().getStats().update(moves, (int)seconds, getScore(), isWon(), undocount > 0);

            // Wins forced through winHackPressed are never synced.
            if (Preferences.syncPlayerStatsEnabled() && !isWinHack) {
               SyncItem item = new SyncItem(this);
               SyncManager.getInstance().syncGame(item);
            }
         }

         // Clear saved state if any
         Utils.setSimplePref("savedgame-" + getGameType(), null);
         deleteUndos();
      }
   }

   public long getTimeElapsed()
   {
      // A game counts as started while its clock runs or while it holds paused time. Example:
      // 40000 ms stored and resumed 5000 ms ago returns 45000.
      if (isStarted())
      {
         long elapsed = mElapsedTime;
         if (mTimeStarted != 0) {
            elapsed += (System.currentTimeMillis() - mTimeStarted);
         }
         return elapsed;
      }
      else
      {
         return 0;
      }
   }

   void notifyStartGame()
   {
      sendBroadcast(new Intent("com.quabetra.klondike.start_game"));
   }

   public boolean isGameSaved()
   {
      // Loads the saved XML into memory as well, so a later restoreGame uses it.
      mSavedGameXml = Utils.getSimplePref("savedgame-" + getGameType(), null);
      return !Utils.isNullOrEmpty(mSavedGameXml);
   }
   public static boolean savedGameExists(int gameType)
   {
      // instead of restoring it we just check if it exists
      return !Utils.isNullOrEmpty(Utils.getSimplePref("savedgame-" + gameType, null));
   }

   public boolean isWinningDeal()
   {
      return deck != null ? deck.isWinningDeal () : false;
   }
   public Deck getDeck() { return deck; }
   public String getDesc()
   {
      return getGameNameFromType(getGameType());
   }


   protected void initialDeal() { } // overridden by subclass

   public abstract int getGameType();
   public boolean isAutoPlayEnabled() { return true; }

   public void loadDeck(final Context context, final Deck d) {
      this.deck = d;
      if (deck != null) {
         deck.reset (context);
         // code to do initial deal for each game
         initialDeal();
      }
   }



   public int getScore() {
      // Penalties always apply, but the bonuses only on a win. Example: score 520, 3 undos (-15),
      // 1 restart (-50), won in 250 s (25000/250 = 100) with 125 moves (25000/125 = 200) gives
      // 755.
      return score + getUndoPenalty() + getRestartPenalty() + (isWon() ? (getTimeBonus() + getMovesBonus()) : 0);
   }
   public int getMoves() {
      return moves;
   }
   public int getUndoCount() {
      return undocount;
   }
   public int getRestartCount() {
      return restarts;
   }
   public int getUndoPenalty() {
      return -undocount * 5;
   }

   public int getRestartPenalty() {
      return -restarts * 50;
   }

   public int getTimeBonus() {
      long seconds = getTimeElapsed() / 1000;
      // Integer division; any game under one second gives no time bonus, which also avoids
      // dividing by zero.
      return (seconds > 0 ? (int)(25000 / seconds) : 0);
   }
   public int getMovesBonus() {
      return (moves > 0 ? 25000 / moves : 0);
   }

   /**
    * Notify the status bar that score/time values have changed.
    * This is called from various interactive locations to
    * indicate score/time changes.
    */
   void updateStatusBar()
   {
      sendBroadcast(new Intent("com.quabetra.klondike.status_updated"));
   }

   /**
    * Moves the current selected card onto the given stack.
    */
   void moveSelectedCardToStack(Stack currentStack)
   {
      if (selectedCard != null)
      {
         // The card is deselected before moving, and it keeps its current face.
         Card c = selectedCard;
         deselectCard();
         moveCard(c,currentStack,c.face);
      }
   }

   /**
    * Move a card (and its children) to the target stack, in the specified face up or face down state.
    * Each card moved may be flipped to the designated face based on the card's current face.
    * The first card is added immediately, subsequent cards are added with a short delay.
    * @param c Card on top of the stack
    * @param stackTarget Stack to append card and children to
    * @param face Face down or face up
    * @param autoFlip Flip the last card on the source stack if needed
    */
   void moveCard(final Card c, final Stack stackTarget, final int face, boolean autoFlip)
   {
      if (c == null) {
         Debugging.w(TAG(), "moveCard called with null card.");
         return;
      }
      Stack source = c.stack;

      // Each link is read one step ahead of the add, so the walk follows the chain as it stood
      // before the card ahead of it was added.
      Card nextCardSet = c.nextCard;
      Card card = c;
      int count = 0;
      while (card != null)
      {
         if (!AnimationsDisabled && card.face != face)
         {
            // The flip direction follows the move direction: a target to the right of the source
            // flips from the left.
            if (source.pos.x < stackTarget.pos.x)
            {
               card.flipAnimatedFromLeftToFace(face);
            }
            else
            {
               card.flipAnimatedFromRightToFace(face);
            }
         }

         // Only the first card is added at once; the rest are posted with a growing delay, e.g. a
         // run of three cards is added at 0, 25 and 50 ms. With animations disabled the count
         // stays 0 and every card is added at once.
         if (count > 0)
         {
            final Card addCard = card;
            QuabetraApp.postRunnable(new Runnable() { @Override public void run() { stackTarget.addCard(addCard); }}, count);
         }
         else
         {
            stackTarget.addCard(card);
         }
         Card cardAfterNext = (nextCardSet != null ? nextCardSet.nextCard : nextCardSet);

         // Stagger the following cards by 25 ms
         if (!AnimationsDisabled) count += 25;
         card = nextCardSet;
         nextCardSet = cardAfterNext;
      }

      if (!AnimationsDisabled && autoFlip) source.doAutoFlip();
   }

   /**
    * Move a card (and its children) to the target stack, in the specified face up or face down state,
    * playing the card sound if enabled and auto flipping the source stack.
    * @param c Card on top of the stack
    * @param stackTarget Stack to append card and children to
    * @param face Facedown or Faceup
    */
   private void moveCard(final Card c, final Stack stackTarget, final int face)
   {
      if (c != null)
      {
         if (stackTarget.soundsEnabled && !AnimationsDisabled) Utils.playSound(R.raw.playcard);
         moveCard(c,stackTarget,face,true);
      }
   }

   /**
    * Use this method to handle touch on a Stack.
    * Can be used in subclasses which choose to override doTapToPlay() or respond to drag + drop.
    * @param stack Stack touched
    * @param drop Topmost card at touch position
    */
   public void touchOnStack(Stack stack, Card drop) { }

   /**
    * Indicate if tap-to-play has been enabled. If true, clicking on valid cards will attempt
    * to play the card on another stack based on the implementation in doTapToPlay();
    * @return True if tap-to-play is enabled in settings, false otherwise
    */
   boolean isTapToPlayEnabled() { return Utils.getSimplePref("prefTapToPlay" + getGameType(), true); }
   boolean isLayoutReversed() { return Utils.getSimplePref("prefReverseLayout", false); }
   public boolean isUndoDisabled() { return Utils.getSimplePref("prefDisableUndo" + getGameType(), false); }
   boolean isDealPreviewEnabled() { return Utils.getSimplePref("prefDealPreview", true); }

   public void winHackPressed() { isWinHack = true; endGame(true); }

   public void enabledDealPreview(boolean enabled) { Utils.setSimplePref("prefDealPreview", enabled); }

   int getTapSensitivity() {
      int tapSensitivity = Utils.getSimplePref("prefTapSensitivity" + getGameType(), 16);
      // Convert to touch sensitivity in pixels
      tapSensitivity = Utils.getDIP(tapSensitivity);
      return tapSensitivity;
   }

   /**
    * Perform an action based on a players tap of the selected card.
    * Common tasks may include playing an ace to a foundation,
    * turning over stock cards to a waste pile, or attempting to stack a card.
    * @return True if tap was taken, false if not handled
    */
   public boolean doTapToPlay()
   {
      return false; // not implemented by default
   }

   /**
    * Update the current tapToPlay state
    */
   public void updateTapToPlay() { tapToPlay = isTapToPlayEnabled(); }

   public boolean autoplay()
   {
      return false; // subclass if it can implement autoplay.
   }

   public boolean canAutoplayToWin()
   {
      return false;
   }

   public boolean canAutoplay()
   {
      return false; // Only override if autoplay support is implemented by the subclass.
   }

   /**
    * Indicates if a card can be autoplayed.
    * Override this in subclass to implement autoplay
    */
   public boolean canAutoplay(Card c)
   {
      return false;
   }

   /**
    * Checks to see if the card can autoplay, and if so,
    * plays the card to an appropriate stack.
    */
   public boolean checkCardForAutoplay(Card c)
   {
      return false; // To override
   }

   public void clearCardHints() { }

   public void showCardHints() { }

   /**
    * Checks whether the game has been won. Overridden by subclasses.
    */
   public boolean checkForWin(boolean bForce)
   {
      return false;
   }

   /**
    * Moves all cards from the input stack onto the output stack, turning them face down.
    */
   void redealFromStack(Stack stackInput, Stack stackOutput, int deckNum)
   {
      if (stackInput.topCard != null)
      {
         Utils.playSound(R.raw.newhand);
         Card cards = stackInput.topCard;
         while (cards != null)
         {
            // Each pass moves the current top card, so the loop ends once the input stack's top
            // card is null.
            Card tc = stackInput.topCard;
            stackOutput.addCard(tc);
            tc.flipToFace(Card.CARDCLASS_FACE_DOWN);
            cards = stackInput.topCard;
         }
      }
   }



   /**
    * Saves the current state of the game to undo,
    * including any child stacks and cards.
    */
   void undoSave()
   {
      synchronized (csLock) {

         Debugging.i(TAG(), "undoSave()");
         String xml = toXmlElement(true);
         undos.push(xml);
      }
   }

   /**
    * Restores the game to the last saved undo state.
    * @return True if successful
    */
   public boolean undoLastMove(Context context)
   {
      synchronized (csLock) {
         if (undos.size() > 0) {
            // Turn on "no animations" to prevent certain animations from happening.
            AnimationsDisabled = true;
            pauseGameplay();
            long elapsedTime = mElapsedTime;
            int savedUndoCount = undocount;
            QuabetraApp.resetAnimatingObjects();
            // Stacks are laid out before parsing so that the stack IDs in the saved XML can be
            // matched by getStackById.
            layoutGame();
            mSavedGameXml = undos.pop();
            // restoreGame takes csLock again; Java monitors are reentrant, so this nested lock
            // does not block.
            restoreGame(context);
            undocount = savedUndoCount + 1;
            mElapsedTime = elapsedTime;
            AnimationsDisabled = false;

            // The parsed game element leaves a started game paused, so resuming here restarts the
            // clock from now.
            resumeGame();

            Log.e(TAG(), "score after undo=" + score);
            return true;
         } else {
            return false;
         }
      }
   }

   /**
    * Removes the undo that was created with undoSave().
    * This is necessary to do if a move was actually not completed.
    */
   public void undoCancel()
   {
      synchronized (csLock) {

         Debugging.i(TAG(), "undoCancel()");
         // Does nothing when no undo is saved.
         if (!undos.isEmpty())
            undos.pop();

      }
   }
   public void deselectCard()
      {
         if (selectedCard != null)
            selectedCard.deselect();
         selectedCard = null;
      }

      /**
       * Selects the given card to begin a drag operation or silent selection.
       * Should be used by subclass to manage card selection.
       *
       * @param card Card to select. Can be null to deselect.
       */
      void selectCard(Card card)
      {
         // Deselect the previous card set.
         deselectCard();

         // Select this set of cards for a drag or silent selection.
         selectedCard = card;
         // doTapToPlay is only called when tap-to-play is on; if it handles the tap, the cards are
         // not selected.
         if (!tapToPlay || !doTapToPlay())
         {
            Card nextCardSet = card;
            while (nextCardSet != null)
            {
               nextCardSet.select();
               nextCardSet = nextCardSet.nextCard;
            }
            // If no action is taken, do a tap animation of the last card.
            if (tapToPlay && card != null) card.noMoveAnimation();
         }
      }

   public int getStockCount() {
      return -1;
   }

   public int getNumDecks() {
      return 1;
   }

   public int getNumTableColumns() {
      return 7;
   }

   public double getScaleFactor()
   {
      return 1.0;
   }

   public boolean canBeginDrag(Card card) { return false; } // to be implemented by subclass


   boolean tapToPlay;


   public boolean canDropCard(Card card, Stack stack) { return false; } // to be implemented by subclass

   public void dropCard(Card card,Stack stack) { }


   public int calculateWidth() { return 0; }

   public static String getGameFileNameFromType(int gameType)
   {
      // Unknown game types give an empty file name.
      String fileName = "";
      switch (gameType)
      {
         case 10: fileName = "KlondikeDeal1"; break;
         case 11: fileName = "KlondikeDeal3"; break;
         default: break;
      }
      return fileName;
   }

   public static String getGameNameFromType(int gameType)
   {
      int gameNameId = 0;
      switch (gameType)
      {
         case 10: gameNameId = R.string.game_Klondike_Deal_1; break;
         case 11: gameNameId = R.string.game_Klondike_Deal_3; break;
         default: break;
      }
      // Unknown game types give an empty name.
      if (gameNameId != 0)
        return QuabetraApp.getAppContext().getString(gameNameId);
      else
        return "";
   }


   private String getUndosFilename()
   {
      return "undos-" + getGameType() + ".xml";
   }

   /**
    * Runs from the constructor, so getGameType and TAG must not depend on subclass fields that are
    * not yet set.
    */
   private void loadUndos()
   {
      Debugging.d(TAG(), "loadUndos()");
      synchronized (csLock) {
         long t0 = System.currentTimeMillis();
         long t1 = 0;
         byte[] bytes = null;
         Context context = QuabetraApp.getAppContext();
         File file = context.getFileStreamPath(getUndosFilename());
         if (file.exists()) {
            try {
               int byte_count = (int) file.length();
               bytes = new byte[byte_count];
               Debugging.d(TAG(), "byte_count=" + byte_count);
               DataInputStream in = new DataInputStream(new FileInputStream(file));
               // The whole file is read in a single read call into a buffer sized from the file
               // length.
               in.read(bytes);
               in.close();
               // Timing is logged only at debug level 4.
               if (Debugging.isEnabled(4)) {
                  t1 = System.currentTimeMillis();
                  Debugging.e(TAG(), "read undos cache in " + (t1 - t0) + "ms");
               }
               parseUndoBytes(bytes);
            } catch (Throwable t) {
               Debugging.reportError(t);
            }
         }

         if (Debugging.isEnabled(4)) {
            if (t1 != 0) {
               long t2 = System.currentTimeMillis();
               Debugging.e(TAG(), "parsed undo data in " + (t2 - t1) + "ms");
            }
            long t3 = System.currentTimeMillis();
            Debugging.e(TAG(), "finished loading undos in " + (t3 - t0) + "ms");
         }
      }
   }

   private void saveUndos()
   {
      Debugging.d(TAG(), "saveUndos()");
      // The write runs later on the RunnableHelper queue under csLock; an empty undo stack deletes
      // the file instead.
      RunnableHelper.pushRequest(new Runnable() {
         public void run() {
            synchronized (csLock) {
               try {
                  if (!undos.isEmpty()) {
                     StringBuilder sb = new StringBuilder();
                     sb.append("<undos>");
                     // java.util.Stack iterates from bottom to top, so reloading pushes the items
                     // back in the same order and the latest undo stays on top.
                     Iterator<String> iterator = undos.iterator();
                     while (iterator.hasNext()) {
                        String str = iterator.next();
                        sb.append("<item>");
                        // Each undo XML is Base64 encoded so its markup cannot break the outer
                        // undos document.
                        sb.append(Base64.encodeToString(str.getBytes(), Base64.DEFAULT));
                        sb.append("</item>");
                     }
                     sb.append("</undos>");
                     byte[] bytes = sb.toString().getBytes();
                     Context context = QuabetraApp.getAppContext();
                     try (DataOutputStream out = new DataOutputStream(context.openFileOutput(getUndosFilename(), Context.MODE_PRIVATE))) {
                        out.write(bytes);
                        out.flush();
                     }
                  } else {
                     deleteUndos();
                  }
               } catch (Throwable t) {
                  t.printStackTrace();
               }
            }
         }
      });
   }

   /**
    * The in-memory undos are cleared when the queued task runs, not at the time of this call.
    */
   private void deleteUndos()
   {
      RunnableHelper.pushRequest(new Runnable() {
         public void run() {
            synchronized (csLock) {
               Debugging.d(TAG(), "deleteUndos()");
               undos.clear();
               Context context = QuabetraApp.getAppContext();
               File f = context.getFileStreamPath(getUndosFilename());
               if (f.exists()) {
                  try {
                     f.delete();
                  } catch (Throwable tt) {
                     Debugging.reportError(tt);
                  }
               }
            }
         }
      });
   }


   public String toXmlElement(boolean saveGameInfo)
   {
      // Returns null when saving full state with no deck or after the game ended; without
      // saveGameInfo only the attributes are written, as a self-closing element.
      if (saveGameInfo && (deck == null || mIsEnded))
         return null;

      StringBuilder sb = new StringBuilder();
      sb.append("<game");
      sb.append(" gameType=\"" + getGameType() + "\"");
      sb.append(" moves=\"" + moves + "\"");
      sb.append(" score=\"" + score + "\"");
      sb.append(" restarts=\"" + restarts + "\"");
      sb.append(" undocount=\"" + undocount + "\"");
      sb.append(" elapsedTime=\"" + mElapsedTime + "\"");

      sb.append(" isWon=\"" + (isWon ? 1 : 0) + "\"");
      sb.append(" isEnded=\"" + (mIsEnded ? 1 : 0) + "\"");

      onSaveGameParams(sb);

      if (saveGameInfo)
      {
         sb.append(">");
         if (deck != null)
            sb.append(deck.toXmlElement());
         for (Stack s : stacks)  {
            sb.append(s.toXmlElement());
         }
         sb.append("</game>");
      }
      else
      {
         sb.append("/>");
      }
      return sb.toString();
   }

   private void parseXmlBytes(byte[] bytes) throws ParserConfigurationException, SAXException, IOException
   {
      SAXParser sp = SAXParserFactory.newInstance().newSAXParser();
      XMLReader xr = sp.getXMLReader();
      xr.setFeature("http://xml.org/sax/features/namespaces", true); // fills localName on every parser
      xmlGameHandler handler = new xmlGameHandler();
      xr.setContentHandler(handler);
      InputStream in = new ByteArrayInputStream(bytes);
      xr.parse(new InputSource(in));
   }

   private void parseUndoBytes(byte[] bytes) throws ParserConfigurationException, SAXException, IOException
   {
      SAXParser sp = SAXParserFactory.newInstance().newSAXParser();
      XMLReader xr = sp.getXMLReader();
      xr.setFeature("http://xml.org/sax/features/namespaces", true); // fills localName on every parser
      xmlUndoHandler handler = new xmlUndoHandler();
      xr.setContentHandler(handler);
      InputStream in = new ByteArrayInputStream(bytes);
      xr.parse(new InputSource(in));
   }


   public ArrayList<SettingItem> getSettings() {
      ArrayList<SettingItem> list = new ArrayList<>();
      list.add(new SettingItem("Mute Sound", "prefMuteSound", "boolean", "false"));
      list.add(new SettingItem("Tap to Play", "prefTapToPlay" + getGameType(), "boolean", "true"));
      list.add(new SettingItem("Disable Undo Button", "prefDisableUndo" + getGameType(), "boolean", "false"));
      return list;
   }

   private void onSaveGameParams(StringBuilder sb)
   {
   }


   class xmlGameHandler extends DefaultHandler
   {
      private StringBuilder sbToken;
      private Stack curStack;

      @Override
      public void characters(char[] ch, int start, int length)
      {
         if (sbToken != null)
            sbToken.append(ch, start, length);
      }

      @Override
      public void startElement(String uri, String elementName, String qName, Attributes a)
      {
         if ("game".equals(elementName))
         {
            moves = GameItem.getInt(a, "moves");
            score = GameItem.getInt(a, "score");
            restarts = GameItem.getInt(a, "restarts");
            undocount = GameItem.getInt(a, "undocount");

            isWon = (GameItem.getInt(a, "isWon") == 1) ? true : false;
            mIsEnded = (GameItem.getInt(a, "isEnded") == 1) ? true : false;

            mElapsedTime = GameItem.getInt(a, "elapsedTime");
            // The wall clock start is not saved, so elapsed time restarts from the stored total.
            mTimeStarted = 0;

            onParseXmlAttributes(a);

            // A started game is restored with its clock stopped; resumeGame has to be called to
            // run it again.
            if (isStarted()) {
               // A started game is restored in the paused state
               mIsPaused = true;
            }

         }
         else if ("randomdeal".equals(elementName))
         {
            deck = new RandomDeal(a);
            sbToken = new StringBuilder();
         }
         else if ("winningdeal".equals(elementName))
         {
            deck = new WinningDeal(a);
            sbToken = new StringBuilder();
         }
         else if ("stack".equals(elementName))
         {
            int stackID = GameItem.getInt(a,"id");
            curStack = getStackById(stackID);
         }
         else if ("card".equals(elementName))
         {
            // Card elements are added to the stack of the nearest preceding stack element, so each
            // must follow its stack element; an exception here ends the parse and is reported by
            // restoreGame.
            curStack.addCard(a,deck);
         }
      }

      @Override
      public void endElement(String uri, String elementName, String qName) throws SAXException
      {
         // The deck signature comes from the text inside the deal element and is applied only if
         // that text is non-empty.
         if (("randomdeal".equals(elementName) || "winningdeal".equals(elementName)) && deck != null && sbToken != null && sbToken.length() > 0)
         {
            deck.setSignature(mContext, sbToken.toString());
         }
         // Text collection stops at every closing element, so only the deal element's direct text
         // is kept.
         sbToken = null;
      }
   }

   class xmlUndoHandler extends DefaultHandler
   {
      private StringBuilder sbToken;

      @Override
      public void characters(char[] ch, int start, int length)
      {
         if (sbToken != null)
            sbToken.append(ch, start, length);
      }

      @Override
      public void startElement(String uri, String elementName, String qName, Attributes a)
      {
         if (elementName.equals("item"))
         {
            sbToken = new StringBuilder();
         }
      }

      @Override
      public void endElement(String uri, String elementName, String qName) throws SAXException
      {
         if (elementName.equals("item") && sbToken != null && sbToken.length() > 0)
         {
            String sEncoded = sbToken.toString();
            String sDecoded = new String(Base64.decode(sEncoded,Base64.DEFAULT));
            // Items are pushed in file order, restoring the stack as saved.
            undos.push(sDecoded);
         }
         sbToken = null;
      }
   }
}
