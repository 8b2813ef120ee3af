/*
 * Debug screen that shows a WheelView filled with the profile's wheel actions; tapping the wheel
 * plays a spin animation.
 */
package com.lanrevio.kezako.mystery.debug.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;

import com.lanrevio.kezako.mystery.R;
import com.lanrevio.kezako.mystery.common.profile.ProfileManager;
import com.lanrevio.kezako.mystery.customview.WheelView;

public class DebugViewFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.debug_fragment_view, container, false);
        final WheelView wheelView = (WheelView) view.findViewById(R.id.v_debug_wheel);
        wheelView.setData(ProfileManager.getWheelAction());
        wheelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Four full turns (1440 degrees) about the view's centre. Because that is a
                // multiple of 360, the wheel ends where it started, and each tap starts again from
                // 0.
                RotateAnimation rotateAnimation = new RotateAnimation(
                        0, 360*4,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                rotateAnimation.setDuration(3000);
                // A factor of 2 makes the slowdown stronger than the default, so the 3-second spin
                // eases sharply to a stop.
                rotateAnimation.setInterpolator(new DecelerateInterpolator(2f));
                // Keeps the final frame once the animation ends.
                rotateAnimation.setFillAfter(true);
                wheelView.startAnimation(rotateAnimation);
            }
        });
        return view;
    }
}
