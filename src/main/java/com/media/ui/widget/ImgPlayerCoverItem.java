/*
 * Image view for a cover item that holds the item's data, an image loader and a default drawable
 * id, and creates a handler bound to itself at construction; inflation adds nothing beyond what
 * the platform already does.
 */
package com.media.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.media.util.ImageLoader;
import com.media.ui.datastruct.ImgPlayerCoverItemData;
import com.nornezo.wasuvideo.R;

public class ImgPlayerCoverItem extends ImageView {


	protected final Handler handler = new CoverItemHandler(this);

	ImgPlayerCoverItemData data;
	private int defaultDrawableId = R.drawable.pay_dialog_bg;
	
	ImageLoader imageLoader;
	
    public ImgPlayerCoverItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public ImgPlayerCoverItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
	}
}
