/*
 * Shared base for record lists such as history and favorites. Subclasses supply load, clear and
 * delete on the DatabaseManager, assign listView and emptyView, then call initViews. Each
 * onForeground starts a HistoryLoadTask that loads records off the UI thread and posts message 3,
 * and the handler then shows either the list or the empty view. Clean, context-menu delete, a
 * plain tap and the play menu items all act on the adapter row and update storage or records.
 * Changes that alter the list refresh through message 3.
 */
package com.qq.ui.component;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.store.record.FavoriteItem;
import com.store.record.HistoryItem;
import com.lmedia.event.EventReporter;
import com.lmedia.event.RunTimeParam;
import com.media.db.DatabaseManager;
import com.media.ui.widget.ProgressRelativeLayout;
import com.media.ui.widget.RecordListAdapter;
import com.task.core.Task;
import com.task.core.TaskExecutor;
import com.media.util.Logger2;
import com.qq.player.VideoFileInfo;
import com.nornezo.wasuvideo.R;

import java.util.List;

public abstract class VideoRecordLayout extends ProgressRelativeLayout implements ComponentLifecycle
{
	/**
	 * Set in initViews and used by the subclasses' load, clear and delete hooks, so those must not
	 * run before initViews.
	 */
	DatabaseManager historyManager;
	
	/**
	 * Written on the executor thread by HistoryLoadTask, then read and modified on the handler
	 * thread by the listeners and by message 3. The adapter receives this list through setRecords.
	 */
	List<? extends FavoriteItem> records;
	RecordListAdapter adapter;
	
	protected ListView listView;
	
	protected TextView emptyView;
	
	private View cleanButton;	

	public VideoRecordLayout(Context context)
	{
		super(context);
	}

	public VideoRecordLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public VideoRecordLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	protected abstract List<? extends FavoriteItem> loadRecords();
	
	protected abstract void clearRecords();
	
	protected abstract void deleteRecord(FavoriteItem record);
	
	/**
	 * Needs listView assigned and a view with id btnClean in this layout before it runs.
	 */
	protected final void initViews()
	{
		historyManager = DatabaseManager.getInstance(getContext());
		adapter = new RecordListAdapter(getContext());
		listView.setAdapter(adapter);
		listView.setOnCreateContextMenuListener(new ContextMenuCreator());
		listView.setOnItemClickListener(new RecordItemClickListener());
		
		menuListener = new RecordMenuItemListener();
		
		cleanButton = findViewById(R.id.btnClean);
		cleanButton.setOnClickListener(new CleanClickListener());
	}
	
	@Override
	public void dispatchRunTimeParam(RunTimeParam param)
	{
	}

	@Override
	public void onBackground()
	{
	}

	@Override
	public void onForeground()
	{
		// Reloads on every return to the foreground, so records changed elsewhere appear without
		// extra wiring.
		TaskExecutor.getInstance().execute(new HistoryLoadTask(Task.TASK_PRIORITY_NORMAL));
	}

	@Override
	public boolean onKeyDown(int keyCode)
	{
		return false;
	}

	@Override
	public void onRemoved()
	{
	}
	
	private RecordMenuItemListener menuListener;
	
	final class ContextMenuCreator implements OnCreateContextMenuListener
	{
		@Override
		public final void onCreateContextMenu(ContextMenu menu, View view,
				ContextMenu.ContextMenuInfo menuInfo)
		{
			if ( menuInfo instanceof AdapterView.AdapterContextMenuInfo )
			{
				int position = ((AdapterView.AdapterContextMenuInfo)menuInfo).position;
				FavoriteItem favoriteItem = (FavoriteItem)adapter.getItem(position);
				
				if ( favoriteItem != null )
				{
					menu.setHeaderTitle(favoriteItem.title);
				}
				
				// Menu ids are 1 delete, 3 play from start and 2 play; the order arguments 0, 1, 2
				// keep that display order.
				menu.add(0, 1, 0, R.string.delete).setOnMenuItemClickListener(menuListener); 
				menu.add(0, 3, 1, R.string.play_start).setOnMenuItemClickListener(menuListener);
				menu.add(0, 2, 2, R.string.play).setOnMenuItemClickListener(menuListener);
			}
		}
		
	}
	
