/*
 * Keeps every navigated link inside the activity's WebView and sets the action bar title once a
 * page finishes loading. It also reports load failures as analytics error events.
 */
package com.bridano.sdkandroid;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bridano.sdkandroid.core.Analytics;
import com.bridano.sdkandroid.core.BridaNoManagerBase;

/**
 * Webpage client is used to handle webview events and keep links inside the webview
 */
class WebPageClient extends WebViewClient {

    final WebViewActivity activity;

    WebPageClient(WebViewActivity webviewActivity) {
        activity = webviewActivity;
    }


    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
          // Loading the URL in the same view and returning true stops the link from being handed
          // to another app.
          view.loadUrl(url);
          return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        // The campaign's webview title takes priority, and the page's own title is shown only when
        // that title is null.
        activity.getSupportActionBar().setTitle(activity.campaign.getWebviewTitle() == null ? view.getTitle() : activity.campaign.getWebviewTitle());

    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // The label joins the failing URL, error code, description, campaign code and placement
        // code with " - ". The remaining values are read from the singleton manager.
        new Analytics().sendAnalytics(BridaNoManagerBase.getInstance().getActivity(), Analytics.EventType.ERROR, Analytics.EventCategory.Error, BridaNoManagerBase.getInstance().getSetting().getAnalyticsErrorLogCode(), "2506 : WebView load failed"
                , WebViewActivity.class.getSimpleName() + " - " + failingUrl + " - " + errorCode + " - " + description + " - " + activity.campaign.getCampaignCode() + " - " + activity.campaign.getPlacementCode()
                , BridaNoManagerBase.getInstance().getUserInfos().getAppName());
    }
}
