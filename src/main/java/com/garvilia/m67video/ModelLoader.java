package com.garvilia.m67video;

import android.content.Context;

import com.media.util.Logger2;

/**
 * Background model load started by MainActivity when a network is present. Its result is not
 * used anywhere, so loading only records that it was asked for.
 */
final class ModelLoader {
	private final Context context;
	private LoadListener listener;

	ModelLoader(Context context) {
		this.context = context;
	}

	final void setLoadListener(LoadListener listener) {
		this.listener = listener;
	}

	final void load() {
		Logger2.debug("ModelLoader", "load()");
	}
}
