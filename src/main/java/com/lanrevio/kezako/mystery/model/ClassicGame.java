/*
 * Runs a classic round, which combines a random wheel, an image whose pieces are uncovered, and a
 * letter grid for typing the answer. launchWheel() spends a spin, picks a random wheel slot and,
 * for display or zoom slots, asks the game state which image pieces to target. launchWheelAction()
 * then sends the action stored at that same index to the game listener, so the two calls must
 * happen in that order. Letter moves and jokers go to ClassicGameState, and a full answer is
 * checked against the image. Jokers charge coins only when the state reports a result.
 */
package com.lanrevio.kezako.mystery.model;

import android.graphics.Bitmap;

import com.lanrevio.kezako.mystery.AppController;
import com.lanrevio.kezako.mystery.R;
import com.lanrevio.kezako.mystery.common.profile.ProfileManager;
import com.lanrevio.kezako.mystery.manager.FacebookAnalyticsManager;
import com.lanrevio.kezako.mystery.manager.PlayerManager;

import java.util.ArrayList;
import java.util.HashMap;

public class ClassicGame extends Game {

	/**
	 * Must be set through setGameState before any wheel or letter method runs, since all of them
	 * dereference it.
	 */
	protected ClassicGameState mGameState;
	protected Level mLevel;

	/**
	 * Index of the last wheel result, written by launchWheel and read by launchWheelAction; it
	 * starts at 0.
	 */
	private int mLastIndexWheelAction;
	protected Wheel mWheel;

	public ClassicGame() {
		mLastIndexWheelAction = 0;
		mWheel = new Wheel();
	}

	@Override
	public void setImage(Image image) {
		if (mLevel == null) {
			throw new IllegalStateException("Level must be set before set image.");
		}
		if (mImage != null) {
			mImage.recycleBitmap();
		}
		mImage = image;
		mImage.setImageCutting(mLevel.getTotalImageFound());
	}

	public void generateCroppingBitmapArray(int defaultWidthCropping, int defaultHeightCropping) {
		mImage.generateCroppingBitmapArray(defaultWidthCropping, defaultHeightCropping);
	}

	@Override
	public void updateImageBitmap(Bitmap bitmap) {
		if (mImage != null) {
			mImage.setBitmap(bitmap);
		}
	}

    public ArrayList<WheelAction> getWheelActionList() {
        return mWheel.getWheelActionList();
    }

	/**
	 * Returns the chosen slot index. For a display action the state returns an array of piece
	 * indexes sized by the action value; for a zoom action it returns a single image index; both
	 * are stored on the action for later dispatch.
	 */
	public int launchWheel() {
		PlayerManager.debitSpin();
		FacebookAnalyticsManager.logSpendSpins();
		mLastIndexWheelAction = mWheel.chooseRandomAction();

		WheelAction wheelAction = mWheel.getWheelActionWithIndex(mLastIndexWheelAction);
		if(wheelAction instanceof DisplayImageWheelAction) {
			int[] select = mGameState.displayCroppingImage(wheelAction.mValue);
			((DisplayImageWheelAction) wheelAction).setIndexImageToDisplay(select);
		} else if(wheelAction instanceof ZoomImageWheelAction){
			int select = mGameState.selectImageToZoom();
			((ZoomImageWheelAction) wheelAction).setIndexImageToZoom(select);
		}

		return mLastIndexWheelAction;
	}

	public boolean isChooseImageAction(int indexWheelAction) {
        ArrayList<WheelAction> wheelActions = mWheel.getWheelActionList();
        WheelAction wheelAction = wheelActions.get(indexWheelAction);
        if(wheelAction.mType == WheelAction.TYPE_CHOOSE_IMAGE_WHEEL_ACTION) {
            return true;
        }
        return false;
    }

    public int getCountActionWheel(){
        return mWheel.getCountActionWheel();
    }

    public void launchWheelAction() {
		// The listener is checked before the weak reference is dereferenced in each branch below.
		checkGameListener();
		WheelAction wheelAction = mWheel.getWheelActionWithIndex(mLastIndexWheelAction);
		if(wheelAction instanceof DisplayImageWheelAction) {
			mGameListenerWeakReference.get().onActionDisplayCroppingImage(((DisplayImageWheelAction) wheelAction).getIndexImageToDisplay(), wheelAction.mValue);
		} else if(wheelAction instanceof ChooseImageWheelAction) {
			// The scan stops at the first piece that is not discovered; an empty state array
			// counts as all discovered.
			boolean isAllImageDiscovered = true;
			for(boolean isDiscovered : mGameState.mStateImage)
				if(!isDiscovered) {
					isAllImageDiscovered = false;
					break;
				}
			mGameListenerWeakReference.get().onActionChooseImage(isAllImageDiscovered);
		} else if(wheelAction instanceof ZoomImageWheelAction){
			mGameListenerWeakReference.get().onActionZoomImage(((ZoomImageWheelAction) wheelAction).getIndexImageToZoom());
		} else if(wheelAction instanceof SpinsWheelAction) {
			// Spins and coins are credited to the player before the listener is told the amount.
			SpinsWheelAction spinsWheelAction = (SpinsWheelAction) wheelAction;
			spinsWheelAction.creditSpins();
			mGameListenerWeakReference.get().onActionSpins(wheelAction.mValue);
		} else if(wheelAction instanceof CoinsWheelAction){
			CoinsWheelAction coinsWheelAction = (CoinsWheelAction) wheelAction;
			coinsWheelAction.creditCoins();
			mGameListenerWeakReference.get().onActionCoins(wheelAction.mValue);
		}
	}

