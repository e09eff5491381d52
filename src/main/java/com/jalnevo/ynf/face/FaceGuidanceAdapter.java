/*
 * Serves a fixed, non-null list of ready-made pages to a ViewPager. Each page view is its own key
 * object: instantiateItem adds it to the container and destroyItem removes it.
 */
package com.jalnevo.ynf.face;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class FaceGuidanceAdapter extends PagerAdapter {

    private List<View> views;

    public FaceGuidanceAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(views.get(position));
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A plain identity check is enough because instantiateItem returns the page view itself as
        // the key.
        return view == object;
    }
}
