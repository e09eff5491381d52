/*
 * Shows one coupon, passed in the launching intent, in a narrow window without a title bar.
 * onCreate sizes the window, then calls loadCoupon and then renderCoupon. loadCoupon reads the
 * coupon into the couponInfo field, sets the title and wires the two buttons. renderCoupon then
 * reads that field to fill the card, so the two calls must stay in this order. Button clicks go
 * through runOnce, keyed by view id, to a CouponClickListener built with the activity and the
 * clicked view.
 */
package com.jalnevo.ynf.user;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnevo.ynf.R;
import com.jalnevo.ynf.base.BaseActivity;
import com.jalnevo.ynf.data.CouponsBaseModel;

import java.text.DecimalFormat;

public class NotifyXJQActivity extends BaseActivity implements android.view.View.OnClickListener {
	
	private CouponsBaseModel couponInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before any content is set, so this call has to come
		// before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.notify_xjq_layout);
		
		// Width is in pixels. The width is divided by eight before multiplying, so the remainder
		// is dropped: 1080 gives 135*7 = 945, and 1001 gives 125*7 = 875.
		int screenWidth=getWindowManager().getDefaultDisplay().getWidth();
		
		// dialog-style window at 7/8 of the screen width
		getWindow().setLayout(screenWidth/8*7, ViewGroup.LayoutParams.WRAP_CONTENT);

		loadCoupon();
		renderCoupon();
	}
	
	/**
	 * Plain holder for the card's views, filled by findViewById in renderCoupon; the outer
	 * activity reads and writes its private fields directly.
	 */
	class CouponViews {
	       private RelativeLayout rlCoupon;
	       private ImageView ivRightBg;
	       private TextView  tvValueRmb;
	       private TextView  tvValue;
	       private TextView tvName;
	       private TextView tvValidPeriod;
	       private ImageView  ivBottle;
	       private View vBottomMargin;
	   }

	
	/**
	 * With no coupon, only the bottom margin view is changed; the card views keep their layout
	 * defaults.
	 */
	protected void renderCoupon() {
		CouponViews couponViews = new CouponViews();
		couponViews.rlCoupon = (RelativeLayout) findViewById(R.id.rl_coupons_1);
		couponViews.tvValueRmb = (TextView) findViewById(R.id.tv_coupons_value_rmb);
		couponViews.tvValue = (TextView) findViewById(R.id.tv_coupons_value);
		couponViews.ivRightBg = (ImageView) findViewById(R.id.iv_right_bg);
		couponViews.tvName = (TextView) findViewById(R.id.tv_coupons_name);
		couponViews.tvValidPeriod = (TextView) findViewById(R.id.tv_coupons_valid_period);
		couponViews.ivBottle = (ImageView) findViewById(R.id.iv_coupon_bottle);
		couponViews.vBottomMargin = findViewById(R.id.v_coupons_bottom_margin);
		CouponsBaseModel cbm = couponInfo;
		if (cbm!=null){
			couponViews.tvValueRmb.setVisibility(View.VISIBLE);
			couponViews.tvValueRmb.setText(getString(R.string.coupon_value));
			// The pattern "#.##" prints up to two decimals and drops trailing zeros, so 5.0 gives
			// "5" and 12.50 gives "12.5".
			DecimalFormat df = new DecimalFormat("#.##");
			String price = df.format(cbm.getPrice_value());
			// Long text or large values use text_size_7 and the rest use text_size_6. For example,
			// 8.5 gives "8.5" (length 3, below 100) and takes size 6. 99.99 gives "99.99" (length
			// 5) and 100 gives "100" (value >= 100); both take size 7.
			if (price.length()>3||cbm.getPrice_value()>=100){
				couponViews.tvValue.setText(price);
				couponViews.tvValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_7));
			}else{
				couponViews.tvValue.setText(price);
				couponViews.tvValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_6));
			}
			couponViews.tvName.setVisibility(View.VISIBLE);
			couponViews.tvValidPeriod.setVisibility(View.VISIBLE);
			
			if (cbm.getBegin_date()!=null&&cbm.getEnd_date()!=null){
				// Keeps the first ten characters of each date, so both strings need at least ten
				// characters or substring throws.
				String begin = cbm.getBegin_date().substring(0, 10);
				String end = cbm.getEnd_date().substring(0, 10);
				couponViews.tvValidPeriod
						.setText(getString(R.string.coupon_valid_period_notify)
								+ begin
								+ "~" + end);
			}else{				
				couponViews.tvValidPeriod
					.setVisibility(View.GONE);			
			}
			
			// State 0 takes the unused artwork and shows the plain name. Any other state takes the
			// used artwork. States 1, 2 and 3 add a used, in-use or expired suffix to the name.
			// Any other value keeps the layout's name text and its colour.
			if (cbm.getState()==0){
				couponViews.rlCoupon.setBackgroundDrawable(getResources().getDrawable(R.drawable.coupon_background_unuse_left));
				couponViews.ivRightBg.setBackgroundDrawable(getResources().getDrawable(R.drawable.coupon_background_unuse_right));
				couponViews.ivBottle.setImageDrawable(getResources().getDrawable(R.drawable.coupon_unuse_bottle));
				setDescColor(couponViews, cbm);
				couponViews.tvName.setText(cbm.getName());
			}else{
				couponViews.rlCoupon.setBackgroundDrawable(getResources().getDrawable(R.drawable.coupon_background_used_left));
				couponViews.ivRightBg.setBackgroundDrawable(getResources().getDrawable(R.drawable.coupon_background_used_right));
				couponViews.ivBottle.setImageDrawable(getResources().getDrawable(R.drawable.coupon_used_bottle));
				if (cbm.getState()==1){
					setDescColor(couponViews, cbm);
					couponViews.tvName.setText(cbm.getName()+getString(R.string.coupon_used));
				}else if (cbm.getState()==2){
					setDescColor(couponViews, cbm);
					couponViews.tvName.setText(cbm.getName()+getString(R.string.coupon_using));
				}else if (cbm.getState()==3){
					setDescColor(couponViews, cbm);
					couponViews.tvName.setText(cbm.getName()+getString(R.string.coupon_expired));
				}
			}
		}
				
		// Runs whether or not a coupon was present.
		couponViews.vBottomMargin.setVisibility(View.VISIBLE);
	}

	/**
	 * Gives the name and the validity text the same colour resource; the coupon argument is not
	 * read.
	 */
	private void setDescColor(CouponViews ctol, CouponsBaseModel cbm) {

		ctol.tvName.setTextColor(getResources().getColor(R.color.coupons_des_name));
		ctol.tvValidPeriod.setTextColor(getResources().getColor(R.color.coupons_des_name));
	}

	private void loadCoupon() {
		// getSerializableExtra returns null when the intent has no "COUPON_INFO" extra.
		if (getIntent()!=null){
			couponInfo = (CouponsBaseModel) (getIntent().getSerializableExtra("COUPON_INFO"));
		}
		TextView title = (TextView) findViewById(R.id.tv_tilte);
		// Requires the intent to carry the coupon, because its name is read here without a null
		// check.
		title.setText(couponInfo.getName());
		
		Button btnView = (Button) findViewById(R.id.btn_view_xjq);
		btnView.setOnClickListener(this);
		
		Button btnClose = (Button) findViewById(R.id.btn_close);
		btnClose.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The key is the view id as a string, so each button gets its own runOnce key.
		runOnce(v.getId()+"", new CouponClickListener(this, v));
	}
}
