/*
 * Shows one video's details and plays it, first an optional advertisement and then the main
 * content, in a fragment inside the player container. The video id comes in through the Intent
 * from createIntent; a valid id starts a Retrofit request whose response fills the views and swaps
 * the loading indicator for the content panel. A tap on the cover starts playback: an
 * advertisement fragment runs until it completes or times out, then a control-bar player fragment
 * replaces it and a view statistic is reported. The player's full-screen toggle and the back key
 * both switch the window between a landscape full-screen layout and a portrait 16:9 layout.
 */
package com.sy.video.ui.detail;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sy.video.ClientUUID;
import com.sy.video.R;
import com.sy.video.api.Api;
import com.sy.video.api.model.VideoInfo;
import com.sy.video.api.model.VideoItem;
import com.sy.video.api.response.GetVideoDetailResponse;
import com.sy.video.api.service.ContentService;
import com.sy.video.api.service.StatisticService;
import com.sy.video.player.AdvertisementFragment;
import com.sy.video.player.ControlBarPlayerFragment;
import com.sy.video.player.PlayerFragment;
import com.sy.video.player.PlayerState;
import com.sy.video.ui.BaseActivity;
import com.sy.video.utils.ToastUtil;
import com.sy.video.utils.UriUtil;
import com.sy.video.widget.FixedAspectLayout;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class VideoDetailActivity extends BaseActivity implements View.OnClickListener {

    private static final String EXTRA_ID = "id";

    /**
     * Always positive once onCreate continues past its check: a missing extra reads as 0L and
     * closes the screen.
     */
    private long mVideoId;
    /**
     * Null until the detail response arrives; startPlay does nothing while it is null.
     */
    private VideoInfo mVideoInfo;
    /**
     * Holds only the request still in flight: both callbacks set it to null, so onDestroy cancels
     * only a request that has not finished.
     */
    private Call<GetVideoDetailResponse> mCall;

    private AdvertisementFragment mAdvertisementFragment;
    /**
     * Null until content playback starts, so onKeyDown treats back as full-screen exit only after
     * the main video has been shown.
     */
    private ControlBarPlayerFragment mPlayerFragment;

    private FixedAspectLayout mContentPanel;
    private View mHeader;
    private TextView mHeaderTitle;
    private ViewGroup mCoverContainer;
    private ViewGroup mPlayerContainer;
    private View mLoadingIndicator;
    private View mVideoInfoContainer;
    private SimpleDraweeView mVideoCover;
    private TextView mTitle;
    private TextView mPlayCount;
    private TextView mDirector;
    private TextView mActor;
    private TextView mCategory;
    private TextView mYear;
    private TextView mDesc;

    public static Intent createIntent(Activity activity, long id) {
        Intent intent = new Intent(activity, VideoDetailActivity.class);
        intent.putExtra(EXTRA_ID, id);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With an id of 0 or less the screen closes before setContentView, so initViews never runs
        // and no view field is set.
        mVideoId = getIntent().getLongExtra(EXTRA_ID, 0L);
        if (mVideoId <= 0L) {
            ToastUtil.showShortToast(this, "无效的视频");
            finish();
            return;
        }
        setContentView(R.layout.ac_video_detail);
        initViews();
        getVideoInfo();
    }

    private void initViews() {
        mHeader = findViewById(R.id.header);
        mHeaderTitle = (TextView) findViewById(R.id.header_title);
        mLoadingIndicator = findViewById(R.id.load_indicator);
        mContentPanel = (FixedAspectLayout) findViewById(R.id.content);
        mCoverContainer = (ViewGroup) findViewById(R.id.cover_container);
        mPlayerContainer = (ViewGroup) findViewById(R.id.player_container);
        mVideoCover = (SimpleDraweeView) findViewById(R.id.cover);
        mVideoInfoContainer = findViewById(R.id.video_info);
        mTitle = (TextView) findViewById(R.id.title);
        mPlayCount = (TextView) findViewById(R.id.play_count);
        mDirector = (TextView) findViewById(R.id.director);
        mActor = (TextView) findViewById(R.id.actor);
        mCategory = (TextView) findViewById(R.id.category);
        mYear = (TextView) findViewById(R.id.year);
        mDesc = (TextView) findViewById(R.id.desc);

        findViewById(R.id.header_back).setOnClickListener(this);
        mVideoCover.setOnClickListener(this);

        // The content panel stays hidden until getVideoInfo's response calls showContentState.
        showLoadingState();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCall != null) {
            mCall.cancel();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_back:
                finish();
                break;
            case R.id.cover:
                startPlay();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        // While the player is full-screen, back leaves full-screen instead of closing the screen.
        // The window and layout are restored first, then the fragment's own flag is cleared, so
        // the next back press finishes the activity.
        if (KeyEvent.KEYCODE_BACK == keyCode && mPlayerFragment != null
                && mPlayerFragment.isFullScreenMode()) {
            exitFullScreen();
            mPlayerFragment.setFullScreenMode(false);
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    private void showLoadingState() {
        mLoadingIndicator.setVisibility(View.VISIBLE);
        mContentPanel.setVisibility(View.GONE);
    }

    private void showContentState() {
        mLoadingIndicator.setVisibility(View.GONE);
        mContentPanel.setVisibility(View.VISIBLE);
    }

    private void renderVideoInfo(VideoInfo info) {
        mHeaderTitle.setText(info.title);
        // parseSafely is given the image URL directly, so this line does not check that URL for
        // null.
        mVideoCover.setImageURI(UriUtil.parseSafely(info.imgUrl));
        mTitle.setText(info.title);
        mDirector.setText(String.format("导演: %s", info.director));
        mActor.setText(String.format("主演: %s", info.leadingRole));
        mCategory.setText(String.format("类型: %s", info.storyType));
        mYear.setText(String.format("年份: %s", info.year));
        mDesc.setText(String.format("简介: %s", info.description));
    }

    private void enterFullScreen() {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attrs);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        mHeader.setVisibility(View.GONE);
        mCoverContainer.setVisibility(View.GONE);
        mVideoInfoContainer.setVisibility(View.GONE);
        // Replaces the 16:9 ratio that exitFullScreen sets, so the content panel is no longer held
        // to that shape while the header, cover and info are hidden.
        mContentPanel.setAspectRatio(0,0);
    }

    private void exitFullScreen() {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attrs);
        // Portrait is requested explicitly, so after leaving full-screen the screen stays fixed in
        // portrait rather than following the sensor.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        mHeader.setVisibility(View.VISIBLE);
        mCoverContainer.setVisibility(View.VISIBLE);
        mVideoInfoContainer.setVisibility(View.VISIBLE);
        mContentPanel.setAspectRatio(16, 9);
    }

    private void getVideoInfo() {
        // The call is kept in mCall before it is enqueued, so onDestroy can cancel it at any point
        // until a callback clears it.
        mCall = Api.create(ContentService.class).getVideoDetail(mVideoId);
        mCall.enqueue(new Callback<GetVideoDetailResponse>() {
            @Override
            public void onResponse(Response<GetVideoDetailResponse> response, Retrofit retrofit) {
                // A null response or body (a server error) fails as onFailure does.
                if (response != null && response.body() != null) {
                    mVideoInfo = response.body();
                    renderVideoInfo(mVideoInfo);
                    showContentState();
                } else {
                    onFailure(null);
                }
                mCall = null;
            }

            /**
             * Tells the user and closes the screen, as for an invalid id. A cancel from onDestroy
             * also ends here, once the screen is finishing: it shows nothing.
             */
            @Override
            public void onFailure(Throwable t) {
                mCall = null;
                if (!isFinishing()) {
                    ToastUtil.showShortToast(VideoDetailActivity.this, "视频加载失败");
                    finish();
                }
            }
        });
    }

    private void startPlay() {
        // Playback needs both loaded details and a video URL, so taps made before the response
        // arrives do nothing.
        if (mVideoInfo != null && mVideoInfo.getSingleVideoUrl() != null) {
            VideoItem advertisement = mVideoInfo.getSingleAdvertisement();
            if (advertisement != null) {
                // The advertisement timeout is twice its length, for example a length of 15 gives
                // 30. A length of zero or less passes 0.
                startPlayAdvertisement(advertisement.url, advertisement.videoLength > 0 ? advertisement.videoLength * 2 : 0L);
            } else {
                startPlayContent(mVideoInfo.id, mVideoInfo.getSingleVideoUrl());
            }
        }
    }

    /**
     * The completion listener and the timeout listener both lead here. The advertisement fragment
     * is removed first, then the content player takes its place in the same container. mVideoInfo
     * is non-null because startPlay checked it before the advertisement started.
     */
    private void onAdCompleteOrTimeout() {
        stopPlayAdvertisement();
        startPlayContent(mVideoInfo.id, mVideoInfo.getSingleVideoUrl());
    }

    private void startPlayAdvertisement(String adUrl, long timeout) {
        mAdvertisementFragment = AdvertisementFragment.create(timeout);
        mAdvertisementFragment.setDataSource(adUrl, true);
        mAdvertisementFragment.setClickSurfacePauseEnabled(false);
        // Only the advertisement fragment is told it is full-screen; enterFullScreen is not
        // called, so the window and layout stay as they are.
        mAdvertisementFragment.setFullScreenMode(true);
        mAdvertisementFragment.setPlayerStateListener(new PlayerFragment.PlayerStateListener() {
            @Override
            public void onPlayerStateChanged(PlayerState state) {
                if (PlayerState.COMPLETED == state) {
                    onAdCompleteOrTimeout();
                }
            }
        });
        mAdvertisementFragment.setAdTimeoutListener(new AdvertisementFragment.AdTimeoutListener() {
            @Override
            public void onAdTimeOut() {
                onAdCompleteOrTimeout();
            }
        });

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction tran = fm.beginTransaction();
        tran.replace(R.id.player_container, mAdvertisementFragment);
        // commitAllowingStateLoss lets the swap go through even if the activity state has already
        // been saved, for example when a callback arrives while the screen is in the background.
        tran.commitAllowingStateLoss();
    }

    private void stopPlayAdvertisement() {
        if (mAdvertisementFragment != null) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction tran = fm.beginTransaction();
            tran.remove(mAdvertisementFragment);
            tran.commitAllowingStateLoss();
            // Setting the field to null makes a second call do nothing.
            mAdvertisementFragment = null;
        }
    }

    private void startPlayContent(int id, String url) {
        ControlBarPlayerFragment.Options opts = new ControlBarPlayerFragment.Options();
        opts.toggleFullScreenEnabled = true;
        mPlayerFragment = ControlBarPlayerFragment.create(opts);
        mPlayerFragment.setDataSource(url, true);
        mPlayerFragment.setClickSurfacePauseEnabled(true);
        mPlayerFragment.setEventListener(new ControlBarPlayerFragment.EventListener() {
            @Override
            public boolean onToggleFullScreen(boolean fullScreen) {
                if (fullScreen) {
                    enterFullScreen();
                } else {
                    exitFullScreen();
                }
                return true;
            }
        });

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction tran = fm.beginTransaction();
        // replace drops whatever fragment is still in the container, such as an advertisement,
        // before the content player appears.
        tran.replace(R.id.player_container, mPlayerFragment);
        tran.commitAllowingStateLoss();

        // Reports that the video was watched, using this device's client id. Both results are
        // ignored, so a failed report never affects playback.
        Api.create(StatisticService.class).lookVideoStat(ClientUUID.get(), id, 0).enqueue(
                new Callback<String>() {
                    @Override
                    public void onResponse(Response<String> response, Retrofit retrofit) {

                    }

                    @Override
                    public void onFailure(Throwable t) {

                    }
                });
    }

}
