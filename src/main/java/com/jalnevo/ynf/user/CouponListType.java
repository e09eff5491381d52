/*
 * Gives fastjson the generic type List<CouponsBaseModel>, so coupon JSON parses into a typed list.
 */
package com.jalnevo.ynf.user;

import com.alibaba.fastjson.TypeReference;
import com.jalnevo.ynf.data.CouponsBaseModel;

import java.util.List;

/**
 * 优惠券列表的 JSON 类型
 */
class CouponListType extends TypeReference<List<CouponsBaseModel>> {
	CouponListType(MyCouponActivity activity) {
	}
}
