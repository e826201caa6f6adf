/*
 * Clickable row for a related video, showing a shortened title and the formatted duration.
 * onFinishInflate finds both text views and makes the row its own click listener, so it must run
 * before bind. A tap hands the last bound RelevantVideoInfo to the listener set through
 * setListener.
 */
package com.media.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.media.ui.datastruct.RelevantVideoInfo;
import com.media.util.TimeParser;
import com.qq.player.RelevantVideoClickListener;
import com.nornezo.wasuvideo.R;

public class RelevantVideoListItem extends LinearLayout implements OnClickListener {
    private TextView nameText;
    private TextView timeText;
    private RelevantVideoInfo info;
    private RelevantVideoClickListener listener;

    public RelevantVideoListItem(Context context) {
        super(context);
    }

    public RelevantVideoListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void bind(RelevantVideoInfo data) {
        info = data;
        // 标题宽度超过14时截断并追加"..", 中文和大写字母按2计算
        String title = data.getTitle();
        int maxWidth = 14;
        int width = 0;
        StringBuffer buffer = new StringBuffer();
        // Each character costs 1, or 2 for a CJK ideograph or an ASCII capital. A title that fits
        // is shown unchanged. "ABCDEFGH" reaches width 14 after seven letters, so the eighth pass
        // appends ".." and gives "ABCDEFG..".
        for (int i = 0; i < title.length(); i++) {
            String s = title.substring(i, i + 1);
            boolean isChinese = s.matches("[\u4e00-\u9fa5]");
            boolean isUpperCase = s.matches("[A-Z]");
            if (width == maxWidth) {
                buffer.append("..");
                break;
            }
            // At width 13 a Chinese character would overflow, so the text is cut there.
            if (width != maxWidth - 1 || !isChinese) {
                if (!isChinese && !isUpperCase) {
                    width += 1;
                } else {
                    width += 2;
                }
                buffer.append(s);
                // Only reachable when a capital letter at width 13 lifts the width to 15; that
                // letter is kept and ".." follows it.
                if (width > maxWidth) {
                    buffer.append("..");
                    break;
                }
            } else {
                buffer.append("..");
                break;
            }
        }
        nameText.setText(buffer.toString());
        timeText.setText(TimeParser.formatDuration(data.getVideoLength()));
    }

    public final void setListener(RelevantVideoClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) listener.onVideoClick(info);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        nameText = (TextView) findViewById(R.id.video_name);
        timeText = (TextView) findViewById(R.id.video_time);
        setOnClickListener(this);
    }
}
