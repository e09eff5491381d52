/*
 * Supplies a ViewPager with one inflated page per drawable resource id, each page showing that
 * image. Only the last page shows the prompt text, and only there does tapping its surrounding
 * layout call the GuidanceClickListener set through setListener. Pages are built fresh in
 * instantiateItem and removed in destroyItem, and the adapter saves and restores no pager state.
 */
package com.jalnevo.ynf.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.widget.MyStyleTextView;

public class GuidanceAdapter extends PagerAdapter {

    private Context context;
    /**
     * One page per entry; array order is swipe order.
     */
    private int[] imageResIds;
    private LayoutInflater inflater;
    private GuidanceClickListener listener;
    private Animation animation;
    /**
     * Set once the slide-out animation actually starts, so animateOut plays it at most once.
     */
    private boolean animationStarted = false;

    /** 引导图没有随代码一起提供，只用应用图标显示一页 */
    public GuidanceAdapter(Context context) {
        this(context, new int[]{R.drawable.ic_launcher});
    }

    /**
     * The array is held as passed; getCount reads its length on every call.
     */
    public GuidanceAdapter(Context context, int[] imageResIds) {
        this.imageResIds = imageResIds;
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return imageResIds.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so comparing the view with the
        // key identifies the page.
        return view.equals(object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes a page view the pager no longer keeps.
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        int resId = imageResIds[position];
        View pagerView = inflater.inflate(R.layout.guidance_pagerview, null);
        ImageView image = (ImageView) pagerView.findViewById(R.id.iv_guidance_pagerview_image);
        image.setImageResource(resId);

        MyStyleTextView experience = (MyStyleTextView) pagerView.findViewById(R.id.tv_guidance_experience_immediately);
        RelativeLayout experienceLayout = (RelativeLayout) pagerView.findViewById(R.id.rl_guidance_experience);

        // Every page before the last hides the prompt. The last page shows it and gets the click
        // handler on its surrounding layout.
        if (position < getCount() - 1) {
            experience.setVisibility(View.GONE);
        } else {
            experience.setVisibility(View.VISIBLE);
            experienceLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (listener != null) {
                        // A tap does nothing if no listener has been set.
                        listener.onClick();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        // The page is added to the container before being returned, as PagerAdapter requires.
        container.addView(pagerView, 0);

        return pagerView;
    }

    /**
     * Left empty; with saveState returning null, no adapter state survives the pager being
     * recreated.
     */
    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    public void setListener(GuidanceClickListener listener) {
        this.listener = listener;
    }

    public interface GuidanceClickListener {
        void onClick();
    }

    /**
     * Slides the image out with push_left_out_long, holds it at the end position through
     * setFillAfter, and calls the listener when the animation ends. Calls made after the animation
     * has started return at once.
     */
    private void animateOut(ImageView image) {
        if (animationStarted) {
            return;
        }
        animation = AnimationUtils.loadAnimation(context, R.anim.push_left_out_long);
        animation.setFillAfter(true);
        image.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation started) {
                animationStarted = true;
            }

            @Override
            public void onAnimationRepeat(Animation repeated) {

            }

            @Override
            public void onAnimationEnd(Animation ended) {
                if (listener != null) {
                    listener.onClick();
                }
            }
        });
    }
}
