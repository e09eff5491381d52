/*
 * Pager adapter for the home tabs. The page count and titles come from the top navigation ads of a
 * home response, and each page fragment comes from HomePresenter.getFragment2, built from the
 * position and the whole response. A null response or navigation list leaves empty defaults, so
 * the count is 0. clearData, prependData and appendData change the list in place.
 */
package com.jalnevo.ynf.mvp.activity.home.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.component.common.log.Logger;
import com.jalnevo.ynf.mvp.activity.home.model.MobileHomeResponse;
import com.jalnevo.ynf.mvp.presenter.HomePresenter;

import java.util.ArrayList;
import java.util.List;

public class HomeViewPagerAdapter extends FragmentPagerAdapter {

    private static final String TAG = "HomeViewPagerAdapter";
    private List<MobileHomeResponse.TopNavigateADsBean> topNavigateADs = new ArrayList<>();
    private MobileHomeResponse homeResponse = new MobileHomeResponse();

    public HomeViewPagerAdapter(FragmentManager fm, MobileHomeResponse mobileHomeResponse) {
        super(fm);
        if (mobileHomeResponse != null) {
            homeResponse = mobileHomeResponse;
            if (mobileHomeResponse.getTopNavigateADs() != null) {
                topNavigateADs = mobileHomeResponse.getTopNavigateADs();
            }
        }
    }

    /**
     * pageIndicatorTitles数量
     */
    @Override
    public int getCount() {
        if(topNavigateADs == null){
            return 0;
        }
        return this.topNavigateADs.size();
    }

    /**
     * 对应页面的标题
     */
    @Override
    public CharSequence getPageTitle(int position) {
        // The modulo keeps the index in range: with 4 tabs, position 5 maps to 1. An empty list
        // makes the modulo throw ArithmeticException.
        int pos = position % topNavigateADs.size();
        return topNavigateADs.get(pos).getTitle();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    @Override
    public Fragment getItem(int position) {
        Logger.log(TAG, Logger.methodInfo() + "position:" + position);
        // Pages are built from the response stored at construction; the list-editing methods do
        // not change it.
        return HomePresenter.getFragment2(position, homeResponse);
    }

    /**
     * Empties the list, or creates one if it is missing, and then notifies the pager so the count
     * drops to 0.
     */
    public List<MobileHomeResponse.TopNavigateADsBean> clearData() {
        if (this.topNavigateADs != null) {
            this.topNavigateADs.clear();
        } else {
            this.topNavigateADs = new ArrayList<>();
        }
        this.notifyDataSetChanged();
        return this.topNavigateADs;
    }

    /**
     * Puts the new items before the existing ones in the same list object: [A,B] with [X] becomes
     * [X,A,B]. Null or empty input changes nothing. Unlike clearData, this does not call
     * notifyDataSetChanged.
     */
    public List<MobileHomeResponse.TopNavigateADsBean> prependData(List<MobileHomeResponse.TopNavigateADsBean> data) {
        if ((data != null) && (data.size() > 0)) {
            List<MobileHomeResponse.TopNavigateADsBean> temp = new ArrayList<>();
            temp.addAll(data);
            temp.addAll(this.topNavigateADs);
            this.topNavigateADs.clear();
            this.topNavigateADs.addAll(temp);
        }
        return this.topNavigateADs;
    }

    /**
     * Adds the new items after the existing ones in the same list: [A,B] with [X] becomes [A,B,X].
     * Null or empty input changes nothing, and the pager is not notified.
     */
    public List<MobileHomeResponse.TopNavigateADsBean> appendData(List<MobileHomeResponse.TopNavigateADsBean> data) {
        if ((data != null) && (data.size() > 0)) {
            List<MobileHomeResponse.TopNavigateADsBean> temp = new ArrayList<>();
            temp.addAll(this.topNavigateADs);
            temp.addAll(data);
            this.topNavigateADs.clear();
            this.topNavigateADs.addAll(temp);
        }
        return this.topNavigateADs;
    }

}
