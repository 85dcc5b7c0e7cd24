package com.quabetra.klondike.game;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.widget.ImageView;

import com.quabetra.klondike.Constants;
import com.quabetra.klondike.Debugging;
import com.quabetra.klondike.R;
import com.quabetra.klondike.QuabetraApp;
import com.quabetra.klondike.Utils;
import com.quabetra.klondike.data.GameCache;
import com.quabetra.klondike.data.Preferences;
import com.quabetra.klondike.helper.BitmapHelper;
import com.quabetra.klondike.helper.Ease;
import com.quabetra.klondike.helper.EasingInterpolator;
import com.quabetra.klondike.helper.SimpleAnimatorListener;

import java.io.IOException;

public class Card extends ImageView {
	public static final int CARDCLASS_FACE_UP = 1;
	public static final int CARDCLASS_FACE_DOWN = 2;
	public static final int CARDCLASS_FACE_EITHER = 3;
	
	public static final int CARDCLASS_SUIT_SPADE = 1;
	public static final int CARDCLASS_SUIT_CLUB = 2;
	public static final int CARDCLASS_SUIT_DIAMOND = 3;
	public static final int CARDCLASS_SUIT_HEART = 4;
	

	
	/**
	 * Read from the active game at construction, so a game must be active before any Card is
	 * created.
	 */
	private final float SLOP_X = GameCache.getInstance().getActiveGame().getTapSensitivity();
	private final float SLOP_Y = GameCache.getInstance().getActiveGame().getTapSensitivity();

	private static final String TAG = "Card";
	
	public int suit;
	private int ID;
	public int rank;
	public int stackID;
	public int face = CARDCLASS_FACE_DOWN;	// either 1 or 2 -- CARDCLASS_FACE_UP, or CARDCLASS_FACE_DOWN
	public Stack stack;
	public Card nextCard;
	public boolean selected;
	
	private boolean _didMove;
	private PointF origLoc;
	private Card mHintCard;
	private Card mSelectedCard;
	private ValueAnimator autoplayAnimator;
    private boolean mAnimateHint;
	
	public Bitmap frontBitmap;
	public Bitmap backBitmap;
	
	private ObjectAnimator moveXAnimator;
	private ObjectAnimator moveYAnimator;
	private AnimatorSet moveAnimatorSet;
	
	private ObjectAnimator flipInAnimator;
	private ObjectAnimator flipOutAnimator;
	private boolean isFlipping;
	private int flipFace;

	private static final TimeInterpolator CARD_MOVE_INTERPOLATOR = new EasingInterpolator(Ease.SINE_IN_OUT);
	private static final TimeInterpolator FLIP_INTERPOLATOR = new EasingInterpolator(Ease.SINE_IN_OUT);
	
	private Card(Context context, int imageResource) {
		super(context);
		try {
			setImageResource(imageResource);
		} 
		catch (Throwable e) {
			Debugging.reportError(e);
		}
	}

	public Card(Context context, int rank, int suit, int style) {
		super(context);
		
		setSoundEffectsEnabled(false);	// Disable the "click" sound that comes with TouchListener
		this.suit = suit;
		this.rank = rank;
		
		// With style -1 the card gets no bitmaps and is not added to the board; only rank and suit
		// are set.
		if (style == -1)
			return;
		
		String imageName = makeImageNameForRank(rank, suit, style);
		
		// On Amazon builds, images load from a path chosen by card width, with 63 or less using
		// the smaller set. Otherwise they load from a drawable resource. Either way, the card
		// joins the board only if its front image was found.
		if (QuabetraApp.isAmazon()) {
			String directory = "84x126/";
		  if ( Constants.CARDCLASS_WIDTH <= 63 ){
		     directory = "63x94/";
		  }
		  
		  
			String path = directory + imageName + ".png";
			try {
				
				frontBitmap = BitmapHelper.getInstance().getFrontImage(context, path);
				cardbackChanged();
				QuabetraApp.getGameBoard().addCard(this);
			} 
			catch (IOException e) {
				Debugging.e("CARD", "Invalid card resource, filename=" + imageName);
			}				
		}
		else {
			int resID = context.getResources().getIdentifier(imageName, "drawable", context.getPackageName());
			
			// getIdentifier returns 0 when no drawable of that name exists.
			if (resID == 0) {
				Debugging.e("CARD", "Invalid card resource, filename=" + imageName);
			}
			else {
				frontBitmap = BitmapHelper.getInstance().getFrontImage(context, resID);
				cardbackChanged();
				QuabetraApp.getGameBoard().addCard(this);
			}
		}
	}
	
	
	private Card(Context context, String imageName) throws IOException{
		
		super(context);
		
		String directory = "84x126/";
	  if ( Constants.CARDCLASS_WIDTH <= 63 ){
	     directory = "63x94/";
	  }
	  
	
		String path = directory + imageName + ".png";
		
		frontBitmap = BitmapHelper.getInstance().getFrontImage(context, path);
		setImageBitmap(frontBitmap);
		
	}
	
