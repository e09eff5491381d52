/*
 * Screen for a hot-sale ranking. It reads a HotSaleRankListModel from the launching intent, binds
 * it to the layout, puts its name in the title bar and shows its goods in a list. Tapping a row
 * opens goods detail through an implicit intent that carries that item's goods id. The back button
 * closes the screen, and both click handlers end by reporting the event to Sensors Analytics.
 */
package com.jalnevo.ynf.sale;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.base.ActivityBase;
import com.jalnevo.ynf.bdata.HotSaleRankListModel;
import com.jalnevo.ynf.bdata.HotSaleRankModel;
import com.jalnevo.ynf.databinding.HotSaleRankBinding;
import com.jalnevo.ynf.sale.adapter.HotSaleRankAdapter;
import com.jalnevo.ynf.widget.MyStyleTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：热卖榜
 */
public class HotSaleRank extends ActivityBase implements View.OnClickListener, AdapterView.OnItemClickListener {

    private final static String TAG = "HotSaleRank";
    /**
     * Replaced in onCreate by the model's own list, which the adapter and onItemClick then share.
     */
    List<HotSaleRankModel> goodsList = new ArrayList<HotSaleRankModel>();
    private HotSaleRankListModel rankListModel;
    private HotSaleRankAdapter rankAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HotSaleRankBinding hotSaleRankBinding = DataBindingUtil.setContentView(this, R.layout.hot_sale_rank);
        Intent i = getIntent();
        if (i != null) {
            rankListModel = (HotSaleRankListModel) i.getSerializableExtra("model");
        }
        // The adapter gets this same list instance, so a row's position is the same as its index
        // here.
        goodsList = rankListModel.getGoodsList();
        hotSaleRankBinding.setHotSaleRank(rankListModel);
        // Must run after setContentView, because it looks up title views, and after rankListModel
        // is set, because it reads the model's name.
        initTitle();
        rankAdapter = new HotSaleRankAdapter(this, goodsList);
        hotSaleRankBinding.mlvHotSaleRankList.setAdapter(rankAdapter);
        hotSaleRankBinding.mlvHotSaleRankList.setOnItemClickListener(this);
    }

    private void initTitle() {
        MyStyleTextView tv_tilte = (MyStyleTextView) findViewById(R.id.tv_tilte);
        tv_tilte.setVisibility(View.VISIBLE);
        tv_tilte.setText(rankListModel.getName());
        ImageButton ibtn_title_back = (ImageButton) findViewById(R.id.ibtn_title_back);
        ibtn_title_back.setVisibility(View.VISIBLE);
        ibtn_title_back.setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The base class handles the click first. The tracking call below runs for every view, not
        // only the back button.
        super.onClick(v);
        if (v.getId() == R.id.ibtn_title_back) {
            finish();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // position indexes the same list the adapter displays, so row 2 opens goodsList.get(2).
        String goodsId = goodsList.get(position).getId();
        Intent i = new Intent();
        // Implicit intent resolved by action string; whichever activity declares this action
        // receives the goods id under the extra key below.
        i.setAction("android.intent.action.GoodsDetail");
        i.putExtra("jump_to_goods_detail_goods_id", goodsId);
        startActivity(i);
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }
}
