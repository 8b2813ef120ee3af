/*
 * Shows a picture as a grid of tiles that turn over one by one, with entry, shake and flip
 * animations and an optional reward video marker over one hidden tile. setData sizes and builds
 * the tiles from the measured layout size. startEnterAnimation makes them visible,
 * authorizeClickToDisplayImage allows a single tap, and displayRewardTile with flipRewardVideo
 * handles the marker. The revealed state comes from the caller's boolean array, which is read here
 * but never written. Player events go back through a weakly held PictureListener, so they are
 * silently skipped once the listener is gone.
 */
package com.lanrevio.kezako.mystery.customview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrevio.kezako.mystery.R;
import com.lanrevio.kezako.mystery.callback.PictureListener;
import com.lanrevio.kezako.mystery.manager.SoundManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * The picture cut into tiles, row by row (index = row * columns + column). A hidden tile shows a
 * card back and turns over to show its part of the picture. One hidden tile may carry the reward
 * video marker. Tiles are sized from the measured size, so setData must run after layout.
 */
public class PictureLayout extends FrameLayout {

    /**
     * Each half of a flip lasts this long, so a full turn-over takes 300 ms.
     */
    private static final int DURATION_HALF_FLIP = 150;

    /**
     * Weakly held so the view does not keep the listener alive; every callback first checks it
     * through checkPictureListener.
     */
    protected WeakReference<PictureListener> mPictureListenerWeakRef;

    /**
     * One bitmap per tile in the same row-by-row order as the views; null before setData and after
     * recycleBitmap.
     */
    private Bitmap[] mBitmaps;
    /**
     * The game state's array: true for a revealed tile.
     */
    private boolean[] mStateImage;
    /**
     * Null until setData, and the public methods that use it return early or do nothing while it
     * is null.
     */
    private ImageView[] mTileImageViews;
    /**
     * Tile width and height in pixels, shared by every tile and by the reward marker so the marker
     * covers a tile exactly.
     */
    private int mWidthImage;
    private int mHeightImage;
    private View mRewardVideoTileView;
    /**
     * -1 whenever no marker view is on screen; kept in step with mRewardVideoTileView.
     */
    private int mIndexRewardVideoTile = -1;

    public PictureLayout(Context context) {
        super(context);
    }

    public PictureLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PictureLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setPictureListener(PictureListener pictureListener) {
        mPictureListenerWeakRef = new WeakReference<>(pictureListener);
    }

    private boolean checkPictureListener() {
        return mPictureListenerWeakRef != null && mPictureListenerWeakRef.get() != null;
    }

    /**
     * Builds the tiles, hidden until startEnterAnimation.
     */
    public void setData(Bitmap[] bitmaps, boolean[] stateImage, int countColumns, int countRows) {
        // Removing all children also drops any reward marker view, so its fields are reset to
        // match.
        removeAllViews();
        mRewardVideoTileView = null;
        mIndexRewardVideoTile = -1;
        mBitmaps = bitmaps;
        mStateImage = stateImage;
        // bitmaps and stateImage must hold at least countColumns * countRows entries, or the loop
        // below goes out of bounds.
        mTileImageViews = new ImageView[countColumns * countRows];

        float spacing = getResources().getDimension(R.dimen.spacing_tile_picture);
        // The gaps between tiles come off the width first, then the rest is split evenly, e.g.
        // width 1000, spacing 10, 4 columns: (1000 - 30) / 4 = 242.5, truncated to 242.
        mWidthImage = (int) ((getMeasuredWidth() - spacing * (countColumns - 1)) / countColumns);
        mHeightImage = (int) ((getMeasuredHeight() - spacing * (countRows - 1)) / countRows);

        for (int i = 0; i < mTileImageViews.length; i++) {
            ImageView tileImageView = new ImageView(getContext());
            tileImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            tileImageView.setLayoutParams(getTileLayoutParams(i, countColumns, spacing));
            // Kept invisible so startEnterAnimation can reveal each tile with its own delay.
            tileImageView.setVisibility(INVISIBLE);
            mTileImageViews[i] = tileImageView;
            showTile(i, stateImage[i]);
            addView(tileImageView);
        }
    }

    private LayoutParams getTileLayoutParams(int index, int countColumns, float spacing) {
        LayoutParams lp = new LayoutParams(mWidthImage, mHeightImage);
        lp.gravity = Gravity.LEFT | Gravity.TOP;
        // Column is index % countColumns and row is index / countColumns, e.g. index 6 with 4
        // columns and width 242, spacing 10: column 2, left = 252 * 2 = 504; adding 0.5 before the
        // cast rounds to the nearest pixel.
        lp.leftMargin = (int) ((mWidthImage + spacing) * (index % countColumns) + 0.5f);
        lp.topMargin = (int) ((mHeightImage + spacing) * (index / countColumns) + 0.5f);
        return lp;
    }

