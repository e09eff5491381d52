/*
 * Copies the contact and region fields of a saved address into a new OrderAddress, falling back to
 * the confirm data's default address when none was chosen.
 */
package com.app.util;

import com.jalnevo.ynf.data.ConfirmDataModel;
import com.jalnevo.ynf.data.MyAddressModel;
import com.jalnevo.ynf.data.OrderAddress;

/**
 * 收货地址 -> 下单地址
 */
public class OrderAddressConverter {

    public static OrderAddress convert(MyAddressModel address) {
        // A null address gives a null result.
        if (address == null) {
            return null;
        }
        OrderAddress orderAddress = new OrderAddress();
        orderAddress.setConsignee(address.getConsignee());
        orderAddress.setMobile(address.getMobile());
        orderAddress.setProvince(address.getProvince_name());
        orderAddress.setCity(address.getCity_name());
        orderAddress.setRegion(address.getRegion_name());
        orderAddress.setAddress(address.getAddress_detail());
        return orderAddress;
    }

    /** 未选择地址时用确认单上的默认地址 */
    public static OrderAddress toOrderAddress(MyAddressModel selectedAddress, ConfirmDataModel confirmData) {
        MyAddressModel address = selectedAddress;
        // A selected address always wins; with no selection and no confirm data, or no default
        // address, the result is null.
        if (address == null && confirmData != null) {
            address = confirmData.getDefaultAddress();
        }
        return convert(address);
    }
}
