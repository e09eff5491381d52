/*
 * Extends ScrollView so it reports scroll position to three optional callbacks and leaves
 * horizontal drags to its children. onScrollChanged compares the new vertical offset with the top
 * of a registered view, with the end of the scrollable range and with zero, and calls whichever
 * listeners are set. onInterceptTouchEvent keeps running totals of finger movement since the last
 * down event and declines to intercept while horizontal travel leads.
 */
package com.jalnevo.ynf.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.extras.OnScrollBottomListener;

public class PagerScrollView extends ScrollView {
	
	private float lastY;
	
	private float lastX;
	
	private float accumulatedDy;
	
	private float accumulatedDx;
	
	private OnScrollBottomListener scrollBottomListener;
	
	/**
	 * View whose top edge is compared with the scroll offset; both it and disHeaderListener must
	 * be set before any visibility is reported.
	 */
	private View listenerView;
	
	private OnDisHeaderListener disHeaderListener;
	
	private OnScrollTopListener scrollTopListener;
	
	public PagerScrollView(Context context) {
		super(context);
	}
	
	public PagerScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public PagerScrollView(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
	}
	

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Reports true once the scroll offset reaches listenerView's top and false while it is
		// still above it, on every scroll change rather than only when the state flips.
		if (listenerView!=null && disHeaderListener!=null) {
			if (t < listenerView.getTop()) {				
				//disHeader不可见
				disHeaderListener.onDisHeaderVisible(false);
			}else {
				disHeaderListener.onDisHeaderVisible(true);
			}
		}
		// The bottom is reached when the viewport height plus the offset covers the whole content
		// range, e.g. 800 + 1200 >= 2000.
		if (getHeight() + t >= computeVerticalScrollRange()) {
			if (scrollBottomListener != null) {
				scrollBottomListener.onScorllBottom();
			}
		}
		// Only ever reports true, when the offset returns to zero.
		if (t == 0 && scrollTopListener != null) {
			scrollTopListener.onScrollTopChanged(true);
		}
	}

	public void setonScrollBottomListener(OnScrollBottomListener l) {
		this.scrollBottomListener = l;
	}
	

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Totals restart at each down, so a gesture's direction is judged from its own motion
			// only.
			accumulatedDx = accumulatedDy = 0;
			lastX = ev.getX();
			lastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float cX = ev.getX();
			float cY = ev.getY();
			// Absolute deltas are summed, so back-and-forth motion still counts; e.g. moves of
			// (5,2) then (5,2) give 10 against 4, and the move is left to the children.
			accumulatedDx += Math.abs(cX - lastX);
			accumulatedDy += Math.abs(cY - lastY);
			lastX = cX;
			lastY = cY;
			// 横向滑动多于纵向时不拦截，交给子view处理
			if (accumulatedDx > accumulatedDy) {
				return false;
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return super.onTouchEvent(ev);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);	
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	public void setListenerView(View view){
		this.listenerView = view;
	}
	
	public void setOnDisHeaderListener(OnDisHeaderListener listener){
		this.disHeaderListener = listener;
	}
	
	public interface OnDisHeaderListener{
		void onDisHeaderVisible(boolean visible);
	}
	
	public void setOnScrollTopListener(OnScrollTopListener listener){
		this.scrollTopListener = listener;
	}
	
	public interface OnScrollTopListener{
		void onScrollTopChanged(boolean visible);
	}
}
