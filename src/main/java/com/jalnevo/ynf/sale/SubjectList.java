/*
 * Screen for one subject (topic) from the launching intent. It binds the subject to the layout,
 * sets a fixed title and lays its goods out in a two-column grid whose item width is computed from
 * the screen's short side. Tapping a grid item opens goods detail through an implicit intent
 * carrying that goods id. The back button closes the screen, and both handlers report the event to
 * Sensors Analytics.
 */
package com.jalnevo.ynf.sale;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.base.ActivityBase;
import com.jalnevo.ynf.bdata.SubjectModel;
import com.jalnevo.ynf.databinding.SubjectListBinding;
import com.jalnevo.ynf.sale.adapter.SubjectItemAdapter;
import com.app.util.DensityUtil;
import com.app.util.DeviceInfo;
import com.jalnevo.ynf.widget.MGridView;
import com.jalnevo.ynf.widget.MyStyleTextView;

public class SubjectList extends ActivityBase implements AdapterView.OnItemClickListener {
    private final String TAG = "SubjectList";
    MGridView goodsGrid;
    SubjectItemAdapter goodsAdapter;
    SubjectModel subject;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SubjectListBinding subjectListBinding = DataBindingUtil.setContentView(this, R.layout.subject_list);
        // Read under the key "SUBJECTMODE"; the goods grid and item clicks both read from this
        // object.
        subject = (SubjectModel) getIntent().getSerializableExtra("SUBJECTMODE");
        subjectListBinding.setSubject(subject);
        initTitle();
        // Same view id that the binding exposes as mgvHomeGoodsList, so both references point to
        // one grid.
        goodsGrid = (MGridView) findViewById(R.id.mgv_home_goods_list);
        goodsGrid.setFocusable(false);
        // The cast requires the grid's layout params to be LinearLayout ones. Example width: short
        // side 1080px, margins 20+20, 10dp at density 3 giving 30px, padding 10+10:
        // (1080-20-20-30-10-10)/2 = 990/2 = 495px per item, truncated to int.
        LinearLayout.LayoutParams goodsParams = (LinearLayout.LayoutParams) subjectListBinding.mgvHomeGoodsList.getLayoutParams();
        // two columns: half of the usable grid width
        int goodsItemWidth = (int) ((DeviceInfo.getScreenShortSide(this) - goodsParams.leftMargin - goodsParams.rightMargin - DensityUtil.dip2px(this, 10.0F) - subjectListBinding.mgvHomeGoodsList.getPaddingLeft() - subjectListBinding.mgvHomeGoodsList.getPaddingRight()) * (1.0 / 2));
        // The adapter gets subject.getGoodsList(), which onItemClick indexes again, so positions
        // line up.
        goodsAdapter = new SubjectItemAdapter(this, subject.getGoodsList(), goodsItemWidth);
        subjectListBinding.mgvHomeGoodsList.setAdapter(goodsAdapter);
        goodsGrid.setOnItemClickListener(this);
    }

    private void initTitle() {
        MyStyleTextView tv_tilte = (MyStyleTextView) findViewById(R.id.tv_tilte);
        // The title is fixed from a string resource and does not use any subject data.
        tv_tilte.setText(getString(R.string.subject));
        ImageButton ibtn_title_back = (ImageButton) findViewById(R.id.ibtn_title_back);
        // Passing this compiles because ActivityBase is a View.OnClickListener, and onClick below
        // overrides its handler.
        ibtn_title_back.setOnClickListener(this);
        ibtn_title_back.setVisibility(View.VISIBLE);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Runs the base handling first; the tracking call below covers every clicked view.
        super.onClick(v);
        if (v.getId() == R.id.ibtn_title_back) {
            finish();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Reads the goods list through subject again; the position matches because the adapter was
        // built from this same list.
        String goodsId = subject.getGoodsList().get(position).getId();
        Intent i = new Intent();
        i.setAction("android.intent.action.GoodsDetail");
        i.putExtra("jump_to_goods_detail_goods_id", goodsId);
        startActivity(i);
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }
}
