/*
 * Draws a span of text over a filled, rounded rectangle in its own colours, and reserves extra
 * width so the box doesn't overlap the text that follows.
 */
package com.jalnevo.common.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

/**
 * 为文字增加圆角的背景
 */

public class RoundBackgroundSpan extends ReplacementSpan{

    private int backgroundColor;
    private int textColor;

    public RoundBackgroundSpan(int backgroundColor,int textColor){
        super();
        this.backgroundColor=backgroundColor;
        this.textColor=textColor;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // Text width plus 50: 20 of left padding and 20 of right padding inside the box, then 10
        // spare after it; for example, 60px of text takes 110px.
        return ((int) paint.measureText(text, start, end)) + 50;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        int color = paint.getColor();
        paint.setColor(backgroundColor);
        RectF rectf = new RectF(x, top + 1, ((int) paint.measureText(text, start, end)) + 40 + x, bottom - 1);
        canvas.drawRoundRect(rectf, 10, 10, paint);
        paint.setColor(textColor);
        canvas.drawText(text, start, end, x + 20, y, paint);
        // Restores the colour the Paint came in with, so text drawn after the span keeps that
        // colour.
        paint.setColor(color);
    }
}
