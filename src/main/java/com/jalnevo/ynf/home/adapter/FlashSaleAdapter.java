/*
 * Pages a list of sale items through a ViewPager, one FlashSaleFragment per position. Each
 * fragment gets its index and the whole list. The page count equals the list size. getItemPosition
 * returns POSITION_NONE, so every notifyDataSetChanged makes the pager drop and rebuild all pages.
 * The destroyItem, instantiateItem and isViewFromObject overrides only call the parent.
 */
package com.jalnevo.ynf.home.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.jalnevo.ynf.data.GoodsSpreeRelationModel;
import com.jalnevo.ynf.home.FlashSaleFragment;

import java.util.ArrayList;

/**
 * 首页热销图片轮播
 */

public class FlashSaleAdapter extends FragmentStatePagerAdapter {
    private ArrayList<GoodsSpreeRelationModel> items;

    public FlashSaleAdapter(FragmentManager fragmentManager,
                            ArrayList<GoodsSpreeRelationModel> items) {
        super(fragmentManager);
        this.items = items;
    }

    @Override
    public Fragment getItem(int i) {
        if (items != null) {
            // The fragment gets the full list along with its index.
            return FlashSaleFragment.newInstance(i, items);
        }
        return null;
    }

    @Override
    public int getItemPosition(Object object) {
        // Marks every existing page as gone, so the pager rebuilds them from getItem after a data
        // change.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        // Both branches return items.size(), so a list of n items gives n pages; items must be
        // non-null here.
        if (items.size() == 0) {
            return 0;
        } else {
            return items.size();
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
