/*
 * Renders coupons for a selection screen, either the usable set or the unusable set, according to
 * a flag fixed at construction. Each bind reads a stored width for the value area from shared
 * preferences, formats the coupon value with a half-size currency sign, picks a text size by
 * magnitude, shows a type description when one exists, and builds a validity window cut from the
 * begin and end date strings. For the unusable set, rows get a grey background and state colour,
 * the unavailable reason, and a tap handler that shows a short toast. coupons must be non-null.
 */
package com.jalnevo.ynf.goods.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.data.CouponsBaseModel;
import com.jalnevo.ynf.data.WidthHeightModel;
import com.app.util.SharedPreferenceUtil;
import com.app.util.StringUtils;
import com.common.utils.helper.ToastUtil;
import com.jalnevo.ynf.widget.MyStyleTextView;

import java.text.DecimalFormat;
import java.util.List;

public class SelectCouponAdapter extends BaseAdapter {
    private static final String TAG = "SelectCouponAdapter";

    private Context context;
    private List<CouponsBaseModel> coupons;
    /**
     * True for usable coupons; false switches every row to the unusable styling and attaches the
     * toast listener.
     */
    private boolean isAvailable;
	/**
	 * "#.##" keeps at most two decimals and drops trailing zeros: 5.0 gives "5", 12.5 gives
	 * "12.5", 3.456 gives "3.46".
	 */
	private DecimalFormat priceFormat;
	
    public SelectCouponAdapter(Context cxt, List<CouponsBaseModel> list, boolean isAvailable) {
        context = cxt;
        coupons = list;
        this.isAvailable = isAvailable;
		priceFormat = new DecimalFormat("#.##");
    }

    @Override
    public int getCount() {
        return coupons.size();
    }

