/*
 * Reuses the row built by SelectCouponAdapter, then restyles any coupon whose state is not 0. For
 * those it swaps the row background, turns the state text grey and sets that text by state. The
 * two-argument constructor passes isAvailable as true.
 */
package com.jalnevo.ynf.user.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.jalnevo.ynf.R;
import com.jalnevo.ynf.data.CouponsBaseModel;
import com.jalnevo.ynf.goods.adapter.SelectCouponAdapter;
import com.jalnevo.ynf.widget.MyStyleTextView;

import java.util.List;

/**
 * 优惠券列表（与 SelectCouponAdapter 相同，默认显示为可用券）；
 * 已使用、使用中、已过期的券（state 1/2/3）像 ShippingCardAdapter 一样置灰显示状态，点击不去使用
 */
public class CouponAdapter extends SelectCouponAdapter {

    public CouponAdapter(Context context, List<CouponsBaseModel> coupons) {
        this(context, coupons, true);
    }

    public CouponAdapter(Context context, List<CouponsBaseModel> coupons, boolean isAvailable) {
        super(context, coupons, isAvailable);
    }

    @Override
    public View getView(int i, View view, ViewGroup vg) {
        View v = super.getView(i, view, vg);
        CouponsBaseModel coupon = (CouponsBaseModel) getItem(i);
        // A clickable row consumes its own clicks, so the list's item click does not fire for
        // coupons in a nonzero state. Setting false for state 0 restores item clicks on a recycled
        // row that earlier held such a coupon.
        v.setClickable(coupon.getState() != 0);
        if (coupon.getState() != 0) {
            Context context = vg.getContext();
            MyStyleTextView state = (MyStyleTextView) v.findViewById(R.id.tv_coupon_item_state);
            v.findViewById(R.id.ll_coupon_selected).setBackgroundResource(R.drawable.goods_card_coupon_lose_efficacy_bg);
            state.setTextColor(context.getResources().getColor(R.color.color_coupon_gray_4));
            // A state other than 1, 2 or 3 still gets the grey styling but keeps whatever state
            // text the row already had.
            if (coupon.getState() == 1) {
                state.setText(context.getString(R.string.coupon_used));
            } else if (coupon.getState() == 2) {
                state.setText(context.getString(R.string.coupon_using));
            } else if (coupon.getState() == 3) {
                state.setText(context.getString(R.string.coupon_expired));
            }
        }
        return v;
    }
}
