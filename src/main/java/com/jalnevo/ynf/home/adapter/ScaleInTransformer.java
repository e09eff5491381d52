/*
 * Shrinks the pages beside the centered one. Position 0 is full size, and the scale falls linearly
 * to the configured value (0.9 by default) at positions -1 and 1, then stays there further out.
 * The pivot moves from the page centre toward the edge facing the centre page, so side pages
 * shrink toward the middle. BasePageTransformer runs the next transformer before this one.
 */
package com.jalnevo.ynf.home.adapter;

import android.annotation.TargetApi;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 两侧页面缩小的变换效果
 */
public class ScaleInTransformer extends BasePageTransformer {

    private static final float DEFAULT_SCALE = 0.9f;
    /**
     * The smallest scale, reached at distance 1 and beyond; 1 minus this is the amount removed
     * over that distance.
     */
    private float scale = DEFAULT_SCALE;

    public ScaleInTransformer() {
    }

    /**
     * The given next transformer runs before this class's scaling, so this class's values win
     * where both set the same property.
     */
    public ScaleInTransformer(float scale, ViewPager.PageTransformer nextTransformer) {
        this.scale = scale;
        this.nextTransformer = nextTransformer;
    }

    public ScaleInTransformer(float scale) {
        this(scale, NonPageTransformer.INSTANCE);
    }

    public ScaleInTransformer(ViewPager.PageTransformer nextTransformer) {
        this(DEFAULT_SCALE, nextTransformer);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void transformPageContent(View view, float position) {
        int pageWidth = view.getWidth();

        // Integer division: an odd height or width gives a pivot rounded down to a whole pixel.
        view.setPivotY(view.getHeight() / 2);
        view.setPivotX(pageWidth / 2);

        // Pages more than one width to the left keep the minimum scale, pivoted on their right
        // edge.
        if (position < -1) { // [-Infinity,-1)
            // This page is way off-screen to the left.
            view.setScaleX(scale);
            view.setScaleY(scale);
            view.setPivotX(pageWidth);
        } else if (position <= 1) {// [-1,1]
            if (position < 0) {  //[-1,0)
                // With scale 0.9 and position -0.5, the factor is 0.9 + 0.1*0.5 = 0.95 and pivotX
                // is 0.75 of the width; at -1 it is 0.9 with the pivot on the right edge.
                float scaleFactor = (scale + (1 - scale) * (1 + position));
                view.setScaleX(scaleFactor);
                view.setScaleY(scaleFactor);
                view.setPivotX(pageWidth * (HALF * (-position + 1)));
            } else {  //[0,1]
                // With scale 0.9 and position 0.5, the factor is 0.95 and pivotX is 0.25 of the
                // width; at 0 it is 1.0 with a centred pivot, matching the other branch.
                float scaleFactor = (scale + (1 - scale) * (1 - position));
                view.setScaleX(scaleFactor);
                view.setScaleY(scaleFactor);
                view.setPivotX(pageWidth * ((1 - position) * HALF));
            }
        } else { // (1,+Infinity]
            // This page is way off-screen to the right.
            view.setPivotX(0);
            // Pages more than one width to the right keep the minimum scale, pivoted on their left
            // edge.
            view.setScaleX(scale);
            view.setScaleY(scale);
        }
    }
}
