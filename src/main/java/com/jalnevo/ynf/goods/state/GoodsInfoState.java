/*
 * Fills in the goods-detail header area: name, current and struck-through original price, freight,
 * sales volume, and coupon, pledge and share icons. show stores the fragment, ids and goods in
 * fields, finds the views, then picks one of two bindings: with both goodsId and extraId non-empty
 * it shows the commission layout and runs bindCommissionGoods, otherwise it runs bindNormalGoods.
 * The two bindings read different getters of GoodsModel for similar data. Click listeners read the
 * stored fields when clicked, so they act on the values from the most recent show call.
 * switchClick only logs.
 */
package com.jalnevo.ynf.goods.state;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.component.common.log.Logger;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.data.GoodsDetailModel;
import com.jalnevo.ynf.data.GoodsModel;
import com.jalnevo.ynf.goods.GoodsDetail;
import com.jalnevo.ynf.mvp.activity.home.fragment.GoodsDetailFragment;
import com.app.util.NumberUtils;
import com.app.util.StringUtils;
import com.jalnevo.ynf.widget.MyStyleTextView;

import java.text.DecimalFormat;

public class GoodsInfoState extends GoodsDetailState {

    private static final String TAG = "GoodsInfoView";
    /**
     * Threshold and divisor for showing commission sales volume in units of 万.
     */
    private static final int TEN_THOUSAND=10000;

    private TextView nameView, curPrice;
    private MyStyleTextView nameFlag;
    private ImageView couponIcon, shareIcon, pledgeIcon;
    private Button couponButton;

    private RelativeLayout generalLayout;
    private LinearLayout commissionLayout;

    private Context context;
    private Fragment fragment;

    private String goodsId, extraId;
    private View rootView;
    private GoodsModel goods;
    private MyStyleTextView salesText;
    private MyStyleTextView commissionShare;
    private MyStyleTextView commissionPercent;
    private MyStyleTextView originalPrice;

    private MyStyleTextView freightText;
    private MyStyleTextView couponPriceText;
    private LinearLayout couponTitleLayout;




    @Override
    public void show(View goodsInfoLayout,GoodsDetailModel currentGoodsDetailModel, Fragment fragment, String goodsId, String
            extraId) {
        // Kept in fields because the click listeners set up below read them later, at click time.
        this.context = fragment.getActivity();
        this.fragment = fragment;
        this.goodsId = goodsId;
        this.extraId = extraId;
        this.rootView = goodsInfoLayout;
        this.goods = currentGoodsDetailModel.getGoods();

        Logger.log(TAG, Logger.getPrefix() + "rootView:");

        generalLayout = (RelativeLayout) goodsInfoLayout.findViewById(R.id.view_goods_detail_general);
        generalLayout.setVisibility(View.VISIBLE);
        commissionLayout = (LinearLayout) goodsInfoLayout.findViewById(R.id.view_goods_detail_commission);
        nameView = (TextView) generalLayout.findViewById(R.id.tv_goods_detail_name);
        nameFlag =  (MyStyleTextView)generalLayout.findViewById(R.id.tv_goods_detail_name_flag);
        curPrice = (TextView) generalLayout.findViewById(R.id.tv_goods_detail_cur_price);
        couponIcon = (ImageView) generalLayout.findViewById(R.id.iv_goods_coupon);
        // The coupon and pledge icons start hidden; only bindNormalGoods may reveal them.
        couponIcon.setVisibility(View.GONE);
        pledgeIcon = (ImageView) generalLayout.findViewById(R.id.iv_goods_pledge);
        pledgeIcon.setVisibility(View.GONE);
        originalPrice = (MyStyleTextView) generalLayout.findViewById(R.id.tv_goods_detail_original_price);

        // Must run before either binding, since both write to views found here (freight, sales,
        // share icon); without it those fields would be null on the first show.
        bindCommissionViews();

        // Goods type "10" shows the extra flag beside the name.
        if(TextUtils.equals("10",goods.getGoods_type())){
            nameFlag.setVisibility(View.VISIBLE);
        }else{
            nameFlag.setVisibility(View.GONE);
        }
        //判断是不是分享金
        if (!TextUtils.isEmpty(goodsId) && !TextUtils.isEmpty(extraId)) {
            commissionLayout.setVisibility(View.VISIBLE);
            bindCommissionGoods(goods);
        } else {
            commissionLayout.setVisibility(View.GONE);
            bindNormalGoods(goods);
        }

        // Runs after the views are found so the coupon and pledge icons already exist.
        bindClickListeners();
    }

