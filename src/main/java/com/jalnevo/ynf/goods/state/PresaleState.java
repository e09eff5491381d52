/*
 * Renders the presale variant of the goods detail screen. show reveals the presale panel and the
 * reserve block, hides the normal sale block and binds the coupon and pledge icon clicks. It fills
 * prices, deposit text, shipping and the reserve count only when the hosting GoodsDetailFragment
 * reports the model as presale. The model is also kept in detailModel, so updateShipping can read
 * the presale activity info. switchClick does nothing, so the bottom bar stays as it was.
 */
package com.jalnevo.ynf.goods.state;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.data.GoodsDetailModel;
import com.jalnevo.ynf.data.GoodsModel;
import com.jalnevo.ynf.data.PresaleActivityModel;
import com.jalnevo.ynf.mvp.activity.home.fragment.GoodsDetailFragment;
import com.app.util.StringUtils;
import com.jalnevo.ynf.widget.MyStyleTextView;

public class PresaleState extends GoodsDetailState {

    private Context context;
    private Fragment fragment;
    private String goodsId;
    private ImageView preCouponIcon;
    private ImageView prePledgeIcon;
    private LinearLayout presaleLayout;
    private TextView presaleName;
    private MyStyleTextView freightText;
    private LinearLayout saleLayout;
    private LinearLayout reserveLayout;
    private MyStyleTextView reserveValue;
    private GoodsDetailModel detailModel;
    private TextView prePrice;
    private MyStyleTextView amountPrice;
    private MyStyleTextView originalPrice;
    private MyStyleTextView expandDescript;
    private MyStyleTextView finalPay;

    @Override
    public void show(View parentView, GoodsDetailModel model, Fragment fragment, String haoMaiGoodsList, String mGoodsListByCode) {
        context = fragment.getActivity();
        this.fragment = fragment;
        // goodsId comes from this parameter and is what the coupon intent sends.
        goodsId = haoMaiGoodsList;
        detailModel = model;
        // Casting here means show itself throws ClassCastException if the fragment is not a
        // GoodsDetailFragment, before any view lookup.
        GoodsDetailFragment mGoodsDetailFragment = (GoodsDetailFragment) fragment;
        presaleLayout = (LinearLayout) parentView.findViewById(R.id.view_goods_detail_presales);
        presaleLayout.setVisibility(View.VISIBLE);
        presaleName = (TextView) parentView.findViewById(R.id.tv_goods_presale_name);
        freightText = (MyStyleTextView) parentView.findViewById(R.id.tv_goods_detail_freight);
        saleLayout = (LinearLayout) parentView.findViewById(R.id.ll_goods_detail_sale);
        saleLayout.setVisibility(View.GONE);
        reserveLayout = (LinearLayout) parentView.findViewById(R.id.ll_goods_detail_reserve);
        reserveLayout.setVisibility(View.VISIBLE);
        reserveValue = (MyStyleTextView) parentView.findViewById(R.id.tv_goods_detail_reserve_value);
        prePrice = (TextView) parentView.findViewById(R.id.tv_goods_detail_pre_price);
        amountPrice = (MyStyleTextView) parentView.findViewById(R.id.tv_goods_presale_amount_price);
        originalPrice = (MyStyleTextView) parentView.findViewById(R.id.tv_goods_presale_original_price);
        prePledgeIcon = (ImageView) parentView.findViewById(R.id.iv_pre_pledge);
        preCouponIcon = (ImageView) parentView.findViewById(R.id.iv_pre_coupon);
        expandDescript = (MyStyleTextView) parentView.findViewById(R.id.tv_goods_presale_expand_descript);
        finalPay = (MyStyleTextView) parentView.findViewById(R.id.tv_goods_presale_final_pay);
        // Listeners are bound even when the model is not presale. The icons stay clickable with
        // whatever visibility the layout gives them.
        bindClicks();
        // When the model is not presale, the panel is still visible but keeps the text from its
        // layout.
        if (mGoodsDetailFragment.isPresale(model)) {
            updatePresale(model);
            // This runs even if updatePresale returned early for missing presale info, and it
            // needs model.getGoods() to be non-null.
            updateShipping(model.getGoods());
        }
    }

    private void updateShipping(GoodsModel model) {
        // A null or empty fee type leaves the freight text as it is. Any non-empty value other
        // than "0" or "1" is shown as a spend threshold.
        if (!StringUtils.isEmpty(model.getShippingFeeType())) {
            if (model.getShippingFeeType().equals("0")) {
                freightText.setText("包邮");
            } else if (model.getShippingFeeType().equals("1")) {
                // The int cast drops any fraction, so a fee of 9.9 would show as 9.
                freightText.setText("运费:" + (int) model.getShipping_fee() + "元");
            } else {
                freightText.setText("实付满" + (int) model.getShipping_fee() + "元包邮");
            }
        }
        if (detailModel.getPresaleActivityInfo() != null) {
            // Activity status "1" shows the booking count, and any other status shows the reserve
            // count. With no presale info, the value keeps its previous text.
            if (TextUtils.equals(detailModel.getPresaleActivityInfo().getActivityStatus(), "1")) {
                int stock = detailModel.getPresaleActivityInfo().getBookNum();
                reserveValue.setText(stock + "件");
            } else {
                int stock = (int) detailModel.getPresaleActivityInfo().getReserveNum();
                reserveValue.setText(stock + "件");
            }
        }
    }

    private void updatePresale(GoodsDetailModel model) {
        if (model == null || model.getPresaleActivityInfo() == null) {
            return;
        }
        PresaleActivityModel presaleActivityInfoModel = model.getPresaleActivityInfo();
        // The goods must be present here; only the model and its presale info are guarded above.
        GoodsModel goodsModel = model.getGoods();
        //商品标题

        presaleName.setText(goodsModel.getGoods_name());
        prePrice.setText("￥" + presaleActivityInfoModel.getReserveAmount());
        amountPrice.setText("预售价:￥" + presaleActivityInfoModel.getPresalePrice());
        originalPrice.setText("¥ " + goodsModel.getMarket_price());
        // setFlags replaces the whole flag set, which is why anti-alias is turned on again on the
        // next line.
        originalPrice.getPaint().setFlags(16);
        originalPrice.getPaint().setAntiAlias(true);  // 设置中划线并加清晰
        expandDescript.setText("定金说明: " +presaleActivityInfoModel.getExpandDescript());
        finalPay.setText("支付尾款时间" + presaleActivityInfoModel.getRetainStartTime() + "--" +
                presaleActivityInfoModel.getRetainEndTime());
        if (goodsModel.is_coupon_allowed()) {
            preCouponIcon.setVisibility(View.VISIBLE);
        } else {
            preCouponIcon.setVisibility(View.GONE);
        }
        if (TextUtils.equals("1", goodsModel.getIs_allow_credit())) {
            prePledgeIcon.setVisibility(View.VISIBLE);
        } else {
            prePledgeIcon.setVisibility(View.GONE);
        }

    }

    private void bindClicks() {
        preCouponIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.MyCoupon");
                intent.putExtra("goodsId", goodsId);
                context.startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        prePledgeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                GoodsDetailFragment mDetailFragment = (GoodsDetailFragment) fragment;
                mDetailFragment.showPledgeInfo();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public void switchClick(View parentView, GoodsDetailModel model, Fragment fragment, String haoMaiGoodsList, String mGoodsListByCode) {

    }
}
