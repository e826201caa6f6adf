/*
 * Plain TextView subclass that adds no behaviour of its own, only the three standard constructors,
 * so it can be created in code or from XML with or without a default style.
 */
package com.media.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class SoapVideoItem extends TextView {
    public SoapVideoItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SoapVideoItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SoapVideoItem(Context context) {
        super(context);
    }
}
