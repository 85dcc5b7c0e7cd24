package com.quabetra.klondike.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.quabetra.klondike.Constants;
import com.quabetra.klondike.Debugging;
import com.quabetra.klondike.QuabetraApp;
import com.quabetra.klondike.Utils;
import com.quabetra.klondike.activity.AbsBaseActivity;
import com.quabetra.klondike.data.GameCache;
import com.quabetra.klondike.data.Preferences;
import com.quabetra.klondike.game.Card;
import com.quabetra.klondike.game.Game;
import com.quabetra.klondike.game.Stack;
import com.quabetra.klondike.helper.SimpleAnimatorListener;

import java.util.ArrayList;
import java.util.LinkedHashSet;

/**
 * The table: cards and stack placeholders are its children, placed by x/y. A tap on a card or an
 * empty stack goes to Game.touchOnStack; a card the game lets go is dragged with the cards on it
 * and dropped on the stack it overlaps most that takes it, or returns. With Pinch to Zoom on, a
 * two-finger pinch sets the user scale factor and lays the game out again.
 */
public class GameBoard extends FrameLayout {
   private static final String TAG = "GameBoard";
   /** The smallest user scale factor a pinch can set. */
   private static final float MIN_SCALE_FACTOR = 0.5f;

   private final int mTouchSlop;
   private float mDownX, mDownY;
   private Card mTouchCard;
   private Stack mTouchStack;
   private Card mDragCard;
   private boolean mDragging;
   private final ArrayList<Card> mDragCards = new ArrayList<>();
   private final ArrayList<PointF> mDragOffsets = new ArrayList<>();
   private final ScaleGestureDetector mScaleDetector;
   private float mPinchScale;

   private AnimatorSet mWinAnimator;
   private boolean mAnimationPlaying;
   private boolean mAnimationInterrupted;

   public GameBoard(Context context) {
      this(context, null);
   }

