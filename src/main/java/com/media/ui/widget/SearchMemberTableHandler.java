package com.media.ui.widget;

import android.os.Handler;

/**
 * Gets what 5 after a SearchMemberTable was bound; the table's fields are its own, so nothing
 * more is done.
 */
public class SearchMemberTableHandler extends Handler {
	public SearchMemberTableHandler(SearchMemberTable table) {
	}
}
