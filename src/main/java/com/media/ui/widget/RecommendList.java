/*
 * Vertical list of RecommendColumnVertical rows built from a RecommendAdapter. setAdapter
 * registers this view as the adapter's data observer. onDataChanged does not rebuild anything
 * itself; it only posts message 1 to its handler. populate rebuilds every row from the adapter.
 * updateVisibility switches each row's covers on or off depending on whether part of that row is
 * on screen.
 */
package com.media.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.media.util.Logger2;

import java.util.ArrayList;

public class RecommendList extends LinearLayout implements DataChangeObserver {
    private final Handler handler = new RecommendListHandler(this);

    private RecommendAdapter adapter;
    private ArrayList<RecommendColumnVertical> items = new ArrayList<RecommendColumnVertical>(10);
    public RecommendList(Context context) {
        super(context);
    }

    public RecommendList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void onDataChanged() {
        handler.sendEmptyMessage(1);
    }

    public final void updateVisibility(Rect rect) {
        Logger2.e("RecommendList", "showRect() parentRect is " + rect);
        if (items != null && items.size() > 0) {
            final int size = items.size();
            RecommendColumnVertical rcv;
            boolean b = false;
            for (int i = 0; i < size; i++) {
                rcv = items.get(i);
                // The rect serves only as output: it is overwritten with this row's visible part,
                // and the call returns true when any part of the row is visible.
                b = rcv.getLocalVisibleRect(rect);
                if (b) {
                    rcv.setItemsVisible(true);
                } else {
                    rcv.setItemsVisible(false);
                }
            }
        }
    }

    public final void setAdapter(RecommendAdapter adapter) {
        this.adapter = adapter;
        adapter.setDataChangeObserver(this);
    }

    public final void populate() {
        if (adapter != null) {
            final int count = adapter.getCount();
            // Old rows are discarded and each row is requested from the adapter with no view to
            // reuse, so every populate creates fresh rows.
            removeAllViews();
            items.clear();

            for (int i = 0; i < count; i++) {
                RecommendColumnVertical rcv = (RecommendColumnVertical)adapter.getView(i, null, null);
                items.add(rcv);
                addView(rcv, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                // Only the first four rows have their covers switched on straight away; later rows
                // wait for updateVisibility.
                if (i < 4)
                    rcv.setItemsVisible(true);
            }
        }
    }
}
