package com.bridano.sdkandroid.core;

import android.content.Context;

/**
 * What the SDK tells about the app it runs in.
 */
public class UserInfos {

	private final String appName;

	public UserInfos(Context context) {
		appName = String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
	}

	public String getAppName() {
		return appName;
	}
}
