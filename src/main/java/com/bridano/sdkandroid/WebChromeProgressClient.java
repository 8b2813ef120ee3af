/*
 * Shows web page loading progress in the activity's action bar, with the title set to a localized
 * loading label followed by the percentage. It also uses the page's favicon as the action bar
 * icon.
 */
package com.bridano.sdkandroid;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class WebChromeProgressClient extends WebChromeClient {


    final WebViewActivity activity;

    WebChromeProgressClient(WebViewActivity webviewActivity) {
        activity = webviewActivity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {

        activity.getSupportActionBar().setTitle(activity.settings.getDictionnaryForKey("android_webview_loading") + " (" + newProgress + "%) ");
        // At 100%, the title that was just set is replaced by an empty one.
        if(newProgress == 100){
            activity.getSupportActionBar().setTitle("");
        }
    }

    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {

        BitmapDrawable drawable = new BitmapDrawable(activity.getResources(), icon);
        activity.getSupportActionBar().setIcon(drawable);

        super.onReceivedIcon(view, icon);
    }
}
