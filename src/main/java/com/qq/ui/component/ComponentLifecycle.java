package com.qq.ui.component;

import com.lmedia.event.RunTimeParam;

/**
 * Lifecycle of a frame (or pager page) as FrameController and the pager screens drive it.
 */
public interface ComponentLifecycle {
	void dispatchRunTimeParam(RunTimeParam param);

	void onForeground();

	void onBackground();

	void onRemoved();

	boolean onKeyDown(int keyCode);
}
