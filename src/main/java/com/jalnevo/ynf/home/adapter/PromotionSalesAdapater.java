/*
 * Pages promotions through a ViewPager, one PromotionSaleFragment per position, passing the raw
 * position and the whole list. With two or more items it reports 1000 pages, so the pager can be
 * swiped far past the list length. One item gives a single page, and none gives no pages.
 * POSITION_NONE forces every page to be rebuilt on notifyDataSetChanged, and the three container
 * overrides only call the parent.
 */
package com.jalnevo.ynf.home.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.jalnevo.ynf.data.ActivityInfoObj;
import com.jalnevo.ynf.home.PromotionSaleFragment;

import java.util.ArrayList;

/**
 * 促销活动活动轮播的适配器
 */

public class PromotionSalesAdapater extends FragmentStatePagerAdapter {
    private ArrayList<ActivityInfoObj> items;

    public PromotionSalesAdapater(FragmentManager fragmentManager,
                                  ArrayList<ActivityInfoObj> items) {
        super(fragmentManager);
        this.items = items;
    }

    @Override
    public Fragment getItem(int i) {
        if (items != null) {
            // The position can reach 999 while the list is shorter; the fragment receives the raw
            // position and the list together.
            return PromotionSaleFragment.newInstance(i, items);
        }
        return null;
    }

    @Override
    public int getItemPosition(Object object) {
        // Makes the pager drop and rebuild every page after notifyDataSetChanged.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        // For example, 0 items give 0 pages, 1 item gives 1 page, and 5 items give 1000 pages;
        // items must be non-null here.
        if (items.size() == 0) {
            return 0;
        } else if (items.size() == 1) {
            return 1;
        } else {
            return 1000;
        }
    }

    /**
     * 跟父类比较 未改变 作用不？
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    /**
     * 未改变 作用不？
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    /**
     * 未改变 作用不？
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return super.isViewFromObject(view, object);
    }

}
