// Stand-in for the Facebook SDK's ShareDialog. It can show a link, and the share succeeds:
// posted on the main looper as the dialog's result would be, the callback gets onSuccess.
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {

	private FacebookCallback<Sharer.Result> mCallback;

	public ShareDialog(Activity activity) {
	}

	public boolean canShow(ShareLinkContent content) {
		return content != null;
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
		mCallback = callback;
	}

	public void show(ShareLinkContent content) {
		final FacebookCallback<Sharer.Result> callback = mCallback;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (callback != null)
					callback.onSuccess(new Sharer.Result());
			}
		});
	}
}
