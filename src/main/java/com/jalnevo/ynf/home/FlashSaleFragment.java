/*
 * Shows one flash-sale product as a pager page. newInstance packs a position and the full product
 * list into the arguments, and onCreate copies that list into goodsList. onCreateView inflates the
 * item layout, binds the product at that position, and makes the whole view open that product's
 * flash-sale web page. Position indexes goodsList, so it must be within the list.
 */
package com.jalnevo.ynf.home;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.base.YNFApplication;
import com.jalnevo.ynf.data.GoodsSpreeRelationModel;
import com.app.util.SensorsDataUtil;
import com.app.util.StringUtils;
import com.app.util.DensityUtil;
import com.app.util.LayoutParamsUtil;
import com.jalnevo.ynf.widget.MyStyleTextView;

import java.util.ArrayList;
import java.util.List;

public class FlashSaleFragment extends Fragment {
    private static final String ARG_POSITION = "position";
    private static final String ARG_FLASH_SALE_LIST = "flashSaleList";

    private LinearLayout indicatorLayout;

    private ArrayList<ImageView> indicatorViews;

    private int position;

    private ImageView goodsPicView;

    private MyStyleTextView goodsNameView;

    private MyStyleTextView priceView;

    private MyStyleTextView originalPriceView;

    private View rootView;
    private final String logTag = "FlashSaleFragment";

    private List<GoodsSpreeRelationModel> goodsList = new ArrayList<>();


    public FlashSaleFragment() {
    }

    /**
     * Passing the list as a Serializable argument means it is kept in the arguments Bundle and is
     * available again if the fragment is recreated.
     */
    public static FlashSaleFragment newInstance(int position, ArrayList<GoodsSpreeRelationModel> mFlashSaleList) {
        FlashSaleFragment fragment = new FlashSaleFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);
        args.putSerializable(ARG_FLASH_SALE_LIST, mFlashSaleList);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            position = getArguments().getInt(ARG_POSITION);
        } else {
            position = -1;
        }
        ArrayList<GoodsSpreeRelationModel> flashSaleList = (ArrayList<GoodsSpreeRelationModel>) getArguments().getSerializable(ARG_FLASH_SALE_LIST);
        // The list is cleared before copying, so a repeated onCreate replaces its contents instead
        // of appending to them.
        this.goodsList.clear();
        this.goodsList.addAll(flashSaleList);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.home_flash_sale_goods_item, null);

        if (goodsList != null) {
            // initViews must run first, because bindData and bindClick use the views it finds.
            initViews();
            bindData();
            bindClick();
        }
        return rootView;
    }

    private void bindClick(){
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SensorsDataUtil.trackAd(getActivity(), true, "1.6.1", "限时抢购");
                // The goods id is appended straight onto the configured page path, with no
                // separator added.
                String url = YNFApplication.PROTOCOL_WAP + StringUtils.getPagePath("flashSale") + goodsList.get(position).getGoodsId();
                Intent intent = new Intent();
                intent.setAction("android.intent.action.WebActivity");
                intent.putExtra("JUMP_TO_WEBACTIVITY_URL", url);
                intent.putExtra("JUMP_TO_WEBACTIVITY_TITLE", getString(R.string.flash_sale_title));
                intent.putExtra("JUMP_TO_WEBACTIVITY_REFRESH", false);
                startActivity(intent);
            }
        });
    }

    private void bindData() {
        GoodsSpreeRelationModel spree = goodsList.get(position);
        goodsNameView.setText(spree.getGoodsName());
        // Both prices show the string form of the value after a yuan sign.
        priceView.setText("¥" + spree.getActivityPrice());
        originalPriceView.setText("¥" + spree.getMarketPrice());
        // The original price is struck through only when it is above zero. setFlags replaces all
        // paint flags, so anti-aliasing is switched back on right after.
        if(spree.getMarketPrice()>0){
            originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            originalPriceView.getPaint().setAntiAlias(true);
        }
        // Glide.with(this) ties the image load to this fragment's lifecycle; SOURCE caches the
        // original downloaded data on disk.
        Glide.with(this).load(spree.getGoodsImg()).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(goodsPicView);
    }

    private void initViews() {
        goodsPicView = (ImageView) rootView.findViewById(R.id.iv_home_flash_sale_goods_pic);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The image is a square one third of the screen width; for example, a width of 1080 gives
        // (int) 356.4 = 356 pixels per side.
        lp.width = (int) (0.33 * LayoutParamsUtil.screenWidth);
        lp.height = (int) (0.33 * LayoutParamsUtil.screenWidth);
        goodsPicView.setLayoutParams(lp);
        goodsNameView = (MyStyleTextView) rootView.findViewById(R.id.tv_home_flash_sale_goods_name);
        priceView = (MyStyleTextView) rootView.findViewById(R.id.tv_home_flash_sale_goods_price);
        originalPriceView = (MyStyleTextView) rootView.findViewById(R.id.tv_home_flash_sale_goods_original_price);
        indicatorLayout = (LinearLayout) rootView.findViewById(R.id.ll_home_flash_sale_circle_indicator);
        int indicatorCount=goodsList != null?goodsList.size():0;
    }

    /**
     * Adds one ImageView per product to the indicator row, each followed by a TextView spacer with
     * 5 dp padding on both sides, and refreshes the highlight after each addition.
     */
    private void createIndicators() {
        indicatorViews = new ArrayList<>();
        for (int i = 0; i < goodsList.size(); i++) {
            ImageView imageView = new ImageView(getActivity());
            TextView textView = new TextView(getActivity());
            textView.setPadding(DensityUtil.dip2px(getActivity(), 5.0F), 0, DensityUtil.dip2px(getActivity(), 5.0F), 0);
            indicatorLayout.addView(imageView);
            indicatorLayout.addView(textView);
            indicatorViews.add(imageView);
            updateIndicator(position);
        }
    }

    /**
     * The indicator whose index equals position gets the selected drawable and all others get the
     * normal one; a position outside the list leaves every indicator normal.
     */
    public void updateIndicator(final int position) {
        for (int i = 0; i < indicatorViews.size(); i++) {
            if (position == i) {
                indicatorViews.get(i).setBackgroundResource(R.drawable.loop_picture_select);
            } else {
                indicatorViews.get(i).setBackgroundResource(R.drawable.loop_picture_normal);
            }
        }
    }

}
