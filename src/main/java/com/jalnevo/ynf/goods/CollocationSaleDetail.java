/*
 * Shows one match-price rule. On every resume it fetches the rule by the id passed in the
 * launching intent and parses the JSON reply into ruleModel and goodsList. It then posts a message
 * so the handler fills the header, the price texts, the activity-state badge and the list. The
 * loading dialog shown in onCreate is dismissed by the handler after a posted success or failure.
 * Chat and buy-now clicks need a login; without one, a login screen is started for result, and
 * onActivityResult repeats the same action once it returns RESULT_OK.
 */
package com.jalnevo.ynf.goods;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.base.ActivityBase;
import com.jalnevo.ynf.base.YNFApplication;
import com.jalnevo.ynf.data.MatchPriceGoodsRelationModel;
import com.jalnevo.ynf.data.MatchPriceRuleModel;
import com.jalnevo.ynf.data.UserModel;
import com.jalnevo.ynf.goods.adapter.CollocationSaleDetailAdapter;
import com.jalnevo.ynf.service.LoginService;
import com.app.util.SensorsDataUtil;
import com.app.util.StringUtils;
import com.jalnevo.ynf.widget.LoadingDialog;
import com.jalnevo.ynf.widget.MyStyleTextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public class CollocationSaleDetail extends ActivityBase implements
		View.OnClickListener {
	private static final String TAG 					= "CollocationSaleDetail";

	private static final String DETAIL_URL_PATH 		= "/matchprice/detail";								//配货价详情
	private static final int MSG_SHOW_DATA 				= 1;
	private static final int MSG_LOAD_FAILED 			= 2;
	/**
	 * Request codes passed to the login screen, so onActivityResult knows whether to resume chat
	 * or buy-now after login.
	 */
	private static final int REQUEST_CHAT_LOGIN 		= 3;
	private static final int REQUEST_BUY_LOGIN 			= 4;
	public Button buyNowButton, chatButton;							//立即购买按钮，聊一聊
	public MyStyleTextView amountText,rebateText,
							actStateText;										//价格、活动状态
	private MyStyleTextView nameText;													//配货价名字
	
	private LoadingDialog loadingDialog;
	private String ruleId;																		//详情id
	/**
	 * Null until the first successful detail response; httpFailure and the buy-now click test it
	 * to tell whether anything has loaded yet.
	 */
	public MatchPriceRuleModel ruleModel			= null;										//详情Model
	private ListView listView;  
	/**
	 * The same list instance is handed to the adapter, so it is only cleared and refilled, never
	 * replaced; assigning a new list would leave the adapter showing the old one.
	 */
	private List<MatchPriceGoodsRelationModel> goodsList		= new ArrayList<>();				//商品list
	private CollocationSaleDetailAdapter goodsAdapter;

	private List<MatchPriceRuleModel> ruleList		= new ArrayList<>();						//价格详情list
	
	private View headerView,footerView;
	private RelativeLayout emptyLayout;
	private LinearLayout bottomTab;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collocation_sale_detail);
		if (getIntent() != null) {
			// Stays null if the extra is missing; whatever is read here is sent as the id
			// parameter of the detail request.
			ruleId					= getIntent().getStringExtra("JUMP_CONFIRM_ORDER_MYRULE_ID");
		}
		loadingDialog 	= new LoadingDialog(this, true);
		loadingDialog.show();
		initTitleBar();
		initViews();
		emptyLayout.setVisibility(View.GONE);
		bottomTab.setVisibility(View.VISIBLE);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Requested on each resume, not only in onCreate, so returning from login or order
		// confirmation reloads the rule state; the null argument means no body, since the id is
		// added as a parameter in executeSample.
		sendRequest(YNFApplication.PROTOCOL_MOBILE+DETAIL_URL_PATH, null);
	}
	private void initTitleBar() {
		MyStyleTextView tvTitle = (MyStyleTextView) findViewById(R.id.tv_tilte);
		tvTitle.setVisibility(View.VISIBLE);
		tvTitle.setText(getString(R.string.collocation_sale_detail));
		ImageButton ibtn_title_back = (ImageButton) findViewById(R.id.ibtn_title_back);
		ibtn_title_back.setVisibility(View.VISIBLE);
		ibtn_title_back.setOnClickListener(this);
	}

	private void initViews() {
		emptyLayout = (RelativeLayout) findViewById(R.id.rl_collocation_sale_empty);
		MyStyleTextView tvMyCouponsEmpty = (MyStyleTextView) emptyLayout.findViewById(R.id.tv_my_coupons_empty);
		tvMyCouponsEmpty.setText(getString(R.string.collocationSale_empty));
		bottomTab	= (LinearLayout) findViewById(R.id.ll_goods_detail_bottom_tab);
		amountText 			= (MyStyleTextView) findViewById(R.id.tv_goods_detail_amount_money);
		rebateText 			= (MyStyleTextView) findViewById(R.id.tv_goods_detail_rebate_money);

		buyNowButton 		= (Button) findViewById(R.id.btn_collocation_sale_detail_buy_now);
		buyNowButton.setOnClickListener(this);
		chatButton 			= (Button) findViewById(R.id.btn_goods_detail_chat);
		chatButton.setOnClickListener(this);
		actStateText		= (MyStyleTextView) findViewById(R.id.tv_sale_detail_actstate);
		
		listView 			= (ListView) findViewById(R.id.lv_collocation_sale_detail);
		headerView			= View.inflate(this, R.layout.collocation_sale_detail_header, null);
		footerView			= View.inflate(this, R.layout.collocation_sale_detail_footer, null);

		nameText			= (MyStyleTextView) headerView.findViewById(R.id.tv_collocation_sale_detail_name);
		goodsAdapter		= new CollocationSaleDetailAdapter(goodsList,this);
		// Adding the header and footer before setAdapter follows the ListView ordering rule; it
		// also shifts item positions by one, which the click listener undoes.
		listView.addHeaderView(headerView);
		listView.addFooterView(footerView);
		listView.setAdapter(goodsAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				// position 0 is the header view, positions past the list are the footer
				if (position == 0) {
					SensorsDataAutoTrackHelper.trackListView(parent, view, position);
					return;
				}else if(position > goodsList.size()){
					SensorsDataAutoTrackHelper.trackListView(parent, view, position);
					return;
				}
				// Example: with three goods, positions 1 to 3 map to indexes 0 to 2, while
				// position 0 and position 4 have already returned above.
				MatchPriceGoodsRelationModel goodsModel = goodsList.get(position-1);
				if (goodsModel != null) {
					Intent intent = new Intent("android.intent.action.GoodsDetail");
					intent.putExtra("jump_to_goods_detail_goods_id", goodsModel.getId());
					startActivity(intent);
				}
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			}
		});
	}

	/**
	 * Maps the rule's actStatus to the badge and the buy button: "0" shows the wait-on-sale text
	 * and "2" the sold-out text, both on the hint colour with buying disabled; any other value
	 * hides the badge and enables buying. It needs ruleModel to be set first, as the handler
	 * ensures.
	 */
	public void randomNonce() {
		if (ruleModel.getActStatus().equals("0")) {
			actStateText.setVisibility(View.VISIBLE);
			actStateText.setText(getString(R.string.goods_detail_wait_on_sale));
			actStateText.setBackgroundColor(getResources().getColor(R.color.hint_color));
			buyNowButton.setEnabled(false);
		}else
		if (ruleModel.getActStatus().equals("2")) {
			actStateText.setVisibility(View.VISIBLE);
			actStateText.setBackgroundColor(getResources().getColor(R.color.hint_color));
			actStateText.setText(getString(R.string.goods_detail_sold_out));
			buyNowButton.setEnabled(false);
		}else{
			actStateText.setVisibility(View.INVISIBLE);
			buyNowButton.setEnabled(true);
		}
	}

	@Override
	public RequestHandle executeSample(com.loopj.android.http.AsyncHttpClient sender, String url,
											Header[] headers, HttpEntity entity, ResponseHandlerInterface cb) {
		RequestParams params = new RequestParams();
		// ruleId is sent under the key id as a GET parameter; the incoming entity is not used.
		params.add("id",ruleId);
		return sender.get(this, url, headers, params, cb);
	}
	
	@Override
	public void httpSuccess(String url, int code, String errorMessage,
			String info) {
		super.httpSuccess(url, code, errorMessage, info);
		// Only responses for the detail path are handled here; an empty body changes nothing and
		// posts no message.
		if (url.contains(DETAIL_URL_PATH)) {
			if(!StringUtils.isEmpty(info)){
				ruleModel = JSON.parseObject(info, MatchPriceRuleModel.class);
				// A null goods list keeps the previous goods rather than clearing them.
				if(ruleModel.getGoodsList() != null){
					goodsList.clear();
					goodsList.addAll(ruleModel.getGoodsList());
				}
				// Views are filled in the handler, so this callback only parses and refreshes the
				// list contents.
				handler.sendEmptyMessage(MSG_SHOW_DATA);
			}
		}
	}
	
	@Override
	public void httpFailure(String url, int code, String errorMessage,
			String info) {
		super.httpFailure(url, code, errorMessage, info);
		// With a rule already on screen a toast is enough; on a failed first load the disconnected
		// view is shown instead, titled with this page's name.
		if (ruleModel != null) {
			showToast(errorMessage);
		}else{
			showDisconnected(url,null, getString(R.string.collocation_sale_detail));
		}
		handler.sendEmptyMessage(MSG_LOAD_FAILED);
	}

	
	private Handler handler = new Handler() {
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case MSG_SHOW_DATA:
				randomNonce();
				nameText.setText(ruleModel.getTitle());
				amountText.setText(getString(R.string.price_collocation_sale_detail_format, ruleModel.getAmount()));
				rebateText.setText(getString(R.string.price_collocation_sale_detail_format2, ruleModel.getRebate_money()));
				goodsAdapter.notifyDataSetChanged();
				dismissLoading();
				break;
			case MSG_LOAD_FAILED:
				dismissLoading();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	private void dismissLoading(){
		// Guarded so that a later call, after the dialog is already gone, does nothing.
		if(loadingDialog.isShowing())
			loadingDialog.dismiss();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	/**
	 * A user counts as logged in only if a stored user exists with a non-empty id; otherwise the
	 * login screen is started with requestCode and false tells the caller to stop.
	 */
	private boolean checkLogin(int requestCode) {
		UserModel userLoged	= LoginService.getUserInfo(this);
		if(userLoged == null || StringUtils.isEmpty(userLoged.getId())) {
			startActivityForResult(new Intent("android.intent.action.Login"), requestCode);
			return false;
		}
		return true;
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(final View v) {
		// runOnce is keyed by the clicked view's id.
		runOnce("" + v.getId(), new Action() {
			@Override
			public void doAction() {
				switch (v.getId()) {
				case R.id.btn_goods_detail_chat:
					openChat(REQUEST_CHAT_LOGIN);
					break;
				case R.id.btn_collocation_sale_detail_buy_now:
					// Buy-now is ignored until the detail has loaded, because the order screen is
					// given ruleModel's id.
					if (ruleModel == null) {
						return;
					}
					openConfirmOrder(REQUEST_BUY_LOGIN);
					break;
				case R.id.ibtn_title_back:
					finish();
					break;
				default:
					break;
				}
			}
		});
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
	
	private void openChat(final int requestCode) {
		// Login here is decided by LoginService.isCheckLogining, not by checkLogin as buy-now
		// does.
		if (!LoginService.isCheckLogining(this)) {
			Intent intent2 = new Intent();
			intent2.setAction("android.intent.action.Login");
			startActivityForResult(intent2, requestCode);
		} else {
			SensorsDataUtil.trackContactService(this, "other");
			Intent intent = new Intent();
			intent.setAction("android.intent.action.Chat");
			startActivity(intent);
		}
	}
	
	private void openConfirmOrder(int requestCode) {
		if (!checkLogin(requestCode)) // 检查登录状态
			return;

		Intent intent = new Intent();
		if (requestCode == REQUEST_BUY_LOGIN) {
			intent = new Intent("android.intent.action.ConfirmOrder");
			// The rule id goes under the same extra key this screen itself reads in onCreate.
			intent.putExtra("JUMP_CONFIRM_ORDER_MYRULE_ID", ruleModel.getId());
		}
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled login does nothing; on success the action that needed login runs again with
		// the same request code.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case REQUEST_CHAT_LOGIN:
			openChat(REQUEST_CHAT_LOGIN);
			break;
		case REQUEST_BUY_LOGIN:
			openConfirmOrder(REQUEST_BUY_LOGIN);
			break;
		default:
			break;
		}
	}
}
