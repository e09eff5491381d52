/*
 * Binds a list of ShippingCardModel entries to rows built from the coupon item layout, reusing
 * recycled rows through a ViewHolder stored in the view tag. getView inflates and caches child
 * views once per new row, sizes the coupon block from a width stored in shared preferences, then
 * fills name, description, state and validity period for the current position. Rows differ by
 * state: state 0 gets the active background and a non-clickable container, other states the greyed
 * background and a clickable one.
 */
package com.jalnevo.ynf.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
    /**
     * May be null; getCount then reports 0 and getShippingCard returns null.
     */
    private List<ShippingCardModel> shippingCards;
    private Context context;
    private DecimalFormat priceFormat;

    @Override
    public Object getItem(int position) {
        return getShippingCard(position);
    }

    public ShippingCardAdapter(Context context, List<ShippingCardModel> shippingCards) {
        this.context = context;
        this.shippingCards = shippingCards;
        this.priceFormat = new DecimalFormat("#.##");
    }

    @Override
    public int getCount() {
        if (shippingCards != null) return shippingCards.size();
        else return 0;
    }

    public ShippingCardModel getShippingCard(int position) {
        if (shippingCards != null) return shippingCards.get(position);
        else return null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order rather than the card.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Single view type, so any recycled row carries the same ViewHolder layout.
        return super.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        return super.getViewTypeCount();
    }

    /**
     * Child views of one row, kept in the row's tag so reuse skips findViewById.
     */
    class ViewHolder {
        LinearLayout container;
        RelativeLayout couponLayout;
        MyStyleTextView valueView;
        MyStyleTextView cutPromptView;
        MyStyleTextView nameView;
        MyStyleTextView typeView;
        MyStyleTextView validPeriodView;
        MyStyleTextView stateView;
        View bottomMarginView;
        MyStyleTextView extraView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View view = null;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            viewHolder = new ViewHolder();
            view = inflater.inflate(R.layout.my_coupons_item, null);
            viewHolder.container = (LinearLayout) view.findViewById(R.id.ll_my_coupons);
            viewHolder.couponLayout = (RelativeLayout) view.findViewById(R.id.rl_coupons_1);

            // The width comes from a model stored in preferences under this key and is read on
            // each new inflation; the -2 (WRAP_CONTENT) width is replaced at once while the -1
            // (MATCH_PARENT) height stays.
            WidthHeightModel myCouponItemValueModel = (WidthHeightModel) SharedPreferenceUtil.getObject(context, "MY_COUPON_ITEM_VALUE_MODEL", WidthHeightModel.class);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -1);
            layoutParams.width = myCouponItemValueModel.getWidth();
            viewHolder.couponLayout.setLayoutParams(layoutParams);

            viewHolder.valueView = (MyStyleTextView) view.findViewById(R.id.tv_coupons_value);
            viewHolder.cutPromptView = (MyStyleTextView) view.findViewById(R.id.tv_coupon_cut_prompt);
            viewHolder.nameView = (MyStyleTextView) view.findViewById(R.id.tv_coupons_name);
            viewHolder.typeView = (MyStyleTextView) view.findViewById(R.id.tv_coupons_types);
            viewHolder.validPeriodView = (MyStyleTextView) view.findViewById(R.id.tv_coupons_valid_period);
            viewHolder.stateView = (MyStyleTextView) view.findViewById(R.id.tv_coupon_item_state);
            viewHolder.bottomMarginView = view.findViewById(R.id.v_my_coupons_bottom_margin);
            // Same label for every card, so it is set only at inflation and survives recycling.
            viewHolder.valueView.setText(context.getString(R.string.shipping_card));
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            view = convertView;
        }
        ShippingCardModel model = getShippingCard(position);
        if (model != null) {
            viewHolder.nameView.setText(model.getName());
            viewHolder.cutPromptView.setText(model.getDescript());
            // Both branches reset background, clickability and text colour, so a recycled row does
            // not keep those from the card it showed before.
            if (model.getState() == 0) {
                viewHolder.container.setBackgroundResource(R.drawable.goods_card_shipping_card_bg);
                viewHolder.container.setClickable(false);
                viewHolder.stateView.setText(context.getString(R.string.go_use));
                viewHolder.stateView.setTextColor(context.getResources().getColor(R.color.color_coupon_blue));
            } else {
                viewHolder.container.setBackgroundResource(R.drawable.goods_card_coupon_lose_efficacy_bg);
                viewHolder.stateView.setTextColor(context.getResources().getColor(R.color.color_coupon_gray_4));
                viewHolder.container.setClickable(true);
                if (model.getState() == 1) {
                    viewHolder.stateView.setText(context.getString(R.string.coupon_used));
                } else if (model.getState() == 2) {
                    viewHolder.stateView.setText(context.getString(R.string.coupon_using));
                } else if (model.getState() == 3) {
                    viewHolder.stateView.setText(context.getString(R.string.coupon_expired));
                }
            }
            // substring(5, 16) keeps characters at indices 5 to 15, so a non-empty date needs at
            // least 16 characters or this throws StringIndexOutOfBoundsException; an empty date
            // shows as an empty string.
            String beginDate = StringUtils.isEmpty(model.getBeginDate()) ?
                    "" : model.getBeginDate().substring(5, 16);
            String endDate = StringUtils.isEmpty(model.getEndDate()) ?
                    "" : model.getEndDate().substring(5, 16);
            viewHolder.validPeriodView.setText(context.getString(R.string.coupon_valid_period, beginDate, endDate));
        }
        // Only the last row shows the bottom margin view; it is set on every bind because rows
        // move between positions when recycled.
        if (position != getCount() - 1) {
            viewHolder.bottomMarginView.setVisibility(View.GONE);
        } else {
            viewHolder.bottomMarginView.setVisibility(View.VISIBLE);
        }
        return view;
    }
}
