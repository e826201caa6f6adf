/*
 * Inflates the footer layout for loading more list rows into this LinearLayout and, once in the
 * constructor, looks up its content area, progress layout and hint text view.
 */
package com.media.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nornezo.wasuvideo.R;

/**
 * 上拉加载更多
 */
public class PullLoadingListViewFooter extends LinearLayout {

    private TextView hintView;
    private View progressLayout;
    private View footerContent;
    private Context context;

    public PullLoadingListViewFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // The layout is inflated without a parent, so it is added first and then given
        // width-filling, content-height params by hand.
        LinearLayout moreView = (LinearLayout) LayoutInflater.from(this.context).inflate(R.layout.view_pulllistview_footer, null);
        addView(moreView);
        moreView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        footerContent = moreView.findViewById(R.id.shakeUsersListView_footer_content);
        progressLayout = moreView.findViewById(R.id.pullListView_progressbar_layout);
        hintView = (TextView) moreView.findViewById(R.id.pullListView_hint_textview);
    }
}
