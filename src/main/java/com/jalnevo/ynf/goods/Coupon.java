/*
 * An Android screen that lets the user pick one coupon from one of two lists, both passed in as
 * JSON strings in the starting intent, and hands the choice back as the activity result. onCreate
 * parses both lists, copies the first into the shared displayedCoupons list and shows it through
 * the first adapter. Tapping a header tab refills that same list and swaps in the matching
 * adapter. Tapping a row returns the model under "COUPON_MODEL", while the "not use" row returns
 * an empty coupon_id; both close the screen.
 */
package com.jalnevo.ynf.goods;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.base.ActivityBase;
import com.jalnevo.ynf.data.CouponsBaseModel;
import com.jalnevo.ynf.goods.adapter.SelectCouponAdapter;
import com.app.util.StringUtils;
import com.jalnevo.ynf.widget.MListView;
import com.jalnevo.ynf.widget.MyStyleTextView;

import java.util.ArrayList;
import java.util.List;

public class Coupon extends ActivityBase implements View.OnClickListener {
    private LinearLayout notUseCouponLayout;
    private MListView couponListView;
    private RelativeLayout headerLayout;
    private MyStyleTextView cashCouponTab;
    private MyStyleTextView postCardTab;
    private View cashCouponLine;
    private View postCardLine;
    private RelativeLayout emptyLayout;
    private MyStyleTextView emptyText;
    /**
     * Backing list for both adapters; it is never reassigned, only cleared and refilled, so an
     * adapter must be notified after each refill.
     */
    private List<CouponsBaseModel> displayedCoupons = new ArrayList<CouponsBaseModel>();
    private List<CouponsBaseModel> cashCoupons;
    private List<CouponsBaseModel> postCardCoupons;
    private SelectCouponAdapter cashCouponAdapter;
    private SelectCouponAdapter postCardCouponAdapter;
    private String couponId;
    /**
     * Static, so it outlives this screen; it is set to true when a coupon other than the incoming
     * coupon_id is picked, and nothing in this class resets it.
     */
    public static boolean selectionChanged;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.confirm_order_coupon);
        initTitleBar();
        initViews();

        Intent intent = getIntent();
        // The intent must carry an extras bundle; if coupon_id is absent, couponId stays null.
        couponId = (String) intent.getExtras().get("coupon_id");
        String cashStr = intent.getStringExtra("goodsIdStr");
        String postStr = intent.getStringExtra("notUseGoodsIdStr");
        // With no cash list the screen closes before setResult is called, so the caller gets the
        // default RESULT_CANCELED.
        if (StringUtils.isEmpty(cashStr)) {
            finish();
            return;
        }
        cashCoupons = JSON.parseObject(cashStr, new TypeReference<List<CouponsBaseModel>>() {
        });

        // The post-card list is optional and stays null when its extra is empty; later code checks
        // for null before using it.
        if (!StringUtils.isEmpty(postStr)) {
            postCardCoupons = JSON.parseObject(postStr, new TypeReference<List<CouponsBaseModel>>() {
            });
        }
        displayedCoupons.clear();
        displayedCoupons.addAll(cashCoupons);

        // Both adapters wrap the same displayedCoupons list and differ only in the boolean flag.
        cashCouponAdapter = new SelectCouponAdapter(getApplicationContext(), displayedCoupons, true);
        postCardCouponAdapter = new SelectCouponAdapter(getApplicationContext(), displayedCoupons, false);
        couponListView.setAdapter(cashCouponAdapter);
        couponListView.setEmptyView(emptyLayout);

        // Counts default to 0; for example, three cash coupons and no post-card extra label the
        // tabs with "3" and "0".
        int cashCouponCount = 0, postCardCouponCount = 0;

        if (cashCoupons != null && cashCoupons.size() > 0) {
            cashCouponCount = cashCoupons.size();
        }
        if (postCardCoupons != null && postCardCoupons.size() > 0) {
            postCardCouponCount = postCardCoupons.size();
        }
        cashCouponTab.setText(getString(R.string.my_coupon_title, "" + cashCouponCount));
        postCardTab.setText(getString(R.string.my_coupon_not_used, "" + postCardCouponCount));
        // Shown at start even when the cash list is empty, unlike showCashCoupons, which hides it
        // for an empty list.
        notUseCouponLayout.setVisibility(View.VISIBLE);
    }

    /**
     * A single empty view is shared by both tabs; it is attached again each time a tab is shown.
     */
    private void initEmptyView() {
        emptyLayout = (RelativeLayout) findViewById(R.id.my_coupons_empty);
        ImageView emptyImage = (ImageView) emptyLayout.findViewById(R.id.iv_my_coupons_empty);
        emptyImage.setImageResource(R.drawable.my_coupon_empty);

        emptyText = (MyStyleTextView) emptyLayout.findViewById(R.id.tv_my_coupons_empty);
        emptyText.setText(getString(R.string.my_coupons_empty));
    }

    private void initViews() {
        initEmptyView();
        notUseCouponLayout = (LinearLayout) findViewById(R.id.ll_not_use_coupon);
        notUseCouponLayout.setOnClickListener(this);

        couponListView = (MListView) findViewById(R.id.ls_coupon);
        headerLayout = (RelativeLayout) findViewById(R.id.view_coupon_header);
        cashCouponTab = (MyStyleTextView) headerLayout.findViewById(R.id.tv_header_cash_coupon);
        postCardTab = (MyStyleTextView) headerLayout.findViewById(R.id.tv_header_package_post_card);
        cashCouponLine = headerLayout.findViewById(R.id.view_line_coupon);
        postCardLine = headerLayout.findViewById(R.id.view_line_post_card);
        cashCouponTab.setOnClickListener(this);
        postCardTab.setOnClickListener(this);
        couponListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemAtPosition reads from whichever adapter is currently set, so the model
                // comes from the visible tab.
                CouponsBaseModel model = (CouponsBaseModel) parent.getItemAtPosition(position);
                Intent intent = new Intent();
                intent.putExtra("COUPON_MODEL", model);
                setResult(RESULT_OK, intent);
                // If the picked coupon differs from the incoming one, a change is flagged and the
                // model's selected mark is cleared; the model was already put into the result
                // intent above.
                if (!model.getId().equals(couponId)) {
                    selectionChanged = true;
                    model.setIs_selected(false);
                }
                finish();
                // finish() does not end this method, so tracking still runs after the screen is
                // asked to close.
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
    }

    /**
     * The list is refilled before the adapter is set and notified, so the adapter draws the cash
     * coupons rather than the previous tab's items.
     */
    private void showCashCoupons() {
        displayedCoupons.clear();
        displayedCoupons.addAll(cashCoupons);
        couponListView.setAdapter(cashCouponAdapter);
        couponListView.setEmptyView(emptyLayout);
        cashCouponAdapter.notifyDataSetChanged();
        updateTabColors(0);
        // The "not use" row is hidden when the tab has no coupons, leaving only the empty view.
        if (displayedCoupons.size() == 0) {
            notUseCouponLayout.setVisibility(View.GONE);
        } else {
            notUseCouponLayout.setVisibility(View.VISIBLE);
        }
    }

    private void showPostCardCoupons() {
        displayedCoupons.clear();
        // The list is left empty when no post-card list was passed, so the empty view appears.
        if (postCardCoupons != null && postCardCoupons.size() > 0) {
            displayedCoupons.addAll(postCardCoupons);
        }
        couponListView.setAdapter(postCardCouponAdapter);
        couponListView.setEmptyView(emptyLayout);
        postCardCouponAdapter.notifyDataSetChanged();
        updateTabColors(1);
        if (displayedCoupons.size() == 0) {
            notUseCouponLayout.setVisibility(View.GONE);
        } else {
            notUseCouponLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Index 0 highlights the cash tab and 1 highlights the post-card tab. Any other value leaves
     * the colours unchanged.
     */
    private void updateTabColors(int index) {
        switch (index) {
            case 0:
                cashCouponTab.setTextColor(getResources().getColor(R.color.color_main));
                postCardTab.setTextColor(getResources().getColor(R.color.text_color_2));
                cashCouponLine.setBackgroundColor(getResources().getColor(R.color.color_main));
                postCardLine.setBackgroundColor(getResources().getColor(R.color.gray_enable));
                break;
            case 1:
                postCardTab.setTextColor(getResources().getColor(R.color.color_main));
                cashCouponTab.setTextColor(getResources().getColor(R.color.text_color_2));
                postCardLine.setBackgroundColor(getResources().getColor(R.color.color_main));
                cashCouponLine.setBackgroundColor(getResources().getColor(R.color.gray_enable));
                break;
        }
    }

    private void initTitleBar() {
        MyStyleTextView textTitle = (MyStyleTextView) findViewById(R.id.tv_tilte);
        textTitle.setText(getString(R.string.confirm_order_choose_coupon));
        ImageButton back = (ImageButton) findViewById(R.id.ibtn_title_back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_title_back:
                finish();
                break;
            // An empty coupon_id in the result tells the caller that no coupon was chosen.
            case R.id.ll_not_use_coupon:
                Intent intent = new Intent();
                intent.putExtra("coupon_id", "");
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.tv_header_cash_coupon:
                showCashCoupons();
                break;
            case R.id.tv_header_package_post_card:
                showPostCardCoupons();
                break;
        }
        // Runs after every branch of the switch, including those that call finish().
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
