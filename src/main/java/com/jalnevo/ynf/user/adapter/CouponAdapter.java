package com.jalnevo.ynf.user.adapter;

import android.content.Context;

import com.jalnevo.ynf.data.CouponsBaseModel;
import com.jalnevo.ynf.goods.adapter.SelectCouponAdapter;

import java.util.List;

/**
 * 优惠券列表（与 SelectCouponAdapter 相同，默认显示为可用券）
 */
public class CouponAdapter extends SelectCouponAdapter {

    public CouponAdapter(Context context, List<CouponsBaseModel> coupons) {
        this(context, coupons, true);
    }

    public CouponAdapter(Context context, List<CouponsBaseModel> coupons, boolean isAvailable) {
        super(context, coupons, isAvailable);
    }
}
