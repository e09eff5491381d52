/*
 * Shows goods grouped into tabbed pages. The intent supplies a title, the tab titles and the index
 * of the tab to open, and the tab titles drive a MoreClassifyPagerAdapter bound to a ViewPager
 * with a TabPageIndicator. onCreate has to call readIntent before building the adapter, since the
 * adapter takes the titles list, and both steps come before initViewPager. The base hooks
 * initVariables, loadData and initViews are empty, and the title-bar back button is the only click
 * handled.
 */
package com.jalnevo.ynf.goods;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.viewpagerindicator.TabPageIndicator;
import com.jalnevo.ynf.AppBaseActivity;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.adapter.MoreClassifyPagerAdapter;
import com.jalnevo.ynf.widget.MyStyleTextView;

import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

/**
 * 更多分类商品列表
 */
public class MoreClassifyGoods extends AppBaseActivity implements View.OnClickListener {
    public static final String TAG = "MoreClassifyGoods";
    public static final String EXTRA_INDEX = "JUMP_TO_MORE_CLASSIFY_LIST_INDEX";
    public static final String EXTRA_TITLE = "JUMP_TO_MORE_CLASSIFY_LIST_TITLE";
    public static final String EXTRA_TABLE_TITLE = "JUMP_TO_MORE_CLASSIFY_LIST_TABLE_TITLE";
    public static final String EXTRA_LIST = "JUMP_TO_MORE_CLASSIFY_LIST";

    /**
     * readIntent replaces this list wholesale with the intent's list, so the empty list is kept
     * only when there is no intent.
     */
    private ArrayList<String> tableTitles = new ArrayList<>();
    private int selectedIndex;
    private String title;
    // 生成页签
    private MoreClassifyPagerAdapter pagerAdapter;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.classify_more);
        // The layout is set before super.onCreate, so the base class runs with the content view
        // already in place.
        super.onCreate(savedInstanceState);
        readIntent();
        pagerAdapter = new MoreClassifyPagerAdapter(getSupportFragmentManager(), tableTitles);
        initViewPager();

        initTitleBar();
    }

    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            // Opens on the first tab when no index is passed.
            selectedIndex = intent.getIntExtra(EXTRA_INDEX, 0);
            title = intent.getStringExtra(EXTRA_TITLE);
            tableTitles = intent.getStringArrayListExtra(EXTRA_TABLE_TITLE);
        }
    }

    private void initViewPager() {
        viewPager = (ViewPager) findViewById(R.id.pager_more_classify_goods);
        viewPager.setAdapter(pagerAdapter);
        TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator_more_classify_goods);
        // Binds the indicator to the pager and opens it on selectedIndex in a single call.
        indicator.setViewPager(viewPager, selectedIndex);
    }

    private void initTitleBar() {
        MyStyleTextView textTitle = (MyStyleTextView) findViewById(R.id.tv_tilte);
        // The title read from the intent becomes the title-bar text.
        textTitle.setText(title.toString());
        ImageButton back = (ImageButton) findViewById(R.id.ibtn_title_back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);

    }

    @Override
    protected void initVariables() {

    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

    }

    @Override
    public RequestHandle executeSample(AsyncHttpClient client, String action, Header[] headers, HttpEntity entity, ResponseHandlerInterface responseHandler) {
        return null;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ibtn_title_back) {
            finish();

        }
        // Tracking runs for every click, after a back-button click has already called finish().
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