    private void showTile(int index, boolean isDisplayed) {
        ImageView tileImageView = mTileImageViews[index];
        // Without bitmaps, as after recycleBitmap, even a revealed tile shows the card back.
        if (isDisplayed && mBitmaps != null) {
            tileImageView.setImageBitmap(mBitmaps[index]);
            // Clears the card-back background so only the picture part is drawn.
            tileImageView.setBackgroundResource(0);
        } else {
            tileImageView.setImageDrawable(null);
            tileImageView.setBackgroundResource(R.drawable.game_tile_hidden);
        }
    }

    /**
     * Tiles pop in one after the other. Also clears an animation left on the layout, such as the
     * fade-out after a found answer.
     */
    public void startEnterAnimation() {
        clearAnimation();
        if (mTileImageViews != null) {
            for (int i = 0; i < mTileImageViews.length; i++) {
                ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                scaleAnimation.setDuration(150);
                // Each tile starts 40 ms after the previous one, so n tiles finish at 40 * (n - 1)
                // + 150 ms, e.g. 16 tiles at 750 ms.
                scaleAnimation.setStartOffset(40 * i);
                mTileImageViews[i].setVisibility(VISIBLE);
                mTileImageViews[i].startAnimation(scaleAnimation);
            }
        }
    }

    public void flipImage(int index) {
        flipImage(index, false);
    }

