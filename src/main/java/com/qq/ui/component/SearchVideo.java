/*
 * Runs a keyword video search and fills a results list. doSearch and the first onForeground queue
 * SearchTask, which fetches the first page, records the total count, page count and video type,
 * and fills SearchVideoAdapter. While hasMore holds, loadMore queues SearchPageTask for the next
 * page, whose results replace the list on page 1 and are appended on later pages. Both tasks queue
 * ResolveUrlTask to overwrite each item's videoUrl with a resolved play address, and they post
 * numbered empty messages to a Handler built from this view. Tapping a row reports that video as a
 * VideoFileInfo through EventReporter.
 */
package com.qq.ui.component;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.common.util.CacheUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lmedia.event.EventReporter;
import com.media.entity.HuaShuJsonData;
import com.media.entity.LivePlayUrlBean;
import com.media.ui.datastruct.VideoItemData;
import com.media.ui.datastruct.VideoSearchBtnData;
import com.media.ui.widget.SearchVideoAdapter;
import com.media.util.LiveUrlResolver;
import com.media.util.Logger2;
import com.media.util.TimeParser;
import com.qq.net.HttpClient;
import com.qq.player.VideoFileInfo;
import com.task.core.Task;
import com.task.core.TaskExecutor;
import com.nornezo.wasuvideo.R;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Video search results tab. The first page comes from searchVideo.service and later pages from
 * searchVideoTypeByPage.service. loadedPage is the last page loaded and pageCount is the server's
 * total, so paging stops when they are equal.
 */
public class SearchVideo extends SearchContent {

	private ListView listView;
	protected SearchVideoAdapter adapter;
	protected VideoSearchBtnData searchBtnData;
	TextView resultText;

	/**
	 * Read once in initViews and appended to every search request, so requests carry whatever was
	 * cached at inflation time.
	 */
	private String channelId;
	private String netType;
	/**
	 * Ensures that only the first onForeground call queues a search; doSearch neither reads nor
	 * sets it.
	 */
	private boolean searchRequested = false;
	/**
	 * Written by both tasks from the server's pageCount. While it stays 0, hasMore is false and
	 * loadMore does nothing.
	 */
	private int pageCount = 0;

	/**
	 * Set from allVideoCount by SearchTask. A value above 0 selects allVideoList as the first
	 * page, and anything else selects recommendVideoList.
	 */
	int videoCount = 0;

	/**
	 * Taken from the first-page response only when that page has items, and then sent unchanged as
	 * the videoType parameter of every later page request.
	 */
	private String videoType;
	/**
	 * This only advances when the server echoes back the page that was requested. Example:
	 * loadedPage = 2 and pageCount = 5, so the next loadMore asks for page 3.
	 */
	private int loadedPage = 0; // 当前已加载的页码

	public SearchVideo(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SearchVideo(Context context) {
		super(context);
	}

	public SearchVideo(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected final void setScrollListener(ScrollListener scrollListener) {
		// listView is assigned in initViews, so this must run after initViews or it throws a
		// NullPointerException.
		listView.setOnScrollListener(scrollListener);
	}

	@Override
	protected final void doSearch(String keyword) {
		// Queues a SearchTask at the higher priority. Because searchRequested is left untouched, a
		// later first onForeground still queues its own search with currentKeyword.
		TaskExecutor.getInstance().execute(new SearchTask(Task.TASK_PRIORITY_HEIGHT, keyword));
	}

	@Override
	protected final void initViews() {
		// Both values are captured here rather than per request, so a network change after
		// inflation is not reflected in netType.
		channelId = CacheUtil.getChannelId(); // 评估channelId
		netType = TimeParser.getNetType(getContext()); // 评估网络
		listView = (ListView) findViewById(R.id.search_video_list);
		adapter = new SearchVideoAdapter(getContext());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ItemClickListener());
		resultText = (TextView) findViewById(R.id.search_result_tv);
	}

	@Override
	protected final int getSearchType() {
		return 1;
	}

	@Override
	protected final void loadMore() {
		// 已搜索内容 分页
		if (hasMore()) {
			// Always asks for the page after the last loaded one. With loadedPage = 1 and pageCount
			// = 3, pages 2 and 3 are requested, then hasMore turns false.
			TaskExecutor.getInstance().execute(
					new SearchPageTask(Task.TASK_PRIORITY_NORMAL,
							currentKeyword, videoType, loadedPage + 1));
		}
	}

	@Override
	protected final boolean hasMore() {
		// Both fields start at 0, so no paging happens before SearchTask has set loadedPage to 1
		// and pageCount from the server.
		return loadedPage < pageCount;
	}

	@Override
	public void onForeground() {
		if (!searchRequested) {
			searchRequested = true;
			TaskExecutor.getInstance()
					.execute(new SearchTask(Task.TASK_PRIORITY_HEIGHT, currentKeyword));
		}

	}

	/**
	 * Every task posts its progress through this single handler instance, which is created
	 * together with the view.
	 */
	private Handler handler = new SearchVideoHandler(this);

	final class ItemClickListener implements AdapterView.OnItemClickListener {
		public final void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Only rows backed by VideoItemData are reported; a click on any other item type does
			// nothing.
			Object item = adapter.getItem(position);
			if (item instanceof VideoItemData) {
				VideoItemData data = (VideoItemData) item;

				EventReporter.report(new VideoFileInfo(data.videoId, data.title,
						data.videoUrl, data.imgUrl1,
						2, data.videoLength,
						data.fee, data.getPayTime(), data.feeRule));
			}
		}
	}

