// Stand-in for the Facebook SDK's AppInviteContent (the app link of an invitation).
package com.facebook.share.model;

public final class AppInviteContent {

	private final String mApplinkUrl;

	private AppInviteContent(Builder builder) {
		mApplinkUrl = builder.mApplinkUrl;
	}

	public static class Builder {
		private String mApplinkUrl;

		public Builder setApplinkUrl(String applinkUrl) {
			mApplinkUrl = applinkUrl;
			return this;
		}

		public AppInviteContent build() {
			return new AppInviteContent(this);
		}
	}
}