    @Override
    public Object getItem(int i) {
        return coupons.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup vg) {
        SelectCouponViewHolder h;
        View v;

        // The inflater is fetched from the system service on every call rather than cached in a
        // field.
        LayoutInflater mInflater = (LayoutInflater)context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (view == null) {
            h = new SelectCouponViewHolder();
            // Inflated with a null parent, so the item root's layout_ attributes from XML are not
            // applied here.
            v = mInflater.inflate(R.layout.select_coupon_item, null);
            h.root = (LinearLayout) v.findViewById(R.id.ll_coupon_selected);
            h.selectedContainer = (LinearLayout) v.findViewById(R.id.ll_coupon_selected_1);
            h.couponBackground = (RelativeLayout) v.findViewById(R.id.rl_coupons_1);
            h.reason = (MyStyleTextView) v.findViewById(R.id.tv_coupons_reason);
            h.reasonDetail = (MyStyleTextView) v.findViewById(R.id.tv_coupons_reason_1);
            h.value = (MyStyleTextView) v.findViewById(R.id.tv_coupons_value);
            h.cutPrompt = (MyStyleTextView) v.findViewById(R.id.tv_coupon_cut_prompt);
            h.name = (MyStyleTextView) v.findViewById(R.id.tv_coupons_name);
            h.types = (MyStyleTextView) v.findViewById(R.id.tv_coupons_types);
            h.validPeriod = (MyStyleTextView) v.findViewById(R.id.tv_coupons_valid_period);
            h.state = (MyStyleTextView) v.findViewById(R.id.tv_coupon_item_state);
            h.newTypes = v.findViewById(R.id.tv_coupons_types_new);
            v.setTag(h);
        } else {
            h = (SelectCouponViewHolder) view.getTag();
            v = view;
        }


        // Read straight from the list, so an index outside the list throws rather than returning
        // null.
        final CouponsBaseModel couponItem = coupons.get(i);

        if (couponItem != null) {
            // The stored width is fetched on every bind and set on the value background; height
            // stays MATCH_PARENT.
            WidthHeightModel itemValuemodel = (WidthHeightModel) SharedPreferenceUtil.getObject(context, "MY_COUPON_ITEM_VALUE_MODEL", WidthHeightModel.class);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.width = itemValuemodel.getWidth();
            h.couponBackground.setLayoutParams(layoutParams);
            String value = priceFormat.format(couponItem.getPrice_value());

            // The span covers index 0 to 1, only the currency sign, which renders at half size:
            // value 20 gives "¥20" with a small ¥.
            String yuan = "¥"+value;
            Spannable spn = new SpannableString(yuan);
            spn.setSpan(new RelativeSizeSpan(0.5f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // The smaller text_size_7 is used only when the formatted value has at most 3
            // characters and is below 100, e.g. 20 or 9.5; 100, 150 or 12.34 (5 characters) get
            // text_size_bigger.
            if (value.length() <=3 && couponItem.getPrice_value() < 100) {
                h.value.setText(spn);
                h.value.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.context.getResources().getDimension(R.dimen.text_size_7));
            } else {
                h.value.setText(spn);
                h.value.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.context.getResources().getDimension(R.dimen.text_size_bigger));
            }

            h.name.setText(couponItem.getName());
            h.state.setText(context.getString(R.string.go_use));

            // The type views are toggled inside a try, so any exception there is printed and
            // binding continues.
            try {
                h.types.setVisibility(View.GONE);
                h.newTypes.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
			
            // Both branches hide the reason views and set the same background and red state
            // colour; they differ only in whether cutPrompt shows the type description.
            if (!StringUtils.isEmpty(couponItem.getCouponTypeDesc())) {
                h.reason.setVisibility(View.GONE);
                h.reasonDetail.setVisibility(View.GONE);

                h.cutPrompt.setText(couponItem.getCouponTypeDesc());
                h.cutPrompt.setVisibility(View.VISIBLE);

                h.root.setBackgroundResource(R.drawable.goods_card_coupon_full_reduction_bg);
                h.state.setTextColor(context.getResources().getColor(R.color.main_red_cf0a2c));
            } else {
                h.reason.setVisibility(View.GONE);
                h.reasonDetail.setVisibility(View.GONE);
                h.cutPrompt.setVisibility(View.GONE);
                h.root.setBackgroundResource(R.drawable.goods_card_coupon_full_reduction_bg);
                h.state.setTextColor(context.getResources().getColor(R.color.main_red_cf0a2c));
            }

            // 不可用的券显示原因
            if (!isAvailable) {
               // Runs after the branch above, so for unusable coupons it overrides that
               // background, state colour and reason visibility.
               h.root.setBackgroundResource(R.drawable.goods_card_coupon_not_used_bg);
                h.reason.setVisibility(View.VISIBLE);
                h.reasonDetail.setVisibility(View.VISIBLE);
                h.reasonDetail.setText(couponItem.getUnavailableDesc());
                h.state.setTextColor(context.getResources().getColor(R.color.color_coupon_gray_4));

            }

        // Each date keeps characters 5 to 15 of its string; for the pattern yyyy-MM-dd HH:mm:ss
        // this yields MM-dd HH:mm. An empty date leaves an empty string.
        String b_date = "";
        if (!StringUtils.isEmpty(couponItem.getBegin_date())){
            b_date = couponItem.getBegin_date().substring(5,16);
        }

        String e_date = "";
        if (!StringUtils.isEmpty(couponItem.getEnd_date())){
            e_date = couponItem.getEnd_date().substring(5,16);
        }
        // Both date pieces fill the coupon_valid_period format resource.
        h.validPeriod.setText(context.getString(R.string.coupon_valid_period,b_date, e_date));
            // Only the unusable list gets a click listener on the selected container; tapping it
            // shows a short toast saying the coupon cannot be used.
            if (!isAvailable){
                h.selectedContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        ToastUtil.showToast(context,"当前券不可用",Toast.LENGTH_SHORT);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
        }

        return v;
    }

    /**
     * Caches every view of a coupon row so recycled rows skip the lookups.
     */
    class SelectCouponViewHolder {
        LinearLayout root;
        RelativeLayout couponBackground;
        MyStyleTextView value;
        MyStyleTextView cutPrompt;
        MyStyleTextView name;
        MyStyleTextView types;
        MyStyleTextView validPeriod;
        MyStyleTextView state;
        MyStyleTextView reason;
        MyStyleTextView reasonDetail;
        LinearLayout selectedContainer;
        View newTypes;
    }

}
