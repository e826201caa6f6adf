package com.media.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * Gallery of the picture player (ImgPlayer2); its cells are ImgImageView or a loading view.
 */
public class ImgPlayerGallery extends Gallery {

	public ImgPlayerGallery(Context context) {
		super(context);
	}

	public ImgPlayerGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
