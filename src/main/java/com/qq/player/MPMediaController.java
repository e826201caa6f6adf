/*
 * Overlays playback controls on a VideoPlayer and turns touches, keys and lifecycle calls into
 * player, database and UI actions. The XML-inflation constructor prepares gestures and icons,
 * onFinishInflate binds the child views, onLayout computes the brightness and volume drag regions,
 * and initPlayback attaches the player and file; each stage relies on the previous one having run.
 * Showing and hiding of the bars and indicators is timed through numbered messages on uiHandler,
 * and activity-level requests go out on activityHandler. A background task fetches metadata and
 * related videos for the current file. onPlayEnd saves progress, reports statistics and then picks
 * the next file or returns to the list.
 */
package com.qq.player;

import android.content.Context;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.common.util.CacheUtil;
import com.common.util.SoapOperaManager;
import com.common.util.DataManager;
import com.google.gson.Gson;
import com.media.db.DatabaseManager;
import com.media.ui.datastruct.RelevantVideoInfo;
import com.media.ui.datastruct.SoapVideoItemData;
import com.media.ui.datastruct.VideoItemData;
import com.media.ui.widget.RelevantVideoAdapter;
import com.media.ui.widget.RelevantVideoListView;
import com.media.util.Logger2;
import com.media.util.NetworkErrorHelper;
import com.media.util.ScaleHelper;
import com.media.util.TimeParser;
import com.qq.net.HttpClient;
import com.store.record.FavoriteItem;
import com.store.record.HistoryItem;
import com.stats.report.StatisticsReporter;
import com.task.core.Task;
import com.task.core.TaskExecutor;
import com.nornezo.wasuvideo.R;

import java.lang.reflect.Type;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most view fields stay null until onFinishInflate has run. The package-private fields are shared
 * with ControllerHandler, ControllerClickListener and the two seek listeners, which are each
 * constructed with this instance.
 */
