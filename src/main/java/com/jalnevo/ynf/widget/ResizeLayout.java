/*
 * Linear layout that forwards each size change, with the new and old width and height, to one
 * optional listener after the superclass has handled it.
 */
package com.jalnevo.ynf.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 
 * 监听view被改变尺寸
 *
 */
public class ResizeLayout extends LinearLayout {

	private OnResizeListener resizeListener;

	public ResizeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setOnResizeListener(OnResizeListener listener) {
		this.resizeListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Nothing is sent while no listener is set, and a listener set later only sees later
		// changes.
		if (resizeListener != null) {
			resizeListener.onResize(w, h, oldw, oldh);
		}
	}
	
	public interface OnResizeListener {
		void onResize(int w,int h,int oldw,int oldh);
	}
	

}