	final class SearchPageTask extends Task {

		private String keyword;
		private String videoType;
		private int pageNum;

		public SearchPageTask(int priority, String keyWord, String videoType, int pageNum) {
			super(priority);
			this.keyword = keyWord;
			this.videoType = videoType;
			this.pageNum = pageNum;
		}

		@Override
		public final void doTask() {
			// Message 2 is sent before the request, message 3 on any exception, and message 1
			// after the try block in every case.
			SearchVideo.this.handler.sendEmptyMessage(2);
			try {
				StringBuffer params = new StringBuffer();
				params.append("/searchVideoTypeByPage.service");
				// URLEncoder produces form encoding, which turns a space into '+', so the replace
				// makes it %20 for the query. For example, "a b" becomes "a%20b". A literal '+'
				// typed by the user is already encoded as %2B and is not affected.
				params.append("?title=").append(URLEncoder.encode(keyword, "UTF-8").replace("+", "%20"));
				params.append("&videoType=").append(videoType);
				params.append("&pageNum=").append(pageNum);
				params.append("&channelId=").append(channelId);
				params.append("&netType=").append(netType);
				String paramString = params.toString();
				String allJsonData = HttpClient.get(paramString);
				Logger2.debug("SearchVideo",
						"RecommendListTask doTask() SearchVideo------->"
								+ allJsonData);
				if (allJsonData != null) {
					JSONObject recommendObject = new JSONObject(allJsonData);

					String videoSearchInfoView = recommendObject
							.getString("concreteVideoTypeView");

					JSONObject videoSearchObject = new JSONObject(
							videoSearchInfoView);

					Gson gson = new Gson();

					// pageCount is refreshed from every page response, even one whose page number
					// is then rejected below.
					pageCount = videoSearchObject.getInt("pageCount");
					int rspPageNum = videoSearchObject.getInt("pageNum");

					// A response for a different page is dropped without changing loadedPage or
					// the adapter, so the next loadMore requests the same page again. For example,
					// if page 3 is requested and the server answers with pageNum 2, loadedPage
					// stays 2.
					if (pageNum == rspPageNum) {
						// 只处理与请求页码一致的结果

						SearchVideo.this.loadedPage = pageNum;

						String recommendVideoStr = videoSearchObject
								.getString("videoInfoList");

						// The anonymous TypeToken subclass keeps the generic element type, which
						// lets Gson build an ArrayList of VideoItemData instead of raw maps.
						Type listType = new TypeToken<ArrayList<VideoItemData>>() {
						}.getType();
						List<VideoItemData> videoList = gson
								.fromJson(recommendVideoStr, listType);
						// ResolveUrlTask receives the same list object that goes to the adapter,
						// so resolved URLs land on the displayed items in place. A null list
						// leaves the adapter unchanged.
						if (pageNum == 1 && videoList != null) {
							TaskExecutor.getInstance().execute(
									new ResolveUrlTask(
											Task.TASK_PRIORITY_HEIGHT,
											videoList));
							adapter.setData(videoList);
						} else if (pageNum > 1 && videoList != null) {
							TaskExecutor.getInstance().execute(
									new ResolveUrlTask(
											Task.TASK_PRIORITY_HEIGHT,
											videoList));
							adapter.addData(videoList);
						}
					}
				}
				SearchVideo.this.handler.sendEmptyMessage(1);

			} catch (Exception e) {
				e.printStackTrace();
				Logger2.debug("SearchVideo", "bannerHandler");
				SearchVideo.this.handler
						.sendEmptyMessage(3);
			}
			SearchVideo.this.handler.sendEmptyMessage(1);
		}
	}

	final class SearchTask extends Task {

		private String keyword;

		public SearchTask(int priority, String keyWord) {
			super(priority);
			keyword = keyWord;
		}

