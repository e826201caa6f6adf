/*
 * Vertical scroll view that tells a RecommendList child which rows are on screen after scrolling.
 * A fling schedules message 1 on ShowNotifyScrollHandler 500 ms later, and lifting the finger
 * sends it at once. The static helpers take the view as an argument. isScrollStopped compares the
 * scroll position with the last recorded one, and notifyChildShowState passes the visible drawing
 * rect to RecommendList.updateVisibility.
 */
package com.media.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.media.util.Logger2;
import com.nornezo.wasuvideo.R;

public class ShowNotifyScrollView extends ScrollView {
    int lastScrollY = 0;
    protected View child;

    public ShowNotifyScrollView(Context context) {
        super(context);
    }

    public ShowNotifyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShowNotifyScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 滚动位置与上次记录相同时返回true, 并记录当前滚动位置
     */
    static boolean isScrollStopped(ShowNotifyScrollView view) {
        int scrollY = view.getScrollY();
        // lastScrollY 400 with scrollY 400 gives true; 400 then 520 gives false and stores 520, so
        // it takes two calls in a row to see a stop.
        boolean stopped = view.lastScrollY - scrollY == 0;
        view.lastScrollY = scrollY;
        return stopped;
    }

    static void notifyChildShowState(ShowNotifyScrollView view) {
        Logger2.e("ShowNotifyReboundScrollView", "notifyChildShowState()");
        // Children of any other type get no notice.
        if (view.child instanceof RecommendList) {
            Rect rect = new Rect();
            view.getDrawingRect(rect);
            ((RecommendList) view.child).updateVisibility(rect);
        }
    }

    @Override
    protected void onFinishInflate() {
        if (getChildCount() > 0) {
            try {
                // child is the view with that id, or null when none exists.
                child = findViewById(R.id.recommend_list);
            } catch (ClassCastException e) {
                child = getChildAt(0);
            }
        }
    }

    @Override
    public void fling(int velocityY) {
        Logger2.e("ShowNotifyReboundScrollView", "fling velocityX = " + velocityY);
        super.fling(velocityY);
        // removeMessages drops this delayed message and any earlier pending message 1, so each
        // fling leaves one pending message 1 due 500 ms later.
        handler.sendEmptyMessageDelayed(1, 500);
        Message msg = handler.obtainMessage(1);
        handler.removeMessages(1);
        handler.sendMessageDelayed(msg, 500);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN :
                break;
            case MotionEvent.ACTION_MOVE :
                break;
            case MotionEvent.ACTION_UP :
            case MotionEvent.ACTION_CANCEL :
                // 手指放开时, 通知子控件刷新显示状态
                handler.sendEmptyMessage(1);
                break;
        }
        // 事件向上层传递，让父类也拦截Touch事件进行处理.
        return super.onTouchEvent(ev);
    }

    private final Handler handler = new ShowNotifyScrollHandler(this);
}
