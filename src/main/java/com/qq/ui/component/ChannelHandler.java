package com.qq.ui.component;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.common.util.ImageCache;
import com.google.gson.Gson;
import com.media.util.NetworkErrorHelper;
import com.qq.datacache.CacheListener;
import com.qq.datacache.CacheManager;
import com.nornezo.wasuvideo.R;

import org.json.JSONObject;

/**
 * Messages of the channel grid: 3 show progress, 1 show the channels, 0 loaded, 2 failed (the
 * stored answer is shown if there is one, and the next foreground loads again), 4 retry queued.
 */
public class ChannelHandler extends Handler {
	private final Channel channel;

	public ChannelHandler(Channel channel) {
		this.channel = channel;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 3:
			channel.showProgressDialog();
			break;
		case 1:
			channel.adapter.setData(channel.channelList);
			break;
		case 0:
			channel.dismissProgressDialog();
			break;
		case 2:
			channel.dismissProgressDialog();
			ImageCache network = ImageCache.getInstance();
			if (network == null || !network.isNetworkAvailable()) {
				NetworkErrorHelper.showNetworkError(channel.getContext());
			} else {
				Toast.makeText(channel.getContext(), R.string.net_request_failed, Toast.LENGTH_SHORT).show();
			}
			Channel.resetLoaded(channel);
			if (channel.adapter.getCount() == 0) {
				CacheManager.getInstance().addListener("/qryAllChnl.service", new StoredChannelsListener());
			}
			break;
		default:
			break;
		}
	}

	/** Shows the last stored channel list. */
	final class StoredChannelsListener implements CacheListener {
		@Override
		public void onFinish(String json) {
			if (json == null) {
				return;
			}
			try {
				channel.channelList = new Gson().fromJson(new JSONObject(json).getString("allChannelInfoList"),
						new ChannelListType(this).getType());
				if (channel.channelList != null && channel.channelList.size() > 0) {
					sendEmptyMessage(1);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