		@Override
		public final void doTask() {
			SearchVideo.this.handler
					.sendEmptyMessage(2);
			try {
				StringBuffer params = new StringBuffer();
				params.append("/searchVideo.service");
				params.append("?title=").append(URLEncoder.encode(keyword, "UTF-8").replace("+", "%20"));
				params.append("&channelId=").append(channelId);
				params.append("&netType=").append(netType);
				String paramString = params.toString();
				Logger2.debug("SearchVideo",
						"RecommendListTask doTask() SearchVideo-----params>"
								+ paramString);
				String allJsonData = HttpClient.get(paramString);

				Logger2.debug("SearchVideo",
						"RecommendListTask doTask() SearchVideo------->"
								+ allJsonData);
				if (allJsonData != null) {
					JSONObject recommendObject = new JSONObject(allJsonData);

					String videoSearchInfoView = recommendObject
							.getString("videoSearchInfoView");

					JSONObject videoSearchObject = new JSONObject(
							videoSearchInfoView);

					Gson gson = new Gson();

					// 视频个数，若总体数量不为0，为列表第一项全部分类的视频个数
					String allVideoInfoView = videoSearchObject
							.getString("allVideoInfoView");
					JSONObject allVideoObject = new JSONObject(allVideoInfoView);

					// getInt throws when the key is missing or not numeric, and that exception
					// falls through to the catch, which sends message 3.
					videoCount = allVideoObject.getInt("allVideoCount");

					pageCount = allVideoObject.getInt("pageCount");

					// A fresh search restarts paging at page 1, whatever pages an earlier keyword
					// had loaded.
					loadedPage = 1;

					String recommendVideoStr = ""; // 视频列表有值表示视频总数>0

					// For example, with allVideoCount 0 the list shows the server's recommended
					// videos instead of matches.
					recommendVideoStr = videoCount > 0 ? allVideoObject
							.getString("allVideoList") : allVideoObject
							.getString("recommendVideoList");

					Type listType = new TypeToken<ArrayList<VideoItemData>>() {
					}.getType();
					List<VideoItemData> videoList = gson
							.fromJson(recommendVideoStr, listType);

					// 获取不同类型的视频信息
					String videotypeCountView = videoSearchObject
							.getString("videoTypeCountViewList");
					Type categoryType = new TypeToken<ArrayList<VideoSearchBtnData>>() {
					}.getType();
					gson.fromJson(videotypeCountView, categoryType);

					if (videoList != null && videoList.size() > 0) {
						// 有效个数
						videoType = allVideoObject.getString("videoType");

						// If the server total is 0 or less, the list size is used instead. For
						// example, videoCount 0 with 8 recommended items gives the "all" button a
						// count of 8.
						int allCount = SearchVideo.this.videoCount;

						if (allCount <= 0) {
							allCount = videoList.size();
						}

						// 解析播放地址
						TaskExecutor.getInstance().execute(
								new ResolveUrlTask(Task.TASK_PRIORITY_HEIGHT,
										videoList));
						VideoSearchBtnData searchBtnData = new VideoSearchBtnData();

						searchBtnData.videoCount = allCount;
						searchBtnData.videoType = videoType;
						searchBtnData.videoTypeName = getResources().getString(
								R.string.search_title_all);

						// 外层（btn选项）复用
						videoType = searchBtnData.videoType;

						// Stored on the view before message 5 is posted, so the field already
						// holds the new button data by the time that message is queued.
						SearchVideo.this.searchBtnData = searchBtnData;

						SearchVideo.this.handler
								.sendEmptyMessage(5);
						adapter.setData(videoList);
					} else {
						// An empty or null result sends message 6 and clears the adapter, so
						// results from an earlier keyword are removed.
						SearchVideo.this.handler
								.sendEmptyMessage(6);
						adapter.clear();
					}
				}

				SearchVideo.this.handler.sendEmptyMessage(1);
			} catch (Exception e) {
				e.printStackTrace();
				Logger2.debug("SearchVideo", "bannerHandler");
				SearchVideo.this.handler
						.sendEmptyMessage(3);
			}

			SearchVideo.this.handler.sendEmptyMessage(1);
		}

	}

	final class ResolveUrlTask extends Task {

		List<VideoItemData> videoList;

		public ResolveUrlTask(int priority, List<VideoItemData> videoList) {
			super(priority);
			this.videoList = videoList;
		}

		@Override
		protected final void doTask() {
			// A single HuaShuJsonData is reused for every item. All five fields are overwritten on
			// each pass, so no value carries over from the previous item.
			HuaShuJsonData recommendUrl = new HuaShuJsonData();

			for (int i = 0; i < videoList.size(); i++) {
				recommendUrl.code = videoList.get(i).hsCode;
				recommendUrl.FolderCode = videoList.get(i).hsFolderCode;
				recommendUrl.FolderName = videoList.get(i).hsFolderName;
				recommendUrl.name = videoList.get(i).title;
				recommendUrl.type = videoList.get(i).hsType;

				try {

					// Items without hsCode or hsFolderName keep the videoUrl the server sent.
					// Exceptions are caught per item, so one failed resolution does not stop the
					// rest of the list.
					if (recommendUrl.code != null
							&& recommendUrl.FolderName != null) {
						LivePlayUrlBean urlBean = LiveUrlResolver
								.resolve(recommendUrl, getContext());
						// Only a non-null result replaces the URL, and the replacement is the
						// bean's IOS field.
						if (urlBean != null)
							videoList.get(i).videoUrl = urlBean.IOS;
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}

			}

		}
	}

}
