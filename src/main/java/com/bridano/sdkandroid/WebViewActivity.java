/*
 * Shows a campaign URL in a JavaScript-enabled WebView. When the campaign allows it, an overflow
 * popup offers custom links, share and open-in-browser. Opening the popup and choosing share,
 * browser or a matched custom link each send a campaign tracker URL after the settings replace its
 * parameters. The intent extras supply the URL, the campaign, the settings and an optional player
 * state bundle, which a back press returns as the activity result. Popup items are matched by
 * their title text, not their id, against dictionary strings from settings and the custom link
 * titles.
 */
package com.bridano.sdkandroid;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.PopupMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.bridano.sdkandroid.core.Analytics;
import com.bridano.sdkandroid.core.Campaign;
import com.bridano.sdkandroid.core.CustomLink;
import com.bridano.sdkandroid.core.SettingsApp;
import com.bridano.sdkandroid.core.Tracker;
import com.bridano.sdkandroid.core.BridaNoManagerBase;

public class WebViewActivity extends ActionBarActivity implements PopupMenu.OnMenuItemClickListener {

	/**
	 * Spaces out the menu order: item n gets order n*100.
	 */
	private static final int ORDER_MULTIPLIER = 100;
	private static final String MIME_TYPE_TEXT = "text/plain";
	private static final String SEPARATOR = " - ";

	/**
	 * Open a share activity with the given params
	 *
	 * @param context
	 * @param subject The subject of the shared text
	 * @param text The text data to share
	 * @param chooserTitle The title displayed on the top of the chooser
	 * @param extra Text shared when no text is given
	 */
	public static void shareText(Context context, String subject, String text, String chooserTitle, String extra) {
	    Intent shareIntent = new Intent(Intent.ACTION_SEND);
	    shareIntent.setType(MIME_TYPE_TEXT);
	    shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);

	    // Only a null text falls back to extra; an empty string is shared as it is.
	    String data = text;
	    if (text == null)
	    { // no specific url provided ?
	    	data = extra;
	    }
	    shareIntent.putExtra(Intent.EXTRA_TEXT, data);

