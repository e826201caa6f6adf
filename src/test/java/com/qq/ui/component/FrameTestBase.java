package com.qq.ui.component;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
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

import com.core.common.AppUtils;
import com.core.common.SettingManager;
import com.garvilia.m67video.MainActivity;
import com.media.util.MediaInitializer;
import com.nornezo.stub.ContentServer;
import com.nornezo.wasuvideo.R;
import com.qq.datacache.CacheManager;

/**
 * Starts the stand-in and MainActivity as SplashActivity leaves them, for the tests of the
 * detail screens and the user centre.
 */
public abstract class FrameTestBase {
	protected ContentServer server;
	protected MainActivity activity;

	@Before
	public void startApp() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		server = ContentServer.ensureStarted(app.getString(R.string.server_url));
		MediaInitializer.init(app);
		CacheManager.init(app);
		SettingManager.init(app);
		AppUtils.init(app);
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> frame() instanceof RecommendVertical);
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
