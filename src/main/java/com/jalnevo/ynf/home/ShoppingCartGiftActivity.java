/*
 * Shows the gift-package goods passed in through the "GiftGoodsList" intent extra and lets the
 * user either pick one gift to hand back to the caller or delete gifts from the cart. All
 * selection state is the isChecked flag on the models in goodsList. The adapter, the
 * delete-request body, the post-delete cleanup and the returned result all read that flag.
 * onCreate fills goodsList before building the adapter around it, and sets up the title bar and
 * views before anything calls setEditMode, which uses the buttons and the list view. A delete runs
 * in this order: confirm dialog, sendRequest, httpSuccess, handler message, then removal of the
 * checked items.
 */
package com.jalnevo.ynf.home;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.adapter.ShoppingCartGiftAdapter;
import com.jalnevo.ynf.base.ActivityBase;
import com.jalnevo.ynf.base.YNFApplication;
import com.jalnevo.ynf.data.GoodsDeleteModel;
import com.jalnevo.ynf.data.GoodsModel;
import com.jalnevo.ynf.goods.ShoppingCartNoTab;
import com.jalnevo.ynf.mvp.engine.RemoteService;
import com.app.util.SharedPreferenceUtil;
import com.app.util.StringUtils;
import com.app.util.DensityUtil;
import com.app.util.AppGlobals;
import com.app.util.ActivityStatistics;
import com.jalnevo.ynf.widget.LoadingDialog;
import com.jalnevo.ynf.widget.MyStyleTextView;
import com.jalnevo.ynf.widget.swipe.SwipeMenu;
import com.jalnevo.ynf.widget.swipe.SwipeMenuListView;
import com.jalnevo.ynf.widget.swipe.SwipeMenuCreator;
import com.jalnevo.ynf.widget.swipe.SwipeMenuItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

/*
	礼包列表
 */
public class ShoppingCartGiftActivity extends ActivityBase implements View.OnClickListener {

	/**
	 * Result code passed to setResult when a gift is chosen, so the caller can tell this result
	 * apart in onActivityResult.
	 */
	public final int resultCode = 9;

	private final String TAG = "ShoppingCartFragment";
	/**
	 * Delete endpoint path; executeSample, getRetryEntity and httpSuccess all test URLs with
	 * contains() against it, so only delete traffic is handled here.
	 */
	private final String deletePath = "/cart/delete";
	/**
	 * Message id that httpSuccess sends to the handler after a delete succeeds.
	 */
	private final int deleteMessage = 5;
	
	private Button deleteButton;
	private MyStyleTextView titleView3;
	private ImageButton backButton;
	private Button editButton; 
	/**
	 * setEditMode also switches the adapter to multi-select and clears every check, so toggling
	 * the mode always drops the current selection.
	 */
	private boolean editMode; // true为编辑模式 编辑状态,当没有数据时应该隐藏编辑按钮
	private PullToRefreshScrollView refreshScrollView;
	private SwipeMenuListView listView;
	private ShoppingCartGiftAdapter adapter; 
	private Dialog deleteDialog;
	private LoadingDialog cartHelper;
	
	private RelativeLayout deleteLayout;
	/**
	 * Points to the deserialized intent extra itself; the screen works on the goodsList copy, so
	 * removals never touch this list.
	 */
	private ArrayList<GoodsModel> giftGoods;// 礼包数据 GoodsModel
	private MyStyleTextView giftPackageText ;// 赠送礼包
	private ImageButton rulesIcon;
	
	/**
	 * Starts true, matching the single-line, ellipsized rules text.
	 */
	boolean collapsed = true;// 礼物规则
	/**
	 * Set only just before returning a result, and reset to null after a delete.
	 */
	private GoodsModel selectedGift;
	

	/**
	 * The adapter's backing list, shared by reference, so changes here show up after
	 * notifyDataSetChanged.
	 */
	private List<GoodsModel> goodsList = new ArrayList<GoodsModel>();

	// 删除成功后移除已选中的礼包并刷新列表
	private Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			// Runs on the main thread because the Handler is created there, which lets httpSuccess
			// hand off the list and view updates safely.
			if (msg.what == deleteMessage) {
				// Uses the iterator's remove so entries can be dropped while looping; removing
				// through the list inside a for-each would throw ConcurrentModificationException.
				Iterator<GoodsModel> iterator = goodsList.iterator();
				while (iterator.hasNext()) {
					if (iterator.next().isChecked) {
						iterator.remove();
					}
				}
				cartHelper.dismiss();
				// Leaves edit mode and clears the checks on whatever items remain.
				setEditMode(false);
				adapter.notifyDataSetChanged();
				// Once the list is empty, there is nothing left to edit or delete, so the list,
				// the delete bar and the edit button are hidden.
				if (adapter.getCount() <= 0) {
					listView.setVisibility(View.GONE);
					deleteLayout.setVisibility(View.INVISIBLE);
					editButton.setVisibility(View.INVISIBLE);
					titleView3.setText(getString(R.string.shopping_trolley));
					selectedGift = null;
					AppGlobals.selectedGiftId = "";
				} else {
					selectedGift = null;
					AppGlobals.selectedGiftId = "";
				}
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shopping_cart_gift_list_activity);