    /**
     * Turns the card over: it shrinks to its edge, shows the picture and widens again.
     */
    private void flipImage(final int index, final boolean isRewardVideo) {
        // An out-of-range index does nothing, not even the sound.
        if (mTileImageViews == null || index < 0 || index >= mTileImageViews.length) {
            return;
        }
        SoundManager.getInstance().playCardTurnBack();
        ImageView tileImageView = mTileImageViews[index];
        // The image is swapped when the tile is edge-on at scaleX 0, so the change from card back
        // to picture is never seen.
        ObjectAnimator halfFlipAnimator = ObjectAnimator.ofFloat(tileImageView, "scaleX", 1, 0);
        halfFlipAnimator.setDuration(DURATION_HALF_FLIP);
        halfFlipAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Only the view changes; whether the tile counts as revealed still comes from the
                // caller's stateImage array.
                showTile(index, true);
            }
        });
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(halfFlipAnimator, ObjectAnimator.ofFloat(tileImageView, "scaleX", 0, 1).setDuration(DURATION_HALF_FLIP));
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Only a reward flip tells the listener, and only after both halves have run.
                if (isRewardVideo && checkPictureListener()) {
                    mPictureListenerWeakRef.get().onFlipRewardFinished();
                }
            }
        });
        animatorSet.start();
    }

    private void shakeImage(View view) {
        // Moves the view left by up to 5% of its own width; CycleInterpolator(2) makes it swing
        // back and forth twice within 350 ms.
        TranslateAnimation animShake = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -0.05f, Animation
                .RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        animShake.setDuration(350);
        animShake.setInterpolator(new CycleInterpolator(2));
        view.startAnimation(animShake);
    }

    /**
     * Shakes count tiles taken at random (all when count reaches the tile count).
     */
    public void shakeRandomImage(int count) {
        if (mTileImageViews != null) {
            ArrayList<Integer> indexes = new ArrayList<>();
            for (int i = 0; i < mTileImageViews.length; i++) {
                indexes.add(i);
            }
            // Shuffling every index and taking the first count gives count distinct tiles.
            Collections.shuffle(indexes);
            // A count above the tile count is capped there; zero or a negative count shakes
            // nothing.
            for (int i = 0; i < count && i < indexes.size(); i++) {
                shakeImage(mTileImageViews[indexes.get(i)]);
            }
        }
    }

    public void shakeAllImage() {
        shakeRandomImage(mTileImageViews != null ? mTileImageViews.length : 0);
    }

    /**
     * Makes the hidden tiles tappable, once: the tapped tile turns over and the listener gets its
     * index.
     */
    public void authorizeClickToDisplayImage() {
        if (mTileImageViews == null) {
            return;
        }
        for (int i = 0; i < mTileImageViews.length; i++) {
            // Revealed tiles are read from stateImage at the time of this call and get no
            // listener.
            if (!mStateImage[i]) {
                final int index = i;
                mTileImageViews[i].setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The first tap clears every listener and clickable flag, so a second tap
                        // anywhere does nothing until this method runs again.
                        for (ImageView tileImageView : mTileImageViews) {
                            tileImageView.setOnClickListener(null);
                            tileImageView.setClickable(false);
                        }
                        // The listener is called right away, while the flip animation is still
                        // running.
                        flipImage(index);
                        if (checkPictureListener()) {
                            mPictureListenerWeakRef.get().onImageClick(index);
                        }
                    }
                });
            }
        }
    }

    /**
     * Puts the reward video marker on this hidden tile, moving it from another tile if needed.
     *
     * @return "x" and "y" of the tile centre in this layout, null when no marker is placed
     */
    public HashMap<String, Integer> displayRewardTile(int index) {
        // A revealed tile or a bad index returns null and leaves any current marker in place.
        if (mTileImageViews == null || index < 0 || index >= mTileImageViews.length || mStateImage[index]) {
            return null;
        }
        LayoutParams tileLayoutParams = (LayoutParams) mTileImageViews[index].getLayoutParams();
        // Asking again for the tile that already has the marker adds no view and only returns its
        // centre.
        if (mIndexRewardVideoTile != index) {
            // The old marker goes at once, without fading, so two markers are never on screen
            // together.
            removeRewardVideoTile(false);
            TextView rewardVideoTileView = new TextView(getContext());
            rewardVideoTileView.setText(R.string.lbl_reward_video_tile);
            rewardVideoTileView.setGravity(Gravity.CENTER);
            rewardVideoTileView.setBackgroundResource(R.drawable.game_reward_tile);
            LayoutParams lp = new LayoutParams(mWidthImage, mHeightImage);
            lp.gravity = Gravity.LEFT | Gravity.TOP;
            lp.leftMargin = tileLayoutParams.leftMargin;
            lp.topMargin = tileLayoutParams.topMargin;
            rewardVideoTileView.setLayoutParams(lp);
            rewardVideoTileView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkPictureListener()) {
                        mPictureListenerWeakRef.get().onRewardClick();
                    }
                }
            });
            // Added after the tiles, so the FrameLayout draws it on top and it takes the taps
            // meant for that tile.
            addView(rewardVideoTileView);
            AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
            alphaAnimation.setDuration(250);
            rewardVideoTileView.startAnimation(alphaAnimation);
            mRewardVideoTileView = rewardVideoTileView;
            mIndexRewardVideoTile = index;
        }
        HashMap<String, Integer> position = new HashMap<>(2);
        // e.g. leftMargin 504 and tile width 242 give x = 504 + 121 = 625.
        position.put("x", tileLayoutParams.leftMargin + mWidthImage / 2);
        position.put("y", tileLayoutParams.topMargin + mHeightImage / 2);
        return position;
    }

    /**
     * The reward video was watched: the marker goes and the tile turns over, then the listener is
     * told.
     */
    public void flipRewardVideo(int index) {
        removeRewardVideoTile(false);
        // With isRewardVideo true, onFlipRewardFinished fires once the 300 ms flip ends.
        flipImage(index, true);
    }

    public void removeRewardVideoTile() {
        removeRewardVideoTile(true);
    }

    public void removeRewardVideoTile(boolean animated) {
        // The fields are cleared before the fade, so a new marker can be placed while the old view
        // is still fading out.
        final View rewardVideoTileView = mRewardVideoTileView;
        mRewardVideoTileView = null;
        mIndexRewardVideoTile = -1;
        if (rewardVideoTileView != null) {
            if (animated) {
                AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
                alphaAnimation.setDuration(250);
                // Keeps the faded view transparent until the posted removal runs.
                alphaAnimation.setFillAfter(true);
                alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Removing a view inside its own animation callback is not allowed.
                        post(new Runnable() {
                            @Override
                            public void run() {
                                removeView(rewardVideoTileView);
                            }
                        });
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                rewardVideoTileView.startAnimation(alphaAnimation);
            } else {
                removeView(rewardVideoTileView);
            }
        }
    }

    /**
     * Lets the tiles go once the whole picture is shown. The image recycles them when the next one
     * is set, so no view may still draw them by then.
     */
    public void recycleBitmap() {
        if (mTileImageViews != null) {
            for (ImageView tileImageView : mTileImageViews) {
                // Drops each view's reference to its bitmap so no tile draws a bitmap after it is
                // recycled.
                tileImageView.setImageDrawable(null);
            }
        }
        mBitmaps = null;
    }

    /**
     * Reads mBitmaps without a check, so it needs setData's bitmaps and an index within the tile
     * count.
     */
    public Bitmap getBitmapWithIndex(int index) {
        return mBitmaps[index];
    }

    public int getWidthImage() {
        return mWidthImage;
    }

    public int getHeightImage() {
        return mHeightImage;
    }
}
