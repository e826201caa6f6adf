package com.garvilia.m67video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.core.common.SettingManager;
import com.lmedia.event.Param;
import com.lmedia.event.RunTimeParam;
import com.media.db.DatabaseManager;
import com.media.util.MediaInitializer;
import com.media.util.TimeParser;
import com.nornezo.stub.ContentServer;
import com.nornezo.wasuvideo.R;
import com.qq.player.MPMediaController;
import com.qq.player.VideoFileInfo;
import com.store.record.HistoryItem;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

/**
 * PlayerActivity started by Android with its runtime_param extra, playing through SysPlayer under
 * Robolectric's MediaPlayer, with the stand-in server answering the related videos.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {
	private Application app;
	private ShadowMediaPlayer lastPlayer;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		MediaInitializer.init(app);
		SettingManager.init(app);
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(600000, 100));
		ShadowMediaPlayer.setCreateListener((mp, shadow) -> lastPlayer = shadow);
		setNetwork(ConnectivityManager.TYPE_WIFI);
	}

	private void setNetwork(int type) {
		NetworkInfo info = type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				type, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(info);
	}

	private String mediaUrl(int id) {
		return app.getString(R.string.server_url) + "/media/" + id + ".mp4";
	}

	private ActivityController<PlayerActivity> start(int id, String name) {
		VideoFileInfo info = new VideoFileInfo(id, name, mediaUrl(id), "", 2, 600000, 0, 0, 0);
		Intent intent = new Intent(app, PlayerActivity.class).putExtra("runtime_param",
				new RunTimeParam(Param.PARAM_TYPE_VIDEO_FILE_INFO, info));
		ActivityController<PlayerActivity> c = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
		idle(500);
		return c;
	}

	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		idle(10);
	}

	private static boolean backKey(Activity a) {
		return a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	private void assertPlaying(String url) {
		assertEquals(ShadowMediaPlayer.State.STARTED, lastPlayer.getState());
		assertEquals(DataSource.toDataSource(url), lastPlayer.getDataSource());
	}

	@Test
	public void startsAndPlaysWithTheTitleShown() {
		PlayerActivity a = start(101, "长城以北").get();
		assertPlaying(mediaUrl(101));
		MPMediaController controller = (MPMediaController) a.findViewById(R.id.media_controller);
		controller.showController(0);
		assertEquals("长城以北", text(a, R.id.tvfilename));
		assertEquals(View.VISIBLE, a.findViewById(R.id.titleBar).getVisibility());
		idle(3000);
		assertTrue(lastPlayer.getCurrentPositionRaw() >= 3000);
		// the controller refreshes its clock every second while shown
		assertFalse(TimeParser.formatTime(0).equals(text(a, R.id.time_current)));
	}

	/**
	 * Opens the related tab once the related videos have come (the request runs on the task
	 * thread; the list is shown 2 s after the answer) and returns the list.
	 */
	private static ViewGroup openRelated(Activity a) throws InterruptedException {
		ViewGroup panel = (ViewGroup) a.findViewById(R.id.detail_linearLayout);
		for (int i = 0; i < 100 && panel.getChildCount() == 0; i++) {
			Thread.sleep(50);
			idle(2100);
			click(a, R.id.btn_relevantVideos);
		}
		return (ViewGroup) panel.getChildAt(0);
	}

	@Test
	public void relevantVideosAreListedAndATapPlaysTheChosenOne() throws Exception {
		ContentServer.ensureStarted(app.getString(R.string.server_url));
		PlayerActivity a = start(101, "长城以北").get();
		ViewGroup list = openRelated(a);
		// the other nine videos of channel 3 in the catalogue, 102 first
		assertEquals(9, list.getChildCount());
		assertEquals("长城脚下的故事", ((TextView) list.getChildAt(0).findViewById(R.id.video_name)).getText().toString());
		list.getChildAt(0).performClick();
		idle(500);
		assertEquals("长城脚下的故事", text(a, R.id.tvfilename));
		assertPlaying(mediaUrl(102));
	}

	@Test
	public void playEndGoesOnWithTheFirstRelatedVideo() throws Exception {
		ContentServer.ensureStarted(app.getString(R.string.server_url));
		PlayerActivity a = start(101, "长城以北").get();
		openRelated(a);
		idle(600000);
		assertEquals("长城脚下的故事", text(a, R.id.tvfilename));
		assertPlaying(mediaUrl(102));
		assertFalse(a.isFinishing());
	}

	@Test
	public void favouriteTabAddsAndRemovesTheVideo() {
		PlayerActivity a = start(102, "长城脚下的故事").get();
		DatabaseManager db = DatabaseManager.getInstance(app);
		click(a, R.id.btn_collection);
		assertTrue(db.isFavorite(102, "长城脚下的故事"));
		assertEquals(R.drawable.player_control_has_collection,
				shadowOf(a.findViewById(R.id.btn_collection).getBackground()).getCreatedFromResId());
		click(a, R.id.btn_collection);
		assertFalse(db.isFavorite(102, "长城脚下的故事"));
	}

	@Test
	public void leavingSavesThePositionAndAHistoryRowAndTheNextStartResumesThere() {
		ActivityController<PlayerActivity> c = start(103, "功夫故事");
		idle(8000);
		c.pause().stop().destroy();
		HistoryItem row = null;
		for (HistoryItem h : DatabaseManager.getInstance(app).getHistory()) {
			if (h.videoId == 103) {
				row = h;
			}
		}
		assertNotNull(row);
		assertEquals("功夫故事", row.title);
		assertTrue(row.playPosition >= 8000);

		PlayerActivity again = start(103, "功夫故事").get();
		assertEquals(TimeParser.formatTime(row.playPosition), text(again, R.id.tvSeekToTime));
		assertTrue(lastPlayer.getCurrentPositionRaw() >= row.playPosition);
	}

	@Test
	public void backReturnsTheExitType() {
		PlayerActivity a = start(101, "长城以北").get();
		assertTrue(backKey(a));
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals(PlayerConstants.EXIT_TYPE, shadowOf(a).getResultIntent().getIntExtra("player_exit_type", -1));
	}

	@Test
	public void mobileNetworkAsksFirstAndAfterPlayATapShowsTheController() {
		setNetwork(ConnectivityManager.TYPE_MOBILE);
		ActivityController<PlayerActivity> c = start(101, "长城以北");
		PlayerActivity a = c.get();
		assertNull(lastPlayer);
		// volume keys, and leaving and returning, while the question is open
		assertTrue(a.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		assertTrue(a.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
		c.pause().stop().restart().start().resume();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		((RadioGroup) dialog.findViewById(R.id.radioGroup_selector)).check(R.id.radio_net_play);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(500);
		assertPlaying(mediaUrl(101));

		View picture = a.findViewById(R.id.media_controller);
		idle(10000);
		assertEquals(View.INVISIBLE, a.findViewById(R.id.controllerBar).getVisibility());
		picture.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
		picture.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 100, 100, 0));
		idle(100);
		assertEquals(View.VISIBLE, a.findViewById(R.id.controllerBar).getVisibility());
		click(a, R.id.BtnPlay);
		assertEquals(ShadowMediaPlayer.State.PAUSED, lastPlayer.getState());
		click(a, R.id.BtnPlay);
		assertEquals(ShadowMediaPlayer.State.STARTED, lastPlayer.getState());
	}

	@Test
	public void noNetworkLeaves() {
		setNetwork(-1);
		lastPlayer = null;
		PlayerActivity offline = start(101, "长城以北").get();
		assertNull(lastPlayer);
		assertTrue(offline.isFinishing());
		assertEquals(PlayerConstants.EXIT_TYPE, shadowOf(offline).getResultIntent().getIntExtra("player_exit_type", -1));
	}

	@Test
	public void lockedControlsIgnoreBackAndVolumeKeys() {
		PlayerActivity a = start(101, "长城以北").get();
		AudioManager audio = (AudioManager) app.getSystemService(AudioManager.class);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		click(a, R.id.lock);
		assertTrue(backKey(a));
		assertTrue(a.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		assertFalse(a.isFinishing());
		assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		click(a, R.id.unlock);
		a.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertTrue(backKey(a));
		assertTrue(a.isFinishing());
	}

	@Test
	public void controllerTakesAPlaybackWithoutFileInfo() {
		PlayerActivity a = start(101, "长城以北").get();
		MPMediaController controller = (MPMediaController) a.findViewById(R.id.media_controller);
		click(a, R.id.btn_collection);
		controller.initPlayback(new com.qq.player.SysPlayer(a, (android.view.SurfaceView) a.findViewById(R.id.SysSurfaceView),
				mediaUrl(101), null), null, null, false);
		idle(10);
		assertEquals(R.drawable.player_control_collection,
				shadowOf(a.findViewById(R.id.btn_collection).getBackground()).getCreatedFromResId());
	}
}