	    // Always shows the chooser with the given title, so the user picks the app even when a
	    // default is set.
	    context.startActivity(Intent.createChooser(shareIntent, chooserTitle));
	}

	SettingsApp settings;
	Campaign campaign;

	private WebView webView;
	/**
	 * The bundle from the "playfragment_state" extra, or null when that extra is absent.
	 */
	private Bundle savedState = null;

	public static final String KEY_URL_WEBVIEW = "urlWebview";
    public static final String KEY_CAMPAIGN = "campaign";
    public static final String KEY_SETTINGS_APP = "settingsApp";

	/**
	 * Constructs the popup menu to display options (custom activities / share / browser)
	 */
	private void showOverflowMenu(View anchor) {

		// Tracker click
		Tracker mTracker = new Tracker();
		// The click-through tracker is sent each time the menu is opened, before the popup is
		// built.
		mTracker.sendTracker(BridaNoManagerBase.getInstance().getActivity(), settings.replaceParameters(campaign.getTrackerURLFromName(Campaign.TrackersType.AdWebViewClickThruActionButton), campaign),WebViewActivity.class.getSimpleName());


		PopupMenu popup = new PopupMenu(WebViewActivity.this, anchor);
		popup.setOnMenuItemClickListener(this);
		// Item ids start at 1 and go up by one for each item added: custom links first, then
		// share, then browser. With two custom links and both options, the ids are 1 to 4 and the
		// orders are 100 to 400.
		int optCount = 1;

		// show custom activities
		if (campaign.getCustomActivities() != null && campaign.getCustomActivities().length > 0) {

            // Add each custom activities to the menu
            CustomLink[] activities = campaign.getCustomActivities();
            for (CustomLink activity : activities) {
                popup.getMenu().add(0, optCount, optCount * ORDER_MULTIPLIER, activity.getTitle());
                optCount++;
            }
		}

		//Is share option enabled ?
		if (campaign.isPresentShareOptionEnabled()) {

			String settingsDicoTitle = settings.getDictionnaryForKey("android_webview_actionsheet_share");
			popup.getMenu().add(0, optCount, optCount * ORDER_MULTIPLIER, settingsDicoTitle);
			optCount++;
		}

		//Is open link in navigator enabled ?
		if (campaign.isPresentBrowserOptionEnabled()) {
			String settingsDicoTitle = settings.getDictionnaryForKey("android_webview_actionsheet_browser");
			popup.getMenu().add(0, optCount, optCount * ORDER_MULTIPLIER, settingsDicoTitle);
		}
		popup.show();

	}

	public WebView getWebView() {
		return this.webView;
	}

	@Override
	public void onBackPressed() {
		// With a state bundle, the result is set to OK with that bundle before finishing.
		// super.onBackPressed still runs in both cases.
		if (savedState != null) {
			// Pass the player state back to the calling activity
			Intent myIntent = new Intent();
			myIntent.putExtras(savedState);
			this.setResult(RESULT_OK, myIntent);
			finish();
		}
		super.onBackPressed();
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getSupportActionBar() != null) {
			getSupportActionBar().setTitle("");
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}

		if (getIntent().getExtras() == null) { // Webview is needed -> exit
			finish();
		}

		String urlWebview = getIntent().getStringExtra(KEY_URL_WEBVIEW);
		settings = (SettingsApp) getIntent().getSerializableExtra(KEY_SETTINGS_APP);
		campaign = (Campaign) getIntent().getSerializableExtra(KEY_CAMPAIGN);
		savedState = getIntent().getBundleExtra("playfragment_state");

		// Prepare webview
		webView = new WebView(this);
		// This local WebSettings hides the settings field inside onCreate; the field was already
		// assigned above.
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setLoadWithOverviewMode(true);
		settings.setUseWideViewPort(true);


		// Open URL
		webView.loadUrl(urlWebview);

		// Controlling webView
		webView.setWebViewClient(new WebPageClient(this));
		webView.setWebChromeClient(new WebChromeProgressClient(this));

		// Complete layout for the webview
		setContentView(webView);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		if ((campaign.isDisplayActionOverflowEnabled()) && (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1)) {
			getMenuInflater().inflate(R.menu.vc__menu_web_view, menu);
		}
		return true;
	}

	@Override
	public boolean onMenuItemClick(android.view.MenuItem item) {


		boolean isOptionTreated = false;

		// Titles are compared in order: share, then browser, then custom links. A custom link
		// whose title equals the share or browser string is handled as that option.
		String itemSelected = item.getTitle().toString();

		// If this is the share option
		String shareKeyName = settings.getDictionnaryForKey("android_webview_actionsheet_share");
		if (itemSelected.equals(shareKeyName)) {

			String subject = campaign.getShareString();
			// The campaign's share URL is preferred, with the page currently shown in the WebView
			// as the fallback.
			String url = (campaign.getShareUrl() != null) ? campaign.getShareUrl() : webView.getUrl();
			String chooserTitle = settings.getDictionnaryForKey("android_webview_actionsheet_share");

			// An empty string is passed as the fallback text, used only if url is null.
			shareText(this, subject, url, chooserTitle, "");

			// Tracke Share
			Tracker mTracker = new Tracker();
			mTracker.sendTracker(BridaNoManagerBase.getInstance().getActivity(), settings.replaceParameters(campaign.getTrackerURLFromName(Campaign.TrackersType.AdWebViewClickThruShareButton), campaign),WebViewActivity.class.getSimpleName());

			isOptionTreated = true;

		} // If this is the browser option
		else if (itemSelected.equals(settings.getDictionnaryForKey("android_webview_actionsheet_browser"))) {

			// open link in another navigator
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// With no browser URL in the campaign, the page currently loaded in the WebView is
			// opened.
			if (campaign.getBrowserUrl() == null) {
				intent.setData(Uri.parse(webView.getUrl()));
			} else {
				intent.setData(Uri.parse(campaign.getBrowserUrl()));
			}
			startActivity(intent);

			// Tracke BROWSER CLICK THRU
			Tracker mTracker = new Tracker();
			mTracker.sendTracker(BridaNoManagerBase.getInstance().getActivity(), settings.replaceParameters(campaign.getTrackerURLFromName(Campaign.TrackersType.AdWebViewClickThruBrowserButton), campaign),WebViewActivity.class.getSimpleName());

			isOptionTreated = true;

		} else {

                // The first custom link whose title matches is handled, and the method returns
                // true straight away. If no link matches, the method falls through and returns
                // false.
                for (CustomLink customLink : campaign.getCustomActivities()) {
                    if (itemSelected.equals(customLink.getTitle())) {

                        // make activity
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(customLink.getUrl()));

                        // if a package can perform this
                        if (intent.resolveActivity(getPackageManager()) != null) {
                            // call activity
                            startActivity(intent);
                        } else {
                            Analytics analytics = new Analytics();
                            analytics.sendAnalytics(BridaNoManagerBase.getInstance().getActivity(), Analytics.EventType.ERROR,
                                    Analytics.EventCategory.Error,BridaNoManagerBase.getInstance().getSetting().getAnalyticsErrorLogCode(),
                                    "2508 : URL not supported", LandingFragment.class.getSimpleName() + SEPARATOR + customLink.getUrl() + SEPARATOR + campaign.toString(),
                                    BridaNoManagerBase.getInstance().getUserInfos().getAppName());
                        }

                        // Tracke Custom activities
                        Tracker mTracker = new Tracker();
                        mTracker.sendTracker(BridaNoManagerBase.getInstance().getActivity(),settings.replaceParameters(campaign.getTrackerURLFromName(Campaign.TrackersType.AdWebViewClickThruCustomActivity), campaign), WebViewActivity.class.getSimpleName());


                        return true;
                    }
                }


		}

		// False only when the title matched neither share, browser nor any custom link.
		return isOptionTreated;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// Opens the popup anchored to the overflow action view, then still passes the item to
		// super. The home button finishes the activity and consumes the event.
		if (id == R.id.action_overflow) {
			showOverflowMenu(findViewById(R.id.action_overflow));
		} else if (id == android.R.id.home) {
			finish();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}


}
