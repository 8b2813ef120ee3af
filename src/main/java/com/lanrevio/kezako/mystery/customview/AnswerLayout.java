/*
 * Builds and animates the answer grid for one answer. Each character gets a letter TextView with
 * an overlapping circle View, laid out on one or two centered lines, plus a delete button placed
 * after the longest line. setData must run once the view has its size, since it sizes everything
 * from getWidth and getHeight. It must also run before any other method, because they look views
 * up by ids built from the character index. mLetterDisplayedByUser records which slots hold
 * letters the user entered; the display and dismiss methods update it, then
 * startAnimationChangeLineDeleteCharBtn moves the delete button to the lowest line holding such a
 * letter.
 */
package com.lanrevio.kezako.mystery.customview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lanrevio.kezako.mystery.R;
import com.lanrevio.kezako.mystery.callback.AnswerListener;
import com.lanrevio.kezako.mystery.model.Letter;
import com.lanrevio.kezako.mystery.utils.AppUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class AnswerLayout extends FrameLayout {

    /**
     * Held weakly so the layout does not keep its listener alive; read only when the good-answer
     * slide ends.
     */
    protected WeakReference<AnswerListener> mAnswerListenerWeakRef;

    /**
     * One flag per answer character index, true when that slot shows a letter the user entered;
     * fixed and joker letters and the line-break index stay false.
     */
    private boolean[] mLetterDisplayedByUser;
    /**
     * Line (1 or 2) the delete button was last placed on; 0 right after setData so the first
     * placement always applies.
     */
    private int mOldLineNumberDeleteCharButton;
    /**
     * Answer index of the space where the second line starts, or 0 when the answer fits on one
     * line.
     */
    private int mIndexNewLine;

    /**
     * Top margins of the delete button for each line, computed in setData; the second one is only
     * assigned for two-line answers.
     */
    private int mMarginTopFirstLine;
    private int mMarginTopSecondLine;

    public AnswerLayout(Context context) {
        super(context);
        init();
    }

    public AnswerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AnswerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
    }

    public void setAnswerListener(AnswerListener answerListener) {
        mAnswerListenerWeakRef = new WeakReference<>(answerListener);
    }

    /**
     * Throws IllegalStateException when no listener was set or it has been garbage collected.
     */
    private void checkAnswerListener() {
        if (mAnswerListenerWeakRef == null || mAnswerListenerWeakRef.get() == null) {
            throw new IllegalStateException("Answer listener not set");
        }
    }

    /**
     * Set data
     * @param answer Answer
     * @param answerLetters Answer letters
     */
    public void setData(String answer, ArrayList<Letter> answerLetters) {
        // Clear existing data (previous grid), with the previous answer's line break and delete
        // button line
        removeAllViews();
        mIndexNewLine = 0;
        // 0 is never a valid line, so the startAnimationChangeLineDeleteCharBtn call at the end of
        // setData always sets the button's margin.
        mOldLineNumberDeleteCharButton = 0;

        int width;
        // Answer in multiple words
        String[] answerWords;
        answerWords = answer.split(" ");

        // Half the answer length, rounded down; the first line closes as soon as it reaches this
        // many characters.
        int limitLetterToNextLine = answer.length() / 2;
        StringBuffer sb = new StringBuffer();
        float deleteCharMarginLeft = -1;

        String[] answerInMultiLines = null;
        int i;
        int j;

        int nbLinesForAnswer = 0;
        int maxKeywordByLine = 0;

        // Sized to the whole answer, spaces included, so it is indexed by character position in
        // the answer.
        mLetterDisplayedByUser = new boolean[answer.length()];

        // generate answer in multi-lines
        for (i = 0; i < answerWords.length; i++) {
            // Separate words by a whitespace
            if (sb.length() > 0) {
                sb.append(" ");
            }

            sb.append(answerWords[i]);

            // Once the first line reaches half of the answer length, it is closed and the next words go to the second line
            if (sb.length() >= limitLetterToNextLine && nbLinesForAnswer == 0) {
                // Last word: the whole answer fits in one line
                if (i == answerWords.length - 1) {
                    answerInMultiLines = new String[1];
                    // More words follow: they go to the second line
                } else {
                    answerInMultiLines = new String[2];
                }
                // Example: "AB CD EF" has length 8 and limit 4; after "AB" (2) the line stays
                // open, and after "AB CD" (5) it closes with room for a second line, which gets
                // "EF" at the last word.
                answerInMultiLines[nbLinesForAnswer] = sb.toString();
                nbLinesForAnswer++;

                if (maxKeywordByLine < sb.length()) {
                    maxKeywordByLine = sb.length();
                }

                // Cleared so the second line starts without a leading space; the space between the
                // lines is accounted for by the extra idLetter increment after each line.
                sb.setLength(0);
            } else if (nbLinesForAnswer == 1 && i == answerWords.length - 1) {
                // Words after the first line build up and are stored only at the last word, so the
                // second line holds all remaining words.
                answerInMultiLines[nbLinesForAnswer] = sb.toString();
                if (maxKeywordByLine < sb.length()) {
                    maxKeywordByLine = sb.length();
                }
            }
        }

        float heightRatio = 1f;
        int letterSize;
        float horizontalSpacingLetter;
        float verticalSpacingLetter;
        // Horizontal margin kept free on tablets
        float transparentWidthPanelTablet = 0;

        // On tablets, letters use 80% of the half-height and 20% of the width is left out of
        // sizing; the centering below adds it back, so lines stay centered in the full width.
        if (getResources().getBoolean(R.bool.is_tablet)) {
            heightRatio = 0.8f;
            transparentWidthPanelTablet = getWidth() * 0.2f;
        }

        width = (int) (getWidth() - transparentWidthPanelTablet + 0.5f);
        verticalSpacingLetter = getHeight() * 0.05f;
        horizontalSpacingLetter = getResources().getDimension(R.dimen.horizontal_spacing_letter_answer);
        int letterSizeHeight;

        letterSizeHeight = (int) ((getHeight() - verticalSpacingLetter) / 2 * heightRatio + 0.5f);
        int letterSizeWidth = (int) ((width - ((maxKeywordByLine - 1) * horizontalSpacingLetter) - (getResources().getDimension(R.dimen.size_delete_char_button) * 2)) / maxKeywordByLine + 0.5f);

        if (letterSizeHeight < letterSizeWidth) {
            letterSize = letterSizeHeight;
        } else {
            letterSize = letterSizeWidth;
        }

        float verticalCenterOffset = 0;
        // Center vertically letters if only one line
        if (answerInMultiLines.length == 1) {
            // A single line is centered vertically; otherwise line i sits (letterSize +
            // verticalSpacingLetter) * i from the top.
            verticalCenterOffset = ((getHeight() - letterSize) / 2f);
        }

        int idLetter = 0;
        // Display answer in multi-lines and setup layout
        for (i = 0; i < answerInMultiLines.length; i++) {
            // Left offset that centers this line in the full view width; width plus the tablet
            // panel equals getWidth up to rounding.
            float horizontalCenterOffset = (width + transparentWidthPanelTablet - (answerInMultiLines[i].length() * letterSize) - ((answerInMultiLines[i].length() - 1) * horizontalSpacingLetter)) / 2f;

            // Keep smallest padding to know where to put the delete letter button
            if (deleteCharMarginLeft == -1 || deleteCharMarginLeft > horizontalCenterOffset) {
                // The smallest offset belongs to the longest line, so a delete button placed from
                // it lands just right of that line.
                deleteCharMarginLeft = horizontalCenterOffset;
            }

            for (j = 0; j < answerInMultiLines[i].length(); j++) {
                // Put a circle background
                View vCircleLetter = new View(getContext());
                // Ids are derived from the character index so later calls can find slot idLetter
                // with the same format strings.
                vCircleLetter.setId(AppUtils.getIdResourceIdentifier(String.format("v_circle_%d", idLetter)));
                // Both views of each slot start invisible and are shown by startEnterAnimation.
                vCircleLetter.setVisibility(INVISIBLE);

                TextView tvLetter = new TextViewPantonSemiBold(getContext());
                tvLetter.setId(AppUtils.getIdResourceIdentifier(String.format("tv_letter_answer_%d", idLetter)));
                tvLetter.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                tvLetter.setTextSize(TypedValue.COMPLEX_UNIT_PX, letterSize * 0.75f);
                // Small bottom padding for the letter
                tvLetter.setPadding(0, 0, 0, (int) (letterSize * 0.01f + 0.5f));
                tvLetter.setTextColor(ContextCompat.getColor(getContext(), R.color.text_on_color));
                tvLetter.setVisibility(INVISIBLE);

                mLetterDisplayedByUser[idLetter] = false;

                // A null entry is an empty slot and gets the circle background. A joker letter is
                // shown in the joker color with no circle background. Any other letter is shown
                // and counted as user-entered unless it is fixed. answerLetters needs an entry for
                // each index read here.
                if (answerLetters.get(idLetter) == null) {
                    vCircleLetter.setBackgroundResource(R.drawable.bg_letter_answer_lbl);
                } else if (answerLetters.get(idLetter).isDisplayedWithJokerAddLetter()) {
                    tvLetter.setText(answerLetters.get(idLetter).getLetter());
                    tvLetter.setTextColor(ContextCompat.getColor(getContext(), R.color.joker));
                } else {
                    tvLetter.setText(answerLetters.get(idLetter).getLetter());
                    if (!answerLetters.get(idLetter).isFixedLetter()) {
                        mLetterDisplayedByUser[idLetter] = true;
                    }
                }
                // The letter and the circle share one LayoutParams instance, so they overlap
                // exactly.
                LayoutParams lp = new LayoutParams(letterSize, letterSize);
                lp.leftMargin = (int) ((letterSize + horizontalSpacingLetter) * j + horizontalCenterOffset + 0.5f);
                lp.gravity = Gravity.LEFT | Gravity.TOP;

                if (verticalCenterOffset == 0) {
                    lp.topMargin = (int) (((letterSize + verticalSpacingLetter) * i) + 0.5f);
                } else {
                    lp.topMargin = (int) (0.5f + verticalCenterOffset);
                }

                tvLetter.setLayoutParams(lp);
                vCircleLetter.setLayoutParams(lp);
                // The circle is added after the letter so it draws on top and hides it until
                // startAnimationDisplayLetter scales it away; startEnterAnimation relies on this
                // letter-then-circle order.
                addView(tvLetter);
                addView(vCircleLetter);

                idLetter++;
            }

            // After each line except the last, the next index is the space at the line break; it
            // is kept false, recorded as the start of line two and skipped. In the example, line
            // one uses indices 0 to 4, index 5 is the break, and line two uses 6 and 7.
            if (i < answerInMultiLines.length - 1) {
                mLetterDisplayedByUser[idLetter] = false;
                mIndexNewLine = idLetter;
            }
            idLetter++;
        }

        // Top margins of the delete button for each line
        if (verticalCenterOffset == 0) {
            // Two-line answers put the button level with the top of each line.
            mMarginTopFirstLine = (int) (((letterSize + verticalSpacingLetter) * 0) + 0.5f);
            mMarginTopSecondLine = (int) (((letterSize + verticalSpacingLetter) * 1) + 0.5f);
        } else {
            // A single-line answer centers the button vertically, lowered by 3% of its size; no
            // second-line margin is needed because mIndexNewLine stays 0.
            mMarginTopFirstLine = (int) ((((getHeight() - getResources().getDimension(R.dimen.size_delete_char_button))
                    / 2f) + (getResources().getDimension(R.dimen.size_delete_char_button) * 0.03)) + 0.5);
        }

        ImageButton deleteLetterImageButton = new ImageButton(getContext());
        // The fixed id lets the other methods find the button; added last, it is the final child
        // for startEnterAnimation.
        deleteLetterImageButton.setId(R.id.ib_delete_char);
        deleteLetterImageButton.setPadding(0, 0, 0, 0);
        deleteLetterImageButton.setBackgroundResource(android.R.color.transparent);
        deleteLetterImageButton.setImageResource(R.drawable.btn_delete);
        deleteLetterImageButton.setVisibility(INVISIBLE);

        addView(deleteLetterImageButton);

        LayoutParams lp = new LayoutParams((int) (getResources().getDimension(R.dimen.size_delete_char_button) + 0.5f), (int) (getResources().getDimension(R.dimen.size_delete_char_button) + 0.5f));
        lp.gravity = Gravity.LEFT | Gravity.TOP;

        // This centered margin is provisional; the call at the end of setData replaces it with the
        // first- or second-line margin.
        lp.topMargin = (int) ((((getHeight() - getResources().getDimension(R.dimen.size_delete_char_button))
                / 2f) + (getResources().getDimension(R.dimen.size_delete_char_button) * 0.03)) + 0.5);
        // Left edge of the longest line plus its letters and gaps, so the button starts at that
        // line's right end.
        lp.leftMargin = (int) ((letterSize * maxKeywordByLine) + (deleteCharMarginLeft) + ((maxKeywordByLine - 1) * horizontalSpacingLetter) + 0.5f);

        deleteLetterImageButton.setLayoutParams(lp);

        startAnimationChangeLineDeleteCharBtn();
    }

    public void startAnimationDeleteCharButtonOnClick(View btn) {
        if (btn != null) {
            // Shifts the button left by 10% of its own width over 75 ms, then plays once reversed
            // back to rest.
            TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -0.1f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f);
            translateAnimation.setDuration(75);
            translateAnimation.setRepeatCount(1);
            translateAnimation.setRepeatMode(Animation.REVERSE);
            btn.startAnimation(translateAnimation);
        }
    }

    public void startAnimationChangeLineDeleteCharBtn() {
        View deleteLetterImageButton = findViewById(R.id.ib_delete_char);

        int lineNumberDeleteLetterButton = 1;
        if (mIndexNewLine > 0){
            for (int i=mIndexNewLine; i < mLetterDisplayedByUser.length; i++) {
                if (mLetterDisplayedByUser[i]) {
                    lineNumberDeleteLetterButton = 2;
                    break;
                }
            }
        }

        // The layout params are only reassigned when the line differs from the last placement.
        if (lineNumberDeleteLetterButton != mOldLineNumberDeleteCharButton) {
            LayoutParams lp = (LayoutParams) deleteLetterImageButton.getLayoutParams();

            if (lineNumberDeleteLetterButton == 1) {
                lp.topMargin = mMarginTopFirstLine;
            } else {
                lp.topMargin = mMarginTopSecondLine;
            }

            deleteLetterImageButton.setLayoutParams(lp);
        }

        mOldLineNumberDeleteCharButton = lineNumberDeleteLetterButton;
    }

    public void startAnimationDisplayLetter(String letter, int idLetter) {
        startAnimationDisplayLetter(letter, idLetter, false);
    }

    public void startAnimationDisplayLetter(String letter, int idLetter, boolean isJokerAddLetter) {
        // Cast matches the TextViewPantonSemiBold instances created in setData.
        TextViewPantonSemiBold tvLetter = (TextViewPantonSemiBold) findViewById(AppUtils.getIdResourceIdentifier(String.format("tv_letter_answer_%d", idLetter)));
        tvLetter.setText(letter);
        View circleLetter = findViewById(AppUtils.getIdResourceIdentifier(String.format("v_circle_%d", idLetter)));

        if (isJokerAddLetter) {
            tvLetter.setTextColor(ContextCompat.getColor(getContext(), R.color.joker));
            // mutate gives this circle its own drawable state before recoloring, so other views
            // using the same resource keep their color.
            GradientDrawable circleShape = (GradientDrawable)circleLetter.getBackground().mutate();
            circleShape.setColor(ContextCompat.getColor(getContext(), R.color.joker));
        }

        // Shrinks the circle about its center to zero after 75 ms over 150 ms; fillAfter keeps it
        // at zero so the letter underneath stays visible.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setInterpolator(new DecelerateInterpolator());
        scaleAnimation.setDuration(150);
        scaleAnimation.setStartOffset(75);
        scaleAnimation.setFillAfter(true);
        circleLetter.startAnimation(scaleAnimation);

        // Joker letters are not marked as user-entered, so they never pull the delete button to
        // line two.
        if (!isJokerAddLetter) {
            mLetterDisplayedByUser[idLetter] = true;
            startAnimationChangeLineDeleteCharBtn();
        }
    }

    /**
     * Only swaps the text and applies the joker color, with no animation and no change to the
     * flags or the delete button.
     */
    public void replaceLetter(String letter, int idLetter) {
        TextViewPantonSemiBold tvLetter = (TextViewPantonSemiBold) findViewById(AppUtils.getIdResourceIdentifier(String.format("tv_letter_answer_%d", idLetter)));
        tvLetter.setTextColor(ContextCompat.getColor(getContext(), R.color.joker));
        tvLetter.setText(letter);
    }

    public void startAnimationDismissLetter(int idLetter) {
        View circleLetter = findViewById(AppUtils.getIdResourceIdentifier(String.format("v_circle_%d", idLetter)));
        // Slots that started with a joker or typed letter have no circle background, so one is set
        // before the circle grows back.
        if (circleLetter.getVisibility() != View.VISIBLE) {
            circleLetter.setVisibility(View.VISIBLE);
        }
        if (circleLetter.getBackground() == null) {
            circleLetter.setBackgroundResource(R.drawable.bg_letter_answer_lbl);
        }

        // Grows the circle from zero to full size, covering the letter again.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setInterpolator(new DecelerateInterpolator());
        scaleAnimation.setDuration(150);
        scaleAnimation.setStartOffset(75);
        scaleAnimation.setFillAfter(true);
        circleLetter.startAnimation(scaleAnimation);

        // The slot no longer holds a user letter, which can move the delete button back to line
        // one.
        mLetterDisplayedByUser[idLetter] = false;

        startAnimationChangeLineDeleteCharBtn();
    }

    public void startAnimationBadAnswer() {
        // Moves the whole layout by up to 2% of its width; CycleInterpolator(1) runs one full sine
        // cycle over 350 ms, so it ends where it started.
        TranslateAnimation animShake = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -0.02f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f);
        animShake.setDuration(350);
        animShake.setInterpolator(new CycleInterpolator(1));

        startAnimation(animShake);
    }

    public void startEnterAnimation() {
        // Children come in letter/circle pairs followed by the delete button; each pair fades in
        // 85 ms after the previous one, and the button starts halfway through. Example: two slots
        // give five children with offsets 0, 0, 85, 85 and 85 * 4 / 2 = 170 ms.
        int sequentialStartOffset = 0;
        for (int i = 0; i < getChildCount(); i++) {
            AlphaAnimation animation = new AlphaAnimation(0.0f , 1.0f);

            if (i == getChildCount() - 1) {
                animation.setStartOffset((85 * (getChildCount() - 1)) / 2);
            } else {
                animation.setStartOffset(85 * sequentialStartOffset);
            }
            animation.setDuration(100);
            animation.setFillAfter(true);

            getChildAt(i).startAnimation(animation);
            // Views created invisible in setData are made visible as their fade starts, and
            // fillAfter keeps them opaque.
            getChildAt(i).setVisibility(VISIBLE);

            // Advances after the second view of each pair, so both views of a slot share one
            // offset.
            if (i % 2 != 0) {
                sequentialStartOffset++;
            }
        }
    }

    public void startDismissAnimation() {
        AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setStartTime(500);
        animation.setFillAfter(true);
        this.startAnimation(animation);
    }

    public void startDismissAnimationDeleteCharButton() {
        View deleteLetterImageButton = findViewById(R.id.ib_delete_char);

        AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setStartTime(500);
        animation.setFillAfter(true);
        deleteLetterImageButton.startAnimation(animation);
    }

    public void startDismissAnimationAfterGoodAnswer() {
        // Slides the layout down by the parent's height over 350 ms after a 400 ms delay.
        TranslateAnimation animSlide = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_PARENT, 1f);
        animSlide.setDuration(350);
        animSlide.setStartOffset(400);
        animSlide.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                //Nothing happens here
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Throws IllegalStateException here if the listener was never set or has been
                // collected.
                checkAnswerListener();
                mAnswerListenerWeakRef.get().onDismissAnimationAfterGoodAnswerFinished();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                //Nothing happens here
            }
        });
        this.startAnimation(animSlide);
    }
}
