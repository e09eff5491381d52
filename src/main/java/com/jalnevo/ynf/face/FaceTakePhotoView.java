/*
 * Draws the photo-taking screen from screen dimensions rather than view size. The background image
 * is stretched over the screen's short side by 17/25 of its long side. The prompt image is centred
 * horizontally and overlaps the background's bottom edge by 35dp, and the area below the
 * background is filled white down to the full long side. Both bitmaps are loaded once in the
 * constructor.
 */
package com.jalnevo.ynf.face;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.jalnevo.ynf.R;
import com.app.util.DeviceInfo;

public class FaceTakePhotoView extends View {
    private Context context;
    private Paint paint;
    private Bitmap background;
    private Bitmap prompt;

    public FaceTakePhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        paint = new Paint();
        paint.setAntiAlias(false);
        background = ((BitmapDrawable) getResources().getDrawable(R.drawable.face_take_photo_bg)).getBitmap();
        prompt = ((BitmapDrawable) getResources().getDrawable(R.drawable.face_take_photo_prompt)).getBitmap();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Example: a 1080x1920 screen gives 1920 * 17 / 25 = 1305 in integer math, so the
        // background covers 1080x1305.
        Rect rect = new Rect(0, 0, DeviceInfo.getScreenShortSide(context), DeviceInfo.getScreenLongSide(context) * 17 / 25);

        paint.setColor(Color.GRAY);

        // 背景
        Rect rect1 = new Rect();
        rect1.left = rect.left;
        rect1.right = rect.right;
        rect1.top = rect.top;
        rect1.bottom = rect.bottom;
        Rect rect2 = new Rect();
        rect2.left = (DeviceInfo.getScreenShortSide(context) - prompt.getWidth()) / 2;
        rect2.right = rect2.left + prompt.getWidth();
        // Top and bottom are both shifted up by 35dp, so the prompt keeps its own height and is
        // drawn unscaled, straddling the background's lower edge.
        rect2.top = rect1.bottom - (int) (35 * context.getResources().getDisplayMetrics().density);
        rect2.bottom = rect1.bottom + prompt.getHeight() - (int) (35 * context.getResources().getDisplayMetrics().density);
        canvas.drawBitmap(background, null, rect1, paint);
        canvas.drawBitmap(prompt, null, rect2, paint);

        paint.setColor(getResources().getColor(R.color.white));

        // rect 下方区域填充白色
        canvas.drawRect(rect.left, rect.bottom, rect.right, DeviceInfo.getScreenLongSide(context), paint);

    }
}
