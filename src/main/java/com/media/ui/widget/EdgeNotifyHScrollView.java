/*
 * Horizontal scroll view that tracks whether its scroll position has stopped changing. checkEdge
 * runs on each touch move and after each fling, and a fling also posts message 1 to the handler
 * 200 ms later.
 */
package com.media.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class EdgeNotifyHScrollView extends HorizontalScrollView
{
	private static String TAG = "EdgeNotifyHScrollView";
	private com.qq.ui.listener.ScrollEdgeListener listener;
	private int lastScrollX=0;
	final Handler handler = new EdgeNotifyHandler(this);
	public EdgeNotifyHScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public EdgeNotifyHScrollView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	final boolean checkEdge()
	{
	    Rect Bounds ;
		int measuredWidth;
		int rightBound;
		int scrollX;
		Bounds =new Rect();
		this.getDrawingRect(Bounds);
		measuredWidth = this.getMeasuredWidth();
		rightBound = this.computeHorizontalScrollRange();
		if(measuredWidth < rightBound)
		{
			if(Bounds.left == 0)
			{
//左边界
			}
			else if(rightBound <= Bounds.right)
			 {
	            //右边界 
			 }
		}
		scrollX = this.getScrollX();
		// Last 120 and now 120 gives true; now 150 stores 150 and gives false. Since lastScrollX
		// starts at 0, a first call at x = 0 returns true.
		if((lastScrollX - scrollX == 0) )
		{
			return true;
		}
		else
		{
			lastScrollX = scrollX;
		}
		return false;
	}
	@Override
	public void fling(int velocityX)
	{
		super.fling(velocityX);
		this.checkEdge();
		this.handler.sendEmptyMessageDelayed(1, 200);
	}
	@Override
	public void scrollTo(int x, int y) 
	{
		// programmatic scrolling is ignored
	}
	@Override
	protected void onSizeChanged(int w,int h,int oldw, int oldh)
	{
		super.onSizeChanged(w,h,oldw,oldh);
	}
	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		// Only ACTION_MOVE is checked; every event still reaches the superclass so normal
		// scrolling keeps working.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			this.checkEdge();
			break;
		case MotionEvent.ACTION_UP:
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}
}
