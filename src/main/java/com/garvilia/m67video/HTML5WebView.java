/*
 * A WebView that wraps itself in an inflated layout: the view sits in main_content, HTML5
 * full-screen custom views go into fullscreen_custom_content, and both hang under rootLayout,
 * which callers attach through getRootLayout. The context must be an Activity because init, the
 * progress callback and the title callback cast it. WebClient takes over every navigation: when
 * WebViewActivity.currentLiveItem has an hsCode, the URL contains "rtsp" and LiveUrlResolver
 * yields a live URL, it starts an external player intent, and otherwise it loads the URL in this
 * view. ChromeClient drives window progress, a spinner dialog, the activity title and the swapping
 * of custom views, and it refuses geolocation.
 */
package com.garvilia.m67video;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.media.entity.HuaShuJsonData;
import com.media.entity.LivePlayUrlBean;
import com.media.util.LiveUrlResolver;
import com.nornezo.wasuvideo.R;

@SuppressLint("SetJavaScriptEnabled")
public class HTML5WebView extends WebView {

	/**
	 * Kept for the Activity casts that set window progress and the title.
	 */
	private Context context;
	private FrameLayout rootLayout;
	private FrameLayout webViewLayout;
	private FrameLayout mainContent;
	private FrameLayout customViewContainer;
	private WebChromeClient.CustomViewCallback customViewCallback;
	private View customView;

	/**
	 * One shared MATCH_PARENT params object, used to place the inflated layout in rootLayout.
	 */
	static final FrameLayout.LayoutParams fullScreenParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	private ChromeClient chromeClient;
	/**
	 * Created when the view is constructed, then shown and dismissed by onProgressChanged and
	 * onPageFinished.
	 */
	ProgressDialog loadingDialog = new ProgressDialog(getContext());

	public HTML5WebView(Context context) {
		super(context);
		init(context);
	}

	public HTML5WebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public HTML5WebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Throws ClassCastException unless the context is an Activity. The layout is built before this
	 * view is added to main_content.
	 */
	private void init(Context context) {
		this.context = context;
		Activity activity = (Activity) this.context;
		rootLayout = new FrameLayout(context);

		// Inflated with no parent, so its size comes from the addView call below.
		webViewLayout = (FrameLayout) LayoutInflater.from(activity).inflate(R.layout.activity_web_view, null);

		mainContent = (FrameLayout) webViewLayout.findViewById(R.id.main_content);
		customViewContainer = (FrameLayout) webViewLayout.findViewById(R.id.fullscreen_custom_content);

		rootLayout.addView(webViewLayout, fullScreenParams);

		chromeClient = new ChromeClient();
		setWebChromeClient(chromeClient);
		setWebViewClient(new WebClient());

		WebSettings settings = getSettings();
		settings.setBuiltInZoomControls(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setSavePassword(true);
		settings.setSaveFormData(true);
		settings.setJavaScriptEnabled(true);

		// enable navigator.geolocation
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setGeolocationEnabled(true);
		settings.setGeolocationDatabasePath(context.getDir("databases", Context.MODE_PRIVATE).getPath());

		// enable Web Storage: localStorage, sessionStorage
		settings.setDomStorageEnabled(true);

		// enable plugin support
		settings.setPluginState(WebSettings.PluginState.ON);

		// The view already has a parent after this call, so the host should attach getRootLayout()
		// rather than this view.
		mainContent.addView(this);
	}

	private final class WebClient extends WebViewClient {

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.i("HTML5WebView", "shouldOverrideUrlLoading: " + url);
			String livePlayUrl = null;
			// Reads the static currentLiveItem, which must be set and non-null before any
			// navigation happens.
			if (WebViewActivity.currentLiveItem.hsCode != null) {
				HuaShuJsonData data = new HuaShuJsonData();
				data.name = WebViewActivity.currentLiveItem.title;
				data.code = WebViewActivity.currentLiveItem.hsCode;
				data.FolderCode = WebViewActivity.currentLiveItem.hsFolderCode;
				data.FolderName = WebViewActivity.currentLiveItem.hsFolderName;
				data.type = WebViewActivity.currentLiveItem.hsType;
				LivePlayUrlBean bean = LiveUrlResolver.resolve(data, getContext());
				// A null resolver result leaves livePlayUrl null, so the URL is loaded in the page
				// instead.
				livePlayUrl = bean != null ? bean.Live : null;
			}
			Log.i("HTML5WebView", "LivePlayUrl: " + livePlayUrl);
			// Example: a URL containing "rtsp" with a resolved Live value starts the player; the
			// same URL with a null result, or any URL without "rtsp", is loaded in the view.
			if (url.contains("rtsp") && livePlayUrl != null ) {
				Intent intent = new Intent();
				intent.setAction("com.dalretra.oms.TMBPlayer.action.MAIN");
				Bundle bundle = new Bundle();

				bundle.putInt("videoId", WebViewActivity.currentLiveItem.liveId);
				bundle.putString("playTitle", WebViewActivity.currentLiveItem.title);
				// String concatenation turns a null liveCurrent into the text "null" rather than a
				// null extra.
				bundle.putString("videoDetail", ""+WebViewActivity.currentLiveItem.liveCurrent);
				bundle.putString("coverUrl", WebViewActivity.currentLiveItem.imgUrl);

				bundle.putString("playUrl", livePlayUrl);

				bundle.putBoolean("fullScreen", false);
				// islive marks this as a live stream; the on-demand intent in EventActivity never
				// sets it.
				bundle.putBoolean("islive", true);
				bundle.putBoolean("record", false);

				intent.putExtras(bundle);
				view.getContext().startActivity(intent);
			} else {
				view.loadUrl(url);
			}
			return true;
		}
	}

	private final class ChromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int progress) {
			((Activity) context).getWindow().setFeatureInt(Window.FEATURE_PROGRESS, progress * 100);
			loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			String message = getContext().getResources().getString(R.string.loading);
			loadingDialog.setMessage(message);
			// Shown while a load is in progress; dismissed in onPageFinished or at 100.
			if (progress < 100) {
				loadingDialog.show();
			} else {
				loadingDialog.dismiss();
			}
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			((Activity) context).setTitle(title);
		}

		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			// The web view is hidden in both branches; if a custom view is already showing, the
			// new one is refused at once through its own callback.
			setVisibility(View.GONE);
			if (customView != null) {
				callback.onCustomViewHidden();
			} else {
				customViewContainer.addView(view);
				customView = view;
				customViewCallback = callback;
				customViewContainer.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onHideCustomView() {
			// Nothing is showing, so calls made through hideCustomView are harmless.
			if (customView == null) {
				return;
			}
			customView.setVisibility(View.GONE);
			customViewContainer.removeView(customView);
			customView = null;
			customViewContainer.setVisibility(View.GONE);
			// The page is told the custom view is gone only after it has been removed, and then
			// the web view is shown again.
			customViewCallback.onCustomViewHidden();
			setVisibility(View.VISIBLE);
		}

		@Override
		public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
			// No origin gets the location, and false means the refusal is not kept.
			callback.invoke(origin, false, false);
		}
	}

	public final FrameLayout getRootLayout() {
		return rootLayout;
	}

	/**
	 * Lets the host check for and close a full-screen custom view before it handles back itself.
	 */
	public final boolean hasCustomView() {
		return customView != null;
	}

	public final void hideCustomView() {
		chromeClient.onHideCustomView();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back moves through page history only when no custom view is showing and there is
		// history; in every other case the default handling applies.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (customView == null) && canGoBack()) {
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