	final class RecordMenuItemListener implements MenuItem.OnMenuItemClickListener
	{
		@Override
		public final boolean onMenuItemClick(MenuItem item)
		{
			int menuItemId = item.getItemId();
			ContextMenu.ContextMenuInfo menuInfo = item.getMenuInfo();
			if ( menuInfo instanceof AdapterView.AdapterContextMenuInfo )
			{
				int position = ((AdapterView.AdapterContextMenuInfo)menuInfo).position;
				
				// The row is used as a HistoryItem here, so the adapter's items must be
				// HistoryItem instances for this menu.
				HistoryItem historyItem = (HistoryItem)adapter.getItem(position);
				int playId = historyItem.videoId;
				
				switch(menuItemId)
				{
					// Deletes the row from this list's store first. Then only the first matching
					// entry is removed from the in-memory list, so the refresh shows the change
					// without reloading.
					case 1:
					{
						deleteRecord(historyItem);
						
						if ( records != null && records.size() > 0 )
						{
							int size = records.size();
							for ( int i = 0; i < size; i++ )
							{
								if ( records.get(i).videoId == playId )
								{
									records.remove(i);
									break;
								}
							}
						}
						
						// The refresh goes through message 3, which switches to the empty view
						// once the last record is gone.
						handler.sendEmptyMessage(3);
						return false;
					}
					case 3:
					{
						// play again from the beginning
						historyItem.playPosition = 0;
						historyManager.saveHistory(historyItem);
					}
					// Case 3 falls through into this block, so it plays after saving the reset
					// position. Case 2 alone builds the same request without touching the saved
					// entry.
					case 2:
					{
						// The fifth argument 2 and the videoType are passed as they stand, along
						// with the stored record fields.
						VideoFileInfo vFileInfo = new VideoFileInfo(historyItem.videoId, historyItem.title, historyItem.videoUrl, historyItem.extraInfo, 2,historyItem.videoLength,historyItem.fee,historyItem.payTime,historyItem.feeRule);
						vFileInfo.type=historyItem.videoType;
						EventReporter.report(vFileInfo);
					}
						break;
				}
				
			}
			
			return false;
		}
		
	}
	
	final class RecordItemClickListener implements AdapterView.OnItemClickListener
	{
		@Override
		public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			// A tap plays straight from the row with no lookup. The item is read as a
			// FavoriteItem, so any record type works here.
			FavoriteItem historyItem = (FavoriteItem)adapter.getItem(position);
			VideoFileInfo vFileInfo=new VideoFileInfo(historyItem.videoId, historyItem.title, historyItem.videoUrl, historyItem.extraInfo, 2,historyItem.videoLength,historyItem.fee,historyItem.payTime,historyItem.feeRule);
			vFileInfo.type=historyItem.videoType;
			EventReporter.report(vFileInfo);
		}
	}
	
	final class CleanClickListener implements View.OnClickListener
	{
		@Override
		public final void onClick(View v)
		{
			// Storage is cleared first, then the in-memory list, so message 3 finds nothing and
			// shows emptyView.
			clearRecords();
			if ( records != null )
			{
				records.clear();
			}
			handler.sendEmptyMessage(3);
		}
	}

	final class HistoryLoadTask extends Task
	{
		public HistoryLoadTask(int priority)
		{
			super(priority);
		}

		@Override
		public final void doTask()
		{
			Logger2.debug("VideoHistory", "VideoHistoryTask doTask()");
			// Message 1 is a no-op in handler; the result is announced by message 3 after
			// loadRecords returns.
			handler.sendEmptyMessage(1);
			records = loadRecords();
			handler.sendEmptyMessage(3);
		}
	}
	
	/**
	 * Created during construction, so it runs on that thread's Looper; all view changes in this
	 * class happen here.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
				case 1:
					break;
				case 2:
					break;
				case 3:
					// With no records only visibility changes. The adapter keeps its previous
					// rows, but the list is hidden.
					if ( records != null && records.size() > 0 )
					{
						emptyView.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);
						adapter.setRecords(records);
					}
					else
					{
						emptyView.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
					}
					break;
			}
		}
	};
	
}
