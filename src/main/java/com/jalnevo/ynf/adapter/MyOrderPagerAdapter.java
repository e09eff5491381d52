/*
 * Gives a fragment pager one order list fragment per title, optionally passing every fragment the
 * same order status filter.
 */
package com.jalnevo.ynf.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.jalnevo.ynf.order.OrderListFragment;

/**
 * 我的订单的碎片适配器
 */

public class MyOrderPagerAdapter extends FragmentPagerAdapter {

    private String[] titles;
    private String orderStatus;

    public MyOrderPagerAdapter(FragmentManager fm, String[] titles) {
        super(fm);
        this.titles = titles;
    }

    /**
     * 指定状态的订单列表
     */
    public MyOrderPagerAdapter(FragmentManager fm, String[] titles, String orderStatus) {
        super(fm);
        this.orderStatus = orderStatus;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        if (titles == null) {
            return 0;
        }
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Wraps the position by the title count, so position 5 with five titles shows titles[0].
        return titles[position % titles.length];
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        // A null or empty status, as left by the two-argument constructor, creates fragments from
        // the page index alone; otherwise each page also receives the status.
        if (TextUtils.isEmpty(orderStatus)) {
            fragment = OrderListFragment.newInstance(position);
        } else {
            fragment = OrderListFragment.newInstance(position, orderStatus);
        }
        return fragment;
    }
}
