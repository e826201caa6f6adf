/*
 * Hosts the main screen: a FrameController swaps frame views into frameContainer through
 * showFrame, and menu-bar tabs map to frame ids 1 recommend, 2 channel, 3 search, 4 centre and 6
 * live. The inherited eventHandler is registered with EventManager at creation and again after
 * every returning activity. Each lifecycle step is reported to StateReporter as a number. Back
 * goes to frameController.goBack and, when that returns false, to an exit dialog; exit releases
 * the shared managers, sets exiting and finishes, and onDestroy then sends session times to a
 * service and kills the process when exiting is set.
 */
package com.garvilia.m67video;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.common.core.frame.FrameInfo;
import com.common.util.CacheUtil;
import com.common.util.ImageCache;
import com.common.util.StartupManager;
import com.lmedia.event.EventManager;
import com.media.db.DatabaseManager;
import com.media.ui.frame.FrameController;
import com.media.ui.widget.FrameTitle;
import com.media.ui.widget.MenuBar;
import com.media.util.DisplayHelper;
import com.media.util.Logger2;
import com.qq.datacache.CacheManager;
import com.qq.ui.listener.MenuBarActionListener;
import com.sky.pay.PayHelper;
import com.support.core.ResourceReleaser;
import com.sy.statistic.www.StatisticsAgent;
import com.nornezo.wasuvideo.R;

public class MainActivity extends EventActivity implements MenuBarActionListener {
	MenuBar menuBar;
	ViewGroup frameContainer;
	FrameTitle frameTitle;
	static String logTag = "MainActivity";

	private FrameController frameController;
	/**
	 * The display scale as it was before initViews forced 1.0; exit restores it.
	 */
	private float scale;
	/**
	 * Set only by exit(), and makes onDestroy kill the process.
	 */
	private boolean exiting;

	/**
	 * Set in init and sent to the statistics service as starttime.
	 */
	private long startTime;
	/**
	 * Created lazily on the first setState call.
	 */
	private StateReporter stateMachine;
	/**
	 * Set by the search tab and cleared when a request-code-1 result returns.
	 */
	private boolean searchPending = false;
	private DisplayHelper displayHelper;
	/**
	 * Passed to FrameController; its pending messages 50 and 46 are removed in onDestroy.
	 */
	private final Handler handler = new MainHandler(this);
	
	/**
	 * States reported: 2 create, 3 start, 4 restart and resume, 5 pause, 6 stop, 7 destroy.
	 */
	private void setState(int newState){
		if(stateMachine == null){
			stateMachine = new StateReporter();
		}
		stateMachine.report(newState);
	}

	/**
	 * Main frames show the menu bar, the logo and the action button; other frames hide them and
	 * show the back control with the title as its text. A titleId of -1 hides the title bar, and
	 * any earlier frame view is replaced.
	 */
	static void showFrame(MainActivity activity, View view, int titleId, boolean isMainFrame) {
		if (isMainFrame) {
			activity.menuBar.setVisibility(View.VISIBLE);
		} else {
			activity.menuBar.setVisibility(View.GONE);
		}
		if (titleId == -1) {
			activity.frameTitle.setVisibility(View.GONE);
		} else {
			activity.frameTitle.setVisibility(View.VISIBLE);
			boolean showBack = !isMainFrame;
			activity.frameTitle.setTitle(titleId);
			activity.frameTitle.setBackVisible(showBack);
			if (isMainFrame) {
				activity.frameTitle.setTitle(titleId);
				activity.frameTitle.setLogoVisible(true);
			} else {
				activity.frameTitle.setBackText(titleId);
				activity.frameTitle.setActionVisible(false);
				activity.frameTitle.setLogoVisible(false);
				activity.frameTitle.setBackVisible(true);
			}
		}
		if (isMainFrame) {
			activity.frameTitle.setActionVisible(true);
		} else {
			activity.frameTitle.setActionVisible(false);
		}
		activity.frameContainer.removeAllViews();
		// -1 is MATCH_PARENT, so the frame fills the container in both directions.
		activity.frameContainer.addView(view, new LinearLayout.LayoutParams(-1, -1));
	}

