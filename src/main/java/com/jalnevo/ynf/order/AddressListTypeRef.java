/*
 * Subclass of fastjson's TypeReference that fixes the generic type List<MyAddressModel>, so a JSON
 * array can be parsed into typed address models instead of raw objects.
 */
package com.jalnevo.ynf.order;

import com.alibaba.fastjson.TypeReference;
import com.jalnevo.ynf.data.MyAddressModel;

import java.util.List;

/**
 * 收货地址列表的 JSON 类型
 */
class AddressListTypeRef extends TypeReference<List<MyAddressModel>> {
	AddressListTypeRef(SelectAddressActivity activity) {
	}
}
