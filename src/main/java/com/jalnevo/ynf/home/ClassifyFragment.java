/*
 * Builds the category page: six fixed buttons, an efficacy grid, a skin grid and a hot-sale goods
 * grid inside a pull-to-refresh scroll view. The category tree is fetched from /category/list once
 * per load attempt. The result is passed as a message to handler2, which fills categoryData and
 * the lists the adapters are bound to. Each button turns into an index among the second-level
 * children of the top-level category at categoryIndex. openCategory then opens the tabbed goods
 * list if that child has children of its own, or the no-tab list if it has none. Every opening
 * method expects categoryData to be loaded and the indexes to exist.
 */
package com.jalnevo.ynf.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.base.YNFApplication;
import com.jalnevo.ynf.base.YNFFragmentBase;
import com.jalnevo.ynf.bdata.HotSaleRankModel;
import com.jalnevo.ynf.data.CategoryDataModel;
import com.jalnevo.ynf.data.ClassifyInfoModel;
import com.jalnevo.ynf.home.adapter.ClassifyEfficyAdapter;
import com.jalnevo.ynf.home.adapter.ClassifyGoodsAdapter;
import com.jalnevo.ynf.home.adapter.ClassifySkinAdapter;
import com.jalnevo.ynf.util.ActivityUtil;
import com.app.util.StringUtils;
import com.jalnevo.ynf.widget.LoadingDialog;
import com.jalnevo.ynf.widget.MGridView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public class ClassifyFragment extends YNFFragmentBase implements
		View.OnClickListener {

	private final String tag2 = "ClassifyFragment";

	/**
	 * Path suffix used both to build the request URL and to recognise that request's responses in
	 * the callbacks.
	 */
	private final String categoryList = "/category/list";

	// 分类方式标题
	static final String[] categoryTitles = { "按属性", "按功效", "按肤质" };

	// 第一层分类
	int categoryIndex;

	// 子分类
	private ArrayList<String> subCategoryNames = new ArrayList<String>();

	// 三级分类
	private ArrayList<String> childCategoryNames = new ArrayList<String>();

	/**
	 * Message codes for handler2: msgCategoryLoaded carries the parsed CategoryDataModel (or
	 * null), msgLoadFinished carries nothing.
	 */
	private final int msgCategoryLoaded = 1;
	private final int msgLoadFinished = 2;

	/**
	 * 加载对象
	 */
	LoadingDialog loadingHelper;

	/**
	 * 异步适配器
	 */
	ClassifyEfficyAdapter efficyAdapter;
	ClassifySkinAdapter skinAdapter;
	ClassifyGoodsAdapter goodsAdapter;

	/**
	 * 分类数据
	 */
	List<HotSaleRankModel> hotSaleList = new ArrayList<HotSaleRankModel>();
	List<ClassifyInfoModel> classifyList = new ArrayList<ClassifyInfoModel>();
	List<ClassifyInfoModel> efficyList = new ArrayList<ClassifyInfoModel>();
	List<ClassifyInfoModel> skinList = new ArrayList<ClassifyInfoModel>();
	ArrayList<String> categoryNames = new ArrayList<String>();
	CategoryDataModel categoryData = new CategoryDataModel();

	int tabIndex;
	// 分类页面
	View rootView;
	/**
	 * 分类列表
	 */
	private MGridView goodsGridView;
	/**
	 * 功效列表
	 */
	private MGridView efficyGridView;

	int scrollIndex;

	/**
	 * 肤质列表
	 */
	private MGridView skinGridView;

	/**
	 * 底部文字提示
	 */
	private TextView loadMoreText;

	/**
	 * 自定义刷新布局
	 */
	PullToRefreshScrollView refreshLayout;

	/**
	 * Set before the request goes out; in the shown code only a failure clears it. This stops a
	 * rebuilt view from sending a second request while the first is pending or after it succeeded.
	 */
	boolean isLoadingCategory;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		classifyList.clear();
		efficyList.clear();
		skinList.clear();
		hotSaleList.clear();

		// Made here rather than in onCreateView, so onHiddenChanged can pause or resume it
		// whenever the view exists.
		loadingHelper = new LoadingDialog(getActivity());

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Not attached to container; the fragment manager adds the returned view itself.
		rootView = inflater
				.inflate(R.layout.classify, container, false);

		initCategoryViews(rootView);

		initSearchButton(rootView);

		// Must follow initCategoryViews, which assigns goodsGridView.
		initGoodsGrid();

		if (!isLoadingCategory) {
			isLoadingCategory = true;
			loadingHelper.show();
			this.sendRequest(YNFApplication.PROTOCOL_MOBILE + categoryList, (String) null);
		}
		return rootView;

	}

	@Override
	public void onResume() {
		super.onResume();
		if (goodsAdapter != null) {
			goodsAdapter.notifyDataSetChanged();
		}

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		if (hidden) {
			if (loadingHelper != null) {
				loadingHelper.pause();
			}
			// getString needs the fragment attached to an activity, so page statistics are skipped
			// while it is detached.
			if (isAdded()) {
				MobclickAgent.onPageEnd(getString(R.string.classify));
			}
		} else {
			if (goodsAdapter != null) {
				goodsAdapter.notifyDataSetChanged();
			}
			if (loadingHelper != null) {
				// Resumes the dialog that was paused when the fragment was hidden, so it carries
				// on if a load is still running.
				loadingHelper.resume();
			}
			if (isAdded()) {
				MobclickAgent.onPageStart(getString(R.string.classify));
			}
		}

		super.onHiddenChanged(hidden);
	}

	/**
	 * 初始化搜索按钮
	 * 
	 * @param view
	 */
	private void initSearchButton(View view) {
		Button btnSearch = (Button) view.findViewById(R.id.btn_search_frame);
		btnSearch.setOnClickListener(this);
	}

	/**
	 * 初始化视图
	 * 
	 * @param view
	 */
	private void initCategoryViews(View view) {

		// The six buttons map, in onClick, to second-level indexes 0 to 5 under categoryIndex.
		Button btnMask = (Button) view.findViewById(R.id.btn_classify_facial_mask);
		Button btnToner = (Button) view.findViewById(R.id.btn_category2_emollient_water );
		Button btnMilk = (Button) view.findViewById(R.id.btn_category2_body_lotion);
		Button btnWash = (Button) view.findViewById(R.id.btn_category2_facial_cleanser);
		Button btnDayCream = (Button) view.findViewById(R.id.btn_category2_other);
		Button btnNightCream = (Button) view.findViewById(R.id.btn_category2_kit);
		
			
		btnMask.setOnClickListener(this);
		btnWash.setOnClickListener(this);
		btnToner.setOnClickListener(this);
		btnMilk.setOnClickListener(this);
		btnDayCream.setOnClickListener(this);
		btnNightCream.setOnClickListener(this);
		

		// Both header blocks reuse the same child ids, so each lookup is made inside its own
		// layout to reach the right title and intro.
		LinearLayout llEfficy = (LinearLayout) view
				.findViewById(R.id.ll_classify_efficy);
		TextView tvEfficy = (TextView) llEfficy
				.findViewById(R.id.tv_classify_list_header_title);
		tvEfficy.setText(R.string.by_efficy);
		TextView tvEfficyIntro = (TextView) llEfficy
				.findViewById(R.id.tv_classify_list_header_introduce);
		tvEfficyIntro.setText(getString(R.string.classify_efficy_introduce));
		efficyGridView = (MGridView) view
				.findViewById(R.id.mgv_classify_efficy_list);
		efficyGridView.setFocusable(false);
		// The adapters keep the list objects, so the lists must be filled in place, never
		// replaced, for new data to show.
		efficyAdapter = new ClassifyEfficyAdapter(this, efficyList);
		efficyGridView.setAdapter(efficyAdapter);
		efficyGridView.setOnItemClickListener(new EfficyItemClickListener(this));
		

		
		LinearLayout llSkin = (LinearLayout) view
				.findViewById(R.id.ll_classify_skin);
		TextView skinTitle = (TextView) llSkin
				.findViewById(R.id.tv_classify_list_header_title);
		skinTitle.setText(R.string.by_skin);
		TextView skinTitleIntro = (TextView) llSkin
				.findViewById(R.id.tv_classify_list_header_introduce);
		skinTitleIntro.setText(getString(R.string.classify_skin_introduce));
		skinGridView = (MGridView) view
				.findViewById(R.id.mgv_classify_skin_list);
		skinGridView.setFocusable(false);
		skinAdapter = new ClassifySkinAdapter(this, skinList);
		skinGridView.setAdapter(skinAdapter);
		skinGridView.setOnItemClickListener(new SkinItemClickListener(this));
		
		goodsGridView = (MGridView) view
				.findViewById(R.id.mgv_classify_goods_list);
		goodsGridView.setFocusable(false);
		goodsAdapter = new ClassifyGoodsAdapter(this, hotSaleList);
		goodsGridView.setAdapter(goodsAdapter);

		loadMoreText = (TextView) view
				.findViewById(R.id.tv_classify_bottom_tab_load_more);
		loadMoreText.setOnClickListener(this);

		refreshLayout = (PullToRefreshScrollView) view
				.findViewById(R.id.refresh_view);
		refreshLayout.setOnRefreshListener(new ClassifyRefreshListener(this));

		Button btnRefresh = (Button) view.findViewById(R.id.network_refresh);
		// Retry button on the network error view.
		btnRefresh.setOnClickListener(new NetworkRetryListener(this));
	}

	/**
	 * 打开分类商品列表
	 * 
	 * @param typePos
	 *            一级分类索引
	 * @param pos
	 *            子分类索引
	 */
	void openCategoryGoods(int typePos, int pos) {
		subCategoryNames.clear();
		// Collects the names of the children of top-level category typePos; these become the tab
		// titles of the opened list.
		ClassifyInfoModel model = categoryData.getCategory().get(typePos);
		for (int i = 0; i < model.getChildren().size(); i++) {
			subCategoryNames.add(model.getChildren().get(i).getCat_name());

		}
		// The statistics id is taken from child pos under categoryIndex, while the title, names
		// and model come from typePos.
		ActivityUtil.onOpenCategory(getActivity(), categoryData
				.getCategory().get(categoryIndex).getChildren()
				.get(pos).getId());
		Intent intent = new Intent("android.intent.action.MoreClassifyGoods");
		intent.putExtra("JUMP_TO_MORE_CLASSIFY_LIST_TITLE",
				categoryNames.get(typePos));
		intent.putExtra("JUMP_TO_MORE_CLASSIFY_LIST_INDEX", pos);
		intent.putStringArrayListExtra(
				"JUMP_TO_MORE_CLASSIFY_LIST_TABLE_TITLE", subCategoryNames);
		// Passes the top-level model under the key that the goods screens read.
		intent.putExtra("model", model);
		startActivity(intent);

	}

	/**
	 * 打开分类商品详情
	 * 
	 * @param pos
	 */
	private void openCategoryWithChildren(String title, int pos) {
		childCategoryNames.clear();
		// Takes the second-level child pos and lists the names of its third-level children for
		// tabs.
		ClassifyInfoModel model = categoryData.getCategory()
				.get(categoryIndex).getChildren().get(pos);
		for (int i = 0; i < model.getChildren().size(); i++) {
			childCategoryNames.add(model.getChildren().get(i).getCat_name());
		}
		// Reads the first third-level child; openCategory only calls this when that list is
		// non-empty.
		ActivityUtil.onOpenCategory(
				getActivity(),
				categoryData.getCategory().get(categoryIndex).getChildren()
						.get(pos).getChildren().get(0).getId());
		Intent intent = new Intent("android.intent.action.MoreClassifyGoods");
		intent.putExtra("JUMP_TO_MORE_CLASSIFY_LIST_TITLE", title);
		intent.putStringArrayListExtra(
				"JUMP_TO_MORE_CLASSIFY_LIST_TABLE_TITLE", childCategoryNames);
		intent.putExtra("model", model);
		startActivity(intent);

	}

	/**
	 * 打开分类商品详情
	 * 
	 * @param pos
	 */
	private void openCategoryListNoTab(String title, int pos) {

		ActivityUtil.onOpenCategory(getActivity(), categoryData
				.getCategory().get(categoryIndex).getChildren()
				.get(pos).getId());
		ClassifyInfoModel model = categoryData.getCategory()
				.get(categoryIndex).getChildren().get(pos);
		// Opens the no-tab goods list; the model sent here supplies that screen's category_id
		// parameter.
		Intent intent = new Intent("android.intent.action.MoreClassifyGoodsNoTab");
		intent.putExtra("JUMP_TO_MORE_CLASSIFY_LIST_TITLE", title);
		intent.putExtra("model", model);
		startActivity(intent);

	}

	/**
	 * 打开分类table
	 * 
	 * @param typePos
	 */
	private void openCategory(int typePos) {
		// A second-level child with children goes to the tabbed list. For example, the mask button
		// gives openCategory(0): if child 0 has three children, three tabs open; with none, the
		// plain list opens.
		if (categoryData.getCategory()
				.get(categoryIndex).getChildren().get(typePos)
				.getChildren().size() > 0) {
			openCategoryWithChildren(categoryData
					.getCategory().get(categoryIndex)
					.getChildren().get(typePos).getCat_name(), typePos);
		} else {
			openCategoryListNoTab(categoryData
					.getCategory().get(categoryIndex)
					.getChildren().get(typePos).getCat_name(), typePos);
		}
	}

	private void initGoodsGrid() {
		goodsGridView
				.setOnItemClickListener(new CategoryGoodsClickListener(this));
	}

	final void setLoadMoreText() {
		loadMoreText.setText(getString(R.string.home_search_all_goods));
	}

	// ScrollView
	public ScrollView getScrollView() {
		// Returns null before onCreateView has created the refresh layout.
		if (refreshLayout != null) {
			return refreshLayout.getRefreshableView();
		}
		return null;
	}

	@Override
	public com.loopj.android.http.RequestHandle startRequest(com.loopj.android.http.AsyncHttpClient client, String url,
			Header[] header, HttpEntity entity,
			com.loopj.android.http.ResponseHandlerInterface responseHandler) {

		// The category list is a plain GET with no query parameters.
		return client.get(getActivity(), url, header, (RequestParams) null,
				responseHandler);

	}

	@Override
	public void onRequestSuccess(String url, int statusCode, String content,
			String tag) {
		super.onRequestSuccess(url, statusCode, content, tag);

		if (url.contains(categoryList)) {
			CategoryDataModel category = null;
			// The tag string is parsed; if it is empty, category stays null, and the null is still
			// posted to the handler.
			if (!StringUtils.isEmpty(tag)) {
				category = JSON.parseObject(tag, CategoryDataModel.class);

			}

			Message msg = handler2.obtainMessage(msgCategoryLoaded, category);
			handler2.sendMessage(msg);

		}
	}

	@Override
	public void onRequestFailure(String url, int requestCode, String content,
			String tag) {
		super.onRequestFailure(url, requestCode, content, tag);

		// Clearing the flag lets the next onCreateView send the request again.
		if (url.contains(categoryList)) {
			isLoadingCategory = false;
			// A toast is shown only when hot-sale goods are already listed.
			if (!hotSaleList.isEmpty()) {
				postMessage(content);
			}
			handler2.sendEmptyMessage(msgLoadFinished);
		}
	}

	/**
	 * A field initializer, so it is set when the fragment is constructed, before any request can
	 * answer.
	 */
	private Handler handler2 = new ClassifyHandler(this);

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.tv_classify_bottom_tab_load_more:
			// Records the action for statistics before the all-goods screen is started.
			ActivityUtil.onOpenAllGoods(getActivity());
			Intent intent = new Intent("android.intent.action.AllGoodsList");
			startActivity(intent);
			break;

		case R.id.btn_classify_facial_mask:			
			this.openCategory(0);
			break;
			
		case R.id.btn_category2_emollient_water :
			this.openCategory(1);
			break;	
		case R.id.btn_category2_body_lotion :
			this.openCategory(2);
			break;		
		case R.id.btn_category2_facial_cleanser:
			this.openCategory(3);
			break;
		case R.id.btn_category2_other :
			this.openCategory(4);
			break;	
		case R.id.btn_category2_kit:
			this.openCategory(5);
			break;	
			
		case R.id.btn_search_frame:
			ActivityUtil.onOpenSearch(getActivity());
			Intent intent2 = new Intent("android.intent.action.Search");
			startActivity(intent2);
			break;
		}

	}
	
	

	public void scrollToTop() {
		ScrollView scrollView = getScrollView();
		if (scrollView != null) {
			// Does nothing when there is no view yet.
			scrollView.smoothScrollTo(0, 0);
		}
	}


}
