/*
 * Shows a floating button that takes a pull-to-refresh scroll view or list back to the top, and
 * fades it in and out as the content scrolls. A constructor records the views and loads the show
 * and hide animations. bindListeners must then be called to wire the click handler and the scroll
 * callbacks. When both a scroll view and a list are given, a click scrolls only the scroll view,
 * while both still drive the button's visibility.
 */
package com.jalnevo.ynf.service;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.handmark.pulltorefresh.library.extras.AutoLoadListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.jalnevo.ynf.R;

/**
 * 自动返回顶部组件
 * 特点：
 * 1- 兼容scrollerView 或者 refreshAdapterViewBase
 * 2 - 点击回到顶部
 */

public class ScrollTopController {
    private Context context;


    /**
     * The three constructors differ only in which of scrollView and adapterView they set; the one
     * left unset stays null, and bindListeners checks each for null.
     */
    public ScrollTopController(Context context, ImageView scrollTopButton, PullToRefreshAdapterViewBase adapterView) {
        this.scrollTopButton = scrollTopButton;
        this.adapterView = adapterView;
        this.context = context;
        showAnimation = AnimationUtils.loadAnimation(this.context, R.anim.fade_long);
        hideAnimation = AnimationUtils.loadAnimation(this.context, R.anim.hold_long);
    }

    public ScrollTopController(Context context, ImageView scrollTopButton, PullToRefreshScrollView scrollView) {
        this.scrollTopButton = scrollTopButton;
        this.scrollView = scrollView;
        this.context = context;
        showAnimation = AnimationUtils.loadAnimation(this.context, R.anim.fade_long);
        hideAnimation = AnimationUtils.loadAnimation(this.context, R.anim.hold_long);
    }

    public ScrollTopController(Context context, ImageView scrollTopButton, PullToRefreshScrollView scrollView, PullToRefreshAdapterViewBase adapterView) {
        this.scrollTopButton = scrollTopButton;
        this.scrollView = scrollView;
        this.context = context;
        this.adapterView = adapterView;
        showAnimation = AnimationUtils.loadAnimation(this.context, R.anim.fade_long);
        hideAnimation = AnimationUtils.loadAnimation(this.context, R.anim.hold_long);
    }


    public void bindListeners() {
        scrollTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The scroll view takes priority; otherwise the list's refreshable view, which
                // must be an AbsListView for the cast, jumps to row 0 without animation.
                if (scrollView != null) {
                    scrollToTop();
                } else if (adapterView != null) {
                    ((AbsListView) adapterView.getRefreshableView()).setSelection(0);
                }
                // Reports the click to the Sensors Data analytics SDK.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        if (scrollView != null) {
            // For the scroll view, executeVisiable shows the button and executeTop hides it, while
            // the other two callbacks do nothing.
            scrollView.setOnScrollStates(new AutoLoadListener.AutoLoadCallBack() {
                @Override
                public void execute() {

                }

                @Override
                public void executeVisiable() {
                    //滚出了屏幕
                    setButtonVisible(true);
                }

                @Override
                public void executeTop() {
                    //滚到了顶部
                    setButtonVisible(false);
                }

                @Override
                public void executeGone() {
                }
            });
        }


        if (adapterView != null) {
            // The list uses a different mapping: executeGone shows the button and executeTop hides
            // it, while executeVisiable and execute do nothing.
            adapterView.setonScrollBottomListener(new AutoLoadListener(new AutoLoadListener.AutoLoadCallBack() {

                @Override
                public void executeGone() {
                    //掉头回滚的时候，应该显示出来这个按钮
                    setButtonVisible(true);
                }

                @Override
                public void executeTop() {//滚到顶其实就是不能往下滑了
                    setButtonVisible(false);
                }

                @Override
                public void executeVisiable() {

                }

                @Override
                public void execute() {
                    //滚到了底部
                }


            }));
        }
    }


    public PullToRefreshScrollView scrollView;

    public ImageView scrollTopButton;
    private Animation showAnimation;
    private Animation hideAnimation;
    public PullToRefreshAdapterViewBase adapterView;


    /**
     * 从scrollview拿
     */
    public ScrollView getScrollView() {
        if (scrollView != null) {
            return scrollView.getRefreshableView();
        } else {
            return null;
        }
    }

    /**
     * 滚顶
     */
    public void scrollToTop() {
        // With no scroll view this does nothing, so it is a no-op for list-only controllers.
        ScrollView scrollView = getScrollView();
        if (scrollView != null) {
            scrollView.smoothScrollTo(0, 0);
        }
    }

    /**
     * 显示隐藏按钮
     */
    public  void setButtonVisible(boolean show){
        // Acts only on a real change of state, so repeated scroll callbacks do not restart the
        // animation; a button left INVISIBLE matches neither check and never changes, so it must
        // start out GONE or VISIBLE.
        if (show) {
            if (scrollTopButton.getVisibility() == View.GONE) {
                scrollTopButton.startAnimation(showAnimation);
                scrollTopButton.setVisibility(View.VISIBLE);
            }
        } else {
            if (scrollTopButton.getVisibility() == View.VISIBLE) {
                scrollTopButton.startAnimation(hideAnimation);
                scrollTopButton.setVisibility(View.GONE);
            }
        }
    }
}
