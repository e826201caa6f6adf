package com.media.ui.widget;

import android.content.Context;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.common.util.CacheUtil;
import com.media.ui.datastruct.ImageGroupData;
import com.media.ui.datastruct.ImgCategoryData;
import com.media.util.Logger2;
import com.qq.net.HttpClient;
import com.task.core.Task;
import com.task.core.TaskExecutor;

import org.json.JSONObject;

import java.util.List;

/**
 * Pages of picture groups of one picture category. A page answer is
 * {"pageCount":n,"pageNum":n,"picGrpInfoList":[...]}; further pages come from
 * /qryPicGrpByPage.service inside "picGrpInfoView". A loaded page goes to the handler as what 1
 * (obj = the list), a failure as what 3.
 */
public class ImgCategoryLoader {
	private static final String TAG = "ImgCategoryLoader";

	private final Handler handler;
	private ImgCategoryData category;
	private int pageNum = 0;
	private int pageCount = 0;
	/** Raised by cancelRequest: answers of older requests are dropped. */
	private int generation = 0;

	public ImgCategoryLoader(Context context, Handler handler, String cacheDir, String storageDir) {
		this.handler = handler;
	}

	public void setCategory(ImgCategoryData category) {
		this.category = category;
	}

	public synchronized void cancelRequest() {
		generation++;
	}

	public synchronized void reset() {
		pageNum = 0;
		pageCount = 0;
	}

	public synchronized boolean hasMore() {
		return pageNum < pageCount;
	}

	/** Parses a page handed over as text, at once; null when it cannot be read. */
	public List<ImageGroupData> loadPage(String json) {
		try {
			JSONObject page = new JSONObject(json);
			List<ImageGroupData> list = new Gson().fromJson(page.getString("picGrpInfoList"),
					new TypeToken<List<ImageGroupData>>() {}.getType());
			synchronized (this) {
				pageNum = page.getInt("pageNum");
				pageCount = page.getInt("pageCount");
			}
			return list;
		} catch (Exception e) {
			Logger2.e(TAG, "loadPage: " + e);
			return null;
		}
	}

	public void loadNextPage() {
		final int gen;
		final int page;
		synchronized (this) {
			gen = generation;
			page = pageNum + 1;
		}
		final ImgCategoryData target = category;
		TaskExecutor.getInstance().execute(new Task(Task.TASK_PRIORITY_NORMAL) {
			@Override
			public void doTask() {
				try {
					String json = HttpClient.get("/qryPicGrpByPage.service?channelId=" + CacheUtil.getChannelId()
							+ "&classifyId=" + (target != null ? target.classifyId : 0) + "&pageNum=" + page);
					List<ImageGroupData> list = null;
					if (json != null) {
						String view = new JSONObject(json).getString("picGrpInfoView");
						synchronized (ImgCategoryLoader.this) {
							if (gen != generation) {
								return;
							}
						}
						list = loadPage(view);
					}
					if (list != null) {
						handler.sendMessage(handler.obtainMessage(1, list));
					} else {
						handler.sendEmptyMessage(3);
					}
				} catch (Exception e) {
					Logger2.e(TAG, "loadNextPage: " + e);
					handler.sendEmptyMessage(3);
				}
			}
		});
	}
}
