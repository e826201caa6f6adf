/*
 * Shows one channel category as either a video list or an image grid, loads more pages as the user
 * scrolls to the end, and turns item clicks into detail, special, playback or image-group events
 * through EventReporter. The category arrives through dispatchRunTimeParam, and the first
 * onForeground after that posts message 10 to channelHandler, only once. init builds a
 * ChannelDataManager that receives the same channelHandler, and both scroll listeners and the tag
 * filter send their requests through that manager. The two loading flags block repeat page
 * requests until requestDataEnd clears them. init runs from onFinishInflate, so the child views
 * must exist in the inflated layout before anything else touches them.
 */
package com.qq.ui.component;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.task.core.Task;
import com.common.event.core.CancelEvent;
import com.common.util.CacheUtil;
import com.common.util.ImageCache;
import com.lmedia.event.EventManager;
import com.lmedia.event.EventReporter;
import com.lmedia.event.RunTimeParam;
import com.media.util.LiveUrlResolver;
import com.media.util.TimeParser;
import com.media.entity.HuaShuJsonData;
import com.media.entity.LivePlayUrlBean;
import com.media.ui.datastruct.ChannelCategoryData;
import com.media.ui.datastruct.ImageGroupData;
import com.media.ui.datastruct.VideoItemData;
import com.media.ui.widget.ChannelContentTitle;
import com.media.ui.widget.ChannelDataManager;
import com.media.ui.widget.ImgCategoryAdapter;
import com.media.ui.widget.ProgressRelativeLayout;
import com.media.ui.widget.SearchTagContainer;
import com.media.ui.widget.SearchVideoAdapter;
import com.qq.player.VideoFileInfo;
import com.qq.ui.listener.OnTagSelectedListener;
import com.qq.ui.listener.TitleCallback;
import com.nornezo.wasuvideo.R;

import java.util.List;

public class ChannelContent extends ProgressRelativeLayout implements ComponentLifecycle{

    private static final String TAG = "ChannelContent";
    ImageCache netWorkManager;
    private ChannelCategoryData channelCategoryData;
    /**
     * Set once in onForeground and never reset, so the first load is posted only once for each
     * instance.
     */
    private boolean isRequestData = false;
    private ListView videoList;
    private GridView imgGridView;
    private VideoScrollListener videoListScrollListener;
    private GridScrollListener gridViewScrollListener;
    private List<ChannelCategoryData> categoryList;
    private String channelId;
    private String netType;
    private ChannelDataManager channelDataManager;
    /**
     * Set when a list or grid request goes out and cleared together in requestDataEnd; while one
     * is true, its scroll listener sends no further page request.
     */
    private boolean isLoaddingVideoListData = false;
    private boolean isLoaddingGridViewData = false;
    private int loadCategoryTime = 0;
    private Animation mAppearAnimation;
    private Animation mDisappearAnimation;
    
    SearchVideoAdapter videoListAdapter;
    ImgCategoryAdapter imgGridAdapter;
    
    SearchTagContainer searchTagContainer;
  
    private static final String qryUrl = "/qryVideoInfoByPage.service";
    
    ChannelContentTitle secondFrameTitle;
    
    /**
     * Handler bound to this view; the code here posts 10 for the first load, 3 before list and
     * category requests, and 2 before grid page requests.
     */
    private Handler channelHandler = new ChannelContentHandler(this);

    public ChannelContent(Context context) {
        super(context);
    }

    public ChannelContent(Context context, AttributeSet set) {
        super(context, set);
    }

    public ChannelContent(Context context, AttributeSet set, int defStyle) {
        super(context, set, defStyle);
    }

	@Override
	public boolean onKeyDown(int keyCode) {
		return false;
	}

	@Override
	public void onBackground() {
		
	}

	@Override
	public void onForeground() {
	    // Waits until a category has been dispatched, because later requests read
	    // channelCategoryData.channelEnum.
	    if ( (!isRequestData) && (null != channelCategoryData)) {
	        isRequestData = true;
	        
	        channelHandler.sendEmptyMessage(10);
	    }
	}

