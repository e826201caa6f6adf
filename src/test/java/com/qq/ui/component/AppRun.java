package com.qq.ui.component;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.garvilia.m67video.MainActivity;
import com.garvilia.m67video.SplashActivity;
import com.nornezo.stub.ContentServer;
import com.nornezo.wasuvideo.R;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's part for the A4/A5 tests: the stand-in on the app's server address, the start from
 * SplashActivity to MainActivity, and waiting for the app's background work.
 */
public final class AppRun {
	public static ContentServer server;

	public static MainActivity start() throws Exception {
		server = ContentServer.ensureStarted(RuntimeEnvironment.getApplication().getString(R.string.server_url));
		final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		final Intent[] next = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				next[0] = shadowOf(splash).getNextStartedActivity();
				return next[0] != null;
			}
		});
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
		settle();
		return main;
	}

	/** Runs the main looper until the condition holds (at most 15 s of real time). */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 300; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			if (condition.call()) {
				return;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("condition not reached");
	}

	/** Lets the background tasks and their messages run (about 1 s, also on the app's clock). */
	public static void settle() throws Exception {
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The frame MainActivity shows now. */
	public static View frame(MainActivity main) {
		return ((ViewGroup) main.findViewById(R.id.frame_container)).getChildAt(0);
	}

	public static void tap(MainActivity main, int tabId) throws Exception {
		main.findViewById(tabId).performClick();
		settle();
	}
}