		cartHelper = new LoadingDialog(this);
		editMode = false;
		// Must run before setupAdapter, because the adapter is built around goodsList.
		readGiftIntent();
		setupAdapter();
		initTitleBar();
		initListeners();
	}

	private void initListeners() {
		initViews();
		listView.setAdapter(adapter);
		
		SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(ShoppingCartGiftActivity.this);
                deleteItem.setBackground(R.color.color_main);
                // Converts 90dp to pixels for the current screen density, e.g. 270px at density
                // 3.0.
                deleteItem.setWidth(DensityUtil.dp2px(ShoppingCartGiftActivity.this, 90.0F));
                deleteItem.setTitle(R.string.delete);
                deleteItem.setTitleColor(R.color.gray_shallow);
                deleteItem.setTitleSize(18);
                menu.addMenuItem(deleteItem);
            }
        };
		// Every row gets the same single menu, so menu item index 0 is always the delete action.
		listView.setMenuCreator(creator);
		listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                // position indexes goodsList directly, which holds because the adapter is built on
                // that same list.
                GoodsModel goodsModel = goodsList.get(position);
                switch (index) {
                    //删除
                    case 0:
                        // 只删除滑动的这一项，不连带已选的礼包
                        if (!editMode) {
                            // Outside edit mode this clears all checks, so only the swiped row
                            // ends up checked. In edit mode, earlier checks stay set and
                            // getRetryEntity will include them too.
                            setEditMode(false);
                        }
                        goodsModel.isChecked = true;
                        // The dialog is created once and then reused; isFinishing stops it from
                        // being shown on an activity that is closing.
                        if (deleteDialog != null) {
                            if (!isFinishing()) {
                                deleteDialog.show();
                            }
                        } else {
                            deleteDialog = createDeleteDialog();
                            if (!isFinishing()) {
                                deleteDialog.show();
                            }
                        }

                        break;
                }
            }
        });

		refreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
			
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				
			}
			
		});
		
		refreshScrollView.setMode(PullToRefreshBase.Mode.DISABLED);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			@SensorsDataInstrumented
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				GoodsModel goods = (GoodsModel) parent.getAdapter().getItem(position);
				if(goods != null){
					// Opens goods detail through an implicit action string and passes only the
					// goods id.
					Intent intent = new Intent("android.intent.action.GoodsDetail");
					intent.putExtra("jump_to_goods_detail_goods_id", goods.getGoods_id());
					startActivity(intent);
				}
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			}
		});
	
		initDeleteButton();

		
	}
	
	private void readGiftIntent(){
		if(getIntent() != null){
			// The cast is unchecked; it relies on the sender putting an ArrayList of GoodsModel
			// under this key.
			giftGoods = (ArrayList<GoodsModel>) this.getIntent().getSerializableExtra("GiftGoodsList");		
			goodsList.clear();
			goodsList.addAll(giftGoods);
		}
	}

	private void setupAdapter(){
		// Callbacks from the adapter keep the list to at most one checked gift outside
		// multi-select.
		adapter = new ShoppingCartGiftAdapter(this, goodsList);
		adapter.setOnGiftCheckedListener(new ShoppingCartGiftAdapter.OnGiftCheckedListener() {
			@Override
			public void onSelectionCleared() {
				showToast("最多只能选一件礼包");
			}
			@Override
			public void onGiftChecked(GoodsModel model, int index) {
				
				// 选中当前项，其余全部取消选中
				goodsList.get(index).setChecked(true);
				// After this loop exactly one item, the one at index, is checked, e.g. tapping
				// index 2 of 4 leaves only index 2 set.
				for (int i = 0; i < goodsList.size(); i++) {
					GoodsModel good = goodsList.get(i);
					if (index!=i) {
						good.setChecked(false);
					}
					
				}
				adapter.notifyDataSetChanged();
				
			}
		});
	}
	
	@SuppressWarnings("deprecation")
	private void initViews() {
		// The preference key also serves as the fallback value.
		String tips = SharedPreferenceUtil.getString(this, "shopping_gift_tips", "shopping_gift_tips");
		refreshScrollView = (PullToRefreshScrollView) findViewById(R.id.sv_shopping_trolley2);
		listView = (SwipeMenuListView) findViewById(R.id.listView);	
		deleteLayout = (RelativeLayout) findViewById(R.id.shopping_cart_del);
		giftPackageText = (MyStyleTextView) findViewById(R.id.mtv_gift_package);
		rulesIcon = (ImageButton) findViewById(R.id.tv_gift_rules_icon);
		
	    RelativeLayout relativeLayoutRules = (RelativeLayout) findViewById(R.id.rl_gift_package);
		relativeLayoutRules.setOnClickListener(new View.OnClickListener() {
			
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				toggleExpand();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		
		// Stored tips replace the layout's default rules text only when they are non-empty.
		if(!StringUtils.isEmpty(tips)){
			giftPackageText.setText(""+tips);
		}
	}
	
	private void toggleExpand() {
		// Expanding removes the ellipsis and allows several lines; collapsing restores a single
		// line ending in "…". The arrow icon shows which state is active.
		if (collapsed) {
			collapsed = false;
			giftPackageText.setEllipsize(null);
			giftPackageText.setSingleLine(collapsed);
			rulesIcon.setImageDrawable(getResources().getDrawable(R.drawable.shopping_arrows_up));
		}else{
			collapsed = true;
			giftPackageText.setEllipsize(TextUtils.TruncateAt.END);
			giftPackageText.setSingleLine(collapsed);
			rulesIcon.setImageDrawable(getResources().getDrawable(R.drawable.shopping_arrows_down));
		}
		
	}
	
	private void initDeleteButton() {
		deleteButton = (Button) findViewById(R.id.btn_shopping_cart_del);
		deleteButton.setOnClickListener(this);
		
	}

	private void initTitleBar() {
		titleView3 = (MyStyleTextView) findViewById(R.id.tv_tilte);
		titleView3.setText("礼包列表");
		editButton = (Button) findViewById(R.id.btn_title_right_2);
		editButton.setVisibility(View.VISIBLE);
		editButton.setText(getString(R.string.shopping_cart_edit));
		editButton.setOnClickListener(this);
		backButton = (ImageButton) findViewById(R.id.ibtn_title_back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
	}

	private void setEditMode(boolean _mode){	
		editMode = _mode;
		// In edit mode the adapter allows several checks. Otherwise the single-selection callback
		// in setupAdapter applies.
		adapter.setMultiSelect(editMode); //根据编辑状态来进行选择
		if (editMode) {
			editButton.setText(getString(R.string.shopping_cart_del));
			deleteButton.setText(getString(R.string.shopping_cart_del));
		} else {
			deleteButton.setText(getString(R.string.shopping_cart_go_balance));
			editButton.setText(getString(R.string.shopping_cart_edit));
			listView.postInvalidate();
		}
		// Every mode change unchecks all items, including a change to the same mode, which is how
		// the swipe and cancel paths clear stale checks.
		for (int i = 0; i< goodsList.size(); i++) {
			GoodsModel goods = goodsList.get(i);
			goods.setChecked(false);
		}
		adapter.notifyDataSetChanged();
	}
	
	private Dialog createDeleteDialog() {
		// Its ok and cancel buttons route to this activity's onClick by view id.
		Dialog deleteDialog = new Dialog(this, R.style.dialog);
		View deleteView = View.inflate(this, R.layout.dlg_delete, null);
		Button okBtn = (Button) deleteView.findViewById(R.id.btn_dialog_ok);
		okBtn.setText(getString(R.string.shopping_cart_del));
		Button cancelBtn = (Button) deleteView
				.findViewById(R.id.btn_dialog_cancel);
		cancelBtn.setOnClickListener(this);
		okBtn.setOnClickListener(this);
		deleteDialog.setContentView(deleteView);
		return deleteDialog;
	}

	@Override
	public RequestHandle executeSample(com.loopj.android.http.AsyncHttpClient client, String url,
			Header[] headers, HttpEntity param, ResponseHandlerInterface callback) {
		// Requests to any other URL are not sent by this override.
		if (url.contains(deletePath)) {
			// 删除购物车的时候，应该要把购物车的列表缓存数据删除掉
			RemoteService.getInstance().cleanCache(getApplication(), "cart_list");
			client.post(this, url, headers, param, null, callback);
		}
		// Always returns null, so callers get no handle to cancel the request.
		return null;
	}
	
	@Override
	public String getRetryEntity(String url) {
		if (url.contains(deletePath)) {
			// Builds one delete entry per checked model, e.g. two checked gifts produce a
			// two-element JSON array.
			List<GoodsDeleteModel> deleteArray = new ArrayList<GoodsDeleteModel>();
			for(int i=0;i<goodsList.size();i++){
				GoodsModel deleteItem = goodsList.get(i);
				if(deleteItem.isChecked){
					GoodsDeleteModel deleteModel = new GoodsDeleteModel();
					deleteModel.setId(deleteItem.getId());
					deleteModel.setGoods_id(deleteItem.getGoods_id());
					deleteModel.setGoods_source(deleteItem.getGoods_source());
					deleteModel.setGoods_number(deleteItem.getGoods_number());
					deleteArray.add(deleteModel);
				}
			}
			// The JSON array is inserted into the request-body format string resource.
			return getString(R.string.shopping_cart_delete_format,JSON.toJSON(deleteArray));
		}
		return null;
	}

	@Override
	public void httpSuccess(String url, int responseCode, String status,
			String content) {
		super.httpSuccess(url, responseCode, status, content);
			if (url.contains(deletePath)){
				// Hands cleanup to the handler instead of touching the list here.
				handler.sendEmptyMessage(deleteMessage);
			}

		}
	
	@Override
	@SensorsDataInstrumented
	public void onClick(final View view) {
		// The edit button toggles immediately. Every other click goes through runOnce, keyed by
		// the view id as a string.
		if(view.getId()==R.id.btn_title_right_2){
			editMode = !editMode;
			setEditMode(editMode);
		}else
		runOnce(""+view.getId(), new ActivityBase.Action() {
			
			@Override
			public void doAction() {
				switch (view.getId()) {
				case R.id.btn_dialog_ok:// 确认删除提示
					// Only dismisses here; the checks stay set so getRetryEntity can read them
					// when building the body.
					deleteDialog.dismiss();

		        	cartHelper.show();
		        	// The loading dialog stays up until the handler dismisses it after a
		        	// successful delete.
		        	sendRequest(YNFApplication.PROTOCOL_MOBILE + deletePath, getRetryEntity(deletePath));
					break;
				case R.id.btn_dialog_cancel:
					deleteDialog.dismiss();
					// Outside edit mode this undoes the check set by a swipe delete; in edit mode
					// the selection is kept.
					if (!editMode) {
						setEditMode(false);
					}
					
					break;
				case R.id.btn_my_coupons_empty:
					// Branches on this activity's runtime class.
					if(ShoppingCartGiftActivity.this.getClass().equals(ShoppingCartNoTab.class)){
						Intent intent = new Intent(ShoppingCartGiftActivity.this,Main.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("JUMP_TO_MAINACTIVITY_INDEX", 0);
						startActivity(intent);
					}else if(ShoppingCartGiftActivity.this.getClass().equals(Main.class)){
						LinearLayout layout = (LinearLayout) findViewById(R.id.ll_mainlayout_tab);
						Button home = (Button) layout.getChildAt(0);
						home.performClick();
					}
					break;
				case R.id.ibtn_title_back:
					finish();
					break;
				case R.id.btn_shopping_cart_del:
					
					// Scans for any checked item, because both deleting and returning a gift need
					// a selection.
					boolean isSelect = false;
					for (int i = 0; i < goodsList.size(); i++) {
						GoodsModel goodsModel = goodsList.get(i);
						if (goodsModel.isChecked) {
							isSelect = true;
							break;
						}
					}
					// The return only leaves doAction, so the click tracking after runOnce still
					// runs.
					if (!isSelect) {
						showToast(getString(R.string.shopping_cart_not_data_selected));
						return;
					} else if (editMode) {
						ActivityStatistics.recordDeleteEvent(ShoppingCartGiftActivity.this);
						
						if (deleteDialog != null) {
							if (!isFinishing()) {
								deleteDialog.show();
							}
						} else {
							deleteDialog = createDeleteDialog();
							if (!isFinishing()) {
								deleteDialog.show();
							}
						}
					} else {
						
						// 取第一个选中的礼包返回
						for (int i = 0; i < goodsList.size(); i++) {
							// Single selection outside edit mode means the first checked item is
							// the only one.
							GoodsModel good = goodsList.get(i);
							if (good.isChecked) {
								selectedGift = good;
								break;
							}
						}
						
						// The chosen gift goes to the caller under "GiftGoods" together with
						// resultCode 9.
						Intent intent = new Intent();
						intent.putExtra("GiftGoods", selectedGift);
						// Result is set just before finish so the caller receives it.
						setResult(resultCode,intent);
						finish();
						
					}
					break;
				default:
					break;
				}
			}
		});
		SensorsDataAutoTrackHelper.trackViewOnClick(view);
	}

}
