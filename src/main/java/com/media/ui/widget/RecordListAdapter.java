package com.media.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nornezo.wasuvideo.R;
import com.store.record.FavoriteItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the play history and favourites lists: one title per record.
 */
public class RecordListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<FavoriteItem> records = new ArrayList<FavoriteItem>();

	public RecordListAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
	}

	public final void setRecords(List<? extends FavoriteItem> records) {
		this.records = new ArrayList<FavoriteItem>(records);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return records.size();
	}

	@Override
	public Object getItem(int position) {
		return position >= 0 && position < records.size() ? records.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return records.get(position).videoId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = inflater.inflate(R.layout.view_record_item, parent, false);
		}
		((TextView) view.findViewById(R.id.record_title)).setText(records.get(position).title);
		return view;
	}
}
