/*
 * Lets the user pick goods for a post and hands the picks back to the screen that opened it. The
 * selection lives in the static list selectedGoods. onCreate empties that list and then seeds it
 * from the EXTRA_POST_GOODS_LIST extra. The static helpers add, remove and query the list by id,
 * so pager pages and PurchasedListFragment can share it without holding a reference to this
 * activity. The confirm label shows the count out of 5, and the confirm button returns the list
 * through setResult before finishing.
 */
package com.jalnevo.ynf.community;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.viewpagerindicator.TabPageIndicator;
import com.jalnevo.ynf.AppBaseActivity;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.community.adapter.PostGoddsPagerAdapter;
import com.jalnevo.ynf.community.data.PostGoodsModel;
import com.app.util.AppGlobals;
import com.app.util.ConfigUtil;
import com.app.util.StringUtils;
import com.jalnevo.ynf.widget.MyStyleTextView;

import java.util.ArrayList;

/**
 * 晒单时选取商品的界面
 */
public class PostGoods extends AppBaseActivity implements View.OnClickListener {
	
	private ViewPager viewPager;
	private PostGoddsPagerAdapter pagerAdapter;
	private LinearLayout container;
	public static final int REQUEST_CODE = 66;
	public static final String EXTRA_POST_GOODS_LIST = "JUMP_POST_GOODS_LIST";
	
	/**
	 * Static, so it outlives any single activity instance; onCreate clears it first so picks from
	 * an earlier visit do not leak in.
	 */
	public static ArrayList<PostGoodsModel> selectedGoods = new ArrayList<PostGoodsModel>();
	
	MyStyleTextView cancelText, sureText;
	
	boolean twoTabs = false;//只显示两个标签页

	public static void clearSelected(){
		selectedGoods.clear();
	}
	
	/**
	 * Removes only the first entry whose getId equals id and reports whether one was found; id
	 * must not be null because equals is called on it.
	 */
	public static boolean removeGoods(String id){
		for (int i = 0; i  < selectedGoods.size(); i++) {
			if(id.equals(selectedGoods.get(i).getId())){
				
				selectedGoods.remove(i);
				return true;
				
			}
		}
		return false;
	}
	
	public static void addGoods(PostGoodsModel g){
		selectedGoods.add(g);
	}
	
	/**
	 * Linear scan by id, so id must not be null here either.
	 */
	public static boolean isSelected(String id){
		
		for (int i = 0; i  < selectedGoods.size(); i++) {
			if(id.equals(selectedGoods.get(i).getId())){
			
				return true;
			
			}
		}
		return false;
		
	}
	
	/**获取当前已经选中的晒单商品数目*/
	public static int getSelectedCount(){
		
		return selectedGoods.isEmpty() ? 0 : selectedGoods.size();
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		setContentView(R.layout.post_goods);
		super.onCreate(savedInstanceState);
		
        initState();
        try {
            // A missing extra reads as 0, so twoTabs becomes true only when the caller passes
            // tabCount equal to 2.
            if (getIntent().getIntExtra("tabCount",0) == 2){
                twoTabs = true;
            }
        } catch (Exception e) {
            e.printStackTrace();;
        }
		
		pagerAdapter = new PostGoddsPagerAdapter(getSupportFragmentManager(),twoTabs);
		
		clearSelected();
		// The extra is read as a serializable ArrayList; when it is absent, the selection stays
		// empty after the clear above.
		ArrayList<PostGoodsModel> selectList = (ArrayList<PostGoodsModel>) getIntent().getSerializableExtra(EXTRA_POST_GOODS_LIST);
		if(selectList != null){
			selectedGoods.addAll(selectList);
		}
		
		setupViews();
	}

	private void setupViews(){
		viewPager = (ViewPager) findViewById(R.id.pager_post_goods);//ViewPager
		viewPager.setAdapter(pagerAdapter);//为ViewPager设置adpater
		// Keeps up to three pages on each side of the current one alive, so tab fragments keep
		// their loaded lists while the user swipes.
		viewPager.setOffscreenPageLimit(3);
		
		TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator_post_goods);//指示器
		indicator.setViewPager(viewPager, 0);

		
		Button search  = (Button) findViewById(R.id.btn_search_frame);
		// The button keeps its layout text unless the config supplies a non-empty search hint.
		if (!StringUtils.isEmpty(ConfigUtil.getString(AppGlobals.SEARCH_HINT))) {
		    search.setText(ConfigUtil.getString(AppGlobals.SEARCH_HINT));
		}
		search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
			    // Opens the search screen by action string; IS_FROM_POST_GOODS tells it the launch
			    // came from goods picking.
			    Intent i = new Intent("android.intent.action.Search");
			    i.putExtra("IS_FROM_POST_GOODS", true);
			    PostGoods.this.startActivity(i);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		

		cancelText = (MyStyleTextView) findViewById(R.id.tv_post_good_cannel);
		sureText = (MyStyleTextView) findViewById(R.id.tv_post_good_sure);

		
		cancelText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				
				PostGoods.this.finish();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

		
		sureText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				
				// With nothing selected no result is set, so the caller receives Android's default
				// RESULT_CANCELED rather than an empty list.
				if(selectedGoods.size() > 0){
					Intent data = new Intent();
					data.putExtra(EXTRA_POST_GOODS_LIST, selectedGoods);
					PostGoods.this.setResult(RESULT_OK, data);
				}
				
				PostGoods.this.finish();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		
	}
	
	@Override
	protected void onResume() {

		super.onResume();

		// Recomputed on every resume so the count is current after returning from search or
		// another screen, e.g. two picks show 确定(已选2/5).
		sureText.setText("确定(已选" + getSelectedCount() + "/5)");
	}	

	@Override
	protected void initVariables() {

	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.ibtn_title_back:
			
			finish();
			
			break;

		}

		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {

	}

	@Override
	protected void loadData() {

	}
	
	private void initState() {
	    
	}

}
