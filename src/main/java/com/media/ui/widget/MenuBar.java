/*
 * Tab bar of five tabs that reports clicks to a MenuBarActionListener and marks the selected tab
 * by swapping background drawables. onFinishInflate finds the tabs, registers this bar as their
 * click listener and marks the recommend tab selected. onClick forwards the event and then calls
 * selectTab, which gives the new tab its focus drawable and restores the old one. The bar must be
 * inflated from a layout with all five tab ids, and setActionListener must be called before any
 * tab is clicked.
 */
package com.media.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.media.util.Logger2;
import com.qq.ui.listener.MenuBarActionListener;
import com.nornezo.wasuvideo.R;

public class MenuBar extends LinearLayout implements View.OnClickListener{

	private View tabRecommend,tabChannel,tabLive,tabSearch,tabCentre;
	
	/**
	 * Id of the tab that currently shows its focus drawable; selectTab compares against it and
	 * keeps it in step with the backgrounds.
	 */
	private int selectedTabId = R.id.menubar_recommend;
	
	private MenuBarActionListener actionListener;

	
	public MenuBar(Context context) {
		super(context);
	}

	public MenuBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Does nothing when the tab is already selected. The new tab is highlighted first. Only a
	 * recognised id then resets the previous tab and is recorded, so an unknown id leaves the
	 * backgrounds and the selection unchanged.
	 */
	public final void selectTab(int tabId) {
		if (selectedTabId != tabId) {		

			boolean valid = true;
			switch (tabId) {
				case R.id.menubar_recommend:
					tabRecommend.setBackgroundResource(R.drawable.menubar_recommend_focus);
					break;
				case R.id.menubar_channel:
					tabChannel.setBackgroundResource(R.drawable.menubar_channel_focus);
					break;
				case R.id.menubar_live:
					tabLive.setBackgroundResource(R.drawable.menubar_live_focus);
					break;
				case R.id.menubar_search:
					tabSearch.setBackgroundResource(R.drawable.menubar_seeding_focus);
					break;
				case R.id.menubar_centre:
					tabCentre.setBackgroundResource(R.drawable.menubar_centre_focus);
					break;
				default:
					valid = false;
					break;
			}
			
			if (valid) {
				// Restores the previous tab's normal drawable so that only the new tab shows
				// focus.
				switch (selectedTabId) {
				case R.id.menubar_recommend:
					tabRecommend.setBackgroundResource(R.drawable.menubar_recommend);
					break;
				case R.id.menubar_channel:
					tabChannel.setBackgroundResource(R.drawable.menubar_channel);
					break;
				case R.id.menubar_live:
					tabLive.setBackgroundResource(R.drawable.menubar_live);
					break;
				case R.id.menubar_search:
					tabSearch.setBackgroundResource(R.drawable.menubar_search);
					break;
				case R.id.menubar_centre:
					tabCentre.setBackgroundResource(R.drawable.menubar_centre);
					break;
				default:
					break;
				}
				selectedTabId = tabId;
			}
		}
	}
	
	public final void setActionListener(MenuBarActionListener listener) {
		actionListener = listener;
	}
	@Override
	public void onClick(View view) {
		Logger2.e("MenuBar", "onClick");
		int id = view.getId();
		switch (id) {
		case R.id.menubar_recommend:
			Logger2.e("MenuBar", "menubar_main");
			actionListener.onMenuBarEvent(MenuBarActionListener.MenuBarEventType.RECOMMEND_TAB_CLICK);
			break;
		case R.id.menubar_channel:
			Logger2.e("MenuBar", "frame_buttonbar_manualopen");
			actionListener.onMenuBarEvent(MenuBarActionListener.MenuBarEventType.CHANNEL_TAB_CLICK);
			break;
		case R.id.menubar_live:
			Logger2.e("MenuBar", "frame_buttonbar_manualopen");
			actionListener.onMenuBarEvent(MenuBarActionListener.MenuBarEventType.LIVE_TAB_CLICK);
			break;
		case R.id.menubar_search:
			Logger2.e("MenuBar", "frame_buttonbar_setting");
			actionListener.onMenuBarEvent(MenuBarActionListener.MenuBarEventType.SEARCH_TAB_CLICK);
			break;
		case R.id.menubar_centre:
			Logger2.e("MenuBar", "frame_buttonbar_close");
			actionListener.onMenuBarEvent(MenuBarActionListener.MenuBarEventType.CENTRE_TAB_CLICK);
			break;
		default:
			break;
		}
		selectTab(id);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		tabRecommend = findViewById(R.id.menubar_recommend);
		tabRecommend.setOnClickListener(this);
		
		tabChannel = findViewById(R.id.menubar_channel);
		tabChannel.setOnClickListener(this);
		
		tabLive = findViewById(R.id.menubar_live);
		tabLive.setOnClickListener(this);
		
		tabSearch = findViewById(R.id.menubar_search);
		tabSearch.setOnClickListener(this);
		
		tabCentre = findViewById(R.id.menubar_centre);
		tabCentre.setOnClickListener(this);
		
		// The bar also listens to its own clicks, which reach the default branch of onClick.
		this.setOnClickListener(this);
		
		// Starts with the recommend tab highlighted, matching the initial selectedTabId.
		tabRecommend.setBackgroundResource(R.drawable.menubar_recommend);
		selectedTabId = R.id.menubar_recommend;
		tabRecommend.setBackgroundResource(R.drawable.menubar_recommend_focus);
	}
}
