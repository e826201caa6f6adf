/*
 * Draws an optional caption at the left and a right-aligned row of dot bitmaps, one per item, with
 * selectedIndex using the selected bitmap. The constructor reads count, spacing, radius and text
 * size from styled attributes (defaults 4, 9, 9 and 24) and decodes both bitmaps once. setCount
 * requests a layout and redraw because the natural width depends on count; setCurrentPage only
 * redraws. onMeasure always adds font height to the dot height, so room for a caption stays even
 * with no text.
 */
package com.media.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.util.AttributeSet;
import android.view.View;

import com.nornezo.wasuvideo.R;

public class GalleryFlowIndicator  extends View
{
	private Paint paint;
	private Bitmap selectedBitmap;
	private Bitmap normalBitmap;
	private int count;
	private float spacing;
	private float radius;
	private float textSize = 24;
	private String text;
	private int selectedIndex = 0;
	private int textColor;
	public GalleryFlowIndicator(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GalleryFlowIndicator);
		count = a.getInteger(0, 4);

		spacing = a.getDimension(1, 9);
		radius = a.getDimension(5, 9);
		textSize = a.getDimension(6, 24);
		textColor = a.getColor(4, 0);
		int linkColor = a.getColor(3, 16776967);
		int styleIndex = attrs.getAttributeCount();
		normalBitmap=BitmapFactory.decodeResource(context.getResources(), R.drawable.recommend_ad_circle_normal);
		selectedBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.recommend_ad_circle_select);
		
		a.recycle();
		
		paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setAntiAlias(true);// 设置画笔的锯齿效果    
        paint.setFilterBitmap(true);  
        paint.setTextSize(textSize);
	}

	public final void setCount(int count) 
	{
		this.count = count;
		// the natural width follows the count
		this.requestLayout();
		this.invalidate();
	}

	public final void setCurrentPage(int page,String text) 
	{
		// A page outside 0 to count - 1 leaves every dot unselected; a null text drops the caption
		// and moves the dots to the top.
		selectedIndex = page;
		this.text = text;
		this.invalidate();
	}
	
	@Override
	protected void onDraw(Canvas c)
	{
		super.onDraw(c);
        Paint mPaint = new Paint();
        mPaint.setAntiAlias(true);//设置画笔的锯齿效果
        int scrollHeight = this.getHeight();
        int base = 0;
        if(text != null)
        {
        	int dstWidth = this.getMeasuredWidth();
        	int len;
        	 FontMetrics fontMetrics = paint.getFontMetrics();
        	 float fontTotalHeight = fontMetrics.descent - fontMetrics.ascent;
        	// ascent is negative, so this centres the baseline: height 60, ascent -22, leading 0
        	// gives (60 + 22) / 2 = 41.
        	float fontY = ( scrollHeight + fontMetrics.leading -fontMetrics.ascent) / 2;
        	len =20;
        	c.drawText(text, len, fontY, paint);
        	base =  scrollHeight / 2;
        	               
        }
		float totalWidth = count * 2 * radius + (count - 1) * spacing;

        // Count 4, radius 9, spacing 9 give totalWidth 72 + 27 = 99, so a 400 px wide view starts
        // at 400 - 99 - 9 = 292.
        float startX = this.getWidth() - totalWidth  - 1 * spacing;
        
        for(int i = 0; i < count; i++)
        {
     		// With those numbers and no padding the bitmaps' left edges fall at 301, 328, 355 and
     		// 382.
     		if(i == selectedIndex)       			
     			c.drawBitmap(selectedBitmap, startX  +  getPaddingLeft() + radius  + i * (spacing + radius + radius),base, mPaint);
     		else
     			c.drawBitmap(normalBitmap, startX  + getPaddingLeft() + radius + i * (spacing + radius + radius),base, mPaint);
        }
	}
	@Override  
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) { 
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int width;
		if ( widthMode == MeasureSpec.EXACTLY ){
		width = widthSize;
		} 
		else {
		// Count 4 and radius 9 give 4 * 18 + 3 * 9 + 1 = 100 plus padding.
		width = (int) ( getPaddingLeft() + getPaddingRight() + 
		count * 2 * radius + (count - 1) * radius + 1 );
		if ( widthMode == MeasureSpec.AT_MOST ){
		width = Math.min(width, widthSize);
		}
		}
		
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		int height;
		if ( heightMode == MeasureSpec.EXACTLY ){
		height = heightSize;
		} 
		else {
		height = (int) ( getPaddingTop() + getPaddingBottom() + 
		radius * 2 + 1 );
		if ( heightMode == MeasureSpec.AT_MOST ){
		height = Math.min(height, heightSize);
		}
		}
		int textHeight = (int)(textSize) - 10;
		if(paint != null)
		{
			int top,bottom;
			FontMetrics fontMetrics = paint.getFontMetrics();
			top = (int) ( fontMetrics.leading -fontMetrics.ascent);
			bottom =   (int) (fontMetrics.descent - fontMetrics.ascent);
			// Ascent -22, descent 6 and leading 0 give 22 + 28 = 50, added to a dot height of 2 *
			// 9 + 1 = 19 for 69, even under EXACTLY.
			textHeight = top + bottom;
		}
		setMeasuredDimension(width, height+textHeight);
	}
	
}
