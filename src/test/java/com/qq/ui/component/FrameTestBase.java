package com.qq.ui.component;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.garvilia.m67video.MainActivity;
import com.garvilia.m67video.SplashActivity;
import com.nornezo.stub.ContentServer;
import com.nornezo.wasuvideo.R;

/**
 * The host's part for the tests of the live, web, search, detail and user-centre screens: the
 * stand-in on the app's server address, the start from SplashActivity to MainActivity, and waiting
 * for the app's background work.
 */
public abstract class FrameTestBase {
	protected ContentServer server;
	protected MainActivity activity;

	@Before
	public void startApp() throws Exception {
		server = ContentServer.ensureStarted(RuntimeEnvironment.getApplication().getString(R.string.server_url));
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		activity = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
		waitFor(() -> frame() instanceof RecommendVertical);
		settle();
	}

	@After
	public void restartServer() {
		ContentServer.ensureStarted(RuntimeEnvironment.getApplication().getString(R.string.server_url));
	}

	/** Runs the main looper (and the app's background work) until the condition holds, 10 s at most. */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the background tasks and their messages run (about 1 s, also on the app's clock). */
	protected static void settle() throws InterruptedException {
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
		}
		idle();
	}

	/** Taps the menu bar's tab. */
	protected void tap(int tabId) throws InterruptedException {
		activity.findViewById(tabId).performClick();
		settle();
	}

	/** The frame shown in MainActivity's frame container. */
	protected View frame() {
		ViewGroup container = (ViewGroup) activity.findViewById(R.id.frame_container);
		return container.getChildCount() > 0 ? container.getChildAt(0) : null;
	}

	protected void pressBack() {
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
	}

	/** The player intent EventActivity started, or null. */
	protected Intent startedPlayer() {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		return intent != null && "com.dalretra.oms.TMBPlayer.action.MAIN".equals(intent.getAction()) ? intent : null;
	}
}
