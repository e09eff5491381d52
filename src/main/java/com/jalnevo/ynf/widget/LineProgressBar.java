/*
 * Draws a rounded bar: a pale track across the full width, then a darker filled part whose width
 * is mProgress percent of the width inside the padding, with the description centred on top in
 * white. The setters clamp or default their input and then invalidate. onMeasure sizes the height
 * to one line of text plus the vertical padding.
 */
package com.jalnevo.ynf.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 横条进度：浅色底条上画出 mProgress% 的深色进度，中间显示描述文字
 */
public class LineProgressBar extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    private int mProgress;
    private String progressDesc = "";

    public LineProgressBar(Context context) {
        this(context, null);
    }

    public LineProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(Color.parseColor("#F9D3DA"));
        progressPaint.setColor(Color.parseColor("#CF0A2C"));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Set as 10 scaled pixels, so the label follows the user's font size setting.
        textPaint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
    }

    /** @param progress 0~100 */
    public void setmProgress(int progress) {
        // Out-of-range values are clamped, so -5 draws as 0 and 150 draws as 100.
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public void setProgressDesc(String desc) {
        progressDesc = desc == null ? "" : desc;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // The height asks for exactly one line of text plus padding. The width takes the size the
        // parent offers, or the suggested minimum.
        int desiredHeight = (int) (fm.descent - fm.ascent) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(desiredHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        // Half the bar height, so both ends of the bar are fully round.
        float radius = (bottom - top) / 2;

        rect.set(left, top, right, bottom);
        canvas.drawRoundRect(rect, radius, radius, trackPaint);
        // At 0 nothing is drawn over the track. With a 200-pixel track and mProgress 25, the fill
        // ends 50 pixels in from the left padding.
        if (mProgress > 0) {
            rect.set(left, top, left + (right - left) * mProgress / 100f, bottom);
            canvas.drawRoundRect(rect, radius, radius, progressPaint);
        }

        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Shifts the baseline by the midpoint of ascent and descent so the text sits centred. For
        // example, with ascent -10 and descent 3, the baseline is 3.5 below the vertical centre.
        float baseline = (top + bottom) / 2 - (fm.ascent + fm.descent) / 2;
        canvas.drawText(progressDesc, (left + right) / 2, baseline, textPaint);
    }
}
