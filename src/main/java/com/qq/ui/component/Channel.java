/*
 * Shows channel categories in a grid inside a progress layout. The first onForeground sets loaded
 * and starts a ChannelTask, which requests /qryAllChnl.service using the channelId and netType
 * read in onFinishInflate. The task parses allChannelInfoList with Gson into channelList, caches
 * the raw response and signals handler with integer codes. Tapping a grid item dispatches a
 * FrameInfo to controller 2003 or 2002 depending on the channel type. resetLoaded clears the guard
 * so the next foreground fetches again.
 */
package com.qq.ui.component;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.task.core.Task;
import com.task.core.TaskExecutor;
import com.common.core.frame.FrameInfo;
import com.common.util.CacheUtil;
import com.common.util.ImageCache;
import com.google.gson.Gson;
import com.lmedia.event.EventManager;
import com.lmedia.event.RunTimeParam;
import com.media.util.ChannelUtil;
import com.media.util.Logger2;
import com.media.util.TimeParser;
import com.media.ui.datastruct.ChannelCategoryData;
import com.media.ui.widget.ChannelGridAdapter;
import com.media.ui.widget.ProgressRelativeLayout;
import com.qq.net.HttpClient;
import com.qq.datacache.CacheManager;
import com.nornezo.wasuvideo.R;

import java.lang.reflect.Type;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

public class Channel extends ProgressRelativeLayout implements ComponentLifecycle {

	public Channel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	public Channel(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public Channel(Context context) {
		super(context);

	}

	ImageCache accountHelper;
	private String channelId;
	private String netType;
	private GridView channelGrid;
	List<ChannelCategoryData> channelList;

	/**
	 * Guards onForeground so only one fetch starts until resetLoaded clears it.
	 */
	boolean loaded = false;

	/**
	 * Incremented at the start of every attempt and again on a timeout retry, and never reset. The
	 * first attempt makes it 1, and a timeout makes it 2 and starts a new task, which raises it to
	 * 3. A timeout there fails 3 < 2 and sends 2, so only one retry happens.
	 */
	private int retryCount = 0;

	private Handler handler = new ChannelHandler(this);

	static void resetLoaded(Channel channel) {
		channel.loaded = false;
	}

	final class ChannelTask extends Task {
		public ChannelTask(int prority) {
			super(prority);
		}

		@Override
		public final void doTask() {
			Logger2.debug("Channel", "ChannelTask doTask()");

			try {
				// A new Message has what 0. It is sent on the success path as well, after the 1
				// message.
				Message msg = new Message();
				retryCount++;
				StringBuilder url = new StringBuilder("/qryAllChnl.service?");
				// The resulting path is
				// /qryAllChnl.service?channelId=...&netType=...&vm=1&isDrama=1&isSpec=1&isMulti=1.
				url.append("channelId=").append(channelId).append("&netType=").append(netType).append("&vm=1").append("&isDrama=1")
						.append("&isSpec=1").append("&isMulti=1");
				String recommendJsonData = HttpClient.get(url.toString());
				Logger2.debug("Channel", "RecommendListTask doTask() recommendJsonData------->" + recommendJsonData);

				if (recommendJsonData != null) {
					JSONObject jo = new JSONObject(recommendJsonData);
					String jsonStr = jo.getString("allChannelInfoList");
					// The Type from ChannelListType decides what Gson builds into channelList.
					Type type = new ChannelListType(this).getType();
					Gson gson = new Gson();
					channelList = gson.fromJson(jsonStr, type);
					// A null or empty list sends no 1 message, but the response is still cached
					// below.
					if (channelList != null && channelList.size() > 0) {
						handler.sendEmptyMessage(1);
					}
					// The raw JSON is stored under the service path without its query string.
					CacheManager.getInstance().put("/qryAllChnl.service", recommendJsonData);
				} else {
					msg.what = 2;
				}

				handler.sendMessage(msg);
			} catch (ConnectTimeoutException e) {
				if (retryCount < 2) {
					Logger2.e("Channel", "RecommendListTask ConnectTimeoutException reTry");
					retryCount++;
					handler.sendEmptyMessage(3);
					TaskExecutor.getInstance().execute(new ChannelTask(Task.TASK_PRIORITY_NORMAL));
					handler.sendEmptyMessage(4);
				} else {
					Logger2.debug("Channel", "RecommendBannerTask exception");
					handler.sendEmptyMessage(2);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Logger2.debug("Channel", "bannerHandler");
				handler.sendEmptyMessage(2);
			}
		}
	}

	final class ItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Items that are not ChannelCategoryData are ignored.
			Object object = adapter.getItem(position);
			if (object instanceof ChannelCategoryData) {
				ChannelCategoryData channel = (ChannelCategoryData) object;
				EventManager instance = EventManager.getInstance();
				// Type 0 opens controller 2003 and any other type opens 2002. Both wrap the tapped
				// channel in a channel-category RunTimeParam.
				int channelType = ChannelUtil.getChannelType(channel.channelEnum);
				if (channelType == 0) {
					RunTimeParam channelCategory = new RunTimeParam(RunTimeParam.PARAM_TYPE_CHANNEL_CATEGROY, channel);
					channelCategory.setUsedUIControllerId(2003);
					FrameInfo frameInfo = new FrameInfo(2003, channelCategory);
					instance.dispatch(frameInfo);
				} else {
					RunTimeParam channelCategory = new RunTimeParam(RunTimeParam.PARAM_TYPE_CHANNEL_CATEGROY, channel);
					channelCategory.setUsedUIControllerId(2002);
					FrameInfo frameInfo = new FrameInfo(2002, channelCategory);
					instance.dispatch(frameInfo);
				}
			}
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// channelId and netType are read once here and reused by every request.
		channelId = CacheUtil.getChannelId();
		netType = TimeParser.getNetType(getContext());
		channelGrid = (GridView) findViewById(R.id.channel_grid);
		adapter = new ChannelGridAdapter(getContext());
		channelGrid.setAdapter(adapter);
		channelGrid.setOnItemClickListener(new ItemClickListener());
	}

	ChannelGridAdapter adapter;

	@Override
	public boolean onKeyDown(int keyCode) {
		return false;
	}

	@Override
	public void onBackground() {
	}

	@Override
	public void onForeground() {
		// Code 3 is sent before the task starts, matching the retry path, which also sends 3
		// before it runs a new task.
		if (!loaded) {
			loaded = true;
			handler.sendEmptyMessage(3);
			TaskExecutor.getInstance().execute(new ChannelTask(Task.TASK_PRIORITY_HEIGHT));
		}
	}

	@Override
	public void dispatchRunTimeParam(RunTimeParam param) {
	}

	@Override
	public void onRemoved() {
	}

}
