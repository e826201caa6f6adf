/*
 * One recommendation row: an optional header with a title, a category icon and a "more" label,
 * above two or three cover items. onFinishInflate looks up every child view, so it must run before
 * bind. bind copies the title, data type and channel id from a data team and fills the covers from
 * its list. Taps on the icon or the "more" label open the channel's category screen through
 * EventManager. Taps on a cover pass its item data to the RecommendItemClickListener.
 * setItemsVisible lets a parent toggle the covers that the last bind had data for.
 */
package com.media.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.core.frame.FrameInfo;
import com.lmedia.event.EventManager;
import com.lmedia.event.RunTimeParam;
import com.media.ui.datastruct.ChannelCategoryData;
import com.media.ui.datastruct.MediaItemData;
import com.media.ui.datastruct.RecommendMediaUnionData;
import com.media.ui.datastruct.RecommendMediaUnionDataTeam;
import com.media.util.ChannelUtil;
import com.media.util.ImageLoader;
import com.nornezo.wasuvideo.R;

import java.util.List;

public class RecommendColumnVertical extends LinearLayout {
    public TextView titleView;
    private ImageView categoryIcon;
    public TextView moreView;
    private LinearLayout header;
    private CoverImageItem item1;
    private CoverImageItem item2;
    private CoverImageItem item3;

    /**
     * Stays -1 until the first bind; read back through getDataType.
     */
    private int dataType = -1;
    private int channelId;
    private String title;
    private RecommendItemClickListener listener;

    /**
     * Number of entries in the last bound list, 0 for a null list; setItemsVisible uses it to skip
     * item2 and item3 when there were too few entries.
     */
    private int dataCount = 0;

    public RecommendColumnVertical(Context context) {
        super(context);
    }

    public RecommendColumnVertical(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final int getDataType() {
        return dataType;
    }

    public final void bind(RecommendMediaUnionDataTeam dt, ImageLoader loader, RecommendItemClickListener listener) {
        this.title = dt.getTitle();
        this.dataType = dt.getDataType();
        this.channelId = dt.getDataChannelId();
        this.listener = listener;
        // A null title hides the header, so the row shows only its covers.
        if (title != null) {
            header.setVisibility(VISIBLE);
            titleView.setText(title);
            moreView.setText(getResources().getString(R.string.recommend_more));
        } else {
            header.setVisibility(GONE);
        }

        List<RecommendMediaUnionData> datalist = dt.getDatas();
        dataCount = datalist != null ? datalist.size() : 0;
        // A null or empty list changes nothing, so the items keep their data and visibility from any
        // earlier bind.
        if (datalist != null && dataCount > 0) {
            RecommendMediaUnionData data = datalist.get(0);
            item1.bind(data, loader);
            // With a single entry item2 is made INVISIBLE rather than GONE, so it keeps its space
            // in the row; item3 is treated the same way when there are fewer than three entries.
            if (datalist.size() > 1) {
                data = datalist.get(1);
                item2.bind(data, loader);
                item2.setVisibility(VISIBLE);
            } else {
                item2.setVisibility(INVISIBLE);
            }

            // item3 is optional in the layout; when it is absent, a third entry is ignored.
            if (datalist.size() > 2 && item3 != null) {
                data = datalist.get(2);
                item3.bind(data, loader);
                item3.setVisibility(VISIBLE);
            } else {
                if (item3 != null) {
                    item3.setVisibility(INVISIBLE);
                }
            }
        }
    }

    /**
     * item1 is always passed b; with dataCount 2, for example, item1 and item2 change and item3 is
     * left as it was.
     */
    public final void setItemsVisible(boolean b) {
        item1.setVisible(b);
        if (dataCount > 1) {
            item2.setVisible(b);
        }
        if (dataCount > 2 && item3 != null) {
            item3.setVisible(b);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        header = (LinearLayout) findViewById(R.id.recommend_column_header);
        titleView = (TextView) findViewById(R.id.data_colum_title);
        categoryIcon = (ImageView) findViewById(R.id.data_colum_category);
        moreView = (TextView) findViewById(R.id.data_colum_datamore);
        // The icon and the "more" label each get their own ChannelCategoryClickListener instance,
        // and both instances behave the same.
        categoryIcon.setOnClickListener(new ChannelCategoryClickListener());
        // One listener serves all covers and tells them apart by view id.
        MediaItemClickListener clickListener = new MediaItemClickListener();
        item1 = (CoverImageItem) findViewById(R.id.video_item1);
        item1.setOnClickListener(clickListener);
        item2 = (CoverImageItem) findViewById(R.id.video_item2);
        item2.setOnClickListener(clickListener);
        item3 = (CoverImageItem) findViewById(R.id.video_item3);
        // item3 may be missing from the layout, so it is null-checked here and in bind and
        // setItemsVisible.
        if (item3 != null)
            item3.setOnClickListener(clickListener);
        moreView.setOnClickListener(new ChannelCategoryClickListener());
    }

    final class ChannelCategoryClickListener implements OnClickListener {
        @Override
        public final void onClick(View v) {
            // Uses the channel id and title from the last bind. Channel type 0 dispatches to
            // controller 2003 and any other type to 2002, each with the same category data and
            // parameter type.
            int channelType = ChannelUtil.getChannelType(channelId);
            ChannelCategoryData data = new ChannelCategoryData(channelId, title);
            // 根据频道类型切换到对应的UI控制器
            if (channelType == 0) {
                EventManager center = EventManager.getInstance();
                RunTimeParam param = new RunTimeParam(RunTimeParam.PARAM_TYPE_CHANNEL_CATEGROY, data);
                param.setUsedUIControllerId(2003);
                center.dispatch(new FrameInfo(2003, param));
            } else {
                EventManager center = EventManager.getInstance();
                RunTimeParam param = new RunTimeParam(RunTimeParam.PARAM_TYPE_CHANNEL_CATEGROY, data);
                param.setUsedUIControllerId(2002);
                center.dispatch(new FrameInfo(2002, param));
            }
        }
    }

    final class MediaItemClickListener implements OnClickListener {
        @Override
        public final void onClick(View v) {
            // Without a listener, cover taps are ignored.
            if (listener == null) return;
            int vId = v.getId();
            MediaItemData item = null;
            if (vId ==R.id.video_item1) {
                item = item1.getItemData();
            } else if (vId == R.id.video_item2) {
                item = item2.getItemData();
            } else if (vId == R.id.video_item3) {
                item = item3.getItemData();
            }
            // A cover with no item data, or a view with some other id, produces no callback.
            if (item != null) {
                listener.onItemClick(item);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here after a toast, so it never reaches the superclass while this view
        // receives key events.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Toast.makeText(getContext(), "捕捉了返回键", Toast.LENGTH_SHORT).show();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
