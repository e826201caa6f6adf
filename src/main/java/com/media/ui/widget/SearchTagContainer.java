/*
 * Holds three SearchMemberTable rows and fills them from a list of tag groups, one group per row
 * in order. bindTags also gives each row it fills the listener set through setListener, so
 * setListener must be called first for those rows to report selections.
 */
package com.media.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.media.ui.datastruct.SearchTagData;
import com.qq.ui.listener.OnTagSelectedListener;
import com.nornezo.wasuvideo.R;

import java.util.List;

public class SearchTagContainer extends LinearLayout {
    private SearchMemberTable table1;
    private SearchMemberTable table2;
    private SearchMemberTable table3;

    private OnTagSelectedListener listener;

    public SearchTagContainer(Context context) {
        super(context);
    }

    public SearchTagContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setListener(OnTagSelectedListener listener) {
        this.listener = listener;
    }

    public final void bindTags(List<SearchTagData> list) {
        if (list == null) {
            return;
        }
        int size = list.size();
        // Only indices 0 to 2 are used, and the fourth entry makes the loop return, so a
        // five-group list binds three rows. A list shorter than three leaves the remaining rows
        // showing what they had before.
        for (int i = 0; i < size; i++) {
            SearchTagData tabMember = list.get(i);
            if (i == 0) {
                table1.bind(tabMember);
                table1.setOnTagSelectedListener(listener);
            } else if (i == 1) {
                table2.bind(tabMember);
                table2.setOnTagSelectedListener(listener);
            } else {
                if (i != 2) {
                    return;
                }
                table3.bind(tabMember);
                table3.setOnTagSelectedListener(listener);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.table1 = (SearchMemberTable)this.findViewById(R.id.table_layout1);
        this.table2 = (SearchMemberTable)this.findViewById(R.id.table_layout2);
        this.table3 = (SearchMemberTable)this.findViewById(R.id.table_layout3);
    }
}
