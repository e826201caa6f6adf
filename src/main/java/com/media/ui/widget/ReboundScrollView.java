/*
 * Horizontal scroll view whose single child can be dragged past either scroll edge and springs
 * back when the finger lifts. Both onInterceptTouchEvent and onTouchEvent pass each event to
 * handleMotion and then let HorizontalScrollView handle it as usual. handleMotion records the
 * touch x on down. On a move at an edge it first saves the child's bounds in originalBounds and
 * then shifts the child by the finger delta. On up or cancel it animates the child back and
 * restores those bounds. An empty originalBounds means the child is at rest.
 */
package com.media.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * 支持边界回弹的ScrollView.
 */
public class ReboundScrollView extends HorizontalScrollView {
    protected View contentView;
    private float lastTouchX;
    private Rect originalBounds = new Rect();
    private DisplayMetrics displayMetrics = new DisplayMetrics();
    public ReboundScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
    }

    @Override
    protected void onFinishInflate() {
        if (getChildCount() > 0) {
            try {
                // The first child is kept as contentView whatever its type; the cast only succeeds
                // for a LinearLayout, and the catch stores any other view uncast.
                contentView = (LinearLayout)getChildAt(0);;
            } catch (ClassCastException e) {
                contentView = getChildAt(0);
            }
        }
    }

    /**
     * 处理触屏事件.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Without a child there is nothing to move, so events go straight to the superclass.
        if (contentView == null) {
            return super.onInterceptTouchEvent(ev);
        }
        handleMotion(ev);

        // 事件向上层传递，让父类也拦截Touch事件进行处理.
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (contentView == null) {
            return super.onTouchEvent(ev);
        }
        handleMotion(ev);

        // 事件向上层传递，让父类也拦截Touch事件进行处理.
        return super.onTouchEvent(ev);
    }

    private void handleMotion(MotionEvent ev) {
        switch (ev.getAction()) {
            // 手指落下时记录位置
            case MotionEvent.ACTION_DOWN :
                lastTouchX = ev.getX();
                break;
            case MotionEvent.ACTION_UP :
            case MotionEvent.ACTION_CANCEL : {
                // 手指放开时, 执行回弹动画
                boolean isMoved = !originalBounds.isEmpty();
                if (isMoved) {
                    TranslateAnimation moveAnim = new TranslateAnimation(
                            contentView.getLeft(), originalBounds.left,
                            0, 0
                    );
                    // The animation's x deltas come from the current and rest left edges and run
                    // for 300 ms; the layout call below puts the child back at its recorded bounds
                    // at once.
                    moveAnim.setDuration(300);
                    contentView.startAnimation(moveAnim);

                    // 设置控件位置回到原位
                    contentView.layout(
                            originalBounds.left, originalBounds.top,
                            originalBounds.right, originalBounds.bottom
                    );
                    // 清空Rect
                    originalBounds.setEmpty();
                }
                break;
            }

            case MotionEvent.ACTION_MOVE : {
                // 手指未放开时, 记录控件当前位置
                float x = lastTouchX;
                float newX = ev.getX();

                // 计算本次移动的距离
                int left = (int)(x - newX);
                lastTouchX = newX;

                // Largest scroll offset; a scrollX of 0 or of this value means the content is at
                // the left or right edge.
                int maxScrollX = contentView.getMeasuredWidth() - getWidth();
                int scrollX = getScrollX();
                // 只处理滚动到边界的情况
                boolean isMoved = (scrollX == 0 || scrollX == maxScrollX);
                if (isMoved) {
                    // The first move at an edge only records the rest bounds and returns, so the
                    // child starts following the finger on the next move event.
                    if (originalBounds.isEmpty()) {
                        originalBounds.set(
                                contentView.getLeft(), contentView.getTop(),
                                contentView.getRight(), contentView.getBottom()
                        );
                        return;
                    }
                }

                // 被移动开来
                if (isMoved) {
                    // New left edge: with left 0 and a delta of 30 the child goes to -30,
                    // following the finger leftwards.
                    left = contentView.getLeft() - left;
                    // Moves that would put the left edge beyond a quarter of the screen width are
                    // dropped; on a 1080-pixel screen it stays within ±270.
                    if (Math.abs(left) > displayMetrics.widthPixels / 4d) return;
                    // The right edge shifts by the same delta, so the child keeps its width while
                    // it moves.
                    contentView.layout(
                            left, contentView.getTop(),
                            contentView.getRight() - (int)(x - newX), contentView.getBottom()
                    );
                }
                break;
            }
        }
    }

}
