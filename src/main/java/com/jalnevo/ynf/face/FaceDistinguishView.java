/*
 * Draws an animated face scan: once a face bitmap is set, it draws that bitmap inset 3dp, then
 * stretches an outer frame image over frameWidth x frameHeight. A grid image grows down from the
 * top to a scan line that moves 2dp per frame and wraps at frameHeight. Each draw schedules the
 * next one 10 ms later while faceBitmap is non-null, which makes the animation loop. onDraw does
 * not call the ImageView implementation, so with no face bitmap the view draws nothing.
 */
package com.jalnevo.ynf.face;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.jalnevo.ynf.R;
import com.app.util.DensityUtil;

public class FaceDistinguishView extends ImageView {

    private static final String TAG = "FaceFrameView";
    private static final int ALPHA_OPAQUE = 255;
    private static final long FRAME_DELAY_MS = 10L;

    /**
     * Set on the first draw so scanOffset is reset only once; it is never cleared afterward.
     */
    boolean initialized;

    int frameWidth = 0;
    int frameHeight = 0;
    /**
     * Bottom edge of the scanning grid in pixels, kept between 0 and frameHeight.
     */
    private int scanOffset;

    private Bitmap faceBitmap;
    private Paint paint = new Paint();

    public FaceDistinguishView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSize(int width, int height) {
        this.frameHeight = height;
        this.frameWidth = width;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {

        if (!initialized) {
            initialized = true;
            scanOffset = 0;
        }

        if (faceBitmap != null) {
            int width = frameWidth;
            int height = frameHeight;
            paint.setAlpha(ALPHA_OPAQUE);
            canvas.drawBitmap(faceBitmap,
                    DensityUtil.dip2px(getContext(), 3.0F), DensityUtil.dip2px(getContext(), 3.0F),
                    paint);

            // 扫描坐标，到底后重置坐标
            scanOffset += DensityUtil.dip2px(getContext(), 2.0F);
            // Example: height 600 px at density 3 gives 6 px per frame, so a sweep takes 100
            // frames, at least one second at the 10 ms delay.
            if (scanOffset >= height) {
                scanOffset = 0;
            }

            // 绘制外框
            Rect frame = new Rect();
            frame.left = 0;
            frame.right = width;
            frame.top = 0;
            // The frame reaches 2dp below frameHeight so that its border encloses the bottom of
            // the scan.
            frame.bottom = height + DensityUtil.dip2px(getContext(), 2.0F);
            Bitmap frameBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.face_distinguish_out_frame)).getBitmap();
            canvas.drawBitmap(frameBitmap, null, frame, paint);

            // 绘制上下移动扫描动画
            Rect moveRect = new Rect();
            moveRect.left = DensityUtil.dip2px(getContext(), 3.0F);
            moveRect.right = width - DensityUtil.dip2px(getContext(), 3.0F);
            moveRect.top = 0;
            // The grid always starts at the top and grows with scanOffset, plus 4dp so a strip
            // shows even at offset 0.
            moveRect.bottom = scanOffset + DensityUtil.dip2px(getContext(), 4.0F);
            Bitmap moveBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.face_distinguish_grid)).getBitmap();
            canvas.drawBitmap(moveBitmap, null, moveRect, paint);


            // Redraws only the width x height region; the loop stops once faceBitmap is null.
            postInvalidateDelayed(FRAME_DELAY_MS, 0, 0, width, height);
        }
    }

    public void setFaceBitmap(Bitmap faceBitmap) {
        this.faceBitmap = faceBitmap;
        invalidate();
    }
}