	@Override
	public void onRemoved() {
		
	}
	
    @Override
    protected void onFinishInflate() 
    {
    	super.onFinishInflate();
    	// Runs after super so the inflated children can be found by id.
    	init();
    }
    
    final void requestDataEnd() {
        // Clears both flags whichever view made the request, so either listener may page again.
        dismissProgressDialog();
        isLoaddingVideoListData = false;
        isLoaddingGridViewData = false;
    }
    
    final class VideoItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public final void onItemClick(AdapterView<?> parent, View view, int position,	long id) {
		    // Rows that are not VideoItemData are ignored.
		    Object itemData = videoListAdapter.getItem(position);
		    if (itemData instanceof VideoItemData) {

	            VideoItemData videoData = (VideoItemData) itemData;
	            
	            // The fifth argument and the come source are fixed at 2 for every item opened from
	            // this list.
	            VideoFileInfo tmpInfo = new VideoFileInfo(videoData.videoId,
                            videoData.title,// title 
                            videoData.videoUrl,//videoUrl
                            videoData.imgUrl1,//imgUrl1 
                            2,
                            videoData.videoLength,//lenth 
                            videoData.fee, // fee
                            videoData.getPayTime(),
                            videoData.feeRule); // feeRule
	            tmpInfo.setComeSrc(2);
	            
	            // Type 3 opens a detail page, and type 4 opens a special with its id replaced by
	            // specialId (specialId "s1" gives tmpInfo.id "s1"); any other type goes to
	            // EventReporter.report.
	            if (videoData.type == 3){
	                tmpInfo.type = 3;
	                EventReporter.openDetail(tmpInfo);
	            } else if (videoData.type == 4) {
	                tmpInfo.id = videoData.specialId;
	                tmpInfo.type = 4;
	                EventReporter.openSpecial(tmpInfo);
	            } else {
	                EventReporter.report(tmpInfo);
	            }

		    }
		}
		
	}
    
    final class GridItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public final void onItemClick(AdapterView<?> parent, View view, int position,
				long id) 
		{
			// Only ImageGroupData items open a group; the group id and first image URL are all
			// that is passed on.
			Object obj = imgGridAdapter.getItem(position);
			if ( obj instanceof ImageGroupData ) {
				ImageGroupData imageGroupData = (ImageGroupData) obj;

				EventReporter.openImageGroup(imageGroupData.groupId, imageGroupData.imgGroupFirstUrl);
			}

			
      }
		
   }
    
    final void requestNewCategoryData() {
        // Concatenation with "" turns channelEnum into its string form; channelCategoryData must
        // be set first or this throws.
        channelDataManager.setCategory("" + channelCategoryData.channelEnum);
        channelHandler.sendEmptyMessage(3);
        channelDataManager.requestData();        
    }
    
    private boolean hasMore() {
        boolean more = false;
        // Reports no more data while the manager is still null, so scroll callbacks that arrive
        // before init finishes send no request.
        if (null != channelDataManager) {
            more = channelDataManager.hasMore();
        }
        return more;
    }
    
    /**
     * Resolves a play URL for each item and writes it into that item's videoUrl, changing the
     * given list in place.
     */
    final class VideoUrlTask extends Task{        
        List<VideoItemData> videoItems;
        
        public VideoUrlTask(int priority,final List<VideoItemData> items) {
            super(priority);
            videoItems = items;
        }       

        
        @Override
        protected final void doTask() {
            // One request object is reused for every item; all five fields are overwritten on each
            // pass, so nothing carries over from an earlier item.
            HuaShuJsonData requestData = new HuaShuJsonData();

            for (int i = 0; i < videoItems.size(); i++) {
                // topics and specials are skipped
                if ( (videoItems.get(i).type != 3) && (videoItems.get(i).type !=4 ) ) {
                    requestData.code = videoItems.get(i).hsCode;
                    requestData.FolderCode = videoItems.get(i).hsFolderCode;
                    requestData.FolderName = videoItems.get(i).hsFolderName;
                    requestData.name = videoItems.get(i).title;
                    requestData.type = videoItems.get(i).hsType;

                    // Items without a code or folder name, and items whose lookup returns null,
                    // keep their current videoUrl.
                    if ( requestData.code != null && requestData.FolderName != null ) {
                        LivePlayUrlBean data = LiveUrlResolver.resolve(requestData, ChannelContent.this.getContext());
                        if ( data != null ) {
                            // Only the IOS field of the resolved bean is used.
                            videoItems.get(i).videoUrl = data.IOS;
                        }
                    }       
                }
                
            }
        }
        
    }
    
    /**
     * Stores the last scroll position so that onScrollStateChanged can use it once the list stops.
     */
    final class VideoScrollListener implements AbsListView.OnScrollListener {
        
        int firstVisibleItem = 0;
        int visibleItemCount = 0;
        int totalItemCount = 0;
        
        @Override
        public final void onScroll(AbsListView view, int firstVisibleItem,
                int visibleItemCount, int totalItemCount) {

            this.firstVisibleItem = firstVisibleItem;
            this.visibleItemCount = visibleItemCount;
            this.totalItemCount   = totalItemCount;
            
            int itemCount = firstVisibleItem + visibleItemCount;
            // Pages only when the list is longer than the screen, so a list that fits on one
            // screen never asks for more.
            if (totalItemCount > visibleItemCount) {
                // True when the last row is visible: first 17 plus 3 visible equals a total of 20.
                if (itemCount == totalItemCount) {
                    if (hasMore() && ! isLoaddingVideoListData) { // no loading data
                        // The flag is set before the request so that repeated onScroll calls at
                        // the bottom send only one request.
                        isLoaddingVideoListData = true;
                        channelHandler.sendEmptyMessage(3);
                        channelDataManager.setPageCategory("" + channelCategoryData.channelEnum); // channelEnum'value
                        channelDataManager.requestData();
                    }
                }
            }

        }

        @Override
        public final void onScrollStateChanged(AbsListView view, int scrollState) {
            // Once scrolling stops, gives the adapter the visible window, for example rows 10 to
            // 15 for first 10 and count 6.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            
                if (totalItemCount > visibleItemCount) {
                    videoListAdapter.setVisibleRange(firstVisibleItem, visibleItemCount);
                }
            }
        }
    }
    
    
    final class GridScrollListener implements AbsListView.OnScrollListener {
        
         int firstVisibleItem = 0;
         int visibleItemCount = 0;
         int totalItemCount = 0;
        
        @Override
        public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            this.firstVisibleItem = firstVisibleItem;
            this.visibleItemCount = visibleItemCount;
            this.totalItemCount   = totalItemCount; 

            int itemCount = firstVisibleItem + visibleItemCount;
            
            // Unlike the list, the grid also pages when everything fits on screen (first 0 plus 8
            // visible equals a total of 8), but not when it is empty.
            if (itemCount >0 && (itemCount == totalItemCount)) {
                if (hasMore() && ! isLoaddingGridViewData) { // no loading data
                    isLoaddingGridViewData = true;
                    channelDataManager.setPageCategory("" + channelCategoryData.channelEnum); // channelEnum'value
                    channelHandler.sendEmptyMessage(2);
                    channelDataManager.requestData();
                }
            }
        }

        @Override
        public final void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                if (totalItemCount > visibleItemCount) {
                    imgGridAdapter.setVisibleRange(firstVisibleItem, visibleItemCount);
                }
            }
        }
    }
    
    private void init() {
        // Channel id and network type are read once here and passed to the manager.
        channelId = CacheUtil.getChannelId();
        netType = TimeParser.getNetType(getContext());
    
        searchTagContainer = (SearchTagContainer) findViewById(R.id.search_tag_layout);
        searchTagContainer.setListener(new SearchCallback());
        
        videoList = (ListView)findViewById(R.id.channel_video_list);
        videoListAdapter = new SearchVideoAdapter(getContext());
        videoList.setAdapter(videoListAdapter);
        videoListScrollListener = new VideoScrollListener();
        
        videoList.setOnScrollListener(videoListScrollListener);
        videoList.setOnItemClickListener(new VideoItemClickListener());
        
        
        imgGridView = (GridView)findViewById(R.id.channel_img_grid);
        imgGridAdapter = new ImgCategoryAdapter(getContext());
        imgGridView.setAdapter(imgGridAdapter);
        gridViewScrollListener = new GridScrollListener();
        imgGridView.setOnScrollListener(gridViewScrollListener);
        imgGridView.setOnItemClickListener(new GridItemClickListener());
        
        
        // Created after both scroll listeners are attached; hasMore's null check covers scrolls
        // that come in between.
        channelDataManager = new ChannelDataManager(getContext(), channelHandler, channelId, netType);
        
        secondFrameTitle = (ChannelContentTitle)findViewById(R.id.channel_content_title);
        secondFrameTitle.setListener(new TitleListener());
        
        mAppearAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.search_flag_top_in);
        mDisappearAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.search_flag_top_out);
        
    }
    
    final class SearchCallback implements OnTagSelectedListener {

        @Override
        public final void onTagSelected(String type, String tag) {
            // Nothing is sent unless applyFilter returns true; no handler message is posted on
            // this path.
            if (channelDataManager.applyFilter(type, tag)) {
                channelDataManager.setSearchCategory("" + channelCategoryData.channelEnum);
                channelDataManager.requestData();
                // Both flags are set so that neither scroll listener adds a page request while the
                // filtered search is loading.
                isLoaddingVideoListData = true;
                isLoaddingGridViewData  = true;
            }
        }
    }
    
    final void showVideo() {
        // Switches only when the list is not already shown; the grid becomes INVISIBLE, so it
        // keeps its layout space.
        if ((null != videoList) && ! videoList.isShown()) {
            videoList.setVisibility(View.VISIBLE);
            imgGridView.setVisibility(View.INVISIBLE);
        
        }
    }
    
    final void showImg() {
        // Mirror of showVideo for the grid, with the same INVISIBLE choice for the list.
        if ((null != imgGridView) && ! imgGridView.isShown()) {
            videoList.setVisibility(View.INVISIBLE);
            imgGridView.setVisibility(View.VISIBLE);
        }
    }
    
    final class TitleListener implements TitleCallback {

        @Override
        public final void onBack() {
            // A CancelEvent is dispatched only when an EventManager instance exists.
            EventManager manager = EventManager.getInstance();
            if (manager != null) {
                manager.dispatch(new CancelEvent());
            }
        }

        @Override
        public final void onVisibilityChanged(boolean isVisible) {
            if (isVisible) {
                // Visibility is set before the animation starts, in both branches.
                searchTagContainer.setVisibility(View.VISIBLE);
                searchTagContainer.startAnimation(mAppearAnimation);
            } else {
                searchTagContainer.setVisibility(View.GONE);
                searchTagContainer.startAnimation(mDisappearAnimation);
            }
        }
        
    }

	@Override
	public void dispatchRunTimeParam(RunTimeParam param) {
		// Other parameter types are ignored; secondFrameTitle comes from init, so this must be
		// called after inflation.
		if(null != param 
		   && param.getValueType() == RunTimeParam.PARAM_TYPE_CHANNEL_CATEGROY 
		   && param.getValue() instanceof ChannelCategoryData	){
			channelCategoryData = (ChannelCategoryData)param.getValue();
			secondFrameTitle.setTitle(channelCategoryData.title);
		}
	}
	
	public String getDescription() {
		return null;
	}

	public void setDescriptionHeader(String str) {
		
	}

}
