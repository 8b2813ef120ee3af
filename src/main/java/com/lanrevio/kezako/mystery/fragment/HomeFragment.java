/*
 * Runs the home screen: it inflates the layout, turns taps on its two play views into calls on the
 * host's HomeFragmentListener, and animates the screen in and out. The host is held through a weak
 * reference set in onAttach, and every callback path first checks that the reference still holds a
 * listener. The enter animation runs on its own once the activity is created, if the arguments ask
 * for it. The exit animation runs only when the host calls startDismissAnimation, and its end is
 * reported back through onDismissHomeFinished. cancelAnimation stops that report.
 */
package com.lanrevio.kezako.mystery.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.lanrevio.kezako.mystery.R;
import com.lanrevio.kezako.mystery.callback.HomeFragmentListener;
import com.lanrevio.kezako.mystery.manager.SoundManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * The home fragment
 *
 */

public class HomeFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Argument key read in onActivityCreated; when the Bundle holds true under it, the screen
     * fades and slides in instead of appearing at once.
     */
    public static final String ENTER_ANIMATED_KEY = "enter_animated";

    private View mPlayClassicGameView;
    private View mPlayGameOfTheDayView;
    /**
     * Weak, so the fragment does not keep the host alive; every use checks both the reference and
     * its target for null.
     */
    private WeakReference<HomeFragmentListener> mHomeFragmentListenerWeakRef;
    /**
     * Only the exit set is kept, so cancelAnimation can stop it; the enter set is a local and
     * cannot be cancelled from outside.
     */
    private AnimatorSet mAnimatorSet;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_home, container, false);

        mPlayClassicGameView = v.findViewById(R.id.ib_play_classic_game);
        mPlayClassicGameView.setOnClickListener(this);

        mPlayGameOfTheDayView = v.findViewById(R.id.ll_pic_of_the_day);
        mPlayGameOfTheDayView.setOnClickListener(this);
        TextView rewardPicOfTheDayTextView = (TextView) v.findViewById(R.id.tv_reward_pic_of_the_day);
        // Fills the format string with the integer reward resource, so the label follows that
        // resource without any code change.
        rewardPicOfTheDayTextView.setText(getString(R.string.lbl_plus_x_spins, getResources().getInteger(R.integer.reward_pic_of_the_day)));

        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A missing Bundle, or one without the key, means no enter animation.
        if (getArguments() != null && getArguments().getBoolean(ENTER_ANIMATED_KEY, false)) {
            startEnterAnimation();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // The cast fails for a host that does not implement the interface, and the rethrown
            // exception states that rule.
            mHomeFragmentListenerWeakRef = new WeakReference<HomeFragmentListener>((HomeFragmentListener) context);
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement HomeFragmentListener");
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // Same check for the Activity overload, so the field is set whichever overload the
            // platform calls.
            mHomeFragmentListenerWeakRef = new WeakReference<HomeFragmentListener>((HomeFragmentListener) activity);
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement HomeFragmentListener");
        }
    }

    @Override
    public void onClick(View v) {
    	// With no live listener a tap does nothing, and the buttons stay enabled.
    	if (mHomeFragmentListenerWeakRef == null || mHomeFragmentListenerWeakRef.get() == null) return;

        HomeFragmentListener listener = mHomeFragmentListenerWeakRef.get();

        switch (v.getId()) {
            case R.id.ib_play_classic_game:
                SoundManager.getInstance().playBtnPlay();
                listener.playClassicGameOnClick();
                // Both play views stay disabled after the first valid tap, so a second tap cannot
                // start another game; nothing in this class enables them again.
                disableAllButtons();
                break;

            case R.id.ll_pic_of_the_day:
                listener.playGameOfTheDayOnClick();
                disableAllButtons();
                break;
        }
    }

    private void disableAllButtons() {
        mPlayClassicGameView.setEnabled(false);
        mPlayGameOfTheDayView.setEnabled(false);
    }

    /**
     * Start an exit animation to achieve a smooth flow
     */
    public void startDismissAnimation(final int gameFragmentType) {
        // Without a live listener nothing animates, so onDismissHomeFinished is never called.
        if (mHomeFragmentListenerWeakRef == null || mHomeFragmentListenerWeakRef.get() == null) return;

        final HomeFragmentListener listener = mHomeFragmentListenerWeakRef.get();

        // getView() must be non-null here, so this may only be called while the view exists.
        View bgView = getView().findViewById(R.id.iv_bg);
        View logoView = getView().findViewById(R.id.iv_logo);
        View btnContainerView = getView().findViewById(R.id.ll_btn_container);
        View appNameView = getView().findViewById(R.id.ll_app_name);

        ArrayList<Animator> targets = new ArrayList<>(4);
        ObjectAnimator animBg = ObjectAnimator.ofFloat(bgView, "alpha", 1f, 0f).setDuration(250);
        animBg.setStartDelay(75);
        targets.add(animBg);

        ObjectAnimator animLogo = ObjectAnimator.ofFloat(logoView, "alpha", 1f, 0f).setDuration(250);
        animLogo.setStartDelay(75);
        targets.add(animLogo);

        ObjectAnimator animAppName = ObjectAnimator.ofFloat(appNameView, "alpha", 1f, 0f).setDuration(250);
        animAppName.setStartDelay(75);
        targets.add(animAppName);

        // Moves the button down by the container's height at call time, pushing it below its
        // resting place; if the container has not been laid out, that height is 0 and the button
        // does not move.
        ObjectAnimator animBtnLeft = ObjectAnimator.ofFloat(mPlayClassicGameView, "translationY", 0f, btnContainerView.getHeight()).setDuration(250);
        animBtnLeft.setStartDelay(75);
        targets.add(animBtnLeft);

        ObjectAnimator animBtnRight = ObjectAnimator.ofFloat(mPlayGameOfTheDayView, "translationY", 0f, btnContainerView.getHeight()).setDuration(250);
        // Unlike the other four, this one has no start delay, so it starts 75 ms before them. The
        // set lasts 325 ms in all.
        targets.add(animBtnRight);

        mAnimatorSet = new AnimatorSet();
        mAnimatorSet.playTogether(targets);

        Animator.AnimatorListener listenerAnim = new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Animator also calls onAnimationEnd after a cancel, so this fires on cancel as
                // well unless the listeners were removed first.
                listener.onDismissHomeFinished(gameFragmentType);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        };

        mAnimatorSet.addListener(listenerAnim);

        mAnimatorSet.start();

        // The connect button fades out alongside the set rather than after it.
        dismissGoogleConnectButton();
    }

    /**
     * Start an enter animation to make a smooth UI load
     */
    private void startEnterAnimation() {
        // Called from onActivityCreated, after onCreateView, so getView() is set.
        View bgView = getView().findViewById(R.id.iv_bg);
        View logoView = getView().findViewById(R.id.iv_logo);
        View appNameView = getView().findViewById(R.id.ll_app_name);

        // Set to zero before the animators start, so these views cannot show fully opaque for a
        // frame. The app name is not preset.
        bgView.setAlpha(0f);
        logoView.setAlpha(0f);

        ArrayList<Animator> targets = new ArrayList<>(4);
        ObjectAnimator animBg = ObjectAnimator.ofFloat(bgView, "alpha", 0f, 1f).setDuration(250);
        targets.add(animBg);

        ObjectAnimator animLogo = ObjectAnimator.ofFloat(logoView, "alpha", 0f, 1f).setDuration(250);
        targets.add(animLogo);

        ObjectAnimator animAppName = ObjectAnimator.ofFloat(appNameView, "alpha", 0f, 1f).setDuration(250);
        targets.add(animAppName);

        // The Y offset starts at one parent height, below the button's place, and ends at 0
        // relative to itself. So the button slides up from the bottom of its parent.
        TranslateAnimation translateAnimBtnLeft = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 1f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f);
        translateAnimBtnLeft.setDuration(300);
        translateAnimBtnLeft.setInterpolator(new DecelerateInterpolator(1.5f));
        // Keeps the last frame, an offset of 0, after the animation ends. This is a view
        // animation, so it leaves the real translationY untouched.
        translateAnimBtnLeft.setFillAfter(true);

        TranslateAnimation translateAnimBtnRight = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 1f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f);
        translateAnimBtnRight.setDuration(300);
        translateAnimBtnRight.setInterpolator(new DecelerateInterpolator(1.5f));
        // A 75 ms offset staggers the right button behind the left one.
        translateAnimBtnRight.setStartOffset(75);
        translateAnimBtnRight.setFillAfter(true);


        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(targets);
        animatorSet.start();

        mPlayClassicGameView.startAnimation(translateAnimBtnLeft);
        mPlayGameOfTheDayView.startAnimation(translateAnimBtnRight);

        showGoogleConnectButton();
    }

    public void showGoogleConnectButton() {
        View v = getView();

        if (v == null) return;

        // Shows the button only when the host has a Google API client that is not connected. A
        // missing client or a connected one leaves it hidden.
        if (mHomeFragmentListenerWeakRef != null
                && mHomeFragmentListenerWeakRef.get() != null
                && mHomeFragmentListenerWeakRef.get().getGoogleApiClient() != null
                && !mHomeFragmentListenerWeakRef.get().getGoogleApiClient().isConnected()) {
            View tv = v.findViewById(R.id.tv_google_connect);

            // The clickable flag marks the button as shown, so a repeat call does not restart the
            // fade-in.
            if (tv.isClickable()) return;

            tv.setClickable(true);
            tv.setVisibility(View.VISIBLE);

            AlphaAnimation anim = new AlphaAnimation(0f, 1f);
            anim.setDuration(350);
            anim.setFillAfter(true);
            tv.startAnimation(anim);
        }
    }

    /**
     * Used to dismiss google connect button during the closing animation
     */
    public void dismissGoogleConnectButton() {
        View v = getView();

        if (v == null) return;

        View tv = v.findViewById(R.id.tv_google_connect);

        if (!tv.isClickable()) return;

        // The button stays VISIBLE; fillAfter holds it at alpha 0, and clearing clickable stops
        // taps and lets showGoogleConnectButton fade it in again.
        tv.setClickable(false);

        AlphaAnimation anim = new AlphaAnimation(1f, 0f);
        anim.setDuration(350);
        anim.setFillAfter(true);
        tv.startAnimation(anim);
    }

    public void cancelAnimation() {
        if (mAnimatorSet != null) {
            // Listeners are removed before cancel, because cancel would otherwise trigger
            // onAnimationEnd and report a dismiss that never finished.
            mAnimatorSet.removeAllListeners();
            mAnimatorSet.cancel();
        }
    }

    @Override
    protected String getFragmentName() {
        return "Home";
    }
}
