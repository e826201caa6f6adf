package com.media.ui.widget;

import android.os.Handler;
import android.os.Message;

/**
 * Gets what 5 after a SearchMemberTable was bound; the table's fields are its own, so nothing
 * more is done.
 */
public class SearchMemberTableHandler extends Handler {
	private final SearchMemberTable table;

	public SearchMemberTableHandler(SearchMemberTable table) {
		this.table = table;
	}

	@Override
	public void handleMessage(Message msg) {
	}
}
