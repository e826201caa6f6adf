package com.media.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.media.ui.datastruct.LiveItemData;
import com.nornezo.wasuvideo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Live channels of one class, one LiveGridViewItem each. Images that arrive later refresh the
 * grid through ImageAdapterBase.
 */
public class LiveAdapter extends ImageAdapterBase {

	private final Context context;
	private final List<LiveItemData> items = new ArrayList<LiveItemData>();

	public LiveAdapter(Context context) {
		super(context);
		this.context = context;
	}

	/** Appends a page of channels; called on the UI thread. */
	public void addData(List<LiveItemData> list) {
		items.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LiveGridViewItem item = (LiveGridViewItem) convertView;
		if (item == null) {
			item = (LiveGridViewItem) LayoutInflater.from(context).inflate(
					R.layout.view_live_grid_item, parent, false);
		}
		item.bind(items.get(position), imageLoader);
		return item;
	}
}
