/*
 * Shows a recommendation screen: a banner gallery with indicator and title above a list of
 * recommended columns, both backed by a RecommendData from InitLoader. onFinishInflate wires the
 * views and registers RecommendLoadCallback, which turns load results into numeric handler
 * messages. onForeground triggers one network or cache load, or replays the last results as
 * messages if the data is already loaded. MediaItemClickHandler turns a tapped item into a detail,
 * special, image-group or playback event depending on its dataType.
 */
package com.qq.ui.component;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.util.CacheUtil;
import com.common.util.ImageCache;
import com.lmedia.event.EventReporter;
import com.lmedia.event.RunTimeParam;
import com.media.ui.datastruct.MediaItemData;
import com.media.ui.datastruct.RecommendData;
import com.media.ui.datastruct.RecommendMediaUnionData;
import com.media.ui.widget.AutoScrollGallery;
import com.media.ui.widget.GalleryFlowIndicator;
import com.media.ui.widget.RecommendList;
import com.media.ui.widget.RecommendAdapter;
import com.media.ui.widget.RecommendItemClickListener;
import com.media.util.Logger2;
import com.media.util.NetworkErrorHelper;
import com.media.util.TimeParser;
import com.qq.player.VideoFileInfo;
import com.qq.ui.listener.DataLoadListener;
import com.garvilia.m67video.InitLoader;
import com.nornezo.wasuvideo.R;

public class RecommendVertical extends LinearLayout implements ComponentLifecycle{
    
    static String TAG = "Recommend";
	private RecommendList recommendList;
    private LayoutInflater inflater;
    TextView bannerTitle;
    /**
     * Makes sure the delayed message 4 is queued only after the first successful banner load.
     */
    boolean bannerAutoScrolled = false;
    
    RecommendAdapter recommendAdapter;
    com.media.ui.widget.GalleryAdapter galleryAdapter;
    AutoScrollGallery headerGallery;
    GalleryFlowIndicator indicator;
    View emptyView;

    /**
     * Set lazily from ImageCache.getInstance() and used only for its network availability check.
     */
    ImageCache networkMonitor;
    /**
     * Limits the load in onForeground to the first call.
     */
    private boolean dataRequested = false;
   
    RecommendData recommendData;

    Handler handler = new RecommendHandler(this);
    
	public RecommendVertical(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}
	
	public RecommendVertical(Context context) {
		super(context);
	}

	/**
	 * Pushes column data into the list adapter; it does nothing while recommendData is null.
	 */
	void refreshRecommendList() {
		if (recommendData != null) {
			recommendAdapter.setData(recommendData.getColumnData());
		}
	}

