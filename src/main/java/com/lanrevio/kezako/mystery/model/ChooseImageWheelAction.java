/*
 * Wheel action for choosing an image, with its own type tag, a purple background colour and white
 * value text.
 */
package com.lanrevio.kezako.mystery.model;

import android.graphics.Color;

public class ChooseImageWheelAction extends WheelAction {

	public ChooseImageWheelAction(int value) {
		super(value);
		mType = TYPE_CHOOSE_IMAGE_WHEEL_ACTION;
	}

	@Override
	public int getBackgroundColor() {
		return Color.parseColor("#914FBC");
	}

	@Override
	public int getTextValueColor() {
		return Color.parseColor("#FFFFFF");
	}

}
