/*
 * Clickable grid cell holding one search keyword. setKeyword stores the keyword and posts message
 * 1 to SearchGridItemHandler instead of updating the title text itself. A tap on the cell passes
 * the stored keyword to the OnKeywordClickListener.
 */
package com.media.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qq.ui.listener.OnKeywordClickListener;
import com.nornezo.wasuvideo.R;

public class SearchGridItem extends LinearLayout implements OnClickListener {
    TextView titleText;
    String keyword;
    private OnKeywordClickListener listener;

    public SearchGridItem(Context context) {
        super(context);
    }

    public SearchGridItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setListener(OnKeywordClickListener listener) {
        this.listener = listener;
    }

    public final void setKeyword(String keyword) {
        this.keyword = keyword;
        handler.sendEmptyMessage(1);
    }

    @Override
    public void onClick(View v) {
        // Until setKeyword runs, the keyword is null and is passed as null.
        if (listener != null) listener.onKeywordClick(keyword);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.search_grid_item_title);
    }

    /**
     * Declared last but initialised with the other fields before the constructor body runs, so
     * setKeyword can always use it.
     */
    private final Handler handler = new SearchGridItemHandler(this);
}
