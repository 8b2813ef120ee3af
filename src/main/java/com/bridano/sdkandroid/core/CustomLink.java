package com.bridano.sdkandroid.core;

import java.io.Serializable;

/**
 * A titled link of a campaign: a custom entry of the web view menu, or a social link whose title
 * is the network ("facebook", "twitter", "google", "youtube").
 */
public class CustomLink implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;
	private String url;

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}
}
