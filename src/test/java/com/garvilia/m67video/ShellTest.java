package com.garvilia.m67video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.common.core.frame.FrameEvent;
import com.common.core.frame.FrameInfo;
import com.common.event.core.CancelEvent;
import com.common.util.CacheUtil;
import com.lmedia.event.EventManager;
import com.lmedia.event.Param;
import com.lmedia.event.RunTimeParam;
import com.media.ui.frame.FrameController;
import com.nornezo.stub.ContentServer;
import com.nornezo.wasuvideo.R;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The shell: splash to main screen, tabs, frames and back stack, the event bus, back/exit with
 * the session statistics.
 */
@RunWith(RobolectricTestRunner.class)
public class ShellTest {
	private ContentServer server;
	private ActivityController<MainActivity> controller;
	private MainActivity main;

	/** Splash as the launcher starts it, then the activity it starts, with the stand-in answering. */
	private void startApp() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		server = ContentServer.ensureStarted(app.getString(R.string.server_url));
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent next = null;
		for (int i = 0; i < 50 && next == null; i++) {
			run(100);
			next = shadowOf(splash).getNextStartedActivity();
		}
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
		controller = Robolectric.buildActivity(MainActivity.class, next).setup();
		main = controller.get();
		run(100);
	}

	private static void run(long ms) throws InterruptedException {
		Thread.sleep(ms);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private View frame() {
		ViewGroup container = main.findViewById(R.id.frame_container);
		return container.getChildCount() == 1 ? container.getChildAt(0) : null;
	}

	private int currentFrameId() {
		FrameController frames = ReflectionHelpers.getField(main, "frameController");
		return frames.getCurrentFrameId();
	}

	private int background(int id) {
		return shadowOf(main.findViewById(id).getBackground()).getCreatedFromResId();
	}

	@Test
	public void startShowsMainScreenWithTitleMenuAndStartFrame() throws Exception {
		startApp();
		assertTrue(main.findViewById(R.id.frame_title).isShown());
		assertTrue(main.findViewById(R.id.app_menubar).isShown());
		assertEquals(R.drawable.menubar_recommend_focus, background(R.id.menubar_recommend));
		assertEquals(1, currentFrameId());
		assertNotNull(frame());
	}

	@Test
	public void tabClickMarksTabAndSwitchesFrame() throws Exception {
		startApp();
		View start = frame();
		main.findViewById(R.id.menubar_channel).performClick();
		run(100);
		assertEquals(R.drawable.menubar_channel_focus, background(R.id.menubar_channel));
		assertEquals(R.drawable.menubar_recommend, background(R.id.menubar_recommend));
		assertEquals(2, currentFrameId());
		assertNotSame(start, frame());
		main.findViewById(R.id.menubar_recommend).performClick();
		run(100);
		assertSame(start, frame());
	}

	@Test
	public void backAtMainFrameAsksAndExitSendsTheSession() throws Exception {
		startApp();
		int sessions = server.records("/suos.service").size();
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		run(10);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		run(10);
		assertFalse(dialog.isShowing());
		assertFalse(main.isFinishing());

		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		run(10);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		run(10);
		assertTrue(main.isFinishing());
		long before = System.currentTimeMillis();
		// onDestroy ends the process after an exit; the host keeps it alive to look at the result.
		ReflectionHelpers.setField(main, "exiting", false);
		controller.pause().stop().destroy();

		// The host resolves the service intent onDestroy sent and runs the service.
		Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		ResolveInfo service = main.getPackageManager().resolveService(sent, 0);
		assertEquals(StatisticsService.class.getName(), service.serviceInfo.name);
		Robolectric.buildService(StatisticsService.class, sent).create().startCommand(0, 1);
		List<Map<String, String>> rows = server.records("/suos.service");
		for (int i = 0; i < 50 && rows.size() == sessions; i++) {
			Thread.sleep(100);
			rows = server.records("/suos.service");
		}
		assertEquals(sessions + 1, rows.size());
		Map<String, String> row = rows.get(sessions);
		assertEquals(CacheUtil.getUuid(main), row.get("uuid"));
		long on = Long.parseLong(row.get("onTime"));
		long off = Long.parseLong(row.get("offTime"));
		assertTrue(on > 0 && on <= off && off <= System.currentTimeMillis() && off >= before - 1000);
	}

	@Test
	public void eventHandlerRoutesOpenBackAndAction() throws Exception {
		startApp();
		View start = frame();
		EventManager.getInstance().dispatch(new FrameInfo(4009, null));
		run(10);
		assertEquals(4009, currentFrameId());
		assertNotSame(start, frame());
		assertFalse(main.findViewById(R.id.app_menubar).isShown());
		EventManager.getInstance().dispatch(new CancelEvent());
		run(10);
		assertSame(start, frame());
		assertTrue(main.findViewById(R.id.app_menubar).isShown());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		EventManager.getInstance().dispatch(new FrameEvent(5, null));
		run(10);
		assertEquals(new ComponentName(main, SettingsActivity.class),
				shadowOf(main).getNextStartedActivity().getComponent());
	}

	@Test
	public void frameStackKeepsTabFramesAndStacksNewSubFrames() throws Exception {
		startApp();
		FrameController frames = ReflectionHelpers.getField(main, "frameController");
		View start = frame();
		frames.gotoFrame(new FrameInfo(4009, null));
		frames.gotoFrame(new FrameInfo(4007, null));
		run(10);
		View about = frame();
		assertEquals(4007, frames.getCurrentFrameId());
		assertTrue(frames.goBack());
		run(10);
		assertEquals(4009, frames.getCurrentFrameId());
		View protocol = frame();
		assertNotSame(about, protocol);
		frames.gotoFrame(new FrameInfo(4009, null));
		run(10);
		assertNotSame(protocol, frame());
		frames.switchFrame(4);
		assertEquals(4, frames.getCurrentFrameId());
		assertFalse(frames.goBack());
		frames.switchFrame(1);
		run(10);
		assertSame(start, frame());
		assertFalse(frames.goBack());
	}

	@Test
	public void sameEventWithin800msIsDropped() throws Exception {
		startApp();
		EventManager.getInstance().dispatch(new FrameEvent(5, null));
		EventManager.getInstance().dispatch(new FrameEvent(5, null));
		run(10);
		assertNotNull(shadowOf(main).getNextStartedActivity());
		assertNull(shadowOf(main).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
		EventManager.getInstance().dispatch(new FrameEvent(5, null));
		run(10);
		assertNotNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void aVideoEventWithoutInfoShowsTheNoticeAndStartsNothing() throws Exception {
		startApp();
		EventManager.getInstance().dispatch(new FrameEvent(3, new RunTimeParam(Param.PARAM_TYPE_VIDEO_FILE_INFO, null)));
		run(10);
		assertNull(shadowOf(main).getNextStartedActivity());
		assertEquals(main.getString(R.string.illegitmacy), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void statisticsServiceRestartedWithoutAnIntentStops() {
		StatisticsService service = Robolectric.buildService(StatisticsService.class).create().get();
		assertEquals(Service.START_NOT_STICKY, service.onStartCommand(null, Service.START_FLAG_RETRY, 1));
		assertTrue(shadowOf(service).isStoppedBySelf());
	}
}
