package com.nornezo.res;

import com.nornezo.wasuvideo.R;

/**
 * Custom attribute arrays read by index (CoverImageItem, GalleryFlowIndicator); the
 * declare-styleables in res/values/attrs.xml keep the attributes in that index order.
 */
public final class Attrs {
	public static final class Styleable {
		public static final int[] CoverImageItem = R.styleable.CoverImageItem;
		public static final int[] GalleryFlowIndicator = R.styleable.GalleryFlowIndicator;
	}
}
