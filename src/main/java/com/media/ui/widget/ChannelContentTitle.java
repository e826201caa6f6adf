/*
 * Header bar for a channel content screen with a title text, a back icon and a tag icon that
 * starts hidden. Click listeners for both icons are built around this view at inflation,
 * setListener stores a callback, and sendUpdate posts message 1 to the view's handler.
 */
package com.media.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nornezo.wasuvideo.R;

public class ChannelContentTitle extends RelativeLayout{
	private static String TAG = "SecondFrameTitle";
	private TextView titleText;
	ImageView tagIcon;
	private ImageView backIcon;
	boolean isLoaded = false;
	com.qq.ui.listener.TitleCallback listener;
	private final Handler handler = new ChannelContentTitleHandler(this);
	public ChannelContentTitle(Context context) {
        super(context);
    }
	public ChannelContentTitle(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	public ChannelContentTitle(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}	
	/**
	 * Only queues message 1 on the handler; no child view is touched here.
	 */
	public final void sendUpdate()
	{
		handler.sendEmptyMessage(1);
	}
	public final void setListener(com.qq.ui.listener.TitleCallback l)
	{
		listener = l;
	}
    /**
     * titleText is assigned in onFinishInflate, so this needs an inflated view.
     */
    public final void setTitle(String title)
    {
    	titleText.setText(title);
    }
    @Override
    protected void onFinishInflate() 
    {
    	titleText = (TextView)findViewById(R.id.channle_content_title_text);
    	tagIcon = (ImageView)findViewById(R.id.tag_icon);
    	tagIcon.setVisibility(View.GONE);
        tagIcon.setOnClickListener(new ChannelTitleTagClickListener(this));
    	backIcon = (ImageView)findViewById(R.id.channel_title_back_icon);
    	backIcon.setOnClickListener(new ChannelTitleBackClickListener(this));
        super.onFinishInflate();
    }
}
