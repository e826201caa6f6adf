package com.garvilia.m67video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.common.core.frame.FrameEvent;
import com.lmedia.event.EventManager;
import com.lmedia.event.RunTimeParam;
import com.media.ui.datastruct.LiveItemData;
import com.nornezo.wasuvideo.R;
import com.qq.ui.component.FrameTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest extends FrameTestBase {

	/** Sends the FrameEvent through the app's bus and returns the activity it starts. */
	private Intent send(int type, RunTimeParam param) throws Exception {
		EventManager.getInstance().dispatch(new FrameEvent(type, param));
		settle();
		return shadowOf(activity).getNextStartedActivity();
	}

	private LiveItemData liveItem(int id, String title, String code) {
		LiveItemData item = new LiveItemData();
		item.liveId = id;
		item.title = title;
		item.liveUrl = server.url("/web/live/" + id + ".html");
		item.hsCode = code;
		item.hsFolderCode = "FL31";
		item.hsFolderName = "央视";
		item.hsType = "live";
		return item;
	}

	private static void back(Activity activity) {
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void frameEvent7OpensWebActivityWhoseBackWalksTheHistoryThenLeaves() throws Exception {
		String url = server.url("/web/protocol.html");
		Intent intent = send(7, new RunTimeParam(RunTimeParam.PARAM_TYPE_WEB_URL, url));
		assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());

		WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
		WebView view = (WebView) web.findViewById(R.id.webView);
		ShadowWebView shadow = shadowOf(view);
		assertEquals(url, shadow.getLastLoadedUrl());
		// The page engine records what it shows; the shadow needs that said.
		shadow.pushEntryToHistory(url);
		String link = server.url("/web/live/3101.html");
		shadow.getWebViewClient().shouldOverrideUrlLoading(view, link);
		assertEquals(link, shadow.getLastLoadedUrl());
		shadow.pushEntryToHistory(link);

		back(web);
		assertEquals(1, shadow.getGoBackInvocations());
		assertFalse(web.isFinishing());
		back(web);
		assertTrue(web.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(web).getResultCode());
	}

	@Test
	public void frameEvent8OpensTheLivePageWhoseRtspLinkStartsThePlayer() throws Exception {
		LiveItemData item = liveItem(3101, "央视综合", "HSL3101");
		Intent intent = send(8, new RunTimeParam(RunTimeParam.PARAM_TYPE_LIVE_VIDEO, item));
		assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());

		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		assertEquals("FL31", WebViewActivity.currentLiveItem.hsFolderCode);
		WebView view = (WebView) ((android.view.ViewGroup) page.findViewById(R.id.main_content)).getChildAt(0);
		ShadowWebView shadow = shadowOf(view);
		assertEquals(item.liveUrl, shadow.getLastLoadedUrl());

		shadow.getWebViewClient().shouldOverrideUrlLoading(view, "rtsp://127.0.0.1/live/3101");
		Intent player = shadowOf(page).getNextStartedActivity();
		assertEquals("com.dalretra.oms.TMBPlayer.action.MAIN", player.getAction());
		assertEquals(server.url("/live/3101.m3u8"), player.getStringExtra("playUrl"));
		assertEquals("央视综合", player.getStringExtra("playTitle"));

		back(page);
		assertTrue(page.isFinishing());
	}

	@Test
	public void anRtspLinkWhoseLookupFailsStaysInThePage() throws Exception {
		Intent intent = send(8, new RunTimeParam(RunTimeParam.PARAM_TYPE_LIVE_VIDEO, liveItem(3101, "央视综合", "no-such-code")));
		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		WebView view = (WebView) ((android.view.ViewGroup) page.findViewById(R.id.main_content)).getChildAt(0);

		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "rtsp://127.0.0.1/live/3101");
		assertNull(shadowOf(page).getNextStartedActivity());
		assertEquals("rtsp://127.0.0.1/live/3101", shadowOf(view).getLastLoadedUrl());
	}

	@Test
	public void livePageRefusesTheLocationAndHidesTheLoadingNoticeAtTheEnd() throws Exception {
		Intent intent = send(8, new RunTimeParam(RunTimeParam.PARAM_TYPE_LIVE_VIDEO, liveItem(3101, "央视综合", "HSL3101")));
		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		WebView view = (WebView) ((android.view.ViewGroup) page.findViewById(R.id.main_content)).getChildAt(0);
		WebChromeClient client = shadowOf(view).getWebChromeClient();
		boolean[] granted = {true};
		client.onGeolocationPermissionsShowPrompt("http://127.0.0.1", (origin, allow, retain) -> granted[0] = allow);
		assertFalse(granted[0]);

		client.onProgressChanged(view, 50);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		shadowOf(view).getWebViewClient().onPageFinished(view, shadowOf(view).getLastLoadedUrl());
		client.onProgressChanged(view, 100);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
