/*
 * Drives a page-at-a-time image carousel on top of Gallery. A fling moves exactly one neighbouring
 * item through moveBy instead of a free scroll. Every selection change is folded back to the real
 * picture count and forwarded to the attached indicator. Touch dispatch records whether a finger
 * is down and when it last lifted, so an auto-scroll driver can read isFingerDown and
 * getFingerUpTime and wait after user input; resetFingerState restarts that wait.
 */
package com.jalnevo.ynf.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.SpinnerAdapter;

import com.jalnevo.ynf.adapter.AdPicAdapter;

/**
 * 首页广告轮播：一次滑动只翻一页，记录手指按下/抬起的状态供自动轮播判断，
 * 选中项变化时通知下方的圆点指示器
 */
@SuppressWarnings("deprecation")
public class PicGallery extends Gallery {

    private ViewFlowListener flowIndicator;
    private boolean fingerDown;
    private long fingerUpTime;

    public PicGallery(Context context) {
        this(context, null);
    }

    public PicGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                int count = getViewsCount();
                if (flowIndicator != null && count > 0) {
                    // The adapter's positions run past the real count, so the modulo folds them
                    // back; with 3 pictures, position 7 becomes page 1 and offset 1 × width. The
                    // count > 0 check also keeps the modulo from dividing by zero.
                    flowIndicator.onFlowChanged((position % count) * getWidth(), 1, count, 0);
                    flowIndicator.onViewSwitched(view, position % count);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Links both directions: the gallery keeps the indicator for selection callbacks and hands
     * itself to the indicator.
     */
    public void setFlowIndicator(CircleFlowIndicator indicator) {
        flowIndicator = indicator;
        indicator.setViewFlow(this);
    }

    /** 广告的实际张数（适配器为了循环滚动返回的是一个很大的数） */
    public int getViewsCount() {
        // An AdPicAdapter reports its data count rather than getCount; any other adapter reports
        // getCount, and no adapter gives 0.
        SpinnerAdapter adapter = getAdapter();
        if (adapter instanceof AdPicAdapter) {
            return ((AdPicAdapter) adapter).getDataCount();
        }
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // State is recorded before super handles the event, so gestures the gallery consumes still
        // update it. CANCEL counts as a lift so fingerDown cannot stay true after a parent takes
        // the gesture.
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                fingerDown = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                fingerDown = false;
                fingerUpTime = System.currentTimeMillis();
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // 只翻一页
        moveBy(velocityX > 0 ? 1 : -1);
        // Returning true without calling super skips Gallery's own fling scroll. A positive
        // velocityX (finger moving right) maps to moveBy(1), the previous page.
        return true;
    }

    /**
     * 翻一页：move < 0 翻到下一页，move > 0 翻到上一页（与手指滑动的方向一致）。
     * 直接选中相邻一页，不用按键翻页：那条路的 FlingRunnable 在时钟不走时（Robolectric）会无休止地重投自己
     */
    public void moveBy(int move) {
        // Stops at both ends: at position 0, moveBy(1) changes nothing.
        int position = getSelectedItemPosition();
        if (move < 0 && position < getCount() - 1) {
            setSelection(position + 1, true);
        } else if (move > 0 && position > 0) {
            setSelection(position - 1, true);
        }
    }

    public boolean isTouching() {
        return fingerDown;
    }

    public boolean isFingerDown() {
        return fingerDown;
    }

    public long getFingerUpTime() {
        return fingerUpTime;
    }

    /** 开始自动轮播前重置手指状态，从现在起等待一个间隔再翻页 */
    public void resetFingerState() {
        fingerDown = false;
        fingerUpTime = System.currentTimeMillis();
    }

    /**
     * Same as resetFingerState.
     */
    public void initAutoScroll() {
        resetFingerState();
    }
}
