/*
 * Picasso transformation that blurs each loaded bitmap by a fixed radius; a non-positive radius or
 * a failed blur hands back the input unchanged.
 */
package com.jalnevo.ynf.weex.adapter;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

public class BlurTransformation implements Transformation {
    private int mRadius;  //模糊系数

    public BlurTransformation(int radius) {
        mRadius = radius;
    }

    @Override
    public Bitmap transform(Bitmap bitmap) {
        if (mRadius <= 0) return bitmap;

        Bitmap blurBitmap = bitmap;
        try {
            blurBitmap = BlurTool.blur(bitmap, mRadius);
        } catch (Exception e) {
        }  //模糊处理失败时沿用原图

        // Free the source only when a new bitmap came back, because on the fallback path the
        // source is the bitmap being returned.
        if (blurBitmap != bitmap) {
            bitmap.recycle();
        }

        return blurBitmap;
    }

    @Override
    public String key() {
        return "BlurTransformation(radius=" + mRadius + ")";
    }
}