    private void bindCommissionViews() {
        couponPriceText = (MyStyleTextView) rootView.findViewById(R.id.tv_commission_detail_coupon_price);
        commissionPercent = (MyStyleTextView) rootView.findViewById(R.id.tv_commission_detail_percent);
        couponTitleLayout = (LinearLayout) rootView.findViewById(R.id.ll_commission_detail_coupon_title);
        shareIcon = (ImageView) rootView.findViewById(R.id.iv_goods_share_commission);



        couponButton=(Button)rootView.findViewById(R.id.btn_use_coupon_price_commission);
        freightText=(MyStyleTextView) rootView.findViewById(R.id.tv_goods_detail_freight);
        salesText=(MyStyleTextView) rootView.findViewById(R.id.tv_goods_detail_sales);


        commissionShare = (MyStyleTextView) rootView.findViewById(R.id.iv_goods_detail_share_commission_commission);
        // Opens the GoodsDetail activity for the goodsId stored by the latest show call.
        commissionShare.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                Intent detail = new Intent(context, GoodsDetail.class);
                detail.putExtra("jump_to_goods_detail_goods_id",goodsId);
                context.startActivity(detail);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        shareIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Exceptions thrown while opening the commission detail are printed and swallowed,
                // so click tracking still runs afterwards.
                GoodsDetailFragment goodsDetail = (GoodsDetailFragment) fragment;
                try {
                    goodsDetail.openCommissionGoodsDetail(fragment.getActivity());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Hidden by default; only bindCommissionGoods makes it visible.
        commissionShare.setVisibility(View.GONE);
    }

    private void bindClickListeners() {
        couponIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                Intent intent = new Intent();
                // Starts whatever activity answers this custom action, passing the goods id.
                intent.setAction("android.intent.action.MyCoupon");
                intent.putExtra("goodsId",goodsId);
                context.startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        pledgeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                ((GoodsDetailFragment) fragment).showPledgeInfo();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }


    private void bindNormalGoods(GoodsModel goods) {
        Logger.log(TAG, Logger.getPrefix() + "goods:" + goods);
        Logger.log(TAG, Logger.getPrefix() + "普通商品，分享金商品,");
        DecimalFormat df = new DecimalFormat("#.##");

        nameView.setText(goods.getGoods_name());
        // The shop price is shown as returned, after a "¥ " prefix.
        curPrice.setText("¥" + " " + goods.getShop_price());

        if (goods.is_coupon_allowed()) {
            couponIcon.setVisibility(View.VISIBLE);
        } else {
            couponIcon.setVisibility(View.GONE);
        }

        // The pledge icon appears only when the credit flag is the string "1".
        if (TextUtils.equals("1", goods.getIs_allow_credit())) {
            pledgeIcon.setVisibility(View.VISIBLE);
        } else {
            pledgeIcon.setVisibility(View.GONE);
        }

        if (goods.getMarket_price() > 0) {
            originalPrice.setVisibility(View.VISIBLE);
            originalPrice.setText("价格" + " ¥" + " " + goods.getMarket_price());
            // setFlags replaces every paint flag with strike-through alone, which clears
            // anti-aliasing; the next line turns it back on.
            originalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            originalPrice.getPaint().setAntiAlias(true);
        } else {
            originalPrice.setVisibility(View.GONE);
        }

        // Type "0" is free shipping, "1" is a flat fee, any other value is a free-shipping
        // threshold; the fee is cast to int, so 12.8 shows as 12. An empty type leaves the freight
        // text from the previous bind.
        if(!StringUtils.isEmpty(goods.getShippingFeeType())){
            if(goods.getShippingFeeType().equals("0")){
                freightText.setText("包邮");
            }else if(goods.getShippingFeeType().equals("1")){
                freightText.setText("运费:" + (int)goods.getShipping_fee() +"元");
            }else{
                freightText.setText("实付满"+(int)goods.getShipping_fee()+"元包邮");
            }
        }

        // For 10000 or more the volume is scaled to 万 with two decimals at most, e.g. 12345
        // becomes "1.23万"; smaller volumes are shown as they are.
        if(goods.getSales_volume()>=10000){
            String temp=df.format(goods.getSales_volume()/10000.00);
            salesText.setText(temp+"万");
        }else {
            String temp=df.format(goods.getSales_volume());
            salesText.setText(temp);
        }

        // The share icon shows only for goods source "3" when no extraId was given.
        if ("3".equals(goods.getGoods_source()) && StringUtils.isEmpty(extraId)) {
            shareIcon.setVisibility(View.VISIBLE);
        } else {
            shareIcon.setVisibility(View.GONE);
        }
    }

    private void bindCommissionGoods(GoodsModel goods) {
        
        // Hides the collocation section, which this path never fills in.
        rootView.findViewById(R.id.view_goods_detail_collocation_sale).setVisibility(View.GONE);


        commissionShare.setVisibility(View.VISIBLE);

        Logger.log(TAG, Logger.getPrefix() + "分享金详情 goods:" + goods);
        DecimalFormat df = new DecimalFormat("#.##");

        nameView.setText(goods.getGoodsName());
        couponIcon.setVisibility(View.GONE);
        pledgeIcon.setVisibility(View.GONE);
        // A positive coupon price becomes the current price and shows the coupon button; otherwise
        // the shop price is shown.
        if(goods.getUseCouponprice()>0){
            couponButton.setVisibility(View.VISIBLE);
            originalPrice.setVisibility(View.VISIBLE);
            curPrice.setVisibility(View.VISIBLE);
            curPrice.setText(fragment.getActivity().getString(R.string.price_format, goods.getUseCouponprice()));
        }else {
            couponButton.setVisibility(View.GONE);
            originalPrice.setVisibility(View.GONE);
            curPrice.setVisibility(View.VISIBLE);
            curPrice.setText(fragment.getActivity().getString(R.string.price_format, goods.getShopPrice()));
        }

        // The struck-through shop price needs both prices positive, and this check overrides the
        // visibility set in the block above.
        if (goods.getShopPrice() > 0 && goods.getUseCouponprice()>0) {
            originalPrice.setVisibility(View.VISIBLE);
            originalPrice.setText("价格: ¥" + goods.getShopPrice());
            originalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            originalPrice.getPaint().setAntiAlias(true);
        } else {
            originalPrice.setVisibility(View.GONE);
        }

        if(!StringUtils.isEmpty(goods.getShippingFeeType())){
            if(goods.getShippingFeeType().equals("0")){
                freightText.setText("包邮");
            }else if(goods.getShippingFeeType().equals("1")){
                // Unlike bindNormalGoods, the fee is concatenated without an int cast.
                freightText.setText("运费:" + goods.getShippingFee() +"元");
            }else{
                freightText.setText("实付满"+goods.getShippingFee()+"元包邮");
            }
        }

        if(goods.getSalesVolume()>=TEN_THOUSAND){
            // Divides by the int constant TEN_THOUSAND, whereas bindNormalGoods divides by
            // 10000.00.
            String temp=df.format(goods.getSalesVolume()/TEN_THOUSAND);
            salesText.setText(temp+"万");
        }else {
            String temp=df.format(goods.getSalesVolume());
            salesText.setText(temp);
        }

        // The coupon title is hidden when the description is empty, but the text below is set
        // either way.
        if(StringUtils.isEmpty(goods.getCouponDesc())){
            couponTitleLayout.setVisibility(View.GONE);
        }else {
            couponTitleLayout.setVisibility(View.VISIBLE);
        }
        couponPriceText.setText(goods.getCouponDesc());
        // The rate is multiplied by 100 to form a percentage, e.g. 0.15 shown as about 15%; the
        // expected amount in yuan is appended only when it is positive.
        if (goods.getCommissionAmount() <= 0) {
            commissionPercent.setText(NumberUtils.multiply(goods.getCommissionRate(), 100.0) + "%");
        } else {
            commissionPercent.setText(NumberUtils.multiply(goods.getCommissionRate(), 100.0) + "%(预计" + goods.getCommissionAmount() + "元)");
        }
        if ("3".equals(goods.getGoods_source()) && StringUtils.isEmpty(extraId)) {
            shareIcon.setVisibility(View.VISIBLE);
        } else {
            shareIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void switchClick(View goodsInfoLayout,GoodsDetailModel currentGoodsDetailModel, Fragment context, String goodsId, String
            extraId) {
        Logger.log(TAG,Logger.getPrefix() + "switchClick:");
    }
}
