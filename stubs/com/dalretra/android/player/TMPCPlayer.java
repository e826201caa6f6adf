/*
 * Stand-in for the TMPC player engine (outside code, not part of this project). It hands the work
 * to android.media.MediaPlayer and gives TMBPlayer the calls and callbacks it uses. No prepare()
 * is called by the host: start() connects (prepareAsync) and plays once prepared; it also resumes
 * after pause() and restarts after stop(). Buffering begin/update/complete follow every start and
 * every seek; MediaPlayer info 701/702 map to begin/complete. All callbacks run on the UI thread
 * (MediaPlayer delivers its events to the looper of the creating thread; TMBPlayer creates the
 * player on the UI thread).
 * Error codes: 0 memory, 1 equipment, 2 file not found, 3 init stream, 4 network, 5 authorisation,
 * 6 timeout, 7 format error, 8 unsupported, 9 unknown, 10 invalid address. Proxy, APN, link mode and
 * buffer time are accepted and ignored.
 */
package com.dalretra.android.player;

import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

public class TMPCPlayer {

    public static boolean IS_DEBUG_MODE = false;
    public static int DEBUG_PRINT_INFO_DELAY = 0;

    public interface OnBufferingUpdateListener {
        void onBufferingBegin(TMPCPlayer mp);

        void onBufferingComplete(TMPCPlayer mp);

        void onBufferingUpdate(TMPCPlayer mp, int percent);
    }

    public interface OnCompletionListener {
        void onCompletion(TMPCPlayer mp);
    }

    public interface OnErrorListener {
        boolean onError(TMPCPlayer mp, int what, int extra);
    }

    public interface OnPreparedListener {
        void onPrepared(TMPCPlayer mp);
    }

    public interface OnSeekCompleteListener {
        void onSeekComplete(TMPCPlayer mp);
    }

