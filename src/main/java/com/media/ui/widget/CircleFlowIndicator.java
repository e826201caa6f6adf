/*
 * Draws one outlined white dot per page of an attached ViewFlow and a filled dot that follows the
 * flow's scroll. setViewFlow asks for a new layout and redraw, since the page count drives both
 * measuring and drawing. onScrolled stores the scroll position and the flow's width, and onDraw
 * turns their ratio into the filled dot's offset. Without a flow the count is zero and only the
 * filled dot is drawn.
 */
package com.media.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.util.AttributeSet;
import android.view.View;

public class CircleFlowIndicator extends View implements ScrollIndicator {
	private ViewFlow viewFlow;
	/**
	 * Dot centres sit five radii apart, 40 px at the default of 8.
	 */
	private int dotRadius = 8;
	private final Paint strokePaint;
	private final Paint fillPaint;
	private int currentPosition;
	private int pageWidth;
	/**
	 * Sets the paints as the Context constructor does.
	 */
	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.currentPosition = 0;
		this.pageWidth = 0;
		this.strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		strokePaint.setStyle(Style.STROKE);
		strokePaint.setColor(Color.WHITE);
		strokePaint.setStrokeWidth(3);
		this.fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		fillPaint.setStyle(Style.FILL);
		fillPaint.setColor(Color.WHITE);
	}
	public CircleFlowIndicator(Context context)
	{
		super(context);
		
		currentPosition = 0;
		 pageWidth = 0;

		 strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		strokePaint.setStyle(Style.STROKE);
		strokePaint.setColor(Color.WHITE);
		strokePaint.setStrokeWidth(3);

		 fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		fillPaint.setStyle(Style.FILL);
		fillPaint.setColor(Color.WHITE);

	}
	
	@Override
	protected void onDraw(Canvas c)
	{
		int count=0;
		int x1;
		int offset;
		super.onDraw(c);
		if(this.viewFlow != null)
			count = this.viewFlow.getPageCount();
		for(int i = 0; i < count;i++)
		{
			// With no padding the third dot (i = 2) is centred at 8 + 40 * 2 = 88.
			x1 = this.getPaddingLeft() + this.dotRadius +  (4 * this.dotRadius + this.dotRadius) * i;
			int y1 = this.getPaddingTop() + this.dotRadius;
			c.drawCircle(x1, y1, this.dotRadius, strokePaint);
		}
		offset= 0;
		// A zero width, as before the first onScrolled, keeps the filled dot on the first position
		// and avoids dividing by zero.
		if(pageWidth != 0)
		 offset= currentPosition*(4*dotRadius+dotRadius)/pageWidth;
		c.drawCircle(offset + getPaddingLeft() + dotRadius,
			      getPaddingTop() + dotRadius, dotRadius, fillPaint);
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int width;
		if(widthMode == MeasureSpec.EXACTLY)
			width = widthSize;
		else
		{
			int count=0;
			if (this.viewFlow != null)
				count = this.viewFlow.getPageCount();
			// For 3 pages and radius 8 this is 2 * 8 + 3 * 32 + 1 = 113 plus padding, clipped to
			// the limit under AT_MOST.
			width = getPaddingLeft() + getPaddingRight() + 
					(count - 1) * 1 * this.dotRadius + count * 4 * this.dotRadius + 1;
			if(widthMode == MeasureSpec.AT_MOST)
				width = Math.min(width, widthSize);
		}
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		int height;
		if(heightMode == MeasureSpec.EXACTLY)
			height = heightSize;
		else
		{
			height = getPaddingTop() + getPaddingBottom() + this.dotRadius * 2 + 1;
			if(heightMode == MeasureSpec.AT_MOST)
				height = Math.min(height, heightSize);
		}
		setMeasuredDimension(width, height);
	}
	/**
	 * The ViewFlow whose pages the dots stand for.
	 */
	public void setViewFlow(ViewFlow view) {
		this.viewFlow = view;
		this.requestLayout();
		this.invalidate();
	}

	@Override
	public final void onScrolled(int position) {
		this.currentPosition = position;
		// setViewFlow must have run before scrolling is reported. pageWidth is re-read on every
		// call, so it follows size changes.
		this.pageWidth = this.viewFlow.getWidth();
		this.invalidate();
	}

}
