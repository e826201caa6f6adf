package com.garvilia.m67video;

import android.app.Activity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Shows the page's load progress and title in the activity that holds the WebView.
 */
public class WebViewChromeClient extends WebChromeClient {

	private final Activity activity;

	public WebViewChromeClient(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		activity.setProgress(newProgress * 100);
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		activity.setTitle(title);
	}
}
