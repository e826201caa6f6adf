package com.media.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.media.ui.datastruct.AdItemData;
import com.nornezo.wasuvideo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner pictures of the recommend page's gallery, one AdViewItem per AdItemData.
 */
public class GalleryAdapter extends ImageAdapterBase {
	private final Context context;
	private final List<AdItemData> banners = new ArrayList<AdItemData>();

	public GalleryAdapter(Context context) {
		super(context);
		this.context = context;
	}

	public void setData(List<AdItemData> list) {
		update(banners, list, true);
	}

	@Override
	public int getCount() {
		return banners.size();
	}

	@Override
	public Object getItem(int position) {
		return banners.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AdViewItem view = (AdViewItem) convertView;
		if (view == null) {
			view = (AdViewItem) LayoutInflater.from(context).inflate(R.layout.view_banner_item, parent, false);
		}
		AdItemData banner = banners.get(position);
		Bitmap bitmap = banner.imgUrlThumbnail != null ? imageLoader.getBitmap(banner.imgUrlThumbnail, null) : null;
		if (bitmap != null) {
			view.setImageBitmap(bitmap);
		} else {
			view.setImageResource(R.drawable.recommend_video_default);
		}
		return view;
	}
}