   public GameBoard(Context context, AttributeSet attrs) {
      super(context, attrs);
      mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
      mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
         @Override
         public boolean onScaleBegin(ScaleGestureDetector detector) {
            mPinchScale = 1f;
            return true;
         }

         @Override
         public boolean onScale(ScaleGestureDetector detector) {
            mPinchScale *= detector.getScaleFactor();
            return true;
         }

         @Override
         public void onScaleEnd(ScaleGestureDetector detector) {
            zoom(mPinchScale);
         }
      });
      mScaleDetector.setQuickScaleEnabled(false);
   }

   /**
    * Sizes the cards so that the columns fit the screen width: the table columns in portrait, and
    * with the foundation and stock columns beside them in landscape, where four card heights must
    * also fit the height.
    */
   public static void initializeConstants(int numTableColumns) {
      DisplayMetrics dm = QuabetraApp.getAppContext().getResources().getDisplayMetrics();
      Constants.STACK_SPACING = Utils.getDIP(4);
      Constants.GAME_TABLE_TOP_BUFFER = Utils.getDIP(8);
      Constants.GAME_TABLE_LEFT_BUFFER = Utils.getDIP(8);

      int columns = Utils.isLandscape() ? numTableColumns + 2 : numTableColumns;
      int width = (Utils.getScreenWidth() - 2 * Constants.GAME_TABLE_LEFT_BUFFER
            - (columns - 1) * Constants.STACK_SPACING) / columns;
      if (Utils.isLandscape()) {
         // The toolbar and status bar take about a quarter of the height.
         int height = (dm.heightPixels * 3 / 4 - 2 * Constants.GAME_TABLE_TOP_BUFFER) / 4;
         width = Math.min(width, height * 2 / 3);
      }
      setCardSize(width);
   }

   public static void scaleConstants(double scale) {
      setCardSize((int) (Constants.CARDCLASS_WIDTH * scale));
   }

   private static void setCardSize(int width) {
      Constants.CARDCLASS_WIDTH = width;
      Constants.CARDCLASS_HEIGHT = width * 3 / 2;
      Stack.DEFAULT_FACE_UP_DISPLACE_Y = Constants.CARDCLASS_HEIGHT / 4;
      Stack.DEFAULT_FACE_DOWN_DISPLACE_Y = Constants.CARDCLASS_HEIGHT / 8;
   }

   /**
    * Scales the board as shown by the pinch's factor, and lays the game out again as it stands.
    */
   private void zoom(float pinchScale) {
      Game game = GameCache.getInstance().getActiveGame();
      double scale = Math.min(Preferences.getScaleFactor(), game.getScaleFactor()) * pinchScale;
      Preferences.setScaleFactor((float) Math.max(MIN_SCALE_FACTOR, Math.min(1.0, scale)));
      initializeConstants(game.getNumTableColumns());
      scaleConstants(Math.min(Preferences.getScaleFactor(), game.getScaleFactor()));
      game.pauseGame();
      game.layoutGame();
      game.restoreGame(getContext());
      game.resumeGame();
   }

   public void addCard(Card card) {
      addView(card, new LayoutParams(Constants.CARDCLASS_WIDTH, Constants.CARDCLASS_HEIGHT));
   }

   /**
    * The stacks are placed before the board is first measured; they are placed again for its
    * real size.
    */
   @Override
   protected void onSizeChanged(int w, int h, int oldw, int oldh) {
      super.onSizeChanged(w, h, oldw, oldh);
      Game game = GameCache.getInstance().getActiveGame();
      if (game != null) game.setStackPositions(false);
   }

   public int getBoardHeight() {
      return getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
   }

   public double maxPossibleDistance() {
      int width = getWidth() > 0 ? getWidth() : Utils.getScreenWidth();
      return Math.hypot(width, getBoardHeight());
   }

   //========================
   // touch
   //========================
   @Override
   public boolean onInterceptTouchEvent(MotionEvent event) {
      return true;
   }

   @Override
   public boolean onTouchEvent(MotionEvent event) {
      Game game = GameCache.getInstance().getActiveGame();
      if (game == null || mAnimationPlaying) return false;

      // A second finger makes the touch a pinch: no tap, drag or long press comes of it.
      if (Preferences.isPinchToZoomEnabled()) {
         mScaleDetector.onTouchEvent(event);
         if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
            cancelLongPress(event);
            if (mDragging) endDrag();
            mDragCard = null;
            mTouchStack = null;
         }
      }

      float x = event.getX();
      float y = event.getY();
      switch (event.getActionMasked()) {
         case MotionEvent.ACTION_DOWN:
            // The board's own long press (toolbar toggle) runs until a drag starts.
            super.onTouchEvent(event);
            mDownX = x;
            mDownY = y;
            mDragging = false;
            mTouchCard = null;
            mTouchStack = null;
            mDragCard = null;
            View view = findViewAt(x, y);
            if (view instanceof Card) {
               mTouchCard = (Card) view;
               mTouchStack = mTouchCard.stack;
            }
            else if (view != null) {
               mTouchStack = (Stack) view.getTag();
            }
            if (mTouchCard != null && game.canBeginDrag(mTouchCard)) {
               mDragCard = mTouchCard;
               mDragCard.initializeDrag();
            }
            return true;

         case MotionEvent.ACTION_MOVE:
            if (mDragCard != null && !mDragging && Math.hypot(x - mDownX, y - mDownY) > mTouchSlop) {
               cancelLongPress(event);
               beginDrag();
            }
            if (mDragging) {
               for (int i = 0; i < mDragCards.size(); i++) {
                  mDragCards.get(i).setX(x + mDragOffsets.get(i).x);
                  mDragCards.get(i).setY(y + mDragOffsets.get(i).y);
               }
            }
            return true;

         case MotionEvent.ACTION_UP:
            super.onTouchEvent(event);
            if (mDragging) {
               Stack stack = findDropStack(game, mDragCard);
               if (stack != null) game.dropCard(mDragCard, stack);
               endDrag();
            }
            else if (mTouchStack != null && Math.hypot(x - mDownX, y - mDownY) <= mTouchSlop) {
               game.touchOnStack(mTouchStack, mTouchCard);
            }
            // Hints, cancelled by the touch, come again after the hint delay.
            QuabetraApp.initializeCardHints();
            return true;

         case MotionEvent.ACTION_CANCEL:
            super.onTouchEvent(event);
            if (mDragging) endDrag();
            return true;
      }
      return true;
   }

   private void beginDrag() {
      mDragging = true;
      QuabetraApp.setDragInProcess(true);
      mDragCard.startDrag();
      mDragCards.clear();
      mDragOffsets.clear();
      for (Card c = mDragCard; c != null; c = c.nextCard) {
         mDragCards.add(c);
         mDragOffsets.add(new PointF(c.getX() - mDownX, c.getY() - mDownY));
      }
   }

   /** The dragged cards land where they are let go: on the stack they were dropped on, or back. */
   private void endDrag() {
      mDragCard.endDrag(mDragCard.getX(), mDragCard.getY());
      mDragging = false;
      mDragCards.clear();
      mDragOffsets.clear();
      QuabetraApp.setDragInProcess(false);
   }

   private void cancelLongPress(MotionEvent event) {
      MotionEvent cancel = MotionEvent.obtain(event);
      cancel.setAction(MotionEvent.ACTION_CANCEL);
      super.onTouchEvent(cancel);
      cancel.recycle();
   }

   /**
    * The topmost visible card of a stack, or stack placeholder, under the point. Selection and
    * hint overlays belong to no stack and are passed over.
    */
   private View findViewAt(float x, float y) {
      for (int i = getChildCount() - 1; i >= 0; i--) {
         View v = getChildAt(i);
         if (v.getVisibility() != VISIBLE) continue;
         if (v instanceof Card ? ((Card) v).stack == null : !(v.getTag() instanceof Stack)) continue;
         if (getRect(v).contains((int) x, (int) y)) return v;
      }
      return null;
   }

   /**
    * Of the stacks the dragged card overlaps, the one with the largest overlap that the game lets
    * the card drop on.
    */
   private Stack findDropStack(Game game, Card card) {
      LinkedHashSet<Stack> stacks = new LinkedHashSet<>();
      for (int i = 0; i < getChildCount(); i++) {
         View v = getChildAt(i);
         if (v instanceof Card) {
            if (((Card) v).stack != null) stacks.add(((Card) v).stack);
         }
         else if (v.getTag() instanceof Stack) {
            stacks.add((Stack) v.getTag());
         }
      }

      Rect cardRect = getRect(card);
      Stack best = null;
      long bestArea = 0;
      for (Stack stack : stacks) {
         if (stack == card.stack) continue;
         Rect stackRect = new Rect(stack.pos.x, stack.pos.y,
               stack.pos.x + Constants.CARDCLASS_WIDTH, stack.pos.y + Constants.CARDCLASS_HEIGHT);
         if (stack.topCard != null) stackRect.union(getRect(stack.topCard));
         if (!stackRect.intersect(cardRect)) continue;
         long area = (long) stackRect.width() * stackRect.height();
         if (area > bestArea && game.canDropCard(card, stack)) {
            best = stack;
            bestArea = area;
         }
      }
      return best;
   }

   private Rect getRect(View v) {
      int left = (int) v.getX();
      int top = (int) v.getY();
      return new Rect(left, top, left + v.getLayoutParams().width, top + v.getLayoutParams().height);
   }

   //========================
   // winning animation
   //========================
   public boolean isAnimationPlaying() {
      return mAnimationPlaying;
   }

   public boolean animationInterrupted() {
      return mAnimationInterrupted;
   }

   public void setAnimationInterrupted() {
      mAnimationInterrupted = true;
   }

   /**
    * Stops any winning animation and clears the interrupted state.
    */
   public void reset() {
      mAnimationInterrupted = false;
      stopWinningAnimation();
   }

   /**
    * The cards leave the table one after another, from the last placed: pattern 1 down, 2 up, 3
    * left, 4 right, and so on round. Then the winning stats open.
    */
   public void doWinningAnimation(int pattern) {
      Debugging.d(TAG, "doWinningAnimation(), pattern=" + pattern);
      stopWinningAnimation();
      mAnimationInterrupted = false;
      mAnimationPlaying = true;

      ArrayList<Animator> animators = new ArrayList<>();
      int delay = 0;
      for (int i = getChildCount() - 1; i >= 0; i--) {
         View v = getChildAt(i);
         if (!(v instanceof Card) || ((Card) v).stack == null) continue;
         ObjectAnimator animator;
         switch ((pattern - 1) % 4) {
            case 1:  animator = ObjectAnimator.ofFloat(v, "y", -Constants.CARDCLASS_HEIGHT); break;
            case 2:  animator = ObjectAnimator.ofFloat(v, "x", -Constants.CARDCLASS_WIDTH); break;
            case 3:  animator = ObjectAnimator.ofFloat(v, "x", getWidth()); break;
            default: animator = ObjectAnimator.ofFloat(v, "y", getBoardHeight()); break;
         }
         animator.setDuration(600);
         animator.setStartDelay(delay);
         delay += 60;
         animators.add(animator);
      }

      mWinAnimator = new AnimatorSet();
      mWinAnimator.playTogether(animators);
      mWinAnimator.addListener(new SimpleAnimatorListener() {
         @Override
         public void onAnimationEnd(Animator animation) {
            // A stopped animation (pause or reset) opens no stats.
            if (!mAnimationPlaying) return;
            mAnimationPlaying = false;
            mWinAnimator = null;
            QuabetraApp.doWinningStats(getActivity());
         }
      });
      mWinAnimator.start();
   }

   private void stopWinningAnimation() {
      mAnimationPlaying = false;
      if (mWinAnimator != null) {
         mWinAnimator.cancel();
         mWinAnimator = null;
      }
   }

   private AbsBaseActivity getActivity() {
      Context context = getContext();
      while (!(context instanceof AbsBaseActivity) && context instanceof ContextWrapper)
         context = ((ContextWrapper) context).getBaseContext();
      return (AbsBaseActivity) context;
   }

   /**
    * A winning animation cut off by a pause is not resumed; MainActivity opens the stats on
    * resume instead.
    */
   public void onPause() {
      if (mAnimationPlaying) {
         stopWinningAnimation();
         mAnimationInterrupted = true;
      }
      if (mDragging) endDrag();
   }

   public void saveInstanceState(Bundle state) {
      state.putBoolean("gameboard-animation-interrupted", mAnimationInterrupted);
   }
}