    public void setIndexStateImage(int index) {
        // Marks the piece at index as discovered, which later affects the all-discovered check for
        // choose-image actions.
        mGameState.mStateImage[index] = true;
    }

	public void setGameState(ClassicGameState gameState) {
		this.mGameState = gameState;
	}

	public void setLevel(Level level) {
		this.mLevel = level;
	}

	public int getCountTotalImageFound() {
		return mLevel.mTotalImageFound;
	}

	public int getCountLetterInAnswer(){
		return mGameState.mLettersAnswer.size();
	}

	public int getCountLetterInKeyboard(){
		return mGameState.mLettersKeyboard.size();
	}

	public Level getLevel() {
		return mLevel;
	}

    @Override
    protected void checkAnswer() {
        if (mGameState.allLetterInAnswerIsFill()) {
            if (mImage.checkPlayerAnswer(mGameState.getAnswerFromLettersAnswer())) {
                onGoodAnswer();
            } else {
                onBadAnswer();
            }
        }
    }

    /**
     * Besides the level counter, each found image credits the profile's free-spin reward and logs
     * the achievement.
     */
    public void addImageFound() {
		mLevel.addImageFound();
		PlayerManager.creditSpins(ProfileManager.getFreeSpinsAfterWord());
		FacebookAnalyticsManager.logLevelAchieved();
	}

    /**
     * A return of -1 means the letter was not placed, so the answer check is skipped; any other
     * value is the slot where the letter went.
     */
    public int playLetter(int index) {
        int indexPlacement = mGameState.playLetter(index);
        if (indexPlacement != -1) {
            checkAnswer();
        }
        return indexPlacement;
    }

    public HashMap<String, Integer> deleteLastLetter() {
        return mGameState.deleteLastLetter();
    }

    public HashMap<String, Integer> correctlyPlaceLetter() {
        // The answer check runs right after the placement, so a joker that completes the word
        // triggers the good or bad path before the coin debit below.
        HashMap<String, Integer> resultMap = mGameState.correctlyPlaceLetter();
        checkAnswer();
        // Coins are debited, using the price read from resources, only when the joker placed a
        // letter (non-null map).
        if(resultMap != null) {
            PlayerManager.debitCoins(AppController.getInstance().getResources().getInteger(R.integer.default_price_joker_place_letter));
            FacebookAnalyticsManager.logSpendCoins(AppController.getInstance().getResources().getInteger(R.integer.default_price_joker_place_letter));
        }
        return resultMap;
    }

	public boolean canUseJokerPlaceLetter() {
		return mGameState.canUseJokerPlaceLetter();
	}

	public HashMap<String, Integer> removeUselessLetter() {
		HashMap<String, Integer> resultMap = mGameState.removeUselessLetter();
		// Same rule as the place-letter joker: a null result means nothing was removed and nothing
		// is charged.
		if(resultMap != null) {
            PlayerManager.debitCoins(AppController.getInstance().getResources().getInteger(R.integer.default_price_joker_remove_letter));
            FacebookAnalyticsManager.logSpendCoins(AppController.getInstance().getResources().getInteger(R.integer.default_price_joker_remove_letter));
        }
		return resultMap;
	}

	public boolean canUseJokerRemoveUselessLetter() {
		return mGameState.canUseJokerRemoveLetter();
	}

	public int removeLetterInAnswer(int index) {
		return mGameState.removeLetterInAnswer(index);
	}
    
    public String getLetterInAnswerWithIndex(int index) {
        // An empty slot (null entry) yields null instead of a letter.
        return mGameState.mLettersAnswer.get(index) == null ? null : mGameState.mLettersAnswer.get(index).getLetter();
    }
    
    public String getLetterFromKeyboardWithIndex(int index) {
        return mGameState.mLettersKeyboard.get(index) == null ? null : mGameState.mLettersKeyboard.get(index).getLetter();
    }
    
    public ClassicGameState getGameState() {
        return mGameState;
    }
	
}
