/*
 * Adapter that renders a list of ShippingCardModel entries as rows in the shared coupon-item
 * layout. Each row shows the card name, a "go use" state label in blue, a shipping-card background
 * and a validity period built from the begin and end dates. A row is inflated once and its views
 * are cached in a ViewHolder stored as the view's tag, so recycled rows only rebind per-item data.
 * The row width is read from a WidthHeightModel stored in shared preferences under a fixed key
 * each time a row is bound.
 */
package com.jalnevo.ynf.goods.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jalnevo.ynf.R;
import com.jalnevo.ynf.data.ShippingCardModel;
import com.jalnevo.ynf.data.WidthHeightModel;
import com.app.util.SharedPreferenceUtil;
import com.app.util.StringUtils;
import com.jalnevo.ynf.widget.MyStyleTextView;

import java.text.DecimalFormat;
import java.util.List;

public class ShippingCardAdapter extends BaseAdapter {

    private Context context;
    private List<ShippingCardModel> shippingCards;
    private DecimalFormat priceFormat;

    public ShippingCardAdapter(Context context, List<ShippingCardModel> shippingCards) {
        this.context = context;
        this.shippingCards = shippingCards;
        priceFormat = new DecimalFormat("#.##");
    }


    @Override
    public int getCount() {
        return shippingCards.size();
    }

    @Override
    public Object getItem(int position) {
        return shippingCards.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids do not stay with an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder holder;
        // Only a fresh row is inflated and searched for views; a recycled convertView brings its
        // holder back through the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating with a null parent means layout params from the item's root element are
            // not resolved against the list.
            convertView = inflater.inflate(R.layout.select_coupon_item, null);
            holder.llSelected = (LinearLayout) convertView.findViewById(R.id.ll_coupon_selected);
            holder.rlCoupons = (RelativeLayout) convertView.findViewById(R.id.rl_coupons_1);
            holder.tvValue = (MyStyleTextView) convertView.findViewById(R.id.tv_coupons_value);
            holder.tvCutPrompt = (MyStyleTextView) convertView.findViewById(R.id.tv_coupon_cut_prompt);
            holder.tvName = (MyStyleTextView) convertView.findViewById(R.id.tv_coupons_name);
            holder.tvTypes = (MyStyleTextView) convertView.findViewById(R.id.tv_coupons_types);
            holder.tvValidPeriod = (MyStyleTextView) convertView.findViewById(R.id.tv_coupons_valid_period);
            holder.tvState = (MyStyleTextView) convertView.findViewById(R.id.tv_coupon_item_state);
            holder.tvReason = (MyStyleTextView) convertView.findViewById(R.id.tv_coupons_reason);
            holder.tvReasonExtra = (MyStyleTextView) convertView.findViewById(R.id.tv_coupons_reason_1);
            // The reason texts are hidden and the value label is fixed to the shipping-card string
            // only here, at creation, because these never vary per item; recycled rows keep these
            // settings.
            holder.tvReason.setVisibility(View.GONE);
            holder.tvReasonExtra.setVisibility(View.GONE);
            holder.tvValue.setText(context.getString(R.string.shipping_card));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ShippingCardModel coupon = shippingCards.get(position);
        // A null entry skips binding, so a recycled row keeps whatever the previous item put in
        // it.
        if (coupon != null) {
            WidthHeightModel mWidthHeightModel = (WidthHeightModel) SharedPreferenceUtil.getObject(context,
                    "MY_COUPON_ITEM_VALUE_MODEL", WidthHeightModel.class);
            LinearLayout.LayoutParams rl_coupons = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The stored width replaces WRAP_CONTENT, while the height still matches the parent.
            rl_coupons.width = mWidthHeightModel.getWidth();
            holder.rlCoupons.setLayoutParams(rl_coupons);

            holder.tvName.setText(coupon.getName());
            holder.tvState.setText(context.getString(R.string.go_use));
            holder.llSelected.setBackgroundResource(R.drawable.goods_card_shipping_card_bg);
            holder.tvState.setTextColor(context.getResources().getColor(R.color.color_coupon_blue));
            String time1="";
            String time2="";
            if (!StringUtils.isEmpty(coupon.getBeginDate())){
                // Keeps characters 5 through 15 of the date string; the string must be at least 16
                // characters long or substring throws.
                time1=coupon.getBeginDate().substring(5,16);
            }
            if (!StringUtils.isEmpty(coupon.getEndDate())){
                time2=coupon.getEndDate().substring(5,16);
            }

            // A missing begin or end date is passed as an empty string into the period format.
            holder.tvValidPeriod.setText(context.getString(R.string.coupon_valid_period, time1,
                    time2));
        }

        return convertView;
    }


    /**
     * Caches the views looked up on first inflation so getView does not call findViewById again
     * for recycled rows.
     */
    class ViewHolder {
        LinearLayout llSelected;
        LinearLayout llUnused;
        ImageView ivIcon;
        MyStyleTextView tvValue;
        MyStyleTextView tvCutPrompt;
        MyStyleTextView tvName;
        MyStyleTextView tvTypes;
        MyStyleTextView tvValidPeriod;
        MyStyleTextView tvState;
        MyStyleTextView tvReason;
        MyStyleTextView tvReasonExtra;
        RelativeLayout rlCoupons;
    }


}
