/*
 * Lists cohere entries in a pull-to-refresh list, with a loading dialog shown at start. Requests
 * go to the cohere list path with a rowNum offset built in executeSample. httpSuccess parses the
 * response and posts message 1 with the list, while httpFailure posts message 2 after showing a
 * toast or a disconnected page. The loading, hasData and firstPage flags and the items list are
 * shared with the handler and listener classes, which receive this activity.
 */
package com.jalnevo.ynf.goods;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.adapter.CohereListAdapter;
import com.jalnevo.ynf.base.BaseActivity;
import com.jalnevo.ynf.base.YNFApplication;
import com.app.util.DensityUtil;
import com.app.util.LogUtil;
import com.app.util.StringUtils;
import com.jalnevo.ynf.data.CohereBaseModel;
import com.jalnevo.ynf.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public class CohereListActivity extends BaseActivity implements View.OnClickListener {

	PullToRefreshListView listView;
	LinearLayout emptyView;
	
	CohereListAdapter adapter;
	private int screenWidth;
	
	boolean loading;
	boolean hasData;
	boolean firstPage;
	
	List<CohereBaseModel> items = new ArrayList<CohereBaseModel>();
	
	private Handler handler = new CohereHandler(this);
	LoadingDialog loadingDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cohere_list_layout);
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// screenWidth has to be set before initList, which subtracts margins and paddings from it.
		screenWidth = dm.widthPixels;
		
		loadingDialog = new LoadingDialog(this, true);
		loadingDialog.show();
		
		loading = true;
		firstPage = true;
		
		initTitle();
		initList();
		
		sendRequest(YNFApplication.PROTOCOL_MOBILE
				+ "/cohere/list", null);
	}
	
	private void initTitle() {
		TextView tv = (TextView) findViewById(R.id.tv_tilte);
		tv.setVisibility(View.VISIBLE);
		tv.setText(getString(R.string.cohere_list));
		
		ImageButton ibBack = (ImageButton) findViewById(R.id.ibtn_title_back);
		ibBack.setVisibility(View.VISIBLE);
		ibBack.setOnClickListener(this);
		
		Button btn = (Button) findViewById(R.id.btn_title_right_2);
		btn.setVisibility(View.VISIBLE);
		btn.setText(getString(R.string.cohere_instruct));
		btn.setOnClickListener(this);
	}
	
	private void initList() {
		
		emptyView = (LinearLayout) findViewById(R.id.ll_cohere_list_empty);
		listView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list_cohere_list);
		listView.setOnRefreshListener(new CohereRefreshListener(this));
		listView.setOnLastItemVisibleListener(new CohereLastItemListener(this));
		listView.setOnItemClickListener(new CohereItemClickListener(this));

		LayoutParams lp = listView.getLayoutParams();
		// The cast requires the list's parent to be a LinearLayout.
		LinearLayout.LayoutParams rlp = (LinearLayout.LayoutParams) lp;
		int horizontalPadding = (int) (1.0 * (screenWidth
				- rlp.leftMargin - rlp.rightMargin - DensityUtil.dip2px(this,
				10) - listView.getPaddingLeft() - listView.getPaddingRight()));

		adapter = new CohereListAdapter(this, items);

		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView.setShowIndicator(false);

		listView.setAdapter(adapter);
		
	}
	
	@Override
	public com.loopj.android.http.RequestHandle executeSample(com.loopj.android.http.AsyncHttpClient client, String url,
			Header[] headers, HttpEntity entity, com.loopj.android.http.ResponseHandlerInterface responseHandler) {
		RequestParams rp = new RequestParams();
		
		// rowNum is an offset equal to the number of items already held: with 15 loaded, the next
		// request asks from row 15. The first page or an empty list sends 0.
		if(!firstPage && items.size() > 0) {
			rp.put("rowNum", items.size());
			LogUtil.log("CohereListActivity", rp.toString());
		} 
		else {
			rp.put("rowNum", 0);
		}
		
		return client.get(this, url, headers,
				rp, responseHandler);
	}
	
	@Override
	public void httpSuccess(String url, int statusCode, String headers,
			String response) {
		super.httpSuccess(url, statusCode, headers, response);
		
		if(url.contains("/cohere/list")) {
			
			List<CohereBaseModel> data = null;
			
			if (!StringUtils.isEmpty(response)) {
				data = JSON.parseObject(response, new CohereTypeReference(this));
			} else {
				hasData = false;
			}
			
			// Unlike the all goods list, the result is posted with no minimum delay. A null list
			// means the body was empty.
			Message msg = handler.obtainMessage(1, data);
			handler.sendMessage(msg);
		}
	}
	
	@Override
	public void httpFailure(String url, int statusCode, String headers,
			String response) {
		super.httpFailure(url, statusCode, headers, response);
		
		// With items on screen a toast is enough. Only an empty list is replaced by the
		// disconnected page, which gets no retry entity.
		if(!items.isEmpty()) {
			showToast(headers);
		} else {
			showDisconnected(url, null, getString(R.string.cohere_list));
		}
		
		firstPage = false;
		loading = false;

		handler.sendEmptyMessage(2);
	}
	
	@Override
	public void onClick(View v) {
		// The back button and the right title button both land here. runOnce is keyed by the
		// clicked view's id as a string and runs CohereClickListener for it.
		runOnce(v.getId() + "", new CohereClickListener(this, v));
	}
}