	/**
	 * Builds names like "tcard_<suit code>_<rank>_<style>", with suit codes spade 1, club 0, heart
	 * 2 and diamond 3. E.g. a 5 of hearts with style 2 gives "tcard_2_5_1", and a 12 of spades with
	 * style 2 gives "tcard_1_12_2". An unknown suit is logged and its segment left out.
	 */
	public static String makeImageNameForRank(int rank, int suit, int style) {
		StringBuilder sb = new StringBuilder("tcard_");
		switch (suit) {
		case CARDCLASS_SUIT_SPADE:				sb.append("1_");	break;
		case CARDCLASS_SUIT_CLUB:					sb.append("0_");	break;
		case CARDCLASS_SUIT_DIAMOND:			sb.append("3_");	break;	
		case CARDCLASS_SUIT_HEART:				sb.append("2_");	break;
		default:	Debugging.e(TAG, "Invalid suit, " + suit);					break;
		}
		
		sb.append(rank);
		
		// Ranks 2 to 10 use the style 1 image for face styles 1 and 2
		if ( style <= 2 && rank !=1 &&  rank <= 10){
		  sb.append("_1");
		}else {
		  sb.append("_" + style);
		}
		  
		return sb.toString();
	}
	
	public void setID(int id) {
		this.ID = id;
	}
	
	/**
	 * Equality is by ID alone; rank, suit and position are ignored.
	 */
	@Override
	public boolean equals(Object o) {
		if (o instanceof Card && this.ID == ((Card)o).ID)	return true;
		else																							return false;
	}
	
	/**
	 * ID is not written.
	 */
	public String toXmlElement() {
		StringBuilder sb = new StringBuilder("<card");
		sb.append(" rank=\"" + this.rank + "\"");
		sb.append(" suit=\"" + this.suit + "\"");
		sb.append(" face=\"" + this.face + "\"");
		sb.append(" stackID=\"" + this.stackID + "\"");
		sb.append("/>");
		return sb.toString();
	}
	
	/**
	 * Returns null when the image cannot be found or loading throws. The card is not added to the
	 * board.
	 */
	public static Card createCardForAnimation(Context context, int rank, int suit, int style) {
		Card card = null;
		String imageName = makeImageNameForRank(rank, suit, style);
		
		try {
			
			if ( QuabetraApp.isAmazon() ) {
				try{
					card = new Card(context, imageName);
				}catch( IOException e ) {
					Debugging.e("CARD", "Invalid card resource, filename=" + imageName);
				}
			}
			else{
				int resID = context.getResources().getIdentifier(imageName, "drawable", context.getPackageName());
				
				if (resID == 0) {
					Debugging.e("CARD", "Invalid card resource, filename=" + imageName);
				}
				else {
					card = new Card(context, resID);
				}				
			}
			
		} 
		catch (Throwable e) {
			Debugging.reportError(e);
		}
		return card;		
	}
	
	/**
	 * The style argument only selects the image style and leaves the card's own face unchanged. The
	 * image is redrawn only if the card is face up.
	 */
	public void facesChanged(Context context, int style){
	
		String imageName = makeImageNameForRank(this.rank, this.suit, style);
		
		
		if ( QuabetraApp.isAmazon() ) {
			
			
			String directory = "84x126/";
        if ( Constants.CARDCLASS_WIDTH <= 63 ){
           directory = "63x94/";
        }
        
		
			String path =  directory + imageName + ".png";
			
			try{
				frontBitmap = BitmapHelper.getInstance().getFrontImage(context, path);
				
				if (this.face == CARDCLASS_FACE_UP){
			    flipToFace(this.face);//Change to the new flip
				}
						
			}catch( IOException e ) {
					Debugging.e("CARD", "Invalid card resource, filename=" + imageName);
			}
			
		
		}
		else{
			int resID = context.getResources().getIdentifier(imageName, "drawable", context.getPackageName());
			
			if  (resID == 0){
				Debugging.e("CARD", "Invalid card resource, filename=" + imageName);
			}
			else {
				//Get the new image from new resource id
				frontBitmap = BitmapHelper.getInstance().getFrontImage(context, resID);

				if (this.face == CARDCLASS_FACE_UP){
          flipToFace(this.face);//Change to the new flip
        }		
			}
		}
	}

