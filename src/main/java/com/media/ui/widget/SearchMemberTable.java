/*
 * One row of selectable search tags of a single type, with one tag highlighted at a time. bind
 * inflates one item per name into itemLayout, highlights the first, records it in the selection
 * fields and posts message 5 to SearchMemberTableHandler. A tap on an item goes through
 * TagClickListener to onTagSelected. That method clears the old highlight, highlights the tapped
 * item and reports the table's type and the tag text to the OnTagSelectedListener. onFinishInflate
 * must run before bind, since it finds itemLayout and creates the shared click listener.
 */
package com.media.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.media.ui.datastruct.SearchTagData;
import com.qq.ui.listener.OnTagSelectedListener;
import com.nornezo.wasuvideo.R;

public class SearchMemberTable extends RelativeLayout {
    private LinearLayout itemLayout;
    private LinearLayout selectedLayout;

    private Context context;
    private OnTagSelectedListener callback;

    /**
     * The text view that lost the highlight at the most recent tap.
     */
    private TextView previousView;
    private TextView selectedView;
    private String type;
    private String selectedTag = "null";

    private SearchMemberTable.TagClickListener tagClickListener;

    public SearchMemberTable(Context context) {
        super(context);
        this.context = context;
    }

    public SearchMemberTable(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public SearchMemberTable(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    private final Handler handler = new SearchMemberTableHandler(this);
    final class TagClickListener implements OnClickListener {
        @Override
        public final void onClick(View view) {
            onTagSelected(view);
        }
    }


    /**
     * view is a whole inflated item; its background layout and its text child are looked up from
     * it.
     */
    public final void onTagSelected(View view) {
        LinearLayout layout = (LinearLayout)view.findViewById(R.id.layout);
        TextView textView = (TextView)view.findViewById(R.id.channel_bar_btn);
        // Nothing is highlighted before the first bind, so the old highlight is only reset when
        // there is one.
        if (selectedView != null) {
            selectedView.setTextColor(this.context.getResources().getColor(R.color.public_textcolor_535353));
            selectedLayout.setBackgroundResource(R.drawable.query_selects_bg_false);
            previousView = selectedView;
        }

        selectedView = textView;
        selectedLayout = layout;
        selectedView.setTextColor(this.context.getResources().getColor(R.color.public_textcolor_FD8E18));
        layout.setBackgroundResource(R.drawable.query_selects_bg);

        String tag = textView.getText().toString();
        selectedTag = tag;
        // The callback fires on every tap, including a repeat tap on the tag that is already
        // highlighted.
        if (callback != null) {
            callback.onTagSelected(this.type, tag);
        }
    }

    public final void bind(SearchTagData data) {
        // Old items are removed first, so null or empty data leaves the table blank while type and
        // the selection fields keep their previous values.
        itemLayout.removeAllViews();
        if (data == null || data.nameList == null || data.nameList.size() <= 0) {
            return;
        }

        this.type = data.type;
        int size = data.nameList.size();
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        for (int i = 0; i < size; i++) {
            View view = layoutInflater.inflate(R.layout.view_tag_search_table_item, null);
            LinearLayout layout = (LinearLayout)view.findViewById(R.id.layout);
            TextView textView = (TextView)view.findViewById(R.id.channel_bar_btn);

            String name = data.nameList.get(i);
            textView.setText(name);
            view.setTag(name);
            view.setOnClickListener(tagClickListener);
            itemLayout.addView(view, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            // bind does not call the callback; the first tag is highlighted without notifying
            // anyone.
            if (i == 0) {
                selectedView = textView;
                selectedLayout = layout;
                selectedTag = textView.getText().toString();
                layout.setBackgroundResource(R.drawable.query_selects_bg);
                selectedView.setTextColor(this.context.getResources().getColor(R.color.public_textcolor_FD8E18));
            }
        }
        itemLayout.requestLayout();
        handler.sendEmptyMessage(5);
    }

    public final void setOnTagSelectedListener(OnTagSelectedListener listener) {
        callback = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        itemLayout = (LinearLayout)this.findViewById(R.id.item_layout);
        tagClickListener = new TagClickListener();
    }
}