public class MPMediaController extends RelativeLayout implements PlayerController,
		PlayStateListener {
    // 定义一个数据库管理对象
	DatabaseManager databaseManager;
	// 视频播放起始时间和播放结束时间差值参考值
	public static int playTimeThreshold = 1000;
	// 根布局视图
	private View rootView;
	// 播放/暂停按键视图
	private ImageButton playButton;
	// 全屏/窗口播放按键视图
	private ImageButton fullScreenButton;
	// 手机终端安全锁按键视图
	ImageView unlockButton;
	private ImageView lockButton;
	// 广告视图
	private ImageView adCloseButton;

	/**
	 * showController only rebuilds the bars when this is set, and hideController does nothing at
	 * all while it is null.
	 */
	private View anchorView; // 锚点视图
	/**
	 * onTouchEvent drops every touch that arrives within 1000 ms of this value.
	 */
	long lastTouchTime;
	/**
	 * Carries message codes 1 to 8. Senders remove a pending code before re-posting it, so only
	 * the newest delayed request of each kind is delivered.
	 */
	Handler uiHandler = new ControllerHandler(this);
	// 关联视频列表适配器
	private RelevantVideoAdapter relevantVideoAdapter; // 关联视频列表适配器
	// 定义一个音量控制对象
	AudioController audioController; // 音量控制器
	// 视频文件信息
	VideoFileInfo fileInfo;

	Context context;
	// 视频播放器
	VideoPlayer mediaPlayer;
	// 定义一个控制条是否显示的标识
	boolean controllerShown;
	// 定义一个音量控制条是否显示的标识
	boolean volumeShown;
	// 定义一个亮度控制条是否显示的标识
	boolean lightShown;
	// 定义一个快进标识
	boolean isSeeking;
	// 定义画面显示模式的标识,初始为普通模式
	int screenMode = 2;
	// 定义一个锁屏标识
	boolean locked = false;
	// 定义显示详情界面
	TextView detailText;

	// 声明一个进度条
	private SeekBar progressBar;
	// 跳转到执行时间
	TextView seekToTimeText;
	private View adRootView;
	// 视频文件名称
	private TextView fileNameText;
	// 定义播放详情信息
	String videoDescription;

	// 服务器返回的时间与系统时间的时间差
	private long serverTimeOffset;
	// 视频类型详细信息显示控制条
	private LinearLayout detailLayout;
	// 声明一个视频详细信息显示易视图
	View detailInfoView;
	// 声明一个相关视频ListView
	RelevantVideoListView relevantVideoListView;
	// 相关视频列表
	private List<RelevantVideoInfo> relevantVideos;
	private boolean hasPendingInit = false;
	// 功能显示状态
	FuncStateRecord panelState;

	private GestureDetector gestureDetector = null;
	// 是否自动播放下一个视频
	private boolean autoPlayNext = false;
	private boolean hasInit = false;
	/**
	 * When false, a drag only changes brightness or volume while the controller bars are hidden.
	 */
	private boolean allowGestureSeek = true;
	private boolean initialized = false;
	/**
	 * Starts at -1 so the first real video id always differs and triggers a related-video request.
	 */
	private int lastVideoId = -1;
	View volumeLayout;
	private ImageView volumeIcon; // 音量图标
	View lightLayout;
	TextView currentTimeText;
	private TextView totalTimeText;
	private View controllerBar;
	private View titleBar;
	private View seekTimeBar;
	/**
	 * Both rects are recomputed in onLayout, and onScroll reads them, so a scroll gesture needs at
	 * least one layout pass before it.
	 */
	private RectF volumeRect; // 音量调节区
	private RectF brightnessRect; // 亮度调节区
	private int viewHeight;
	private int viewWidth;
	private String lastFileName = "";
	// 文件播放结束标识位
	private boolean playEndFlag = false;
	private TextView collectionButton;
	TextView detailButton;
	TextView relevantVideosButton;
	private TextView downloadButton;
	TextView selectedTabButton;
	/**
	 * One listener instance serves every button bound in onFinishInflate.
	 */
	private View.OnClickListener uiClickListener = new ControllerClickListener(this);
	private SeekBar.OnSeekBarChangeListener playbackSeekListener = new PlaybackSeekListener(
			this);
	private SeekBar.OnSeekBarChangeListener secondarySeekListener = new SecondarySeekListener(
			this);

	/**
	 * Receives codes 8 and 9 from lock and unlock and 10 from backToVideoList. It is set only by
	 * initPlayback.
	 */
	Handler activityHandler;
	/**
	 * Written by the lifecycle methods and read in onTouchEvent, which sends gestures to the
	 * detector only while this is true. volatile makes each write visible to any thread that reads
	 * it.
	 */
	volatile boolean appAlive = false;

	private Animation disappearAnim;
	private Animation appearAnim;
	private TextView systemTimeText;
	private TextView batteryText;
	private ImageView batteryIcon;
	private TextView lightText;
	private Drawable fullScreenIcon;
	private Drawable defaultScreenIcon;
	private Drawable originalScreenIcon;
	private Drawable playIcon;
	private Drawable pauseIcon;
	private Animation pushTopInAnim;
	private Animation pushTopOutAnim;
	private ImageView backButton;
	private View funcPanel;

	/**
	 * Only stores the context. rootView, audioController and gestureDetector stay null, so
	 * onFinishInflate binds no children for an instance built this way.
	 */
	public MPMediaController(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Only this constructor sets rootView, which onFinishInflate requires before it binds
	 * anything. It also creates the gesture detector with both listeners and loads the icons that
	 * updatePlayButton and updateFullScreenButton switch between.
	 */
	public MPMediaController(Context context, AttributeSet attrs) {
		super(context, attrs);
		Logger2.log("MPMediaController", "SkMediaController()");
		rootView = this;
		this.context = context;
		databaseManager = DatabaseManager.getInstance(context);
		audioController = new AudioController(this.context);

		gestureDetector = new GestureDetector(this.context,
				new GestureListener());// 注册手势操作
		gestureDetector.setOnDoubleTapListener(new DoubleTapListener());
		pauseIcon = this.context.getResources().getDrawable(
				R.drawable.player_control_pause);
		playIcon = this.context.getResources().getDrawable(
				R.drawable.player_control_play);
		fullScreenIcon = this.context.getResources().getDrawable(
				R.drawable.player_control_screen_full);
		defaultScreenIcon = this.context.getResources().getDrawable(
				R.drawable.player_control_screen_default);
		originalScreenIcon = this.context.getResources().getDrawable(
				R.drawable.player_control_screen_original);
	}

	/**
	 * Sets up the same state as the context-only constructor.
	 */
	public MPMediaController(Context context, boolean showTabs) {
		super(context);
		this.context = context;
	}

	/**
	 * Binds every child control once and attaches the shared click listener. It sets initialized
	 * only after all lookups succeed.
	 */
	@Override
	public void onFinishInflate() {
		if (rootView != null) {
			View root = rootView;
			// 添加控制播放/暂停和全屏播放按键的响应
			playButton = (ImageButton) root.findViewById(R.id.BtnPlay);
			playButton.requestFocus();
			playButton.setOnClickListener(uiClickListener);
			fullScreenButton = (ImageButton) root
					.findViewById(R.id.BtnFullScreen);
			fullScreenButton.setOnClickListener(uiClickListener);

			progressBar = (SeekBar) root
					.findViewById(R.id.mediacontroller_progress);
			if (progressBar != null) {
				progressBar.setOnSeekBarChangeListener(playbackSeekListener);
				// A range of 0 to 1000 makes progress a per-mille value, which is the scale
				// updateProgress computes.
				progressBar.setMax(1000);
			}
			// 初始化音量控制布局
			volumeLayout = root.findViewById(R.id.flvolume);
			// 获取音量图标布局
			volumeIcon = (ImageView) root.findViewById(R.id.iviewheavy);
			lightLayout = root.findViewById(R.id.fllight);

			totalTimeText = (TextView) root.findViewById(R.id.time);
			currentTimeText = (TextView) root.findViewById(R.id.time_current);
			controllerBar = root.findViewById(R.id.controllerBar);
			titleBar = root.findViewById(R.id.titleBar);
			fileNameText = (TextView) titleBar.findViewById(R.id.tvfilename);
			seekTimeBar = root.findViewById(R.id.seekTimeBar);
			disappearAnim = AnimationUtils.loadAnimation(context,
					R.anim.player_disappear);
			appearAnim = AnimationUtils.loadAnimation(context,
					R.anim.player_appear);
			pushTopInAnim = AnimationUtils.loadAnimation(context,
					R.anim.push_top_in);
			pushTopOutAnim = AnimationUtils.loadAnimation(context,
					R.anim.push_top_out);
			seekToTimeText = (TextView) root.findViewById(R.id.tvSeekToTime);
			backButton = (ImageView) root.findViewById(R.id.img_back);
			backButton.setOnClickListener(uiClickListener);

			batteryText = (TextView) root.findViewById(R.id.battery_info);
			batteryIcon = (ImageView) root
					.findViewById(R.id.battery_change_value);
			// Must follow the lookups of batteryText and batteryIcon, because updateBattery
			// dereferences both; the same applies to systemTimeText and updateSystemTime below.
			updateBattery();
			systemTimeText = (TextView) root.findViewById(R.id.sysTime);
			updateSystemTime();
			lightText = (TextView) root.findViewById(R.id.tvlight);

			unlockButton = (ImageView) root.findViewById(R.id.unlock);
			unlockButton.setOnClickListener(uiClickListener);

			lockButton = (ImageView) root.findViewById(R.id.lock);
			lockButton.setOnClickListener(uiClickListener); 

			funcPanel = root.findViewById(R.id.funcPanel);
			detailLayout = (LinearLayout) root
					.findViewById(R.id.detail_linearLayout);

			detailButton = (TextView) root.findViewById(R.id.btn_detail);
			detailButton.setOnClickListener(uiClickListener);
			collectionButton = (TextView) root.findViewById(R.id.btn_collection);
			collectionButton.setOnClickListener(uiClickListener);
			relevantVideosButton = (TextView) root
					.findViewById(R.id.btn_relevantVideos);
			relevantVideosButton.setOnClickListener(uiClickListener);

			relevantVideosButton = (TextView) root
					.findViewById(R.id.btn_relevantVideos);
			relevantVideosButton.setOnClickListener(uiClickListener);
			downloadButton = (TextView) root
					.findViewById(R.id.btn_download);
			downloadButton.setOnClickListener(uiClickListener);

			// Inflated with no parent and kept detached. showDetailPanel later places either this
			// view or relevantVideoListView into detailLayout.
			detailInfoView = LayoutInflater.from(context).inflate(
					R.layout.view_player_detail_info, null);
			detailText = (TextView) detailInfoView.findViewById(R.id.tvDetail);
			relevantVideoListView= new RelevantVideoListView(context);

			adRootView = root.findViewById(R.id.player_ad_rootView);
			adCloseButton = (ImageView) adRootView
					.findViewById(R.id.player_ad_close);
			adCloseButton.setOnClickListener(uiClickListener);
			initialized = true;
		}
	}
	/**
	 * While the screen is locked, a double tap returns false and leaves playback unchanged.
	 */
	final class DoubleTapListener implements GestureDetector.OnDoubleTapListener
	{
		@Override
		public final boolean onDoubleTap(MotionEvent e)
		{
            if (!MPMediaController.this.locked)
            {
          	  togglePlayPause();
          	  return true;
            }
		    return false;
		}

		@Override
		public final boolean onDoubleTapEvent(MotionEvent e)
		{
			return false;
		}

		@Override
		public final boolean onSingleTapConfirmed(MotionEvent e)
		{
			return false;
		}
	}
	/**
	 * Vertical drags inside brightnessRect change brightness and drags inside volumeRect change
	 * volume; a single tap toggles the bars.
	 */
	final  class GestureListener extends GestureDetector.SimpleOnGestureListener
	{
		// 当前滑动手势的状态
		ScrollState scrollState;

		@Override
		public final boolean onDown(MotionEvent e)
		{
			return false;
		}

		@Override
		public final boolean onFling(MotionEvent start, MotionEvent end, float velocityX, float velocityY) 
		{
			// Consumes flings so they have no other effect.
			return true;
		}

		@Override
		public final void onLongPress(MotionEvent e)
		{
		}

		/**
		 * start is the gesture's down event and end is the current one. Returns true in every
		 * case, including while locked, so scrolls are always consumed.
		 */
		@Override
		public final boolean onScroll(MotionEvent start, MotionEvent end, float distanceX, float distanceY) 
		{
			if (!MPMediaController.this.locked)
			{
			// 起点变化说明是新的滑动手势
			if (scrollState != null && (scrollState.startX != start.getX() || scrollState.startY != start.getY())) 
			{
				scrollState = null;
			} 
			
			if (brightnessRect.contains(end.getX(), end.getY())) //屏幕亮度
			{
				// A fresh baseline is captured for a new drag, or when a drag crosses from the
				// volume region (target 1) into this one (target 0).
				if (scrollState == null || !scrollState.isTarget(0)) 
				{
					float currentBrightness = audioController.getBrightness();


					// 将亮度限制在0.1到1之间
					if (currentBrightness < 0.1) 
					{
						currentBrightness = 0.1f;					
					} 
					else if (currentBrightness > 1) 
					{
						currentBrightness = 1;
					}
					Logger2.log("MPMediaController", "currentBrightness = "+currentBrightness);
					scrollState = new ScrollState(start.getX(), start.getY(),currentBrightness, (byte) 0);
				}
				float brightnessDelta = GestureUtil.getBrightnessDelta(brightnessRect, end.getY(), scrollState);
				if (brightnessDelta != 0) 
				{
					// lastY moves forward only when a nonzero step comes back.
					scrollState.lastY = end.getY();
					if (!controllerShown || allowGestureSeek) 
					{
						// Each step is added to the running value in scrollState, not to a fresh
						// device reading, so the drag changes brightness smoothly from its
						// baseline.
						float targetBrightness = scrollState.value + brightnessDelta;
						scrollState.value = targetBrightness; 			
						float setBrightness = audioController.setBrightness(targetBrightness);
						showBrightness(setBrightness);						
					}
				}
			} 
			else if (volumeRect.contains(end.getX(), end.getY())) //音量调整
			{
				if (scrollState == null || !scrollState.isTarget(1)) 
				{
					scrollState = new ScrollState(start.getX(), start.getY(), audioController.getVolume(), (byte) 1);
				}
				int maxVolume = audioController.getMaxVolume();
				int volumeDelta = GestureUtil.getVolumeDelta(volumeRect, end.getY(),maxVolume, scrollState);
				if (volumeDelta != 0) 
				{
					scrollState.lastY = end.getY();
					if (!controllerShown || allowGestureSeek) 
					{
						// A target outside 0..max is dropped without changing the stored value.
						// With max 15, value 14 and a step of +3, the target 17 is ignored and the
						// value stays 14.
						int targetVolume = (int) (scrollState.value + volumeDelta);
						if (targetVolume > maxVolume) 
						{
							return true;
						} 
						else if (targetVolume < 0) 
						{
							return true;
						}
						scrollState.value = targetVolume;
						audioController.setVolume(targetVolume);
						updateVolumeIcon(targetVolume, maxVolume);
					}
				} 								
				else
				{
					// A move too small to produce a step still shows the indicator and restarts
					// its hide timer.
					showVolumeIndicator();
				}
			}
			}
			return true;
		}
		

		@Override
		public final void onShowPress(MotionEvent e)
		{
			
		}

		@Override
		public final boolean onSingleTapUp(MotionEvent e)
		{
			// Each tap that the detector confirms as a single tap-up shows or hides the controller
			// bars.
			toggleController();
			return true;
		}
	}	
	/*************************************
	 * 初始化状态设置
	 ****************************************/
	public final void initPlayback(VideoPlayer player,
			Handler handler, VideoFileInfo fileInfo, boolean screenLock) {

		// Must run after onFinishInflate, because it touches controllerBar, and before startPlay
		// or any toggle, which dereference mediaPlayer. Registers this controller as the player's
		// state listener.
		this.mediaPlayer = player;
		this.mediaPlayer.setPlayStateListener(this);
		updatePlayButton();
		this.activityHandler = handler;
		this.locked = screenLock;
		this.fileInfo = fileInfo;
		if (this.fileInfo == null) {
			Logger2.log("MPMediaController", "initSet() mFileInfo == null");
		} else {
			// The saved position is loaded from the database first, so both the resume message and
			// initFile see it.
			this.fileInfo.playTime = loadPlayTime(this.fileInfo);
			if (this.fileInfo.type != VideoFileInfo.FILE_TYPE_LIVING
					&& this.fileInfo.playTime > playTimeThreshold) {
				Message m = new Message();
				m.obj = TimeParser.formatTime(this.fileInfo.playTime);
				m.what = 6;
				uiHandler.sendMessage(m);
			} else if (this.fileInfo.type == VideoFileInfo.FILE_TYPE_LIVING) {
				// Live files never show the progress bar. showController and hideController also
				// skip controllerBar for live files, so it stays gone.
				controllerBar.setVisibility(GONE);
			}

			this.mediaPlayer.initFile(this.fileInfo);
		}
		// A fresh panel state is created on each init. It counts as collected only when a file is
		// present and the database lists it as a favorite.
		panelState = new FuncStateRecord();
		panelState.setCollected(this.fileInfo != null && databaseManager.isFavorite(this.fileInfo.id,this.fileInfo.name));
		uiHandler.sendEmptyMessage(7);

		// The auto-play preference is re-read on each init, and onPlayEnd uses it.
		autoPlayNext = CacheUtil.isAutoPlayEnabled(getContext());
		if (this.fileInfo != null && TimeParser.isAudio(this.fileInfo.playUrl))
			this.mediaPlayer.jplayAudioCover();
	}

	final void hideDetailPanel() {
		panelState.setPanelVisible(false);
		detailLayout.setVisibility(GONE);
	}

	/**
	 * fileInfo is dereferenced at once, so null is not accepted. Panel, tab, collection, related
	 * videos, title and display mode are all reset before the player switches files.
	 */
	public final void playNewFile(VideoFileInfo fileInfo) {
		Logger2.log("MPMediaController",
				"doPlayNewFile fileName = " + fileInfo.name);
		lastFileName = "null";
		playEndFlag = false;
		this.fileInfo = fileInfo;
		if (this.fileInfo.type != VideoFileInfo.FILE_TYPE_LIVING
				&& this.fileInfo.playTime > playTimeThreshold) {
			Message m = new Message();
			m.obj = TimeParser.formatTime(this.fileInfo.playTime);
			m.what = 6;
			this.uiHandler.sendMessage(m);
		}
		// 关联视频尚未加载成功时列表为空
		if (this.relevantVideos != null) {
			// Emptying the list right away makes hasRelevantVideos false until the new request
			// completes.
			this.relevantVideos.clear();
		}
		if (panelState.isPanelVisible()) {
			hideDetailPanel();
		}
		panelState.setPanelVisible(false);
		panelState.setActiveTab(-1);
		panelState.setCollected(databaseManager.isFavorite(this.fileInfo.id,this.fileInfo.name));
		setCollectionState(panelState.isCollected());
		requestRelevantVideos();
		updateTitle();
		Logger2.log("MPMediaController", "replay()");
		// Resets the mode field to 2 without calling jsetDisplayMode.
		this.screenMode = 2;
		this.mediaPlayer.changeFile(this.fileInfo);
		updatePlayButton();
		updateFullScreenButton();
		// false skips the fade animation and hides the bars immediately.
		hideController(false);
	}

	public final void setAnchorView(View anchorView) {
		this.anchorView = anchorView;
	}

	// 显示播放控制条,timeout为0时不自动隐藏
	public final void showController(int timeout) {
		if (locked) {
			Logger2.log("MPMediaController", "mUnLock set VISIBLE");
			unlockButton.setVisibility(VISIBLE);
			if (!mediaPlayer.isPlaying()) {
				unlockButton.requestLayout();
			}
		} else {
			if (!controllerShown && anchorView != null) {
				updateProgress();
				updateBattery();
				updateSystemTime();
				// Live files keep the progress bar and seek-time bar hidden.
				if (fileInfo.type != VideoFileInfo.FILE_TYPE_LIVING) {
					controllerBar.setVisibility(VISIBLE);
					seekTimeBar.setVisibility(VISIBLE);
				}
				titleBar.setVisibility(VISIBLE);
				lockButton.setVisibility(VISIBLE);
				isSeekable();
				if (playButton != null) {
					playButton.requestFocus();
				}
				int[] location = new int[2];
				anchorView.getLocationOnScreen(location);
				controllerShown = true;
			}
			updatePlayButton();
		}
		// Message 2 is sent on every call. A nonzero timeout reschedules message 1, so repeated
		// calls with 3000 push the hide 3000 ms past the last call. With 0, nothing new is
		// scheduled, and an already pending message 1 is not removed.
		uiHandler.sendEmptyMessage(2);
		Message msg = uiHandler.obtainMessage(1);
		if (timeout != 0) {
			uiHandler.removeMessages(1);
			uiHandler.sendMessageDelayed(msg, timeout);
		}
	}

	/**
	 * true plays the disappear animation before the views are made invisible. While locked, only
	 * the unlock button is hidden.
	 */
	public final void hideController(boolean hideVideoController) {
 
		if (anchorView != null) {
			if (locked) {
				Logger2.log("MPMediaController", "mUnLock set INVISIBLE");
				unlockButton.setVisibility(INVISIBLE);
			} else if (controllerShown) {
				if (hideVideoController) {
					if (fileInfo.type != VideoFileInfo.FILE_TYPE_LIVING) {
						controllerBar.startAnimation(disappearAnim);
					}
					titleBar.startAnimation(disappearAnim);
					seekTimeBar.startAnimation(disappearAnim);
					isSeekable();
				}
				if (fileInfo.type != VideoFileInfo.FILE_TYPE_LIVING) {
					controllerBar.setVisibility(INVISIBLE);
				}
				titleBar.setVisibility(INVISIBLE);
				seekTimeBar.setVisibility(INVISIBLE);
				lockButton.setVisibility(INVISIBLE);
				isSeekable();
				controllerShown = false;
			}

		}
	}

	/**
	 * Cancels a pending message 8 before releasing the player.
	 */
	public final void release() {
		if (uiHandler != null)
			uiHandler.removeMessages(8);
		
		if (this.mediaPlayer != null) {
			this.mediaPlayer.jrelease();
		}
	}

	/**
	 * fileInfo must be non-null, because savePlayTime and the report below dereference it before
	 * any null check.
	 */
	public final void onPlayEnd(boolean success) {
		// Stores the full length as the position, so a finished video is recorded at its end.
		savePlayTime(fileInfo.time);
		StatisticsReporter statisticsReporter = StatisticsReporter.getInstance();
		// Type 2 marks a playback that resumed from a saved position, and 1 one that started from
		// zero. viewTime is the part actually watched: a 600000 length resumed at 120000 gives
		// 480000.
		int type = fileInfo.playTime > 0 ? 2 : 1;
		String fileId = "" + this.fileInfo.id;
		int viewTime = this.fileInfo.time - this.fileInfo.playTime;
		statisticsReporter.report(this.fileInfo.getComeSrc(), fileId, this.fileInfo.name, type, viewTime, this.fileInfo.playTime);
		if (success) {
			Logger2.log("MPMediaController", "playEnd() mIsAutoPlayNext = " + this.autoPlayNext);
			SoapVideoItemData soapVideoItemData = null;
			VideoItemData videoItemData = null;
			// Type 3 files take their next entry from SoapOperaManager and type 4 files from
			// DataManager. Each copies the manager's source onto the entry.
			if ((this.fileInfo != null) && (this.fileInfo.type == VideoFileInfo.FILE_TYPE_SOAP_ITEM)) {
				SoapOperaManager soapOperaManager = SoapOperaManager.getInstance();
				if (soapOperaManager != null) {
					soapVideoItemData = soapOperaManager.getSoapVideo(this.fileInfo.id);
					if (soapVideoItemData != null) {
						soapVideoItemData.comeSrc = soapOperaManager.getComeSrc();
					}
				} 
			}
			if ((this.fileInfo != null) && (this.fileInfo.type == VideoFileInfo.FILE_TYPE_SPEC_TOPIC)) {
				DataManager videoItemManager = DataManager.getInstance();
				if (videoItemManager != null) {
					videoItemData = videoItemManager.getVideoItem(this.fileInfo.id);
					if (videoItemData != null) {
						videoItemData.comeSrc = videoItemManager.getComeSrc();
					}
				}
			}
			// When auto-play is on, the choices are tried in this order: the next topic item, then
			// the next series episode, then the first related video; if none applies, playback
			// returns to the list. A failed playback always returns to the list.
			if ((this.autoPlayNext) && (videoItemData != null)) {
				Logger2.log("MPMediaController", "changePlayFile name = " + videoItemData.title);
				Toast.makeText(this.context, R.string.setting_str_auto_play_next, Toast.LENGTH_SHORT).show();
				VideoFileInfo nextFileInfo = new VideoFileInfo(videoItemData.videoId, videoItemData.title, videoItemData.videoUrl, "", VideoFileInfo.FILE_TYPE_SPEC_TOPIC,
						videoItemData.videoLength, videoItemData.fee, videoItemData.getPayTime(), videoItemData.feeRule);
				nextFileInfo.playTime = loadPlayTime(nextFileInfo);
				nextFileInfo.setComeSrc(videoItemData.comeSrc);
				playNewFile(nextFileInfo);
			} else { 
				if ((this.autoPlayNext) && (soapVideoItemData != null)) {
					Logger2.log("MPMediaController", "changePlayFile name = " + soapVideoItemData.title);
					Toast.makeText(this.context, R.string.soapopera_play_next, Toast.LENGTH_SHORT).show();
					
					VideoFileInfo nextFileInfo = new VideoFileInfo(soapVideoItemData.videoId, soapVideoItemData.seqNum, soapVideoItemData.videoUrl, soapVideoItemData.imgUrl1, VideoFileInfo.FILE_TYPE_SOAP_ITEM,
							soapVideoItemData.videoLength, soapVideoItemData.fee, soapVideoItemData.getPayTime(), soapVideoItemData.feeRule);
					nextFileInfo.playTime = loadPlayTime(nextFileInfo);
					nextFileInfo.setComeSrc(soapVideoItemData.comeSrc);
					SoapOperaManager currentManager = SoapOperaManager.getInstance();
					if (currentManager != null) {
						int seqId = currentManager.getCurrentSeqId();
						// The series sequence, when the manager reports one other than -1, is
						// saved with the next episode id before the switch.
						if (seqId != -1) {
							this.databaseManager.savePlayRecord(seqId, soapVideoItemData.videoId);
						}
					}
					playNewFile(nextFileInfo);
				} else if ((this.autoPlayNext) && (hasRelevantVideos())) {
					changePlayFile(this.relevantVideos.get(0));
				} else {
					backToVideoList();
					return;
				}
			}
		} else {
			backToVideoList();
		}
		
	}

	/**
	 * Pauses the player, marks the app as not alive so touches go to the default handling, and
	 * cancels message 8.
	 */
	public final void onAppPause() {
		Logger2.log("MPMediaController", "appPause()");
		appAlive = false;
		mediaPlayer.jpause();
		if (uiHandler != null)
			uiHandler.removeMessages(8);
	}

	/**
	 * Acts only when the player is not playing, so togglePlayPause here always resumes. The
	 * controller is shown for 1000 ms.
	 */
	public final void onAppResume() {
		Logger2.log("MPMediaController", "appResume()");
		if (!mediaPlayer.isPlaying()) {
			appAlive = true;
			showController(1000);
			togglePlayPause();
			int rePlayPos = loadPlayTime(fileInfo);
		}

	}
	/**
	 * Registers audioController; onAppStop unregisters it, so the two calls must stay paired.
	 */
	public final void onAppStart() {
		Logger2.log("MPMediaController", "appStart()");
		appAlive = true;
		audioController.register();
	}


	/**
	 * startPlay toggles play state, so this resumes a paused player but pauses one that is already
	 * playing.
	 */
	public final void onAppRestart() {
		Logger2.log("MPMediaController", "appRestart()");
		appAlive = true;
		startPlay();
		int rePlayPos = loadPlayTime(fileInfo);
	}

	/**
	 * Hides the bars without animation, stops the player and cancels message 8.
	 */
	public final void onAppStop() {
		Logger2.log("MPMediaController", "appStop()");
		appAlive = false;
		Logger2.log("MPMediaController", "appStop() Thread id = " + Thread.currentThread().getId() + " mIsAppLiving =" + appAlive + " " + this);
		hideController(false);
		mediaPlayer.jstopPlay();
		audioController.unregister();
		if (uiHandler != null)
			uiHandler.removeMessages(8);
	}

	/**
	 * The pre-increment passes the new volume to updateVolumeIcon. At the maximum, for example 15
	 * of 15, the volume is left unchanged and only redrawn.
	 */
	public final void increaseVolume() {
		// 获取音量最大值
		int maxVolume = this.audioController.getMaxVolume();
		// 获取当前音量值
		int currentVolume = this.audioController.getVolume();
		if (currentVolume < maxVolume)
			this.audioController.setVolume(++currentVolume);
		// 更新音量控制条的值
		updateVolumeIcon(currentVolume, maxVolume);
	}

	/**
	 * Mirrors increaseVolume with a floor of 0: at 0 the volume stays 0 and the icon is redrawn
	 * empty.
	 */
	public final void decreaseVolume() {
		int maxVolume = this.audioController.getMaxVolume();
		int currentVolume = this.audioController.getVolume();
		if (currentVolume > 0)
			this.audioController.setVolume(--currentVolume);
		updateVolumeIcon(currentVolume, maxVolume);
	}

	public final void saveCurrentPlayTime() {
		savePlayTime(mediaPlayer.jgetCurrentPosition());
	}

	// 显示音量图标布局
	public final void showVolumeIndicator() {
		if (!volumeShown) {
			volumeShown = true;
			volumeLayout.setVisibility(VISIBLE);
		}
		Message msg = this.uiHandler
				.obtainMessage(3);
		this.uiHandler.removeMessages(3);
		this.uiHandler.sendMessageDelayed(msg, 1000L);
	}

	/**
	 * Uses message 4 with the same 1000 ms restart as the volume indicator. The value is shown as
	 * a whole percent: 0.456 becomes 45.
	 */
	public final void showBrightness(float brightness) {
		if (!lightShown) {
			lightShown = true;
			lightLayout.setVisibility(VISIBLE);
		}
		Message msg = uiHandler
				.obtainMessage(4);
		uiHandler.removeMessages(4);
		uiHandler.sendMessageDelayed(msg, 1000L);
		String lightValue = String.format(context.getResources().getString(
				R.string.screen_light_info), ((int) (brightness * 100)));
		lightText.setText(lightValue);
		
	}

	/**
	 * Series items keep only a position keyed by id. Every other type writes a full history record
	 * that includes the total length and the file type.
	 */
	private void savePlayTime(int time) {
		Logger2.log("MPMediaController", "updatePlayTime playTime = " + time);
		if (fileInfo.type == VideoFileInfo.FILE_TYPE_SOAP_ITEM)
			databaseManager.savePlayTime(fileInfo.id, time);
		else
			databaseManager.saveHistory(new HistoryItem(fileInfo.id, fileInfo.name,
					fileInfo.playDetail, fileInfo.playUrl, fileInfo.coverUrl,
					time, fileInfo.time, fileInfo.type));
	}

	/**
	 * Clears appAlive and stops the player before it asks the activity, through code 10, to leave.
	 */
	private void backToVideoList() {
		Logger2.log("MPMediaController", "backToVideoList()");
		this.appAlive = false;
		this.mediaPlayer.jstopPlay();
		Logger2.log("MPMediaController", 
				"backToVideoList() send FileActivityHelper.HANDLER_PLAYER_BACK");
		
		activityHandler.sendEmptyMessage(10);
	}

	/**
	 * Fetches at most once per distinct id: two calls for id 42 start one task. An id of -1 starts
	 * no fetch but is still recorded.
	 */
	private void requestRelevantVideos() {
		if (lastVideoId != fileInfo.id) {
			if (fileInfo.id != -1) {
				TaskExecutor.getInstance().execute(
						new LoadRelevantVideoTask(Task.TASK_PRIORITY_NORMAL,
								fileInfo.id));
			}
			lastVideoId = fileInfo.id;
		}
	}

	/**
	 * The HTTP request, the JSON parsing and the writes to this controller's fields all happen
	 * inside doTask. Each parse step has its own try block, so a missing key loses only that piece
	 * of data.
	 */
	final class LoadRelevantVideoTask extends Task {
		int videoId;

		public LoadRelevantVideoTask(int priority, int id) {
			super(priority);
			videoId = id;
		}

		@Override
		protected final void doTask() {
			try {
				StringBuffer builder = new StringBuffer();
				// 根据视频源ID和用户的ID拼接请求URL
				builder.append("/qryRelVideoByVideoId.service?");
				builder.append("videoId").append("=").append(videoId);
				builder.append("&").append("uuid").append("=").append(CacheUtil.getUuid(context));
				String entity = HttpClient.get(builder.toString());
				boolean relVideoParsed = false;
				Logger2.log("MPMediaController", "parsePlayFile json = " + entity);
				if (entity != null) {
					try {
						// 取文件视频时长, 分辨率和关联服务器时间
						JSONObject obj = new JSONObject(entity);
						String state = obj.getString("state");
						// Metadata is applied only when state is "0". serverTimeOffset is server
						// time minus local time, so a server 2000 ms ahead stores 2000.
						if (state.equals("0")) {
							long serverTime = obj.getLong("sysTime");
							serverTimeOffset = serverTime - System.currentTimeMillis();
							fileInfo.time = obj.getInt("videoLength");
							fileInfo.width = obj.getInt("videoWidth");
							fileInfo.height = obj.getInt("videoHeight");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

					try {
						// 取视频描述信息
						JSONObject relevantObj = new JSONObject(entity);
						String relevantInfo = relevantObj.getString("relationalVideoInfoView");
						JSONObject relevantObj2 = new JSONObject(relevantInfo);
						videoDescription = relevantObj2.getString("description");
					} catch (JSONException e) {
						e.printStackTrace();
					}

					try {
						
						JSONObject relevantObj = new JSONObject(entity);
						String relevantInfo = relevantObj.getString("relationalVideoInfoView");
						JSONObject relevantObj2 = new JSONObject(relevantInfo);
						String relevantData = relevantObj2.getString("relVideoInfoList");
						Type listType = new RelevantVideoListType(this).getType();
						Gson gson = new Gson();
						// Gson fills relevantVideos through the list type token, and success is
						// flagged only if this assignment is reached.
						relevantVideos = gson.fromJson(relevantData, listType);
						relVideoParsed = true;
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					
					try {
						new JSONObject(entity);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Message 5 is posted 2000 ms later, and only when the list was parsed.
					if (relVideoParsed) {
						uiHandler
								.sendEmptyMessageDelayed(
										5,
										2000);
					}
				}
			} catch (HttpHostConnectException e) {
				e.printStackTrace();
			} catch (ConnectTimeoutException e) {
				Logger2.log("MPMediaController", "parsePlayFile ConnectTimeoutException");
			} catch (Exception e) {
				Logger2.log("MPMediaController", "parsePlayFile Exception");
			}
		}
	}

	/**
	 * Does nothing for a null or empty list. The first non-empty list creates the adapter and
	 * binds it to the list view. Later lists are handed to the same adapter, which is then
	 * notified.
	 */
	public final void showRelevantVideos() {
		if (relevantVideos != null && relevantVideos.size() > 0) {
			if (relevantVideoAdapter == null) {
				relevantVideoAdapter = new RelevantVideoAdapter(context, relevantVideos);
				relevantVideoAdapter.setSelectListener(this);
				relevantVideoAdapter.bindListView(relevantVideoListView);
				relevantVideoListView.setAdapter(relevantVideoAdapter); // 显示关联视频列表
			} else {
				relevantVideoAdapter.setData(relevantVideos);
				relevantVideoAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Ids other than the three tab buttons, and a null view, are left unchanged.
	 */
	private static void setTabSelectedBackground(View view) {
		if (view != null) {
			switch (view.getId()) {
			case R.id.btn_relevantVideos:
				view.setBackgroundResource(R.drawable.player_control_relevant_selected);
				break;
			case R.id.btn_collection:
				view.setBackgroundResource(R.drawable.player_control_collection_selected);
				break;
			case R.id.btn_detail:
				view.setBackgroundResource(R.drawable.player_control_detail_selected);
				break;
			default:
				break;
			}
		}
	}


	// 重置当前选中标签页的背景
	final void resetTabBackground() {

		if (selectedTabButton != null) {
			switch (selectedTabButton.getId()) {
			case R.id.btn_relevantVideos:
				selectedTabButton
						.setBackgroundResource(R.drawable.player_control_relevant_bg);
				break;
			case R.id.btn_collection:
				selectedTabButton
						.setBackgroundResource(R.drawable.player_control_collection_bg);
				break;
			case R.id.btn_detail:
				selectedTabButton
						.setBackgroundResource(R.drawable.player_control_detail_bg);
				break;
			default:
				break;
			}
		}
	}

	void setCollectionState(boolean collected) {
		if (collected) {
			collectionButton
					.setBackgroundResource(R.drawable.player_control_has_collection);
		} else {
			collectionButton
					.setBackgroundResource(R.drawable.player_control_collection);
		}
	}

	// 隐藏音量图标布局
	final void hideVolumeIndicator() {
		if (volumeShown) {
			volumeShown = false;
			volumeLayout.setVisibility(INVISIBLE);
		}
	}

	// 隐藏亮度布局
	final void hideBrightness() {
		if (lightShown) {
			lightShown = false;
			lightLayout.setVisibility(INVISIBLE);
		}
	}

	// 依次切换画面显示模式并提示
	final void switchScreenMode() {
		if (screenMode == 2) {
			mediaPlayer.jsetDisplayMode((byte) 1);
			screenMode = 1;
		} else if (screenMode == 1) {
			if (mediaPlayer.hasOriginalDisplayMode()) {
				mediaPlayer.jsetDisplayMode((byte) 4);
				screenMode = 4;
			} else {
				mediaPlayer.jsetDisplayMode((byte) 2);
				screenMode = 2;
			}
		} else if (screenMode == 4) {
			mediaPlayer.jsetDisplayMode((byte) 2);
			screenMode = 2;
		}
		if (screenMode == 2) {
			showToast(R.string.screen_normal);
		} else if (screenMode == 1) {
			showToast(R.string.screen_full);
		} else if (screenMode == 4) {
			showToast(R.string.screen_original);
		}
		updateFullScreenButton();
	}

	/**
	 * The bars are hidden before locked is set, because hideController in the locked state hides
	 * only the unlock button.
	 */
	final void lockScreen() {
		hideController(false);
		locked = true;
		activityHandler.sendEmptyMessage(8);
	}

	/**
	 * locked is cleared before showController so that it takes the full-bar branch instead of only
	 * showing the unlock button.
	 */
	final void unlockScreen() {
		locked = false;
		unlockButton.setVisibility(INVISIBLE);
		activityHandler.sendEmptyMessage(9);
		showController(3000);
	}

	// 显示或隐藏视频详情面板
	final void toggleDetailPanel() {
		if (panelState.isPanelVisible() && panelState.isActiveTab(1)) {
			hideDetailPanel();
			resetTabBackground();
		} else if (videoDescription != null && videoDescription.length() > 0) {
			detailText.setText(videoDescription);
			panelState.setActiveTab(1);
			showDetailPanel(detailInfoView);
			setTabSelectedBackground(detailButton);
			selectedTabButton = detailButton;
		} else {
			Toast.makeText(context, R.string.video_detail_null, Toast.LENGTH_SHORT).show();
		}
	}

	// 收藏或取消收藏当前视频
	final void toggleCollection() {
		FavoriteItem item = new FavoriteItem(fileInfo.id, fileInfo.name,
				fileInfo.playDetail, fileInfo.playUrl, fileInfo.coverUrl,
				fileInfo.type);
		if (panelState.isCollected()) {
			databaseManager.removeFavorite(fileInfo.id, fileInfo.name);
			panelState.setCollected(false);
		} else {
			databaseManager.addFavoriteVideos(item);
			panelState.setCollected(true);
		}
		setCollectionState(panelState.isCollected());
	}

	// 显示或隐藏相关视频面板
	final void toggleRelevantPanel() {
		if (panelState.isPanelVisible() && panelState.isActiveTab(2)) {
			hideDetailPanel();
			resetTabBackground();
		} else if (!hasRelevantVideos()) {
			Toast.makeText(context, R.string.relevant_video_null, Toast.LENGTH_SHORT).show();
		} else {
			panelState.setActiveTab(2);
			showDetailPanel(relevantVideoListView);
			setTabSelectedBackground(relevantVideosButton);
			selectedTabButton = relevantVideosButton;
		}
	}

	// 单击时切换控制条的显示
	final void toggleController() {
		if (!controllerShown && !unlockButton.isShown()) {
			showController(3000);
		} else {
			hideController(true);
		}
	}

	/**
	 * Series items are treated as not seekable, and so is a missing file.
	 */
	private boolean isSeekable() {
		return fileInfo != null && fileInfo.type != VideoFileInfo.FILE_TYPE_SOAP_ITEM;
	}

	final boolean hasRelevantVideos() {
		return relevantVideos != null && relevantVideos.size() > 0;
	}

	public final VideoFileInfo getFileInfo() {
		return fileInfo;
	}

	private void updateTitle() {
		if (fileInfo != null) {
			String title = CacheUtil.formatFileName(fileInfo.name);
			fileNameText.setText(title);
		}
	}

	// 更新播放器控制器播放/暂停按键状态
	final void updatePlayButton() {
		if (rootView != null && playButton != null) {
			if (mediaPlayer.isPlaying()) {
				playButton.setBackgroundDrawable(pauseIcon);
			} else {
				playButton.setBackgroundDrawable(playIcon);

			}

		}
	}

	// 根据视频播放比例更新播放器控制器进度条,播放时间等信息
	final int updateProgress() {
		int currentTime = 0;
		if (mediaPlayer == null || isSeeking) {
			currentTime = 0;
		} else {
			if (!this.mediaPlayer.isPlaying()) {
				currentTime = 0;
			} else {
				if (fileInfo.type != VideoFileInfo.FILE_TYPE_LIVING) {

					currentTime = this.mediaPlayer.jgetCurrentPosition();

					int durationTime = fileInfo.time;
					if ((this.progressBar != null) && (durationTime > 0)) {
						// The long multiply avoids int overflow, which would start once positions
						// pass 2147483 ms, about 35.8 minutes.
						long pos = 1000L * currentTime / durationTime;
						// 视频播放进度
						progressBar.setProgress((int) pos);
					}
					String duration = TimeParser.formatTime(durationTime);
					if (this.totalTimeText != null) { // 视频总播放时长
						totalTimeText.setText(duration);
					}
					if (this.currentTimeText != null) // 视频已播放时长
					{
						String currentTimeString = TimeParser
								.formatTime(currentTime);
						currentTimeText.setText(currentTimeString);

					}
				}
			}
		}

		return currentTime; // 返回视频已播放时长
	}

	// 更新全屏播放器模式按键的切换
	final void updateFullScreenButton() {
		if (fullScreenButton != null) {
			if (screenMode == 1) {
				fullScreenButton.setBackgroundDrawable(fullScreenIcon);
			} else if (screenMode == 2) {
				fullScreenButton.setBackgroundDrawable(defaultScreenIcon);
			} else if (screenMode == 4) {
				fullScreenButton.setBackgroundDrawable(originalScreenIcon);
			}
		}
	}

	// 切换播放暂停状态操作
	final void togglePlayPause() {
		Logger2.log("MPMediaController", "doPauseResume()");
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.jpause();
		} else {
			mediaPlayer.jplayOrResume();
		}
		updatePlayButton();
	}

	private void updateBattery() {
		int batteryLevel = AudioController.getBatteryLevel();

		batteryText.setText(TimeParser.formatBatteryLevel(batteryLevel));
		// The raw battery level is passed as the drawable's level, which selects how much of the
		// icon is drawn.
		batteryIcon.getDrawable().setLevel(batteryLevel);

	}

	private void updateSystemTime() {
		String systemTime = TimeParser.formatSystemTime();
		systemTimeText.setText(systemTime);
	}

	/**
	 * Calls togglePlayPause only when a file is set. The related-video request runs either way and
	 * is skipped if the id has not changed.
	 */
	public final void startPlay() {
		Logger2.log("MPMediaController", "startPlay()");
		if (fileInfo != null) {
			updateTitle();
			togglePlayPause();
		}

		requestRelevantVideos();
	}

	public final VideoFileInfo getPlayingFileInfo() {
		return fileInfo;
	}

	/**
	 * removeAllViews keeps at most one panel child in the layout, so switching tabs swaps the
	 * content instead of stacking it.
	 */
	private void showDetailPanel(View panelView) {
		panelState.setPanelVisible(true);
		detailLayout.removeAllViews();
		detailLayout.addView(panelView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		detailLayout.setVisibility(VISIBLE);
	}

	/**
	 * Series items look up their position using both id and length; all other types use the id
	 * alone.
	 */
	private int loadPlayTime(VideoFileInfo fileInfo) {
		int r;
		if (fileInfo.type != VideoFileInfo.FILE_TYPE_SOAP_ITEM) {
			r = databaseManager.getPlayTime(fileInfo.id);
		} else {
			r = databaseManager.getSeriesPlayTime(fileInfo.id, fileInfo.time);
		}
		return r;
	}

	// 更新音量控制布局的布局参数
	public final void updateVolumeIcon(int currentVolume, int volumeMax) {
		Logger2.log("MPMediaController", "setFloatingVolume");
		showVolumeIndicator();
		int volumeIconW = volumeIcon.getDrawable().getIntrinsicWidth(); // 音量图标的长度
		int volumeIconH = volumeIcon.getDrawable().getIntrinsicHeight();// 音量图标高度
		float grayToVolume = 360.0f / volumeMax;
		if (ScaleHelper.getScale() != null) {
			grayToVolume = ScaleHelper.scale(grayToVolume);
		}
		// 获取灰色图标区域的长度
		int grayWidth = (int) grayToVolume * (volumeMax - currentVolume);
		// 音量图标的长度减去灰色图标的长度等于黑色图标的长度
		int blackWidth = volumeIconW - grayWidth;
		if (currentVolume == 0) {
			blackWidth = 0;
		}
		// 设置音量图标的显示范围
		if (blackWidth >= 0 && blackWidth <= volumeIconW) {
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(blackWidth, volumeIconH);
			volumeIcon.setLayoutParams(params);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The drag regions are rebuilt on every layout, so they follow size and rotation changes.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top,
			int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		viewHeight = getHeight();
		viewWidth = getWidth();
		volumeRect = GestureUtil.getVolumeRect(viewHeight, viewWidth);
		brightnessRect = GestureUtil.getBrightnessRect(viewHeight, viewWidth);
	}

	/**
	 * The adapter reports taps here because showRelevantVideos registered this controller as its
	 * select listener.
	 */
	@Override
	public final void onRelevantVideoSelected(RelevantVideoInfo info) {
		changePlayFile(info);
	}

	private void showToast(int res) {
		NetworkErrorHelper.show(context,res);
	}
	
	/**
	 * The new file takes its type from the file currently playing. Its length is written after
	 * loadPlayTime has run.
	 */
	private void changePlayFile(RelevantVideoInfo relevantVideoInfo) {
		Logger2.log("MPMediaController",
				"changePlayFile name = " + relevantVideoInfo.getTitle());
		VideoFileInfo playInfo = new VideoFileInfo(relevantVideoInfo.getVideoId(),
				relevantVideoInfo.getTitle(),
				relevantVideoInfo.getResourceURL(),
				relevantVideoInfo.imgUrlThumbnail, fileInfo.type, 
				relevantVideoInfo.getVideoLength(), relevantVideoInfo.fee, 
				relevantVideoInfo.getPayTime(), relevantVideoInfo.feeRule);
		playInfo.playTime = loadPlayTime(playInfo); 
		playInfo.time = relevantVideoInfo.getVideoLength();
		playNewFile(playInfo);
	}

	/**
	 * Headset hook, media play-pause and space toggle playback only on the first press. Held
	 * repeats fall through to the default branch, which shows the bars and dispatches normally.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean superResult = true;
		int keyCode = event.getKeyCode();
		if (event.getRepeatCount() == 0
				&& (keyCode == KeyEvent.KEYCODE_HEADSETHOOK
						|| keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
						|| keyCode == KeyEvent.KEYCODE_SPACE)) {
			togglePlayPause();
			showController(3000);
			if (playButton != null)
				playButton.requestFocus();
			return true;
		}
		switch (keyCode) {
		case KeyEvent.KEYCODE_MEDIA_STOP:
			// Stop only pauses, and the key is always consumed.
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.jpause();
				updatePlayButton();
			}
			return true;
		case KeyEvent.KEYCODE_VOLUME_UP:
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			// Volume keys go straight to default handling and do not show the bars.
			superResult = super.dispatchKeyEvent(event);
			break;

		case KeyEvent.KEYCODE_BACK:
		case KeyEvent.KEYCODE_MENU:
			// Back and menu hide the bars with animation and are reported as consumed, so the
			// default handling never sees them.
			hideController(true);
			superResult = true;
			break;
		default:
			showController(3000);
			superResult = super.dispatchKeyEvent(event);
			break;
		}
		return superResult;
	}

	/**
	 * The progress bar of a live file keeps its current enabled state. fileInfo is read whenever
	 * the progress bar exists.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		if (playButton != null)
			playButton.setEnabled(enabled);
		if (progressBar != null)
			if (fileInfo.type != VideoFileInfo.FILE_TYPE_LIVING)
				progressBar.setEnabled(enabled);
		super.setEnabled(enabled);
	}
	
	/**
	 * Touches are dropped, yet still reported as handled, while the player reports hard work or
	 * within 1000 ms of lastTouchTime. Gestures go to the detector only while the app is alive.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean r = true;

		boolean hardWorking = mediaPlayer.isHardWorking();
		if (!hardWorking)
			hardWorking = System.currentTimeMillis() - lastTouchTime < 1000;
		if (!hardWorking) {
			if (appAlive) {
				gestureDetector.onTouchEvent(event);
			} else {
				r = super.onTouchEvent(event);
			}
		}
		return r;
	}

	/**
	 * Any trackball movement shows the bars for 3000 ms, and the event is left unconsumed.
	 */
	@Override
	public boolean onTrackballEvent(MotionEvent ev) {
		showController(3000);
		return false;
	}
}
