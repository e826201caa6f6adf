package com.media.ui.helper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public final class LayoutHelper {
	private LayoutHelper() {
	}

	public static View inflate(Context context, int layoutId) {
		return LayoutInflater.from(context).inflate(layoutId, null);
	}
}
