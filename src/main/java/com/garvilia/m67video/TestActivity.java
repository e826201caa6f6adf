/*
 * Shows a web page in a full-screen WebView, loading live_url from the intent extras or a fixed
 * default page. When the page asks for full-screen video, CustomChromeClient moves the video view
 * into videoContainer, hides the WebView and turns the screen to landscape, and onHideCustomView
 * undoes each step. Back first leaves full-screen video; otherwise it blanks the page and
 * finishes.
 */
package com.garvilia.m67video;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebChromeClient.CustomViewCallback;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.nornezo.wasuvideo.R;

public class TestActivity extends Activity {
    private FrameLayout videoContainer;
    private CustomChromeClient chromeClient;
    private View customView;
    private CustomViewCallback customViewCallback;
    private WebView webView;
    /**
     * Updated in onConfigurationChanged, which runs only when the activity handles configuration
     * changes itself instead of being recreated.
     */
    private Boolean portrait = true;
    private String liveUrl = "";

    /**
     * 屏幕旋转时调用此方法
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.i("testwebview", "=====<<<  onConfigurationChanged  >>>=====");
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.i("webview", "   现在是横屏1");
            portrait = false;
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            Log.i("webview", "   现在是竖屏1");
            portrait = true;
        }
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_main);
        videoContainer = (FrameLayout) findViewById(R.id.video_view);
        webView = (WebView) findViewById(R.id.video_webview);

        WebSettings webSettings = webView.getSettings();
        webSettings.setBuiltInZoomControls(true);
        webSettings.setLayoutAlgorithm(LayoutAlgorithm.NARROW_COLUMNS);
        // Wide viewport together with overview mode fits the page width to the screen.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSavePassword(true);
        webSettings.setSaveFormData(true);
        // JavaScript is enabled, while pages loaded from file URLs may not read other files or
        // cross-origin content.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);

        // enable navigator.geolocation
        webSettings.setGeolocationEnabled(true);
        // Geolocation data is stored in the app's own databases folder.
        webSettings.setGeolocationDatabasePath(getDir("databases", MODE_PRIVATE).getPath());

        // enable DOM storage API feature
        webSettings.setDomStorageEnabled(true);

        chromeClient = new CustomChromeClient();
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(new CustomWebViewClient());

        // With extras, live_url is loaded and shown in a toast; without extras, the default page
        // loads.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            liveUrl = extras.getString("live_url");
            webView.loadUrl(liveUrl);
            Toast.makeText(TestActivity.this, "播放地址======" + liveUrl, Toast.LENGTH_SHORT).show();
        } else {
            webView.loadUrl("http://m.video.example/a?t=36&f=134517&a=31974888&profile=videoh5_cj&refer=video");
        }

        // Any saved WebView state is restored after the initial load has been requested.
        if (null != savedInstanceState) {
            webView.restoreState(savedInstanceState);
        }

        Toast.makeText(this, "进入TestActivity", Toast.LENGTH_SHORT).show();
    }

    public final class CustomWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Returning false lets the WebView load every link itself.
            Log.i("webviewtest", "shouldOverrideUrlLoading: " + url);
            // 如果不需要其他对点击链接事件的处理返回true，否则返回false
            return false;
        }
    }

    public final class CustomChromeClient extends android.webkit.WebChromeClient {

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // 根据页面的title更新标题
            TestActivity.this.setTitle(title);
        }

        /**
         * 播放网络视频时全屏会被调用的方法
         */
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
            // Turns to landscape and hides the WebView before checking for an existing custom
            // view.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);// 将屏幕旋转为横屏
            webView.setVisibility(View.GONE);

            // 如果一个视图已经存在，那么立刻终止
            if (customView != null) {
                // A second custom view that arrives while one is shown is refused by ending it at
                // once through its own callback.
                callback.onCustomViewHidden();
                return;
            }
            videoContainer.addView(view);
            customView = view;
            customViewCallback = callback;
            videoContainer.setVisibility(View.VISIBLE);

        }

        /**
         * 视频播放退出全屏会被调用的
         */
        @Override
        public void onHideCustomView() {

            if (customView == null) {// 不是全屏播放状态
                return;
            }
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 将屏幕旋转为竖屏

            // The view is removed and customView cleared before the callback runs, so a later
            // full-screen request is accepted.
            customView.setVisibility(View.GONE);
            videoContainer.removeView(customView);
            customView = null;

            videoContainer.setVisibility(View.GONE);
            customViewCallback.onCustomViewHidden();

            webView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // While a custom view is shown, back only leaves full screen.
            Boolean isFullScreen = customView != null;
            if (isFullScreen) {
                chromeClient.onHideCustomView();
            } else {
                // Loading about:blank replaces the page, ending anything it plays, before the
                // activity finishes.
                webView.loadUrl("about:blank");
                TestActivity.this.finish();

                Log.i("testwebview", "===>>>2");
            }
        }

        // Every key returns true, so volume and other keys are consumed and never reach default
        // handling.
        return true;
    }
}
