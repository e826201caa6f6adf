package com.qq.ui.component;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.core.common.AppUtils;
import com.core.common.SettingManager;
import com.garvilia.m67video.MainActivity;
import com.media.util.MediaInitializer;
import com.nornezo.stub.ContentServer;
import com.nornezo.wasuvideo.R;
import com.qq.datacache.CacheManager;
import com.qq.net.HttpClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Test host for the recommend and channel frames: the stand-in answering, the app set up as SplashActivity
 * leaves it, and MainActivity started, which shows the recommend page (frame 1).
 */
final class FrameHost {
	final ContentServer server;
	final MainActivity activity;

	FrameHost(boolean online) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		server = ContentServer.ensureStarted(app.getString(R.string.server_url));
		if (!online) {
			shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		}
		// the recommend data is shared through InitLoader; each host starts with none loaded
		Method release = Class.forName("com.garvilia.m67video.InitLoader").getDeclaredMethod("release");
		release.setAccessible(true);
		release.invoke(null);
		MediaInitializer.init(app);
		CacheManager.init(app);
		SettingManager.init(app);
		AppUtils.init(app);
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitUntil(() -> frame() instanceof RecommendVertical);
	}

	/** The frame MainActivity shows. */
	View frame() {
		ViewGroup container = (ViewGroup) activity.findViewById(R.id.frame_container);
		return container.getChildCount() > 0 ? container.getChildAt(0) : null;
	}

	/** The player intent EventActivity started, or null. */
	Intent startedPlayer() {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		return intent != null && "com.dalretra.oms.TMBPlayer.action.MAIN".equals(intent.getAction()) ? intent : null;
	}

	/** Runs the main looper (10 ms of its clock per round) until cond holds; the app's worker threads run meanwhile. */
	static void waitUntil(Callable<Boolean> cond) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!cond.call()) {
			if (System.currentTimeMillis() > end) {
				fail("condition not reached");
			}
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		}
	}

	/** Sets HttpClient's connect and read timeout in ms; returns the one it had. */
	static int httpTimeout(int ms) throws Exception {
		Field timeout = HttpClient.class.getDeclaredField("timeout");
		timeout.setAccessible(true);
		int old = timeout.getInt(null);
		timeout.setInt(null, ms);
		return old;
	}
}
