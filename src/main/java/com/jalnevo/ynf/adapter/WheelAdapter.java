/*
 * Gives AddressWheelAdapter a second name; the constructor only forwards its arguments and adds no
 * behavior.
 */
package com.jalnevo.ynf.adapter;

import android.content.Context;

import com.jalnevo.ynf.data.AddressDataModel;

import java.util.List;

/**
 * 省市区滚轮（旧版地址编辑页使用，与 AddressWheelAdapter 相同）
 */
public class WheelAdapter extends AddressWheelAdapter {

    public WheelAdapter(Context context, List<AddressDataModel> addresses) {
        super(context, addresses);
    }
}
