/*
 * GridView that reports its full content height by measuring against a huge AT_MOST height. It
 * keeps the numColumns XML attribute and calls a listener whenever it scrolls near the bottom. It
 * also swallows drag moves, so the grid itself does not scroll while taps still reach it.
 */
package com.jalnevo.ynf.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.extras.OnScrollBottomListener;

/**
 * 原型GridView的自适应改造
 */
public class OrderGridView extends GridView {
	private int numColumns;
	private OnScrollBottomListener scrollBottomListener;

	public OrderGridView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// Parses the raw attribute by name. It yields 0 when absent and throws
		// NumberFormatException for a value such as a resource reference.
		numColumns = readIntAttribute(attrs, "numColumns");
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// Integer.MAX_VALUE >> 2 is the largest-style size that still fits MeasureSpec's 30 size
		// bits without corrupting the mode.
		super.onMeasure(widthMeasureSpec, 
				MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}

	public int getColumns()
	{
		return numColumns;
	}
	
	private int readIntAttribute(AttributeSet attrs, String attr)
	{
		int attributeCount = attrs.getAttributeCount();
		for (int i = 0; i < attributeCount; i++) {
			if (attrs.getAttributeName(i).equals(attr)) {
				return Integer.parseInt(attrs.getAttributeValue(i));
			}
		}
		return 0;
	}
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// True whenever the visible bottom is within 10 px of the scroll range, so the listener
		// may fire repeatedly while scrolling there.
		if (t + getHeight() >= computeVerticalScrollRange()-10) {
			if (scrollBottomListener != null) {
				scrollBottomListener.onScorllBottom();
			}
		}
	}

	public void setonScrollBottomListener(OnScrollBottomListener scrollToBottomListener) {
		this.scrollBottomListener = scrollToBottomListener;
	}

	// 拦截滑动事件，不让表格自身滚动
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only moves are consumed without being dispatched. Down and up events still reach super,
		// so item taps keep working.
		if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}
}
