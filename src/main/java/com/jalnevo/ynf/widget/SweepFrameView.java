/*
 * Draws the scanning overlay over a camera preview: a shaded area around the framing rectangle
 * from CameraManager, and inside it either a still bitmap or an animated scan view. Without a
 * bitmap, each draw adds a red border, a grid that grows downward with the scan line, prompt texts
 * below the frame and candidate result points, then schedules a redraw of the frame region. Points
 * reported through addPossibleResultPoint between draws are shown once at full size and once more
 * faded.
 */
package com.jalnevo.ynf.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.sweep.camera.CameraManager;
import com.app.util.DensityUtil;

import java.util.Collection;
import java.util.HashSet;

/**
 * 扫码界面框
 * 
 */
public class SweepFrameView extends View {

	/**
	 * Bottom edge of the grid drawn inside the frame; set to the frame top on the first draw and
	 * wrapped back there on reaching the bottom.
	 */
	private int scanLineY;

	private final int margin = DensityUtil.dpToPx(getContext(), 18);
	private final int spacing = DensityUtil.dpToPx(getContext(), 30);
	// 画笔对象,用来设置画笔的一些属性
	private Paint paint = new Paint();

	// 将扫描框外部的背景颜色设置成这种颜色
	private final int outsideFrameColor = getResources().getColor(
			R.color.color_outside_frame);
	private final int insideFrameColor = getResources().getColor(
			R.color.color_inside_frame);

	private final int pointColor = getResources().getColor(
			R.color.color_sweep_point);

	// 扫描线位置是否已初始化
	boolean lineInitialized;

	private static final String TAG = "log";

	private static final long REDRAW_DELAY_MS = 10L;

	private static final int OPAQUE_ALPHA = 255;

	/**
	 * When non-null the overlay takes the inside color, the bitmap is drawn at the frame's
	 * top-left, and no redraw is scheduled, so the scan animation stops until clearPreview.
	 */
	private Bitmap previewBitmap;
	private Collection<ResultPoint> points;// 新的扫码点
	private Collection<ResultPoint> previousPoints;// 上一次的扫码点

	public SweepFrameView(Context context, AttributeSet as) {

		super(context, as);

		points = new HashSet<ResultPoint>(5);
	}

