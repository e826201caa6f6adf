package com.dalretra.tivc;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.common.core.frame.FrameEvent;
import com.dalretra.tivc.ui.PlayerView;
import com.garvilia.m67video.MainActivity;
import com.lmedia.event.EventManager;
import com.lmedia.event.Param;
import com.lmedia.event.RunTimeParam;
import com.media.db.DatabaseManager;
import com.media.util.MediaInitializer;
import com.nornezo.stub.ContentServer;
import com.nornezo.record.WasuVideoICUtil;
import com.nornezo.wasuvideo.R;
import com.qq.datacache.CacheManager;
import com.qq.player.VideoFileInfo;
import com.store.record.HistoryItem;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class TMBPlayerTest {
    static final String URL = url("/media/101.mp4");

    /** An address on the stand-in server of the app's server_url setting. */
    static String url(String path) {
        return RuntimeEnvironment.getApplication().getString(R.string.server_url) + path;
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static PlayerView view(TMBPlayer p) {
        return (PlayerView) ((ViewGroup) p.findViewById(android.R.id.content)).getChildAt(0);
    }

    static void touch(View v) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        idle(100);
    }

    static TMBPlayer start(Intent intent, int durationMs) {
        if (durationMs != 0) {
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(durationMs, 0);
            if (durationMs < 0) { // a stream: no completion
                info.scheduleEventAtOffset(3600000, (mp, smp) -> { });
            }
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(intent.getStringExtra("playUrl")), info);
        }
        TMBPlayer p = Robolectric.buildActivity(TMBPlayer.class, intent).setup().get();
        idle(0);
        SurfaceView sv = view(p).getVideo();
        for (SurfaceHolder.Callback cb : shadowOf(sv).getFakeSurfaceHolder().getCallbacks()) {
            cb.surfaceCreated(sv.getHolder());
        }
        idle(300);
        return p;
    }

    /** Waits for the play URL to be resolved on the task's thread. */
    static void waitForPlay(TMBPlayer p) throws InterruptedException {
        for (int i = 0; i < 100 && p.playState != TMBPlayer.PLAY_STATE_PLAY; i++) {
            Thread.sleep(50);
            idle(100);
        }
        assertEquals(TMBPlayer.PLAY_STATE_PLAY, p.playState);
    }

    static ContentServer server() {
        return ContentServer.ensureStarted(RuntimeEnvironment.getApplication().getString(R.string.server_url));
    }

    /** Plays a video through the app: FrameEvent 3 on the bus, handled by MainActivity (EventActivity). */
    static MainActivity play(VideoFileInfo info) {
        server();
        MediaInitializer.init(RuntimeEnvironment.getApplication()); // as SplashActivity does before MainActivity
        CacheManager.init(RuntimeEnvironment.getApplication());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        EventManager.getInstance().dispatch(new FrameEvent(3, new RunTimeParam(Param.PARAM_TYPE_VIDEO_FILE_INFO, info)));
        idle(100);
        return main;
    }

    static Intent intent(String url) {
        Intent i = new Intent("com.dalretra.oms.TMBPlayer.action.MAIN");
        i.putExtra("videoId", 101);
        i.putExtra("playTitle", "Film");
        i.putExtra("playUrl", url);
        i.putExtra("payTime", 120000);
        return i;
    }

    @Test
    public void typeTwoVideoWithNobodyLoggedInEndsAtBillingUnpaid() {
        MainActivity main = play(new VideoFileInfo(101, "Film", URL, null, VideoFileInfo.FILE_TYPE_VOD, 120000, 0, 0, 0));
        assertTrue(ShadowToast.showedToast(main.getString(R.string.not_paid)));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void episodeFromTheAppReachesPlayWithDuration() {
        MainActivity main = play(new VideoFileInfo(701, "Drama 1", URL, null, VideoFileInfo.FILE_TYPE_SOAP_ITEM, 120000, 0, 0, 0));
        Intent sent = shadowOf(main).getNextStartedActivity();
        assertEquals(TMBPlayer.class.getName(), main.getPackageManager().resolveActivity(sent, 0).activityInfo.name);
        TMBPlayer p = start(sent, 120000);
        assertEquals(TMBPlayer.PLAY_STATE_PLAY, p.playState);
        assertEquals("00:02:00", view(p).getDurationView().getText().toString());
        assertEquals("Drama 1", view(p).getPlayInfoView().getText().toString());
        assertTrue(p.player.isPlaying());
    }

    @Test
    public void dragToMiddleSeeksThereForwardMovesTenSecondsPauseAndPlay() {
        TMBPlayer p = start(intent(URL), 120000);
        SeekBar bar = view(p).getTimeProgressBar();
        bar.setProgress(bar.getMax() / 2);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        idle(10);
        assertEquals(TMBPlayer.PLAY_STATE_PLAY, p.playState);
        int pos = p.player.getCurrentPosition();
        assertTrue("at " + pos, pos >= 60000 && pos < 61000);
        touch(view(p).getPlayerForward());
        pos = p.player.getCurrentPosition();
        assertTrue("at " + pos, pos >= 70000 && pos < 71000);
        touch(view(p).getPlayPause());
        assertEquals(TMBPlayer.PLAY_STATE_PAUSE, p.playState);
        assertFalse(p.player.isPlaying());
        touch(view(p).getPlayPause());
        assertEquals(TMBPlayer.PLAY_STATE_PLAY, p.playState);
        assertTrue(p.player.isPlaying());
    }

    @Test
    public void favouriteButtonAddsAndAPressInTheNextOpenRemoves() {
        TMBPlayer p = start(intent(URL), 120000);
        touch(view(p).getCollect());
        assertTrue(DatabaseManager.getInstance(p).isFavorite(101, "Film"));
        TMBPlayer again = start(intent(URL), 120000);
        assertEquals(R.drawable.video_collect_press_icon, shadowOf(view(again).getCollect().getDrawable()).getCreatedFromResId());
        touch(view(again).getCollect());
        assertFalse(DatabaseManager.getInstance(p).isFavorite(101, "Film"));
    }

    @Test
    public void firstStartKeepsSystemVolumeAndTheBarSetsIt() {
        AudioManager am = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        int max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        am.setStreamVolume(AudioManager.STREAM_MUSIC, max, 0);
        TMBPlayer p = start(intent(URL), 120000);
        assertEquals(max, am.getStreamVolume(AudioManager.STREAM_MUSIC));
        SeekBar bar = (SeekBar) ((ViewGroup) p.tv_Volume.getChildAt(1)).getChildAt(0);
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 0, true);
        assertEquals(0, am.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void pausedEpisodeResumesFromSavedPointWithItsTitleShown() {
        VideoFileInfo episode = new VideoFileInfo(701, "Drama 1", URL, null, VideoFileInfo.FILE_TYPE_SOAP_ITEM, 120000, 0, 0, 0);
        TMBPlayer p = start(shadowOf(play(episode)).getNextStartedActivity(), 120000);
        idle(30000);
        touch(view(p).getPlayPause());
        assertEquals(TMBPlayer.PLAY_STATE_PAUSE, p.playState);
        p.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        TMBPlayer again = start(shadowOf(play(episode)).getNextStartedActivity(), 120000);
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        assertEquals(TMBPlayer.PLAY_STATE_PLAY, again.playState);
        int pos = again.player.getCurrentPosition();
        assertTrue("at " + pos, pos >= 30000 && pos < 31000);
        assertEquals("Drama 1", view(again).getPlayInfoView().getText().toString());
    }

    @Test
    public void historyRowHoldsTheVideoAndItsLength() {
        MainActivity main = play(new VideoFileInfo(702, "Drama 2", URL, null, VideoFileInfo.FILE_TYPE_SOAP_ITEM, 120000, 0, 0, 0));
        TMBPlayer p = start(shadowOf(main).getNextStartedActivity(), 120000);
        HistoryItem row = DatabaseManager.getInstance(p).getHistory().get(0);
        assertEquals(702, row.videoId);
        assertEquals("Drama 2", row.title);
        assertEquals(URL, row.videoUrl);
        assertEquals(120000, row.videoLength);
    }

    @Test
    public void liveRefusesPauseAndSeek() {
        Intent live = intent(url("/live/1001.m3u8"));
        live.putExtra("islive", true);
        TMBPlayer p = start(live, -1);
        assertEquals(TMBPlayer.PLAY_STATE_PLAY, p.playState);
        touch(view(p).getPlayPause());
        assertEquals("不支持暂停", ShadowToast.getTextOfLatestToast());
        assertEquals(TMBPlayer.PLAY_STATE_PLAY, p.playState);
        SeekBar bar = view(p).getTimeProgressBar();
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertEquals("不支持此操作", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void locationAndRedirectUrlsAreResolvedAtTheServer() throws Exception {
        ContentServer server = server();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.url("/media/101.mp4")), new ShadowMediaPlayer.MediaInfo(120000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.url("/media/101.mp4?")), new ShadowMediaPlayer.MediaInfo(120000, 0));
        Intent loc = intent(server.url("/loc/101"));
        loc.putExtra("playUrlLocation", true);
        waitForPlay(start(loc, 0));
        TMBPlayer q = start(intent(server.url("/redir/101?Tmbrd=true")), 0);
        waitForPlay(q);
        assertEquals("长城以北", view(q).getPlayInfoView().getText().toString()); // playTitle of the redirect answer
    }

    @Test
    public void engineErrorCodesShowTheirMessages() {
        TMBPlayer p = start(intent(URL), 120000);
        String[] expect = {"网络错误", "不存在的地址", "不可预知的异常"};
        int[] codes = {4, 10, 42};
        for (int i = 0; i < codes.length; i++) {
            p.onError(p.player, codes[i], 0);
            assertEquals(TMBPlayer.PLAY_STATE_ERROR, p.playState);
            assertEquals(expect[i], view(p).getPlayInfoView().getText().toString());
        }
    }

    @Test
    public void playUrlIsParsed() {
        TMBPlayer.Params params = new TMBPlayer.Params();
        params.setPlayerUrl("TIVC:rtsp://example.org/v/7?a=1&amp;playTitle=T&islive=true&Tmbrd=true");
        assertEquals("rtsp://example.org:554/v/7?a=1&islive=true&Tmbrd=true", params.mFileInfo.playUrl);
        assertEquals("rtsp://example.org:554/v/7", params.realUrl);
        assertEquals("T", params.mFileInfo.name);
        assertTrue(params.isLive);
        assertTrue(params.tmbrd);
    }

    @Test
    public void playTimeCommittedWhileOpenThenStoppedCountsOnlyTheTimeSince() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        WasuVideoICUtil record = WasuVideoICUtil.getInstance();
        record.startRecord(app, "play", WasuVideoICUtil.TYPE_PLAY);
        record.commitRecord(app, "play", WasuVideoICUtil.TYPE_PLAY);
        Thread.sleep(20);
        record.stopRecord(app, "play", WasuVideoICUtil.TYPE_PLAY);
        record.commitRecord(app, "play", WasuVideoICUtil.TYPE_PLAY);
        List<ShadowContentResolver.InsertStatement> rows = shadowOf(app.getContentResolver()).getInsertStatements();
        long time = rows.get(rows.size() - 1).getContentValues().getAsLong("play_time");
        assertTrue(time >= 20 && time < 10000);
    }

    @Test
    public void relativeLocationIsResolvedAgainstTheRequestedAddress() throws Exception {
        HttpServer hs = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        hs.createContext("/loc", ex -> {
            ex.getResponseHeaders().add("Location", "/media/101.mp4");
            ex.sendResponseHeaders(302, -1);
            ex.close();
        });
        hs.createContext("/media", ex -> {
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        hs.start();
        try {
            String base = "http://127.0.0.1:" + hs.getAddress().getPort();
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(base + "/media/101.mp4"), new ShadowMediaPlayer.MediaInfo(120000, 0));
            Intent loc = intent(base + "/loc/101");
            loc.putExtra("playUrlLocation", true);
            waitForPlay(start(loc, 0));
        } finally {
            hs.stop(0);
        }
    }

    @Test
    public void splitKeepsAShortLastPieceAfterALongSeparator() {
        assertArrayEquals(new String[] {"ab", "c"}, Tool.split("ab<->c", "<->"));
    }
}
