package com.media.ui.frame;

import android.app.Activity;
import android.os.Handler;
import android.util.SparseArray;
import android.view.View;

import com.common.core.frame.FrameInfo;
import com.media.util.Logger2;
import com.qq.ui.component.ComponentLifecycle;
import com.nornezo.wasuvideo.R;

import java.util.ArrayList;

/**
 * Builds, shows and stacks the frames of MainActivity. A main frame is a tab of the menu bar and
 * is kept once built; a sub frame is built anew each time it is opened and pushed on the back
 * stack. Frames are shown through the main handler (message 50: obj = view, arg1 = title string
 * id or -1 to hide the title bar, arg2 = 1 for a main frame).
 */
public class FrameController {
	private static final String TAG = "FrameController";

	/**
	 * The frame table, one row per frame: {frame id, layout, 1 main / 0 sub, title string id or -1}.
	 * An id without a row opens nothing.
	 */
	private static final int[][] FRAMES = {
		{ 1, R.layout.frame_recommend, 1, R.string.title_recommend },
		{ 1002, R.layout.frame_soap_detail, 0, R.string.title_soap_detail },
		{ 1003, R.layout.frame_special_topic, 0, R.string.title_special_topic },
		{ 1004, R.layout.frame_img_player, 0, R.string.title_img_player },
		{ 4, R.layout.frame_user_centre, 1, R.string.title_centre },
		{ 4002, R.layout.frame_video_history, 0, -1 },
		{ 4003, R.layout.frame_video_collection, 0, -1 },
		{ 4005, R.layout.frame_advice_feedback, 0, R.string.my_help_feedback },
		{ 4007, R.layout.frame_about_us, 0, R.string.my_copyright },
		{ 4009, R.layout.frame_protocol, 0, R.string.my_protocol },
		{ 2, R.layout.frame_channel, 1, R.string.title_channel },
		{ 2002, R.layout.frame_channel_content, 0, -1 },
		{ 2003, R.layout.frame_img_category, 0, -1 },
		{ 3, R.layout.frame_search, 1, R.string.title_search },
		{ 3002, R.layout.frame_search_img, 0, -1 },
		{ 3003, R.layout.frame_search_video, 0, -1 },
		{ 6, R.layout.frame_live, 1, R.string.title_live },
	};

	private static final int START_FRAME = 1;

	private final Activity activity;
	private final Handler mainHandler;
	/** Main frames built so far, by id. */
	private final SparseArray<View> mainFrames = new SparseArray<View>();
	/** The back stack of sub frames above the current main frame, with their ids. */
	private final ArrayList<View> subFrames = new ArrayList<View>();
	private final ArrayList<Integer> subFrameIds = new ArrayList<Integer>();
	private int currentMainId = -1;

	public FrameController(Activity activity, Handler mainHandler) {
		this.activity = activity;
		this.mainHandler = mainHandler;
	}

	private static int[] findFrame(int frameId) {
		for (int[] row : FRAMES) {
			if (row[0] == frameId) {
				return row;
			}
		}
		return null;
	}

	/**
	 * Shows the start frame once the activity has finished setting up (through the main handler).
	 */
	public void init() {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				switchFrame(START_FRAME);
			}
		});
	}

	/**
	 * Switches to the tab frame id: the frame shown so far goes to the background, the sub frames
	 * are dropped, the tab's frame (built on first use) is shown and comes to the foreground.
	 */
	public void switchFrame(int frameId) {
		int[] row = findFrame(frameId);
		if (row == null || row[2] != 1) {
			Logger2.e(TAG, "switchFrame: no main frame " + frameId);
			return;
		}
		if (frameId == currentMainId && subFrames.isEmpty()) {
			return;
		}
		View current = getCurrentView();
		if (current instanceof ComponentLifecycle) {
			((ComponentLifecycle) current).onBackground();
		}
		dropSubFrames();
		View view = mainFrames.get(frameId);
		if (view == null) {
			view = activity.getLayoutInflater().inflate(row[1], null);
			mainFrames.put(frameId, view);
		}
		currentMainId = frameId;
		show(view, row);
		if (view instanceof ComponentLifecycle) {
			((ComponentLifecycle) view).onForeground();
		}
	}

	/**
	 * Opens a frame: a main id switches to that tab; a sub id gets a new instance that receives the
	 * param before it comes to the foreground, and is pushed on the back stack.
	 */
	public void gotoFrame(FrameInfo info) {
		int frameId = info.getFrameId();
		int[] row = findFrame(frameId);
		if (row == null) {
			Logger2.e(TAG, "gotoFrame: no frame " + frameId);
			return;
		}
		if (row[2] == 1) {
			switchFrame(frameId);
			return;
		}
		View current = getCurrentView();
		if (current instanceof ComponentLifecycle) {
			((ComponentLifecycle) current).onBackground();
		}
		View view = activity.getLayoutInflater().inflate(row[1], null);
		subFrames.add(view);
		subFrameIds.add(frameId);
		show(view, row);
		if (view instanceof ComponentLifecycle) {
			ComponentLifecycle frame = (ComponentLifecycle) view;
			frame.dispatchRunTimeParam(info.getParam());
			frame.onForeground();
		}
	}

	/**
	 * Closes the top sub frame and shows the one below it; false when a main frame is shown.
	 */
	public boolean goBack() {
		if (subFrames.isEmpty()) {
			return false;
		}
		int last = subFrames.size() - 1;
		View top = subFrames.remove(last);
		subFrameIds.remove(last);
		if (top instanceof ComponentLifecycle) {
			((ComponentLifecycle) top).onBackground();
			((ComponentLifecycle) top).onRemoved();
		}
		View view = getCurrentView();
		show(view, findFrame(getCurrentFrameId()));
		if (view instanceof ComponentLifecycle) {
			((ComponentLifecycle) view).onForeground();
		}
		return true;
	}

	public int getCurrentFrameId() {
		if (!subFrameIds.isEmpty()) {
			return subFrameIds.get(subFrameIds.size() - 1);
		}
		return currentMainId;
	}

	public void onRestart() {
		foregroundCurrent();
	}

	public void onResume() {
		foregroundCurrent();
	}

	/**
	 * At exit: the shown frame goes to the background and every frame is removed.
	 */
	public void release() {
		View current = getCurrentView();
		if (current instanceof ComponentLifecycle) {
			((ComponentLifecycle) current).onBackground();
		}
		dropSubFrames();
		for (int i = 0; i < mainFrames.size(); i++) {
			View view = mainFrames.valueAt(i);
			if (view instanceof ComponentLifecycle) {
				((ComponentLifecycle) view).onRemoved();
			}
		}
		mainFrames.clear();
		currentMainId = -1;
	}

	private void foregroundCurrent() {
		View current = getCurrentView();
		if (current instanceof ComponentLifecycle) {
			((ComponentLifecycle) current).onForeground();
		}
	}

	private View getCurrentView() {
		if (!subFrames.isEmpty()) {
			return subFrames.get(subFrames.size() - 1);
		}
		return mainFrames.get(currentMainId);
	}

	private void dropSubFrames() {
		for (int i = subFrames.size() - 1; i >= 0; i--) {
			View view = subFrames.get(i);
			if (view instanceof ComponentLifecycle) {
				((ComponentLifecycle) view).onRemoved();
			}
		}
		subFrames.clear();
		subFrameIds.clear();
	}

	private void show(View view, int[] row) {
		mainHandler.obtainMessage(50, row[3], row[2], view).sendToTarget();
	}
}
