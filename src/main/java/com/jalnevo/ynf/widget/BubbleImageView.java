/*
 * Draws the image as a speech bubble, painting the bitmap through a BitmapShader onto a
 * rounded-rectangle path with a triangular arrow on one side. Every way of setting the image
 * stores a Bitmap in sourceBitmap and calls updateShader, which builds the paint and a centre-crop
 * matrix. onSizeChanged repeats this so the matrix follows the view size, and onDraw rebuilds the
 * path on each draw from the size and arrow fields.
 */
package com.jalnevo.ynf.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import com.jalnevo.ynf.R;

public class BubbleImageView extends ImageView {

    private static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;

    private Bitmap sourceBitmap;
    private BitmapShader shader;
    private Paint paint;

    private int bitmapWidth, bitmapHeight;
    private Rect bounds;
    private Matrix matrix;

    /**
     * Field initialisers run after the ImageView constructor returns, so getContext() is available
     * for these dp conversions; on a density 2 screen 10 dp becomes 20 px.
     */
    private int cornerRadius = dpToPx(10);
    private int arrowTop = dpToPx(40);
    private int arrowWidth = dpToPx(20);
    private int arrowHeight = dpToPx(20);
    private int arrowNotch = 0;
    /**
     * The default 0 (SHAPE_RIGHT) makes onDraw put the arrow on the left edge through
     * buildLeftBubble; any other value puts it on the right.
     */
    private int arrowPosition = 0;

    private static final int SHAPE_RIGHT = 0;
    private static final int SHAPE_LEFT = 1;

    public BubbleImageView(Context context) {
        super(context);

        readAttributes(null);
    }