	static void loadAdData() {
		Logger2.e(logTag, "loadAdData()");
	}
	
	final class LoadCallback implements LoadListener {
		
	}

	final void showExitDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.dialog_app_exit, null);
		// The dialog is not cancelable, so only OK, which exits, or Cancel closes it.
		builder.setView(view).setCancelable(false).setTitle(R.string.prompt)
				.setIcon(R.drawable.warning);
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				exit();
			}
		}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).show();
	}

	/* 退出程序
	 * */
	@Override
	protected final void exit() {
		// finish() comes last; the onDestroy it triggers then sees exiting set and ends the
		// process.
		exiting = true;
		displayHelper.setScale(scale);
		NetstateReceiver.unregister();
		EventManager.getInstance().clear();
		if (frameController != null) {
			frameController.release();
		}
		CacheManager cacheMgr = CacheManager.getInstance();
		if(cacheMgr != null){
			cacheMgr.clear();
		}
		frameContainer.removeAllViews();
		finish();
	}

	@Override
	protected final void gotoFrame(FrameInfo frame) {
		int frameId = frame.getFrameId();
		Logger2.e(logTag , "gotoFrame FrameId = " + frameId);
		if(frameController != null){
			frameController.gotoFrame(frame);
		}
	}

	@Override
	public final void onMenuBarEvent(MenuBarActionListener.MenuBarEventType type) {
		switch (type) {
		case CHANNEL_TAB_CLICK:
			frameController.switchFrame(2);
			break;
		case RECOMMEND_TAB_CLICK:
			frameController.switchFrame(1);
			break;
		// A search click sets searchPending and switches to the search frame 3.
		case SEARCH_TAB_CLICK:
			searchPending = true;
			frameController.switchFrame(3);
			break;
		case LIVE_TAB_CLICK:
			frameController.switchFrame(6);
			break;
		case CENTRE_TAB_CLICK:
			frameController.switchFrame(4);
			break;
		default:
			break;
		}
	}

	@Override
	protected final void handleBack() {
		// If frameController is null, back does nothing and no dialog appears.
		if (frameController != null) {
			if (!frameController.goBack()) {
				showExitDialog();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger2.e(logTag, "onActivityResult()");
		// The handler is re-registered on every return, whatever the request code.
		EventManager eventMgr = EventManager.getInstance();
		if (eventMgr != null) {
			eventMgr.setHandler(eventHandler);
		}
		switch (requestCode) {
		case 1:
			searchPending = false;
			Logger2.e(logTag, "ActivityHelper.ACTIVITY_REQUEST_CODE_LOGIN");
			break;
		case 4:
			Logger2.e(logTag, "ACTIVITY_REQUEST_CODE_PLAYER");
			break;
		case 0:
			Logger2.e(logTag, "ACTIVITY_REQUEST_RAYPAY");
			break;
		default:
			break;
		}
		// Keeps the menu bar in step with the current frame: frame 3 selects menubar_search, while
		// frame 6 leaves id at -1 and no tab changes.
		if (frameController != null && menuBar != null) {
			int frameId = frameController.getCurrentFrameId();
			int id = -1;
			switch (frameId) {
			case 1:
				id = R.id.menubar_recommend;
				break;
			case 2:
				id = R.id.menubar_channel;
				break;
			case 3:
				id = R.id.menubar_search;
				break;
			case 4:
				id = R.id.menubar_centre;
				break;
			default:
				break;
			}
			if (id != -1) {
				menuBar.selectTab(id);
			}
		}
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		Logger2.e(logTag, "onCreate()");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frame_main);
		setState(2);
		init();
		initViews();
	}

	@Override
	protected void onDestroy() {
		Logger2.e(logTag, "onDestroy() ");
		// Queued messages are removed before teardown so they are not handled during or after
		// destruction.
		handler.removeMessages(50);
		handler.removeMessages(46);
		setState(7);
		InitLoader.release();
		ImageCache imageMgr = ImageCache.getInstance();
		// Session start and end times are sent only while the network is available; any failure is
		// only logged.
		if (imageMgr != null && imageMgr.isNetworkAvailable()) {
			try {
				
				Intent intent = new Intent("com.garvilia.m67video.MyService");
				intent.setPackage(getPackageName());
				final Bundle bundle = new Bundle();
				bundle.putString(StatisticsService.UUID_KEY, CacheUtil.getUuid(MainActivity.this));
				bundle.putLong("starttime", startTime);
				bundle.putLong("endtime", System.currentTimeMillis());
				intent.putExtras(bundle);
				startService(intent);
			} catch (Exception ex){
				ex.printStackTrace();
			}
		}
		ImageCache.destroy();
		ResourceReleaser.release();
		StatisticsAgent.getInstance(this).stop(this);
		super.onDestroy();

		// Only a destroy that follows exit() ends the process; any other destroy leaves it
		// running.
		if (exiting) {
			Process.killProcess(Process.myPid());
			System.exit(0);
		}
	}
		
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			handleBack();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onPause() {
		setState(5);
		super.onPause();
	}

	@Override
	protected void onRestart() {
		Logger2.e(logTag, "onRestart()");
		// pendingNavigation true skips the frame-controller callback; handleFrameEvent clears it.
		if (frameController != null && !pendingNavigation) {
			frameController.onRestart();
		}
		setState(4);
		super.onRestart();
	}

	@Override
	protected void onResume() {
		Logger2.e(logTag, "onResume()");
		if (frameController != null && !pendingNavigation) {
			// onRestart and onStart report before onResume runs, so after stop and restart the
			// last state is 3 and only a direct pause followed by resume reaches
			// frameController.onResume.
			if(stateMachine != null && stateMachine.getLastState() == 5){
				frameController.onResume();
			}
		}
		setState(4);
		super.onResume();
	}

	@Override
	protected void onStart() {
		setState(3);
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		setState(6);
		super.onStop();
	}

	/**
	 * Must run before initViews, which calls frameController.init(). The database is opened here,
	 * ahead of its first use.
	 */
	private void init() {
		Logger2.e(logTag, "init()");
		startTime = System.currentTimeMillis();
		// 初始化数据库
		DatabaseManager mgr = DatabaseManager.getInstance(this);
		mgr.open();// 提前打开数据库
		frameController = new FrameController(this, handler);
		EventManager eventMgr = EventManager.getInstance();
		if (eventMgr != null) {
			eventMgr.setHandler(eventHandler);
		}
		CacheUtil.getUuid(this);
		StartupManager.getInstance().start();
	}

	/**
	 * The current display scale is saved and then forced to 1.0 while the app runs.
	 */
	private void initViews() {
		Logger2.e(logTag, "initViews()");
		frameContainer = (ViewGroup)findViewById(R.id.frame_container);
		menuBar = (MenuBar)findViewById(R.id.app_menubar);
		menuBar.setActionListener(this);

		frameController.init();

		frameTitle = (FrameTitle)findViewById(R.id.frame_title);
		displayHelper = new DisplayHelper(this);
		scale = displayHelper.getScale();
		displayHelper.setScale(1.0F);

		ImageCache imageMgr = ImageCache.getInstance();
		// If no ImageCache exists yet, it is created from the application and fetched again.
		if (imageMgr == null) {
			Logger2.e(logTag, "netWorkManager == null");
			ImageCache.init(getApplication());
			imageMgr = ImageCache.getInstance();
		}
		// Model loading is skipped when the network type is 3 or no cache is available.
		if(imageMgr != null && imageMgr.getNetworkType() != 3){
			LoadListener listener = new LoadCallback();
			ModelLoader modelLoader = new ModelLoader(this);
			modelLoader.setLoadListener(listener);
			modelLoader.load();
		}
		// From here on, paid videos in EventActivity.handleParam start payment.
		payHelper = new PayHelper(this);
	}
}
