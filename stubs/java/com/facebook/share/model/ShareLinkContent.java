// Stand-in for the Facebook SDK's ShareLinkContent (a link to share).
package com.facebook.share.model;

import android.net.Uri;

/**
 * Unlike the SDK class, this stub has no getters, so built values cannot be read back.
 */
public final class ShareLinkContent {

	private final Uri mContentUrl;
	private final String mContentTitle;
	private final String mContentDescription;
	private final String mRef;

	private ShareLinkContent(Builder builder) {
		mContentUrl = builder.mContentUrl;
		mContentTitle = builder.mContentTitle;
		mContentDescription = builder.mContentDescription;
		mRef = builder.mRef;
	}

	public static final class Builder {
		private Uri mContentUrl;
		private String mContentTitle;
		private String mContentDescription;
		private String mRef;

		public Builder setContentUrl(Uri contentUrl) {
			mContentUrl = contentUrl;
			return this;
		}

		public Builder setContentTitle(String contentTitle) {
			mContentTitle = contentTitle;
			return this;
		}

		public Builder setContentDescription(String contentDescription) {
			mContentDescription = contentDescription;
			return this;
		}

		public Builder setRef(String ref) {
			mRef = ref;
			return this;
		}

		public ShareLinkContent build() {
			return new ShareLinkContent(this);
		}
	}
}
