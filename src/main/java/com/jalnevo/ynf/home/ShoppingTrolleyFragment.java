/*
 * Shows the signed-in user's shopping cart as a pull-to-refresh list, lets the user tick goods for
 * checkout or mark them for deletion in edit mode, and drives the checkout flow. Each server call
 * goes through sendRequest with a path; getRequestParams builds the body and startRequest picks
 * GET or POST by matching that path. The success and failure callbacks update the shared goodsList
 * and post codes to handler3, which refreshes the views. Checkout first asks the remind endpoint;
 * if it answers with a prompt, a dialog offers promotion goods, and adding one leads straight to
 * order confirmation.
 */
package com.jalnevo.ynf.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.adapter.PromptGoodsAdapter;
import com.jalnevo.ynf.adapter.CartAdapter;
import com.jalnevo.ynf.base.BaseActivity;
import com.jalnevo.ynf.base.YNFApplication;
import com.jalnevo.ynf.base.YNFFragmentBase;
import com.jalnevo.ynf.data.ConfirmOrderParamsModel;
import com.jalnevo.ynf.data.GoodsDeleteModel;
import com.jalnevo.ynf.data.GoodsModel;
import com.jalnevo.ynf.data.PromptGoodsModel;
import com.jalnevo.ynf.data.ShoppingCartPromptModel;
import com.jalnevo.ynf.data.ShoppingTrolleyDataModel;
import com.jalnevo.ynf.data.WidthHeightModel;
import com.jalnevo.ynf.goods.AllGoodsList;
import com.jalnevo.ynf.util.ActivityUtil;
import com.app.util.NetworkUtil;
import com.jalnevo.ynf.util.PrefUtils;
import com.jalnevo.ynf.util.PriceUtil;
import com.app.util.StringUtils;
import com.jalnevo.ynf.widget.LoadingDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public class ShoppingTrolleyFragment extends YNFFragmentBase implements OnClickListener {
	/**
	 * Pull-to-refresh list whose adapter rows come from goodsList; the library puts a header row
	 * in front, so item positions are one higher than list indexes.
	 */
	PullToRefreshListView listView;
	private final String tag4 = "ShoppingTrolleyFragment";
	private final String cartListPath = "/cart/list";
	private final String updateNumberPath = "/cart/updateNumber";
	private final String deletePath = "/cart/delete";
	private final String remindPath = "/settle/remind";
	private final String addPath = "/cart/add";
	/**
	 * Message codes handled by handler3; callbacks send these instead of touching views directly.
	 */
	private final int MSG_CART_LOADED = 1;
	private final int MSG_CART_LOAD_FAILED = 2;
	private final int MSG_UPDATE_NUMBER = 3;
	private final int MSG_DELETE = 5;
	private final int MSG_DELETE_FAILED = 6;
	private final int MSG_SHOW_PROMPT = 7;
	private final int MSG_ADD = 8;
	Button editButton;
	CartAdapter cartAdapter;
	List<GoodsModel> goodsList = new ArrayList<GoodsModel>();
	RelativeLayout emptyView;// 购物车为空时的空白界面
	View divider;
	RelativeLayout networkErrorView;// 网络未连接时的界面

	private View rootView;
	TextView titleView;
	private Button emptyButton;

	private Button delButton;
	RelativeLayout deleteBar;
	TextView accountText;
	CheckBox selectAllBox;
	private TextView selectAllText;

	LoadingDialog loadingDialog;
	/**
	 * dataStale is set true whenever a cart-list request is sent and cleared by that request's
	 * success or failure callback; onResume and onHiddenChanged only reload while it is false, so
	 * they skip while a list request is still outstanding.
	 */
	boolean refreshPending;
	boolean requestInFlight;
	boolean dataStale;
	boolean initialized;
	// 处于编辑状态时为true，否则为false。默认false
	boolean editMode;
	Dialog deleteDialog; // 标识删除时确认删除的dialog
	/**
	 * Goods whose quantity is being changed; getRequestParams reads it with updateNumber for the
	 * update-number body, and it is set to null before other requests.
	 */
	GoodsModel currentGoods;
	int updateNumber;
	int totalAmount; // 购物车总金额

	/**
	 * Parsed reply of the remind request; createPromptDialog, fillPromptGoods and the add-path
	 * body all read it, so it must be set before the prompt dialog is built.
	 */
	ShoppingCartPromptModel promptModel;
	Dialog promptDialog; // 弹出提示dialog
	private TextView rebateText, activityText; // 激活赠品，返利
	private GridView promptGoodsGrid;
	/**
	 * Absolute index into promptModel's goods list of the item whose add-to-cart was pressed,
	 * computed as goodsPage plus the row within the shown page.
	 */
	int promptIndex;
	PromptGoodsModel promptGoods; // 弹出提示Dialog中的商品列表对应的商品Model
	ConfirmOrderParamsModel orderParam;
	/**
	 * Checked cart goods captured when the prompt dialog is shown; addPromptGoodsToOrder merges
	 * the added prompt goods into this list.
	 */
	ArrayList<ConfirmOrderParamsModel> orderParams;
	/**
	 * Used as the start index of the three prompt goods on screen, stepping 0, 3, 6 and wrapping
	 * to 0.
	 */
	int goodsPage; // 商品页数
	/**
	 * Pattern "0" prints amounts with no decimals, e.g. 199.0 becomes "199".
	 */
	private DecimalFormat priceFormat = new DecimalFormat("0");

	/**
	 * Builds the adapter and starts the first cart-list load before any view exists, so
	 * onCreateView can attach the adapter and the loading dialog is already showing.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		editMode = false;
		loadingDialog = new LoadingDialog(getActivity());
		randomNonce();
		loadingDialog.showLoading();
		initialized = true;
		requestInFlight = true;
		dataStale = true;
		sendRequest(YNFApplication.PROTOCOL_MOBILE + cartListPath, null);
	}

	/** 初始化购物车列表的适配器 */
	private void randomNonce() {
		// The adapter shares the same goodsList instance, so later clear/addAll and removals on
		// goodsList show up after notifyDataSetChanged.
		cartAdapter = new CartAdapter(this, goodsList);
		cartAdapter.setOnGoodsChangedListener(new GoodsChangeListener() {
			@Override
			public void onGoodsChanged(GoodsModel good) {
				// Keeps the changed goods and its new quantity; the update-number body is built
				// from these. A line total of 99999999 or more shows a toast instead of sending
				// the update.
				currentGoods = good;
				updateNumber = good.getGoods_number();
				if (PriceUtil.multiply(currentGoods.getGoods_number(), currentGoods.getShop_price()) >= 99999999)
					HideKey.showToast(getActivity(), getString(R.string.goods_detail_max_price));
				else {
					if (emptyView.getVisibility() == View.VISIBLE)
						emptyView.setVisibility(View.GONE);
					sendRequest(YNFApplication.PROTOCOL_MOBILE + updateNumberPath, null);
				}
				postMessage(getString(R.string.shopping_trolley_delete));
				handler3.sendEmptyMessage(MSG_UPDATE_NUMBER);
			}
		});
	}

	/**
	 * 计算购物车中全部选中的购物车商品的总费用
	 * 
	 * @return 总费用
	 */
	final double calculateTotal() {
		double total = 0.0;
		for (int i = 0; i < goodsList.size(); i++) {
			GoodsModel goods = goodsList.get(i);
			if (!editMode && goods.isChecked())
				total = PriceUtil.add(total, PriceUtil.multiply(goods.getGoods_number(), goods.getShop_price()));
		}
		return total;
	}

	/** 绑定控件 */
	private void bindListViews() {
		listView = (PullToRefreshListView) rootView.findViewById(R.id.refresh_lv);
		selectAllText = (TextView) rootView.findViewById(R.id.tv_shopping_cart_selected_all);
		deleteBar = (RelativeLayout) rootView.findViewById(R.id.shopping_cart_del);
	}

	/**
	 * Reuses the coupon empty layout with cart image and text; its button opens the all-goods list
	 * through onClick.
	 */
	private void initEmptyView() { // 在这里设置空白界面
		((ImageView) emptyView.findViewById(R.id.iv_my_coupons_empty))
				.setImageResource(R.drawable.shopping_trolley_empty);
		((TextView) emptyView.findViewById(R.id.tv_my_coupons_empty)).setText(getString(R.string.shopping_cart_empty));
		emptyButton = (Button) emptyView.findViewById(R.id.btn_my_coupons_empty);
		emptyButton.setVisibility(View.VISIBLE);
		emptyButton.setOnClickListener(this);
	}

	/**
	 * Order matters here: initEmptyView must run before bindBottomBar, which sets emptyButton's
	 * listener again, and networkErrorView, divider and deleteBar must be bound before
	 * bindTitleBar sets their visibility.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.shopping_trolley, container, false);
		emptyView = (RelativeLayout) inflater.inflate(R.layout.my_coupon_empty, container, false);
		initEmptyView();
		bindListViews();
		selectAllText.setOnClickListener(this);
		networkErrorView = (RelativeLayout) inflater.inflate(R.layout.network_disconnected_layout, container, false);
		divider = rootView.findViewById(R.id.div_view);
		listView.setAdapter(cartAdapter);
		listView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshPending = true;
				requestInFlight = true;
				dataStale = true;
				sendRequest(YNFApplication.PROTOCOL_MOBILE + cartListPath, null);
				if (getActivity() != null) {
					String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
							DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				}
			}
		});
		listView.setMode(Mode.PULL_FROM_START);
		listView.setShowIndicator(false);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// In edit mode a tap toggles the deletion mark (selected); otherwise it toggles
				// the checkout mark (checked) and recomputes the total, disabling the checkout
				// button when the total is 0.
				if (editMode) {
					if (!goodsList.get(position - 1).isSelected()) {
						goodsList.get(position - 1).setSelected(true);
						cartAdapter.notifyDataSetChanged();
					} else {
						goodsList.get(position - 1).setSelected(false);
						cartAdapter.notifyDataSetChanged();
					}
				} else {
					if (!goodsList.get(position - 1).isChecked()) {
						goodsList.get(position - 1).setChecked(true);
						cartAdapter.notifyDataSetChanged();
					} else {
						goodsList.get(position - 1).setChecked(false);
						cartAdapter.notifyDataSetChanged();
					}
					double list = calculateTotal();
					if (list == 0) {
						accountText.setText(getString(R.string.shopping_cart_acount, 0.0));
						// 去结算button不可用
						delButton.setEnabled(false);
					} else {
						delButton.setEnabled(true);
					}
					accountText.setText(getString(R.string.shopping_cart_acount, calculateTotal()));
				}
			}
		});
		bindTitleBar(rootView);
		bindBottomBar(rootView);
		return rootView;
	}

	/**
	 * On hide, ends the analytics page and hides the loader. On show, leaves edit mode, starts the
	 * analytics page and reloads the cart unless a list request is still outstanding.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (hidden) {
			if (isAdded())
				MobclickAgent.onPageEnd(getString(R.string.shopping_trolley));
			if (loadingDialog != null)
				loadingDialog.hideLoading();
		} else {
			setEditMode(false);
			if (isAdded())
				MobclickAgent.onPageStart(getString(R.string.shopping_trolley));
			if (!dataStale) {
				if (loadingDialog != null)
					loadingDialog.showLoading();
				requestInFlight = true;
				dataStale = true;
				sendRequest(YNFApplication.PROTOCOL_MOBILE + cartListPath, null);
			}
		}
	}

	/** 绑定底部工具条控件 */
	private void bindBottomBar(View view) {
		// The select-all box sets every item's selected flag in edit mode or checked flag
		// otherwise; unchecking always disables delButton, and the total shown is recomputed after
		// each item.
		selectAllBox = (CheckBox) view.findViewById(R.id.cbx_shopping_cart_selected_all);
		selectAllBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					for (int j = 0; j < goodsList.size(); j++) {
						if (editMode == true) {
							goodsList.get(j).setSelected(true);
							cartAdapter.notifyDataSetChanged();
						} else {
							goodsList.get(j).setChecked(true);
							cartAdapter.notifyDataSetChanged();
						}
						if (calculateTotal() == 0) {
							delButton.setEnabled(false);
							accountText.setText(getString(R.string.shopping_cart_acount, 0.0));
						} else {
							delButton.setEnabled(true);
							accountText.setText(getString(R.string.shopping_cart_acount, calculateTotal()));
						}
					}
				} else {
					for (int i = 0; i < goodsList.size(); i++) {
						if (editMode == true) {
							goodsList.get(i).setSelected(false);
							cartAdapter.notifyDataSetChanged();
						} else {
							goodsList.get(i).setChecked(false);
							cartAdapter.notifyDataSetChanged();
						}
						delButton.setEnabled(false); // 删除button不可用
						if (calculateTotal() == 0) {
							accountText.setText(getString(R.string.shopping_cart_acount, 0.0));
						} else
							accountText.setText(getString(R.string.shopping_cart_acount, calculateTotal()));
					}
				}
			}
		});
		accountText = (TextView) view.findViewById(R.id.tv_shopping_cart_account);
		delButton = (Button) view.findViewById(R.id.btn_shopping_cart_del);
		delButton.setOnClickListener(this);
		emptyButton.setOnClickListener(this);
	}

	/** 绑定标题栏控件 */
	private void bindTitleBar(View view) {
		titleView = (TextView) view.findViewById(R.id.tv_tilte);
		titleView.setText(getString(R.string.shopping_trolley));
		editButton = (Button) view.findViewById(R.id.btn_title_right_2);
		editButton.setVisibility(View.VISIBLE);
		editButton.setText(getString(R.string.shopping_cart_edit));
		editButton.setOnClickListener(this);
		Button refresh = (Button) networkErrorView.findViewById(R.id.network_refresh);
		refresh.setOnClickListener(this);
		if (!NetworkUtil.isConnected(getActivity())) {
			deleteBar.setVisibility(View.INVISIBLE);
			editButton.setVisibility(View.INVISIBLE);
			divider.setVisibility(View.INVISIBLE);
		} else {
			deleteBar.setVisibility(View.VISIBLE);
			editButton.setVisibility(View.VISIBLE);
			divider.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 设置编辑模式
	 * 
	 * @param editing
	 *            是否处于编辑模式
	 */
	private void setEditMode(boolean editing) {
		// Checking then unchecking the select-all box fires its listener so every mark in the new
		// mode ends cleared; if the box was already checked only the second call fires, with the
		// same result. Leaving edit mode also resets the shown total to 0.0.
		editMode = editing;
		cartAdapter.setEditMode(editing);
		selectAllBox.setChecked(true);// 默认为选中模式并且操作
		selectAllBox.setChecked(false);
		if (editing) {
			accountText.setVisibility(View.INVISIBLE);
			editButton.setText(getString(R.string.shopping_cart_confirm));
			delButton.setText(getString(R.string.shopping_cart_del));
		} else {
			accountText.setVisibility(View.VISIBLE);
			accountText.setText(getString(R.string.shopping_cart_acount, 0.0));
			delButton.setText(getString(R.string.shopping_cart_go_balance));
			editButton.setText(getString(R.string.shopping_cart_edit));
			listView.postInvalidate();
		}
	}

	/** 创建Dialog_删除弹框 */
	@SuppressLint("InflateParams")
	final Dialog createDeleteDialog() {
		// Both buttons route to onClick: cancel dismisses, OK sends the delete request.
		Dialog dialog = new Dialog(getActivity(), R.style.dialog);
		View view = View.inflate(getActivity(), R.layout.dlg_delete, null);
		Button delete = (Button) view.findViewById(R.id.btn_dialog_ok);
		delete.setText(getString(R.string.shopping_cart_del));
		Button cancel = (Button) view.findViewById(R.id.btn_dialog_cancel);
		cancel.setOnClickListener(this);
		delete.setOnClickListener(this);
		dialog.setContentView(view);
		return dialog;
	}

	/** 创建Dialog_提示弹框 */
	@SuppressLint("InflateParams")
	final Dialog createPromptDialog() {
		// Reads promptModel when built, so callers null promptDialog on close to force a rebuild
		// with the latest reply.
		Dialog dialog = new Dialog(getActivity(), R.style.custom_dialog);
		View view = View.inflate(getActivity(), R.layout.dlg_prompt, null);
		LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.ll_prompt_dialog);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) linearLayout.getLayoutParams();
		// Dialog width comes from a WidthHeightModel stored in preferences under this key.
		WidthHeightModel model = (WidthHeightModel) PrefUtils.getObject(getActivity(), "SHOPPING_CART_PROMPT_DAILOG_MODEL",
				WidthHeightModel.class);
		params.width = model.getWidth();
		view.setLayoutParams(params);
		ImageView colse = (ImageView) view.findViewById(R.id.iv_dialog_close);
		rebateText = (TextView) view.findViewById(R.id.tv_prompt_dialog_rebate);
		activityText = (TextView) view.findViewById(R.id.tv_prompt_dialog_activity);
		Button change = (Button) view.findViewById(R.id.btn_prompt_change);
		promptGoodsGrid = (GridView) view.findViewById(R.id.grid_prompt_goods_icon);
		// One page shows three goods, so the change button is only shown when there are more than
		// three.
		if (promptModel.getGoodsList().size() > 3)
			change.setVisibility(View.VISIBLE);
		else
			change.setVisibility(View.INVISIBLE);
		// No rebate means a meet-amount gift promotion and its texts come from getMeetActivity;
		// otherwise both texts come from the rebate data.
		if (promptModel.getRebate() == null) { // 满赠
			String text = String.format(getResources().getString(R.string.shopping_cart_prompt_total_diff),
					promptModel.getMeetActivity().getTotal_amount(), promptModel.getMeetActivity().getDiff_amount());
			rebateText.setText(text);
			String price = priceFormat.format(promptModel.getMeetActivity().getStart_amount());
			String giveAnd = String.format(getResources().getString(R.string.shopping_cart_prompt_gift_and_num), price,
					promptModel.getMeetActivity().getMax_number());
			activityText.setText(giveAnd);// 满赠
		} else { // 返利
			String text = String.format(getResources().getString(R.string.shopping_cart_prompt_total_diff),
					promptModel.getRebate().getTotal_amount(), promptModel.getRebate().getDiff_amount());
			rebateText.setText(text);
			String price = priceFormat.format(promptModel.getRebate().getStart_amount());
			String priceCut = priceFormat.format(promptModel.getRebate().getRebate_amount());
			String goodsAnd = String.format(getResources().getString(R.string.shopping_cart_prompt_cut_and_num), price,
					priceCut);
			activityText.setText(goodsAnd);// 返利
		}
		fillPromptGoods();
		colse.setOnClickListener(this);
		change.setOnClickListener(this);
		dialog.setContentView(view);
		return dialog;
	}

	/** 向提示评比弹框中填充商品数据 */
	final void fillPromptGoods() {
		// Builds a fresh adapter for the current page of up to three goods; e.g. with seven goods
		// and goodsPage 6 only index 6 is shown.
		List<PromptGoodsModel> dataSource = new ArrayList<PromptGoodsModel>();
		dataSource.clear();
		for (int i = goodsPage; i < 3 + goodsPage; i++) {
			if (i < promptModel.getGoodsList().size())
				dataSource.add(promptModel.getGoodsList().get(i));
		}
		final PromptGoodsAdapter promptGoodsAdapter = new PromptGoodsAdapter(getActivity(), dataSource);
		promptGoodsGrid.setAdapter(promptGoodsAdapter);
		// Grid positions are relative to the page; item taps open the detail screen for that goods
		// id, and add taps store goodsPage + position in promptIndex before sending the add
		// request.
		promptGoodsGrid.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("goods_id", ((PromptGoodsModel) promptGoodsAdapter.getItem(position)).getGoods_id());
				bundle.putBoolean("JUMP_DETAIL_OR_EDIT", true);
				Intent intent = new Intent("android.intent.action.Detail");
				intent.putExtras(bundle);
				promptDialog.dismiss();
				startActivity(intent);
			}
		});
		promptGoodsAdapter.setOnAddCartListener(new PromptGoodsAdapter.OnAddCartListener() {
			@Override
			public void onAddCart(int position) {
				promptIndex = goodsPage + position;
				sendRequest(YNFApplication.PROTOCOL_MOBILE + addPath, null);
			}
		});
		promptGoodsAdapter.setOnGoodsChangedListener(new GoodsChangeListener() {
			@Override
			public void onGoodsChanged(GoodsModel t) {
				promptGoodsAdapter.notifyDataSetChanged(); // 刷新（显示填充的商品数据）
				promptDialog.dismiss();
			}
		});
	}

	/** 获取结算商品列表 */
	private ArrayList<ConfirmOrderParamsModel> getCheckedOrderParams() {
		// Collects the order parameters of every checked goods in list order; an empty list is
		// returned when none are checked.
		Iterator<GoodsModel> iterator = goodsList.iterator();
		ArrayList<ConfirmOrderParamsModel> sParams = new ArrayList<ConfirmOrderParamsModel>();
		while (iterator.hasNext()) {
			GoodsModel goods = iterator.next();
			if (goods.isChecked)
				sParams.add(goods.getConfirmOrderParamsModel());
		}
		return sParams;
	}

	/** 根据点击的提示指定商品，填充下单参数 */
	final ArrayList<ConfirmOrderParamsModel> addPromptGoodsToOrder() {
		// Merges promptGoods into orderParams: e.g. with A×2 and B×1, adding B makes B×2, while
		// adding C appends C×1 with source 0 and the prompt's shop price.
		orderParam = new ConfirmOrderParamsModel();
		int i;
		for (i = 0; i < orderParams.size(); i++) {
			if (orderParams.get(i).getGoods_id().equals(promptGoods.getGoods_id())) {
				orderParams.get(i).setGoods_number(orderParams.get(i).getGoods_number() + 1);
				break;
			}
		}
		// The loop only ends with i below the size when it broke on a match, so this branch runs
		// only for goods not already in the order.
		if (i >= orderParams.size()) {
			orderParam.setGoods_number(1);
			orderParam.setGoods_id(promptGoods.getGoods_id());
			orderParam.setShop_price(promptGoods.getShop_price());
			orderParam.setGoods_source(0);
			orderParams.add(orderParam);
		}
		return orderParams;
	}

	/**
	 * Chooses the body by which path fragment aPath contains; any unmatched path, or an update
	 * with no currentGoods or a zero number, yields null.
	 */
	@Override
	public String getRequestParams(String aPath) {
		if (aPath.contains(updateNumberPath)) {
			if (currentGoods != null && updateNumber != 0)
				return getString(R.string.shopping_cart_update_num_format, currentGoods.getId(), updateNumber);

		} else if (aPath.contains(deletePath)) {
			List<GoodsDeleteModel> goodIds = new ArrayList<GoodsDeleteModel>();
			for (int i = 0; i < goodsList.size(); i++) {
				GoodsModel model = goodsList.get(i);
				if (model.isSelected()) {
					GoodsDeleteModel delModel = new GoodsDeleteModel();
					delModel.setId(model.getId()); // 主键
					delModel.setGoods_id(model.getGoods_id());
					delModel.setGoods_source(model.getGoods_source());
					goodIds.add(delModel);
				}
			}
			// Only goods marked selected in edit mode are sent, each with its cart id, goods id
			// and source, serialized as JSON.
			return getString(R.string.shopping_cart_delete_format, JSON.toJSON(goodIds));
		} else if (aPath.contains(remindPath)) {
			List<ConfirmOrderParamsModel> sParams = new ArrayList<ConfirmOrderParamsModel>();
			for (int i = 0; i < goodsList.size(); i++) {
				GoodsModel model = goodsList.get(i);
				// Checked goods are sent with id, number, price and activity id; goods_source is
				// only filled in when it is "1".
				if (model.isChecked) {
					ConfirmOrderParamsModel sParam = new ConfirmOrderParamsModel();
					sParam.setId(model.getId());
					sParam.setGoods_id(model.getGoods_id());
					sParam.setGoods_number(model.getGoods_number());
					sParam.setShop_price(model.getShop_price());
					if ("1".equals(model.getGoods_source())) {
						sParam.setGoods_source(model.getGoods_source());
						sParam.setActivity_id(model.getActivity_id());
					}
					sParam.setActivity_id(model.getActivity_id());
					sParams.add(sParam);
				}
			}
			return getString(R.string.shopping_cart_confirm_remind_format, JSON.toJSON(sParams));

		} else if (aPath.contains(addPath)) {
			// Resolves promptIndex into promptGoods here; the MSG_ADD handler later reads
			// promptGoods to extend the order.
			promptGoods = promptModel.getGoodsList().get(promptIndex);
			return getString(R.string.goods_detail_add_format, promptGoods.getGoods_id(),
					promptGoods.getShop_price(), 1);
		}
		return null;
	}

	/**
	 * Serializes view updates from the request callbacks through one handler; each message code
	 * maps to one branch below.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler3 = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == MSG_CART_LOADED) {
				// A fresh load leaves edit mode and clears all marks, then shows either the list
				// or the empty view depending on whether any goods came back.
				setEditMode(false);
				cartAdapter.notifyDataSetChanged(); // 将数据填充进去
				if (cartAdapter.getCount() > 0) { // 如果存在商品则不显示空白页面
					ViewUtil.showAndHide(listView, emptyView);
				} else {
					accountText.setClickable(false);
					ViewUtil.hideAndShow(listView, emptyView);
				}
				listView.onRefreshComplete();
				if (NetworkUtil.isConnected(getActivity())) {
					ViewUtil.hideAndShow(networkErrorView, deleteBar);
					divider.setVisibility(View.VISIBLE);
				}
			} else if (msg.what == MSG_CART_LOAD_FAILED) {
				cartAdapter.notifyDataSetChanged();// 将内层的数据填充进去
				listView.onRefreshComplete();// 停止刷新
				ViewUtil.showAndHide(listView, emptyView);
				// Without a connection the list, delete bar and empty view give way to the
				// network-error view.
				if (!NetworkUtil.isConnected(getActivity())) {
					ViewUtil.hideAndShow(listView, deleteBar);
					deleteBar.setVisibility(View.INVISIBLE);
					ViewUtil.hideAndShow(emptyView, networkErrorView);
					divider.setVisibility(View.INVISIBLE);
				}
			} else if (msg.what == MSG_UPDATE_NUMBER) {
				cartAdapter.notifyDataSetChanged();
			} else if (msg.what == MSG_DELETE) {
				cartAdapter.notifyDataSetChanged();
				if (cartAdapter.getCount() == 0) {
					ViewUtil.hideAndShow(listView, emptyView);
					selectAllBox.setChecked(false);
					accountText.setText(getString(R.string.shopping_cart_acount, 0.0));
					editButton.setVisibility(View.INVISIBLE);
					bottomLayout();
				} else
					ViewUtil.showAndHide(listView, emptyView);
				bottomLayout();
			} else if (msg.what == MSG_DELETE_FAILED) {
				cartAdapter.notifyDataSetChanged();
				ViewUtil.showAndHide(listView, emptyView);
				bottomLayout();

			} else if (msg.what == MSG_SHOW_PROMPT) {
				// The dialog is built once and reused until a close, confirm or add clears
				// promptDialog.
				if (promptDialog == null)
					promptDialog = createPromptDialog();
				promptDialog.show();
			} else if (msg.what == MSG_ADD) {
				// 添加到购物车之后直接跳转到确认订单
				ArrayList<ConfirmOrderParamsModel> params = addPromptGoodsToOrder();
				// The merged order list travels under JUMP_CONFIRM_ORDER_PARAM_LIST; the prompt
				// dialog and promptGoods are cleared before the confirm-order screen starts.
				Bundle bundle = new Bundle();
				bundle.putSerializable("JUMP_CONFIRM_ORDER_PARAM_LIST", params);
				Intent intent = new Intent("android.intent.action.ConfirmOrder");
				intent.putExtras(bundle);
				if (promptDialog != null) {
					promptDialog.dismiss();
					promptGoods = null;
					ShoppingTrolleyFragment.this.promptDialog = null;
				}
				startActivity(intent);
			}
		}

		/** 结算button是否可用控制 */
		private void bottomLayout() {
			// Enables delButton when at least one goods' own edit-mode flag is the opposite of the
			// fragment's editMode; it never disables the button.
			for (int i = 0; i < goodsList.size(); i++) {
				if (goodsList.get(i).getEditMode() == !editMode) {
					delButton.setEnabled(true);
				}
			}
		}

	};

	/**
	 * The cart list is fetched with GET and every other path is posted with the given entity; no
	 * request handle is returned.
	 */
	@Override
	public com.loopj.android.http.RequestHandle startRequest(com.loopj.android.http.AsyncHttpClient aClient, String aPath, Header[] aHeaders,
			HttpEntity aEntity, com.loopj.android.http.ResponseHandlerInterface aHandler) {
		if (aPath.contains(cartListPath)) {
			aClient.get(getActivity(), aPath, aHeaders, null, aHandler);
		} else if (aPath.contains(updateNumberPath)) {
			aClient.post(getActivity(), aPath, aHeaders, aEntity, null, aHandler);
		} else if (aPath.contains(deletePath)) {
			aClient.post(getActivity(), aPath, aHeaders, aEntity, null, aHandler);
		} else if (aPath.contains(remindPath)) {
			aClient.post(getActivity(), aPath, aHeaders, aEntity, null, aHandler);
		} else if (aPath.contains(addPath)) {
			aClient.post(getActivity(), aPath, aHeaders, aEntity, null, aHandler);
		}
		return null;
	}

	/**
	 * Dispatches on the path again; remind and add are checked independently of the first chain.
	 */
	@Override
	public void onRequestSuccess(String aPath, int aStatusCode, String aHeaders, String aContent) {
		super.onRequestSuccess(aPath, aStatusCode, aHeaders, aContent);
		if (aPath.contains(cartListPath)) {
			dataStale = false;
			if (!StringUtils.isEmpty(aContent)) { // 请求成功
				ShoppingTrolleyDataModel dataModel = JSON.parseObject(aContent, ShoppingTrolleyDataModel.class);
				// Replaces the contents in place rather than the list object, since the adapter
				// holds this same list; an empty reply keeps the old goods.
				goodsList.clear();
				goodsList.addAll(dataModel.getGoodsList());
				totalAmount = dataModel.getTotalAmount();
			}
			requestInFlight = false;
			handler3.sendEmptyMessage(MSG_CART_LOADED); // 更新UI
		} else if (aPath.contains(updateNumberPath)) {
			if (currentGoods != null) {
				// 修改数量为成功改变的数量
				currentGoods.setGoods_number(updateNumber);
				handler3.sendEmptyMessage(MSG_UPDATE_NUMBER);
			}
		} else if (aPath.contains(deletePath)) {
			// 删除成功
			Iterator<GoodsModel> iterator = goodsList.iterator();
			// Deletion success removes the selected goods locally instead of reloading the cart.
			while (iterator.hasNext()) {
				if (iterator.next().isSelected())
					iterator.remove();
			}
			handler3.sendEmptyMessage(MSG_DELETE);
		}
		if (aPath.contains(remindPath) && !StringUtils.isEmpty(aContent)) { // 检测商品是否满足提示条件
			promptModel = JSON.parseObject(aContent, ShoppingCartPromptModel.class);
			// isPopUp 1 keeps the checked goods in orderParams and shows the prompt dialog; any
			// other value opens order confirmation with the checked goods directly.
			if (promptModel.getIsPopUp() == 1) { // 需要提示
				orderParams = getCheckedOrderParams();
				handler3.sendEmptyMessage(MSG_SHOW_PROMPT);
			} else { // 不需要提示直接跳到确认订单
				Intent intent = new Intent("android.intent.action.ConfirmOrder");
				intent.putExtra("JUMP_CONFIRM_ORDER_PARAM_LIST", getCheckedOrderParams());
				startActivity(intent);
			}
		}
		if (aPath.contains(addPath)) {
			postMessage(getString(R.string.goods_detail_add_succeed));
			handler3.sendEmptyMessage(MSG_ADD);
		}
	}

	/**
	 * List failures only post the message when the cart already has rows; every other failing path
	 * is reported and handled as MSG_DELETE_FAILED.
	 */
	@Override
	public void onRequestFailure(String aPath, int aStatusCode, String aHeaders, String aContent) {
		super.onRequestFailure(aPath, aStatusCode, aHeaders, aContent);
		if (aPath.contains(cartListPath)) {
			dataStale = false;
			if (cartAdapter.getCount() > 0)
				postMessage(aHeaders);
			requestInFlight = false;
			Message msg = handler3.obtainMessage(MSG_CART_LOAD_FAILED, aStatusCode);
			handler3.sendMessage(msg);
		} else {
			postMessage(aHeaders);
			handler3.sendEmptyMessage(MSG_DELETE_FAILED); // 更新UI
		}

	}

	/**
	 * Reloads when visible and no list request is outstanding, and refreshes an open prompt grid
	 * so its rows match the current state.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (!dataStale && !isHidden()) {
			if (!initialized)
				loadingDialog.showLoading();
			requestInFlight = true;
			dataStale = true;
			sendRequest(YNFApplication.PROTOCOL_MOBILE + cartListPath, null);
		}
		if (promptGoodsGrid != null && promptGoodsGrid.getAdapter() != null)
			((PromptGoodsAdapter) promptGoodsGrid.getAdapter()).notifyDataSetChanged();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Only when the host activity is exactly Main does a login failure switch to its home tab.
	 */
	@Override
	public void onLoginFailed() {
		super.onLoginFailed();
		if (getActivity().getClass().equals(Main.class))
			((Main) getActivity()).showHomeTab();
	}

	/**
	 * The edit button toggles edit mode directly, hiding the keyboard on entry; every other click
	 * is wrapped in a RetryCallback passed to addPendingRequest under the view id.
	 */
	@Override
	public void onClick(final View view) {
		switch (view.getId()) {
		case R.id.btn_title_right_2: { // 提交编辑
			editMode = !editMode;
			if (editMode) {
				ActivityUtil.hideSoftInput(getActivity());
			}
			setEditMode(editMode);
		}
			break;
		default: {
			addPendingRequest("" + view.getId(), new BaseActivity.RetryCallback() {
				@Override
				public void execute() {
					int id = view.getId();
					if (id == R.id.btn_dialog_cancel) {
						deleteDialog.dismiss();
					} else if (id == R.id.iv_my_coupons_empty || id == R.id.btn_my_coupons_empty) {
						Intent intent = new Intent(getActivity(), AllGoodsList.class);
						startActivity(intent);
					} else if (id == R.id.cbx_shopping_cart_selected_all) {
						selectAllBox.setSelected(!selectAllBox.isSelected());
					} else if (id == R.id.network_refresh) {
						Intent intent = new Intent("android.settings.SETTINGS");
						startActivityForResult(intent, Activity.RESULT_FIRST_USER);
					} else if (id == R.id.btn_shopping_cart_del) {
						if (editMode == true) { // 为编辑状态时弹出删除选中商品
							List<GoodsModel> list = new ArrayList<GoodsModel>();
							for (int i = 0; i < goodsList.size(); i++) {
								if (goodsList.get(i).getSelected() == true) {
									list.add(goodsList.get(i));
								}
							}
							// The delete confirmation is only shown when at least one goods is
							// selected; the dialog is created once and reused.
							if (list.size() != 0) { // 存在选中商品时
								if (deleteDialog == null)
									deleteDialog = createDeleteDialog();
								deleteDialog.show();
							}
						} else { // 不是编辑状态时点击去结算检测选中商品是否满足指定活动
							currentGoods = null; // 标记请求为非更新或删除商品请求
							// A server-side total of 99999999 or more blocks checkout with a
							// toast; otherwise the remind request decides between the prompt
							// dialog and order confirmation.
							if (totalAmount >= 99999999) {
								HideKey.showToast(getActivity(), getString(R.string.goods_detail_max_price));
							} else {
								if (loadingDialog != null) {
									loadingDialog.showLoading();
								}
								sendRequest(YNFApplication.PROTOCOL_MOBILE + remindPath, null);
							}
						}
					} else if (id == R.id.btn_dialog_ok) {
						if (editMode == true) { // 为编辑状态时确定删除商品
							currentGoods = null;
							if (loadingDialog != null) {
								loadingDialog.showLoading();
							}
							// Sends the delete before dismissing; the selected flags stay set
							// until the success callback removes those goods.
							sendRequest(YNFApplication.PROTOCOL_MOBILE + deletePath, null);
							deleteDialog.dismiss();
						}
					} else if (id == R.id.iv_dialog_close) {
						// Nulling promptDialog makes the next prompt build a new dialog from the
						// current promptModel.
						if (promptDialog != null) {
							promptDialog.dismiss();
							promptGoods = null;
							promptDialog = null;
						}
					} else if (id == R.id.btn_prompt_change) {
						if (promptModel != null) {
							((PromptGoodsAdapter) promptGoodsGrid.getAdapter()).clearSelection();
							// Steps to the next page of three, wrapping to 0 once the next start
							// would pass the end; e.g. with seven goods the pages start at 0, 3,
							// 6, then 0.
							if ((goodsPage + 3) >= promptModel.getGoodsList().size()) {
								goodsPage = 0;
							} else
								goodsPage = goodsPage + 3;
							fillPromptGoods();
						}
					} else if (id == R.id.btn_prompt_dialog_add) {
						currentGoods = null;
						if (loadingDialog != null) {
							loadingDialog.showLoading();
						}
						sendRequest(YNFApplication.PROTOCOL_MOBILE + addPath, null);
					} else if (id == R.id.btn_prompt_dialog_confirm) {
						if (promptDialog != null) {
							promptDialog.dismiss();
							promptGoods = null;
							promptDialog = null;
						}
						// 不用发起更新刷新数据，这里只是修改界面的选中状态，选中数量不变，刷新无意义
					}
				}
			});
			break;
		}
		}
	}
}
