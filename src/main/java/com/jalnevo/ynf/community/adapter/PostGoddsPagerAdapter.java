/*
 * Supplies a tabbed pager of goods pages: purchased items, cart and, unless built in two-tab mode,
 * a collection page. The constructor's flag picks both the title array and the fragment set, so
 * titles and pages stay aligned.
 */
package com.jalnevo.ynf.community.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.jalnevo.ynf.community.CartListFragment;
import com.jalnevo.ynf.community.CollectionListFragment;
import com.jalnevo.ynf.community.PurchasedListFragment;

public class PostGoddsPagerAdapter extends FragmentPagerAdapter {
    /**
     * These are the default three titles; the constructor replaces them with the two-title array
     * in two-tab mode.
     */
    private String pageTitles[] = new String[]{"我买过的", "购物车", "我的收藏"};
    private String twoTabTitles[] = new String[]{"我买过的", "购物车"};
    private boolean twoTabs = false;

    public PostGoddsPagerAdapter(FragmentManager fm, boolean twoTabs) {
        super(fm);
        this.twoTabs = twoTabs;
        if (twoTabs) {
            pageTitles = twoTabTitles;
        }
    }

    @Override
    public int getCount() {
        if (pageTitles == null)
            return 0;
        return pageTitles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The modulo keeps any position in range; with two tabs, position 2 maps back to title 0.
        return pageTitles[position % pageTitles.length];
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    @Override
    public Fragment getItem(int position) {
        // A fresh fragment is created on each call. In two-tab mode every position past 0 yields
        // the cart page, and in three-tab mode every position past 1 yields the collection page.
        if (twoTabs) {
            switch (position) {
                case 0:
                    return new PurchasedListFragment();
                default:
                    return new CartListFragment();
            }
        } else {
            switch (position) {
                case 0:
                    return new PurchasedListFragment();
                case 1:
                    return new CartListFragment();
                default:
                    return new CollectionListFragment();
            }
        }
    }
}
