package com.dalretra.tivc;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Region;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.store.record.FavoriteItem;
import com.store.record.HistoryItem;
import com.media.db.DatabaseManager;
import com.qq.player.VideoFileInfo;
import com.qq.player.FuncStateRecord;
import com.dalretra.android.player.TMPCPlayer;
import com.dalretra.connection.DataConnection;
import com.dalretra.tivc.ui.BackwardPanel;
import com.dalretra.tivc.ui.BottomPanel;
import com.dalretra.tivc.ui.ForwardPanel;
import com.dalretra.tivc.ui.FullScreenPanel;
import com.dalretra.tivc.ui.ImageViewExt;
import com.dalretra.tivc.ui.PlayAndPausePanel;
import com.dalretra.tivc.ui.PlayerView;
import com.dalretra.tivc.ui.TopPanel;
import com.dalretra.tivc.ui.VolumeIconPanel;
import com.dalretra.tivc.ui.VolumePanel;
import com.nornezo.record.WasuVideoICUtil;
import com.nornezo.wasuvideo.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Method;

/**
 * Player activity around TMPCPlayer. Checks the connection, resolves the play URL and opens the
 * player on the surface. Also offers resume from a saved breakpoint and broadcasts the watched
 * time when a commit URL is given.
 */
@SuppressLint("DefaultLocale")
public class TMBPlayer extends Activity implements SurfaceHolder.Callback, TMPCPlayer.OnBufferingUpdateListener, TMPCPlayer.OnCompletionListener, TMPCPlayer.OnErrorListener, TMPCPlayer.OnPreparedListener, TMPCPlayer.OnSeekCompleteListener, TMPCPlayer.OnVideoSizeChangedListener, PlayerView.OnInitializedEndListener
{
	public static final String TAG = "TMBPlayer";
	//play state
	public static final int PLAY_STATE_NOPLAY = -1;//未播放
	public static final int PLAY_STATE_CONNECTING = 0;
	public static final int PLAY_STATE_STOP =1;
	public static final int PLAY_STATE_PLAY = 2;
	public static final int PLAY_STATE_PAUSE = 3;
	public static final int PLAY_STATE_BUFFER = 4;
	public static final int PLAY_STATE_EXIT = 5;
	public static final int PLAY_STATE_ERROR = 6;
	public static final int PLAY_STATE_FINISH = 7;

	/**
	 * Each row is {model key, render mode, pixel format}. open matches phoneModel against column
	 * 0.
	 */
	public static final String[][] Mobile_List = { { "PUSH_BUFFER","PUSH_BUFFER","DISPLAY_OUTSIDE(JAVA)" },
													{ "JAVA_RENDER","JAVA_RENDER","PUSH_BUFFER" },
													{ "MODE_DALRETRA", "MODE_DALRETRA", "PIXEL_FORMAT_RGB_565" },
													{ "SAMSUNG_I7680", "OVERLAY_OMAP3", "OVERLAY_FORMAT_YCbYCr_422_I" },
													{ "MOTO MT810", "OVERLAY_OMAP3", "OVERLAY_FORMAT_CbYCrY_422_I" },
										    		{ "LENOVO_O3", "OVERLAY_ANDROID", "PIXEL_FORMAT_YCBCR_420_SEMI_SP" },
										    		{ "ZTE_U900", "OVERLAY_PXA", "OVERLAY_FORMAT_YCbCr_420_SP" },
										    		{ "ASUS T10", "OVERLAY_PXA2", "OVERLAY_FORMAT_YCbCr_420_SP" },
										    		{ "DOPOD A8188", "OVERLAY_OMAP3", "OVERLAY_FORMAT_CBYCRY_420_I" },
										    		{ "Dopod 3380", "POSTBUFFER", "PIXEL_FORMAT_RGB_565" },
										    		};
	/**
	 * Holds one of the PLAY_STATE_ values; change it through setPlayState.
	 */
	protected int playState;
	
	public static  Resources iRiaGameResources = null;
	public static  String iRiaPackageName =null;

    private static final byte MESSAGE_CONTROL_PANEL = 100;
    private static final byte MESSAGE_TYPE_START_TIME = 101;
    private static final byte MESSAGE_TYPE_STOP_TIME = 102;
    private static final byte MESSAGE_TYPE_TIMING = 103;
    private static final byte MESSAGE_TYPE_CHECK_VIDEO_LAYOUT = 104;

	public static final String LINK_TYPE_UDP = "udp";
	public static final String LINK_TYPE_TCP = "tcp";
	private static final String PAUSE_CACHE = "dalretra_tplayer_program_cache";//节目断点播放信息缓存集
	private static final String PROGRAM_FLAG = "program";//节目标记
	private static final String BREAK_SIGN = "#";//播放节目断点分隔符
    public final static int DEFAULT_VOLUME = 40;

	private static final String HISTORY_PAUSE_TOTAL = "history_pause_total";
	//缓存最多支持这么多个节目的断点播放信息存储，超出后从头覆盖
	private static final int MAX_HISTORY_PAUSE = 21;

    /**
     * Progress tick period in milliseconds.
     */
    public static final int updateInterval = 1000;
    private static final int PLAYER_MESSAGE_NET_CONNECTED = 1;

	public static final int CONTROL_INTERVAL = 5000;// 5 sec
	public int count = 0;
     /**
      * Target of the next seek in ms, set from the progress bar while dragging.
      */
     int seekvalue = 0;
	
	private final int FORWARD_OFFSET = 10000;//10 sec

    private int screenWidth;
    private int screenHeight;
    private int normalWidth;
    private int normalHeight;
    private int fullscreenWidth;
    private int normalMarginLeft;
    private int normalMarginTop;
    private int fullMarginLeft;

    private int mCurPorgramRecordpos = -1;//当前程序的播放进度信息在全部播放进度中位置
    int mCurProgramPausePos = 0;

    private int history_pause_total = 0;//已记录断点的节目个数

	boolean isShowControl = true;
	boolean isFull = true;
	boolean needFull = false;
	boolean muted = false;

    private SurfaceView surfaceView_Video;
    private TextView tv_PlayTime;
    private TextView tv_PlayInfo;
    private TextView tv_PlayDuration;
    private PlayerView layout_DalretraPlayer;
    private TopPanel layout_TopPanel;
    ImageViewExt btn_Close;

    FullScreenPanel btn_Full;
    ForwardPanel btn_PlayForward;
    private BottomPanel layout_ControlPanel;
    PlayAndPausePanel btn_PlayPause;
    SeekBar playTimeProgress;
    private ImageViewExt btn_Collect;//收藏按钮
    BackwardPanel btn_PlayBackward;
    VolumePanel tv_Volume;
    VolumeIconPanel tv_VolumeIcon;
	
	private SurfaceHolder mSurfaceHolder;
	
	String buffered = null;
	private boolean mDestroyed;
	private Params mParameter = new Params();

    private String phoneModel = Mobile_List[2][0];
    private TMBHandler tmbHandler = new TMBHandler();
    private FuncStateRecord mFuncStateRecord;
	private DatabaseManager databaseManager;

    TMPCPlayer player = null;
	private boolean displayOutside = false;

	private PlayerHandler mPlayerHandler = new PlayerHandler();
    private boolean initialized = false;
    private boolean foreground = true;
	private boolean isResume = false;
    private boolean firstPlaying = true;
    boolean isOrientationChanged = false;
	boolean needChange = false;
    private int videoWidth;
    private int videoHeight;

    private PlayTimeSection mPlayTimeSection = new PlayTimeSection();
	private boolean hasDoSubmit = false;

	public static class Params
	{
		public static final String PARA_FULLSCREEN = "fullScreen";
		public static final String PARA_WASU_RECORD = "record";
		public static final String PARA_WASU_CLOSE_ON_FINISH = "closeOnFinish";
        public static final String PARA_PLAY_URL = "playUrl";
        public static final String PARA_PLAY_TITLE = "playTitle";
        public static final String PARA_COMMIT_URL = "commitUrl";
		public static final String PARA_PLAY_URL_LOCATION = "playUrlLocation";
		public static final String PARA_LANGUAGE = "language";
        public static final String PARA_LINK_TYPE = "linkType";
        public static final String PARA_DEBUGABLE = "debugable";
		public static final String PARA_PRINT_LOG_TO_FILE = "printLogToFile";
        public static final String PARA_LOG_FILE_PATH = "logFilePath";
        public static final String PARA_FORCE_NO_PROXY = "proxy";
        public static final String PARA_PLAY_URL_COOKIE = "cookie";

		public static final String VIDEO_ID = "videoId";
        /**
         * VIDEO_NAME and PARA_PLAY_TITLE share "playTitle", and VIDEO_PLAYURL and PARA_PLAY_URL
         * share "playUrl", so either constant reads the same extra.
         */
        public static final String VIDEO_NAME = "playTitle";
        public static final String VIDEO_PLAYURL = "playUrl";
        public static final String VIDEO_COVERURL = "coverUrl";
		public static final String VIDEO_FILETIME = "videoFileTime";
		public static final String VIDEO_TYPE = "type";
		public static final String VIDEO_DETAIL = "videoDetail";
        public static final String VIDEO_PRICE = "price";
        public static final String VIDEO_PAY_TIME = "payTime";
        public static final String VIDEO_FEERULE = "feeRule";


        public static final String LANGUAGE_CN = "_cn";
        public static final String LANGUAGE_EN = "_en";

