/*
 * Lets the user pick a goods search term from typed text, server suggestions, recent history or
 * popular tags, then opens the results screen with it. Network replies arrive in httpSuccess, are
 * parsed there and posted to uiHandler, which refills the lists backing the suggestion list and
 * the tag layout. History is a list stored through SharedPreferenceUtil: loadHistory reads it,
 * refreshHistoryButtons switches between a capped view and the full list, and startSearch moves
 * the chosen word to the front and saves it before launching results. onCreate wires the search
 * box once, while onResume rebuilds the list views and history through randomNonce and then
 * requests popular labels.
 */
package com.jalnevo.ynf.goods;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.adapter.SearchFuzzyAdapter;
import com.jalnevo.ynf.adapter.SearchFuzzyAdapter2;
import com.jalnevo.ynf.adapter.SearchHistoryAdapter;
import com.jalnevo.ynf.base.ActivityBase;
import com.jalnevo.ynf.base.YNFApplication;
import com.app.util.LogUtil;
import com.app.util.SharedPreferenceUtil;
import com.app.util.StringUtils;
import com.jalnevo.ynf.widget.AutoClearEditText;
import com.jalnevo.ynf.widget.MListView;
import com.jalnevo.ynf.widget.MyStyleTextView;
import com.jalnevo.ynf.widget.flowlayout.FlowLayout;
import com.jalnevo.ynf.widget.flowlayout.TagAdapter;
import com.jalnevo.ynf.widget.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public class Search extends ActivityBase{
	/**
	 * Preferences entry holding the saved history list; HISTORY_KEY is passed alongside it when
	 * the list is saved.
	 */
	public static final String HISTORY_CACHE_KEY = "ynfappsearchhistory";
	public static final String HISTORY_KEY = "searchhistory";
	/**
	 * Boolean extra forwarded unchanged to the results screen, which reads it into its post-goods
	 * mode.
	 */
	public static final String EXTRA_FROM_POST_GOODS="IS_FROM_POST_GOODS";
	private static final int MSG_INIT_VIEWS = 0;
	private static final int MSG_FUZZY_RESULT = 1;
	private static final int MSG_REQUEST_FAILED = 2;
	private static final int MSG_HOT_LABEL_RESULT = 3;
	/**
	 * Full history, newest first; historyShown is what the history list displays, at most 3
	 * entries until the user expands it.
	 */
	private ArrayList<String> historyAll;
	private ArrayList<String> historyShown;
	private ArrayList<String> fuzzyResults;
	private boolean fromPostGoods = false;
	
	private SearchHistoryAdapter historyAdapter;
	private SearchFuzzyAdapter fuzzyAdapter;
	private SearchFuzzyAdapter2 listAdapter;
	private AutoClearEditText searchEdit;
	private MListView fuzzyList;
	private LinearLayout historyLayout;
	private ListView historyList;
	private Button clearHistoryButton;
	private View historyDividerTop;
	private View historyDividerBottom;
	private MyStyleTextView historyTitle;

	private LinearLayout popularContainer;
	private TagFlowLayout popularTags;
	/**
	 * Set once the user expands the history; while true, history changes do not reload the capped
	 * list from storage.
	 */
	protected boolean showAllHistory;
	private final static String FUZZY_SEARCH_PATH = "/goods/fuzzysearch";
	private final static String HOT_LABEL_PATH = "/label/getHotLabel";
	/**
	 * Each result case clears its list and refills it in place, because the adapters were
	 * constructed with these same list objects; a null payload from an empty reply leaves the list
	 * empty.
	 */
	private Handler uiHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_INIT_VIEWS:
				randomNonce();
				break;
			case MSG_FUZZY_RESULT:
				ArrayList<String> parsedFuzzy=(ArrayList<String>)msg.obj;
				fuzzyResults.clear();
				if (parsedFuzzy!=null) 
					fuzzyResults.addAll(parsedFuzzy);
				fuzzyList.setVisibility(View.VISIBLE);
				historyLayout.setVisibility(View.GONE);
				fuzzyAdapter.notifyDataSetChanged();
				break;
			case MSG_REQUEST_FAILED:
				break;
			case MSG_HOT_LABEL_RESULT:
				ArrayList<String> parsedHotLabel=(ArrayList<String>)msg.obj;
				popularLabels.clear();
				if (parsedHotLabel!=null) 
					popularLabels.addAll(parsedHotLabel);
				popularContainer.setVisibility(View.VISIBLE);
				popularTags.getAdapter().notifyDataChanged();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};
	private ArrayList<String> popularLabels;

	/**
	 * The search box listeners are attached once here; the history, suggestion and label views are
	 * rebuilt on each resume.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);
		initSearchBox();
		fromPostGoods = getIntent().getBooleanExtra(EXTRA_FROM_POST_GOODS, false);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// randomNonce must run before the request, since it creates popularLabels and the tag
		// adapter that the hot-label reply writes into.
		randomNonce();
		//获取热门搜索标签
		sendRequest(YNFApplication.PROTOCOL_MOBILE + HOT_LABEL_PATH, null);
	}
	/**
	 * Looks up the views, creates fresh suggestion and label lists with their adapters, reloads
	 * history from storage and attaches click listeners; calling it again replaces the previous
	 * lists and adapters.
	 */
	private void randomNonce(){
		fuzzyList = (MListView) findViewById(R.id.lv_fuzzy);
		fuzzyList.setVisibility(View.GONE);
		historyLayout = (LinearLayout) findViewById(R.id.ll_history_search);
		historyList = (ListView) findViewById(R.id.lv_history);
		historyTitle = (MyStyleTextView) findViewById(R.id.tv_search_history_title);
		clearHistoryButton = (Button) findViewById(R.id.btn_clearhistory);
		historyDividerTop = findViewById(R.id.div_clearhistory);
		historyDividerBottom = findViewById(R.id.div_clearhistory_1);
		
		fuzzyResults = new ArrayList<String>();
		fuzzyAdapter = new SearchFuzzyAdapter(this, fuzzyResults);
		fuzzyList.setAdapter(fuzzyAdapter);
		loadHistory();
		fuzzyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@SensorsDataInstrumented
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				searchEdit.setText(parent.getItemAtPosition(position).toString());
				String word = (String) parent.getItemAtPosition(position);
				startSearch(word);
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			}
		});

		// A history tap opens results with the same extras as startSearch but leaves the stored
		// history order unchanged.
		historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@SensorsDataInstrumented
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String word = (String) parent.getItemAtPosition(position);
				Intent intent = new Intent();
				intent.setAction("android.intent.action.SearchResults");
				intent.putExtra(EXTRA_FROM_POST_GOODS,fromPostGoods);
				intent.putExtra(SearchResults.EXTRA_SEARCH_WORD, word);
				intent.putExtra(SearchResults.EXTRA_FROM_HISTORY, true);
				startActivity(intent);
				finish();
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			}
		});
		popularLabels = new ArrayList<String>();
		popularContainer = (LinearLayout) findViewById(R.id.ll_search_popular);
		popularTags = (TagFlowLayout) findViewById(R.id.tf_popular_label);
		popularContainer.setVisibility(View.GONE);
		popularTags.setMaxSelectCount(3);
		popularTags.setAdapter(new TagAdapter<String>(popularLabels) {
			
			@Override
			public View getView(FlowLayout parent, int position, String t) {
				MyStyleTextView tv=(MyStyleTextView)LayoutInflater.from(Search.this).inflate(R.layout.home_pupolar_label_item, popularTags,false);
				tv.setText(t);
				return tv;
			}
		});
		popularTags.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
			
			@Override
			public boolean onTagClick(View view, int position, FlowLayout parent) {
				// Each tag click starts a search with that label and also shows the label as a
				// toast.
				startSearch(popularLabels.get(position));
				showToast(popularLabels.get(position));
				return false;
			}
		});
	}

	/**
	 * Keeps the first three stored entries for display, e.g. 5 stored entries show 3 and 2 show
	 * both. The adapter gets both lists; its change callback reloads from storage unless the full
	 * list is showing, and hides the history header, button and dividers once the adapter is
	 * empty.
	 */
	private void loadHistory() {
		historyAll = (ArrayList<String>) SharedPreferenceUtil.getList(this, HISTORY_CACHE_KEY);
		historyShown = new ArrayList<String>();
		if (historyAll.size() >= 3) {
			for (int i = 0; i < 3; i++) {
				historyShown.add(historyAll.get(i));
			}
			historyAdapter = new SearchHistoryAdapter(this, historyShown,
					historyAll);
		} else {
			historyShown.addAll(historyAll);
			historyAdapter = new SearchHistoryAdapter(this, historyShown,
					historyAll);
		}
		historyAdapter.setListener(new SearchHistoryAdapter.OnHistoryChangedListener() {
			
			@Override
			public void onHistoryChanged() {
				if(!showAllHistory)
					loadHistory();
				if (historyAdapter.isEmpty()) {
					clearHistoryButton.setVisibility(View.GONE);
					historyDividerTop.setVisibility(View.GONE);
					historyDividerBottom.setVisibility(View.GONE);
					historyTitle.setVisibility(View.GONE);
				}
			}
		});
		historyList.setAdapter(historyAdapter);

		refreshHistoryButtons();

	}

	/**
	 * Picks the button mode from list sizes; with nothing stored neither branch runs and the
	 * visibilities are left as they were.
	 */
	private void refreshHistoryButtons() {
		// 历史总数>3且只显示了前几个时，显示“显示全部”选项
		if (historyAll.size() > 3 && historyShown.size() <= 3
				&& historyShown.size() > 0) {
			clearHistoryButton.setVisibility(View.VISIBLE);
			historyDividerTop.setVisibility(View.VISIBLE);
			historyDividerBottom.setVisibility(View.VISIBLE);
			historyTitle.setVisibility(View.VISIBLE);
			clearHistoryButton
					.setText(getString(R.string.display_all_searchhistory));
			clearHistoryButton.setOnClickListener(new View.OnClickListener() {

				@SensorsDataInstrumented
				@Override
				public void onClick(View arg0) {
					// Expanding copies the full list into the shown list and re-runs this method,
					// which now takes the clear branch because at least 4 entries are shown.
					historyShown.clear();
					historyShown.addAll(historyAll);
					historyAdapter.notifyDataSetChanged();
					refreshHistoryButtons();
					showAllHistory=true;
					SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
				}
			});
		}
		// 点击显示全部后(显示4个以上的历史)，或者历史总数不超过3时，只显示清空选项
		else if (historyShown.size() >= 4
				|| ((historyAll.size() <= 3 && historyAll.size() > 0))) {
			clearHistoryButton.setVisibility(View.VISIBLE);
			historyDividerTop.setVisibility(View.VISIBLE);
			historyDividerBottom.setVisibility(View.VISIBLE);
			historyTitle.setVisibility(View.VISIBLE);
			clearHistoryButton.setText(getString(R.string.clear_all_searchhistory));
			clearHistoryButton.setOnClickListener(new View.OnClickListener() {

				@SensorsDataInstrumented
				@Override
				public void onClick(View arg0) {
					// Clearing empties both in-memory lists and the stored entry, then hides the
					// history controls.
					historyShown.clear();
					historyAll.clear();
					historyAdapter.notifyDataSetChanged();
					SharedPreferenceUtil.clear(Search.this, HISTORY_CACHE_KEY);
					clearHistoryButton.setVisibility(View.GONE);
					historyDividerTop.setVisibility(View.GONE);
					historyDividerBottom.setVisibility(View.GONE);
					historyTitle.setVisibility(View.GONE);
					SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
				}
			});
		}
	}

	private void initSearchBox() {
		Button frame = (Button) findViewById(R.id.btn_search_frame);
		frame.setVisibility(View.GONE);
		searchEdit = (AutoClearEditText) findViewById(R.id.edt_search);
		searchEdit.setVisibility(View.VISIBLE);
		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView arg0, int arg1, KeyEvent arg2) {
				String word = searchEdit.getEditableText().toString();
				if (!StringUtils.isEmpty(word.trim())) {
					startSearch(word);
					return false;
				}
				return true;
			}
		});
		searchEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				LogUtil.log("jdoe--------", "onTextChanged,start" + start
						+ ",count=" + count+",before"+before);
				// Only changes that alter the text length are acted on. A change at index 0 that
				// inserts nothing, such as clearing the box (including the clear inside
				// startSearch), brings history back; any other change requests suggestions, and
				// executeSample reads the box's current text as the word parameter when the
				// request is sent.
				if(count != before){
					if (start == 0 && count == 0) {
						historyLayout.setVisibility(View.VISIBLE);
						fuzzyList.setVisibility(View.GONE);
					} else {
						sendRequest(YNFApplication.PROTOCOL_MOBILE + FUZZY_SEARCH_PATH, null);
					}
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});

	}

	/**
	 * Removes every history entry equal to word once both are trimmed, so "shoes " and "shoes"
	 * count as duplicates.
	 */
	protected void removePendingAction(String word) {
		for (Iterator<String> i = historyAll.iterator(); i.hasNext();) {
			String action = i.next();
			if (action.trim().equals(word.trim())) {
				i.remove();
			}
		}
	}
	@Override
	public void httpSuccess(String requestUrl, int mainState, String subState,
			String details) {
		super.httpSuccess(requestUrl, mainState, subState, details);
		// Replies are routed by substring match on the path; the body is expected to be a JSON
		// array of strings.
		if(requestUrl.contains(FUZZY_SEARCH_PATH)){
			List<String> parsed=null;
			if(!StringUtils.isEmpty(details))
				parsed=JSON.parseObject(details, new TypeReference<List<String>>() {
				});
			Message msg = uiHandler.obtainMessage(MSG_FUZZY_RESULT, parsed);
			uiHandler.sendMessage(msg);
		}else if (requestUrl.contains(HOT_LABEL_PATH)) {
			List<String> parsed=null;
			if(!StringUtils.isEmpty(details))
				parsed=JSON.parseObject(details, new TypeReference<List<String>>() {
				});
			Message msg = uiHandler.obtainMessage(MSG_HOT_LABEL_RESULT, parsed);
			uiHandler.sendMessage(msg);
		}
	}
	
	@Override
	public void httpFailure(String url, int mainState, String subState,
			String details) {
		super.httpFailure(url, mainState, subState, details);
		if(url.contains(FUZZY_SEARCH_PATH)){
			uiHandler.sendEmptyMessage(MSG_REQUEST_FAILED);
		}else if(url.contains(HOT_LABEL_PATH)){
			uiHandler.sendEmptyMessage(MSG_REQUEST_FAILED);
		}
	}
	


	
	@Override
	public RequestHandle executeSample(AsyncHttpClient client, String url,Header[] headers, HttpEntity entity,ResponseHandlerInterface handler) {
		// Both endpoints use GET; the suggestion request sends the box text as "word", the label
		// request sends no parameters, and any other URL gets no request and null is returned.
		if(url.contains(FUZZY_SEARCH_PATH)){
			RequestParams params=new RequestParams();
			params.add("word", String.valueOf(searchEdit.getText()));
			return client.get(this, url, headers, params, handler);
		}else if(url.contains(HOT_LABEL_PATH)){
			return client.get(this, url, headers, null, handler);
		}
		return null;
	}

	/**
	 * Moves word to the front of history by removing duplicates, reversing, appending and
	 * reversing back, e.g. [b, a] searched with a goes [b] → [b, a] → [a, b]. The list is saved
	 * before the results screen opens and this activity finishes.
	 */
	private void startSearch(String word) {
		removePendingAction(word);
		Collections.reverse(historyAll);
		searchEdit.getEditableText().clear();
		historyAll.add(word);
		Collections.reverse(historyAll);

		SharedPreferenceUtil.saveList(this, HISTORY_CACHE_KEY, HISTORY_KEY, historyAll);
		Intent intent = new Intent();
		intent.setAction("android.intent.action.SearchResults");
		intent.putExtra(SearchResults.EXTRA_SEARCH_WORD, word);
		intent.putExtra(EXTRA_FROM_POST_GOODS,fromPostGoods);
		intent.putExtra(SearchResults.EXTRA_FROM_HISTORY, true);
		startActivity(intent);
		finish();
	}
}
