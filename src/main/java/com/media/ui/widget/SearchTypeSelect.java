/*
 * Two image buttons switch the search type between video (1) and image (0). onClick maps the
 * tapped button's id to a type and notifies the OnSearchTypeChangedListener only when the type
 * changes, so tapping the current type does nothing.
 */
package com.media.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.qq.ui.listener.OnSearchTypeChangedListener;
import com.nornezo.wasuvideo.R;

public class SearchTypeSelect extends LinearLayout implements OnClickListener {
    private ImageView videoButton;
    private ImageView imageButton;
    private OnSearchTypeChangedListener listener;

    // 搜索类型: 1 视频, 0 图片
    private int type = 1;

    public SearchTypeSelect(Context context) {
        super(context);
    }

    public SearchTypeSelect(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final int getType() {
        return type;
    }

    public final void setListener(OnSearchTypeChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();
        if (id == R.id.search_type_video) {
            if (type != 1) {
                type = 1;
                if (listener != null) listener.onSearchTypeChanged(type);
            }
        } else if (id == R.id.search_type_image) {
            if (type != 0) {
                type = 0;
                if (listener != null) listener.onSearchTypeChanged(type);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        videoButton = (ImageView)findViewById(R.id.search_type_video);
        videoButton.setOnClickListener(this);
        imageButton = (ImageView)findViewById(R.id.search_type_image);
        imageButton.setOnClickListener(this);
        // Inflation resets the type to video whatever it held before.
        type = 1;
    }
}
