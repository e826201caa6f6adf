package com.media.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.media.ui.datastruct.ChannelCategoryData;
import com.media.util.ImageLoader;
import com.nornezo.wasuvideo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Cells of the channel grid: one ChannelCategroyItem per channel.
 */
public class ChannelGridAdapter extends BaseAdapter {
	private final Context context;
	private List<ChannelCategoryData> channels = new ArrayList<ChannelCategoryData>();

	public ChannelGridAdapter(Context context) {
		this.context = context;
	}

	public void setData(List<ChannelCategoryData> list) {
		channels = list != null ? new ArrayList<ChannelCategoryData>(list) : new ArrayList<ChannelCategoryData>();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return channels.size();
	}

	@Override
	public Object getItem(int position) {
		return channels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChannelCategroyItem item = (ChannelCategroyItem) convertView;
		if (item == null) {
			item = (ChannelCategroyItem) LayoutInflater.from(context).inflate(R.layout.view_channel_item, parent, false);
		}
		item.bind(channels.get(position), ImageLoader.getInstance());
		return item;
	}
}
