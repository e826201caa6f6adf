package com.media.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.common.util.CacheUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.media.ui.datastruct.LiveItemData;
import com.media.util.Logger2;
import com.qq.net.HttpClient;
import com.task.core.Task;
import com.task.core.TaskExecutor;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Pages of live channels of one class. The first page can be handed over as text (loadPage);
 * further pages come from /qryHsLiveByPage.service and are posted to the handler as what 1 with
 * the list (3 on failure).
 */
public class LiveLoader {

	private final Handler handler;

	private LiveItemData category;
	private int currentPage = 0;
	private int pageCount = 0;
	/** Raised by cancelRequest; a page fetched under an older value is dropped. */
	private volatile int generation = 0;

	public LiveLoader(Context context, Handler handler, String cacheDir, String storageDir) {
		this.handler = handler;
	}

	public void setData(LiveItemData category) {
		this.category = category;
	}

	public void cancelRequest() {
		generation++;
	}

	public void reset() {
		currentPage = 0;
		pageCount = 0;
	}

	public boolean hasMore() {
		return currentPage < pageCount;
	}

	/**
	 * Parses one page {"pageCount":n,"pageNum":p,"liveList":[...]} at once and returns its
	 * channels, or null when the text is not a page.
	 */
	public List<LiveItemData> loadPage(String json) {
		try {
			JSONObject page = new JSONObject(json);
			int pageNum = page.getInt("pageNum");
			List<LiveItemData> list = new Gson().fromJson(page.getString("liveList"),
					new TypeToken<ArrayList<LiveItemData>>() {
					}.getType());
			pageCount = page.getInt("pageCount");
			currentPage = pageNum;
			return list;
		} catch (Exception e) {
			Logger2.e("LiveLoader", "loadPage " + e);
			return null;
		}
	}

	/** Fetches the page after the last one loaded, off the UI thread. */
	public void loadNextPage() {
		final int requestGeneration = generation;
		final int pageNum = currentPage + 1;
		final LiveItemData data = category;
		TaskExecutor.getInstance().execute(new Task(Task.TASK_PRIORITY_NORMAL) {
			@Override
			protected void doTask() {
				Message msg = new Message();
				msg.what = 3;
				try {
					String json = HttpClient.get("/qryHsLiveByPage.service?channelId="
							+ CacheUtil.getChannelId() + "&classId="
							+ (data != null ? data.liveId : 0) + "&pageNum=" + pageNum);
					if (json != null) {
						String view = new JSONObject(json).getString("hsLiveListView");
						if (requestGeneration != generation) {
							return;
						}
						List<LiveItemData> list = loadPage(view);
						if (list != null) {
							msg.what = 1;
							msg.obj = list;
						}
					}
				} catch (Exception e) {
					Logger2.e("LiveLoader", "loadNextPage " + e);
				}
				if (requestGeneration == generation) {
					handler.sendMessage(msg);
				}
			}
		});
	}
}
