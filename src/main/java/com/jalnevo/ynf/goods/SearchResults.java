/*
 * Shows paged goods results for a keyword taken from the intent, either as a tappable goods list
 * or, in post-goods mode, as a selectable list with a confirm bar. The first page is requested in
 * initViews and later pages when the scroll view reports the bottom; every request body comes from
 * getRetryEntity, which uses the last loaded item's id as the page cursor. httpSuccess parses each
 * reply and hands it to resultHandler, which appends it to goodsList and a parallel postGoodsList
 * so either adapter can show the same results.
 */
package com.jalnevo.ynf.goods;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.handmark.pulltorefresh.library.extras.OnScrollBottomListener;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.adapter.SearchResultAdapter;
import com.jalnevo.ynf.base.ActivityBase;
import com.jalnevo.ynf.base.YNFApplication;
import com.jalnevo.ynf.community.PostGoods;
import com.jalnevo.ynf.community.adapter.PostGoodsAdapter;
import com.jalnevo.ynf.community.data.PostGoodsModel;
import com.jalnevo.ynf.data.GoodsModel;
import com.app.util.SensorsDataUtil;
import com.app.util.StringUtils;
import com.jalnevo.ynf.widget.LoadingDialog;
import com.jalnevo.ynf.widget.MListView;
import com.jalnevo.ynf.widget.MyStyleTextView;
import com.jalnevo.ynf.widget.PagerScrollView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public class SearchResults extends ActivityBase implements View.OnClickListener, OnScrollBottomListener{
	public final static String EXTRA_SEARCH_WORD = "JUMP_SEARCH_GOODS_WORD";
	public final static String EXTRA_FROM_HISTORY = "SENSORS_DATA_IS_USE_HISKEYWORD";
	public final static String SEARCH_PATH = "/goods/search";
	private String keyword;
	/**
	 * Cleared by a page of fewer than 30 items or an empty reply; onScorllBottom requests no
	 * further pages while false.
	 */
	private boolean hasMore;
	private boolean fromHistory;
	private MyStyleTextView loadMoreText;

	private LoadingDialog loadingDialog;
	private List<GoodsModel> goodsList;
	private List<PostGoodsModel> postGoodsList;
	private SearchResultAdapter goodsAdapter;
	private PostGoodsAdapter postAdapter;
	/**
	 * Set while a scroll-triggered page request is in flight and reset on reply or failure, so
	 * scrolling cannot stack requests.
	 */
	private boolean loading;
	private final int PAGE_START = 1;
	private MyStyleTextView cancelText;
	private MyStyleTextView sureText;
	private LinearLayout bottomBar;

	private boolean postGoodsMode = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_result_goods);
		// Must run before the title bar and views are built, since both read keyword and initViews
		// also reads postGoodsMode.
		randomNonce();
		initTitleBar();
		initViews();
	}
	private void randomNonce() {
		Intent intent = getIntent();
		if (intent != null) {
			keyword = intent.getStringExtra(EXTRA_SEARCH_WORD);
			// A missing history extra counts as true.
			fromHistory = intent.getBooleanExtra(EXTRA_FROM_HISTORY, true);
			postGoodsMode = getIntent().getBooleanExtra(Search.EXTRA_FROM_POST_GOODS, false);
		}
	}
	private void initViews() {
		bottomBar = (LinearLayout) findViewById(R.id.lil_post_goods_bottom);
		cancelText = (MyStyleTextView) findViewById(R.id.tv_post_good_cannel);
		sureText = (MyStyleTextView) findViewById(R.id.tv_post_good_sure);
		cancelText.setOnClickListener(this);
		sureText.setOnClickListener(this);
		// The confirm label shows the count selected in PostGoods out of 5; the adapter's
		// selection callback keeps it current.
		sureText.setText("确定(已选" + PostGoods.getSelectedCount() + "/5)");
		goodsList = new ArrayList<GoodsModel>();
		postGoodsList = new ArrayList();
		PagerScrollView scrollView = (PagerScrollView) findViewById(R.id.scrollview_my_history);
		scrollView.setonScrollBottomListener(this);
		scrollView.smoothScrollTo(0, 0);
		scrollView.setOnScrollTopListener(new PagerScrollView.OnScrollTopListener() {

			@Override
			public void onScrollTopChanged(boolean top) {}
		});
		loadMoreText = (MyStyleTextView) findViewById(R.id.tv_my_history_load_more);
		
		goodsAdapter=new SearchResultAdapter(this, goodsList);
		
		postAdapter = new PostGoodsAdapter(this, postGoodsList,new PostGoodsAdapter.OnSelectionChangedListener() {
			@Override
			public void onSelectionChanged() {
				if (sureText != null) {
					sureText.setText("确定(已选" + PostGoods.getSelectedCount() + "/5)");
				}
			}
		});
		loadingDialog = new LoadingDialog(this, true);
		MListView listView = (MListView) findViewById(R.id.mlv_search_result_goods_list);
		// The adapter is chosen once; both lists keep filling, but only the attached adapter is
		// notified of new results.
		if (postGoodsMode) {
			listView.setAdapter(postAdapter);
			bottomBar.setVisibility(View.VISIBLE);  
		} else {
			listView.setAdapter(goodsAdapter);
			bottomBar.setVisibility(View.GONE);
		}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@SensorsDataInstrumented
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				
				
				if (!postGoodsMode) {
					GoodsModel model=(GoodsModel)arg0.getAdapter().getItem(arg2);
					Intent intent=new Intent();
					intent.setAction("android.intent.action.GoodsDetail");
					intent.putExtra("jump_to_goods_detail_goods_id", model.getId());
					startActivity(intent);
				}
				SensorsDataAutoTrackHelper.trackListView(arg0, arg1, arg2);
			}
		});
		sendRequest(YNFApplication.PROTOCOL_MOBILE + SEARCH_PATH,getRetryEntity(SEARCH_PATH));
	}
	/**
	 * 复制到第二个list
	 * @param list
	 */
	private void copyToPostModels(List<GoodsModel> list) {
		// Each goods item becomes a new PostGoodsModel with six fields copied, so postGoodsList
		// keeps the same order and length as goodsList.
		for (int i = 0; i < list.size(); i++) {
			PostGoodsModel model = new PostGoodsModel();
			GoodsModel model2=list.get(i);
			model.setId(model2.getId());
			model.setGoods_name(model2.getGoods_name());
			model.setGoods_img(model2.getGoods_img());
			model.setShop_price(model2.getShop_price());
			model.setMarket_price(model2.getMarket_price());
			model.setGoods_type(model2.getGoods_type());
			postGoodsList.add(model);
			
		}
	}
	private void updateLoadMoreText(boolean hasData) {
		if (hasData)
			loadMoreText.setText(getString(R.string.home_load_more_data));
		else
			loadMoreText.setText(getString(R.string.home_load_more_none));
	}

	private void initTitleBar() {
		MyStyleTextView title=(MyStyleTextView)findViewById(R.id.tv_tilte);
		title.setText(keyword);
		ImageButton back=(ImageButton)findViewById(R.id.ibtn_title_back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
	}

	@Override
	public String getRetryEntity(String url){
		if(url.contains(SEARCH_PATH)){
			if (goodsList.size()>0) {
				return getString(R.string.search_post_data, goodsList.get(goodsList.size()-1).getId(),String.valueOf(0), keyword);
			}
			return getString(R.string.search_post_data, "", String.valueOf(0), keyword);
		}
		return null;
	}
	@Override
	public RequestHandle executeSample(AsyncHttpClient client, String url, Header[] headers, HttpEntity entity, ResponseHandlerInterface handler) {
		return client.post(this, url, headers, entity, null, handler);
	}
	/**
	 * Overrides dispatchMessage, so messages are processed here directly. A page of 30 or more
	 * items sets hasMore, e.g. 30 gives true and 12 gives false; a null page sets it false. If
	 * nothing has loaded overall, the footer shows the no-result text, otherwise only the adapter
	 * in use is notified; loading is cleared in every case.
	 */
	private Handler resultHandler= new Handler(){
		@SuppressWarnings("unchecked")
		public void dispatchMessage(Message msg) {
			if(msg.what == PAGE_START){
				if(msg.obj != null){
					List<GoodsModel> parsed =(List<GoodsModel>)msg.obj;
					goodsList.addAll(parsed);
					copyToPostModels(parsed);
					hasMore = parsed.size()>=30;
					SensorsDataUtil.trackSearchProduct(SearchResults.this,
							keyword, fromHistory, true);
					SensorsDataUtil.trackAd(SearchResults.this, true,
							"1.1.2", "搜索框");
				}else{
					hasMore=false;
				}
				updateLoadMoreText(hasMore);
				if (goodsList.size()==0) {
					SensorsDataUtil.trackSearchProduct(SearchResults.this,
							keyword, fromHistory, false);
					SensorsDataUtil.trackAd(SearchResults.this, true,
							"1.1.2", "搜索框");
					loadMoreText.setText(R.string.no_search_result);
				} else {
					if (postGoodsMode) {
						postAdapter.notifyDataSetChanged();  
					} else {
						goodsAdapter.notifyDataSetChanged();
					}
				}
				loading = false;
			}
		};
	};

	/**
	 * An empty body skips parsing and posts null, which the handler treats as the last page.
	 */
	public void httpSuccess(String url, int mainState, String subState, String details) {
		super.httpSuccess(url, mainState, subState, details);
		if(url.contains(SEARCH_PATH)){
			List<GoodsModel> parsedGoodsList =null;
			if (!StringUtils.isEmpty(details)) 
				parsedGoodsList = JSON.parseObject(details, new TypeReference<List<GoodsModel>>() {});
			else
				hasMore=false;
			Message msg = resultHandler.obtainMessage(PAGE_START, parsedGoodsList);
			resultHandler.sendMessage(msg);
		}
	}
	public void httpFailure(String url, int mainState, String subState, String details) {
		super.httpFailure(url, mainState, subState, details);
		if(url.contains(SEARCH_PATH)){
			// Clearing loading lets a later scroll retry; with nothing loaded the disconnected
			// view is shown with the same request body, otherwise the sub-state text is toasted.
			loading = false;
			if(goodsList.isEmpty())
				showDisconnected(url, getRetryEntity(SEARCH_PATH), keyword);
			else
				 showToast(subState);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	@SensorsDataInstrumented
	public void onClick(final View v) {
		runOnce(v.getId() + "", new ActivityBase.Action() {
			@Override
			public void doAction() {
				switch (v.getId()) {
				case R.id.tv_post_good_cannel:
					finish();
					break;
				case R.id.ibtn_title_back: {
					finish();
				}
					break;
				case  R.id.tv_post_good_sure:
					finish();
					break;
				default:
					break;
				}
				
			}
		});
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
	@Override
	public void onScorllBottom() {
		if(!loading){
			if (hasMore) {
				loading = true;
				sendRequest(YNFApplication.PROTOCOL_MOBILE + SEARCH_PATH,getRetryEntity(SEARCH_PATH));
			}
		}
	}
	

}