		public VideoFileInfo mFileInfo = new VideoFileInfo();

        String cookie;
        boolean debug;
        boolean printLogToFile;
        String logFilePath;
		String language;
        boolean fullScreen = true;
		boolean isLocation = false;

		public String billID = null;
		public String served_msisdn = null;
		public String reserved = null;

		public int netType = 0;
		public boolean isLive = false;
		public int type = 0;
		public boolean isDebug = true;

        public static String msisdn = "13800000000";
		public boolean tmbrd = false;
        public String tmbversion = "00";
        public boolean openWasuRecord;
        public boolean closeOnFinish = true;

		public int channelID;
		public int programID;
        public String commitUrl;

        public String linkType = null;
        public boolean couldUseProxy = true;

        String realUrl;

		public void setPlayerUrl(String playUrl) {
			mFileInfo.playUrl = playUrl;
			PlayUrlHelper.parse(this);
            Logger.setDebugable(debug);
            Logger.setDebugable(true);
		}

		/**
		 * Reads launch options from the intent extras. Absent keys take the Bundle defaults of 0,
		 * null or false, except fullScreen and couldUseProxy, which default to true. Without
		 * extras the field initialisers stay.
		 */
		private void parseParams(Intent aIntent) {
			if (aIntent != null) {
				Bundle bundle = aIntent.getExtras();
				if (bundle != null) {
					mFileInfo.id = bundle.getInt(Params.VIDEO_ID);
					mFileInfo.name = bundle.getString(Params.VIDEO_NAME);
					mFileInfo.playUrl = bundle.getString(Params.VIDEO_PLAYURL);
					mFileInfo.coverUrl = bundle.getString(Params.VIDEO_COVERURL);
					mFileInfo.playDetail = bundle.getString(Params.VIDEO_DETAIL);
					mFileInfo.type = bundle.getInt(Params.VIDEO_TYPE);
					mFileInfo.price = bundle.getInt(Params.VIDEO_PRICE);
					mFileInfo.time = bundle.getInt(Params.VIDEO_PAY_TIME);
					mFileInfo.feeRule = bundle.getInt(Params.VIDEO_FEERULE);
					isLive = bundle.getBoolean("islive");
                    cookie = bundle.getString(PARA_PLAY_URL_COOKIE);
                    debug = bundle.getBoolean(PARA_DEBUGABLE);
					printLogToFile = bundle.getBoolean(PARA_PRINT_LOG_TO_FILE);
                    fullScreen = bundle.getBoolean(PARA_FULLSCREEN, true);
                    logFilePath = bundle.getString(PARA_LOG_FILE_PATH);
					language = bundle.getString(PARA_LANGUAGE);
					openWasuRecord = bundle.getBoolean(PARA_WASU_RECORD);
					// Unlike the field initialiser, an absent key here gives false.
					closeOnFinish = bundle.getBoolean(PARA_WASU_CLOSE_ON_FINISH);
                    linkType = bundle.getString(PARA_LINK_TYPE);
                    // Read from the key "proxy"; true unless the caller sets it.
                    couldUseProxy = bundle.getBoolean(PARA_FORCE_NO_PROXY, true);
                    commitUrl = bundle.getString(PARA_COMMIT_URL);
					isLocation = bundle.getBoolean(PARA_PLAY_URL_LOCATION);
				}

			}
            Logger.setDebugable(debug);
            Logger.setPrintToFile(printLogToFile, logFilePath);
            if (mFileInfo.playUrl == null) {
                mFileInfo.playUrl = "file://203.0.113.35:9901/dxs_gaoqing_400.mp4?tmbversion=10&mdspid=cms0001&spid=YOUR_SPID&netType=3&channelID=0001&sid=YOUR_SID&tt=20090519111502&msisdn=13800000000&ac=YOUR_AC";
                Log.i("TMBPlayer", "playUrl\u6dfb\u52a0:" + mFileInfo.playUrl);
                Logger.setDebugable(true);
            }
            PlayUrlHelper.parse(this);
			// Anything other than "en_us" or "_en", ignoring case and including null, selects the
			// "_cn" strings.
			if (language != null && (language.equalsIgnoreCase("en_us") || language.equalsIgnoreCase(LANGUAGE_EN)))
			{
				language = LANGUAGE_EN;
			}
			else
			{
				language = LANGUAGE_CN;
			}
		}
    }

    /**
     * Created on the activity's thread, so every message here runs there. Drives the control panel
     * auto-hide, the 1000 ms progress tick and the 50 ms video-layout check.
     */
    private class TMBHandler extends Handler {
    	private boolean inTiming = false;
    	
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_CONTROL_PANEL:
                    // A missing obj counts as false, so the message hides the panel.
                    boolean show = msg.obj == null ? false : ((Boolean) msg.obj).booleanValue();
                    if (show) {
                        showControlPanel();
                    } else {
                        hideControlPanel();
                    }
                    break;

                case MESSAGE_TYPE_START_TIME:
                    // The flag keeps a second START from launching a parallel tick loop.
                    if (!inTiming) {
                        inTiming = true;
                        sendEmptyMessage(MESSAGE_TYPE_TIMING);
                    }
                    break;

                case MESSAGE_TYPE_STOP_TIME:
                    if (inTiming) {
                        inTiming = false;
                        removeMessages(MESSAGE_TYPE_TIMING);
                    }
                    break;

                case MESSAGE_TYPE_TIMING:
                    // Each tick posts the next one 1000 ms later. The loop ends only when STOP
                    // clears inTiming and removes the pending tick.
                    if (inTiming) {
                        sendEmptyMessageDelayed(MESSAGE_TYPE_TIMING, updateInterval);
                        displayProgress();
                    }
                    break;

                case MESSAGE_TYPE_CHECK_VIDEO_LAYOUT:
                    if (playState == PLAY_STATE_PLAY && surfaceView_Video != null) {
                        // 检验当前layout的值
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) surfaceView_Video.getLayoutParams();
                        if (player != null) {
                            int vw = player.getVideoWidth();
                            int vh = player.getVideoHeight();
                            // A new size reported by the player goes through onVideoSizeChanged
                            // and ends this check, because the break skips rescheduling.
                            if (videoWidth != vw && vw > 0 || videoHeight != vh && vh > 0) {
                            	videoWidth = vw;
                            	videoHeight = vh;
                                onVideoSizeChanged(player, videoWidth, videoHeight);
                                break;
                            }
                        }
                        if (lp != null && videoWidth > 0 && videoHeight > 0) {
                            int w = lp.width;
                            int h = lp.height;
                            int l = lp.leftMargin;
                            int t = lp.topMargin;

                            // Target geometry for the current mode. The check repeats every 50 ms
                            // until the surface layout matches it, and stops once play leaves
                            // PLAY_STATE_PLAY.
                            int originalW = isFull ? fullscreenWidth : normalWidth;
                            int originalH = isFull ? screenHeight : normalHeight;
                            int originalL = isFull ? fullMarginLeft : normalMarginLeft;
                            int originalT = isFull ? 0 : normalMarginTop;
                            
                            // 计算最新大小与当前大小是否存在差异，一致时停止检验
                            if (w == originalW && h == originalH && l == originalL && t == originalT) {
                                break;
                            }
                            surfaceView_Video.getHolder().setFixedSize(videoWidth, videoHeight);
                            onSetFullScreen(isFull);
                        }

