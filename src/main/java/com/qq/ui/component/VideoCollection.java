/*
 * Favorites page built on VideoRecordLayout. It supplies the favorite storage operations to the
 * shared list, clean and menu logic, and wires its own title bar. The base class calls these hooks
 * and loads records from its onForeground task.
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

public class VideoCollection extends VideoRecordLayout implements ComponentLifecycle
{
	public VideoCollection(Context context)
	{
		super(context);
	}

	public VideoCollection(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public VideoCollection(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Override
	protected final List<? extends FavoriteItem> loadRecords()
	{
		// Called from HistoryLoadTask on the TaskExecutor thread, not on the UI thread.
		return historyManager.getFavorites();
	}

	@Override
	protected final void clearRecords()
	{
		historyManager.clearFavorites();
	}

	@Override
	protected final void deleteRecord(FavoriteItem record)
	{
		// Favorites are removed by both videoId and title, unlike history, which is removed by
		// videoId alone.
		historyManager.removeFavorite(record.videoId, record.title);
	}

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		// listView and emptyView must be set before initViews, which attaches the adapter and
		// listeners to them. The back icon goes back.
		listView = (ListView)findViewById(R.id.collection_video_list);
		emptyView = (TextView)findViewById(R.id.video_collection_none);
		emptyView.setText(R.string.my_collection_video_none);
		
		View view = findViewById(R.id.collection_video_titlebar);
		ImageView backIcon = (ImageView)view.findViewById(R.id.history_collection_back_icon);
		backIcon.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				EventManager.getInstance().dispatch(new CancelEvent());
			}
		});
		
		TextView barTitle = (TextView)view.findViewById(R.id.bar_title);
		// The title is set on the shared bar layout, which uses the same back-icon id as the
		// history page.
		barTitle.setText(R.string.myfavorite);
		
		initViews();
	}
}
