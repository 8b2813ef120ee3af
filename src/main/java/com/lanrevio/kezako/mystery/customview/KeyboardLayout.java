/*
 * Builds a two-row letter keyboard inside a FrameLayout from a list of letters, placing every key
 * by absolute left and top margins derived from the layout's current width and height, then adds
 * an add joker and a delete joker at the end of the rows. Because setData reads getWidth and
 * getHeight, it needs to run after the layout has been measured. The animation and joker-state
 * methods find their views through ids built from fixed names and key indexes, so they rely on
 * setData having built the keys. The listener is held weakly and is required only when the enter
 * animation ends.
 */
package com.lanrevio.kezako.mystery.customview;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lanrevio.kezako.mystery.R;
import com.lanrevio.kezako.mystery.callback.KeyboardListener;
import com.lanrevio.kezako.mystery.model.Letter;
import com.lanrevio.kezako.mystery.utils.AppUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class KeyboardLayout extends FrameLayout {
    /**
     * Stays null until setKeyboardListener is called; the weak reference means the keyboard does
     * not keep its listener alive.
     */
    protected WeakReference<KeyboardListener> mKeyboardListenerWeakRef;

    public KeyboardLayout(Context context) {
        super(context);

        init();
    }

    public KeyboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public KeyboardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init() {
    }

    public void setKeyboardListener(KeyboardListener keyboardListener) {
        mKeyboardListenerWeakRef = new WeakReference<>(keyboardListener);
    }

    /**
     * Throws if no listener was ever set or if the weakly referenced listener has already been
     * collected.
     */
    private void checkKeyboardListener() {
        if (mKeyboardListenerWeakRef == null || mKeyboardListenerWeakRef.get() == null) {
            throw new IllegalStateException("Keyboard listener not set");
        }
    }

    public void setData(ArrayList<Letter> keyboardLetters) {
        // Remove all views
        removeAllViews();

        // Calculate coordinates
        float marginTablet = 0;

        // On tablets, 20% of the width is reserved; adding it back before halving the centering
        // margin splits it evenly between both sides.
        if (getResources().getBoolean(R.bool.is_tablet)) {
            marginTablet = getWidth() * 0.2f;
        }

        int widthView = (int) (getWidth() - marginTablet + 0.5f);
        // Each row holds size/2 keys, with 2% of the width as margin on each side and one spacing
        // per key. Example with widthView 1000, 10 letters and 8 px spacing: (1000 - 40 - 40) / (5
        // + 1.58) gives about 139.8 px per key, so heightLetter is about 166.4.
        float widthLetter = (widthView - widthView * 0.02f * 2 - (getResources().getDimension(R.dimen.spacing_small) * (keyboardLetters.size() / 2))) / ((keyboardLetters.size() / 2) + 1.58f);
        float heightLetter = widthLetter * 1.19f;

        float heightKeyboard = (heightLetter * 2) + getResources().getDimension(R.dimen.spacing_small) + (widthView * 0.02f * 2);

        // If two rows plus spacing and margins do not fit, the key size is recomputed from the
        // height, keeping the 1.19 ratio. Example with height 300: 380.8 > 300, so heightLetter
        // becomes (300 - 40 - 8) / 2 = 126 and widthLetter about 105.9.
        if (heightKeyboard > getHeight()) {
            heightLetter = (getHeight() - widthView * 0.02f * 2 - getResources().getDimension(R.dimen.spacing_small)) / 2.0f;
            widthLetter = heightLetter / 1.19f;
        }

        // Recomputed without the 2% margins so it describes only the keys and is used for vertical
        // centering.
        heightKeyboard = (heightLetter * 2) + getResources().getDimension(R.dimen.spacing_small);

        // One row of keys plus a joker, which is 1.19 times as wide as a key, plus one spacing per
        // key. In the first example this is 699 + 166.4 + 40 = 905.4, giving a left margin of
        // (1000 - 905.4) / 2 ≈ 47.
        float widthKeyboard = (widthLetter * (keyboardLetters.size() / 2)) + (widthLetter * 1.19f) + (getResources().getDimension(R.dimen.spacing_small) * (keyboardLetters.size() / 2));

        int marginLeftForCenter = (int) (((widthView - widthKeyboard) + marginTablet) / 2.0f + 0.5f);
        int marginTopForCenter = (int) (((getHeight() - heightKeyboard) / 2.0f) + 0.5f);

        int index = 0;
        int indexCharOnLine = 0;
        int indexLine = 0;

        // Create letters for keyboard
        for (Letter letter : keyboardLetters) {
            TextView tv = new TextViewPantonSemiBold(getContext());
            // The id comes from the key's index in the list, and startAnimationDisplayLetter and
            // startAnimationDismissLetter rebuild the same name to find the key.
            tv.setId(AppUtils.getIdResourceIdentifier(String.format("tv_letter_keyboard_%d", index)));
            tv.setBackgroundResource(R.drawable.bg_keyboard_letter);
            tv.setGravity(Gravity.CENTER);
            // Text size is given in raw pixels, 40% of the key height.
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, heightLetter * 0.4f);
            tv.setPadding(0, 0, 0, (int) (heightLetter * 0.01f + 0.5f));
            tv.setTextColor(ContextCompat.getColor(getContext(), R.color.letters));

            if (letter != null) {
                tv.setText(letter.getLetter());
            } else {
                // A null entry still takes its slot, so later keys keep their positions, and
                // startAnimationDisplayLetter can reveal it afterwards.
                tv.setVisibility(View.INVISIBLE);
            }

            LayoutParams lp = new LayoutParams((int) (widthLetter + 0.5f), (int) (heightLetter + 0.5f));

            lp.gravity = Gravity.LEFT | Gravity.TOP;
            lp.leftMargin = (int) (marginLeftForCenter + ((getResources().getDimension(R.dimen.spacing_small) + widthLetter) * indexCharOnLine) + 0.5f);
            lp.topMargin = (int) (marginTopForCenter + ((getResources().getDimension(R.dimen.spacing_small) + heightLetter) * indexLine) + 0.5f);

            tv.setLayoutParams(lp);

            addView(tv);

            indexCharOnLine++;

            // Wraps to the second row after size/2 keys have been placed.
            if (indexCharOnLine == (keyboardLetters.size() / 2)) {
                indexCharOnLine = 0;
                indexLine++;
            }

            index++;
        }

        // Add joker (to add and place letter)
        ImageButton jokerImageButton = new ImageButton(getContext());
        jokerImageButton.setId(AppUtils.getIdResourceIdentifier("ib_joker_add"));
        jokerImageButton.setBackgroundResource(R.drawable.bg_keyboard_joker);
        jokerImageButton.setPadding(0, 0, 0, (int) (heightLetter * 0.03f + 0.5f));
        jokerImageButton.setImageResource(R.drawable.ic_joker_add);

        LayoutParams lp = new LayoutParams((int) (widthLetter * 1.19f + 0.5f), (int) (heightLetter + 0.5f));

        lp.gravity = Gravity.LEFT | Gravity.TOP;
        // Uses float division so the add joker starts just after the last key of the first row, on
        // the top row.
        lp.leftMargin = (int) (marginLeftForCenter + ((getResources().getDimension(R.dimen.spacing_small) + widthLetter) * ((float) keyboardLetters.size() / 2)) + 0.5f);
        lp.topMargin = (int) (marginTopForCenter + 0.5f);

        jokerImageButton.setLayoutParams(lp);

        addView(jokerImageButton);

        // Add joker (to remove letter)
        ImageButton jokerDeleteImageButton = new ImageButton(getContext());
        jokerDeleteImageButton.setId(AppUtils.getIdResourceIdentifier("ib_joker_delete"));
        jokerDeleteImageButton.setBackgroundResource(R.drawable.bg_keyboard_joker);
        jokerDeleteImageButton.setPadding(0, 0, 0, (int) (heightLetter * 0.03f + 0.5f));
        jokerDeleteImageButton.setImageResource(R.drawable.ic_joker_delete);

        lp = new LayoutParams((int) (widthLetter * 1.19f + 0.5f), (int) (heightLetter + 0.5f));

        lp.gravity = Gravity.LEFT | Gravity.TOP;
        lp.leftMargin = (int) (marginLeftForCenter + ((getResources().getDimension(R.dimen.spacing_small) + widthLetter) * ((float) keyboardLetters.size() / 2)) + 0.5f);
        // The delete joker sits directly under the add joker, one key height plus one spacing
        // lower.
        lp.topMargin = (int) (marginTopForCenter + heightLetter + getResources().getDimension(R.dimen.spacing_small) + 0.5f);

        jokerDeleteImageButton.setLayoutParams(lp);

        addView(jokerDeleteImageButton);
    }

    /**
     * Shrinks the view to 90% around its center for 50 ms and reverses once, for 100 ms in all.
     * Any view other than a joker also fades out from 100 ms to 175 ms, and fillAfter keeps it
     * transparent. A null view is ignored.
     */
    public void startAnimationClickButton(View view) {
        if (view != null) {
            AnimationSet animationSet = new AnimationSet(false);
            animationSet.setFillAfter(true);

            // Add scale effect
            ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.9f, 1.0f, 0.9f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(50);
            scaleAnimation.setRepeatMode(Animation.REVERSE);
            scaleAnimation.setRepeatCount(1);

            animationSet.addAnimation(scaleAnimation);

            // Add fade out effect
            if (view.getId() != R.id.ib_joker_add && view.getId() != R.id.ib_joker_delete) {
                AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
                alphaAnimation.setStartOffset(100);
                alphaAnimation.setDuration(75);

                animationSet.addAnimation(alphaAnimation);
            }

            // Finally, start animation set
            view.startAnimation(animationSet);
        }
    }

    public void startAnimationDisplayLetter(int indexToDisplay, String letter) {
        // Finds the key that setData built for this index.
        TextViewPantonSemiBold letterTextView = (TextViewPantonSemiBold) findViewById(AppUtils.getIdResourceIdentifier(String.format("tv_letter_keyboard_%d", indexToDisplay)));

        letterTextView.setText(letter);

        // Keys created invisible for null letters are made visible here so the fade-in, which
        // starts after 150 ms and lasts 100 ms, can be seen.
        if (letterTextView.getVisibility() != View.VISIBLE) {
            letterTextView.setVisibility(View.VISIBLE);
        }

        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setStartOffset(150);
        alphaAnimation.setDuration(100);
        alphaAnimation.setFillAfter(true);

        letterTextView.startAnimation(alphaAnimation);
    }

    public void startAnimationDismissLetter(int indexToDismiss) {
        TextViewPantonSemiBold letterTextView = (TextViewPantonSemiBold) findViewById(AppUtils.getIdResourceIdentifier(String.format("tv_letter_keyboard_%d", indexToDismiss)));

        // The key fades out over 100 ms and stays transparent through fillAfter. Its visibility is
        // left unchanged, so it keeps its slot.
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(100);
        alphaAnimation.setFillAfter(true);

        letterTextView.startAnimation(alphaAnimation);
    }

    public void startEnterAnimation() {
        // Slides the whole keyboard up from one own height below into place over 450 ms.
        TranslateAnimation translateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0.0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        translateAnimation.setDuration(450);
        translateAnimation.setFillAfter(true);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // When the slide finishes, the listener is notified; if it is missing or already
                // collected, an IllegalStateException is thrown instead.
                checkKeyboardListener();

                mKeyboardListenerWeakRef.get().onKeyboardEnterAnimationFinished();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        startAnimation(translateAnimation);
    }

    public void startDismissAnimation() {
        // Slides the keyboard down by its own height over 350 ms and holds it there through
        // fillAfter, without notifying the listener.
        TranslateAnimation translateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0.0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 1.0f);
        translateAnimation.setDuration(350);
        translateAnimation.setFillAfter(true);

        startAnimation(translateAnimation);
    }

    /**
     * Changes only the background alpha, full at 255 or about half at 127, and does nothing before
     * setData has created the button.
     */
    public void setStateJokerPlaceLetter(boolean activate) {
        ImageButton jokerImageButton = (ImageButton) findViewById(AppUtils.getIdResourceIdentifier("ib_joker_add"));

        if (jokerImageButton != null) {
            if (activate) {
                jokerImageButton.getBackground().setAlpha(255);
            } else if (!activate) {
                jokerImageButton.getBackground().setAlpha(127);
            }
        }
    }

    /**
     * Same as for the add joker, applied to the delete joker.
     */
    public void setStateJokerRemoveLetter(boolean activate) {
        ImageButton jokerImageButton = (ImageButton) findViewById(AppUtils.getIdResourceIdentifier("ib_joker_delete"));

        if (jokerImageButton != null) {
            if (activate) {
                jokerImageButton.getBackground().setAlpha(255);
            } else if (!activate) {
                jokerImageButton.getBackground().setAlpha(127);
            }
        }
    }
}