                        startMonitorVideoLayout(50);
                    }
                    break;
            }
        }
    }
    
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

        Logger.i("TMBPlayer inner verison :1.0.0.12");
        Logger.i("TMBPlayer publish verison :2.5.0.1");
        Logger.i("The android.os.Build.MODEL :" + android.os.Build.MODEL);
        Logger.i("The render mode : " + phoneModel);

        iRiaGameResources = getResources();
		iRiaPackageName = getApplication().getPackageName();
		
		Intent intent = getIntent();
		mParameter.parseParams(intent);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (mParameter.fullScreen) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        initUI();
		//获取收藏管理对象
		databaseManager = DatabaseManager.getInstance(this);
	}

    private void initUI() {
        Logger.i("create player view");
        PlayerView layout = new PlayerView(this) {
        };
        layout.setOnInitializedEndListener(this);
        setContentView(layout);
        layout_DalretraPlayer = layout;
        
        buffered = getString("buffered");

        setVolumeControlStream(AudioManager.STREAM_MUSIC);
		mFuncStateRecord = new FuncStateRecord();
		mFuncStateRecord.setCollected(DatabaseManager.getInstance(this).isFavorite(mParameter.mFileInfo.id, mParameter.mFileInfo.name));
	}
    
    private void initViewAction(){
    	layout_DalretraPlayer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sendHideMsg();
                if (isShowControl) {
                    hideControlPanel();
                } else {
                    showControlPanel();
                }
            }
        });

        btn_Full.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    sendHideMsg();
                    if (playState != PLAY_STATE_FINISH && layout_TopPanel != null) {
                        onSetFullScreen(isFull ? false : true);
                    }
                    return true;
                }
                return false;
            }
        });

        btn_Close.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    sendHideMsg();
                    onPlayerExit();
                    return true;
                }

                return false;
            }
        });
	    
        btn_Collect.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
                sendHideMsg();
				funcCollectionBtnClick();
				
				return true;
			}
				
				return false;
			}
		});
        
       
        
        playTimeProgress.setProgress(0);
        playTimeProgress.setVisibility(View.INVISIBLE);
        playTimeProgress.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);
        playTimeProgress.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (playState != PLAY_STATE_FINISH && player != null){
                	seekTo(seekvalue);

                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @SuppressWarnings("deprecation")
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {


			 // Live streams pin the bar at its maximum and disable it.
			 if (mParameter.isLive){
						playTimeProgress.setEnabled(false);
						playTimeProgress.setProgress(playTimeProgress.getMax());
						return;
				}

                if (playState != PLAY_STATE_FINISH && player != null && player.getDuration() > 0) {
                        seekvalue = progress * player.getDuration() / seekBar.getMax();

                        if(tmbHandler.inTiming){
                                // A thumbnail is fetched only while the progress timer runs.
                                Bitmap b = player.getVideoThumbnail(seekvalue);
                                if(null!=b){
                                    BitmapDrawable drawable = new BitmapDrawable(b);

                                    seekBar.setThumb(drawable);
                                }

                        }
                }
               
            }
        });

        btn_PlayPause.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    sendHideMsg();
                    if (player == null || playState == PLAY_STATE_FINISH) {
                        return !onPlayerStart(true);
                    }
                    if (playState == PLAY_STATE_ERROR) {
                        if (mParameter.mFileInfo != null) {
                            return !onPlayerStart(true);
                        } else {
                            return true;
                        }
                    }

                    if (playState == PLAY_STATE_PLAY) {
                        onPlayerPause();
                    } else if (!onPlayerStart(true)) {
                        return true;
                    }

                    return true;
                }
                return false;
            }
        });

        btn_PlayBackward.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    seekTo((player == null ? 0 : player.getCurrentPosition()) - FORWARD_OFFSET);
                    sendHideMsg();
                    return true;
                }

                return false;
            }
        });

        btn_PlayForward.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    seekTo((player == null ? 0 : player.getCurrentPosition()) + FORWARD_OFFSET);
                    sendHideMsg();
                    return true;
                }

                return false;
            }
        });

        tv_VolumeIcon.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    muted = !muted;
                    setMute(muted);
                    sendHideMsg();
                    return true;
                }
                return false;
            }
        });

        tv_Volume.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                sendHideMsg();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) tv_Volume.setVolume(progress);
            }
        });

    }
    
    /**
     * Toggles the favorite and keeps mFuncStateRecord in step with the database.
     */
    final void funcCollectionBtnClick() {
		final FavoriteItem item = new FavoriteItem(mParameter.mFileInfo.id,
				mParameter.mFileInfo.name, mParameter.mFileInfo.playDetail,
				mParameter.mFileInfo.playUrl, mParameter.mFileInfo.coverUrl,
				mParameter.mFileInfo.type);
		if (mFuncStateRecord.isCollected()) {
            databaseManager.removeFavorite(mParameter.mFileInfo.id, mParameter.mFileInfo.name);

			mFuncStateRecord.setCollected(false);
		} else {
			 databaseManager.addFavoriteVideos(item);
			mFuncStateRecord.setCollected(true);
		}
        setFuncCollectionBtnBg(mFuncStateRecord.isCollected());
	}

    /**
     * Resolves a resource id from a name that may carry a path and extension: "img/Play.PNG" as a
     * drawable becomes "play". Other types keep their case. Returns -1 for null input or before
     * onCreate sets the resources. getIdentifier returns 0 for an unknown name.
     */
    public static int getIdByName(String id, String type) {
        if (id != null && type != null && iRiaGameResources != null) {
            if (type.equals("drawable") || type.equals("layout") || type.equals("raw")) {
                id = id.toLowerCase();
            }
            id = id.substring(id.lastIndexOf('/') + 1, id.lastIndexOf('.') == -1 ? id.length() : id.lastIndexOf('.'));
            return iRiaGameResources.getIdentifier(id, type, iRiaPackageName);
        }
        return -1;
    }

	public static String getLocalSmil(String aUrl) {
		Logger.i("getLocalSmil");
		if (aUrl == null || aUrl.equals("") || aUrl.length() < 12) {
			return null;
		}
		String localUrl = aUrl;
		int nPos = aUrl.indexOf(".smil");
		if (nPos != -1) {
			String tempUrl = aUrl.substring("file://".length());
			Logger.i("cut url:" + tempUrl);
			File tempFile = new File(tempUrl);
			BufferedReader reader = null;
			String content = "";
			boolean readDone = false;
			try {
				reader = new BufferedReader(new FileReader(tempFile));
				String tempString;
				while ((tempString = reader.readLine()) != null) {
					content += tempString;
				}
				readDone = true;
				reader.close();
			} catch (Exception e1) {
				Logger.i("file not exist");
			}
			// 打开失败返回null，读取中断返回已读内容，读取完成返回去空格后的内容
			if (reader == null) {
				localUrl = null;
			} else if (readDone) {
				localUrl = content.trim();
			} else {
				localUrl = content;
			}
		}
		Logger.i("getLocalSmil:" + localUrl);
		return localUrl;
	}

    /**
     * Checks connectivity once; on success the open continues after 100 ms through PlayerHandler.
     */
    private void netConnect() {
        setInfo(getString("net_connecting"));

        DataConnection connection = DataConnection.getInstance(this);
        if (connection.isEnabled() && connection.isConnected()) {
			mPlayerHandler.sendEmptyMessageDelayed(PLAYER_MESSAGE_NET_CONNECTED, 100);
        } else {
            setInfo(getString("network_error"));
        }
    }

    /**
     * 网络连接后开启播放
     */
    private void netConnectedAndOpen() {
      
	   DataConnection connection = DataConnection.getInstance(this);

        if (connection.isEnabled() && connection.isConnected()) {
           
            // URLs that need location or redirect are resolved in PlayUrlTask first. On success
            // the task clears the flag and posts NET_CONNECTED again, so the next pass reaches
            // open.
            if (mParameter.isLocation || mParameter.tmbrd) {
				startTask(new PlayUrlTask(connection));
				return;
			}
			
			// No holder yet, so poll again in 100 ms.
			if (mSurfaceHolder == null) {
				mPlayerHandler.sendEmptyMessageDelayed(PLAYER_MESSAGE_NET_CONNECTED, 100);
				return;
			}
			
			// On a 3gwap proxy APN the stream is forced to UDP without the proxy.
			if (connection.isProxy()) {
				if (connection.iCurApnName.equals("3gwap")) {
					mParameter.linkType = LINK_TYPE_UDP;
					mParameter.couldUseProxy = false;
					Logger.d("set VERSION.SDK_INT =" + android.os.Build.VERSION.SDK_INT + " linkType = " + mParameter.linkType + " couldUseProxy =" + mParameter.couldUseProxy);
				}
			}

			Logger.i("open: " + mParameter.mFileInfo.playUrl);
			open(mParameter.mFileInfo.playUrl, mSurfaceHolder);
        } else {
            setInfo(getString("network_error"));
        }
    }

    /**
     * Runs once, from the first onInitializedEnd. Takes the measured layout size as the screen,
     * fetches the child views, wires their listeners and starts the connection.
     */
    private void onUIInitilized(int sw, int sh) {
    	Logger.i("initilize player view: w=" + sw + ", h=" + sh);
        initialized = true;
        
    	DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
    	int widthPixels = dm.widthPixels;
    	int heightPixels = dm.heightPixels;
        float density = dm.density;

        screenWidth = sw;
        screenHeight = sh;
        Logger.i("float:" + density);
        Logger.i("widthPixels:" + widthPixels + " heightPixels:" + heightPixels);
        Logger.i("screenWidth:" + screenWidth + " screenHeight:" + screenHeight);

        // The swap makes screenWidth the longer side, so the layouts below are landscape even if
        // the first measure came in portrait.
        if (screenWidth < screenHeight) {
            int temp = screenWidth;
            screenWidth = screenHeight;
            screenHeight = temp;
        }

        fullscreenWidth = screenWidth;
        fullMarginLeft = 0;
        // Until the video size is known, the normal box is 4:3 at three fifths of the height. A
        // 480-pixel height gives 288 high by 384 wide.
        normalHeight = screenHeight * 3 / 5;
        normalWidth = normalHeight * 4 / 3;
        normalMarginLeft = (screenWidth - normalWidth) / 2;
        normalMarginTop = (screenHeight - normalHeight) / 2;

        PlayerView layout = layout_DalretraPlayer;
        Region region = new Region(0, 0, screenWidth, screenHeight);
        layout.gatherTransparentRegion(region);

        layout_TopPanel = layout.getTopPanel();
        
        btn_Close = layout.getBackView();
        btn_Collect = layout.getCollect();
        if (mFuncStateRecord.isCollected()) btn_Collect.setImageResource(R.drawable.video_collect_press_icon);
        tv_PlayInfo = layout.getPlayInfoView();
        tv_PlayTime = layout.getPlayTimeView();
        tv_PlayDuration = layout.getDurationView();
        playTimeProgress = layout.getTimeProgressBar();
        surfaceView_Video = layout.getVideo();

        RelativeLayout.LayoutParams vLp = new RelativeLayout.LayoutParams(fullscreenWidth, screenHeight);
        vLp.setMargins(fullMarginLeft, 0, 0, 0);
        surfaceView_Video.setLayoutParams(vLp);
        layout_ControlPanel = layout.getBottomPanel();
        btn_Full = layout.getPlayerFullView();
        btn_PlayBackward = layout.getPlayerBackward();
        btn_PlayForward = layout.getPlayerForward();
        btn_PlayPause = layout.getPlayPause();
        tv_Volume = layout.getVolumePanel();
        tv_VolumeIcon = tv_Volume.getVolumeIconPanel();

        // Listeners are attached only after every view field above is set, since they dereference
        // those fields.
        initViewAction();

        // URLs shorter than 15 characters are rejected before any network work.
        if (mParameter.mFileInfo.playUrl == null || mParameter.mFileInfo.playUrl.equals("") || mParameter.mFileInfo.playUrl.length() < 15) {
            setInfo(getString("invalid_addr"));
            return;
        }
        netConnect();

        if (phoneModel != null && phoneModel.equals("JAVA_RENDER")) {
            displayOutside = true;
        } else {
            displayOutside = false;
        }

        if (!displayOutside) {
            SurfaceHolder holder = surfaceView_Video.getHolder();
            holder.setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
        }
        // open needs the holder that surfaceCreated stores. Until then netConnectedAndOpen retries
        // every 100 ms.
        surfaceView_Video.getHolder().addCallback(this);
    }

	/**
	 * Both branches call execute with one null parameter, and PlayUrlTask ignores its arguments.
	 */
	public static void startTask(AsyncTask task) {
		String[] params = new String[1];
		if (Build.VERSION.SDK_INT >= 8) {
			task.execute(params);
		} else {
			task.execute(params);
		}
	}

	/**
	 * Creates and configures the player only when none exists; otherwise the call does nothing. A
	 * null url returns before anything is set.
	 */
	private void open(String url, SurfaceHolder aHolder) {
     		if (url == null) {
			return;
		}

		String pkgName = getApplicationContext().getPackageName();

			if (player == null) {
            try {

            	DataConnection connection = DataConnection.getInstance(this);
            	boolean apnProxy = connection.isProxy();

                TMPCPlayer.IS_DEBUG_MODE = mParameter.isDebug;
                TMPCPlayer.DEBUG_PRINT_INFO_DELAY = 10;
                
                
    	            // Byte 1 creates the player through the APN proxy host, port and interface;
    	            // byte 0 connects directly. The proxy is used only when the APN has one and
    	            // couldUseProxy is still true.
    	            if (apnProxy && mParameter.couldUseProxy) {
    	            	player = TMPCPlayer.createPlayer(
    	            			pkgName,
    	            			null, 
    	            			(byte) 1,
    	            			connection.getProxy(),
								connection.getPort(),
    	            			connection.getInterface(), 
    	            			aHolder);	
						Logger.d("player init TMPCPlayer.APN_CMWAP Proxy=" + connection.getProxy()+" port ="+connection.getPort());
    	            } else {
    	            	player = TMPCPlayer.createPlayer(
    	            			pkgName,
    	            			null, 
    	            			(byte) 0,
								null,
         	            		aHolder);	
						Logger.d("player init TMPCPlayer.APN_CMNET");
    	            }

				if(null!=mParameter.linkType && mParameter.linkType.equalsIgnoreCase(LINK_TYPE_UDP)){
					Logger.d("player init LINK_TYPE_UDP");
					player.SetInstantMode(false, 0);
				}else{
					if(null==mParameter.linkType || mParameter.linkType.equalsIgnoreCase(LINK_TYPE_TCP)){
						Logger.d("player init LINK_TYPE_TCP");
						String test = url.toLowerCase();
						if (test.startsWith("rtsp://")){
							if(apnProxy){
								Logger.d("player init TMPC_LINK_TYPE_TCP_USEPROXY");
								player.SetInstantMode(false, 2);
							}else{
								Logger.d("player init TMPC_LINK_TYPE_TCP");
								player.SetInstantMode(false, 1);
							}
						}
					}
				}

            player.setDataSource(url);
            player.setDisplay(aHolder);
            player.setOnBufferingUpdateListener(this);
            player.setOnCompletionListener(this);
            player.setOnErrorListener(this);
            player.setOnVideoSizeChangedListener(this);
            player.setScreenOnWhilePlaying(true);
            player.setOnSeekCompleteListener(this);
            player.setOnPreparedListener(this);
			player.SetShouldBufferTime(6000);
			// A history row is added each time a player is created here.
			databaseManager.saveHistory(new HistoryItem(mParameter.mFileInfo.id,
					mParameter.mFileInfo.name, mParameter.mFileInfo.playDetail,
					mParameter.mFileInfo.playUrl, mParameter.mFileInfo.coverUrl,
					 mParameter.mFileInfo.time,
					mParameter.mFileInfo.time, mParameter.mFileInfo.type));
            // Looked up by reflection, so a player without these methods only logs the failure.
            try {
                Method mtd = player.getClass().getMethod("SetRenderParam", new Class[] { String.class, String.class });
                if (phoneModel != null && phoneModel.length() > 0) {
                    // The first matching row wins. Columns 1 and 2 are passed as render mode and
                    // pixel format. With phoneModel fixed at "MODE_DALRETRA", the third row is used.
                    for (int i = 0; i < Mobile_List.length; i++) {
                        if (phoneModel.equals(Mobile_List[i][0])) {

                            mtd.invoke(player, new Object[] { Mobile_List[i][1], Mobile_List[i][2] });
                            break;
                        }
                    }
                }

                if (phoneModel != null && phoneModel.equals("JAVA_RENDER")) {
                    mtd = player.getClass().getMethod("SetDisplayOutside", new Class[] { boolean.class });
                    mtd.invoke(player, new Object[] { Boolean.valueOf(displayOutside) });
                }

            } catch (Exception e) {
                Logger.e("TMPCPlayer.open:" + e.getMessage());
            }
        } catch (Exception e) {
            Logger.e("TMPCPlayer.open:" + e.getMessage());
            e.printStackTrace();
            setPlayState(PLAY_STATE_ERROR);
        }
        // Runs whether or not setup threw, so an error state set above is followed by CONNECTING
        // and the breakpoint prompt.
        onPlayerOpen();
    }
	}
 
    /**
     * Appends the language suffix, so "buffering" becomes "buffering_cn". After destroy it returns
     * null, which setInfo ignores.
     */
    public String getString(String key) {
        if (mDestroyed) {
            return null;
        } else {
            return getString(getIdByName(key + mParameter.language, "string"));
        }
    }

    /**
     * Live mode hides the timeline and duration and disables the seek buttons; on-demand mode
     * restores them. Does nothing after destroy.
     */
    private void setLive(boolean live) {
        if (!mDestroyed) {
            mParameter.isLive = live;
            if (live) {
                if (playTimeProgress != null) {
                    playTimeProgress.setVisibility(View.INVISIBLE);
                }

                if (tv_PlayDuration != null) {
                    tv_PlayDuration.setVisibility(View.INVISIBLE);
                }

                if (btn_PlayForward != null) {
                    btn_PlayForward.setEnabled(false);
                    btn_PlayForward.setState(ImageViewExt.STATE_DISABLED);
                }

                if (btn_PlayBackward != null) {
                    btn_PlayBackward.setEnabled(false);
                    btn_PlayBackward.setState(ImageViewExt.STATE_DISABLED);
                }
            } else {
                if (playTimeProgress != null) {
                    playTimeProgress.setVisibility(View.VISIBLE);

                }

                if (tv_PlayDuration != null) {
                    tv_PlayDuration.setVisibility(View.VISIBLE);
                }

                if (btn_PlayForward != null) {
                    btn_PlayForward.setEnabled(true);
                    btn_PlayForward.setState(ImageViewExt.STATE_NORMAL);
                }

                if (btn_PlayBackward != null) {
                    btn_PlayBackward.setEnabled(true);
                    btn_PlayBackward.setState(ImageViewExt.STATE_NORMAL);
                }
            }
        }
    }

    /**
     * Single entry point for state changes. A repeated state returns at once, so timers, section
     * bookkeeping and info text act only on a real change. Every change stops the progress timer
     * and closes the open play-time section. PLAY opens a new section at the current position.
     */
    final void setPlayState(int state) {
        if (playState == state) {
            return;
        }

        Logger.i("setState:" + state);
        playState = state;
        stopTimer();
		if (player != null){
			if(player.isSeekable()){
				long endValue;
				// At FINISH the section closes at the full duration. A value of 0 or less closes
				// it with -1.
				if (state == PLAY_STATE_FINISH){
					endValue =player.getDuration();
				}
				else {
					endValue = player.getCurrentPosition(); 
				}
				if(endValue > 0)
					mPlayTimeSection.endSection(endValue);
				else
					mPlayTimeSection.endSection(-1);
			}
		}else
			mPlayTimeSection.endSection(-1);
        
        switch (state) {
            case PLAY_STATE_CONNECTING:
                if (btn_PlayPause != null) {
                    btn_PlayPause.pause(false);
                }

                if (playTimeProgress != null) {
                    playTimeProgress.setEnabled(true);
                }

                showControlPanel();
                setInfo(getString("net_connecting"));
                break;

            case PLAY_STATE_STOP:
            case PLAY_STATE_PAUSE:
                if (btn_PlayPause != null) {
                    btn_PlayPause.pause(true);
                }

                if (playTimeProgress != null) {
                    playTimeProgress.setEnabled(false);
                }

                showControlPanel();
                setInfo(getString("play_pause"));
                break;

            case PLAY_STATE_PLAY:
                if (btn_PlayPause != null) {
                    btn_PlayPause.pause(false);
                }

                if (playTimeProgress != null) {
                    playTimeProgress.setEnabled(true);
                }

                sendHideMsg();
                displayDuration();

                setInfo(mParameter.mFileInfo.name == null ? getString("playing") : mParameter.mFileInfo.name);
                startTimer();
			if(player != null){
				if(player.isSeekable()){
					mPlayTimeSection.startSection(player.getCurrentPosition());
					}
                }
                break;

            case PLAY_STATE_ERROR:
                if (btn_PlayPause != null) {
                    btn_PlayPause.pause(true);
                }
                if (playTimeProgress != null) {
                    playTimeProgress.setEnabled(false);
                }
                showControlPanel();
                setInfo(getString("play_error"));
                break;

            case PLAY_STATE_BUFFER:
                if (btn_PlayPause != null) {
                    btn_PlayPause.pause(false);
                }

                if (playTimeProgress != null) {
                    playTimeProgress.setEnabled(true);
                }

                setInfo(getString("buffering"));
                showControlPanel();
                break;

            case PLAY_STATE_FINISH:
                if (btn_PlayPause != null) {
                    btn_PlayPause.pause(true);
                }
                if (playTimeProgress != null) {
                    playTimeProgress.setProgress(0);
                    playTimeProgress.setEnabled(false);
                }
                setInfo(getString("play_completed"));

                //如果有提交点播时间，且未提交过，进行提交操作
                doSubmitIfNeccessary();
                break;

            default:
                if (btn_PlayPause != null) {
                    btn_PlayPause.pause(true);
                }
                if (playTimeProgress != null) {
                    playTimeProgress.setEnabled(false);
                }
                break;
        }
    }

	/**
	 * 如果有提交点播时间，且未提交过，进行提交操作
	 */
	private void doSubmitIfNeccessary() {
        if (mParameter.commitUrl != null && !hasDoSubmit) {
        	hasDoSubmit = true;
			Intent intent = new Intent("com.dalretra.tivc.PLAY_TIME_SUBMIT");
			intent.putExtra(Params.PARA_COMMIT_URL, mParameter.commitUrl);
			intent.putExtra("playTime", mPlayTimeSection.getTotalPlayTime());
            sendBroadcast(intent);
		}
	}
	
    /**
     * 播放
     */
    final boolean onPlayerStart(boolean isBtnClick) {
        if (player == null) {
            return false;
        }
        Logger.i("onPlayerStart");
        boolean bResult = true;
        try {
            if (playState == PLAY_STATE_BUFFER || playState == PLAY_STATE_PLAY) {
                return bResult;
            }
            player.start();
            if(isBtnClick){
                // Live streams and restarts after error or finish go to CONNECTING and wait for
                // the buffering callbacks. A resumed on-demand program goes straight to PLAY.
                if (!mParameter.isLive && playState != PLAY_STATE_ERROR && playState != PLAY_STATE_FINISH) {
                    setPlayState(PLAY_STATE_PLAY);
                } else {
                    setPlayState(PLAY_STATE_CONNECTING);
                }
             }
        } catch (Exception e) {
            bResult = false;
            setPlayState(PLAY_STATE_ERROR);
            Logger.e("TMPCPlayer.Start:" + e.toString());
        }
        return bResult;
    }

    private void onPlayerOpen() {
        Logger.i("onStartPlay()");
        if (!mDestroyed) {
            setPlayState(PLAY_STATE_CONNECTING);
            try {
                showLastTimeProgramDialog(mParameter.mFileInfo.playUrl);
            } catch (Exception e) {
                setPlayState(PLAY_STATE_ERROR);
                Logger.e("TMPCPlayer.Start:" + e.toString());
            }
        }
    }

    /**
     * 暂停
     */
    final void onPlayerPause() {
        Logger.i("onPlayerPause");

        if (player == null || mDestroyed) {
            return;
        }
        try {
            if (playState == PLAY_STATE_BUFFER && !mParameter.isLive) { // 缓冲时，不支持暂停
                showTip(getString("buffering_and_wait"));
            } else if (mParameter.isLive || !player.isSeekable()) { // 直播或者不支持pause功能，提示不支持
                showTip(getString("nosupport_pause"));
            }else {//支持pause功能的视频点播
             // Pausing also saves the position, so a later open can offer the breakpoint.
             if (playState == PLAY_STATE_PLAY || player.isPlaying()) {

                    player.pause();
                    setPlayState(PLAY_STATE_PAUSE);
                    saveProgramPostion();//保存当前程序播放位置
                }
            }

        } catch (Exception e) {
            setPlayState(PLAY_STATE_ERROR);
            Logger.e("TMPCPlayer.Start:" + e.toString());
        }
    }

	/**
	 * Only String and Integer values are written; other types commit an empty edit. Returns false
	 * for a null key or value.
	 */
	private boolean commitRecordData(String aKey, Object aValue)
	{
		boolean flag = false;
		if (aKey != null && aValue != null)
		{
			SharedPreferences setting = getSharedPreferences(PAUSE_CACHE, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = setting.edit();
			if (aValue instanceof String)
			{
				editor.putString(aKey, (String) aValue);
			}
			else if (aValue instanceof Integer)
			{
				editor.putInt(aKey, (Integer) aValue);
			}
			flag = editor.commit();
		}
		return flag;
	}

    private void onPlayerRelease() {
        if (player != null) {
            try {
                player.release();
            } catch (Exception e) {
                Logger.e("release:" + e.toString());
            }
            player = null;
        }
    }

    /**
     * Removing a queued STOP first keeps it from cancelling the loop this START begins. stopTimer
     * does the reverse.
     */
    public void startTimer() {
        if (tmbHandler != null) {
            tmbHandler.removeMessages(MESSAGE_TYPE_STOP_TIME);
            tmbHandler.sendEmptyMessage(MESSAGE_TYPE_START_TIME);
        }
    }

    public void stopTimer() {
        if (tmbHandler != null) {
            tmbHandler.removeMessages(MESSAGE_TYPE_START_TIME);
            tmbHandler.sendEmptyMessage(MESSAGE_TYPE_STOP_TIME);
        }
    }

    private void startMonitorVideoLayout(long delay) {
        if (tmbHandler != null) {
            tmbHandler.sendEmptyMessageDelayed(MESSAGE_TYPE_CHECK_VIDEO_LAYOUT, delay);
            Logger.i("send monitor layout message, delay " + delay);
        }
    }

    private void resetPlayIcons() {
        Logger.i("resetPlayIcons on state: " + playState);
        if (playState == PLAY_STATE_PAUSE || playState == PLAY_STATE_STOP) {
            if (btn_PlayPause != null) {
                btn_PlayPause.pause(true);
                btn_PlayPause.setState(ImageViewExt.STATE_NORMAL);
            }

            if (btn_PlayForward != null) {
                btn_PlayForward.setState(ImageViewExt.STATE_NORMAL);
            }

            if (btn_PlayBackward != null) {
                btn_PlayBackward.setState(ImageViewExt.STATE_NORMAL);
            }
        }
    }

	/**
	 * Order matters: onPlayerClose saves the position and stops the player, and both need the
	 * player before release clears it. EXIT stops PlayerHandler from reopening. mDestroyed is set
	 * after finish, which turns later close, pause and seek calls into no-ops.
	 */
	final void onPlayerExit() {
	    Logger.i("onPlayerExit");
        onPlayerClose();
        onPlayerRelease();
        setPlayState(PLAY_STATE_EXIT);
        if (surfaceView_Video != null)
        {
            surfaceView_Video.setDrawingCacheBackgroundColor(Color.BLACK);
        }
        if (layout_DalretraPlayer != null)
        {
            layout_DalretraPlayer.setDrawingCacheBackgroundColor(Color.BLACK);
        }
        Logger.i("Call activity finish");
		finish();
        mDestroyed = true;
	}

    /**
     * 退出播放请求
     */
    public void onPlayerClose() {
        Logger.i("onPlayerClose()");
        if (player == null || mDestroyed) {
            return;
        }
        saveProgramPostion();
        try {
            player.stop();
        } catch (Exception e) {
            Logger.e("closePlayer:" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Used when the activity leaves the foreground, and acts only while playing. Live or
     * non-seekable streams are stopped; on-demand programs are paused so they can resume.
     */
    public void onPlayerStopBackground() {
        Logger.i("onPlayerStop");
        if (player == null || mDestroyed) {
            return;
        }
        try {
            if (playState == PLAY_STATE_PLAY) {
                if (mParameter.isLive || !player.isSeekable()) {
                    player.stop();
                    setPlayState(PLAY_STATE_STOP);
                } else {
                    player.pause();
                    setPlayState(PLAY_STATE_PAUSE);
                }
            }
        } catch (Exception e) {
            setPlayState(PLAY_STATE_ERROR);
            Logger.e("TMPCPlayer.Start:" + e.toString());
        }
    }

	/**
	 * Stores the current position as "<ms>#<realUrl>" under the key "program<slot>" in the pause
	 * cache, e.g. "65000#" followed by the URL. A program without a slot takes the next index and
	 * raises history_pause_total. Once 21 slots are in use, every new program is written to slot
	 * 0. Nothing is stored for live streams, non-seekable streams or a position of 0 or less.
	 */
	private void saveProgramPostion()
	{
        try
        {
            if (player != null && player.isSeekable() && !mParameter.isLive)
            {
                mCurProgramPausePos = player.getCurrentPosition();
                if (mCurProgramPausePos > 0)
                {
                    if (mCurPorgramRecordpos < 0)
                    {
                        if (history_pause_total >= MAX_HISTORY_PAUSE)
                        {
                            mCurPorgramRecordpos = 0;
                        }
                        else
                        {
                            mCurPorgramRecordpos = history_pause_total++;
                        }
                    }

                    commitRecordData(PROGRAM_FLAG + mCurPorgramRecordpos, mCurProgramPausePos + BREAK_SIGN + mParameter.realUrl);
                    commitRecordData(HISTORY_PAUSE_TOTAL, history_pause_total);
                }
            }
        }
        catch (Exception e)
        {
            Logger.e("closePlayer:" + e.toString());
            e.printStackTrace();
        }
    }
    
	/**
	 * With a saved position the user is asked first, and either answer starts playback and moves
	 * to CONNECTING. Home on the dialog exits the player.
	 */
	private void showLastTimeProgramDialog(String url) {
		// 获取断点播放信息
		getPosition(url);

		if (mCurProgramPausePos > 0) {
			AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
			mBuilder.setTitle(getString("Tips"));
			mBuilder.setMessage(getString("play_from_breakpoint"));
			mBuilder.setPositiveButton(getString("Yes"),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (onPlayerStart(false)) {
                                setPlayState(PLAY_STATE_CONNECTING);
                                player.seekTo(mCurProgramPausePos);
							}
						}
					});
			mBuilder.setNegativeButton(getString("No"),
					new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
						    if (onPlayerStart(false)) {
                                setPlayState(PLAY_STATE_CONNECTING);
						    }
						}
					});
			
			mBuilder.setOnKeyListener(new OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
                    if (KeyEvent.KEYCODE_HOME == keyCode && event.getAction() == KeyEvent.ACTION_UP){

                        onPlayerExit();
					}
					return false;
				}
			});
			mBuilder.show();
		} else {
			if (onPlayerStart(false)) {
                setPlayState(PLAY_STATE_CONNECTING);
			}
		}
	}

	@Override
	public void onBufferingBegin(TMPCPlayer mp) {
		Logger.i("onBufferingBegin");
		if (player == null || mDestroyed) {
			return;
		}

		// A positive duration marks the stream as on-demand; 0 or less switches the UI to live
		// mode.
		if (player.getDuration() > 0) {
			setLive(false);
		} else {
			setLive(true);
		}
		setPlayState(PLAY_STATE_BUFFER);

		// Buffering callbacks can arrive after onPause, so playback is halted again while in the
		// background.
		if (!foreground) {
            onPlayerStopBackground();
		}
	}

	@Override
	public void onBufferingComplete(TMPCPlayer mp) {
		Logger.i("onBufferingComplete");
		if (player == null || mDestroyed) {
			return;
		}
        setPlayState(PLAY_STATE_PLAY);
		if (!foreground) {
            onPlayerStopBackground();
		}

		if (Build.MODEL.equals("OMS1_5")) {
			surfaceView_Video.setBackgroundColor(Color.TRANSPARENT);
		}

        // The layout check starts once, on the first completed buffering.
        if(firstPlaying){
            firstPlaying = false;
            startMonitorVideoLayout(0);
        }

	}
	
	@Override
	public void onBufferingUpdate(TMPCPlayer mp, int percent) {
		// buffered must contain "[count]". Without it, indexOf returns -1 and replace throws
		// StringIndexOutOfBoundsException. The 7 is the length of "[count]"; with percent 45 the
		// marker becomes "45 %".
		if (buffered != null) {
			StringBuffer stringBuffer = new StringBuffer(buffered);
			int ident = stringBuffer.indexOf("[count]");
			stringBuffer.replace(ident, ident + 7, percent + " %");
			setInfo(stringBuffer.toString());
		}
	}

	@Override
	public void onCompletion(TMPCPlayer mp) {
		Logger.i("onCompletion");
		// A finished program drops its breakpoint slot, and the stored count goes down by one.
		if (this.player != null && this.player.isSeekable() && !mParameter.isLive && mCurPorgramRecordpos >= 0) {
			removePausePos(this, mCurPorgramRecordpos);
			commitRecordData(HISTORY_PAUSE_TOTAL, --history_pause_total);
		}

        if (isFull) {
            needFull = true;
        }
        showControlPanel();
        removeHideMsg();
        if (playTimeProgress != null) {
            playTimeProgress.setProgress(100);
        }

        if (tv_PlayTime != null && tv_PlayDuration != null) {
            tv_PlayTime.setText(tv_PlayDuration.getText());
        }

        setPlayState(PLAY_STATE_FINISH);
        onPlayerClose();

        resetPlayIcons();
        stopTimer();
		// When the intent has extras but no such key, getBoolean yields false.
		if (mParameter.closeOnFinish)
		{
			onPlayerExit();
        }
	}

    /**
     * NET_CONNECTED reruns netConnectedAndOpen until it opens or the state is EXIT. Exceptions are
     * only logged, which ends the polling.
     */
    private class PlayerHandler extends Handler {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case PLAYER_MESSAGE_NET_CONNECTED: {
					if(playState != PLAY_STATE_EXIT){
                        try {
                            netConnectedAndOpen();
                        } catch (Exception e) {
                            Logger.e(e.toString());
                        }
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onSeekComplete(TMPCPlayer mp) {
        Logger.i(">>>>>>>> onSeekComplete");
    }

    @Override
	public void onVideoSizeChanged(TMPCPlayer mp, int width, int height) {
		Logger.i("onVideoSizeChanged: w/h-->" + width + "/" + height);

        // Recomputes both layouts from the video aspect ratio. Take an 800x480 screen and a
        // 320x240 video: fullscreenWidth = 640 and fullMarginLeft = 80. normalHeight = 288 and
        // normalWidth = 384, giving normalMarginLeft = 208 and normalMarginTop = 96. videoHeight
        // must be non-zero for ceilDiv.
        videoWidth = width;
        videoHeight = height;
        fullscreenWidth = ceilDiv(screenHeight * videoWidth, videoHeight);
        fullMarginLeft = (screenWidth - fullscreenWidth) / 2;

        normalHeight = screenHeight * 3 / 5;
        normalWidth = ceilDiv(normalHeight * videoWidth, videoHeight);
        normalMarginLeft = (screenWidth - normalWidth) / 2;
        normalMarginTop = (screenHeight - normalHeight) / 2;
        // On GT-I5700 with outside display, the picture is widened by one pixel and shifted one
        // pixel left. screenHeight also drops by one on every call.
        if (Build.MODEL.equals("GT-I5700")) {
            if (displayOutside) {
                fullscreenWidth++;
                screenHeight--;
                fullMarginLeft--;
            }
        }

        // The surface is first centred at the native video size. onSetFullScreen then replaces
        // this layout with the full or normal box.
        if (!displayOutside) {
            surfaceView_Video.getHolder().setFixedSize(videoWidth, videoHeight);
            int left = (screenWidth - videoWidth) / 2;
            int top = (screenHeight - videoHeight) / 2;
            RelativeLayout.LayoutParams vLp = new RelativeLayout.LayoutParams(videoWidth, videoHeight);
            vLp.setMargins(left, top, 0, 0);

            surfaceView_Video.setLayoutParams(vLp);
            layout_DalretraPlayer.updateViewLayout(surfaceView_Video, vLp);
            onSetFullScreen(isFull);
        }
    }

    /**
     * Division rounded up. ceilDiv(480 * 320, 240) is exactly 640, while ceilDiv(56320, 144)
     * gives 392 because 391.1 rounds up. y must not be zero, since the int division throws
     * ArithmeticException.
     */
    public int ceilDiv(int x, int y) {
        if ((double) x / (double) y > x / y) {
            return x / y + 1;
        } else {
            return x / y;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Logger.d("--> surfaceCreaeted: " + holder);
        // The first surface is kept for open. On MT710 or OMS1_5, a surface recreated after resume
        // flips the fullscreen mode.
        if (player == null) {
            holder.setKeepScreenOn(true);
            mSurfaceHolder = holder;
        } else if (Build.MODEL.equals("MT710") || Build.MODEL.equals("OMS1_5")) {
            if (isResume) {
                isResume = false;
                if (isFull) {
                    onSetFullScreen(false);
                } else {
                    onSetFullScreen(true);
                }

                if (Build.MODEL.equals("OMS1_5")) {
                    surfaceView_Video.setBackgroundColor(Color.BLACK);
                }
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Logger.d("--> surfaceChanged to " + holder + "; width: " + width + "; height: " + height);

        if (needChange) {
            onSetFullScreen(isFull);
            needChange = false;
        }
        showControlPanel();
        sendHideMsg();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Logger.d("--> surfaceDestroyed: " + holder);
    }

    /**
     * Ignored until a player exists. Full mode uses fullscreenWidth by screenHeight with the left
     * margin; normal mode uses the centred normal box. With outside display, the surface buffer is
     * also fixed to that size.
     */
    final void onSetFullScreen(boolean aFullScreen) {
        if (player == null) {
            return;
        }
        Logger.i("onSetFullScreen : " + aFullScreen);
        isFull = aFullScreen;

        btn_Full.setFullScreen(isFull);
        RelativeLayout.LayoutParams layout;
        if (isFull) {
            layout = new RelativeLayout.LayoutParams(fullscreenWidth, screenHeight);
            layout.setMargins(fullMarginLeft, 0, 0, 0);
            if (displayOutside) {
                surfaceView_Video.getHolder().setFixedSize(layout.width, layout.height);
                surfaceView_Video.setLayoutParams(layout);
            }
        } else {
            layout = new RelativeLayout.LayoutParams(normalWidth, normalHeight);
            layout.setMargins(normalMarginLeft, normalMarginTop, 0, 0);
            if (displayOutside) {
                surfaceView_Video.getHolder().setFixedSize(layout.width, layout.height);
                surfaceView_Video.setLayoutParams(layout);
            }
        }
        surfaceView_Video.setLayoutParams(layout);
        layout_DalretraPlayer.updateViewLayout(surfaceView_Video, layout);
        sendHideMsg();
    }

    @Override
	public boolean onError(TMPCPlayer mp, int what, int extra) {
		Logger.i("onError:" + what);
		setPlayState(PLAY_STATE_ERROR);

		// Codes 0 to 10 map to message keys; any other code shows unknown_error. Returning true
		// marks the error as handled.
		switch (what)	{
		case 0:
			setInfo(getString("memory_insufficient"));
			break;
		case 1:
			setInfo(getString("equipment_error"));
			break;
		case 2:
			setInfo(getString("file_not_exist"));
			break;
		case 3:
			setInfo(getString("init_stream"));
			break;
		case 4:
			setInfo(getString("network_error"));
			break;
		case 5:
			setInfo(getString("reqire_authorized"));
			break;
		case 6:
			setInfo(getString("network_timeout"));
			break;
		case 7:
			setInfo(getString("format_error"));
			break;
		case 8:
			setInfo(getString("format_unsupported"));
			break;
		case 9:
			setInfo(getString("unknown_error"));
			break;
        case 10:
            setInfo(getString("invalid_addr"));
            break;
		default:
			setInfo(getString("unknown_error"));
			break;
		}
		return true;
	}

    @Override
    public void onInitializedEnd(int width, int height) {
        // The flag limits setup to the first callback.
        if (!initialized) {
            onUIInitilized(width, height);
        }
    }

    /**
     * Resolves the play URL off the main thread. A null result shows a network error, and any
     * non-null result reposts NET_CONNECTED.
     */
    class PlayUrlTask extends AsyncTask<String, Integer, String> {
        private DataConnection connection;

        public PlayUrlTask(DataConnection aConnect) {
            connection = aConnect;
        }

        @Override
        protected String doInBackground(String... uRLs) {
        
			if (mParameter.isLocation) {
				String tempUrl = Tool.locationURL(mParameter.mFileInfo.playUrl, connection, mParameter.cookie);
				// One retry on a null location result.
				if (tempUrl == null) {
					tempUrl = Tool.locationURL(mParameter.mFileInfo.playUrl, connection, mParameter.cookie);
				}
			
				Logger.i("isLocation newUrl:" + tempUrl);
				if (tempUrl != null) {
				mParameter.setPlayerUrl(tempUrl);
				mParameter.isLocation = false;
				// On SDK 13 and lower, the link choice depends on Tool.useProxy. Above 13 it
				// depends on the APN: a 3gwap proxy gives UDP without proxy, anything else TCP
				// with the proxy allowed.
				if(Build.VERSION.SDK_INT <= 13){
					if(Tool.useProxy){
						// SDK <= 13 且使用代理时，改用UDP连接且不使用代理
						mParameter.linkType = LINK_TYPE_UDP;
						mParameter.couldUseProxy = false;
						
						Logger.d("set VERSION.SDK_INT =" + android.os.Build.VERSION.SDK_INT + " linkType = " + mParameter.linkType + " couldUseProxy =" + mParameter.couldUseProxy);
						
					}else{							
						Logger.d("set VERSION.SDK_INT =" + android.os.Build.VERSION.SDK_INT + " linkType = " + mParameter.linkType + " couldUseProxy =" + mParameter.couldUseProxy);
					}
				}else {
						if (connection.isProxy() && connection.iCurApnName.equals("3gwap")) {
								mParameter.linkType = LINK_TYPE_UDP;
								mParameter.couldUseProxy = false;

								Logger.d("set VERSION.SDK_INT =" + android.os.Build.VERSION.SDK_INT + " linkType = " + mParameter.linkType + " couldUseProxy =" + mParameter.couldUseProxy);
						}
						else
						{							
								mParameter.linkType = LINK_TYPE_TCP;
								mParameter.couldUseProxy = true;
								Logger.d("set VERSION.SDK_INT =" + android.os.Build.VERSION.SDK_INT + " linkType = " + mParameter.linkType + " couldUseProxy =" + mParameter.couldUseProxy);
						}
				}
			}
			else {
				// Location failed after the retry.
				return null;
			}
			}
			if (mParameter.tmbrd) {
				String tempUrl = Tool.redirectURL(mParameter.realUrl, connection);
				Logger.i("tmbrd newUrl:" + tempUrl);
				if (tempUrl == null) {
					// 提示信息在onPostExecute中于主线程设置
					return null;
				}
				mParameter.setPlayerUrl(tempUrl);
				mParameter.tmbrd = false;
			}
			// The text is only a success marker; onPostExecute checks for null alone.
			return "test";

        }

        @Override
        protected void onPostExecute(String result) {
        	super.onPostExecute(result);
        	Logger.i("Post newUrl:" + result);
        	if (result == null) {
        		setInfo(getString("network_error"));
        	} else {
                mPlayerHandler.sendEmptyMessageDelayed(PLAYER_MESSAGE_NET_CONNECTED, 100);
        	}
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys are consumed only when the volume panel exists; otherwise the system handles
        // them. Back exits the player and still passes to super.
        if ((keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)) {
            if (tv_Volume != null) {
                if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                    tv_Volume.volumeUp();
                } else {
                    tv_Volume.volumeDown();
                }

                return true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            onPlayerExit();
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Each interaction restarts the 5000 ms countdown, because the pending hide is removed before
     * a new one is posted.
     */
    final void sendHideMsg() {
        if (tmbHandler != null) {
	   tmbHandler.removeMessages(MESSAGE_CONTROL_PANEL);
         tmbHandler.sendMessageDelayed(tmbHandler.obtainMessage(MESSAGE_CONTROL_PANEL, Boolean.valueOf(false)), CONTROL_INTERVAL);
        }
    }

    final void removeHideMsg() {
        if (tmbHandler != null) {
            tmbHandler.removeMessages(MESSAGE_CONTROL_PANEL);
        }
    }

    final void showControlPanel() {
        if (!isShowControl) {
            Logger.i("...show all control panel");
            if (layout_TopPanel != null) {
                layout_TopPanel.setVisibility(View.VISIBLE);
            }

            if (layout_ControlPanel != null) {
                layout_ControlPanel.setVisibility(View.VISIBLE);
            }

            isShowControl = true;
            sendHideMsg();
        }
    }

    /**
     * Hides only while playing, so paused, buffering, error and finished screens keep their
     * controls.
     */
    final void hideControlPanel() {
        if (isShowControl && playState == PLAY_STATE_PLAY) {
            Logger.i("...hide all control panel");
            if (layout_TopPanel != null) {
                layout_TopPanel.setVisibility(View.INVISIBLE);
            }

            if (layout_ControlPanel != null) {
                layout_ControlPanel.setVisibility(View.INVISIBLE);
            }

            isShowControl = false;
            removeHideMsg();
        }
    }

    public String getProgramRecordInfo(Context aContext, int aIndex) {
		SharedPreferences setting = aContext.getSharedPreferences(PAUSE_CACHE, Context.MODE_PRIVATE);
		return setting.getString(PROGRAM_FLAG + aIndex, "No data record");
	}

	private int getProgramCount(Context aContext, String aCountName) {
		SharedPreferences setting = aContext.getSharedPreferences(PAUSE_CACHE, Context.MODE_PRIVATE);
		return setting.getInt(aCountName, 0);
	}

	/**
	 * Loads the saved position for url into mCurProgramPausePos and its slot into
	 * mCurPorgramRecordpos. Both are reset to 0 and -1 first, so an unmatched URL starts from the
	 * beginning. history_pause_total is synced with the stored count so the next save appends
	 * after it.
	 */
	private void getPosition(String url) {
		if (url == null || url.length() == 0)
			return;

		// 获取播放进度信息存储总个数，用于比较播放URL
		int recordTotal = getProgramCount(this, HISTORY_PAUSE_TOTAL);
		history_pause_total = recordTotal;
		mCurProgramPausePos = 0;
		mCurPorgramRecordpos = -1;
		if (recordTotal <= 0)
			return;

		int queryStart = url.indexOf("?");
		if (queryStart != -1)// 去掉参数，只比较URL的前部分
			url = url.substring(0, queryStart);

		String progRecordUrl = null;
		int pos = -1;
		String prg_pos_info = null;
		for (int i = 0; i < recordTotal; i++) {
			prg_pos_info = getProgramRecordInfo(this, i);
			// Slots that were never written come back as "No data record", which has no '#' and is
			// skipped.
			pos = prg_pos_info.indexOf(BREAK_SIGN);
			if (pos < 0) {
				Logger.e("error record info : " + prg_pos_info);
				continue;
			}
			progRecordUrl = prg_pos_info.substring(pos + 1);
			if (progRecordUrl.equals(url)) {
				// A non-numeric prefix throws NumberFormatException. onPlayerOpen catches it and
				// switches to the error state.
				pos = Integer.parseInt(prg_pos_info.substring(0, pos));
				mCurProgramPausePos = pos;
				// A saved 0 gives no slot, so a later save for this URL takes a new one.
				if (pos > 0) {
					mCurPorgramRecordpos = i;
				}
				return;
			}
		}
	}

	public boolean removePausePos(Context aContext, int aIndex) {
		SharedPreferences setting = aContext.getSharedPreferences(PAUSE_CACHE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = setting.edit();
		editor.remove(PROGRAM_FLAG + aIndex);
		return editor.commit();
	}

	public void setInfo(String aInfo) {
		if (aInfo != null && tv_PlayInfo != null) {
			tv_PlayInfo.setText(aInfo.toCharArray(), 0, aInfo.length());
		}
	}
    

    /**
     * Formats the duration as HH:MM:SS, e.g. 3725 s gives "01:02:05". Hours are not capped, so 100
     * hours shows three digits. Live and type 1 programs skip this.
     */
    private void displayDuration() {
        if (mDestroyed || mParameter.isLive || !mParameter.isLive && mParameter.type == 1) {
            return;
        }

        int totaltime = player.getDuration() / 1000;
        // A negative duration shows as 00:00:00.
        if (totaltime < 0) {
            totaltime = 0;
        }

        int hours = 0;
        int minutes = 0;
        int seconds = 0;
        if (totaltime >= 60) {
            minutes = totaltime / 60;
            seconds = totaltime % 60;
        } else {
            seconds = totaltime;
        }

        if (minutes >= 60) {
            hours = minutes / 60;
            minutes = minutes % 60;
        }

        String strHours, strMinutes, strSeconds;
        if (hours < 10) {
            strHours = "0" + hours;
        } else {
            strHours = String.valueOf(hours);
        }
        if (minutes < 10) {
            strMinutes = "0" + minutes;
        } else {
            strMinutes = String.valueOf(minutes);
        }
        if (seconds < 10) {
            strSeconds = "0" + seconds;
        } else {
            strSeconds = String.valueOf(seconds);
        }

        if (tv_PlayDuration != null) {
            tv_PlayDuration.setText(strHours + ":" + strMinutes + ":" + strSeconds);
        }

        Logger.i("displayDuration: totaltime is " + strHours + ":" + strMinutes + ":" + strSeconds);
    }

    private void displayProgress() {
        // Called every tick, but updates nothing unless the player is playing.
        if (mDestroyed || player == null || !player.isPlaying()) {
            return;
        }

        int currenttime = player.getCurrentPosition() / 1000;
        int hours = 0;
        int minutes = 0;
        int seconds = 0;

        if (currenttime >= 60) {
            minutes = currenttime / 60;
            seconds = currenttime % 60;
        } else {
            seconds = currenttime;
        }

        if (minutes >= 60) {
            hours = minutes / 60;
            minutes = minutes % 60;
        }

        String strHours, strMinutes, strSeconds;
        if (hours < 10) {
            strHours = "0" + hours;
        } else {
            strHours = String.valueOf(hours);
        }
        if (minutes < 10) {
            strMinutes = "0" + minutes;
        } else {
            strMinutes = String.valueOf(minutes);
        }
        if (seconds < 10) {
            strSeconds = "0" + seconds;
        } else {
            strSeconds = String.valueOf(seconds);
        }

        if (tv_PlayTime != null) {
            tv_PlayTime.setText(strHours + ":" + strMinutes + ":" + strSeconds);
        }

        if (!mParameter.isLive && playTimeProgress != null) {
            int totaltime = player.getDuration();
            if (totaltime > 0) {
                int maxValue = playTimeProgress.getMax();
                int position = player.getCurrentPosition();
                // Scales the position to the bar: max 100, position 30000 ms and duration 120000
                // ms give 25.
                int temp = maxValue * position / totaltime;
                playTimeProgress.setProgress(temp);
            }
        }
    }

    private void setFuncCollectionBtnBg(boolean aCollected) {
		if (aCollected) {
			btn_Collect.setImageResource(R.drawable.video_collect_press_icon);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(btn_Collect.getWidth(),
					btn_Collect.getHeight());
			params.gravity = Gravity.CENTER;
			btn_Collect.setLayoutParams(params);
		} else {
			btn_Collect.setImageResource(R.drawable.video_collect_normal_icon);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(btn_Collect.getWidth(),
					btn_Collect.getHeight());
			params.gravity = Gravity.CENTER;
			btn_Collect.setLayoutParams(params);
		}
	}

	final void setMute(boolean aMute) {
		muted = aMute;
		tv_Volume.setMute(aMute);
	}
    
    /**
     * Returns false without seeking when there is no player, or for live or non-seekable streams.
     * Otherwise it returns true, even when the seek threw or was refused during buffering.
     */
    final boolean seekTo(int value){
        Logger.i("seekTo value:" + value);
        if (player == null || mDestroyed) {
            return false;
        }
        seekvalue = value;

        if (mParameter.isLive || player==null || !player.isSeekable()) {// 直播或者不支持seekTo功能
            showTip(getString("nosupport_this_action"));
            return false;
        }
        try {
            stopTimer();
            if (player.isPlaying()) {
                setPlayState(PLAY_STATE_CONNECTING);
                // seekvalue is clamped. A negative value becomes 0, and a value at or past the end
                // moves to five seconds before it: a 120000 ms duration gives 115000.
                if(seekvalue < 0) {
                	
                	seekvalue = 0;
                
                }
                else if(seekvalue >= player.getDuration()){
                	
                	seekvalue = player.getDuration() - 5*1000; //超出时长时退回到结尾前5秒
                	
                }
                
                player.seekTo(seekvalue);
            } else {// 缓冲时，不支持快进快退
                showTip(getString("buffering_and_wait"));
            }
        }  catch (Exception e) {
            Logger.e("seekTo:" + e.toString());
            showTip(getString("fast_play_wait"));
            e.printStackTrace();
        }
        return true;
    }

    final void showTip(String aTip) {
        Toast.makeText(TMBPlayer.this, aTip, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Logger.d("onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
        if (playState == PLAY_STATE_EXIT) {
            return;
        }
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // orientation is landscape
            Logger.d("orientation = landscape");
            // The layout is re-applied only on returning to landscape after a portrait change.
            // needChange makes surfaceChanged apply it again once the surface has its new size.
            if (isOrientationChanged) {
                if (player != null) {
                    needChange = true;
                    onSetFullScreen(isFull);
                }
            }
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // orientation is portrait
            Logger.d("orientation = portrait");
            isOrientationChanged = true;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.i("onPause()");
        foreground = false;
        // Controls are shown and the hide countdown cancelled before halting, so the background
        // stop leaves the controls visible.
        if (playState == PLAY_STATE_PLAY || (playState == PLAY_STATE_BUFFER)) {
            showControlPanel();
            removeHideMsg();
            onPlayerStopBackground();
        }

        if (mParameter != null && mParameter.openWasuRecord) {
            WasuVideoICUtil.getInstance().stopRecord(this, "wasu", 1);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.i("onResume");
        // foreground is false only after onPause, so the first resume after create skips this.
        if (!foreground) {
			isResume = true;
            foreground = true;
            resetPlayIcons();
            showControlPanel();
        }

		if (mParameter != null && mParameter.openWasuRecord) {
            WasuVideoICUtil.getInstance().startRecord(this, "wasu", 1);
		}

    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.i("onStop");
    }

    @Override
    public void onRestart() {
        super.onRestart();
        Logger.i("onRestart");
    }

    @Override
    public void onDestroy() {
        Logger.i("onDestroy");

        mDestroyed = true;

        tmbHandler.removeMessages(MESSAGE_CONTROL_PANEL);
        tmbHandler.removeMessages(MESSAGE_TYPE_START_TIME);
        tmbHandler.removeMessages(MESSAGE_TYPE_STOP_TIME);
        tmbHandler.removeMessages(MESSAGE_TYPE_TIMING);
        // Nulling the handler turns later startTimer, stopTimer, sendHideMsg and
        // startMonitorVideoLayout calls into no-ops.
        tmbHandler = null;

        DataConnection connection = DataConnection.getInstance(this);
        connection.destroy();

        if (tv_Volume != null) {
            // Saves the current volume before the panel is dropped.
            tv_Volume.putVolume(tv_Volume.getVolume());
            tv_Volume = null;
        }

        btn_PlayBackward = null;
        btn_PlayPause = null;
        btn_PlayForward = null;
        tv_PlayInfo = null;
        tv_PlayTime = null;
        tv_PlayDuration = null;
        surfaceView_Video = null;
        layout_DalretraPlayer = null;
        btn_Full = null;
        tv_VolumeIcon = null;
        btn_Close = null;
        btn_Collect = null;

		if (mPlayTimeSection != null) {
			// The submit runs before the sections are cleared, since it reads their total.
			doSubmitIfNeccessary();
			mPlayTimeSection.clear();
			mPlayTimeSection = null;
		}
        Logger.destroy();
        
		if (mParameter != null && mParameter.openWasuRecord) {
			WasuVideoICUtil.getInstance().commitRecord(this,"wasu",1);
	   }

        super.onDestroy();
    }

	@Override
	public void onPrepared(TMPCPlayer player) {
		Logger.i(">>>>>>>> onPrepared");
	}

}
