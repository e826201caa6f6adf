/*
 * Tile showing a media item's cover, title and, in layout type 2, two description texts. The
 * AttributeSet constructors read the layout type, which decides in onFinishInflate whether the
 * description views are looked up; with the Context-only constructor it stays 0 and both stay
 * null. bind fills the texts and a placeholder but leaves the cover alone; the cover request
 * starts on the first setVisible(true). A bitmap returned at once, or delivered to onImageLoaded
 * with a matching URL, is kept in coverBitmap and posted to the handler as message 1 only while
 * the item is visible.
 */
package com.media.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.media.util.ImageLoader;
import com.media.ui.datastruct.MediaItemData;
import com.media.ui.datastruct.RecommendMediaUnionData;
import com.qq.datacache.ImageLoadCallback;
import com.nornezo.wasuvideo.R;

public class CoverImageItem extends RelativeLayout implements ImageLoadCallback
{
	private MediaItemData itemData;
	ImageView coverImage;
	private TextView titleView;
	private int layoutType;
	private TextView videoDescView;
	private TextView contentDescView;
	private ImageLoader imageLoader;
	boolean isLoading = false;
	Bitmap coverBitmap;
	private boolean isVisible = false;
	boolean hasDrawn = false;
	private final Handler handler = new CoverImageItemHandler(this);
	public CoverImageItem(Context context) {
		super(context);
	}
	public CoverImageItem(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		readAttributes(context, attrs);
	}

	public CoverImageItem(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		readAttributes(context, attrs);
	}
	private final void readAttributes(Context context, AttributeSet attrs)
	{
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CoverImageItem);
		// Index 0 of the CoverImageItem styleable, falling back to 2 when the attribute is
		// missing.
		layoutType = a.getInteger(0, 2);
		a.recycle();
		
	}
	public final MediaItemData getItemData()
	{
		return itemData;
	}
	public final void bind(MediaItemData data, ImageLoader iLoader)
	{
		itemData = data;
		imageLoader = iLoader;
		boolean isDefImg = false;
		if(data != null)
		{
			if(data.title != null)
				titleView.setText(data.title);
			// dataType 4 shows newDesc, dataType 0 picks the image placeholder, and any other type
			// or a plain MediaItemData gets the video placeholder.
			if(data instanceof RecommendMediaUnionData)
			{
				RecommendMediaUnionData unionData = (RecommendMediaUnionData)data;
				if(unionData.dataType == 4)
				{
					// The description views are null unless layoutType is 2, hence these null
					// checks.
					if(unionData.newDesc != null && videoDescView != null)
					{
						videoDescView.setVisibility(View.VISIBLE);
						videoDescView.setText(unionData.newDesc);
					}
				}
				if(unionData.dataType == 0)
					isDefImg = true;
				if(unionData.description != null && contentDescView != null)
					contentDescView.setText(unionData.description);
			}
		}
		if(isDefImg)
			coverImage.setImageResource(R.drawable.recommend_img_default);
		else
			coverImage.setImageResource(R.drawable.recommend_video_default);
	}
	@Override
	public final void onImageLoaded(String url, Bitmap bm)
	{
		if(url == null)
			return;
		if(itemData == null || itemData.imgUrl1 == null)
			return;
		// Suffix match, so any loader URL ending with the stored imgUrl1 is accepted.
		if(url.endsWith(itemData.imgUrl1))
		{
			coverBitmap = bm;
			// While hidden the bitmap is only stored; a later setVisible(true) posts it.
			if(isVisible)
			{
				handler.sendEmptyMessage(1);
			}
		}
	}
	/**
	 * The first visible call starts the single load. Later visible calls repost a cached bitmap
	 * until hasDrawn is set. bind must have run first, since imageLoader is dereferenced when
	 * itemData has a cover.
	 */
	public final void setVisible(boolean visible)
	{
		isVisible = visible;
		if(!isLoading && visible)
		{
			//load cover
			isLoading = true;
			if(itemData != null && itemData.imgUrl1 != null)
			{
				Bitmap bitmap = imageLoader.getBitmap(itemData.imgUrl1, this);
				if(bitmap != null)
				{
					coverBitmap = bitmap;
					handler.sendEmptyMessage(1);
				}
			}
		}
		else if(isLoading && visible && coverBitmap != null && !hasDrawn)
			handler.sendEmptyMessage(1);
	}
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		coverImage = (ImageView)findViewById(R.id.content_cover);
		titleView = (TextView)findViewById(R.id.content_title);
		//定义不同样式的UI控件
		if(layoutType == 2)
		{
			videoDescView = (TextView)findViewById(R.id.video_desc);
			contentDescView = (TextView)findViewById(R.id.content_desc);
		}
	}
}
