package com.media.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.media.ui.datastruct.RelevantVideoInfo;
import com.qq.player.PlayerController;
import com.qq.player.RelevantVideoClickListener;
import com.nornezo.wasuvideo.R;

import java.util.List;

/**
 * Rows of the related-video panel. A tapped row is passed on to the player controller.
 */
public class RelevantVideoAdapter extends BaseAdapter implements RelevantVideoClickListener {
	private final Context context;
	private List<RelevantVideoInfo> data;
	private PlayerController selectListener;
	private RelevantVideoListView listView;

	public RelevantVideoAdapter(Context context, List<RelevantVideoInfo> data) {
		this.context = context;
		this.data = data;
	}

	public void setSelectListener(PlayerController listener) {
		this.selectListener = listener;
	}

	public void bindListView(RelevantVideoListView view) {
		this.listView = view;
	}

	public void setData(List<RelevantVideoInfo> data) {
		this.data = data;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		// 线性布局的列表不观察适配器, 需要主动通知
		if (listView != null) {
			listView.onListChanged();
		}
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public RelevantVideoInfo getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RelevantVideoListItem item = (RelevantVideoListItem) convertView;
		if (item == null) {
			item = (RelevantVideoListItem) LayoutInflater.from(context).inflate(
					R.layout.item_relevant_video, parent, false);
		}
		item.bind(getItem(position));
		item.setListener(this);
		return item;
	}

	@Override
	public void onVideoClick(RelevantVideoInfo info) {
		if (selectListener != null) {
			selectListener.onRelevantVideoSelected(info);
		}
	}
}
