/*
 * Builds the user menu from one of two fixed row tables and turns taps into navigation events.
 * onFinishInflate picks the table by CacheUtil.isAlternateMode and hands it to MenuListAdapter.
 * onItemClick then switches on the item id the adapter reports. Depending on the id, it sends a
 * FrameInfo page command through postCommand, dispatches a FrameEvent straight to EventManager, or
 * shows a call confirmation dialog.
 */
package com.qq.ui.component;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.common.core.frame.FrameEvent;
import com.common.core.frame.FrameInfo;
import com.common.util.CacheUtil;
import com.lmedia.event.EventManager;
import com.media.ui.widget.MenuListAdapter;
import com.media.util.Logger2;
import com.nornezo.wasuvideo.R;

public class UserCentre extends RelativeLayout implements AdapterView.OnItemClickListener
{
	/**
	 * Each row is {id, drawable, string}; rows with id 8 carry -1 for both resources. The first
	 * column uses the same numbers that onItemClick's cases test.
	 */
	private int[][] standardMenuItems =
		{
		 	{8, -1, -1},
		 	{8, -1, -1 },
			{1, R.drawable.phone_my_played_bg, R.string.my_play_history},
			{2, R.drawable.phone_my_facor_bg, R.string.my_collection},
			{3, R.drawable.phone_my_setting_bg, R.string.my_setting},
			{8, -1, -1},
			{4, R.drawable.phone_my_feedback_bg, R.string.my_help_feedback},
			{7, R.drawable.phone_my_protocol_bg,	  R.string.my_protocol},
			{5, R.drawable.phone_my_copyright, R.string.my_copyright}
		};
	
	/**
	 * The same entries in a different order, with one fewer id-8 row. Only one of the two tables
	 * is used per inflate.
	 */
	private int[][] alternateMenuItems =
		{
		 	{8, -1, -1},
			{1, R.drawable.phone_my_played_bg, R.string.my_play_history},
			{2, R.drawable.phone_my_facor_bg, R.string.my_collection},
			{8, -1, -1},
			{3, R.drawable.phone_my_setting_bg, R.string.my_setting},
			{5, R.drawable.phone_my_copyright, R.string.my_copyright},
			{7, R.drawable.phone_my_protocol_bg,	  R.string.my_protocol},
			{4, R.drawable.phone_my_feedback_bg, R.string.my_help_feedback}
		};

 	private MenuListAdapter menuAdapter;
 	 
	private ListView menuListView;

	public UserCentre(Context context)
	{
		super(context);
	}

	public UserCentre(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public UserCentre(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}


	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		
		menuListView = (ListView)findViewById(R.id.MyListView);
		
		// The mode is read once here, so a later mode change takes effect only when the view is
		// inflated again.
		if(CacheUtil.isAlternateMode())
			menuAdapter = new MenuListAdapter(getContext(), alternateMenuItems);
		else 
 		    menuAdapter = new MenuListAdapter(getContext(), standardMenuItems); 
		
		menuListView.setAdapter(menuAdapter);
		menuListView.setOnItemClickListener(this);
	}

	/**
	 * Wraps the page number in a FrameInfo. Nothing is sent when there is no dispatcher
	 * instance.
	 */
	private static void postCommand(int command)
	{
		EventManager eventDispatcher = EventManager.getInstance();
		if ( eventDispatcher != null )
		{
			eventDispatcher.dispatch(new FrameInfo(command, null));
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Switching on the item id rather than the position lets both tables share these cases
		// despite their different row order.
		switch((int)id)
		{
			case 1:
			{
				Logger2.e("My", "ITEMID_PLAY_HISTORY");
				postCommand(4002);//带到播放历史
			}
			break;
			case 2:
			{
				Logger2.e("My", "ITEMID_COLLECTION");
				postCommand(4003);//跳到收藏
			}
			break;
			case 3:
			{
				Logger2.e("My", "ITEMID_SETTING");
				// Settings, like case 6, dispatches a FrameEvent directly instead of a FrameInfo
				// through postCommand, with the same null check on the EventManager instance.
				EventManager eventDispatcher = EventManager.getInstance();
				if ( eventDispatcher != null )
				{
					eventDispatcher.dispatch(new FrameEvent(5, null));
				}
			}
			break;
			case 5:
			{
				Logger2.e("My", "ITEMID_COPYRIGHT");
				postCommand(4007);//到客户端简介/版权声明
			}
			break;
			case 4:
			{
				Logger2.e("My", "ITEMID_HELP_FEEDBACK");
				postCommand(4005);//到帮助与反馈
			}
			break;
			case 6:
			{
				Logger2.e("My", "ITEMID_APP_RECOMMEND");
				EventManager eventDispatcher = EventManager.getInstance();
				if ( eventDispatcher != null )
				{
					eventDispatcher.dispatch(new FrameEvent(6, null)); 
				}
			}
			break;
			case 7:
			{
				Logger2.e("My", "ITEMID_PROTOCOL");
				postCommand(4009);//到用户服务协议
			}
			break;
			case 9:
			{
				Logger2.e("My", "ITEMID_PHONE_CALL");
				
				// Confirming starts an ACTION_CALL intent. Any exception from startActivity, for
				// example when no call can be placed, is caught and printed, and nothing else
				// happens.
				AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
				dialog.setMessage(R.string.phone_my_call_content).setTitle(R.string.phone_my_call);
				dialog.setPositiveButton(R.string.make_suer, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						try
						{
							Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:5550100"));
							getContext().startActivity(intent);
						}
						catch ( Exception e )
						{
							e.printStackTrace();
						}
			    	}
		       }).setNegativeButton(R.string.make_cancel, new DialogInterface.OnClickListener()
		       {
		    	   // Empty on purpose; the dialog closes itself when either button is pressed.
		    	   @Override
			       public void onClick(DialogInterface dialog, int which)
		    	   {
			    	   
		    	   }
		       }).show();  
				
			}
			break;
			default:
				break;
		}
	}
}
