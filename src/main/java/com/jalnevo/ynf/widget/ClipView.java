/*
 * Crop overlay that outlines a square as wide as the view, centred vertically, and darkens
 * everything around it with four mask rectangles.
 */
package com.jalnevo.ynf.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 上传图片 截取范围
 * 
 */

public class ClipView extends View {

	private static final int MASK_COLOR = 0xaa000000;
	private static final int BORDER_WIDTH = 3;
	private static final int INSET = 6;

	public ClipView(Context context) {
		this(context, null);
	}

	public ClipView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ClipView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// 首先画出边框
		int width = getWidth();
		float height = getHeight();
		// These are the top and bottom of that square; e.g. a 480 x 800 view gives 160 and 640, so
		// the frame spans y 166 to 634 after the inset. A view wider than it is tall gives a
		// negative top.
		float cX1 = (height - width) / 2;
		float cX2 = (height + width) / 2;

		Paint framePaint = new Paint();
		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setStrokeMiter(INSET);
		framePaint.setStrokeWidth(BORDER_WIDTH);
		framePaint.setColor(Color.WHITE);
		canvas.drawRect(INSET, cX1 + INSET, width - INSET, cX2 - INSET,
				framePaint);
		Paint p = new Paint();

		p.setColor(MASK_COLOR);
		// 先画出高亮边以上的阴影部分
		canvas.drawRect(0, 0, width, cX1 + INSET, p);
		// 画左侧阴影
		canvas.drawRect(0, cX1 + INSET, INSET, cX2 - INSET, p);
		// 画下方阴影
		canvas.drawRect(0, cX2 - INSET, width, height, p);
		// 画右侧阴影
		canvas.drawRect(width - INSET, cX1 + INSET, width, cX2 - INSET, p);
	}
}