    public BubbleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        readAttributes(attrs);
    }

    public BubbleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        readAttributes(attrs);
    }

    private void readAttributes(AttributeSet attrs) {
        if (attrs == null) {
            return;
        }

        // Values are read by index within the BubbleImageView styleable, each falling back to the
        // current field value; getDimension returns pixels, which the casts truncate.
        TypedArray bubbleImageViewStyledAttributes = getContext().obtainStyledAttributes(attrs, R.styleable.BubbleImageView);

        cornerRadius = (int) bubbleImageViewStyledAttributes.getDimension(4, cornerRadius);
        arrowHeight = (int) bubbleImageViewStyledAttributes.getDimension(2, arrowHeight);
        arrowNotch = (int) bubbleImageViewStyledAttributes.getDimension(3, arrowNotch);
        arrowTop = (int) bubbleImageViewStyledAttributes.getDimension(0, arrowTop);
        arrowWidth = (int) bubbleImageViewStyledAttributes.getDimension(1, cornerRadius);
        arrowPosition = bubbleImageViewStyledAttributes.getInt(5, arrowPosition);

        bubbleImageViewStyledAttributes.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // paint exists only once updateShader has had a bitmap, and super.onDraw is never called,
        // so the image appears only inside the bubble path.
        if (getDrawable() == null || paint == null) {
            return;
        }

        RectF rect = new RectF(getPaddingLeft(), getPaddingTop(), getRight() - getLeft() - getPaddingRight(), getBottom() - getTop() - getPaddingBottom());

        Path path = new Path();

        if (arrowPosition == SHAPE_RIGHT) {
            buildLeftBubble(rect, path);
        } else {
            buildRightBubble(rect, path);
        }

        canvas.drawPath(path, paint);
    }

    public void buildRightBubble(RectF rect, Path path) {
        // arcTo joins each corner to the current point with a straight line, so the path runs
        // clockwise: top right corner, down the right edge, out to the arrow tip and back, then
        // bottom right, bottom left and top left.
        path.moveTo(cornerRadius, rect.top);

        // top line
        path.lineTo(rect.width(), rect.top);

        // top right
        path.arcTo(new RectF(rect.right - 2 * cornerRadius - arrowWidth, rect.top, rect.right - arrowWidth, rect.top + cornerRadius * 2), 270.0f, 90.0f);

        // right line
        path.lineTo(rect.right - arrowWidth, arrowTop);

        // 绘制箭头
        path.lineTo(rect.right, arrowTop + arrowNotch);
        // The tip lies arrowNotch below arrowTop at rect.right, and the base spans 2 * arrowNotch;
        // e.g. arrowTop 40 and arrowNotch 10 give a base from y 40 to 60 and the tip at y 50.
        path.lineTo(rect.right - arrowWidth, arrowTop + arrowNotch * 2);

        // right bottom line
        path.lineTo(rect.right - arrowWidth, rect.height() - cornerRadius);

        // bottom right
        path.arcTo(new RectF(rect.right - 2 * cornerRadius - arrowWidth, rect.bottom - 2 * cornerRadius, rect.right - arrowWidth, rect.bottom), 0.0f, 90.0f);

        // bottom line
        path.lineTo(rect.left, rect.bottom);

        // bottom left
        path.arcTo(new RectF(rect.left, rect.bottom - 2 * cornerRadius, rect.left + cornerRadius * 2, rect.bottom), 90.0f, 90.0f);

        // left line
        path.lineTo(rect.left, rect.top);

        // top left
        path.arcTo(new RectF(rect.left, rect.top, rect.left + cornerRadius * 2, rect.top + cornerRadius * 2), 180.0f, 90.0f);

        path.close();
    }

    public void buildLeftBubble(RectF rect, Path path) {
        path.moveTo(cornerRadius + arrowWidth, rect.top);

        //top line
        path.lineTo(rect.width(), rect.top);

        //top right
        path.arcTo(new RectF(rect.right - cornerRadius * 2, rect.top, rect.right, rect.top + cornerRadius * 2), 270.0f, 90.0f);

        //right line
        path.lineTo(rect.right, rect.top);

        //right bottom
        path.arcTo(new RectF(rect.right - cornerRadius * 2, rect.bottom - cornerRadius * 2, rect.right, rect.bottom), 0.0f, 90.0f);

        //bottom line
        path.lineTo(rect.left + arrowWidth, rect.bottom);

        //bottom left
        path.arcTo(new RectF(rect.left + arrowWidth, rect.bottom - cornerRadius * 2, rect.left + arrowWidth + cornerRadius * 2, rect.bottom), 90.0f, 90.0f);

        path.lineTo(rect.left + arrowWidth, arrowTop + arrowHeight);

        // 绘制箭头
        path.lineTo(rect.left, arrowTop - arrowNotch + arrowHeight);
        // Here the path climbs the left edge, so with arrowTop 40, arrowHeight 20 and arrowNotch
        // 10 the base runs from y 60 up to 40 with the tip at y 50.
        path.lineTo(rect.left + arrowWidth, arrowTop - arrowNotch * 2 + arrowHeight);

        //left line
        path.lineTo(rect.left + arrowWidth, rect.top);

        //top left
        path.arcTo(new RectF(rect.left + arrowWidth, rect.top, rect.left + arrowWidth + cornerRadius * 2, rect.top + cornerRadius * 2), 180.0f, 90.0f);

        path.close();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Before the first layout the size is 0 and updateMatrix yields scale 0, so the matrix is
        // rebuilt here once the real size is known.
        updateShader();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);

        sourceBitmap = bm;
        updateShader();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);

        sourceBitmap = toBitmap(drawable);
        updateShader();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);

        // super.setImageResource has already loaded the drawable, so the bitmap is taken from
        // getDrawable().
        sourceBitmap = toBitmap(getDrawable());
        updateShader();
    }

    private Bitmap toBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        } else if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        try {
            Bitmap bitmap;

            // ColorDrawables and drawables without an intrinsic size are rendered into a 1 x 1
            // bitmap, whose single pixel the CLAMP shader spreads across the bubble.
            if (drawable instanceof ColorDrawable || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
                bitmap = Bitmap.createBitmap(1, 1, BITMAP_CONFIG);
            } else {
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), BITMAP_CONFIG);
            }

            Canvas canvas = new Canvas(bitmap);

            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);

            return bitmap;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    private void updateShader() {
        if (sourceBitmap == null) {
            return;
        }

        // CLAMP extends the edge pixels, so any part of the path the scaled bitmap does not reach
        // takes the nearest edge colour.
        shader = new BitmapShader(sourceBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(shader);

        bitmapHeight = sourceBitmap.getHeight();
        bitmapWidth = sourceBitmap.getWidth();

        updateMatrix();
        invalidate();
    }

    private void updateMatrix() {
        float scale, dx, dy;

        matrix = new Matrix();
        matrix.set(null);
        bounds = new Rect(0, 0, getRight() - getLeft(), getBottom() - getTop());

        // Cross-multiplying compares aspect ratios without dividing. A relatively wider bitmap is
        // scaled to the view height and centred horizontally; otherwise it is scaled to the width
        // and centred vertically. Either way it covers the view and the overflow is cropped
        // evenly, e.g. a 200 x 100 bitmap in a 100 x 100 view gets scale 1 and dx -50.
        if (bitmapWidth * bounds.height() > bounds.width() * bitmapHeight) {
            scale = (float) bounds.height() / (float) bitmapHeight;
            dx = 0.5f * (bounds.width() - bitmapWidth * scale);
            dy = 0.0f;
        } else {
            scale = (float) bounds.width() / (float) bitmapWidth;
            dx = 0.0f;
            dy = 0.5f * (bounds.height() - bitmapHeight * scale);
        }

        matrix.setScale(scale, scale);
        matrix.postTranslate((int) (dx + 0.5f), (int) (dy + 0.5f));
        shader.setLocalMatrix(matrix);
    }

    private int dpToPx(int dip) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, getContext().getResources().getDisplayMetrics());
    }
}
