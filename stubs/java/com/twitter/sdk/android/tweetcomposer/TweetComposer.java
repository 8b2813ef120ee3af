// Stand-in for the Twitter Kit's TweetComposer. Its Builder makes a plain ACTION_SEND text
// intent carrying the tweet and the link.
package com.twitter.sdk.android.tweetcomposer;

import android.content.Context;
import android.content.Intent;

import java.net.URL;

public class TweetComposer {

	public static class Builder {
		private String mText;
		private URL mUrl;

		public Builder(Context context) {
		}

		public Builder text(String text) {
			mText = text;
			return this;
		}

		public Builder url(URL url) {
			mUrl = url;
			return this;
		}

		public Intent createIntent() {
			StringBuilder text = new StringBuilder();
			if (mText != null)
				text.append(mText);
			if (mUrl != null)
				text.append(text.length() > 0 ? " " : "").append(mUrl);
			return new Intent(Intent.ACTION_SEND)
					.setType("text/plain")
					.putExtra(Intent.EXTRA_TEXT, text.toString());
		}
	}
}
