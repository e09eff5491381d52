/*
 * Extends MyAddressAdapter with setters that switch select mode after construction and mark an
 * address by id.
 */
package com.jalnevo.ynf.adapter;

import android.content.Context;

import com.jalnevo.ynf.data.MyAddressModel;

import java.util.List;

/**
 * 收货地址列表（旧版地址页使用）：选择模式可随时打开，选中项为默认地址
 */
public class AddressAdapter extends MyAddressAdapter {

    public AddressAdapter(Context context, List<MyAddressModel> addresses) {
        super(context, addresses);
    }

    public AddressAdapter(Context context, List<MyAddressModel> addresses, boolean selectMode) {
        super(context, addresses, selectMode);
    }

    public void setSelectMode(boolean selectMode) {
        // Writes the parent's selectMode field directly and does not refresh the rows.
        this.selectMode = selectMode;
    }

    public void setDefaultAddressId(String addressId) {
        setSelectedId(addressId);
    }
}