	/**
	 * Shows the network error screen when ImageCache reports no network, otherwise a short toast;
	 * if no ImageCache instance exists, the toast is shown.
	 */
	void showRequestFailed() {
		if (networkMonitor == null) {
			networkMonitor = ImageCache.getInstance();
		}
		if (networkMonitor != null && !networkMonitor.isNetworkAvailable()) {
			NetworkErrorHelper.showNetworkError(getContext());
		} else {
			Toast.makeText(getContext(), getContext().getString(R.string.net_request_failed), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void dispatchRunTimeParam(RunTimeParam param) {
	}
	
	@Override
	public void onBackground() {
		
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	    Logger2.e(TAG, "init()");
		inflater = LayoutInflater.from(getContext());
	    // recommendData is obtained here and used without a null check in onForeground, so
	    // onFinishInflate must run first. The listener is registered before the views are found,
	    // and its callbacks only post handler messages.
	    recommendData = InitLoader.getInstance(CacheUtil.getChannelId(), TimeParser.getCurrentTime(getContext()), getContext()).getRecommendData();
        Logger2.e(TAG, "setRecommendDataLoadListener()===================================");
	    recommendData.setRecommendDataLoadListener(new RecommendLoadCallback());
	    
        recommendList = (RecommendList) findViewById(R.id.recommend_list);
        MediaItemClickHandler itemClickHandler = new MediaItemClickHandler();
        // The adapter loads images through the fetcher owned by recommendData.
        recommendAdapter = new RecommendAdapter(getContext(), recommendData.getImageNetGeter(), itemClickHandler);
        recommendList.setAdapter(recommendAdapter);
        
        View recommendHead = findViewById(R.id.recommend_header_gallery);
        recommendHead.setVisibility(View.VISIBLE);
        headerGallery = (AutoScrollGallery) recommendHead.findViewById(R.id.home_gallery);
        galleryAdapter = new com.media.ui.widget.GalleryAdapter(getContext());
        indicator = (GalleryFlowIndicator) recommendHead.findViewById(R.id.myView);
        emptyView = recommendHead.findViewById(R.id.empty_show);
        // The indicator starts with zero dots until banner data arrives.
        indicator.setCount(0);
        headerGallery.setAdapter(galleryAdapter);
        headerGallery.setOnItemSelectedListener(new ItemSelectedListener(this));
        headerGallery.setOnItemClickListener(new ItemClickListener(this));
        bannerTitle = (TextView) findViewById(R.id.banner_title);
	}

	@Override
	public void onForeground() {
		Logger2.e(TAG, "onForeground() isLoadData = " + recommendData.isLoadData());
		if (!dataRequested) {
			dataRequested = true;
			// If nothing is loaded yet, it loads from the network when available and otherwise
			// from cache, and results arrive later through the callback. If data is already
			// loaded, it replays 6 or 5 for the banner and 1 or 0 for the list from the last
			// outcome, the same codes the callback sends.
			if (!recommendData.isLoadData()) {
			   ImageCache cache = ImageCache.getInstance();
			   if (cache != null && cache.isNetworkAvailable()) {
				   recommendData.loadNetData();
			   } else {
				   recommendData.loadCacheData();
			   }
			} else {
				if (recommendData.isLastLoadBannerSucc()) {
					handler.sendEmptyMessage(6);
				} else {
					handler.sendEmptyMessage(5);
				}
				if (recommendData.isLastLoadListSucc()) {
					handler.sendEmptyMessage(1);
				} else {
					handler.sendEmptyMessage(0);
				}
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode) {
		return false;
	}
	
	@Override
	public void onRemoved() {
		Logger2.e(TAG, "onRemoved()");
		// Drops any pending message 4, the one queued with a 5000 ms delay after the first banner
		// load.
		if (handler != null) {
			handler.removeMessages(4);
		}
	}
	
	/**
	 * Maps each load outcome to a handler code: timeout 8, load error 9, banner 6 or 5, list 1 or
	 * 0.
	 */
	final class RecommendLoadCallback implements DataLoadListener {
		public final void onConnectTimeout() {
			handler.sendEmptyMessage(8);
		}

		public final void onBannerLoaded(boolean isSuccess) {
			if (isSuccess) {
				handler.sendEmptyMessage(6);
				if (!bannerAutoScrolled) {
					bannerAutoScrolled = true;
					handler.sendEmptyMessageDelayed(4, 5000L);
				}
			} else {
				handler.sendEmptyMessage(5);
			}
		}

		public final void onLoadError() {
			handler.sendEmptyMessage(9);
		}

		public final void onListLoaded(boolean isSuccess) {
			if (isSuccess) {
				handler.sendEmptyMessage(1);
			} else {
				handler.sendEmptyMessage(0);
			}
		}
	}

	final class MediaItemClickHandler implements RecommendItemClickListener {
		public final void onItemClick(MediaItemData mediaItem) {
			// Without network, the error screen is shown and the click goes no further.
			if(networkMonitor == null) {
 				networkMonitor = ImageCache.getInstance();
 			}
 			if (networkMonitor != null && !networkMonitor.isNetworkAvailable()) {
 				NetworkErrorHelper.showNetworkError(getContext());
 				return;
 			}
			// Only RecommendMediaUnionData items are handled; any other MediaItemData does
			// nothing.
			if (mediaItem instanceof RecommendMediaUnionData) {
				RecommendMediaUnionData mside = (RecommendMediaUnionData) mediaItem;
				// Type 0 with no usable video URL (null or the literal text "null") and a groupId
				// other than -1 opens an image group. It then reaches the else branch below, which
				// reports nothing because its URL check fails.
				if (mside.dataType == 0 && (mside.videoUrl == null || mside.videoUrl.equals("null")) && mside.groupId != -1) {
			        EventReporter.openImageGroup(mside.groupId, mside.imgGroupFirstUrl);
				}
				// Types 4 and 5 build the same VideoFileInfo with source 1; type 4 opens a detail
				// page, and type 5 replaces the id with specialId and opens a special.
				if (mside.dataType == 4 || mside.dataType == 5) { 
					VideoFileInfo videoInfo = new VideoFileInfo(
						mside.videoId, mside.title,
						mside.videoUrl, mside.imgUrl1, 2, mside.videoLength,
						mside.fee, mside.getPayTime(), mside.feeRule);
					videoInfo.setComeSrc(1);
				    if (mside.dataType == 4) {
				    	EventReporter.openDetail(videoInfo);
				    } else {
				    	videoInfo.id = mside.specialId;
				    	EventReporter.openSpecial(videoInfo);
				    }
				} else {
					// Any other type is reported for playback only when it has a usable video URL.
					if (mside.videoUrl != null && !mside.videoUrl.equals("null")) {
						VideoFileInfo videoInfo = new VideoFileInfo(
								mside.videoId, mside.title,
								mside.videoUrl, mside.imgUrl1, 2, mside.videoLength,
								mside.fee, mside.getPayTime(), mside.feeRule);
						videoInfo.setComeSrc(1);
				        EventReporter.report(videoInfo);
					}
				}
			}
		}
	}
}
