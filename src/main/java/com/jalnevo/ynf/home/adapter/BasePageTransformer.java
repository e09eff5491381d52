/*
 * Base for chained ViewPager page transforms. transformPage first runs nextTransformer, which
 * defaults to the shared NonPageTransformer, and then the subclass's transformPageContent. Where
 * both set the same view property, the subclass's value is the one that stays.
 */
package com.jalnevo.ynf.home.adapter;

import android.annotation.TargetApi;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 抽象出来一个基础的类，具体实现再由子类decorate
 */
public abstract class BasePageTransformer implements ViewPager.PageTransformer {

    public static final float HALF = 0.5f;

    /**
     * 该变量专用于存储下一个PageTransformer，其实现了装饰模式
     * <p>
     * 以ViewPager可用的PageTransformer接口来定义以为方便
     */
    protected ViewPager.PageTransformer nextTransformer;

    public BasePageTransformer() {
        // Subclasses may replace this default; ScaleInTransformer does so through its
        // constructors.
        nextTransformer = NonPageTransformer.INSTANCE;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void transformPage(View view, float position) {
        // A null next transformer is allowed and simply skipped.
        if (nextTransformer != null) {
            nextTransformer.transformPage(view, position);
        }

        transformPageContent(view, position);
    }

    protected abstract void transformPageContent(View view, float position);
}
