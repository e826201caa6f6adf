/*
 * Opens the URL from the web_url extra in a JavaScript-enabled WebView. Back walks the WebView
 * history and finishes with RESULT_OK once no history is left.
 */
package com.garvilia.m67video;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.media.util.Logger2;
import com.nornezo.wasuvideo.R;

public class WebActivity extends Activity {

	private WebView webView;
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			url = bundle.getString("web_url");
		}
		setContentView(R.layout.view_web);
		webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		WebSettings settings = webView.getSettings();
		// File access is allowed, but file URLs may not reach other files or origins.
		settings.setAllowFileAccess(true);
		settings.setAllowFileAccessFromFileURLs(false);
		settings.setAllowUniversalAccessFromFileURLs(false);
		settings.setBuiltInZoomControls(true);
		webView.loadUrl(url);
		webView.setWebChromeClient(new WebViewChromeClient(this));
		webView.setWebViewClient(new WebViewClientImpl(this));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			ret = true;
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				Logger2.e("WebActivity", "exit");
				setResult(RESULT_OK, new Intent());
				WebActivity.this.finish();
			}
			break;
		// Home and every other key return false and are not consumed, and super.onKeyDown is not
		// called for them.
		case KeyEvent.KEYCODE_HOME:
			break;
		default:
			ret = false;
			break;
		}
		return ret;
	}

}
