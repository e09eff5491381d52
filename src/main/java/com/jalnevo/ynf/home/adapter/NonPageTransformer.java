/*
 * The default end of a page transformer chain. It only sets X scale to 0.999, which leaves each
 * page almost unchanged.
 */
package com.jalnevo.ynf.home.adapter;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 几乎不做变换的转换类
 */
public class NonPageTransformer implements ViewPager.PageTransformer {

    /**
     * One shared instance serves as the default next transformer.
     */
    public static final ViewPager.PageTransformer INSTANCE = new NonPageTransformer();

    @Override
    public void transformPage(View view, float position) {
        view.setScaleX(0.999f);
    }
}
