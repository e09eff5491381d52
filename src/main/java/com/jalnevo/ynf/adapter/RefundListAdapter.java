/*
 * Gives RefundMessageAdapter a second name; the constructor only forwards its arguments and adds
 * no behavior.
 */
package com.jalnevo.ynf.adapter;

import android.content.Context;

import com.jalnevo.ynf.data.RefundMessageInfoModel;

import java.util.List;

/**
 * 退款协商记录（旧版退款详情页使用，与 RefundMessageAdapter 相同）
 */
public class RefundListAdapter extends RefundMessageAdapter {

    public RefundListAdapter(List<RefundMessageInfoModel> messages, Context context) {
        super(messages, context);
    }
}