	public void cardbackChanged() {

		if (QuabetraApp.isAmazon()) {
			String directory = "84x126/";
			if ( Constants.CARDCLASS_WIDTH <= 63 ){
				directory = "63x94/";
			}
			backBitmap = BitmapHelper.getInstance().getBackImage(getContext(), directory);
		}
		else{
			backBitmap = BitmapHelper.getInstance().getBackImage(getContext());
		}

		// Only face-down cards show the back, so face-up cards keep their front.
		if (this.face == CARDCLASS_FACE_DOWN){
		  flipToFace(this.face); // Change to the current face
		}
	}
	
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("ID=" + ID);
		sb.append(", rank=" + rank);
		sb.append(", suit=" + suit);
		return sb.toString();
	}
	
	public boolean didMove() {
		return _didMove;
	}
	
	// Sets the _didMove flag on this card and all cards following it on the stack
	public void setDidMove(boolean didMove) {
		Card card = this;
		while (card != null) {
			card._didMove = didMove;
			card = card.nextCard;
		}
	}	
	
	/**
	 * E.g. a 6 after a 5 is true, an ace after a king is true, a king after an ace is false; a
	 * null prev gives false.
	 */
	public boolean isConsecutiveHigherThan(Card prev) {
		if (prev != null) {
			if (this.rank == 1 && prev.rank == 13)	{			// Handle ace being higher than king
				return true;
			}
			else if (this.rank == (prev.rank + 1)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Only rank + 1 counts here, so an ace does not follow a king.
	 */
	public boolean isKingHigherThan(Card prev) {
		if (prev != null && this.rank == (prev.rank + 1))		return true;
		else																								return false;
	}	
	
	public boolean isSameSuitAs(Card prev) {
		if (prev != null && this.suit == prev.suit)	return true;
		else																				return false;
	}
	
	/**
	 * Spades pair with clubs and hearts with diamonds; a null prev gives false.
	 */
	public boolean isSameColorAs(Card prev) {
		if (prev != null) {
			if (this.suit == prev.suit)																	return true;
			else if (this.suit == CARDCLASS_SUIT_CLUB && prev.suit == CARDCLASS_SUIT_SPADE)							return true;
			else if (this.suit == CARDCLASS_SUIT_SPADE && prev.suit == CARDCLASS_SUIT_CLUB)							return true;
			else if (this.suit == CARDCLASS_SUIT_DIAMOND && prev.suit == CARDCLASS_SUIT_HEART)	return true;
			else if (this.suit == CARDCLASS_SUIT_HEART && prev.suit == CARDCLASS_SUIT_DIAMOND)	return true;
		}
		return false;
	}
	
	/**
	 * The selection outline is a separate card laid over this one at its position; deselect()
	 * removes it.
	 */
	public void select() {
		selected = true;
		bringToFront();
		mSelectedCard = new Card(getContext(), R.drawable.card_selection);
		int x = (int) this.getX();
		int y = (int) this.getY();
		QuabetraApp.getGameBoard().addCard(mSelectedCard);
		mSelectedCard.setPostion(x, y);
	}
	
	/**
	 * Also deselects every card after this one on the chain.
	 */
	public void deselect() {
		selected = false;
		bringToFront();
		if (mSelectedCard != null) {
			QuabetraApp.getGameBoard().removeView(mSelectedCard);
			mSelectedCard = null;
		}
		if (this.nextCard != null) {
			this.nextCard.deselect();
		}
	}
	
	public void setStack(Stack stack) {

		// A null stack is ignored, keeping the previous stack and stackID.
		if (stack != null) {
			this.stack = stack;
			this.stackID = stack.stackID;
		}
	}	
	
	public void scaleAndPosition(int x, int y) {
		this.getLayoutParams().width = Constants.CARDCLASS_WIDTH;
		this.getLayoutParams().height = Constants.CARDCLASS_HEIGHT;		
		this.setX(x);
		this.setY(y);
		this.requestLayout();
	}	

	/**
	 * Duration in ms is a base of 200, shifted by card speed (preference / 100) at 400 ms per unit
	 * away from 0.5, plus up to 250 ms scaled by distance over the board's longest possible move.
	 * E.g. speed 75 over half the max distance gives 200 - 100 + 125 = 225, and speed 100 with no
	 * distance gives 0.
	 */
	public int getMoveDuration(int toX, int toY){

	  // Get the card speed from the preferences
    float cardSpeed = Preferences.getCardSpeed() / 100.0f;

    // Start with the base duration default
    int duration = 200;
    
    
    
    // Modify the duration given the card speed offset
    double speedOffsetDuration = 0;
    if (cardSpeed > 0.5 ){
      //higher speed shortens the duration
      speedOffsetDuration = -(cardSpeed - 0.5d) * 400d ;
    }else if (cardSpeed < 0.5){
      //lower speed lengthens the duration
      speedOffsetDuration = (0.5d - cardSpeed) * 400d ;
    }

    
    //Adjust the base duration over the offset
    duration += (int)speedOffsetDuration;
    
    
    
    // Modify the duration based on the distance to move
    double distance = Math.sqrt(
        Math.pow(getX() - toX, 2) +
        Math.pow(getY() - toY, 2) 
        );
    
    duration += 250d * (distance / QuabetraApp.getGameBoard().maxPossibleDistance());
    return duration;
	  
	}
	
	public void setPostion(int toX, int toY) {
	  if (Game.AnimationsDisabled) {
	    setX(toX);
	    setY(toY);
	  }
	  else {
    int duration = getMoveDuration(toX,toY);
	  setPositionWithDuration(toX, toY, duration);
	  }
	}
	
	public void setPositionWithDuration(int toX, int toY, int duration){
	
	  //Place the card directly if its start position is zero or animations are disabled
	  if ( (getX() == 0 && getY() == 0 ) || Game.AnimationsDisabled ){
	    setX(toX);
      setY(toY);
      return;
	  }
	  
    // Keep track of active animations
    QuabetraApp.incrementAnimatingObjects();
    
	  // Each call raises the animation counter once. The listener is attached only when the
	  // animators are first built, and it lowers the counter when the shared set ends, which it
	  // also does after a cancel. Later calls reuse the same animators and cancel the running
	  // move first.
	  if ( moveXAnimator == null ) {
      moveXAnimator = ObjectAnimator.ofFloat(this, X, getX(), toX);
      moveYAnimator = ObjectAnimator.ofFloat(this, Y, getY(), toY);
      moveAnimatorSet = new AnimatorSet();
      moveAnimatorSet.setInterpolator(CARD_MOVE_INTERPOLATOR);
      moveAnimatorSet.playTogether(moveXAnimator, moveYAnimator);
      
      moveAnimatorSet.addListener(new AnimatorListenerAdapter() {
              @Override
              public void onAnimationEnd(Animator animation) {
                QuabetraApp.decrementAnimatingObjects();
              }
          });
    }
    else {
      moveAnimatorSet.cancel();
    }
    
    // Start values are read again from the current position, so a move cut off midway continues
    // from where the card is now.
    moveXAnimator.setFloatValues(getX(), toX);
    moveYAnimator.setFloatValues(getY(), toY);
    moveAnimatorSet.setDuration(duration);
    moveAnimatorSet.start();
	}
	
	public void setPostion(Point point) {
		setPostion(point.x, point.y);
	}
	
	
	// Instantly flips the card to the given face (CARDCLASS_FACE_UP, CARDCLASS_FACE_DOWN)
	 public void flipToFace(int newFace) {
      // Any value other than CARDCLASS_FACE_UP shows the back.
      face = newFace;
      if (newFace == CARDCLASS_FACE_UP)
        setImageBitmap(frontBitmap);
      else
        setImageBitmap(backBitmap);
  }
  
	 
	 // Flips card with animation to the given face 
  public void flipAnimatedToFace(final int newFace, boolean fromRight) {

    // Ignore the flip if the face is the same or if we are already flipping the card
    if (newFace == face || isFlipping)
      return;

    // Get the card speed from the preferences
    float cardSpeed = Preferences.getCardSpeed() / 100.0f;

    // Start with the base duration default
    int duration = 120;


    // Modify the duration given the card speed offset
    double speedOffsetDuration = 0;
    // Each half of the flip takes 120 ms, minus 150 ms per unit of speed above 0.5 or plus 200 ms
    // per unit below. Speed 100 gives 45 ms and speed 0 gives 220 ms, and a full flip runs two
    // halves.
    if (cardSpeed > 0.5 ){
      //higher speed shortens the duration
      speedOffsetDuration = -(cardSpeed - 0.5d) * 150d ;
    }else if (cardSpeed < 0.5){
      //lower speed lengthens the duration
      speedOffsetDuration = (0.5d - cardSpeed) * 200d ;
    }

    //Adjust the base duration over the offset
    duration += (int)speedOffsetDuration;

    Debugging.d(TAG, "flipAnimatedToFace(), duration="+duration);

    // isFlipping stays true until finishFlip runs, either when the flip-in ends or when the
    // flip-out is cancelled. Until then, further flip requests are dropped.
    isFlipping = true;
    flipFace = newFace;

    // Keep track of active animations
    QuabetraApp.incrementAnimatingObjects();

    // Flip out animation with end listener to trigger the flip in
    float flipOutDegree = 90;
    // From the left the card turns 0 to 90 and then -90 to 0. From the right the signs swap, so
    // both halves turn the same way.
    float flipInDegree = -90;
    if (fromRight) {
      flipOutDegree = -90;
      flipInDegree = 90;
    }
    
    // Both animators are built together on first use, so flipInAnimator is non-null whenever
    // flipOutAnimator is. The image is swapped at 90 degrees, where the card is edge-on and the
    // change is not seen.
    if (flipOutAnimator == null) {
      flipOutAnimator = ObjectAnimator.ofFloat(this, ROTATION_Y, 0f, flipOutDegree);
      flipOutAnimator.setInterpolator(FLIP_INTERPOLATOR);
      flipOutAnimator.addListener(new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
          // A cancelled flip-out has already run finishFlip, and its end turns nothing.
          if (!isFlipping) return;
          flipToFace(flipFace);
          // Flip in animation
          flipInAnimator.start();
        }
        @Override
        public void onAnimationCancel(Animator animation) {
          finishFlip();
        }
      });
      
      flipInAnimator = ObjectAnimator.ofFloat(this, ROTATION_Y, flipInDegree, 0f);
      flipInAnimator.setInterpolator(FLIP_INTERPOLATOR);
      flipInAnimator.addListener(new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
          finishFlip();
        }
      });
    }
    else {
      // Cancel the ongoing animation
      flipOutAnimator.cancel();
      flipInAnimator.cancel();
    }
    
    flipOutAnimator.setFloatValues(0f, flipOutDegree);
    flipOutAnimator.setDuration(duration) ;
    flipInAnimator.setFloatValues(flipInDegree, 0f);
    flipInAnimator.setDuration(duration);
    flipOutAnimator.start();
  }
  
  private void finishFlip() {
    isFlipping = false;
    QuabetraApp.decrementAnimatingObjects();
  }

	
	public void flipAnimatedFromRightToFace(final int newFace) {
	  flipAnimatedToFace(newFace, true);
	}

  public void flipAnimatedFromLeftToFace(final int newFace) {
    flipAnimatedToFace(newFace, false);
  }
  
	// Draws a border around the card to indicate it can be moved
	public void enableHint() {

		Debugging.d(TAG, "enableHint(), " + this);

		try {

			bringToFront();

			// hintSize is the border width on each side. The overlay is moved up and left by it
			// and grown by twice it, so 3 dp gives an overlay 6 dp wider and taller.
			int hintSize = Utils.getDIP(3.0);
			
			// Increase highlight size for tablet layouts
			if (Utils.isTabletLayout()) {
				hintSize = Utils.getDIP(8.0);
			} 

			mHintCard = new Card(getContext(), R.drawable.hint_selection);

			int x = (int)this.getX()-hintSize;
			int y = (int)this.getY()-hintSize;

			QuabetraApp.getGameBoard().addCard(mHintCard);
			mHintCard.setPostion(x, y);
			mHintCard.getLayoutParams().width = mHintCard.getLayoutParams().width + 2*hintSize;
			mHintCard.getLayoutParams().height = mHintCard.getLayoutParams().height + 2*hintSize;
			mHintCard.animateAutoplayHint();

			// Cards after this one are raised above the overlay, so the outline sits under the
			// rest of the stack.
			Card next = nextCard;
			while (next != null) {
				next.bringToFront();
				next = next.nextCard;
			}
		} 
		catch (Throwable e) {
			Debugging.reportError(e);
		}
	}

	public void clearHint() {

		Debugging.d(TAG, "clearHint(), " + this);

		if (mHintCard != null) {
			QuabetraApp.getGameBoard().removeView(mHintCard);
			mHintCard = null;
		}
	}

	public void noMoveAnimation() {
		
		if (Preferences.isIllegalMoveSoundEnabled())
			Utils.playSound(R.raw.illegal_move);

		if (Preferences.isIllegalMoveAnimationEnabled()) {
			// Separate into function and increment animation counter because
			// has to recursively go through all cards on the stack
			QuabetraApp.incrementAnimatingObjects();
			noMoveAnimationInternal();
		}
	}
	
	// Does a little shake animation to indicate a move is illegal.
	// This function does not increment the animation counter, it's incremented by the caller, noMoveAnimation()
	// or, for a selection outline, the shake of the card it outlines
	private void noMoveAnimationInternal() {
		float x = this.getX();
		// Shakes 5 dp left, then right, then back to the x read at the start. setDuration on the
		// set gives each step 50 ms, so the shake lasts 150 ms.
		ObjectAnimator moveLeft = ObjectAnimator.ofFloat(this, "x", x - Utils.getDIP(5.0));		
		ObjectAnimator moveRight = ObjectAnimator.ofFloat(this, "x", x + Utils.getDIP(5.0));		
		ObjectAnimator moveCenter = ObjectAnimator.ofFloat(this, "x", x);		
		
		AnimatorSet set = new AnimatorSet();
		
		// If stack card, recursively go through all stack cards
		if (nextCard == null) {
			// A card with no next card lowers the counter when its shake ends.
			set.addListener(new SimpleAnimatorListener() {
				@Override
				public void onAnimationEnd(Animator animation) {
					// Decrement animation counter now that animation is complete
					QuabetraApp.decrementAnimatingObjects();
				}				
			});
		}
		else {
			Card next = nextCard;
			if (next != null) {
				next.noMoveAnimationInternal();
			}
		}
		
		set.setDuration(50);
		set.playSequentially(moveLeft, moveRight, moveCenter);
		set.start();

		// The selection outline shakes along with its card, and its shake is counted too.
		Card selected = mSelectedCard;
		if (selected != null) {
			QuabetraApp.incrementAnimatingObjects();
			selected.noMoveAnimationInternal();
		}		
	}
	
	public boolean contains(int x, int y) {
		int rectX = (int)this.getX();
		int rectY = (int)this.getY();
		return new Rect(rectX, rectY, rectX + this.getWidth(), rectY + this.getHeight()).contains(x, y);
	}
	
	public boolean intersects(Card card) {
		int rectX = (int)card.getX();
		int rectY = (int)card.getY();
		Rect cardRect = new Rect(rectX, rectY, rectX + card.getWidth(), rectY + card.getHeight());
		
		rectX = (int)this.getX();
		rectY = (int)this.getY();
		Rect thisRect = new Rect(rectX, rectY, rectX + this.getWidth(), rectY + this.getHeight());
		
		// Rect.intersect returns false when the rectangles only touch at an edge; thisRect is
		// changed, but it is local.
		return thisRect.intersect(cardRect);
	}
	
	public void initializeDrag() {
		// Don't allow dragging waste pile cards that are under the top-most card
		if (nextCard != null && stack.isWasteStack)	return;

		// Each card in the chain records its own start position and clears didMove.
		origLoc = new PointF(this.getX(), this.getY());
		setDidMove(false);
		if (nextCard != null) {
			nextCard.initializeDrag();
		}	
	}
	
	public void startDrag() {
		// Only draw the card in front for the top-most card on the waste stack
		if (nextCard != null && stack.isWasteStack)	return;

		// Drags are ignored while any counted animation is running.
		if (QuabetraApp.isAnimating())	return;
		
		Debugging.d(TAG, "startDrag()," + this);
		// Deselecting from the stack's bottom card clears the selection on the whole chain above
		// it.
		if (selected)		stack.bottomCard.deselect();
		
		// Raising this card before recursing keeps later cards drawn above earlier ones.
		this.bringToFront();
		
		Card next = nextCard;
		if (next != null) {
			next.startDrag();
		}	
	}	
	
	public void endDrag(float xPos, float yPos) {
		Debugging.d(TAG, "endDrag()," + this.toString());

		if (origLoc != null) {
			float slopX = Math.abs(xPos - origLoc.x);
			float slopY = Math.abs(yPos - origLoc.y);
			// Movement beyond the tap sensitivity on either axis counts as a drag. Within it, the
			// release is a tap and the card snaps straight back.
			boolean bySlop = (slopX > SLOP_X || slopY > SLOP_Y);
			_endDrag(xPos, yPos, bySlop);
		}
	}	
	
	private void _endDrag(float xPos, float yPos, boolean bySlop) {
		Debugging.d(TAG, "_endDrag()," + this);
		this.bringToFront();		
		
		if (origLoc == null) {
			Debugging.e(TAG, "origLoc == null!");
			return;
		}
		
		if (bySlop) {
			// Animate the card back to its original position unless it was moved
			if (!didMove()) {
				Debugging.d(TAG, "animat to x=" + origLoc.x + ", y=" + origLoc.y);
				ObjectAnimator x = ObjectAnimator.ofFloat(this, "x", origLoc.x);		
				ObjectAnimator y = ObjectAnimator.ofFloat(this, "y", origLoc.y);		
				AnimatorSet set = new AnimatorSet();
				
				set.addListener(new SimpleAnimatorListener() {
					@Override
					public void onAnimationEnd(Animator animation) {
						// If the end of the last animation, force a measure of the gameboard
						if (QuabetraApp.decrementAnimatingObjects() == 0) {
							QuabetraApp.getGameBoard().measure(0,0);
						}
					}				
				});
				
				set.setDuration(300);
		        set.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
				set.playTogether(x, y);
				set.start();	
				
				// The counter is raised after start(); the listener lowers it when the 300 ms
				// return ends.
				QuabetraApp.incrementAnimatingObjects();
			}
		}
		else {
			setX(origLoc.x);
			setY(origLoc.y);			
		}
		
		if (nextCard != null) {
			// bySlop is passed down unchanged, so the whole chain either animates back or snaps
			// back together.
			nextCard._endDrag(xPos + stack.faceUpDisplaceX, yPos + stack.faceUpDisplaceY, bySlop);
		}
	}

	 private void animateAutoplayHint() {

	     // Don't try to re-animate a current animation
	     if (autoplayAnimator != null && autoplayAnimator.isRunning()) {
	         return;
	     }

	     // Pulses the overlay alpha from 0 to 255 and back each second until stopAutoplayHint()
	     // runs.
	     autoplayAnimator = ValueAnimator.ofInt(0, 0xff);
	     autoplayAnimator.setDuration(1000);
	     autoplayAnimator.setRepeatMode(ValueAnimator.REVERSE);
	     autoplayAnimator.setRepeatCount(ValueAnimator.INFINITE);
	     autoplayAnimator.addUpdateListener((ValueAnimator animation) -> {
	         final Integer value = (Integer)animation.getAnimatedValue();
	         if (mAnimateHint)
	             setImageAlpha(value);
	     });

	     mAnimateHint = true;
	     autoplayAnimator.start();
	 }

	 private void stopAutoplayHint() {
	     // Clearing the flag first stops pending update callbacks from changing the alpha.
	     mAnimateHint = false;
	     if (autoplayAnimator != null) {
	         autoplayAnimator.cancel();
	         autoplayAnimator = null;
	     }
	 }

	@Override
	protected void onDetachedFromWindow() {
		// Cancelling a running flip runs finishFlip once, so the flag and the animation counter
		// are released when the card leaves the window.
		if (flipOutAnimator != null) {
			flipOutAnimator.cancel();
			flipInAnimator.cancel();
		}
		stopAutoplayHint();
		super.onDetachedFromWindow();
	}
}
