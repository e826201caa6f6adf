package com.qq.ui.component;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;

import com.common.core.frame.FrameInfo;
import com.common.event.core.CancelEvent;
import com.common.util.ImageCache;
import com.lmedia.event.EventManager;
import com.media.ui.frame.FrameController;
import com.media.util.MediaInitializer;
import com.nornezo.stub.ContentServer;
import com.nornezo.wasuvideo.R;
import com.qq.datacache.CacheManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Test host for the frames of A2/A3: starts the stand-in, sets up the app's singletons as the
 * splash screen does, and shows frames through the app's FrameController in an activity; the
 * events the frames send are kept, and "open frame" / "back" are passed to the FrameController.
 */
final class FrameHost {
	final ContentServer server;
	final Activity activity;
	final FrameLayout container;
	final FrameController frames;
	final List<Object> events = new ArrayList<Object>();

	FrameHost() {
		Application app = RuntimeEnvironment.getApplication();
		server = ContentServer.ensureStarted(app.getString(R.string.server_url));
		MediaInitializer.init(app);
		CacheManager.init(app);
		ImageCache.init(app);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		container = new FrameLayout(activity);
		activity.setContentView(container);
		frames = new FrameController(activity, new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 50) {
					container.removeAllViews();
					container.addView((View) msg.obj, new FrameLayout.LayoutParams(-1, -1));
				}
			}
		});
		EventManager.getInstance().setHandler(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				events.add(msg.obj);
				if (msg.obj instanceof FrameInfo) {
					frames.gotoFrame((FrameInfo) msg.obj);
				} else if (msg.obj instanceof CancelEvent) {
					frames.goBack();
				}
			}
		});
	}

	View current() {
		return container.getChildCount() > 0 ? container.getChildAt(0) : null;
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
}
