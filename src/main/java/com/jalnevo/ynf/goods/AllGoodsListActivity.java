/*
 * Shows a pull-to-refresh grid of goods, either for one category passed in the intent or for all
 * goods. onCreate wires the title, grid and adapter and sends the first request. executeSample
 * then builds the query, adding the category and, after the first page, the id of the last loaded
 * item as a paging cursor. httpSuccess parses responses and hands them to a Handler, delayed so
 * they are handled no sooner than two seconds after the request start. Failures show a
 * disconnected page and post message 1.
 */
package com.jalnevo.ynf.goods;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.extras.AutoLoadListener;
import com.loopj.android.http.RequestParams;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.adapter.GoodsAdapter2;
import com.jalnevo.ynf.base.BaseActivity;
import com.jalnevo.ynf.base.YNFApplication;
import com.app.util.DensityUtil;
import com.app.util.LogUtil;
import com.app.util.StringUtils;
import com.jalnevo.ynf.data.ClassifyInfoModel;
import com.jalnevo.ynf.data.GoodsBaseModel;
import com.jalnevo.ynf.home.HomeFragment;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public class AllGoodsListActivity extends BaseActivity {

	private final String tag = "AllGoodsListActivity";

	PullToRefreshGridView goodsGrid;

	TextView bottomHint;

	List<GoodsBaseModel> goods = new ArrayList<GoodsBaseModel>();

	GoodsAdapter2 goodsAdapter;

	long refreshTime;

	private final String urlPath = "/goods/getall";

	private final int kindRefresh = 0;

	private final int kindLoadMore = 1;
	
	private final int kindEmpty = 2;

	Animation loadingAnimation;

	boolean loading;
	boolean hasData;
	boolean firstPage;
	long requestStartTime;

	private DisplayMetrics displayMetrics;

	private ClassifyInfoModel category;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.all_goods_list_layout);
		initTitle();
		// initViews must come before initAdapter, which reads the grid's layout params.
		initViews();
		initAdapter();

		loading = true;
		firstPage = true;
		sendRequest(YNFApplication.PROTOCOL_MOBILE
				+ urlPath, null);
	}

	private void initTitle() {
		Intent data = getIntent();
		if (null != data) {
			category = (ClassifyInfoModel) data.getSerializableExtra("classify_id");
		} 

		TextView tv = (TextView) findViewById(R.id.tv_tilte);
		if(category != null) {
			tv.setText(category.getCat_name());
		} else {
			tv.setText(getString(R.string.all_goods));
		}

		ImageButton ibBack = (ImageButton) this
				.findViewById(R.id.ibtn_title_back);
		ibBack.setOnClickListener(this);
		ibBack.setVisibility(View.VISIBLE);
	}

	private void initAdapter() {
		displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

		LayoutParams lp = goodsGrid.getLayoutParams();
		// The cast requires the grid's parent to be a RelativeLayout.
		RelativeLayout.LayoutParams rlp1 = (RelativeLayout.LayoutParams) lp;

		// Half of the screen width left after the grid's margins, its paddings and a further 10
		// dp, passed to the adapter. On a 1080 pixel screen at density 3 with no margins or
		// paddings this is (1080 - 30) / 2 = 525.
		int horizontalPadding = (int) ((displayMetrics.widthPixels
				- rlp1.leftMargin - rlp1.rightMargin
				- DensityUtil.dip2px(this,
						10) - goodsGrid.getPaddingLeft()
        - goodsGrid.getPaddingRight()) * 1.0 / 2);

		goodsAdapter = new GoodsAdapter2(this, goods, horizontalPadding);
		goodsGrid.setAdapter(goodsAdapter);
		goodsAdapter.setImageLoadingListener(new HomeFragment.GridImageLoadingListener());

		loadingAnimation = AnimationUtils.loadAnimation(this,
				R.anim.loader_anim);
		loadingAnimation.setAnimationListener(new AllGoodsAnimationListener(this));
	}

	private void initViews() {
		goodsGrid = (PullToRefreshGridView) findViewById(R.id.prgv_all_goods_list);
		bottomHint = (TextView) findViewById(R.id.tv_all_goods_list_bottom);

		goodsGrid.setOnRefreshListener(new AllGoodsRefreshListener(this));

		goodsGrid.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		goodsGrid.setonScrollBottomListener(new AutoLoadListener(new AllGoodsLoadMoreListener(this)));
		goodsGrid.setOnItemClickListener(new AllGoodsItemClickListener(this));

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ibtn_title_back:
			this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void httpFailure(String url, int statusCode, String headers,
			String response) {
		super.httpFailure(url, statusCode, headers, response);

		// A toast is shown only when goods are already on screen. The disconnected page is shown
		// either way, titled with the category name or the all goods title.
		if (!goods.isEmpty()) {
        	showToast(headers);
        }

		if(category != null) {
			showDisconnected(url, getRetryEntity(url), category.getCat_name());
		} else {
			showDisconnected(url, getRetryEntity(url), getString(R.string.all_goods));
		}
		
        firstPage = false;
        
		loading = false;

		handler.sendEmptyMessage(1);

	}

	/**
	 * Messages to this handler: what 0 carries the parsed list from httpSuccess, and what 1
	 * signals a failure.
	 */
	Handler handler = new AllGoodsHandler(this);

	@Override
	public void httpSuccess(String url, int statusCode, String headers,
			String response) {
		super.httpSuccess(url, statusCode, headers, response);

		if (url.contains(urlPath)) {
			// An empty body leaves data null and sets hasData to false.
			List<GoodsBaseModel> data = null;
			if (!StringUtils.isEmpty(response)) {
				data = JSON.parseObject(response,
						new AllGoodsTypeReference(this));
			} else {
				hasData = false;
			}

			Message msg = handler.obtainMessage(0, data);
			// 距请求开始不足2秒时延迟处理结果
			long delayMillis = requestStartTime + 2000 - System.currentTimeMillis();
			if (delayMillis > 0) {
				handler.sendMessageDelayed(msg, delayMillis);
			} else {
				handler.sendMessage(msg);
			}
		}
	}

	@Override
	public com.loopj.android.http.RequestHandle executeSample(com.loopj.android.http.AsyncHttpClient client,
			String url, Header[] headers, HttpEntity entity,
			com.loopj.android.http.ResponseHandlerInterface responseHandler) {

		RequestParams rp = null;
		if (category != null) {
			rp = new RequestParams();
			rp.put("category_id", category.getId());
			
			// goods_id is the id of the last item in the list, so the next page continues after
			// it. The first page sends no cursor.
			if (!firstPage && goods.size() > 0) {
	        	// 加载更多
				rp.put("goods_id", goods.get(goods.size() - 1)
						.getId());
				LogUtil.log(tag, rp.toString());
	        }
		} else {
			// Without a category the first page sends no parameters at all, because rp stays null.
			if (!firstPage && goods.size() > 0) {
	        	// 加载更多
				rp = new RequestParams();
				rp.put("goods_id", goods.get(goods.size() - 1)
						.getId());
				LogUtil.log(tag, rp.toString());
	        }
		}
		return client.get(this, url,
				headers, rp, responseHandler);
	}

}
