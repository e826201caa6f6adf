package com.media.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.media.ui.datastruct.RecommendColumnData;
import com.media.ui.datastruct.RecommendMediaUnionDataTeam;
import com.media.util.ImageLoader;
import com.nornezo.wasuvideo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the recommend page: one RecommendColumnVertical per RecommendColumnData.
 */
public class RecommendAdapter extends BaseAdapter {
	private final Context context;
	private final ImageLoader imageLoader;
	private final RecommendItemClickListener listener;
	private List<RecommendColumnData> columns = new ArrayList<RecommendColumnData>();
	private DataChangeObserver observer;

	public RecommendAdapter(Context context, ImageLoader imageLoader, RecommendItemClickListener listener) {
		this.context = context;
		this.imageLoader = imageLoader;
		this.listener = listener;
	}

	public void setData(List<RecommendColumnData> list) {
		columns = list != null ? new ArrayList<RecommendColumnData>(list) : new ArrayList<RecommendColumnData>();
		if (observer != null) {
			observer.onDataChanged();
		}
	}

	public void setDataChangeObserver(DataChangeObserver observer) {
		this.observer = observer;
	}

	@Override
	public int getCount() {
		return columns.size();
	}

	@Override
	public Object getItem(int position) {
		return columns.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RecommendColumnVertical row = (RecommendColumnVertical) convertView;
		if (row == null) {
			row = (RecommendColumnVertical) LayoutInflater.from(context).inflate(R.layout.view_recommend_column, parent, false);
		}
		RecommendColumnData column = columns.get(position);
		row.bind(new RecommendMediaUnionDataTeam(column.dataType, column.title, column.getDataList(), column.getColumnType()),
				imageLoader, listener);
		return row;
	}
}
