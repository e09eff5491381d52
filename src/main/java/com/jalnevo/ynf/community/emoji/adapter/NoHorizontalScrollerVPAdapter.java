/*
 * Feeds a list of fragments to a ViewPager, one page per list entry, in list order.
 */
package com.jalnevo.ynf.community.emoji.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 表情盘各页（每种表情一页）
 */
public class NoHorizontalScrollerVPAdapter extends FragmentPagerAdapter {

    /**
     * Held by reference, not copied; a null list yields zero pages, so no position is ever valid
     * for getItem.
     */
    private final List<Fragment> fragments;

    public NoHorizontalScrollerVPAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }
}
