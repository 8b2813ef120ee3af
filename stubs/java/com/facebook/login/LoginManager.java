// Stand-in for the Facebook SDK's LoginManager. A login always succeeds: it sets the current
// AccessToken and then, posted on the main looper as the login screen's result would be,
// tells the registered callback onSuccess.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

public class LoginManager {

	private static LoginManager sInstance;

	private FacebookCallback<LoginResult> mCallback;

	public static synchronized LoginManager getInstance() {
		if (sInstance == null)
			sInstance = new LoginManager();
		return sInstance;
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
		mCallback = callback;
	}

	public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
		final FacebookCallback<LoginResult> callback = mCallback;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				AccessToken token = new AccessToken("stub-token");
				AccessToken.setCurrentAccessToken(token);
				if (callback != null)
					callback.onSuccess(new LoginResult(token));
			}
		});
	}
}