	@Override
	public void onDraw(Canvas canvas) {
		// Nothing is drawn while CameraManager has no framing rectangle.
		Rect frame = CameraManager.get().getFramingRect();
		if (frame == null) {
			return;
		}
		if (!lineInitialized) {
			lineInitialized = true;
			scanLineY = frame.top;
		}
		int width = canvas.getWidth();
		int height = canvas.getHeight();

		 paint.setColor(previewBitmap != null ? insideFrameColor : outsideFrameColor);

		// Four rectangles cover everything outside the frame: full-width strips above and below
		// it, and frame-height strips to its left and right.
		canvas.drawRect(0, 0, width, frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
		canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
		canvas.drawRect(0, frame.bottom, width, height, paint);
		if (previewBitmap != null) {
			paint.setAlpha(OPAQUE_ALPHA);
			canvas.drawBitmap(previewBitmap, frame.left, frame.top, paint);
		} else {

			paint.setColor(getResources().getColor(R.color.main_red_cf0a2c));
			// 画扫描框的四条边
			canvas.drawLine(frame.left, frame.top, frame.left, frame.bottom, paint);
			canvas.drawLine(frame.left, frame.top, frame.right, frame.top, paint);
			// Rect right and bottom are exclusive, so those two edges are drawn one pixel inside.
			canvas.drawLine(frame.right - 1, frame.top, frame.right - 1, frame.bottom, paint);
			canvas.drawLine(frame.left, frame.bottom - 1, frame.right, frame.bottom - 1, paint);

			// 每次刷新界面，扫描区域往下移动2dp
			scanLineY += DensityUtil.dpToPx(getContext(), 2f);
			if (scanLineY >= frame.bottom) {
				scanLineY = frame.top;
			}
			paint.setAlpha(OPAQUE_ALPHA);
			// The grid bitmap is scaled into the part of the frame from its top down to scanLineY,
			// so it appears to sweep downward.
			Rect rect = new Rect();
			rect.left = frame.left;
			rect.right = frame.right;
			rect.top = frame.top;
			rect.bottom = scanLineY;
			canvas.drawBitmap(((BitmapDrawable) getResources().getDrawable(R.drawable.sweepcode_grid)).getBitmap(), null, rect, paint);

			// The prompt band spans 20dp past each side of the frame and 30dp to 60dp below it,
			// with the centered text baseline at 50dp.
			paint.setTextSize(getResources().getDimension(R.dimen.text_size_9));
			paint.setAlpha(0xCC);
			paint.setColor(getResources().getColor(R.color.main_red_cf0a2c));
			// 提示文字的背景
			canvas.drawRect(frame.left - DensityUtil.dpToPx(getContext(), 20), frame.bottom + DensityUtil.dpToPx(getContext(), 30), frame.right + DensityUtil.dpToPx(getContext(), 20), frame.bottom + DensityUtil.dpToPx(getContext(), 60), paint);
			
			paint.setColor(getResources().getColor(R.color.white));
			paint.setTextSize(getResources().getDimension(R.dimen.text_size_9));
			paint.setAntiAlias(true); // 抗锯齿
			paint.setTextAlign(Paint.Align.CENTER); // 对齐方式
			// 设置字体格式
			Typeface typeface = Typeface.create("System", Typeface.NORMAL);
			paint.setTypeface(typeface);
			String txt = getResources().getString(R.string.sweep_prompt);
			int text_x = width / 2;
			int text_y = frame.bottom + DensityUtil.dpToPx(getContext(), 50);
			canvas.drawText(txt, text_x, text_y, paint);

			text_x = width / 2;
			// The album hint sits 3 × 30dp = 90dp below the frame, underlined by a 120dp bar 1 to
			// 2dp under its baseline.
			text_y = frame.bottom + spacing * 3;
			paint.setColor(getResources().getColor(R.color.white));
			typeface = Typeface.create("System", Typeface.BOLD);
			paint.setTypeface(typeface);
			canvas.drawText(getResources().getString(R.string.select_code_from_album), text_x, text_y, paint);

			canvas.drawRect(text_x - DensityUtil.dpToPx(getContext(), 60), text_y + DensityUtil.dpToPx(getContext(), 1), text_x
					+ DensityUtil.dpToPx(getContext(), 60), text_y + DensityUtil.dpToPx(getContext(), 2), paint);

			// Points gathered since the last draw are drawn at radius 6, kept as previousPoints
			// and replaced by a fresh set; the earlier batch is drawn once more at half alpha and
			// radius 3. An empty batch clears previousPoints, so old points vanish after one more
			// frame.
			Collection<ResultPoint> currentPossible = points;
			Collection<ResultPoint> currentLast = previousPoints;
			if (currentPossible.isEmpty()) {
				previousPoints = null;
			} else {
				points = new HashSet<ResultPoint>(5);
				previousPoints = currentPossible;
				paint.setAlpha(OPAQUE_ALPHA);
				paint.setColor(pointColor);
				for (ResultPoint point : currentPossible) {

					// Point coordinates are taken relative to the frame's top-left corner.
					canvas.drawCircle(frame.left + point.getX(), frame.top + point.getY(), 6.0f, paint);
				}
			}
			if (currentLast != null) {
				paint.setAlpha(OPAQUE_ALPHA / 2);
				paint.setColor(pointColor);
				for (ResultPoint point : currentLast) {
					canvas.drawCircle(frame.left + point.getX(), frame.top + point.getY(), 3.0f, paint);
				}
			}
			// 只刷新扫描框的内容，其他地方不刷新
			postInvalidateDelayed(REDRAW_DELAY_MS, frame.left, frame.top, frame.right, frame.bottom);
		}

	}

	/**
	 * invalidate resumes the animated path, which then reschedules itself.
	 */
	public void clearPreview() {
		previewBitmap = null;
		invalidate();
	}

	public void setPreviewBitmap(Bitmap previewBitmap) {
		this.previewBitmap = previewBitmap;
		invalidate();
	}

	/**
	 * Collected for the next onDraw pass, which takes over the set.
	 */
	public void addPossibleResultPoint(ResultPoint point) {
		points.add(point);
	}
}
