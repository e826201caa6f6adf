/*
 * Hosts the video surface, with a control panel pinned to the top and another to the bottom, and
 * builds them only once the view first gets a real size. onSizeChanged puts the size in a message.
 * The main-thread handler then fixes the view's own layout size, builds the children through
 * createPlayerView, and finally notifies the OnInitializedEndListener. The getters pass through to
 * the two panels, so they return null or throw until that first build has run.
 */
package com.dalretra.tivc.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalretra.tivc.Logger;

/**
 * 播放视图
 * 
 * 
 */
public class PlayerView extends RelativeLayout {
	private static final int TOP_PANEL_ID = 1;
	private SurfaceView surfaceView_Video;
	// 上方panel布局
	private TopPanel layout_TopPanel;
	private BottomPanel layout_BottomPanel;
	/**
	 * Set on the first positive size, so later size changes never rebuild the layout.
	 */
	private boolean created = false;
	private LinearLayout logoLayout;
	/**
	 * Called after the first build, with the size that was used; from then on the getters are
	 * usable.
	 */
	OnInitializedEndListener mOnInitializedEndListener;
	String MESSAGE_WIDTH_KEY = "width";
	String MESSAGE_HEIGHT_KEY = "height";
	/**
	 * Bound to the main looper, so the build runs on the UI thread as a separate queued step after
	 * the size callback has returned.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			int width = bundle.getInt(MESSAGE_WIDTH_KEY);
			int height = bundle.getInt(MESSAGE_HEIGHT_KEY);
			// Pins the view's own layout params to the measured pixel size, replacing whatever
			// width and height it had before.
			ViewGroup.LayoutParams params = getLayoutParams();
			params.width = width;
			params.height = height;
			PlayerView.this.setLayoutParams(params);
			createPlayerView(getContext(), width, height);
			if (mOnInitializedEndListener != null) {
				mOnInitializedEndListener.onInitializedEnd(width, height);
			}
		};
	};

	public PlayerView(Context context) {
		super(context);
		// The screen stays on while this view is shown, and black fills any area the video does
		// not cover.
		this.setKeepScreenOn(true);
		this.setBackgroundColor(Color.BLACK);
	}

	/**
	 * 播放视图布局
	 * 
	 * @param context
	 *            上下文
	 * @param totalWidth
	 *            播放界面宽度
	 * @param totalHeight
	 *            播放界面高度
	 */
	final void createPlayerView(Context context, int totalWidth, int totalHeight) {
		Logger.i("create player view layout: " + totalWidth + ","
				+ totalHeight);

		// Each child is created once behind a null check, so a repeat call only refreshes layout
		// params; the surface is added first, so the panels come after it in child order.
		if (surfaceView_Video == null) {
			surfaceView_Video = new SurfaceView(context);
			surfaceView_Video.setLayoutParams(new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			addView(surfaceView_Video);
		}

		// The top panel takes a sixth of the height and the bottom panel a seventh, rounded down:
		// for 720 that is 120 and 102 pixels.
		int topPanelHeight = totalHeight / 6;

		if (layout_TopPanel == null) {
			layout_TopPanel = new TopPanel(context, totalWidth, topPanelHeight);
			addView(layout_TopPanel);
			layout_TopPanel.setId(TOP_PANEL_ID);
		}
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				topPanelHeight);
		layoutParams.addRule(ALIGN_PARENT_TOP);
		layout_TopPanel.setLayoutParams(layoutParams);
		updateViewLayout(layout_TopPanel, layoutParams);

		int bottomPanelHeight = totalHeight / 7;
		if (layout_BottomPanel == null) {
			layout_BottomPanel = new BottomPanel(context, totalWidth,
					bottomPanelHeight);
			addView(layout_BottomPanel);
		}
		layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				bottomPanelHeight);
		layoutParams.addRule(ALIGN_PARENT_BOTTOM);
		layout_BottomPanel.setLayoutParams(layoutParams);
		updateViewLayout(layout_BottomPanel, layoutParams);

	}

	/**
	 * 获取返回按钮
	 * 
	 * @return
	 */
	public ImageViewExt getBackView() {
		// Throws if called before the first build, because layout_TopPanel is still null then.
		return layout_TopPanel.getBackView();
	}

	/**
	 * 获取底部panel
	 * 
	 * @return
	 */
	public BottomPanel getBottomPanel() {
		return layout_BottomPanel;
	}

	/**
	 * 获取收藏按钮
	 * 
	 * @return
	 */
	public ImageViewExt getCollect() {
		return layout_TopPanel.getCollectView();
	}

	/**
	 * 获取播放时长View
	 * 
	 * @return
	 */
	public TextView getDurationView() {
		return layout_TopPanel.getDurationView();
	}

	/**
	 * 获取节目信息View
	 * 
	 * @return
	 */
	public TextView getPlayInfoView() {
		return layout_TopPanel.getPlayInfoView();
	}

	/**
	 * 获取开始/暂停面板
	 * 
	 * @return
	 */
	public PlayAndPausePanel getPlayPause() {
		return layout_BottomPanel.getPlayPause();
	}

	/**
	 * 获得当前播放时间View
	 * 
	 * @return
	 */
	public TextView getPlayTimeView() {
		return layout_TopPanel.getPlayTimeView();
	}

	/**
	 * 获取后退面板
	 * 
	 * @return
	 */
	public BackwardPanel getPlayerBackward() {
		return layout_BottomPanel.getPlayerBackward();
	}

	/**
	 * 获取前进面板
	 * 
	 * @return
	 */
	public ForwardPanel getPlayerForward() {
		return layout_BottomPanel.getPlayerForward();
	}

	/**
	 * 获取全屏面板
	 * 
	 * @return
	 */
	public FullScreenPanel getPlayerFullView() {
		return layout_BottomPanel.getPlayerFullView();
	}

	/**
	 * 获取播放进度条
	 * 
	 * @return
	 */
	public SeekBar getTimeProgressBar() {
		return layout_TopPanel.getTimeProgressBar();
	}

	/**
	 * 获取上方panel
	 * 
	 * @return
	 */
	public TopPanel getTopPanel() {
		return layout_TopPanel;
	}

	/**
	 * 获取SurfaceView对象
	 * 
	 * @return
	 */
	public SurfaceView getVideo() {
		return surfaceView_Video;
	}

	/**
	 * 获取音量控制面板
	 * 
	 * @return
	 */
	public VolumePanel getVolumePanel() {
		return layout_BottomPanel.getVolumePanel();
	}

	/**
	 * 重写onSizeChanged，初始化ui
	 */
	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		Logger.i("playerView size changed to: " + w + "," + h);
		// Zero sizes are ignored, and the flag makes only the first usable size start a build.
		if (w > 0 && h > 0 && !created) {
			created = true;
			Message msg = new Message();
			Bundle bundle = new Bundle();
			bundle.putInt(MESSAGE_WIDTH_KEY, w);
			bundle.putInt(MESSAGE_HEIGHT_KEY, h);
			msg.setData(bundle);
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * 设置初始化完成事件监听接口
	 * 
	 * @param l
	 */
	public void setOnInitializedEndListener(OnInitializedEndListener l) {
		mOnInitializedEndListener = l;
	}

	/**
	 * 是否显示logo
	 * 
	 * @param show
	 *            是否显示
	 */
	public void showLogo(boolean show) {
		// Does nothing while logoLayout is null.
		if (logoLayout != null) {
			if (show) {
				logoLayout.setVisibility(View.VISIBLE);
			} else {
				logoLayout.setVisibility(View.INVISIBLE);
			}
		}
	}

	public interface OnInitializedEndListener {
		void onInitializedEnd(int width, int height);
	}

}
