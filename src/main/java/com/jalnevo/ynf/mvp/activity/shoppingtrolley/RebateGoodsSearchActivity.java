/*
 * Shows a paged, sortable list of goods in one rebate activity and lets the user add each item to
 * the cart while the rebate progress is shown at the bottom. The rebate activity id comes from the
 * launching intent. Search requests go through onRunButtonPressed, and executeSample builds the
 * actual HTTP call for each path. Results come back in httpSuccess or httpFailure, and search
 * pages are handed to the handler, which updates goodsList and the adapter on the main thread.
 * After any add or quantity change the cart list is requested again, so the cart delegate and the
 * price and rebate text stay in step with the server.
 */
package com.jalnevo.ynf.mvp.activity.shoppingtrolley;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.component.common.log.Logger;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.extras.AutoLoadListener;
import com.handmark.pulltorefresh.library.extras.OnScrollBottomListener;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.jalnevo.common.MyButton;
import com.jalnevo.ynf.AppBaseActivity;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.base.YNFApplication;
import com.jalnevo.ynf.cart.ShoppingCartDelegate;
import com.jalnevo.ynf.data.GoodsModel;
import com.jalnevo.ynf.data.ShoppingCartDataModel;
import com.jalnevo.ynf.data.UserModel;
import com.jalnevo.ynf.data.shoppingtrolley.RebateActivity;
import com.jalnevo.ynf.mvp.adapter.RebateGoodsSearchAdapter;
import com.jalnevo.ynf.mvp.engine.RemoteService;
import com.jalnevo.ynf.service.LoginService;
import com.app.util.NumberUtils;
import com.app.util.StringUtils;
import com.jalnevo.ynf.widget.LoadingDialog;
import com.jalnevo.ynf.widget.MyStyleTextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

/**
 * Screen for a single rebate activity. Paging and refresh are tracked by the hasMoreData,
 * isLoading and isRefreshing flags, which the pull listeners, executeSample and the handler all
 * share.
 */
