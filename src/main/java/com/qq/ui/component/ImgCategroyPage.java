/*
 * Shows one image category as a paged grid of image groups. onFinishInflate must run before
 * setData or loadData, because it builds the grid, the adapter, the listeners and the
 * ImgCategoryLoader those methods call. The page's handler, an ImgCategroyPageHandler bound to
 * this page, is also given to the loader. loadData resets the loader and posts the first page as
 * message 1. The scroll listener asks for later pages when the last cell comes into view, and the
 * requesting flag, cleared by onRequestFinished, keeps that to one request at a time.
 */
package com.qq.ui.component;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;

import com.common.util.CacheUtil;
import com.common.util.ImageCache;
import com.lmedia.event.EventReporter;
import com.lmedia.event.RunTimeParam;
import com.media.util.Logger2;
import com.media.util.TimeParser;
import com.media.ui.datastruct.ImageGroupData;
import com.media.ui.datastruct.ImgCategoryData;
import com.media.ui.widget.ImgCategoryAdapter;
import com.media.ui.widget.ImgCategoryLoader;
import com.media.ui.widget.ProgressRelativeLayout;
import com.nornezo.wasuvideo.R;

import java.util.List;

/**
 * 图片类别页面
 */
public class ImgCategroyPage 
	extends ProgressRelativeLayout
	implements ComponentLifecycle {
	
	// 当前分类
	private ImgCategoryData categoryData;
	// 图片缓存
	ImageCache imageLoader;
	
	// 是否已开始加载
	private boolean loading = false;
	// 是否正在请求中
	boolean requesting = false;
	
	// 网格
	GridView gridView;
	// 适配器
	ImgCategoryAdapter adapter;
	// 数据加载
	ImgCategoryLoader dataLoader;
	
	// 缓存目录
	private String cacheDir;
	// 下载目录
	private String storageDir;
	
	private int pendingIndex = 0;
	
	// 滚动监听
	private ImgCategroyScrollListener scrollListener;
	
	// 内部控制Handler
	Handler handler = new ImgCategroyPageHandler(this);
	
	/**
	 * 网格滚动监听，滚到底部时加载下一页
	 */
	final class ImgCategroyScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			int show = firstVisibleItem + visibleItemCount;
			Logger2.debug("show", Integer.toString(show));
			Logger2.debug("total", Integer.toString(totalItemCount));
			// The trigger fires when the last cell is visible: with firstVisibleItem 8,
			// visibleItemCount 4 and totalItemCount 12, show is 12 and equals the total. The show
			// > 0 check stops an empty grid (0 == 0) from asking for a page.
			if (show > 0 && show == totalItemCount) {
				boolean hasMore = dataLoader != null ? dataLoader.hasMore() : false;
				if (hasMore && !requesting) {
					// The flag is set before the request starts, so repeated onScroll calls while
					// the page is loading do not queue duplicate requests; onRequestFinished
					// clears it.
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
	final class ImgCategroyItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public final void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Only cells whose adapter item is an ImageGroupData react; the group id and its first
			// image URL are passed to EventReporter.openImageGroup.
			final Object obj = adapter.getItem(position);
			if (obj instanceof ImageGroupData) {
				final ImageGroupData data = (ImageGroupData)obj;
				EventReporter.openImageGroup(data.groupId, data.imgGroupFirstUrl);
			}
		}
		
	}
	
	public ImgCategroyPage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ImgCategroyPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ImgCategroyPage(Context context) {
		super(context);
	}

	/**
	 * 设置数据
	 */
	public final void setData(final ImgCategoryData data) {
		this.categoryData = data;
		// dataLoader exists only after onFinishInflate, so calling this earlier throws a
		// NullPointerException.
		this.dataLoader.setCategory(data);
	}
	
	// 加载数据
	public final void loadData(final String json) {
		// Setting loading here stops a later onForeground from posting message 7 for a page that
		// already has data.
		loading = true;
		// Any in-flight request is cancelled and paging is reset before the first page for json is
		// loaded, so results from an earlier json are not mixed in.
		dataLoader.cancelRequest();
		dataLoader.reset();
		List<ImageGroupData> datas = dataLoader.loadPage(json);
		Message msg = new Message();
		msg.what = 1;
		msg.obj = datas;
		// The first page's list travels in msg.obj, so the handler receives the items produced by
		// loadPage for this json.
		handler.sendMessage(msg);
	}
	
	// 网格未显示时显示
	void showGridView() {
		// isShown is also false when an ancestor is hidden, so setVisibility can run even when the
		// grid's own visibility is already VISIBLE.
		if (gridView != null && !gridView.isShown()) {
			gridView.setVisibility(View.VISIBLE);
		}
	}
	
	// 请求结束
	void onRequestFinished() {
		dismissProgressDialog();
		// Clearing requesting re-enables the bottom-of-grid trigger in the scroll listener.
		requesting = false;
	}
	
	// 请求下一页
	void requestNextPage() {
		// Unlike the scroll listener, this does not check hasMore or set requesting.
		handler.sendEmptyMessage(2);
		dataLoader.loadNextPage();
	}
	
	@Override
	public void onBackground() {
		
	}
	
	@Override
	public void onForeground() {
		// Message 7 is posted at most once per page: only when a category has been set and neither
		// loadData nor an earlier onForeground has set loading.
		if (!loading && categoryData != null) {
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
		// The loader is created last, with the handler and the cache and storage directories
		// resolved first in this method.
		super.onFinishInflate();
		
		// 缓存目录
		cacheDir = CacheUtil.getCacheDir();
		storageDir = TimeParser.getStorageDir(getContext());
		
		// 网格
		gridView = (GridView) findViewById(R.id.img_categroy_page);
		// 适配器
		adapter = new ImgCategoryAdapter(getContext());
		gridView.setAdapter(adapter);
		// 滚动监听
		scrollListener = new ImgCategroyScrollListener();
		gridView.setOnScrollListener(scrollListener);
		// 点击监听
		gridView.setOnItemClickListener(new ImgCategroyItemClickListener());
		// 数据加载器
		dataLoader = new ImgCategoryLoader(getContext(), handler, cacheDir,
				storageDir);
	}
}
