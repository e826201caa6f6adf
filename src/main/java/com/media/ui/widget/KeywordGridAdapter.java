package com.media.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.qq.ui.listener.OnKeywordClickListener;
import com.nornezo.wasuvideo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Keywords of the search screen (hot words or history), one SearchGridItem each.
 */
public class KeywordGridAdapter extends BaseAdapter {

	private final Context context;
	private final List<String> keywords = new ArrayList<String>();
	private OnKeywordClickListener listener;

	public KeywordGridAdapter(Context context) {
		this.context = context;
	}

	public void setKeywordListener(OnKeywordClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Called on the UI thread; the words are copied, so later changes to the caller's list show
	 * only after the next call.
	 */
	public void setKeywords(List<String> words) {
		keywords.clear();
		if (words != null) {
			keywords.addAll(words);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return keywords.size();
	}

	@Override
	public Object getItem(int position) {
		return keywords.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SearchGridItem item = (SearchGridItem) convertView;
		if (item == null) {
			item = (SearchGridItem) LayoutInflater.from(context).inflate(
					R.layout.view_search_grid_item, parent, false);
		}
		item.setListener(listener);
		item.setKeyword(keywords.get(position));
		return item;
	}
}
