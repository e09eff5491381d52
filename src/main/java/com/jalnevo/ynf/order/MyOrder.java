/*
 * Shows the user's orders as tabbed pages in a ViewPager fed by MyOrderPagerAdapter, opening on
 * the tab index passed in the intent. A non-empty socialType selects another set of tab titles,
 * hides the tab strip and removes the refund button; otherwise that button opens the refund order
 * screen. readIntentExtras must run before the titles and adapter are built, and initTitleBar must
 * run before the socialType branch, which hides the button that initTitleBar shows.
 */
package com.jalnevo.ynf.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.component.common.log.Logger;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.viewpagerindicator.TabPageIndicator;
import com.jalnevo.ynf.AppBaseActivity;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.adapter.MyOrderPagerAdapter;
import com.jalnevo.ynf.widget.MyStyleTextView;

/**
 * 我的订单界面
 */
public class MyOrder extends AppBaseActivity implements View.OnClickListener {

    /**
     * Intent extra holding the tab index to open; when it is absent the index is 0, the first tab.
     */
    public static final String EXTRA_JUMP_LIST_INDEX = "JUMP_TO_MY_ORDER_LIST_INDEX";

    private static final String TAG = "MyOrder";

    /**
     * ViewPager对应的结构体
     */
    private ViewPager viewPager;

    /**
     * TabPageIndicator的Adapter
     */
    private MyOrderPagerAdapter adapter;

    /**
     * 指定要展示哪个页面
     */
    private int mIndex;

    /**
     * TabPageIndicator对应的标题
     */
    private String[] mTableTitle;

    /**
     * Stays "" when there is no intent. getStringExtra returns null when the extra is absent, and
     * TextUtils.isEmpty treats null and "" alike.
     */
    private String socialType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_order);
        readIntentExtras();
        if (!TextUtils.isEmpty(socialType)) {
            mTableTitle = getResources().getStringArray(R.array.my_order_table_3rd_history);
        } else {
            mTableTitle = getResources().getStringArray(R.array.my_order_table);
        }
        // socialType is also passed to the adapter, together with the chosen titles.
        adapter = new MyOrderPagerAdapter(getSupportFragmentManager(), mTableTitle, socialType);
        initViewPager();
        initTitleBar();
        //不是YNFApplication用户.即是第三方用户
        if (!TextUtils.isEmpty(socialType)) {
            TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator_my_order);
            indicator.setTabVisiable(false);
            Button refundBtn = (Button) findViewById(R.id.btn_title_right_2);
            refundBtn.setVisibility(View.GONE);
            refundBtn.setOnClickListener(null);
        }
        Logger.debug(TAG, Logger.prefix() + "mTableTitle:" + mTableTitle + ",socialType:" + socialType);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.debug(TAG, Logger.prefix() + "#");
    }

    /**
     * These base-class hooks are left empty; all setup happens directly in onCreate.
     */
    @Override
    protected void initVariables() {
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
    }

    @Override
    protected void loadData() {
    }

    /**
     * 读取通过Intent传递的参数
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            mIndex = intent.getIntExtra(EXTRA_JUMP_LIST_INDEX, 0);
            socialType = intent.getStringExtra("socialType");
        }
    }

    /**
     * 加载ViewPager
     */
    private void initViewPager() {
        viewPager = (ViewPager) findViewById(R.id.pager_my_order);
        viewPager.setAdapter(adapter);
        // Keeps one page on each side of the current page alive.
        viewPager.setOffscreenPageLimit(1);

        TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator_my_order);
        // Binding the indicator with mIndex also selects the page shown first.
        indicator.setViewPager(viewPager, mIndex);
    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        MyStyleTextView text = (MyStyleTextView) findViewById(R.id.tv_tilte);
        text.setText(getString(R.string.my_order));
        ImageButton backBtn = (ImageButton) findViewById(R.id.ibtn_title_back);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(this);
        Button refundBtn = (Button) findViewById(R.id.btn_title_right_2);
        refundBtn.setVisibility(View.VISIBLE);
        refundBtn.setOnClickListener(this);
        refundBtn.setText(getString(R.string.refund_order));
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_title_back:
                finish();
                break;
            //查看退货申请
            case R.id.btn_title_right_2: {
                // Opens the refund order list through an implicit intent action.
                Intent intent = new Intent(
                        "android.intent.action.MyRefundOrder");
                startActivity(intent);
            }
            break;

            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

}