    public interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(TMPCPlayer mp, int width, int height);
    }

    private static final int IDLE = 0, PREPARING = 1, PREPARED = 2, STARTED = 3, PAUSED = 4, STOPPED = 5,
            COMPLETED = 6, ERROR = 7, RELEASED = 8;

    private final MediaPlayer mp = new MediaPlayer();
    private final Handler ui = new Handler(Looper.getMainLooper());
    private int state = IDLE;
    private String url;
    private int startAt;
    private boolean buffering;

    private OnBufferingUpdateListener bufferingListener;
    private OnCompletionListener completionListener;
    private OnErrorListener errorListener;
    private OnPreparedListener preparedListener;
    private OnSeekCompleteListener seekListener;
    private OnVideoSizeChangedListener sizeListener;

    public static TMPCPlayer createPlayer(String pkg, Object unused, byte apnMode, String proxyHost, int proxyPort,
            String netInterface, SurfaceHolder holder) {
        return createPlayer(pkg, unused, apnMode, netInterface, holder);
    }

    public static TMPCPlayer createPlayer(String pkg, Object unused, byte apnMode, String netInterface,
            SurfaceHolder holder) {
        TMPCPlayer player = new TMPCPlayer();
        player.setDisplay(holder);
        return player;
    }

    private TMPCPlayer() {
        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer m) {
                state = PREPARED;
                if (preparedListener != null) {
                    preparedListener.onPrepared(TMPCPlayer.this);
                }
                int at = startAt;
                startAt = 0;
                play();
                if (at > 0) {
                    seekTo(at); // reported as a seek during play
                }
            }
        });
        mp.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer m) {
                if (seekListener != null) {
                    seekListener.onSeekComplete(TMPCPlayer.this);
                }
                bufferingDone();
            }
        });
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer m) {
                if (state == ERROR) {
                    return;
                }
                state = COMPLETED;
                if (completionListener != null) {
                    completionListener.onCompletion(TMPCPlayer.this);
                }
            }
        });
        mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer m, int what, int extra) {
                state = ERROR;
                error(toEngineError(what, extra), extra);
                return true;
            }
        });
        mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer m, int what, int extra) {
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    bufferingBegin();
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    bufferingDone();
                }
                return false;
            }
        });
        mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer m, int percent) {
                if (buffering && bufferingListener != null) {
                    bufferingListener.onBufferingUpdate(TMPCPlayer.this, percent);
                }
            }
        });
        mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer m, int width, int height) {
                if (width > 0 && height > 0 && sizeListener != null) {
                    sizeListener.onVideoSizeChanged(TMPCPlayer.this, width, height);
                }
            }
        });
    }

    /** MediaPlayer error (what, extra) to the engine's codes. */
    static int toEngineError(int what, int extra) {
        switch (extra) {
            case MediaPlayer.MEDIA_ERROR_IO:
                return 4;
            case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                return 6;
            case MediaPlayer.MEDIA_ERROR_MALFORMED:
                return 7;
            case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                return 8;
        }
        return what == MediaPlayer.MEDIA_ERROR_SERVER_DIED ? 4 : 9;
    }

    private void error(final int what, final int extra) {
        ui.post(new Runnable() {
            @Override
            public void run() {
                if (state != RELEASED && errorListener != null) {
                    errorListener.onError(TMPCPlayer.this, what, extra);
                }
            }
        });
    }

    /** Starts MediaPlayer and reports the buffering that leads to frames playing. */
    private void play() {
        bufferingBegin();
        mp.start();
        state = STARTED;
        bufferingDone();
    }

    private void bufferingBegin() {
        buffering = true;
        if (bufferingListener != null) {
            bufferingListener.onBufferingBegin(this);
        }
    }

    private void bufferingDone() {
        buffering = false;
        if (state == RELEASED || bufferingListener == null) {
            return;
        }
        bufferingListener.onBufferingUpdate(this, 100);
        bufferingListener.onBufferingComplete(this);
    }

    private boolean hasMedia() {
        return state == PREPARED || state == STARTED || state == PAUSED || state == COMPLETED;
    }

    public void SetInstantMode(boolean instant, int linkType) {
    }

    public void SetShouldBufferTime(int ms) {
    }

    public void setDataSource(String url) {
        this.url = url;
    }

    public void setDisplay(SurfaceHolder holder) {
        try {
            mp.setDisplay(holder);
        } catch (Exception e) {
            // no surface yet: sound only
        }
    }

    public void setScreenOnWhilePlaying(boolean screenOn) {
        mp.setScreenOnWhilePlaying(screenOn);
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener l) {
        bufferingListener = l;
    }

    public void setOnCompletionListener(OnCompletionListener l) {
        completionListener = l;
    }

    public void setOnErrorListener(OnErrorListener l) {
        errorListener = l;
    }

    public void setOnPreparedListener(OnPreparedListener l) {
        preparedListener = l;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener l) {
        seekListener = l;
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener l) {
        sizeListener = l;
    }

    /** Connects on the first call and after stop() or an error; otherwise resumes. */
    public void start() {
        switch (state) {
            case PREPARING:
            case STARTED:
            case RELEASED:
                return;
            case PREPARED:
            case PAUSED:
            case COMPLETED:
                ui.post(new Runnable() {
                    @Override
                    public void run() {
                        if (hasMedia()) {
                            play();
                        }
                    }
                });
                return;
        }
        try {
            mp.reset(); // a restart after stop() connects again from the start
            mp.setDataSource(url);
            state = PREPARING;
            mp.prepareAsync();
        } catch (IllegalArgumentException e) {
            state = ERROR;
            error(10, 0);
        } catch (Exception e) {
            state = ERROR;
            error(2, 0);
        }
    }

    public void pause() {
        if (state == STARTED) {
            mp.pause();
            state = PAUSED;
        }
    }

    public void stop() {
        if (hasMedia()) {
            mp.stop();
            state = STOPPED;
        } else if (state == PREPARING) {
            mp.reset();
            state = IDLE;
        }
    }

    public void release() {
        state = RELEASED;
        ui.removeCallbacksAndMessages(null);
        mp.release();
    }

    /** Before the stream is prepared this sets the point playback starts from. */
    public void seekTo(int ms) {
        if (!hasMedia()) {
            startAt = ms;
            return;
        }
        bufferingBegin();
        mp.seekTo(ms);
    }

    /** Duration in ms; 0 or less is a live stream (or not known yet). */
    public int getDuration() {
        return hasMedia() ? mp.getDuration() : 0;
    }

    public int getCurrentPosition() {
        return hasMedia() ? mp.getCurrentPosition() : 0;
    }

    public boolean isPlaying() {
        return state == STARTED && mp.isPlaying();
    }

    public boolean isSeekable() {
        return getDuration() > 0;
    }

    public int getVideoWidth() {
        return hasMedia() ? mp.getVideoWidth() : 0;
    }

    public int getVideoHeight() {
        return hasMedia() ? mp.getVideoHeight() : 0;
    }

    /** The engine's preview frames are not offered: always null. */
    public Bitmap getVideoThumbnail(int ms) {
        return null;
    }
}
