/*
 * Adds to LogisticsDetailAdapter only a way to swap the whole list and redraw; rendering is
 * inherited unchanged.
 */
package com.jalnevo.ynf.adapter;

import android.content.Context;

import com.jalnevo.ynf.data.LogisticsDetailModel;

import java.util.List;

/**
 * 物流轨迹列表（旧版页面使用），可整体替换数据
 */
public class LogisticsAdapter extends LogisticsDetailAdapter {

    public LogisticsAdapter(Context context, List<LogisticsDetailModel> items) {
        super(context, items);
    }

    public void setData(List<LogisticsDetailModel> data) {
        // Takes the new list by reference; null is allowed and shows as an empty list through
        // getCount.
        items = data;
        notifyDataSetChanged();
    }
}
