/*
 * Gives WinnerListAdapter a second name; the constructor only forwards its arguments and adds no
 * behavior.
 */
package com.jalnevo.ynf.adapter;

import android.content.Context;

import com.jalnevo.ynf.data.UserModel;

import java.util.List;

/**
 * 抽奖中奖名单（旧版抽奖详情页使用，与 WinnerListAdapter 相同）
 */
public class WinnerAdapter extends WinnerListAdapter {

    public WinnerAdapter(Context context, List<UserModel> users) {
        super(context, users);
    }
}
