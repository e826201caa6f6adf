package com.media.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.media.ui.datastruct.ImageGroupData;
import com.media.ui.datastruct.SearchTagData;
import com.media.ui.datastruct.VideoItemData;
import com.media.util.Logger2;
import com.qq.net.HttpClient;
import com.task.core.Task;
import com.task.core.TaskExecutor;

import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Pages of one channel's content from /qryVideoInfoByPage.service, with the tag filters chosen in
 * the tag panel. Results go to the handler: 20 video page, 21 picture-group page (obj = the list,
 * arg1 = 1 for a first page), 22 the channel's tags (obj = List of SearchTagData), 23 failure.
 */
public class ChannelDataManager {
	public static final int MSG_VIDEO_PAGE = 20;
	public static final int MSG_IMG_PAGE = 21;
	public static final int MSG_TAGS = 22;
	public static final int MSG_FAILED = 23;

	private static final String TAG = "ChannelDataManager";

	private final Handler handler;
	private final String channelId;
	private final String netType;
	private String channelEnum;
	private int pageNum = 0;
	private int pageCount = 0;
	private int requestPage = 1;
	private boolean tagsSent = false;
	private List<SearchTagData> tags;
	private final Map<String, String> filters = new LinkedHashMap<String, String>();

	public ChannelDataManager(Context context, Handler handler, String channelId, String netType) {
		this.handler = handler;
		this.channelId = channelId;
		this.netType = netType;
	}

	/** A new category: first page, no filters. */
	public void setCategory(String channelEnum) {
		this.channelEnum = channelEnum;
		filters.clear();
		tagsSent = false;
		pageNum = 0;
		pageCount = 0;
		requestPage = 1;
	}

	/** The page after the last one loaded. */
	public void setPageCategory(String channelEnum) {
		this.channelEnum = channelEnum;
		requestPage = pageNum + 1;
	}

	/** The filters changed: first page again. */
	public void setSearchCategory(String channelEnum) {
		this.channelEnum = channelEnum;
		requestPage = 1;
	}

	public boolean hasMore() {
		return pageNum < pageCount;
	}

	/**
	 * Sets the filter of one tag row; the row's first name means "no filter". True when the
	 * filters changed.
	 */
	public boolean applyFilter(String type, String tag) {
		if (type == null || tag == null) {
			return false;
		}
		String old = filters.get(type);
		if (isFirstName(type, tag)) {
			return filters.remove(type) != null;
		}
		if (tag.equals(old)) {
			return false;
		}
		filters.put(type, tag);
		return true;
	}

	private boolean isFirstName(String type, String tag) {
		if (tags != null) {
			for (SearchTagData data : tags) {
				if (type.equals(data.type) && data.nameList != null && data.nameList.size() > 0) {
					return tag.equals(data.nameList.get(0));
				}
			}
		}
		return false;
	}

	public void requestData() {
		StringBuilder url = new StringBuilder("/qryVideoInfoByPage.service?channelId=").append(channelId)
				.append("&netType=").append(netType).append("&channelEnum=").append(channelEnum)
				.append("&pageNum=").append(requestPage);
		try {
			for (Map.Entry<String, String> filter : filters.entrySet()) {
				url.append('&').append(URLEncoder.encode(filter.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(filter.getValue(), "UTF-8"));
			}
		} catch (java.io.UnsupportedEncodingException e) {
			// UTF-8 is always there
		}
		TaskExecutor.getInstance().execute(new PageTask(url.toString(), requestPage));
	}

	final class PageTask extends Task {
		private final String url;
		private final int page;

		PageTask(String url, int page) {
			super(Task.TASK_PRIORITY_NORMAL);
			this.url = url;
			this.page = page;
		}

		@Override
		public void doTask() {
			try {
				String json = HttpClient.get(url);
				if (json == null) {
					handler.sendEmptyMessage(MSG_FAILED);
					return;
				}
				JSONObject view = new JSONObject(new JSONObject(json).getString("videoInfoByPageView"));
				if (view.getInt("pageNum") != page) {
					handler.sendEmptyMessage(MSG_FAILED);
					return;
				}
				Gson gson = new Gson();
				List<VideoItemData> videos = view.has("videoInfoList")
						? gson.<List<VideoItemData>>fromJson(view.getString("videoInfoList"), new TypeToken<List<VideoItemData>>() {}.getType())
						: null;
				List<ImageGroupData> groups = view.has("picGrpInfoList")
						? gson.<List<ImageGroupData>>fromJson(view.getString("picGrpInfoList"), new TypeToken<List<ImageGroupData>>() {}.getType())
						: null;
				if (!tagsSent && view.has("tagList")) {
					tags = gson.fromJson(view.getString("tagList"), new TypeToken<List<SearchTagData>>() {}.getType());
					tagsSent = true;
					if (tags != null && tags.size() > 0) {
						handler.sendMessage(handler.obtainMessage(MSG_TAGS, tags));
					}
				}
				pageNum = page;
				pageCount = view.getInt("pageCount");
				int first = page == 1 ? 1 : 0;
				if (groups != null && groups.size() > 0) {
					handler.sendMessage(handler.obtainMessage(MSG_IMG_PAGE, first, 0, groups));
				} else {
					handler.sendMessage(handler.obtainMessage(MSG_VIDEO_PAGE, first, 0,
							videos != null ? videos : new ArrayList<VideoItemData>()));
				}
			} catch (Exception e) {
				Logger2.e(TAG, "page request failed: " + e);
				handler.sendEmptyMessage(MSG_FAILED);
			}
		}
	}
}
