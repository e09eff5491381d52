/*
 * Builds the home page tab bar and the ViewPager it controls. initView() binds an empty navigator
 * to the pager. bindData() then takes the top navigation entries from the response. It installs a
 * fresh navigator adapter for the tabs and a fresh pager adapter for the pages. Each tab shows an
 * image when its entry has one, or a text title otherwise. Tapping a tab switches the pager to
 * that index.
 */
package com.jalnevo.ynf.mvp.activity.subview;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Dimension;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.component.common.log.Logger;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.mvp.activity.home.adapter.HomeViewPagerAdapter;
import com.jalnevo.ynf.mvp.activity.home.model.MobileHomeResponse;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * 首页tab指示器
 */
public class HomeIndicatorView extends SubView<MobileHomeResponse> {

    private final static String TAG = "HomeIndicatorView";

    /**
     * Latest response passed to bindData; the constructor's argument is only stored and not bound.
     */
    private MobileHomeResponse response;
    /**
     * Starts empty so the navigator adapter created in initView reports zero tabs before any data
     * arrives.
     */
    private List<MobileHomeResponse.TopNavigateADsBean> topNavigateADs;
    private MagicIndicator magicIndicator;
    private FragmentActivity activity2;
    private Fragment fragment2;
    private HomeViewPagerAdapter pagerAdapter;
    private CommonNavigator navigator;
    private ViewPager viewPager;
    private CommonNavigatorAdapter navigatorAdapter;

    public HomeIndicatorView(View view, Fragment fragment, MobileHomeResponse mobileHomeResponse) {
        super(view, fragment);
        this.topNavigateADs = new ArrayList<>();
        this.response = mobileHomeResponse;
        this.activity2 = fragment.getActivity();
        this.fragment2 = fragment;

    }

    @Override
    public void bindData(MobileHomeResponse mobileHomeResponse) {
        Logger.debug(TAG, Logger.callerInfo() + "mobileHomeResponse:" + mobileHomeResponse);
        // A null response is ignored, so the tabs and pages from the previous bind stay on screen.
        if (mobileHomeResponse == null) {
            return;
        }
        this.response = mobileHomeResponse;
        topNavigateADs = this.response.getTopNavigateADs();
        // New adapters are created on each bind instead of notifying the old ones, so the tabs and
        // pages are rebuilt from this response.
        navigatorAdapter = new HomeNavigatorAdapter();
        navigator.setAdapter(navigatorAdapter);
        // The child fragment manager keeps the page fragments nested inside the home fragment.
        FragmentManager fragmentManager = fragment2.getChildFragmentManager();
        pagerAdapter = new HomeViewPagerAdapter(fragmentManager, mobileHomeResponse);
        viewPager.setAdapter(pagerAdapter);
    }


    @Override
    public void initView() {
        viewPager = rootView.findViewById(R.id.view_pager);
        magicIndicator = rootView.findViewById(R.id.magic_indicator);
        // The pager has no adapter until bindData supplies one.
        viewPager.setAdapter(null);
        magicIndicator.setBackgroundColor(Color.parseColor("#FFFFFF"));
        navigator = new CommonNavigator(activity2);
        navigatorAdapter = new HomeNavigatorAdapter();
        navigator.setAdapter(navigatorAdapter);
        magicIndicator.setNavigator(navigator);
        // Forwards the pager's scroll and page-selection events to the indicator so the
        // highlighted tab follows swipes.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    /**
     * 首页指示器adapter
     */
    class HomeNavigatorAdapter extends CommonNavigatorAdapter {

        @Override
        public int getCount() {
            return topNavigateADs.size();
        }

        @Override
        public IPagerTitleView getTitleView(Context context, final int index) {
            // Index runs from zero to getCount() minus one, one entry per tab.
            MobileHomeResponse.TopNavigateADsBean data = topNavigateADs.get(index);
            String title = data.getTitle();
            String imageUrl = data.getImage();
            Logger.debug(TAG, Logger.callerInfo() + "index:" + index + ",title:" + title + ",imageUrl:" + imageUrl);
            // Concatenating with an empty string turns a null title into the text "null" rather
            // than a null reference.
            title = title + "";
            // Entries with a non-empty image URL get an image tab; all others fall through to a
            // plain text tab.
            if (!TextUtils.isEmpty(imageUrl)) {//使用顶部导航广告图片作为指示器
                CommonPagerTitleView commonPagerTitleView = new CommonPagerTitleView(context);
                commonPagerTitleView.setContentView(R.layout.home_indicator_view);
                final ImageView titleImg = commonPagerTitleView.findViewById(R.id.title_img);
                TextView mTitleText = commonPagerTitleView.findViewById(R.id.title_text);
                mTitleText.setVisibility(View.GONE);
                titleImg.setVisibility(View.VISIBLE);
                // Glide loads the image asynchronously, so the tab can appear empty until the load
                // finishes.
                Glide.with(context)
                        .load(imageUrl)
                        .into(titleImg);
                commonPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View view) {
                        // The index is captured as final, so each tab opens its own page.
                        viewPager.setCurrentItem(index);
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });
                return commonPagerTitleView;
            }
            SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
            simplePagerTitleView.setText(title);
            // Text tabs use 13.33sp text that changes from grey to red when selected.
            simplePagerTitleView.setTextSize(Dimension.SP, 13.33f);
            simplePagerTitleView.setNormalColor(Color.parseColor("#666666"));
            simplePagerTitleView.setSelectedColor(Color.parseColor("#CF0A2C"));
            simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    viewPager.setCurrentItem(index);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            return simplePagerTitleView;
        }

        @Override
        public IPagerIndicator getIndicator(Context context) {
            LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
            // The underline takes the width of the tab content and uses the same red as the
            // selected title.
            linePagerIndicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
            linePagerIndicator.setColors(Color.parseColor("#CF0A2C"));
            return linePagerIndicator;
        }

    }
}
