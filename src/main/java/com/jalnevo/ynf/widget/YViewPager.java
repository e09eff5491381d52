/*
 * Watches each touch gesture before ViewPager handles it. Every event is first passed raw to the
 * click listener. A down resets the per-gesture flags, moves past the touch slop mark the gesture
 * as a drag, and an up without a drag reports a click on the current page. A leftward drag beyond
 * the slop on the last page fires the left-slip callback at most once per gesture.
 */
package com.jalnevo.ynf.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 图片轮播用的 ViewPager：
 * 点击（按下后未滑动就抬起）时回调当前页的点击；每个触摸事件都转给监听者；
 * 在最后一页继续向左滑时回调 OnLeftSlipListener（引导页滑出后进入首页）
 */
public class YViewPager extends ViewPager {

    /**
     * Scaled touch slop in pixels, the distance that separates a tap from a drag.
     */
    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean moved;
    private boolean leftSlipNotified;

    private OnViewPagerItemClickListener itemClickListener;
    private OnLeftSlipListener leftSlipListener;

    public YViewPager(Context context) {
        this(context, null);
    }

    public YViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The listener sees every event, including ones ViewPager later consumes.
        if (itemClickListener != null) {
            itemClickListener.onMotionEvent(ev);
        }
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Resetting both flags here lets each gesture click or notify once.
                downX = ev.getX();
                downY = ev.getY();
                moved = false;
                leftSlipNotified = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                // Movement on either axis counts; jitter under the slop still ends as a click.
                if (Math.abs(dx) > touchSlop || Math.abs(ev.getY() - downY) > touchSlop) {
                    moved = true;
                }
                // A negative dx means the finger moved left. Example: with slop 16, a down at x
                // 300 and a move to 280 give dx -20, which notifies if the pager is on its last
                // page.
                if (dx < -touchSlop && isLastPage() && leftSlipListener != null && !leftSlipNotified) {
                    leftSlipNotified = true;
                    leftSlipListener.onLeftSlip();
                }
                break;
            case MotionEvent.ACTION_UP:
                // Both callbacks receive the same position; implementers override whichever they
                // need.
                if (!moved && itemClickListener != null) {
                    int position = getCurrentItem();
                    itemClickListener.onViewPagerItemClick(position);
                    itemClickListener.onItemClick(position);
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean isLastPage() {
        // False without an adapter; with an empty adapter, count - 1 is -1 and never matches.
        return getAdapter() != null && getCurrentItem() == getAdapter().getCount() - 1;
    }

    public void setOnViewPagerItemClickListener(OnViewPagerItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnLeftSlipListener(OnLeftSlipListener listener) {
        this.leftSlipListener = listener;
    }

    /** 页面点击与触摸事件，按需实现其中的方法 */
    public interface OnViewPagerItemClickListener {
        /**
         * Default methods let a listener implement only the callbacks it uses.
         */
        default void onViewPagerItemClick(int position) {
        }

        default void onItemClick(int position) {
        }

        default void onMotionEvent(MotionEvent ev) {
        }
    }

    /** 在最后一页继续向左滑动 */
    public interface OnLeftSlipListener {
        void onLeftSlip();
    }
}
