package com.qq.ui.listener;

/**
 * A tag of a SearchMemberTable row was chosen: the row's tag type and the tag text.
 */
public interface OnTagSelectedListener {
	void onTagSelected(String type, String tag);
}
