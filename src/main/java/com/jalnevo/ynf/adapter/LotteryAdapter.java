/*
 * Adds nothing to LotteryListAdapter and only passes its arguments to the parent constructor, so
 * its rows look and behave the same.
 */
package com.jalnevo.ynf.adapter;

import android.content.Context;

import com.jalnevo.ynf.data.LotterysBaseModel;

import java.util.List;

/**
 * 我的抽奖列表（旧版页面使用，与 LotteryListAdapter 相同）
 */
public class LotteryAdapter extends LotteryListAdapter {

    public LotteryAdapter(Context context, List<LotterysBaseModel> lotteries) {
        super(context, lotteries);
    }
}
