package com.media.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nornezo.wasuvideo.R;

/**
 * Rows of the user centre menu, each {item id, icon, title}; id 8 is a blank spacer row.
 * getItemId gives the row's item id, which UserCentre's click switches on.
 */
public class MenuListAdapter extends BaseAdapter {

	private static final int SPACER_ID = 8;

	private LayoutInflater inflater;
	private int[][] rows;

	public MenuListAdapter(Context context, int[][] rows) {
		this.inflater = LayoutInflater.from(context);
		this.rows = rows;
	}

	@Override
	public int getCount() {
		return rows.length;
	}

	@Override
	public Object getItem(int position) {
		return rows[position];
	}

	@Override
	public long getItemId(int position) {
		return rows[position][0];
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return rows[position][0] == SPACER_ID ? 1 : 0;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return rows[position][0] != SPACER_ID;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int[] row = rows[position];
		if (row[0] == SPACER_ID) {
			return convertView != null ? convertView : inflater.inflate(R.layout.view_menu_spacer, parent, false);
		}
		MyListItem item = (MyListItem) convertView;
		if (item == null) {
			item = (MyListItem) inflater.inflate(R.layout.view_menu_list_item, parent, false);
		}
		item.setItem(row[0], row[1]);
		((TextView) item.findViewById(R.id.my_list_item_title)).setText(row[2]);
		return item;
	}
}
