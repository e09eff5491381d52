/*
 * Shows, in a window 7/8 of the screen wide, one coupon received in the intent under
 * "COUPON_INFO", laid out as a coupon card. onCreate sizes the window, then initCoupon reads the
 * coupon and wires the buttons, then initCouponView fills the card. That order matters because
 * initCouponView reads the coupon field that initCoupon sets. The card width comes from a
 * WidthHeightModel stored in shared preferences, and the card's look and label depend on the
 * coupon's state number. Button clicks go through runOnce before they finish the activity or open
 * the coupon list.
 */
package com.jalnevo.ynf.user;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.base.ActivityBase;
import com.jalnevo.ynf.data.CouponsBaseModel;
import com.jalnevo.ynf.data.WidthHeightModel;
import com.app.util.SharedPreferenceUtil;
import com.jalnevo.ynf.widget.MyStyleTextView;

import java.text.DecimalFormat;

/**
 * 优惠券提示界面.
 */
public class NotifyXJQ extends ActivityBase implements View.OnClickListener {
    /**
     * Set from the intent in initCoupon; initCouponView fills the card only when it is non-null.
     */
    private CouponsBaseModel coupon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.notify_xjq);
        // 对话框宽度为屏幕宽度的 7/8
        int width = getWindowManager().getDefaultDisplay().getWidth();
        // Integer division comes first: a width of 1080 gives 135 * 7 = 945 px, and 1083 also
        // gives 945.
        getWindow().setLayout((width / 8) * 7,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        initCoupon();

        initCouponView();
    }

    protected void initCouponView() {
        CouponViewHolder viewHolder = new CouponViewHolder();
        viewHolder.llCoupon = (LinearLayout) this.findViewById(R.id.ll_my_coupons);
        viewHolder.rlCoupon = (RelativeLayout) this.findViewById(R.id.rl_coupons_1);
        // The stored model supplies only the card width; the height follows the parent through
        // MATCH_PARENT.
        WidthHeightModel model = (WidthHeightModel) SharedPreferenceUtil.getObject(this, "NOTIFY_COUPON_ITEM_VALUE_MODEL", WidthHeightModel.class);
        LinearLayout.LayoutParams rlParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rlParams.width = model.getWidth();
        //修改原数值，进行设定
        viewHolder.rlCoupon.setLayoutParams(rlParams);
        //处理用户显示
        viewHolder.tvValue = (MyStyleTextView) this.findViewById(R.id.tv_coupons_value);
        viewHolder.tvName = (MyStyleTextView) this.findViewById(R.id.tv_coupons_name);
        viewHolder.tvTypes = (MyStyleTextView) this.findViewById(R.id.tv_coupons_types);
        viewHolder.tvValidPeriod = (MyStyleTextView) this.findViewById(R.id.tv_coupons_valid_period);
        viewHolder.tvState = (MyStyleTextView) this.findViewById(R.id.tv_coupon_item_state);
        viewHolder.vBottomMargin = this.findViewById(R.id.v_my_coupons_bottom_margin);

        // Up to two decimals with trailing zeros dropped: 5.0 shows as "5", 12.5 as "12.5", 3.456
        // as "3.46".
        DecimalFormat df = new DecimalFormat("#.##");
        if (coupon != null) {
            String price = df.format(coupon.getPrice_value());

            // Longer or larger values get text_size_7: "12.5" (length 4) and "100" (value 100) use
            // it, while "50" uses text_size_6.
            if (price.length() > 3 || coupon.getPrice_value() >= 100) {
                viewHolder.tvValue.setText(price);
                viewHolder.tvValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_7));
            } else {
                viewHolder.tvValue.setText(price);
                viewHolder.tvValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_6));
            }
            viewHolder.tvName.setText(coupon.getName());

            // State 0 is the only usable state and the only one with a clickable card; 1, 2 and 3
            // map to used, in use and expired, and any other value keeps the layout's default
            // state text.
            if (coupon.getState() == 0) {
                viewHolder.llCoupon.setBackgroundResource(R.drawable.goods_card_coupon_unuse_bg);
                viewHolder.llCoupon.setClickable(true);
                viewHolder.tvState.setText(getString(R.string.go_use));
            } else {
                viewHolder.llCoupon.setBackgroundResource(R.drawable.goods_card_coupon_lose_efficacy_bg);
                viewHolder.llCoupon.setClickable(false);
                if (coupon.getState() == 1) {
                    viewHolder.tvState.setText(getString(R.string.coupon_used));
                } else if (coupon.getState() == 2) {
                    viewHolder.tvState.setText(getString(R.string.coupon_using));
                } else if (coupon.getState() == 3) {
                    viewHolder.tvState.setText(getString(R.string.coupon_expired));
                }
            }
            try {
                // Hides the old types label and shows tv_coupons_types_new; if that view is
                // missing, findViewById returns null and the exception is caught and printed.
                viewHolder.tvTypes.setVisibility(View.GONE);
                NotifyXJQ.this.findViewById(R.id.tv_coupons_types_new).setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }


            // Keeps the first ten characters of each date string; a string shorter than ten
            // characters throws here.
            if (coupon.getBegin_date() != null && coupon.getEnd_date() != null) {
                final String start = coupon.getBegin_date().substring(0, 10);
                final String end = coupon.getEnd_date().substring(0, 10);
                viewHolder.tvValidPeriod.setText(getString(R.string.coupon_valid_period, start, end));
            } else {
                viewHolder.tvValidPeriod.setVisibility(View.GONE);
            }
        }
        // The bottom spacer is shown whether or not a coupon was supplied.
        viewHolder.vBottomMargin.setVisibility(View.VISIBLE);
    }

    private void initCoupon() {
        if(getIntent() != null){
            // The coupon arrives as a Serializable extra under "COUPON_INFO".
            coupon = (CouponsBaseModel)getIntent().getSerializableExtra("COUPON_INFO");
        }
        ((MyStyleTextView)this.findViewById(R.id.tv_tilte)).setText(coupon.getName());

        //查看优惠券
        ( (Button)this.findViewById(R.id.btn_view_xjq)).setOnClickListener(this);
        //关闭按钮
        ( (Button)this.findViewById(R.id.btn_close)).setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(final View view) {
        //防重复点击事件
        runOnce(view.getId() + "", new Action() {
            @Override
            public void doAction() {
                switch (view.getId()) {
                    case R.id.ibtn_title_back:
                        finish();
                        break;
                    // Opens the coupon list through an implicit action and closes this screen.
                    case R.id.btn_view_xjq:     //我的优惠券
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.MyCoupon");
                        startActivity(intent);
                        finish();
                        break;
                    case R.id.btn_close://关闭
                        finish();
                        break;
                    default:
                        break;
                }
            }
        });
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Plain holder for the card's views, built and used only inside initCouponView.
     */
    class CouponViewHolder {
        private LinearLayout llCoupon;
        private RelativeLayout rlCoupon;
        private MyStyleTextView tvValue;
        private MyStyleTextView tvName;
        private MyStyleTextView tvTypes;
        private MyStyleTextView tvValidPeriod;// 有效期
        private MyStyleTextView tvState;

        //底部空间
        private View vBottomMargin;
    }
}
