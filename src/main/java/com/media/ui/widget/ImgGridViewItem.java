package com.media.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.media.util.ImageLoader;
import com.media.ui.datastruct.ImageGroupData;
import com.nornezo.wasuvideo.R;

public class ImgGridViewItem extends RelativeLayout{
	private ImageView coverImage;
	private TextView titleView;
	public ImgGridViewItem(Context context) {
		super(context);
	}
	public ImgGridViewItem(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	public ImgGridViewItem(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	/**
	 * dataEntity and iLoader must be non-null. No callback is passed, so only an image the loader
	 * returns immediately is shown; otherwise the default cover shows until the loader's own
	 * callback has the list bound again.
	 */
	public final void bind(ImageGroupData dataEntity, ImageLoader iLoader)
	{
	    Bitmap coverBitmap = iLoader.getBitmap(dataEntity.imgUrl1, null);
		if(coverBitmap != null)
		{
			coverImage.setImageBitmap(coverBitmap);
		}
		else
		{
			coverImage.setImageResource(R.drawable.recommend_img_default);
		}
		titleView.setText(dataEntity.title);
	}
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		coverImage = (ImageView)findViewById(R.id.channel_img_cover);
		titleView = (TextView)findViewById(R.id.tv_img_title);
	}
}
