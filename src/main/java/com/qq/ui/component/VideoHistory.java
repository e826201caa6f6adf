/*
 * Play-history page built on VideoRecordLayout. It has the same list behaviour as the favorites
 * page, but its records come from, and are deleted in, the history store. onFinishInflate binds
 * the history views and title bar, then calls initViews.
 */
package com.qq.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.common.event.core.CancelEvent;
import com.lmedia.event.EventManager;
import com.store.record.FavoriteItem;
import com.nornezo.wasuvideo.R;

import java.util.List;

public class VideoHistory extends VideoRecordLayout
{

	public VideoHistory(Context context)
	{
		super(context);
	}

	public VideoHistory(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public VideoHistory(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Override
	protected final List<? extends FavoriteItem> loadRecords()
	{
		return historyManager.getHistory();
	}

	@Override
	protected final void clearRecords()
	{
		historyManager.clearHistory();
	}

	@Override
	protected final void deleteRecord(FavoriteItem record)
	{
		// Removes by videoId only; the title is not consulted.
		historyManager.deleteRecord(record.videoId);
	}

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		// Both fields are read by the base class: listView by initViews, emptyView whenever the
		// handler refreshes.
		listView = (ListView)findViewById(R.id.history_video_list);
		emptyView = (TextView)findViewById(R.id.video_history_none);
		emptyView.setText(R.string.my_play_history_video_none);
		
		View view = findViewById(R.id.history_video_titlebar);
		ImageView backIcon = (ImageView)view.findViewById(R.id.history_collection_back_icon);
		backIcon.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Back sends a CancelEvent through EventManager; nothing is saved first.
				EventManager.getInstance().dispatch(new CancelEvent());
			}
		});
		
		TextView barTitle = (TextView)view.findViewById(R.id.bar_title);
		barTitle.setText(R.string.playhistory);
		
		// Must come last, because it needs listView and also looks up btnClean in this layout.
		initViews();
	}
}
