/*
 * Shows a paged grid of live channels. onFinishInflate builds the grid, the LiveAdapter, the
 * listeners and the LiveLoader, which shares this page's LiveCategroyPageHandler. loadData resets
 * the loader and posts the first page as message 1, and the scroll listener requests further pages
 * while the requesting flag is clear. Tapping a channel that has a hsCode resolves its live URL
 * through LiveUrlResolver and starts a player activity with the stream details in a Bundle.
 */
package com.qq.ui.component;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.common.util.CacheUtil;
import com.common.util.ImageCache;
import com.lmedia.event.RunTimeParam;
import com.media.util.LiveUrlResolver;
import com.media.util.Logger2;
import com.media.util.TimeParser;
import com.media.entity.HuaShuJsonData;
import com.media.ui.datastruct.LiveItemData;
import com.media.ui.widget.LiveAdapter;
import com.media.ui.widget.LiveLoader;
import com.media.ui.widget.ProgressRelativeLayout;
import com.nornezo.wasuvideo.R;

import java.util.List;

/**
 * 直播类别页面
 */
public class LiveCategroyPage 
	extends ProgressRelativeLayout
	implements ComponentLifecycle {
	
	// 当前分类
	private LiveItemData liveItem;
	// 图片缓存
	ImageCache imageLoader;
	
	// 是否已开始加载
	private boolean loading = false;
	// 是否正在请求中
	boolean requesting = false;
	/**
	 * Kept from the constructor and used by the click listener for the Toast and for
	 * startActivity.
	 */
	private Context context;
	
	// 网格
	private GridView gridView;
	
	// 适配器
	LiveAdapter adapter;
	
	// 数据加载
	LiveLoader dataLoader;
	
	// 缓存目录
	private String cacheDir;
	// 下载目录
	private String storageDir;
	
	private int pendingIndex = 0;
	
	// 滚动监听
	private LiveScrollListener scrollListener;
	
	// 内部控制Handler
	Handler handler = new LiveCategroyPageHandler(this);
	
	/**
	 * 网格滚动监听，滚到底部时加载下一页
	 */
	final class LiveScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			int show = firstVisibleItem + visibleItemCount;
			Logger2.debug("show", Integer.toString(show));
			Logger2.debug("total", Integer.toString(totalItemCount));
			// This is the same bottom-of-grid check as the scroll listener above; it sends message 2
			// (progress) and the loader then sends message 1 with the page, as loadData does.
			if (show > 0 && show == totalItemCount) {
				boolean hasMore = dataLoader != null ? dataLoader.hasMore() : false;
				// requesting is set before loadNextPage so that repeated scroll callbacks during a
				// load do not start a second request.
				if (hasMore && !requesting) {
					requesting = true;
					handler.sendEmptyMessage(2);
					dataLoader.loadNextPage();
				}
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			
		}
		
	}

	/**
	 * 列表点击
	 */
	final class LiveItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public final void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			final Object obj = adapter.getItem(position);
			if (obj instanceof LiveItemData) {
				final LiveItemData data = (LiveItemData)obj;
				// Items without a hsCode do nothing when tapped.
				if(null != data.hsCode){
					HuaShuJsonData hsData = new HuaShuJsonData();
					hsData.name =data.title;
					hsData.code = data.hsCode;
					hsData.FolderCode = data.hsFolderCode;
					hsData.FolderName = data.hsFolderName;
					hsData.type = data.hsType;
					
						try {
							// If resolving fails, a short toast is shown and no activity starts;
							// on success the resolved Live URL is written back into the item.
							data.liveUrl = LiveUrlResolver.resolve(hsData, getContext()).Live;
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(LiveCategroyPage.this.context,
									R.string.live_link_erroe, Toast.LENGTH_SHORT).show();
							return;
						}
						
						Intent intent=new Intent();    			
						// The player is reached by its action string alone, so the intent is
						// implicit and depends on an installed activity that handles this action.
						intent.setAction("com.dalretra.oms.TMBPlayer.action.MAIN");
						Bundle bundle = new Bundle();
						bundle.putInt("videoId", data.liveId);
						bundle.putString("playTitle",data.title);
						if(data.liveCurrent == null){
							// A null liveCurrent is replaced by an empty string in the item
							// itself, so videoDetail is never null.
							data.liveCurrent = "";
						}
						bundle.putString("videoDetail",data.liveCurrent+"");
						bundle.putString("coverUrl",data.imgUrl);
						bundle.putString("playUrl", data.liveUrl); 
						// The extras mark the stream as live, not full screen and not recorded,
						// and pass liveId as videoId.
						bundle.putBoolean("fullScreen", false); 
						bundle.putBoolean("islive", true); 
						bundle.putBoolean("record", false); 
						intent.putExtras(bundle);
						
						LiveCategroyPage.this.context.startActivity(intent);
					}
			}
		}
		
	}
	
	public LiveCategroyPage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public LiveCategroyPage(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public LiveCategroyPage(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * 设置数据
	 */
	public final void setData(final LiveItemData data) {
		this.liveItem = data;
		// dataLoader is created in onFinishInflate, so calling this first throws a
		// NullPointerException.
		this.dataLoader.setData(data);
	}
	
	// 加载数据
	public final void loadData(final String json) {
		// Setting loading here stops onForeground from posting message 7 afterwards.
		loading = true;
		// Any in-flight request is cancelled and paging is reset before the first page for json is
		// loaded.
		dataLoader.cancelRequest();
		dataLoader.reset();
		List<LiveItemData> datas = dataLoader.loadPage(json);
		Message msg = new Message();
		msg.what = 1;
		msg.obj = datas;
		handler.sendMessage(msg);
	}
	
	// 请求结束
	void onRequestFinished() {
		dismissProgressDialog();
		// This re-enables the scroll listener's next-page trigger.
		requesting = false;
	}
	
	// 请求下一页
	void requestNextPage() {
		// Unlike the scroll listener, this neither checks hasMore nor sets requesting.
		handler.sendEmptyMessage(2);
		dataLoader.loadNextPage();
	}
	
	@Override
	public void onBackground() {
		
	}
	
	@Override
	public void onForeground() {
		// Message 7 is posted once, only when an item was set and nothing has started loading yet.
		if (!loading && liveItem != null) {
			loading = true;
			handler.sendEmptyMessage(7);
		}
	}

	@Override
	public void onRemoved() {
		
	}

	@Override
	public void dispatchRunTimeParam(RunTimeParam param) {
		
	}

	@Override
	public boolean onKeyDown(int keyCode) {
		return false;
	}

	@Override
	protected void onFinishInflate() {
		// The loader is built last, after the cache and storage directories are resolved, and
		// receives this page's handler.
		super.onFinishInflate();
		
		// 缓存目录
		cacheDir = CacheUtil.getCacheDir();
		storageDir = TimeParser.getStorageDir(getContext());
		
		// 网格
		gridView = (GridView) findViewById(R.id.live_gridView);
		// 适配器
		adapter = new LiveAdapter(getContext());
		gridView.setAdapter(adapter);
		// 滚动监听
		scrollListener = new LiveScrollListener();
		gridView.setOnScrollListener(scrollListener);
		// 点击监听
		gridView.setOnItemClickListener(new LiveItemClickListener());
		// 数据加载器
		dataLoader = new LiveLoader(getContext(), handler, cacheDir,
				storageDir);
	}
}
