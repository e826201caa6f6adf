package com.garvilia.m67video;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps followed links inside the WebView instead of handing them to a browser.
 */
public class WebViewClientImpl extends WebViewClient {

	public WebViewClientImpl(Activity activity) {
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
