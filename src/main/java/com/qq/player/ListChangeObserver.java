package com.qq.player;

public interface ListChangeObserver {
	void onListChanged();
}
