// Stand-in for the Facebook SDK's AppInviteDialog. It can always show; sending an invitation
// has no visible effect here.
package com.facebook.share.widget;

import android.app.Activity;
import android.util.Log;

import com.facebook.share.model.AppInviteContent;

public class AppInviteDialog {

	public static boolean canShow() {
		return true;
	}

	public static void show(Activity activity, AppInviteContent content) {
		Log.d("AppInviteDialog", "app invite sent");
	}
}
