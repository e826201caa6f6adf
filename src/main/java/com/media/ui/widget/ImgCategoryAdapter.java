package com.media.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.media.ui.datastruct.ImageGroupData;
import com.nornezo.wasuvideo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Cells of a picture-group grid, one ImgGridViewItem per group. The list may be changed from a
 * worker thread; the change is then made on the UI thread.
 */
public class ImgCategoryAdapter extends ImageAdapterBase {
	private final Context context;
	private final List<ImageGroupData> groups = new ArrayList<ImageGroupData>();

	public ImgCategoryAdapter(Context context) {
		super(context);
		this.context = context;
	}

	public void setData(List<ImageGroupData> list) {
		update(groups, list, true);
	}

	public void addData(List<ImageGroupData> list) {
		update(groups, list, false);
	}

	/** Loads the covers of the cells now on screen. */
	public void setVisibleRange(int first, int count) {
		loadCovers(groups, first, count);
	}

	@Override
	public int getCount() {
		return groups.size();
	}

	@Override
	public Object getItem(int position) {
		return groups.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImgGridViewItem item = (ImgGridViewItem) convertView;
		if (item == null) {
			item = (ImgGridViewItem) LayoutInflater.from(context).inflate(R.layout.view_img_grid_item, parent, false);
		}
		item.bind(groups.get(position), imageLoader);
		return item;
	}
}
