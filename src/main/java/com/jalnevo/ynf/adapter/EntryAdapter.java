/*
 * Home-page entry icon adapter that reuses HomeEntryAdapter as it is, with a Fragment as host.
 */
package com.jalnevo.ynf.adapter;

import android.support.v4.app.Fragment;

import com.jalnevo.ynf.data.AdDataModel;

import java.util.List;

/**
 * 首页入口图标（旧版首页使用，与 HomeEntryAdapter 相同）
 */
public class EntryAdapter extends HomeEntryAdapter {

    /**
     * Passes the fragment and the ad list straight to HomeEntryAdapter.
     */
    public EntryAdapter(Fragment fragment, List<AdDataModel> ads) {
        super(fragment, ads);
    }
}
