/*
 * Gives a fragment pager one classification list fragment per title, creating each fragment from
 * its page index alone.
 */
package com.jalnevo.ynf.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.jalnevo.ynf.goods.MoreClassifyListFragment;

import java.util.ArrayList;

/**
 * 分类显示的碎片适配器
 */
public class MoreClassifyPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<String> titles;

    public MoreClassifyPagerAdapter(FragmentManager fm, ArrayList<String> titles) {
        super(fm);
        this.titles = titles;
    }

    @Override
    public int getCount() {
        if (titles == null) {
            return 0;
        }
        return titles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The index is wrapped by the title count; e.g. position 4 with three titles shows
        // titles[1].
        return titles.get(position % titles.size());
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when no fragment for the position exists yet, and
        // the position is the new fragment's only input.
        Fragment fragment = MoreClassifyListFragment.newInstance(position);
        return fragment;
    }
}
