/*
 * Ties an on-screen volume control to the music stream: a square icon panel aHeight wide sits left
 * of a VolumeBar that fills the remaining width, and both show a 0–100 percentage. At construction
 * the percentage comes from a saved preference. If nothing is saved, it comes from the current
 * stream level, forced to 0 when the ringer is silent or vibrate. setVolume is the one path that
 * changes the stream after that. volumeUp, volumeDown and setMute all go through it, and it reads
 * the level back so the bar and icon show what the device applied.
 */
package com.dalretra.tivc.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.dalretra.tivc.Logger;

public class VolumePanel extends LinearLayout {

    /**
     * iVolume and iLastVolume are percentages from 0 to 100. iTotalVolume is the stream's maximum
     * step count and converts between percent and device steps.
     */
    private int iVolume, iTotalVolume, iLastVolume;
    private VolumeBar mVolumeBar;
    private VolumeIconPanel mVolumeIconPanel;
    private boolean muted;

    private static final String VOLUME_CACHE = "dalretra_tplayer_volume_cache";
    private static final String VOLUME_CACHE_KEY = "dalretra_tplayer_volume_key";
    public static final int DEFAULT_VOLUME = 40;

    public VolumePanel(Context context, int width, int aHeight) {
        super(context);
        iVolume = -1;
        setOrientation(HORIZONTAL);
        createVolumePanel(context, width, aHeight);
        AudioManager audiomanager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        iTotalVolume = audiomanager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        iVolume = readVolume(); // 如果保存过声音大小，则使用保存之前的大小
        if (iVolume == -1) {
            // Converting steps to a percentage uses integer division: 7 of 15 steps gives 700 / 15
            // = 46.
            iVolume = (audiomanager.getStreamVolume(AudioManager.STREAM_MUSIC) * 100) / iTotalVolume;
            if (audiomanager.getRingerMode() == AudioManager.RINGER_MODE_SILENT
                    || audiomanager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {
                iVolume = 0;
                audiomanager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
            }
        } else { // 设置保存过的音量
            // A saved 40 on a 15-step stream sets 40 * 15 / 100 = 6 steps. iVolume keeps the saved
            // percentage instead of reading the stream back.
            audiomanager.setStreamVolume(AudioManager.STREAM_MUSIC, ((iVolume * iTotalVolume) / 100), 0);
        }
        // Starts at DEFAULT_VOLUME instead of the loaded level, so unmuting before any other
        // change restores 40.
        iLastVolume = DEFAULT_VOLUME;
        mVolumeBar.setProgress(iVolume);
    }

    public int getLastVolume() {
        return iLastVolume;
    }

    public int getVolume() {
        return iVolume;
    }

    public VolumeIconPanel getVolumeIconPanel() {
        return mVolumeIconPanel;
    }

    public void createVolumePanel(Context context, int width, int aHeight) {
        if (mVolumeIconPanel == null) {
            mVolumeIconPanel = new VolumeIconPanel(context, aHeight, aHeight);
            addView(mVolumeIconPanel);
        }
        mVolumeIconPanel.setLayoutParams(new LayoutParams(aHeight, LayoutParams.FILL_PARENT));

        if (mVolumeBar == null) {
            mVolumeBar = new VolumeBar(context, width - aHeight, aHeight);
            addView(mVolumeBar);
        }
        mVolumeBar.setLayoutParams(new LayoutParams(width - aHeight, LayoutParams.FILL_PARENT));
    }

    /**
     * 保存音量大小
     */
    public void putVolume(int volume) {
        // commit writes synchronously.
        SharedPreferences sp = getContext().getSharedPreferences(VOLUME_CACHE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(VOLUME_CACHE_KEY, volume);
        editor.commit();
    }

    /**
     * 读取保存的音量大小
     */
    public int readVolume() {
        SharedPreferences sp = getContext().getSharedPreferences(VOLUME_CACHE, Context.MODE_PRIVATE);
        // -1 is returned when nothing has been saved.
        return sp.getInt(VOLUME_CACHE_KEY, -1); // 默认值
    }

    /**
     * 设置静音
     */
    public void setMute(boolean mute) {
        if (mute) {
            setVolume(0);
        } else {
            // After a mute, setVolume(0) has stored the old level here, so at 60 a mute then an
            // unmute returns to 60.
            setVolume(iLastVolume);
        }
        // Also sets the icon when setVolume changed nothing because the level already matched.
        if (mVolumeIconPanel != null) {
            mVolumeIconPanel.setMute(mute);
        }
    }

    /**
     * 调节音量滑动条
     */
    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
        mVolumeBar.setOnSeekBarChangeListener(listener);
    }

    public void setState(int state) {
        mVolumeIconPanel.setState(state);
    }

    /**
     * 设置音量大小
     */
    public void setVolume(int volume) {
        // Clamps to the 0–100 range, so volumeDown at 10 asks for 0 instead of -10.
        if (volume <= 0) {
            volume = 0;
        }

        if (volume > 100) {
            volume = 100;
        }

        if (iVolume != volume) {
            AudioManager audiomanager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
            audiomanager.setStreamVolume(AudioManager.STREAM_MUSIC, ((volume * iTotalVolume) / 100),
                    AudioManager.FLAG_SHOW_UI);
            // Keeps the level from before this change; setMute(false) restores it.
            iLastVolume = iVolume;
            // Read back because the percent-to-step conversion rounds down. 50 on a 15-step stream
            // sets 7 steps, which reads back as 46, so iVolume becomes 46.
            iVolume = (audiomanager.getStreamVolume(AudioManager.STREAM_MUSIC) * 100) / iTotalVolume;
            muted = (iVolume == 0);
            mVolumeIconPanel.setMute(muted);
            mVolumeBar.setProgress(iVolume);
            Logger.i("TMBPlayer setVolume level to: " + iVolume);
        }
    }

    /**
     * 音量减小
     */
    public void volumeDown() {
        // Moves 20 points from the read-back level. At 46 on a 15-step stream this asks for 26,
        // which sets 3 steps and reads back as 20.
        setVolume(iVolume - 20);
    }

    /**
     * 音量增大
     */
    public void volumeUp() {
        setVolume(iVolume + 20);
    }

}
