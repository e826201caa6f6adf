package com.qq.ui.listener;

/**
 * A hot or history keyword was tapped.
 */
public interface OnKeywordClickListener {

	void onKeywordClick(String keyword);
}
