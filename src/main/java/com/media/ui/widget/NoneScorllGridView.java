/*
 * GridView that measures its full content height: onMeasure replaces the height spec with AT_MOST
 * and a very large bound, so the grid grows to fit all its rows instead of scrolling them.
 */
package com.media.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class NoneScorllGridView extends GridView {
    public NoneScorllGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(536870911, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, newHeightMeasureSpec);
    }
}
