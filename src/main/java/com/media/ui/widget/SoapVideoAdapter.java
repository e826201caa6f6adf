package com.media.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.media.ui.datastruct.SoapVideoItemData;
import com.nornezo.wasuvideo.R;

import java.util.List;

/**
 * Episode grid of the drama detail: one SoapVideoItem per episode, showing its number.
 */
public class SoapVideoAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<SoapVideoItemData> videos;

	public SoapVideoAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
	}

	public final void setData(List<SoapVideoItemData> videos) {
		this.videos = videos;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return videos != null ? videos.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return videos != null && position >= 0 && videos.size() > position ? videos.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SoapVideoItem item = (SoapVideoItem) convertView;
		if (item == null) {
			item = (SoapVideoItem) inflater.inflate(R.layout.view_soap_video_item, parent, false);
		}
		item.setText(videos.get(position).seqNum);
		return item;
	}
}
