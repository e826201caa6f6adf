/*
 * Vertical container that rebuilds its children from a BaseAdapter. setAdapter and onListChanged
 * both post message 1 to RelevantVideoListHandler rather than changing views directly.
 * refreshViews removes all children and adds one view for each adapter position.
 */
package com.media.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.qq.player.ListChangeObserver;

public class RelevantVideoListView extends LinearLayout implements ListChangeObserver {
    private final Handler handler = new RelevantVideoListHandler(this);
    /**
     * 列表所需数据适配器
     */
    BaseAdapter adapter;

    public RelevantVideoListView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public RelevantVideoListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * 根据适配器重新生成所有子控件
     */
    static void refreshViews(RelevantVideoListView view) {
        // Views are never reused: convertView is null for each position, and this view is passed
        // as the parent.
        view.removeAllViews();
        // Requires an adapter to have been set before it runs.
        int count = view.adapter.getCount();
        for (int i = 0; i < count; i++) {
            view.addView(view.adapter.getView(i, null, view));
        }
    }

    @Override
    public final void onListChanged() {
        handler.sendEmptyMessage(1);
    }

    public final void setAdapter(BaseAdapter mAdapter) {
        this.adapter = mAdapter;
        handler.sendEmptyMessage(1);
    }
}