public class RebateGoodsSearchActivity extends AppBaseActivity implements View.OnClickListener, OnScrollBottomListener,
		MyButton.OnMyButtonClickListener {

	private static final String ADD_TO_CART_PATH = "/cart/add";
	/**
	 * True when the last page came back full (20 rows or more), so a pull-up may ask for another
	 * page.
	 */
	private boolean hasMoreData;

	private ImageView gotoTopButton;

	public static final String TAG = "RebateGoodsSearchActivity";
	public static final String SEARCH_REBATE_GOODS_PATH = "/goods/searchRebateGoods";
	private RebateGoodsSearchAdapter adapter;
	private List<GoodsModel> goodsList;

	private MyStyleTextView bottomLoadingText;
	private Animation loadingAnimation;

	private static final int MSG_LOAD_GOODS = 1;
	private static final int MSG_ANIMATE_LOADING = 2;

	/**
	 * Set by pull-down. executeSample then requests from rowOffset instead of the current list
	 * size, and the handler clears the old rows when the new page arrives.
	 */
	private boolean isRefreshing;

	/**
	 * Created while the activity is constructed, so it is bound to the main looper, and list and
	 * view updates from network results run there.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
				case MSG_LOAD_GOODS:
					Logger.debug(TAG, Logger.methodInfo());
					// On a refresh the old rows are cleared only now, when the replacement page is
					// in hand, so the list is never blank while the request is in flight.
					if (isRefreshing) {
						goodsList.clear();
						isRefreshing = false;
					}else{
						// For a normal page load the bottom loading text is animated a second
						// later; the animation listener hides that text when it ends.
						handler.sendEmptyMessageDelayed(MSG_ANIMATE_LOADING, 1000);
					}
					if (msg.obj != null) {
						List<GoodsModel> dataModel = (List<GoodsModel>) msg.obj;
						// Pages are requested with rowCount 20, so a short page means the end. For
						// example, a page of 20 leaves hasMoreData true, and a later page of 7
						// sets it to false.
						hasMoreData = dataModel.size() < 20 ? false : true;
						Logger.debug(TAG, Logger.methodInfo() + "mGoodsList:" + goodsList.size() + ",dataModel.size():" + dataModel.size()
								+ ",mHasMoreData:" + hasMoreData);
						goodsList.addAll(dataModel);
					} else {
						hasMoreData = false;
					}
					// Clearing isLoading here lets the next pull-up start a request; the pull
					// listener refuses while it is true.
					isLoading = false;
					adapter.notifyDataSetChanged();
					listView.onRefreshComplete();
					break;

				case MSG_ANIMATE_LOADING:
					bottomLoadingText.startAnimation(loadingAnimation);
					break;

				default:
					break;
			}
		};
	};
	/**
	 * Guards against overlapping page requests. It is set before each search request and cleared
	 * by the handler or on search failure.
	 */
	private boolean isLoading;
	private PullToRefreshListView listView;
	private YNFApplication application;
	private ShoppingCartDelegate shoppingCartDelegate;
	private Animation hideAnimation;
	private Animation showAnimation;
	private long lastLoadTime;
	private String rebateActivityId;
	private LoadingDialog loadingDialog;
	private TextView messageText;
	private MyButton defaultSortButton;
	private MyButton priceUpSortButton;
	private MyButton priceDownSortButton;
	private MyStyleTextView goShoppingCartView;
	private MyStyleTextView totalPriceText;
	private MyStyleTextView rebateInfoText;
	/**
	 * Timestamp that spaces out retry animations to at most one every 3000 ms.
	 */
	private long lastRetryTime;
	private final String UPDATE_NUMBER_PATH = "/cart/updateNumber";
	/**
	 * Quantity sent in the last update-number request. httpSuccess writes it into the local cart
	 * item when that request succeeds.
	 */
	private int mUpdateNum;
	private final String CART_LIST_PATH = "/cart/list";
	/**
	 * Cart item id of the pending quantity update. It is empty when no update is pending.
	 */
	private String mUpdatingCartItemId = "";
	/**
	 * Goods id of the last add click. handleCartList uses it to mark that goods as checked once
	 * the cart reloads, then clears it.
	 */
	private String mClickGoodsId = "";
	public static final String EXTRA_REBATE_ACTIVITY_ID = "rebateActivityId";
	/**
	 * Start row for fresh loads. It is reset to 0 whenever the sort changes.
	 */
	private int rowOffset = 0;
	private String sortType = "0";//0:默认,1:价格升序,2:价格降序

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.rebate_search_result_activity);
		// The layout is set before the base onCreate runs, so the views already exist for whatever
		// the base class does there.
		super.onCreate(savedInstanceState);
		application = (YNFApplication) getApplication();
		shoppingCartDelegate = application.getShoppingCartDelegate();
		if (shoppingCartDelegate == null) {
			finish();
		}
		if (getIntent() != null) {
			rebateActivityId = getIntent().getStringExtra(EXTRA_REBATE_ACTIVITY_ID);
		}
		Logger.debug(TAG, Logger.methodInfo() + "rebateActivityId:" + rebateActivityId);
		initViews3();
		// The first page and the rebate summary are both requested as soon as the views are ready.
		loadGoods();
		updatePriceInfo();

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Builds the list, sort buttons, cart shortcut, pull handlers and loading animation;
	 * initViews3 must run before any load, because loadGoods and the handler use the list, adapter
	 * and dialog created here.
	 */
	private void initViews3() {
		gotoTopButton = (ImageView) findViewById(R.id.img_goto_top);
		gotoTopButton.setOnClickListener(this);
		goodsList = new ArrayList<>();
		bottomLoadingText = (MyStyleTextView) findViewById(R.id.tv_all_goods_list_bottom);
		adapter = new RebateGoodsSearchAdapter(this, goodsList);
		loadingDialog = new LoadingDialog(this, true);
		listView = (PullToRefreshListView) findViewById(R.id.prgv_all_goods_list);
		listView.setAdapter(adapter);
		// The empty stub header and footer add rows to the ListView, so its item positions no
		// longer match indexes in goodsList.
		listView.getRefreshableView().addHeaderView(new ViewStub(this));
		listView.getRefreshableView().addFooterView(new ViewStub(this));
		defaultSortButton = (MyButton) findViewById(R.id.sort_default);
		priceUpSortButton = (MyButton) findViewById(R.id.sort_price_up);
		priceDownSortButton = (MyButton) findViewById(R.id.sort_price_down);
		defaultSortButton.setMyButtonOnClickListener(this);
		priceUpSortButton.setMyButtonOnClickListener(this);
		priceDownSortButton.setMyButtonOnClickListener(this);
		goShoppingCartView = (MyStyleTextView) findViewById(R.id.go_shopping_cart);
		goShoppingCartView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 跳转到购物车界面
				setResult(RESULT_OK);
				// Setting RESULT_OK before finishing tells the caller to show the cart, the same
				// result the back button gives.
				finish();
			}
		});
		totalPriceText = (MyStyleTextView) findViewById(R.id.tv_search_result_cur_price);
		rebateInfoText = (MyStyleTextView) findViewById(R.id.tv_search_result_sales);

		adapter.setOnItemClickListener(new RebateGoodsSearchAdapter.OnGoodsClickListener() {
					@SuppressLint("StaticFieldLeak")
					@Override
					public void onGoodsClick(GoodsModel goodsModel, int position) {
						// 点击添加到购物车
						mClickGoodsId = goodsModel.getId();
						// Cart lookup is by goods id, not cart item id. This decides between a
						// fresh add with quantity 1 and an increment of the existing cart line.
						GoodsModel existGoods = shoppingCartDelegate.findGoodsByGoodsId(mClickGoodsId);
						if (existGoods == null) {
							String entity = buildEntity(goodsModel, ADD_TO_CART_PATH);
							Logger.debug(TAG, Logger.methodInfo() + "新增商品到购物车 goodsModel:" + goodsModel.toString2() + ",entity:"
									+ entity);
							// The cached cart list is dropped before the add, so the next cart
							// read cannot return the list from before the add.
							RemoteService.getInstance().cleanCache(getApplication(), "cart_list");
							onRunButtonPressed(YNFApplication.PROTOCOL_MOBILE + ADD_TO_CART_PATH, entity);
						} else {
							Logger.debug(TAG, Logger.methodInfo() + "购物车中有此商品 goodsModel:" + existGoods.toString2() + ",clickId:"
									+ mClickGoodsId);
							int num = existGoods.getGoods_number();
							num++;
							existGoods.setChecked(true);// 选中
							// The increment is sent only while stock allows. For example, 3 in
							// cart with stock 3 gives num 4, so no request is made, though the
							// item is still marked checked and the loading dialog still shows.
							if (num <= existGoods.getStock_number()) {
								mUpdateNum = num;
								Logger.debug(TAG, Logger.methodInfo() + "model.getStock_number():" + existGoods.getStock_number()
										+ ",num:" + num);
								mUpdatingCartItemId = existGoods.getId();
								String entity = buildEntity(existGoods, UPDATE_NUMBER_PATH);
								Logger.debug(TAG, Logger.methodInfo() + "entity:" + entity);
								onRunButtonPressed(YNFApplication.PROTOCOL_MOBILE + UPDATE_NUMBER_PATH, entity);
							}
						}
						// Shows the loading dialog for about one second after the click, whether
						// or not a request was sent; the network callbacks also hide it.
						new AsyncTask<Integer, Void, String>() {

							@Override
							protected void onPreExecute() {
								super.onPreExecute();
								loadingDialog.setLoadingCancelable(true);
								loadingDialog.showLoading();
							}

							protected void onPostExecute(String result) {
								super.onPostExecute(result);
								loadingDialog.hideLoading();
							}

							@Override
							protected String doInBackground(Integer... data) {
								return waitForLoading(data);
							}

							protected String waitForLoading(Integer... data) {
								try {
									Thread.sleep(1 * 1000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								return "";
							}

						}.execute();
					}
				});
		messageText = (TextView) findViewById(R.id.message_show);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				Logger.debug(TAG, Logger.methodInfo());
				loadingDialog.showLoading();
				// Pull-down marks both flags so executeSample sends the reset offset and the
				// handler replaces rather than appends.
				isLoading = true;
				isRefreshing = true;
				onRunButtonPressed(YNFApplication.PROTOCOL_MOBILE + SEARCH_REBATE_GOODS_PATH, null);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				Logger.debug(TAG, Logger.methodInfo() + "mHasMoreData:" + hasMoreData);
				// When no more data exists the else branch below still runs a one-second dialog,
				// then calls onRefreshComplete so the pull-up indicator resets.
				if (hasMoreData) {
					if (hasMoreData && !isLoading) {
						loadingDialog.showLoading();
						// lastLoadTime is recorded here but nothing in this class reads it.
						lastLoadTime = System.currentTimeMillis();
						isLoading = true;
						onRunButtonPressed(YNFApplication.PROTOCOL_MOBILE + SEARCH_REBATE_GOODS_PATH, null);
					} else if (!hasMoreData && !isLoading) {

						if (System.currentTimeMillis() - lastRetryTime > 3000) {
							handler.sendEmptyMessageDelayed(MSG_ANIMATE_LOADING, 1000);
							lastRetryTime = System.currentTimeMillis();
						}
					}
				} else {
					new AsyncTask<Integer, Void, String>() {

						@Override
						protected void onPreExecute() {
							super.onPreExecute();
							loadingDialog.setLoadingCancelable(true);
							loadingDialog.showLoading();
						}

						protected void onPostExecute(String result) {
							super.onPostExecute(result);
							loadingDialog.hideLoading();
							listView.onRefreshComplete();
						}

						@Override
						protected String doInBackground(Integer... data) {
							return waitForLoading(data);
						}

						protected String waitForLoading(Integer... data) {
							try {
								Thread.sleep(1 * 1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							return "";
						}

					}.execute();
				}
			}
		});
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Logger.debug(TAG, Logger.methodInfo());
				try {
					// The item comes from the parent's adapter, which counts the header rows,
					// instead of from goodsList by position; null rows are skipped.
					GoodsModel goodsModel = (GoodsModel) parent.getAdapter().getItem(position);
					if (goodsModel != null) {
						// 跳转到商品详情界面
						Intent intent = new Intent();
						// Opens goods detail through an implicit action string, passing the goods
						// id as an extra.
						intent.setAction("android.intent.action.GoodsDetail");
						intent.putExtra("jump_to_goods_detail_goods_id", goodsModel.getId());
						startActivity(intent);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		// Only executeGone does anything: it shows the go-to-top button. Nothing in this class
		// hides the button again.
		listView.setonScrollBottomListener(new AutoLoadListener(new AutoLoadListener.AutoLoadCallBack() {
			@Override
			public void executeTop() {
			}

			@Override
			public void executeGone() {
				setGotoTopVisible(true);
			}

			@Override
			public void executeVisiable() {
			}

			@Override
			public void execute() {
			}
		}));
		updateRebateMessage();
		defaultSortButton.setSelected(true);
		priceUpSortButton.setSelected(false);
		priceDownSortButton.setSelected(false);
		MyStyleTextView titleBarView = (MyStyleTextView) findViewById(R.id.tv_tilte);

		ImageButton backButton = (ImageButton) findViewById(R.id.ibtn_title_back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);

		loadingAnimation = AnimationUtils.loadAnimation(this, R.anim.loader_anim);
		loadingAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (bottomLoadingText != null) {
					bottomLoadingText.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * Builds the promotion line: a label for the rebate type, then one formatted entry per tier,
	 * read from the last tier to the first.
	 */
	private void updateRebateMessage() {
		StringBuffer sb = new StringBuffer();
		try {
			if (shoppingCartDelegate != null) {
				List<RebateActivity> rebates = shoppingCartDelegate.getRebates(rebateActivityId);
				int rebateType = shoppingCartDelegate.getRebateGroup(rebateActivityId).getRebateType();
				if (rebateType == 1) {// 满折
					sb.append("满折：");
				} else {
					sb.append("限时促销：");
				}
				if (rebates != null && rebates.size() > 0) {
					// Each tier is followed by "；", and the deleteCharAt after the loop removes
					// the final one. With no tiers it removes the label's trailing "：".
					for (int i = rebates.size() - 1; i >= 0; i--) {
						RebateActivity rebateActivity = rebates.get(i);
						if (rebateActivity != null) {
							double amount = rebateActivity.getRebateAmount();
							double rebateLevel = rebateActivity.getStartAmount();
							if (rebateType == 1) {// 满折
								String msg = String.format(getResources().getString(
										R.string.shopping_cart_item_message_percent_format), rebateLevel, StringUtils
										.formatAmount(amount));
								sb.append(msg);
								sb.append("；");
							} else {
								String msg = String.format(getResources().getString(
										R.string.shopping_cart_item_message_discount_format_yuan), rebateLevel, amount);
								sb.append(msg);
								sb.append("；");
							}
						}
					}
				}
				sb.deleteCharAt(sb.length() - 1);// 去掉最后的;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.error(TAG, Logger.methodInfo(), e);
		}
		messageText.setText(sb.toString());
	}

	@Override
	public void onSelected(MyButton view) {
		Logger.debug(TAG, Logger.methodInfo());
		switch (view.getId()) {
			case R.id.sort_default:
				Logger.debug(TAG, Logger.methodInfo() + ">>> sort_default");
				priceUpSortButton.setSelected(false);
				priceDownSortButton.setSelected(false);
				goodsList.clear();
				rowOffset = 0;
				sortType = "0";
				adapter.notifyDataSetChanged();
				loadGoods();
				break;
			case R.id.sort_price_up:
				Logger.debug(TAG, Logger.methodInfo() + ">>> sort_price_up");
				defaultSortButton.setSelected(false);
				priceDownSortButton.setSelected(false);
				goodsList.clear();
				adapter.notifyDataSetChanged();
				rowOffset = 0;
				sortType = "1";
				loadGoods();
				break;
			case R.id.sort_price_down:
				Logger.debug(TAG, Logger.methodInfo() + ">>> sort_price_down");
				defaultSortButton.setSelected(false);
				priceUpSortButton.setSelected(false);
				goodsList.clear();
				adapter.notifyDataSetChanged();
				rowOffset = 0;
				sortType = "2";
				loadGoods();
				break;
			default:
				break;
		}
	}

	/**
	 * Fills the total and the rebate hint from the cart delegate's calculators. Type 1 tiers count
	 * checked items, and other types compare the checked amount.
	 */
	private void updatePriceInfo() {
		if (shoppingCartDelegate != null) {
			Logger.debug(TAG, Logger.methodInfo());
			rebateInfoText.setText("");
			totalPriceText.setText("");
			if (shoppingCartDelegate.getRebateGroup(rebateActivityId).getRebateType() == 1) {// 满折
				RebateActivity match = shoppingCartDelegate.getCountCalculator().findMatchedRebate(rebateActivityId);
				ShoppingCartDelegate.RebateCalculator calculator = shoppingCartDelegate.getCountCalculator();
				double sumPrices = calculator.sumCheckedPrice(rebateActivityId);
				// The saved amount is the checked sum minus the value calculateDiscount returns
				// for this activity.
				double saved = NumberUtils.subtract(sumPrices, calculator.calculateDiscount(rebateActivityId));
				String total = String.format(getResources().getString(R.string.shopping_rebate_goods_search_total),
						sumPrices);
				totalPriceText.setText(total);
				if (match != null) {
					String description = String.format(getResources().getString(
							R.string.shopping_rebate_goods_search_description), saved);
					rebateInfoText.setText("可立减" + description + "元");
				} else {
					RebateActivity first = calculator.findFirstRebate(rebateActivityId);
					String description = "";
					if (first != null) {
						List checkedGoods = calculator.getCheckedGoods(rebateActivityId);
						// Items still needed equals the first tier's start amount minus the number
						// of checked goods, truncated to int. For example, a tier starting at 3
						// with 1 checked item shows 2.
						int delta = (int) NumberUtils.subtract(first.getStartAmount(), checkedGoods.size());
						description = "还差" + delta + "件，可享受优惠";
					}
					rebateInfoText.setText(description);
				}
				rebateInfoText.setVisibility(View.VISIBLE);

			} else {
				RebateActivity match = shoppingCartDelegate.getAmountCalculator().findMatchedRebate(rebateActivityId);
				if (match != null) {
					double sumPrices = shoppingCartDelegate.getAmountCalculator().sumCheckedPrice(rebateActivityId);
					String total = String.format(getResources().getString(R.string.shopping_rebate_goods_search_total),
							sumPrices);
					totalPriceText.setText(total);
					String description = String.format(getResources().getString(
							R.string.shopping_rebate_goods_search_description), match.getRebateAmount());
					rebateInfoText.setText("可立减" + description + "元");
				} else {
					RebateActivity first = shoppingCartDelegate.getFirstRebate(rebateActivityId);
					double sumPrices = shoppingCartDelegate.getAmountCalculator().sumCheckedPrice(rebateActivityId);
					String total = String.format(getResources().getString(R.string.shopping_rebate_goods_search_total),
							sumPrices);
					totalPriceText.setText(total);
					String description = "";
					if (first != null) {
						// Amount still needed equals the first tier's start amount minus the
						// checked sum. For example, 100 minus 65.5 shows 34.5.
						double v = NumberUtils.subtract(first.getStartAmount(), shoppingCartDelegate.getAmountCalculator()
								.sumCheckedPrice(rebateActivityId));
						description = "还差" + String.format(getResources().getString(
								R.string.shopping_rebate_goods_search_description), v) + "元，可享受满减";
					}
					rebateInfoText.setText(description);
				}
				rebateInfoText.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Sends a search for the next page. Whether that page starts at rowOffset or at the list size
	 * is decided in executeSample.
	 */
	public void loadGoods() {
		Logger.debug(TAG, Logger.methodInfo());
		onRunButtonPressed(YNFApplication.PROTOCOL_MOBILE + SEARCH_REBATE_GOODS_PATH, null);
		loadingDialog.showLoading();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(final View v) {
		// The click id is passed as a string key to the base class doActionAgain, which runs the
		// switch below through the delayed action.
		doActionAgain("" + v.getId(), new AppBaseActivity.DelayedAction() {
			@Override
			public void doAction() {
				switch (v.getId()) {

				case R.id.img_goto_top:
					listView.getRefreshableView().smoothScrollToPosition(0);
					break;
				case R.id.tv_post_good_cannel:
					finish();
					break;
				case R.id.tv_post_good_sure:
					finish();
					break;
				case R.id.ibtn_title_back:
					setResult(RESULT_OK);
					finish();
					break;
				default:
					break;
				}
			}
		});
	}

	@Override
	protected void loadData() {

	}
	
	@Override
	protected void initVariables() {
	
	}
	
	@Override
	protected void initViews(Bundle savedInstanceState) {
	
	}

	@Override
	public void onScorllBottom() {
	}

	@Override
	public RequestHandle executeSample(AsyncHttpClient sender, String path, Header[] headers, HttpEntity entity, ResponseHandlerInterface callback) {
		Logger.debug(TAG, Logger.methodInfo() + "called with:URL = [" + path + "], entity = [" + entity + "]");
		if (path.contains(SEARCH_REBATE_GOODS_PATH)) {
			RequestParams params = new RequestParams();
			// Paging offset: when appending it is the rows already shown, for example 20 after one
			// full page; on refresh or an empty list it is rowOffset.
			if (!isRefreshing && (goodsList.size() > 0)) {
				int offset = goodsList.size();
				params.put("rowNum", offset);
				Logger.debug(TAG, Logger.methodInfo() + "rowNum:" + offset);
			} else {
				params.put("rowNum", rowOffset);	// 默认为0
				Logger.debug(TAG, Logger.methodInfo() + "rowNum:" + rowOffset);
			}
			params.put("rowCount", 20);
			params.put("sortType", sortType);	// 默认为0
			params.put("rebateActivityId", rebateActivityId);
			return sender.get(this, path, headers, params, callback);
		} else if (path.contains(CART_LIST_PATH)) {
			sender.get(this, path, headers, null, callback);
		} else if (path.contains(UPDATE_NUMBER_PATH)) {
			sender.post(this, path, headers, entity, null, callback);
		} else if (path.contains(ADD_TO_CART_PATH)) {
			sender.post(this, path, headers, entity, null, callback);
		}
		return null;
	}

	/**
	 * Builds the POST body for update and add requests from string-resource formats. Any other
	 * path, or an update with mUpdateNum still 0, yields an empty string.
	 */
	public String buildEntity(GoodsModel goodsBean, String path) {
		Logger.debug(TAG, Logger.methodInfo() + "goodsModel:" + goodsBean);
		if (path.contains(UPDATE_NUMBER_PATH) && mUpdateNum != 0) {
			// For updates, goodsBean is the existing cart line, so getId is the cart item id, sent
			// with the new quantity.
			return getString(R.string.shopping_cart_update_num_format, goodsBean.getId(), "" + mUpdateNum);
		}
		if (path.contains(ADD_TO_CART_PATH)) {
			// A fresh add always sends quantity "1" at the goods' shop price.
			return getString(R.string.goods_detail_add_format, goodsBean.getId(), "" + goodsBean.getShop_price(), "1");
		}
		return "";
	}

	@Override
	public void httpSuccess(String path, int code, String message, String result) {
		super.httpSuccess(path, code, message, result);
		Logger.debug(TAG, Logger.methodInfo() + "called with: url = [" + path + "], code = [" + code + "], msg = [" + message + "]");
		loadingDialog.hideLoading();
		if (path.contains(CART_LIST_PATH)) {
			handleCartList(result);
		} else if (path.contains(SEARCH_REBATE_GOODS_PATH)) {
			// This local list shadows the goodsList field. A null value reaches the handler as "no
			// more data".
			List<GoodsModel> goodsList = null;
			if (!StringUtils.isEmpty(result)) {
				goodsList = JSON.parseObject(result, new TypeReference<List<GoodsModel>>() {
				});
			} else {
				hasMoreData = false;
			}
			Message msg = handler.obtainMessage(MSG_LOAD_GOODS, goodsList);
			handler.sendMessage(msg);
		} else if (path.contains(UPDATE_NUMBER_PATH)) {
			Logger.debug(TAG, Logger.methodInfo() + "url:" + path);
			if (!TextUtils.isEmpty(mUpdatingCartItemId)) {
				GoodsModel goodsModel = shoppingCartDelegate.findGoodsById(mUpdatingCartItemId);
				if (goodsModel != null) {
					int goodsNumber = goodsModel.getGoods_number();
					// The server accepted the new quantity, so the local cart line is set to it
					// directly before the full cart reload.
					goodsModel.setGoods_number(mUpdateNum);
					Logger.debug(TAG, Logger.methodInfo() + ">>> goodsNumber:" + goodsNumber + ",mUpdateNum:" + mUpdateNum);
				}
				mUpdatingCartItemId = "";
			}
			shoppingCartDelegate.refreshCheckedIds((GoodsModel) null);
			Toast.makeText(this, "添加购物车成功", Toast.LENGTH_LONG).show();
			// Every add or update success reloads the cart list; handleCartList then re-checks the
			// clicked goods and refreshes the prices.
			requestCartList(false);
		} else if (path.contains(ADD_TO_CART_PATH)) {
			shoppingCartDelegate.refreshCheckedIds((GoodsModel) null);
			Toast.makeText(this, "添加购物车成功", Toast.LENGTH_LONG).show();
			requestCartList(false);
		}
	}

	@Override
	public void httpFailure(String path, int code, String message, String result) {
		Logger.debug(TAG, Logger.methodInfo() + "called with: url = [" + path + "], code = [" + code + "], msg = [" + message
				+ "], data = [" + result + "]");
		loadingDialog.hideLoading();
		super.httpFailure(path, code, message, result);
		// Cart list failures are ignored here, apart from hiding the dialog and the base class
		// handling.
		if (path.contains(CART_LIST_PATH)) {
		} else if (path.contains(SEARCH_REBATE_GOODS_PATH)) {
           isLoading = false;
           listView.onRefreshComplete();
           // With nothing on screen the network error view replaces the list; otherwise the rows
           // stay and the message is toasted.
           if(goodsList.isEmpty()){
           	   setNetWorkErrorView(path, getBody(SEARCH_REBATE_GOODS_PATH), "");
           }else{
   			   toast(message);
           }
		}else if(path.contains(ADD_TO_CART_PATH)){
			Toast.makeText(this, "添加失敗", Toast.LENGTH_LONG).show();
			// A failed add or update still reloads the cart, so local cart state matches the
			// server.
			requestCartList(false);
		}else if(path.contains(UPDATE_NUMBER_PATH)){
			Toast.makeText(this, "添加失敗", Toast.LENGTH_LONG).show();
			requestCartList(false);
		}
	}

	/**
	 * Returns the logged-in user's id, or an empty string when there is no user info.
	 */
	private String getLoginUserId() {
		UserModel userModel = LoginService.getUserInfo(this);
		String userId = "";
		if (userModel != null) {
			userId = userModel.getId();
		}
		return userId;
	}

	private void requestCartList(boolean loadLocalData) {
		String url = YNFApplication.PROTOCOL_MOBILE + CART_LIST_PATH;
		String userId = getLoginUserId();
		Logger.debug(TAG, Logger.methodInfo() + "reqUrl:" + url + ",userId:" + userId);
		// The user id and the loadLocalData flag are passed to the base request call together with
		// the cart list path.
		onRunButtonPressed(YNFApplication.PROTOCOL_MOBILE + CART_LIST_PATH, true, null, userId, loadLocalData);
	}

	/**
	 * Replaces the delegate's cart data with the server copy, so it runs after every add or
	 * update.
	 */
	private void handleCartList(String body) {
		if (StringUtils.isEmpty(body)) {
			return;
		}
		ShoppingCartDataModel dataModel = JSON.parseObject(body, ShoppingCartDataModel.class);
		shoppingCartDelegate.setCartData(dataModel);
		try {
			if (!TextUtils.isEmpty(mClickGoodsId)) {
				GoodsModel checkedGoodsModel = shoppingCartDelegate.findGoodsByGoodsId(mClickGoodsId);
				// mClickGoodsId is cleared only once the goods appears in the reloaded cart, so a
				// later reload can still check it.
				if (checkedGoodsModel != null) {
					checkedGoodsModel.setChecked(true);
					shoppingCartDelegate.checkGoods(checkedGoodsModel.getGoods_id());
					mClickGoodsId = "";
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Checked state is applied before updatePriceInfo, because the calculators read checked
		// goods.
		shoppingCartDelegate.applyCheckedState((GoodsModel) null);
		updatePriceInfo();
	}

	/**
	 * Changes visibility only when the current state differs.
	 */
	private void setGotoTopVisible(boolean isVisible) {
		if (isVisible) {
			if (gotoTopButton.getVisibility() == View.GONE) {
				gotoTopButton.setVisibility(View.VISIBLE);
			}
		} else {
			if (gotoTopButton.getVisibility() == View.VISIBLE) {
				gotoTopButton.setVisibility(View.GONE);
			}
		}
	}
}
