/*
 * Grid cell that shows a live item's image, looked up by URL in an image loader. The inner
 * ImageView is found in onFinishInflate, so bind works only on an instance inflated from a layout
 * containing R.id.live_image.
 */
package com.media.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.media.util.ImageLoader;
import com.media.ui.datastruct.LiveItemData;
import com.nornezo.wasuvideo.R;

public class LiveGridViewItem extends RelativeLayout {

	
	private ImageView imageView;
	
	public LiveGridViewItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}
	
	public LiveGridViewItem(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public LiveGridViewItem(Context context) {
		super(context);
		
	}
	
	/**
	 * When the loader returns null, the image shown before stays in place.
	 */
	public final void bind(final LiveItemData itemData, ImageLoader imageLoader) {
		Bitmap bitmap = imageLoader
				.getBitmap(itemData.imgUrl, null);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();	
        imageView = (ImageView) findViewById(R.id.live_image);
	}

}
