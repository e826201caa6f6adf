package com.media.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.media.ui.datastruct.VideoItemData;
import com.nornezo.wasuvideo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a video list (channel content, search results): cover, title and description. The
 * list may be changed from a worker thread; the change is then made on the UI thread.
 */
public class SearchVideoAdapter extends ImageAdapterBase {
	private final Context context;
	private final List<VideoItemData> videos = new ArrayList<VideoItemData>();

	public SearchVideoAdapter(Context context) {
		super(context);
		this.context = context;
	}

	public void setData(List<VideoItemData> list) {
		update(videos, list, true);
	}

	public void addData(List<VideoItemData> list) {
		update(videos, list, false);
	}

	public void clear() {
		setData(null);
	}

	/** Loads the covers of the rows now on screen. */
	public void setVisibleRange(int first, int count) {
		loadCovers(videos, first, count);
	}

	@Override
	public int getCount() {
		return videos.size();
	}

	@Override
	public Object getItem(int position) {
		return videos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			row = LayoutInflater.from(context).inflate(R.layout.view_video_list_item, parent, false);
		}
		VideoItemData video = videos.get(position);
		((TextView) row.findViewById(R.id.video_list_item_title)).setText(video.title);
		((TextView) row.findViewById(R.id.video_list_item_desc)).setText(video.newDesc != null && video.newDesc.length() > 0 ? video.newDesc : video.description);
		Bitmap cover = video.imgUrl1 != null ? imageLoader.getBitmap(video.imgUrl1, null) : null;
		ImageView coverView = (ImageView) row.findViewById(R.id.video_list_item_cover);
		if (cover != null) {
			coverView.setImageBitmap(cover);
		} else {
			coverView.setImageResource(R.drawable.recommend_video_default);
		}
		return row;
	}
}
