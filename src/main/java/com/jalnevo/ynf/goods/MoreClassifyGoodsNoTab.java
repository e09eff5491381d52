/*
 * Shows the goods of one category in a grid with pull-to-refresh and no tabs. On creation it shows
 * a loading dialog and reads a title and a category model from the launching intent. It then
 * builds the views and requests the category detail. executeSample adds the category id to the
 * request, plus a sort offset once goods are already listed. httpSuccess and httpFailure pass
 * results to the UI as messages through handler. A successful result is held back until at least
 * two seconds after loadStartTime.
 */
package com.jalnevo.ynf.goods;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.adapter.GoodsGridAdapter;
import com.jalnevo.ynf.base.YNFApplication;
import com.jalnevo.ynf.base.BaseActivity;
import com.jalnevo.ynf.data.ClassifyInfoModel;
import com.jalnevo.ynf.data.GoodsBaseModel;
import com.app.util.LogUtil;
import com.app.util.StringUtils;
import com.jalnevo.ynf.widget.LoadingDialog;
import com.jalnevo.ynf.widget.MGridView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public class MoreClassifyGoodsNoTab extends BaseActivity {
		
	

	private final String tag = "MoreClassifyGoodsNoTab";	
	/**
	 * Message codes for handler: msgLoaded carries the parsed goods list as obj, msgFinish carries
	 * nothing.
	 */
	private final int msgLoaded = 	0;
	private final int msgFinish = 	1;
	private final int msgRefresh = 	2;
	
	/**
	 * Query key for the id of the category passed in the intent.
	 */
	private final String categoryIdParam = "category_id";
	
	/**
	 * 标题栏
	 */
	private String title;
	
	/**
	 * 首次载入标志
	 */
	boolean firstLoad;
	

	/**
	 * 加载进度
	 */
	boolean loading;
	
	/**
	 * 加载对象
	 */
	LoadingDialog loadingHelper ;
	
	/**
	 * 请求启始时间
	 */
	long requestTime;
	
	/**
	 * 加载启始时间
	 */
	long loadStartTime;
	
	/**
	 * 是否有数据
	 */
	boolean hasData;
	
	/**
	 * 异步适配器
	 */
	GoodsGridAdapter adapter ;
	
	/**
	 * 商品列表
	 */
	List<GoodsBaseModel> goodsList = new ArrayList<GoodsBaseModel>();
	
	/**
	 * 刷新动画
	 */
	Animation loadingAnimation;
	
	/**
	 * 自定义刷新布局
	 */
	PullToRefreshScrollView refreshLayout;
	
	/**
	 *  刷新的GridView
	 */
	MGridView gridView;
	
	/**
	 * 底部文字提示
	 */
	TextView loadMoreText;
	
		
	/**
	 * 暂无优惠券 图标提示
	 */
	private RelativeLayout emptyView;
		
	/**
	 * Created with this activity, so the network callbacks reach the views by posting messages
	 * here.
	 */
	Handler handler = new GoodsHandler(this);
	
	
	/**
	 * Read from the "model" extra; if the intent lacks it, this stays null and no category_id is
	 * sent.
	 */
	private ClassifyInfoModel classifyModel ;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_classify_list_no_tab);
		
		loadingHelper = new LoadingDialog(this);
		// Shown before the views are built so it covers the whole first request.
		loadingHelper.show();
		
		Intent intent = getIntent();
		if(intent != null){
			title = intent.getStringExtra("JUMP_TO_MORE_CLASSIFY_LIST_TITLE");
			
			// The cast assumes the extra holds a ClassifyInfoModel; an absent extra yields null.
			classifyModel = (ClassifyInfoModel) intent.getSerializableExtra("model");		
		}
		
		// initTitleBar runs after the intent is read because it shows title. initViews must come
		// before initAdapter, because initAdapter sets the adapter on gridView, which initViews
		// looks up.
		initTitleBar();
		initViews();
		initAdapter();
		
		loading = true;
		// With firstLoad set, executeSample leaves out the sort offset, so the first page starts
		// from the beginning.
		firstLoad = true;
		
		sendRequest(YNFApplication.PROTOCOL_MOBILE + "/category/detail", null);
	}

	/**
	 * 初始化标题栏 
	 */
	private void initTitleBar(){
		TextView tvTitle = (TextView) findViewById(R.id.tv_tilte);
		
		// Shows null text if the intent had no title extra.
		tvTitle.setText(title);		
		
		ImageButton ibBack = (ImageButton) findViewById(R.id.ibtn_title_back);
		// Back clicks go to onClick, which finishes the activity.
		ibBack.setOnClickListener(this);
		ibBack.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 初始化适配器
	 */
	private void initAdapter(){
		adapter = new GoodsGridAdapter(this, goodsList);
		
		gridView.setAdapter(adapter);
		
		loadingAnimation = AnimationUtils.loadAnimation(this, R.anim.loader_anim);
		loadingAnimation.setAnimationListener(new GoodsLoadingAnimationListener(this));
		
		
	}
	
	/**
	 * 初始化视图
	 */
	private void initViews(){
		initEmptyView();
		
		refreshLayout = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_grid_more_classify_list_no_tab);
		gridView = (MGridView) findViewById(R.id.mgv_more_classify_list_no_tab);		
		loadMoreText = (TextView) findViewById(R.id.tv_more_classify_list_no_tab_bottom);
		
		refreshLayout.setOnRefreshListener(new GoodsRefreshListener(this));
		refreshLayout.setonScrollBottomListener(new ScrollBottomListener(this));
		// Only a pull down from the top refreshes; later pages are requested through the
		// scroll-to-bottom listener.
		refreshLayout.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				
		gridView.setOnItemClickListener(new GoodsItemClickListener(this));
	}
	
	
	private void initEmptyView(){		
		emptyView = (RelativeLayout) findViewById(R.id.more_classify_no_tab_empty);
		// The empty layout reuses the coupon-empty ids; its image is hidden and its text replaced.
		ImageView iv = (ImageView) emptyView.findViewById(R.id.iv_my_coupons_empty);
		iv.setVisibility(View.GONE);
		TextView tv = (TextView) emptyView.findViewById(R.id.tv_my_coupons_empty);
		tv.setText(getString(R.string.more_classify_goods_empty));				
	}
	
	
	/**
	 * 点击事件处理
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		switch(v.getId()){
		case R.id.ibtn_title_back :
			finish();
			break;
		}
	}
	
	@Override
	public void httpFailure(String url, int requestCode, String content,
			String tag) {
		super.httpFailure(url, requestCode, content, tag);
		
		// The toast appears only when goods are already on screen; the disconnected view is shown
		// in either case.
		if(!goodsList.isEmpty()){
				showToast(content);
		}
		
		showDisconnected(url, null, title);		
		
		// Clearing firstLoad means the next request may carry a sort offset.
		firstLoad = false;
		loading  = false;
	
		handler.sendEmptyMessage(msgFinish);
		
	}
	
	@Override
	public void httpSuccess(String url, int statusCode, String content,
			String tag) {
		super.httpSuccess(url, statusCode, content, tag);		
		
		if(url.contains("/category/detail")){
			List<GoodsBaseModel> data = null;
			// The tag string is parsed into the goods list; if it is empty, data stays null and a
			// null list is still posted.
			if(!StringUtils.isEmpty(tag)){				
				data = JSON.parseObject(tag, new GoodsListTypeToken(this));
			}else{
				hasData = false;
			}
			
			Message msg = handler.obtainMessage(msgLoaded, data);
			// Keeps the dialog up for at least two seconds: with loadStartTime 10000 and the
			// current time 10500, the delay is 1500 ms; once more than 2000 ms have passed, the
			// message goes out at once.
			long delay = 2000 +loadStartTime - System.currentTimeMillis();
			
			if(delay > 0){
				handler.sendMessageDelayed(msg, delay );
			}else{
				handler.sendMessage(msg);
			}
		}
	}
	
	@Override
	public com.loopj.android.http.RequestHandle executeSample(com.loopj.android.http.AsyncHttpClient client, String url,
			Header[] header, HttpEntity entity,
			com.loopj.android.http.ResponseHandlerInterface responseHandler) {
	
		RequestParams params = null;
		
		if(classifyModel != null){
			 params = new RequestParams();
			params.put(categoryIdParam, classifyModel.getId());
		}

		// No offset on the first load or while the list is empty.
		if(firstLoad || goodsList.size() <=0){

		}else{
			if(params == null){
				params = new RequestParams();
			}
			// The offset is the last index, e.g. 20 goods loaded gives sort=19.
			params.put("sort", goodsList.size() - 1);
			LogUtil.debug(tag, params.toString());
		}
		
		// GET with params, which is null when there is no model and no offset.
		return client.get(this, url, header, params, responseHandler);
	}
	
	
	/**
	 * 显示
	 */
	protected void onResume() {
		super.onResume();
		// Starts page statistics under title; onPause ends them under the same name.
		MobclickAgent.onPageStart(title);
		
		if(adapter != null){
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 隐藏
	 */
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(title);
	}
	
}
