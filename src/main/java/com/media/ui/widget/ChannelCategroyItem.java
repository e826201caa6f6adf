/*
 * Shows one channel category as a cover image plus a title that is set but kept invisible. The
 * owner calls bind with the data and an image loader; for a new category it resets the title and
 * placeholder cover and requests the cover URL with this item as the callback. A bitmap returned
 * at once, or one later handed to onImageLoaded with a matching URL, is stored in bitmap and
 * posted to the handler as message 1 after 200 ms. onFinishInflate must have found the child views
 * before bind runs.
 */
package com.media.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.media.util.ImageLoader;
import com.media.util.Logger2;
import com.media.ui.datastruct.ChannelCategoryData;
import com.qq.datacache.ImageLoadCallback;
import com.nornezo.wasuvideo.R;

public class ChannelCategroyItem extends RelativeLayout implements ImageLoadCallback{
	private ChannelCategoryData categoryData;
	ImageView coverImage;
	private TextView titleView;
	private ImageLoader imageLoader;
	boolean isLoadingCover = false;
	Bitmap bitmap;
	private final Handler handler = new ChannelCategroyItemHandler(this);
	public ChannelCategroyItem(Context context) {
		super(context);
	}
	public ChannelCategroyItem(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
	}

	public ChannelCategroyItem(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		
	}
	public final void bind(ChannelCategoryData cdata, ImageLoader iLoader)
	{
		if(cdata == null)
			return;
		// Null data and a rebind with the same channelEnum leave the item untouched, so a reused
		// item keeps its cover.
		if (categoryData == null || (categoryData != null && categoryData.channelEnum != cdata.channelEnum))
		{
			categoryData = cdata;
			imageLoader = iLoader;
			titleView.setText(categoryData.title);
			titleView.setVisibility(View.INVISIBLE);
			coverImage.setImageResource(R.drawable.channel_category_img);
			isLoadingCover = false;
			Logger2.e("ChannelCategroyItem", "notifyVisiabled() title = " + categoryData.title + " isLoadCover= " + isLoadingCover);
			if(!isLoadingCover)
			{
				//load cover
				isLoadingCover = true;
				// Without a cover URL the placeholder stays and no message is posted.
				if(categoryData.imgUrlTb != null )
				{
					Bitmap bitmap = imageLoader.getBitmap(categoryData.imgUrlTb, this);
					if(bitmap != null)
					{
						this.bitmap = bitmap;
						handler.sendEmptyMessageDelayed(1, 200);
					}
				}
			}
		}
	}
	@Override
	public final void onImageLoaded(String url, Bitmap bm)
	{
		if(url == null)
			return;
		// categoryData is read without a null check, so this callback is only valid after bind.
		if(categoryData.imgUrlTb == null)
			return;
		// Suffix match, so a loader URL such as "img/a.jpg" matches a stored "a.jpg".
		if(url.endsWith(categoryData.imgUrlTb))
		{
			this.bitmap = bm;
			handler.sendEmptyMessageDelayed(1, 200);
		}
	}
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		coverImage = (ImageView)findViewById(R.id.categroy_content_cover);
		titleView = (TextView)findViewById(R.id.categroy_title);
	}
}
