/*
 * Shows the detail screen for one cohere activity, whose id comes from the launching Intent. The
 * detail is fetched over HTTP, parsed with fastjson into medleyData, and announced to uiHandler;
 * the bind* methods then fill the header, the three tabs, the lists and the bottom bar from that
 * model. The product, parameter and comment tabs each exist twice, in a sticky strip and in the
 * header, and every tab switch updates both. Sponsoring, participating, chatting and adding to the
 * cart require a logged-in user; otherwise LoginActivity is started for a result, and
 * onActivityResult reloads the detail with needReload set. Every request and response is routed by
 * matching the request path against the path constants.
 */
package com.jalnevo.ynf.goods;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.adapter.AttributeAdapter;
import com.jalnevo.ynf.adapter.CommentAdapter;
import com.jalnevo.ynf.adapter.DescriptionAdapter;
import com.jalnevo.ynf.base.BaseActivity;
import com.jalnevo.ynf.base.YNFApplication;
import com.app.util.LogUtil;
import com.jalnevo.ynf.util.PrefUtils;
import com.jalnevo.ynf.util.ShareHelper;
import com.app.util.StringUtils;
import com.jalnevo.ynf.data.CohereGoodsModel;
import com.jalnevo.ynf.data.CohereJsonModel;
import com.jalnevo.ynf.data.CommentModel;
import com.jalnevo.ynf.data.DetailDesDataModel;
import com.jalnevo.ynf.data.GoodsAttributesModel;
import com.jalnevo.ynf.data.GoodsModel;
import com.jalnevo.ynf.data.UserModel;
import com.jalnevo.ynf.home.LoginActivity;
import com.jalnevo.ynf.user.ChatActivity;
import com.jalnevo.ynf.widget.CircleImageView;
import com.jalnevo.ynf.widget.CountdownTextView;
import com.jalnevo.ynf.widget.LoadingDialog;
import com.jalnevo.ynf.widget.MListView;
import com.jalnevo.ynf.widget.PagerScrollView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

/**
 * The single onClick dispatches every button on the screen by view id. onCountdownOver is the
 * callback the header countdown fires when it finishes, and it triggers a detail reload.
 */
public class MedleyDetailActivity extends BaseActivity implements View.OnClickListener, CountdownTextView.CountdownListener {

	//=============请求地址=========================================
	private final String detailPath = "/cohere/detail";
	/**
	 * Each path is matched with contains() against the full request URL in executeSample,
	 * httpSuccess, httpFailure and getRetryEntity. A new path must therefore not contain an
	 * existing one as a substring, or its responses would fall into the wrong branch.
	 */
	private final String participatePath = "/userCohere/participate";
	private final String addToCartPath = "/userCohere/addtocart";
	private final String commentPath = "/comment";	
	private final String sponsorPath = "/userCohere/sponsor";
	/**
	 * share() appends "?id=" plus the activity id, and an optional temp parameter, to this base
	 * URL.
	 */
	private final String shareUrl = YNFApplication.PROTOCOL_WAP+"/share/cohere";
	
	//===========handler 消息常量================================
	private final int MSG_DETAIL_LOADED = 0;
	/**
	 * Sent in place of MSG_DETAIL_LOADED when needReload was set, so a reload after login or after
	 * the countdown ends can be told apart from the first load.
	 */
	private final int MSG_DETAIL_REFRESHED = 1;
	private final int MSG_DETAIL_ERROR = 2;
	private final int MSG_COMMENTS_LOADED = 3;
	/**
	 * Carries the cohere_code string parsed from the sponsor response as the message object.
	 */
	private final int MSG_SPONSOR_CODE = 4;
	private final int MSG_SPONSOR_FAILED = 5;
	private final int MSG_PARTICIPATED = 6;
	private final int MSG_ADDED_TO_CART = 7;
	//=================================================
	private final int TAB_PRODUCT = 0;
	private final int TAB_PARAMETER = 1;
	private final int TAB_COMMENT = 2;
	
	/**
	 * Used only in onActivityResult, to hand activity results to its SSO handler.
	 */
	private final UMSocialService socialService = UMServiceFactory.getUMSocialService("com.umeng.share");
	/**
	 * Filled in parseIntent, then read for the cover image height, the dialog widths and the
	 * description adapter width.
	 */
	private DisplayMetrics screenMetrics;
	
	private MedleyDetailHeaderHolder headerHolder;
	/**
	 * The sticky strip and the header strip show the same three tabs, so every selection change
	 * must be applied to both holders.
	 */
	private MedleyDetailTabHolder stickyTabHolder;
	private MedleyDetailTabHolder headerTabHolder;
	private MedleyDetailBottomHolder bottomHolder;
	private MedleyDetailListHolder listHolder;
	@Override
	public void retryRequest(String path, String message) {
		// Adds nothing; delegates straight to BaseActivity.
		super.retryRequest(path, message);
	}

	/**
	 * Offsets are stored by onClick as the value of currentScrollOffset at the moment a tab was
	 * tapped, and are then passed to the matching scrollTo method.
	 */
	private int productDetailOffset;
	private int parameterOffset;
	private int commentOffset;
	/**
	 * Read lazily from the sticky container's top on the first tab click. The value 0 means not
	 * yet measured, so a real top of 0 is re-read on every click.
	 */
	private int tabTopOffset;
	/**
	 * Set to true after every tab-driven scroll.
	 */
	boolean scrollingToTab;
	/**
	 * True while a detail request is a reload. parseCohereDetail clears it and picks the refreshed
	 * message, and httpFailure uses it to choose between the disconnected screen and an error
	 * message.
	 */
	boolean needReload;
	/**
	 * -1 means nothing is pending. onActivityResult sets 1 after a login started from the sponsor
	 * button, and 0 after a login started from the participate button.
	 */
	int pendingAction = -1;
	//===================model数据====================================
	private String medleyId;
	/**
	 * Stays null until the first successful detail parse, or until it is restored from saved
	 * state. bindData and bindProgress check for null, but bindBottomBar and the btn1 branch of
	 * onClick dereference it directly.
	 */
	CohereJsonModel medleyData;
	/**
	 * The comment request takes the GET branch in executeSample only when this is non-empty.
	 */
	String goodsId;
	/**
	 * Sent as cohere_code in the body of the participate request.
	 */
	String cohereCode;
	/**
	 * These lists are owned here and handed to the adapters once. bindLists clears and refills
	 * them in place, so the adapters keep the same list reference.
	 */
	private ArrayList<DetailDesDataModel> descriptions = new ArrayList<DetailDesDataModel>();
	private ArrayList<GoodsAttributesModel> attributes = new ArrayList<GoodsAttributesModel>();
	ArrayList<CommentModel> comments = new ArrayList<CommentModel>();
	/**
	 * Starts true in parseIntent and is set to false when a comment response is empty.
	 * refreshCommentFooter turns it into footer text.
	 */
	boolean hasMoreComments;
	/**
	 * Holds the view id of the tab chosen last, starting as the product button's id. onClick
	 * ignores a tap on the tab that is already selected.
	 */
	int selectedTabId;
	/**
	 * Reset to false when a comment request fails.
	 */
	boolean loadingComments;
	
	//================================adapters=================
	private DescriptionAdapter descAdapter;
	private AttributeAdapter attributeAdapter;
	View headerView;
	CommentAdapter commentAdapter;
	//================================views====================
	PagerScrollView scrollView;
	LoadingDialog loadingDialog;
	/**
	 * The participate dialog is rebuilt on every tap, while the sponsor dialog is built once and
	 * reused.
	 */
	Dialog participateDialog;
	Dialog sponsorDialog;
	
	/**
	 * The Y position the scroll view was last sent to by a tab switch.
	 */
	int savedScrollY = 0;
	private ShareHelper shareHelper;
	/**
	 * Re-read from preferences on every onResume, so a login finished in another screen is seen
	 * when this one returns.
	 */
	private UserModel currentUser;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.medley_detail_layout);
		// parseIntent must run first: it fills medleyId and screenMetrics, which initViews relies
		// on, and it finishes the activity when there is no id.
		boolean shouldExit = parseIntent();
		if(!shouldExit){
			initTitleBar();
			initViews();
			// On a fresh start medleyData is still null here, so this call returns without binding
			// anything.
			bindData();

			// Created before the first request, because onActivityResult and onCountdownOver call
			// showLoading on it.
			loadingDialog = new LoadingDialog(this);
			// The body is null; executeSample turns this path into a GET with the id as a query
			// parameter.
			sendRequest(YNFApplication.PROTOCOL_MOBILE+detailPath,null);
		}
	}
	
	/**
	 * 根据hasMoreComments指示更新文字
	 */
	final void refreshCommentFooter(){
		// The load-more text when more comments may exist, otherwise the no-more-data text.
		if(hasMoreComments){
			listHolder.loadMoreText.setText(getString(R.string.goods_detail_comment_loader_more));
		} else {
			listHolder.loadMoreText.setText(getString(R.string.goods_detail_comment_no_more_data));	
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		currentUser = (UserModel) PrefUtils.getObject(this, "com.yujiahui.ynf.user", UserModel.class);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 读取detail id
	 * @return 没有id时结束页面并返回true
	 */
	private boolean parseIntent(){
		// Created before the id check, so these fields exist even on the path that finishes the
		// activity.
		shareHelper = new ShareHelper(this);
		screenMetrics = new DisplayMetrics();
		// 读取拼团 id
		Intent intent = getIntent();
		if(intent!=null){
			medleyId = intent.getStringExtra("JUMP_TO_MEDLEY_DETAIL_ID");
		}
		// A missing Intent, a missing extra and an empty id all end the screen at once, and
		// onCreate skips all setup.
		if(StringUtils.isEmpty(medleyId)){
			this.finish();
			return true;
		} else {
			
			selectedTabId = R.id.btn_medley_detail_product_detail;
			// Must be filled before initHeaderHolder, which sizes the cover image from
			// widthPixels.
			getWindowManager().getDefaultDisplay().getMetrics(screenMetrics);
			hasMoreComments = true;
		}
		return false;
	}
	
	private void initTitleBar(){
		((TextView)findViewById(R.id.tv_tilte)).setText(getString(R.string.medley_detail));
		ImageButton backButton = (ImageButton) findViewById(R.id.ibtn_title_back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		// Despite the variable's name, onClick routes this title button's id to share(); the
		// second right-hand button is hidden.
		ImageButton shoppingCartButton = (ImageButton) findViewById(R.id.btn_title_right_1);
		shoppingCartButton.setVisibility(View.VISIBLE);
		shoppingCartButton.setOnClickListener(this);
		Button shareButton = (Button) findViewById(R.id.btn_title_right_2);
		shareButton.setVisibility(View.GONE);		
	}
	
	/**
	 * 初始化界面控制
	 */
	private void initViews() {
		headerView = findViewById(R.id.layout_medley_detail_header);
		View listenerView = findViewById(R.id.view_medley_detail_view_2);
		scrollView = (PagerScrollView) findViewById(R.id.pagerscroll_medley_detail);
		// The listener view is the sticky tab strip, the same view that initStickyTabHolder uses
		// as its container.
		scrollView.setListenerView(listenerView);// Listener View
		scrollView.setOnDisHeaderListener(new DisHeaderListener(this));
		scrollView.setonScrollBottomListener(new ScrollBottomListener(this));
		// The scroll view reports header detachment, reaching the bottom, and pre-draw passes to
		// these helper listeners, each holding this activity.
		scrollView.getViewTreeObserver().addOnPreDrawListener(new ScrollPreDrawListener(this));

		// Holders are built before the bottom bar, and before any bind* method can touch their
		// views.
		initHolders();
	
		
		// The scroll view starts invisible; nothing in this class makes it visible again.
		scrollView.setVisibility(View.INVISIBLE);
		// 底部bar
		bottomHolder = new MedleyDetailBottomHolder();
		bottomHolder.bottomBar = findViewById(R.id.ll_medley_detail_bottom_tab);
		bottomHolder.primaryButton = (Button)findViewById(R.id.btn_medley_detail_btn1);
		bottomHolder.primaryButton.setOnClickListener(this);
		bottomHolder.secondaryButton = (Button)findViewById(R.id.btn_medley_detail_btn2);
		bottomHolder.secondaryButton.setOnClickListener(this);
		bottomHolder.chatButton = (Button) findViewById(R.id.btn_medley_detail_chat);
		bottomHolder.chatButton.setOnClickListener(this);
	}
	
	/**
	 * 初始化所有的holder对象
	 */
	private void initHolders(){
		initHeaderHolder();
		initStickyTabHolder();
		initHeaderTabHolder();
		initListHolder();
	}
	
	/**
	 * 开始根据API数据绑定界面
	 */
	final void bindData(){
		if(medleyData!=null){
			bindGoodsInfo();
			bindTabs();
			bindLists();
			// Sizes the comment background to fill the scroll view below the sticky strip. For
			// example, a scroll view 1600 px tall with a 120 px strip gives 1480. The result is
			// only meaningful once layout has measured both views.
			int availableHeight = scrollView.getHeight() - stickyTabHolder.container.getHeight();
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,availableHeight);
			listHolder.commentBackground.setLayoutParams(params);
		}
	}
	
	/**
	 * 初始化HEADER holder所需的内容
	 */
	private void initHeaderHolder(){
		headerHolder = new MedleyDetailHeaderHolder();
		headerHolder.coverImage = (ImageView) findViewById(R.id.iv_medley_detail_image);
		headerHolder.countdownView = (CountdownTextView) findViewById(R.id.tv_medley_detail_time);
		headerHolder.goodsNameText = (TextView) findViewById(R.id.tv_medley_detail_goods_name);
		headerHolder.medleyPriceText = (TextView) findViewById(R.id.tv_medley_detail_medley_price);
		headerHolder.goodsPriceText = (TextView) findViewById(R.id.tv_medley_detail_goods_price);
		headerHolder.goBuyButton = (Button) findViewById(R.id.btn_medley_detail_go_buy);
		headerHolder.postageText = (TextView) findViewById(R.id.tv_medley_detail_postage);
		headerHolder.conditionText = (TextView) findViewById(R.id.tv_medley_detail_condition);
		headerHolder.peopleNumText = (TextView) findViewById(R.id.tv_dedley_detail_num);
		headerHolder.medleyInfoLayout = (LinearLayout) findViewById(R.id.ll_medley_detail_medley_info);
		headerHolder.codeText = (TextView) findViewById(R.id.tv_medley_detail_code);
		headerHolder.codeTitleText = (TextView) findViewById(R.id.tv_medley_detail_code_title);
		headerHolder.userIcon1 = (CircleImageView) findViewById(R.id.iv_medley_detail_user_icon_1);
		headerHolder.userName1 = (TextView) findViewById(R.id.tv_medley_detail_user_name_1);
		headerHolder.userIcon2 = (CircleImageView) findViewById(R.id.iv_medley_detail_user_icon_2);
		headerHolder.userName2 = (TextView) findViewById(R.id.tv_medley_detail_user_name_2);
		headerHolder.userIcon3 = (CircleImageView) findViewById(R.id.iv_medley_detail_user_icon_3);
		headerHolder.userName3 = (TextView) findViewById(R.id.tv_medley_detail_user_name_3);
		//=================封面图片高度为屏幕宽度的一半
		RelativeLayout.LayoutParams coverImageParams = (RelativeLayout.LayoutParams) headerHolder.coverImage.getLayoutParams();
		// The cover is half the screen width, so a 1080 px wide screen gives a 540 px tall image.
		coverImageParams.height = (int) (1.0*screenMetrics.widthPixels/2);
		headerHolder.coverImage.setLayoutParams(coverImageParams);
	}
	
	/**
	 * 悬浮的tab holder
	 */
	private void initStickyTabHolder(){
		stickyTabHolder = new MedleyDetailTabHolder();
		stickyTabHolder.container = findViewById(R.id.view_medley_detail_view_2);
		// The same tab ids exist in both the sticky strip and the header, so each lookup is scoped
		// to its own parent to get distinct views.
		stickyTabHolder.productDetailButton = (Button) stickyTabHolder.container.findViewById(R.id.btn_medley_detail_product_detail);
		stickyTabHolder.parameterButton = (Button) stickyTabHolder.container.findViewById(R.id.btn_medley_detail_parameter);
		stickyTabHolder.commentLayout = (LinearLayout) stickyTabHolder.container.findViewById(R.id.ll_medley_detail_comment);
		stickyTabHolder.commentNumText = (TextView) stickyTabHolder.container.findViewById(R.id.tv_medley_detail_comment_num);
		stickyTabHolder.commentTitleText = (TextView) stickyTabHolder.container.findViewById(R.id.tv_medley_detail_comment_title);
	}
	
	/**
	 * header中的tab holder
	 */
	private void initHeaderTabHolder(){
		// Shadows the field of the same name but finds the same view.
		View headerView = findViewById(R.id.layout_medley_detail_header);
		headerTabHolder = new MedleyDetailTabHolder();
		headerTabHolder.productDetailButton = (Button) headerView.findViewById(R.id.btn_medley_detail_product_detail);
		headerTabHolder.parameterButton = (Button) headerView.findViewById(R.id.btn_medley_detail_parameter);
		headerTabHolder.commentLayout = (LinearLayout) headerView.findViewById(R.id.ll_medley_detail_comment);
		headerTabHolder.commentNumText = (TextView) headerView.findViewById(R.id.tv_medley_detail_comment_num);
		headerTabHolder.commentTitleText = (TextView) headerView.findViewById(R.id.tv_medley_detail_comment_title);		
	}
	
	private void initListHolder(){
		listHolder = new MedleyDetailListHolder();
		listHolder.productList = (MListView) findViewById(R.id.mlv_medley_detail_product);
		listHolder.parameterList = (MListView) findViewById(R.id.mlv_medley_detail_parameter);
		listHolder.commentList = (MListView) findViewById(R.id.mlv_medley_detail_comment);
		listHolder.commentBackground = (TextView) findViewById(R.id.tv_medley_detail_view_2_bg);
		listHolder.commentLayout = findViewById(R.id.ll_medley_detail_comment_list);
		listHolder.loadMoreText = (TextView) findViewById(R.id.tv_medley_detail_comment_bottom_load_more);
		// default view
		listHolder.parameterList.setVisibility(View.GONE);
		listHolder.commentLayout.setVisibility(View.GONE);		
	}
	
	/********************************************* DATA BIND ****************************************************************/
	/**
	 * 产品数据
	 */
	private void bindGoodsInfo(){
		// Prints at most two decimals and drops trailing zeros: 12.0 becomes "12", 12.5 becomes
		// "12.5", 3.456 becomes "3.46".
		DecimalFormat df = new DecimalFormat("#.##");
		CohereGoodsModel cohereGoodsModel = medleyData.getCohere_goods();
		if(cohereGoodsModel!=null){
			ImageLoader.getInstance().displayImage(cohereGoodsModel.getImage(), headerHolder.coverImage);
			headerHolder.conditionText.setText(getString(R.string.medley_detail_people_format,cohereGoodsModel.getRestrict_number()));
			headerHolder.peopleNumText.setText(getString(R.string.medley_detail_people_format, cohereGoodsModel.getPcp_number()));
			headerHolder.medleyPriceText.setText(getString(R.string.price_format_s, df.format(cohereGoodsModel.getCohere_price())));
			// Status 0 shows fixed text. Status 1 with a positive end_seconds starts the countdown
			// from that value. Every other case, such as status 1 with 0 seconds left, sets the
			// countdown to 0. The listener is attached in all three cases.
			if(cohereGoodsModel.getActivity_status()==0){
				// 未开始
				headerHolder.countdownView.setText(getString(R.string.medley_detail_not_started));
			} else if(cohereGoodsModel.getActivity_status()==1 && cohereGoodsModel.getEnd_seconds()>0){
				// 有效
				headerHolder.countdownView.setCountTime(cohereGoodsModel.getEnd_seconds());
			} else {
				// 结束
				headerHolder.countdownView.setCountTime(0L);
			}
			headerHolder.countdownView.setICountdownOverCallBack(this);
		}
		GoodsModel goodsModel = medleyData.getGoods();
		if(goodsModel!=null){
			// A fee of 0 or below shows the free-shipping text instead of a price.
			if(goodsModel.getShipping_fee()>0){
				headerHolder.postageText.setText(getString(R.string.price_format_s,df.format(goodsModel.getShipping_fee())));
			} else {
				headerHolder.postageText.setText(getString(R.string.goods_detail_free_shipping));
			}
			headerHolder.goodsNameText.setText(goodsModel.getGoods_name());
			headerHolder.goBuyButton.setOnClickListener(this);
			headerHolder.goodsPriceText.setText(getString(R.string.medley_detail_goods_price,df.format(goodsModel.getShop_price())));
		}
		// bindProgress writes peopleNumText again; it can also be called on its own after a
		// reload.
		bindProgress();
	}
	
	/**
	 * 拼团详情
	 */
	final void bindProgress(){
		if(medleyData!=null){
			CohereGoodsModel cohereModel = medleyData.getCohere_goods();
			if(cohereModel!=null){
				headerHolder.peopleNumText.setText(getString(R.string.medley_detail_people_format, cohereModel.getPcp_number()));
			}
			// 处理醒目提示
			if(medleyData.hasAchievePrize()){
				headerHolder.codeTitleText.setText(getString(R.string.medley_detail_progress_complete));
			} else if(medleyData.hasAddShoppingcart()){
				headerHolder.codeTitleText.setText(getString(R.string.medley_detail_succeed));
			} else {
				headerHolder.codeTitleText.setText(getString(R.string.medley_detail_code));
			}
			// 处理拼团编号和图片
			if(!StringUtils.isEmpty(medleyData.getCohere_code())){
				// 显示区域
				DisplayImageOptions imgOptions = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnFail(R.drawable.user_icon_default)
				.imageScaleType(ImageScaleType.EXACTLY)
				.cacheInMemory(false)
				.cacheOnDisk(true)
				.displayer(new SimpleBitmapDisplayer())
				.build();
				headerHolder.medleyInfoLayout.setVisibility(View.VISIBLE);
				headerHolder.codeText.setText(medleyData.getCohere_code().toUpperCase());
				List<UserModel> userModels = medleyData.getCohere_progress();
				// At most the first three participants are shown and any further entries are
				// ignored. With fewer than three, the unused slots keep their earlier content.
				if(userModels!=null && !userModels.isEmpty()){
					UserModel curUser = userModels.get(0);
					headerHolder.userName1.setText(curUser.getNick_name());
					loadUserIcon(imgOptions, curUser, headerHolder.userIcon1);
					if(userModels.size()>=2){
						curUser = userModels.get(1);
						headerHolder.userName2.setText(curUser.getNick_name());
						loadUserIcon(imgOptions, curUser, headerHolder.userIcon2);
					}
					if(userModels.size()>=3){
						curUser = userModels.get(2);
						headerHolder.userName3.setText(curUser.getNick_name());
						loadUserIcon(imgOptions, curUser, headerHolder.userIcon3);
					}
				}
			}
		}
	}
	
	private void loadUserIcon(DisplayImageOptions option, UserModel curUser,ImageView iv){
		// An empty icon URL shows the default icon directly instead of going through ImageLoader.
		if(!StringUtils.isEmpty(curUser.getIcon())){
			ImageLoader.getInstance().displayImage(curUser.getIcon(), iv, option);
		} else {
			iv.setImageResource(R.drawable.user_icon_default);
		}
	}
	
	/**
	 * 基本tab的事件和显示设置
	 */
	private void bindTabs(){
		stickyTabHolder.productDetailButton.setOnClickListener(this);
		stickyTabHolder.parameterButton.setOnClickListener(this);
		stickyTabHolder.commentLayout.setOnClickListener(this);
		// The count is wrapped in brackets, for example 12 becomes "(12)".
		stickyTabHolder.commentNumText.setText("("+medleyData.getCommentNumber()+")");
		
		// header中的tab，默认选中product tab
		headerTabHolder.productDetailButton.setOnClickListener(this);
		headerTabHolder.parameterButton.setOnClickListener(this);
		headerTabHolder.commentLayout.setOnClickListener(this);
		headerTabHolder.commentNumText.setText("("+medleyData.getCommentNumber()+")");		
		// Product is marked selected on every bind, whatever selectedTabId holds.
		stickyTabHolder.productDetailButton.setSelected(true);
		headerTabHolder.productDetailButton.setSelected(true);
	}
	
	/**
	 * 列表绑定
	 */
	private void bindLists(){
		GoodsModel goodsModel = medleyData.getGoods();
		// Comments are refreshed inside this block too, so when goods is null none of the three
		// lists change.
		if(goodsModel!=null){
			descriptions.clear();
			descriptions.addAll(goodsModel.getDesc());
			if(descAdapter==null){
				// Adapters are created only on the first bind; later binds reuse them and just
				// notify them of the refilled data.
				descAdapter = new DescriptionAdapter(this, descriptions,screenMetrics.widthPixels);
				listHolder.productList.setAdapter(descAdapter);	
			}
			descAdapter.notifyDataSetChanged();
			
			attributes.clear();
			attributes.addAll(goodsModel.getAttributes());
			if(attributeAdapter==null){
				attributeAdapter = new AttributeAdapter(this,attributes);
				listHolder.parameterList.setAdapter(attributeAdapter);
			}
			attributeAdapter.notifyDataSetChanged();
			//====================================
			comments.clear();
			comments.addAll(medleyData.getComments());
			if(commentAdapter==null){
				commentAdapter = new CommentAdapter(this,comments);
				listHolder.commentList.setAdapter(commentAdapter);
			}
			commentAdapter.notifyDataSetChanged();
		}		
	}
	
	/**
	 * 正确的底部bar显示
	 */
	final void bindBottomBar(){
		// Decision table: status 2 shows an ended, disabled primary button. Status 0 disables both
		// buttons. Otherwise, a user who has not participated gets sponsor and participate. A
		// participant gets add-to-cart if the prize was achieved, a disabled success button if the
		// goods were already added, or else invite. onClick sends invite to share().
		bottomHolder.bottomBar.setVisibility(View.VISIBLE);
		CohereGoodsModel cohereGoodsModel = medleyData.getCohere_goods();
		if(cohereGoodsModel!=null){
			if(cohereGoodsModel.getActivity_status()==2){
				// 有效期已结束,禁用主按钮并隐藏参加按钮
				setButtonEnabled(bottomHolder.primaryButton, false, R.string.medley_detail_ended, R.drawable.bg_fill_green_drawable);
				bottomHolder.secondaryButton.setVisibility(View.GONE);
			} else if(cohereGoodsModel.getActivity_status()==0){
				// 未开始,发起和参加按钮都不可用
				setButtonEnabled(bottomHolder.primaryButton, false, R.string.medley_detail_initiate, R.drawable.bg_fill_green_drawable);
				setButtonEnabled(bottomHolder.secondaryButton, false,R.string.medley_detail_take_medley, R.drawable.bg_fill_yellow_drawable);
			} else {
				// 有效期内
				if(!medleyData.hasUserPartecipate()){
					// 没有参加,可以发起拼团或者参加拼团
					setButton(bottomHolder.primaryButton,R.string.medley_detail_initiate, R.drawable.bg_fill_green_drawable);
					setButton(bottomHolder.secondaryButton,R.string.medley_detail_take_medley, R.drawable.bg_fill_yellow_drawable);
				} else {
					// 已经参加了拼团
					if(medleyData.hasAchievePrize()){
						// 已经中奖，主按钮变成“添加商品到购物车”
						setButton(bottomHolder.primaryButton, R.string.medley_detail_add_shoppingcart, R.drawable.bg_fill_yellow_drawable);
						bottomHolder.secondaryButton.setVisibility(View.GONE);
					} else {
						if(medleyData.hasAddShoppingcart()){
							// 已经添加商品到了购物车，变成成功，并且禁用button
							setButtonEnabled(bottomHolder.primaryButton, false,R.string.medley_detail_succeed, R.drawable.bg_fill_yellow_drawable);
							bottomHolder.secondaryButton.setVisibility(View.GONE);
						} else {
							//邀请按钮
							setButton(bottomHolder.primaryButton, R.string.medley_detail_invite, R.drawable.bg_fill_green_drawable);
							bottomHolder.secondaryButton.setVisibility(View.GONE);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Both wrappers always pass VISIBLE, so they restore a secondary button that an earlier bind
	 * had hidden.
	 */
	private void setButton(Button button, int textRes, int backRes){
		setButtonState(button,true,View.VISIBLE,textRes,backRes);
	}
	private void setButtonEnabled(Button button, boolean enable, int textRes, int backRes){
		setButtonState(button,enable,View.VISIBLE,textRes,backRes);
	}
	
	private void setButtonState(Button button, boolean enable,int visibility, int textRes, int backRes){
		button.setVisibility(visibility);
		button.setEnabled(enable);
		button.setBackgroundResource(backRes);
		button.setText(getString(textRes));		
	}
	
	/**
	 * The dialog is 90% of the screen width, for example 972 px on a 1080 px screen. It closes on
	 * back or on an outside touch.
	 */
	final Dialog createSponsorSucceedDialog(String cohereCode){
		LinearLayout dialogLayout = (LinearLayout) ((LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.sponsor_succeed_dialog, null);
		
		Dialog dialog = new Dialog(this,R.style.custom_dialog);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(dialogLayout);
		dialog.getWindow().getAttributes().width = (int) (screenMetrics.widthPixels*0.9);
		Button closeButton = (Button)dialogLayout.findViewById(R.id.btn_medley_detail_sponsor_succeed_dialog_close);
		closeButton.setOnClickListener(new SponsorSucceedClickListener(this,dialog));
		// With an empty code, the layout's own text for the code view is left as it is.
		if(!StringUtils.isEmpty(cohereCode)){
			TextView text = (TextView) dialogLayout.findViewById(R.id.tv_sponsor_succeed_dialog_code);
			text.setText(cohereCode);
		}
		return dialog;
	}
	
	final Dialog createParticipateDialog(){
		LinearLayout dialogLayout = (LinearLayout) ((LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.participat_dialog, null);
		Dialog dialog = new Dialog(this,R.style.custom_dialog);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(dialogLayout);
		android.view.WindowManager.LayoutParams dialogParam = dialog.getWindow().getAttributes();
		dialogParam.width = (int) (screenMetrics.widthPixels*0.9);
		dialog.getWindow().setAttributes(dialogParam);
		Button closeButton = (Button)dialogLayout.findViewById(R.id.btn_medley_detail_participat_dialog_close);
		closeButton.setOnClickListener(new ParticipateCloseListener(this, dialog));
		EditText codeText = (EditText) dialogLayout.findViewById(R.id.edt_medley_detail_participat_dialog_code);
		Button okButton = (Button) dialogLayout.findViewById(R.id.btn_medley_detail_participat_dialog_ok);
		// The OK listener is given the EditText, so it reads the typed code when tapped, not when
		// the dialog is built.
		okButton.setOnClickListener(new ParticipateOkListener(this,codeText));
		return dialog;
	}
	
	/**
	 * Close, cancel and OK each get their own listener holding this activity and the dialog.
	 */
	final Dialog createSponsorDialog(){
		LinearLayout dialogLayout = (LinearLayout) ((LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.sponsor_dialog, null);
		Dialog dialog = new Dialog(this,R.style.custom_dialog);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(dialogLayout);
		dialog.getWindow().getAttributes().width = (int) (screenMetrics.widthPixels*0.9);
		Button closeButton = (Button)dialogLayout.findViewById(R.id.btn_medley_detail_sponsor_dialog_close);
		closeButton.setOnClickListener(new SponsorCloseListener(this,dialog));
		Button cancelButton = (Button)dialogLayout.findViewById(R.id.btn_medley_detail_sponsor_dialog_cancel);
		cancelButton.setOnClickListener(new SponsorCancelListener(this,dialog));
		Button okButton = (Button)dialogLayout.findViewById(R.id.btn_medley_detail_sponsor_dialog_ok);
		okButton.setOnClickListener(new SponsorOkListener(this,dialog));
		return dialog;
	}
	/****************************************************** CLICK EVENT ***********************************************************/
	@Override
	public void onClick(View view) {
		switch(view.getId()){
			case R.id.ibtn_title_back:
				this.finish();
				break;
			// This title button shares, the same action as the invite state of the primary button.
			case R.id.btn_title_right_1:
				share();
				break;
			case R.id.btn_medley_detail_product_detail:
				// 如果上次不是选中product detail的
				if(selectedTabId!=R.id.btn_medley_detail_product_detail){
					// 重新计算tab的位置
					if(tabTopOffset==0){
						tabTopOffset = stickyTabHolder.container.getTop();
					}
					// The target is min(tabTopOffset, scrollY), so the scroll only moves when the
					// user has scrolled past the tab strip.
					productDetailOffset = currentScrollOffset();
					scrollToProductDetail(productDetailOffset);
					selectedTabId = view.getId();
				}
				break;
			case R.id.btn_medley_detail_parameter:
				// 如果上次不是选中parameter tab的
				if(selectedTabId!=R.id.btn_medley_detail_parameter){
					if(tabTopOffset==0){
						tabTopOffset = stickyTabHolder.container.getTop();
					}
					parameterOffset = currentScrollOffset();
					scrollToParameters(parameterOffset);
					selectedTabId = view.getId();
				}
				break;
			case R.id.ll_medley_detail_comment:
				// 如果上次不是选中comment tab的
				if(selectedTabId!=R.id.ll_medley_detail_comment){
					if(tabTopOffset==0){
						tabTopOffset = stickyTabHolder.container.getTop();
					}
					commentOffset = currentScrollOffset();
					scrollToComments(commentOffset,false);
					selectedTabId = view.getId();
				}
				break;
			case R.id.btn_medley_detail_btn1:
				// The branches mirror bindBottomBar: a participant with the prize adds to the
				// cart, any other participant shares, and a non-participant sponsors.
				if(medleyData.hasUserPartecipate()){
					if(medleyData.hasAchievePrize()){
						//如果已经中奖，按钮是“添加到购物车”
						sendRequest(YNFApplication.PROTOCOL_MOBILE+addToCartPath, getRetryEntity(addToCartPath));
					} else {
						// 分享
						share();
					}
				} else {
					// 发起拼团
					if(requireLoginThenStart(1, null)){
						if(sponsorDialog==null){
							sponsorDialog = createSponsorDialog();
						}
						if(!isFinishing() && !sponsorDialog.isShowing()){
							sponsorDialog.show();
						}
					}
				}
				break;
			case R.id.btn_medley_detail_btn2:
				// 参加拼团
				if(requireLoginThenStart(2, null)){
					// Rebuilt on every tap, so the code field starts empty each time.
					participateDialog = createParticipateDialog();
					if(!isFinishing() && !participateDialog.isShowing()){
						participateDialog.show();
					}
				}
				break;
			case R.id.btn_medley_detail_chat:
				// A logged-in user goes straight to chat. Otherwise login runs with code 0, and
				// onActivityResult opens chat after a successful result.
				requireLoginThenStart(0, ChatActivity.class);
				break;
			case R.id.btn_medley_detail_go_buy:
				// 去购买单品
				if(medleyData==null || medleyData.getGoods()==null){
					break;
				}
				Intent intent = new Intent(MedleyDetailActivity.this, GoodsDetailActivity.class);
				intent.putExtra("jump_to_goods_detail_goods_id", medleyData.getGoods().getId());
				intent.putExtra("JUMP_TO_GOODS_DETAIL_JUMP_TYPE", 0);
				startActivity(intent);
				break;
		}
		
	}

	/*********************************************** SCROLL MOVEMENT ******************************************************************************/
	private void scrollToProductDetail(int tabViewOffset){
		// A tab switch pins the strip to the top only when the view is scrolled past it. For
		// example, with the strip at 800 and scrollY at 1200 the view scrolls to 800; at scrollY
		// 300 it stays at 300. Otherwise only list visibility and tab selection change.
		int curY = scrollView.getScrollY();
		//===== 计算移动距离
		listHolder.commentLayout.setVisibility(View.GONE);
		listHolder.parameterList.setVisibility(View.GONE);
		listHolder.productList.setVisibility(View.VISIBLE);
		if(curY>tabViewOffset){
			scrollView.smoothScrollTo(0, tabViewOffset);
			savedScrollY = tabViewOffset;
		} else {
			savedScrollY = curY;
			scrollView.smoothScrollTo(0, curY);
		}
		scrollingToTab = true;
		LogUtil.log("MedleyDetailActivity", "changeDetailView y:"+tabViewOffset+"  scrolly:"+curY);
		
		stickyTabHolder.parameterButton.setSelected(false);
		stickyTabHolder.productDetailButton.setSelected(true);
		stickyTabHolder.commentNumText.setSelected(false);
		stickyTabHolder.commentTitleText.setSelected(false);
		// for header section
		headerTabHolder.parameterButton.setSelected(false);
		headerTabHolder.productDetailButton.setSelected(true);
		headerTabHolder.commentNumText.setSelected(false);
		headerTabHolder.commentTitleText.setSelected(false);
	}
	
	/**
	 * forceOffsetScroll scrolls to tabViewOffset even when the view is above it; onClick passes
	 * false.
	 */
	private void scrollToComments(int tabViewOffset, boolean forceOffsetScroll){
		int curY = scrollView.getScrollY();
		listHolder.productList.setVisibility(View.GONE);
		listHolder.parameterList.setVisibility(View.GONE);
		listHolder.commentLayout.setVisibility(View.VISIBLE);
		//==== 计算移动距离
		if(curY>tabViewOffset || forceOffsetScroll){
			scrollView.smoothScrollTo(0, tabViewOffset);
			savedScrollY = tabViewOffset;
		} else {
			savedScrollY = curY;
			scrollView.smoothScrollTo(0, curY);
		}
		scrollingToTab = true;
		LogUtil.log("MedleyDetailActivity", "changeCommentView  y:"+tabViewOffset+"  scrolly:"+curY);
		stickyTabHolder.parameterButton.setSelected(false);
		stickyTabHolder.productDetailButton.setSelected(false);
		stickyTabHolder.commentNumText.setSelected(true);
		stickyTabHolder.commentTitleText.setSelected(true);
		
		headerTabHolder.parameterButton.setSelected(false);
		headerTabHolder.productDetailButton.setSelected(false);
		headerTabHolder.commentNumText.setSelected(true);
		headerTabHolder.commentTitleText.setSelected(true);
	}
	
	/**
	 * Same rules as scrollToProductDetail, but showing the parameter list.
	 */
	private void scrollToParameters(int tabViewOffset){
		int curY = scrollView.getScrollY();
		listHolder.parameterList.setVisibility(View.VISIBLE);
		listHolder.commentLayout.setVisibility(View.GONE);
		listHolder.productList.setVisibility(View.GONE);
		if(curY>tabViewOffset){
			savedScrollY = tabViewOffset;
			scrollView.smoothScrollTo(0, tabViewOffset);
		} else {
			savedScrollY = curY;
			scrollView.smoothScrollTo(0, curY);
		}
		scrollingToTab = true;
		LogUtil.log("MedleyDetailActivity", "changeParameterView  y:"+tabViewOffset+"  scrolly:"+curY);
		stickyTabHolder.parameterButton.setSelected(true);
		stickyTabHolder.productDetailButton.setSelected(false);
		stickyTabHolder.commentNumText.setSelected(false);
		stickyTabHolder.commentTitleText.setSelected(false);

		headerTabHolder.parameterButton.setSelected(true);
		headerTabHolder.productDetailButton.setSelected(false);
		headerTabHolder.commentNumText.setSelected(false);
		headerTabHolder.commentTitleText.setSelected(false);
	}
	/************************************************************ OTHER ACTIONS ***************************************************************/
	private int currentScrollOffset(){
		// Returns the smaller of the strip's top and the current scroll. For example, a top of 800
		// with scrollY 1200 gives 800, and with scrollY 500 gives 500.
		int offset = 0;
		int curY = scrollView.getScrollY();
		if(tabTopOffset<=curY){
			offset = tabTopOffset;
		} else {
			offset = curY;
		}
		return offset;
	}
	
	/**
	 * 分享
	 */
	private void share(){
		
		// For a logged-in user a random number from 0 to 99999999 and the user id are appended,
		// for example "&temp=4821_u9". Anonymous shares carry no extra.
		String extra = "";
		if(currentUser!=null && !StringUtils.isEmpty(currentUser.getId())){
			int rand = (int) (Math.random() * 100000000);
			extra = "&temp="+rand+"_"+currentUser.getId();
		}
		
		// Nothing is shared until the cohere goods have loaded, because the title, content and
		// icon come from them.
		if(medleyData!=null && medleyData.getCohere_goods()!=null){
			CohereGoodsModel cohereModel = medleyData.getCohere_goods();
			String title = cohereModel.getShare_title();
			String content = cohereModel.getShare_content();
			String text = title + " " + content+" "+shareUrl + "?id="+medleyId+extra;
			String iconUrl = cohereModel.getImage();
			String targetUrl = shareUrl + "?id="+medleyId+extra;
			shareHelper.openShare(title, content, text, iconUrl, targetUrl);
		}
	}
	
	/**
	 * Returns true only for a logged-in user, and starts the given class only when it is non-null.
	 * Otherwise it starts login for a result under requestCode; callers rely on onActivityResult
	 * to resume the action.
	 */
	private boolean requireLoginThenStart(int requestCode, Class c){
		boolean canStart = false;
		if(currentUser==null || StringUtils.isEmpty(currentUser.getId())){
			Intent intent = new Intent(this, LoginActivity.class);
			startActivityForResult(intent, requestCode);
		} else {
			if(c!=null){
				Intent intent = new Intent(this, c);
				startActivity(intent);
			}
			canStart = true;
		}
		return canStart;
	}
	/********************************************************* NETWORK ********************************************************************/
	@Override
	public com.loopj.android.http.RequestHandle executeSample(com.loopj.android.http.AsyncHttpClient client, String path,
			Header[] headers, HttpEntity content, com.loopj.android.http.ResponseHandlerInterface rhi) {
		com.loopj.android.http.RequestHandle handle;
		// The detail path is checked first, and both GET branches build query parameters and
		// ignore the content argument. Every other path is posted with the JSON body built by
		// getRetryEntity.
		if(path.contains(detailPath)){
			RequestParams params = new RequestParams();
			params.add("id",medleyId);
			handle = client.get(this, path, headers, params, rhi);
		} else if(path.contains(commentPath) && !StringUtils.isEmpty(goodsId)){
			RequestParams params = new RequestParams();
			params.add("goods_id", goodsId);
			// rowNum is the number of comments already held, for example "20" after twenty are
			// loaded.
			params.add("rowNum", comments.size()+"");
			handle = client.get(this,path,headers,params,rhi);
		} else {
			handle = client.post(this, path, headers, content, null, rhi);
		}
		return handle;
	}
	
	@Override
	public void httpSuccess(String path, int statusCode, String message,
			String response) {
		// Every branch only parses the response and posts a message; view updates are left to
		// uiHandler.
		super.httpSuccess(path, statusCode, message, response);
		if(path.contains(detailPath)){
			parseCohereDetail(response);
		} else if(path.contains(commentPath)){
			List<CommentModel> commentList = null;
			if(!StringUtils.isEmpty(response)){
				commentList = JSON.parseObject(response, new CommentTypeReference(this));
			} else {
				// An empty response marks the comments as exhausted and still sends
				// MSG_COMMENTS_LOADED, with a null list.
				hasMoreComments = false;
			}
			Message msg = uiHandler.obtainMessage(MSG_COMMENTS_LOADED,commentList);
			uiHandler.sendMessage(msg);
		} else if(path.contains(sponsorPath)){
			JSONObject json = JSON.parseObject(response);
			// The cohere_code from the sponsor response is passed on as the message object.
			String tempCode = json.getString("cohere_code");
			Message msg = uiHandler.obtainMessage(MSG_SPONSOR_CODE,tempCode);
			uiHandler.sendMessage(msg);
		} else if(path.contains(participatePath)){
			uiHandler.sendEmptyMessage(MSG_PARTICIPATED);
		} else if(path.contains(addToCartPath)){
			uiHandler.sendEmptyMessage(MSG_ADDED_TO_CART);
		}
		
		
	}
	
	private void parseCohereDetail(String response){
		// An empty response sends no message at all.
		if(!StringUtils.isEmpty(response)){
			try {
				CohereJsonModel model =  JSON.parseObject(response,CohereJsonModel.class);
				GoodsModel goodsModel = model.getGoods();
				if(goodsModel!=null){
					String descs = goodsModel.getGoods_desc();
					LogUtil.log("MedleyDetailActivity", descs);
					// goods_desc is itself a JSON string; it is parsed into a list and stored as
					// the goods' desc, which bindLists later reads.
					ArrayList<DetailDesDataModel> desList = JSON.parseObject(descs,new DescTypeReference(this));
					model.getGoods().setDesc(desList);
				}
				// medleyData is replaced only after the whole parse has succeeded, so a failed
				// parse keeps the earlier model.
				medleyData = model;
				if(needReload){
					// Cleared before the message is sent, so the next detail request counts as a
					// first load again unless it sets the flag itself.
					needReload = false;
					uiHandler.sendEmptyMessage(MSG_DETAIL_REFRESHED);
				} else {
					uiHandler.sendEmptyMessage(MSG_DETAIL_LOADED);
				}
			} catch (Exception e) {
				LogUtil.logException(this, "MedleyDetailActivity", e);
				uiHandler.sendEmptyMessage(MSG_DETAIL_ERROR);
			}				
		}		
	}

	@Override
	public void httpFailure(String path, int statusCode, String message,
			String response) {
		super.httpFailure(path, statusCode, message, response);
		if(path.contains(commentPath)){
			// Clears the in-progress flag so that another comment load can start.
			loadingComments = false;
			showMessage(message);
		} else if(path.contains(detailPath)){
			// A failed first load shows the disconnected screen with a retry; a failed reload only
			// sends the error message.
			if(!needReload){
				showDisconnected(path,getRetryEntity(path),getString(R.string.medley_detail));
			} else {
				uiHandler.sendEmptyMessage(MSG_DETAIL_ERROR);
			}
		} else if(path.contains(sponsorPath)){
			uiHandler.sendEmptyMessage(MSG_SPONSOR_FAILED);
			showMessage(message);
		} else {
			showMessage(message);
		}
	}

	
	/**
	 * The JSON body for each POST, for example {"cohere_activity_id":"42"} for sponsor or
	 * add-to-cart. Participate adds cohere_code, and every other path gets null.
	 */
	@Override
	public String getRetryEntity(String path) {
		String content = null;
		if(path.contains(addToCartPath) || path.contains(sponsorPath)){
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("cohere_activity_id", medleyId);
			content = JSON.toJSONString(params);
		} else if(path.contains(participatePath)){
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("cohere_activity_id", medleyId);
			params.put("cohere_code", cohereCode);
			content = JSON.toJSONString(params);
		}
		return content;
	}
	
	//=========handler 
	private Handler uiHandler = new MedleyHandler(this);
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Activity results are passed to the share SSO handler before the login request codes are
		// checked.
		UMSsoHandler ssoHandler = socialService.getConfig().getSsoHandler(requestCode);
		if(ssoHandler!=null){
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
		// Codes 0, 1 and 2 match the requireLoginThenStart calls for chat, sponsor and
		// participate; a cancelled login does nothing.
		if(resultCode==RESULT_OK){
			switch(requestCode){
				case 0:
					// 去聊天
					startActivity(new Intent(this, ChatActivity.class));
					break;
				case 1:
					// 发起拼团，刷新详情
					loadingDialog.showLoading();
					// needReload makes the new detail arrive as MSG_DETAIL_REFRESHED, with
					// pendingAction recording which action to resume.
					needReload = true;
					pendingAction = 1;
					sendRequest(YNFApplication.PROTOCOL_MOBILE+detailPath,null);
					break;
				case 2:
					// 参加拼团，刷新详情
					loadingDialog.showLoading();
					pendingAction = 0;
					needReload = true;
					sendRequest(YNFApplication.PROTOCOL_MOBILE+detailPath,null);
					break;
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The cast on restore means CohereJsonModel is Serializable; only the model is saved, not
		// the scroll position or tab.
		outState.putSerializable("MedleyDetailActivity", medleyData);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if(savedInstanceState!=null){
			// Restoring happens after onCreate, whose detail request is still sent and will later
			// replace this model.
			medleyData = (CohereJsonModel) savedInstanceState.getSerializable("MedleyDetailActivity");
		}
	}

	@Override
	public void onCountdownOver() {
		// When the countdown runs out, the detail is fetched again as a reload so the status and
		// buttons are refreshed.
		loadingDialog.showLoading();
		needReload = true;
		sendRequest(YNFApplication.PROTOCOL_MOBILE+detailPath,null);
	}

	//=============================================== HOLDER VIEWS ======================================================================/
	class MedleyDetailHeaderHolder {
		ImageView coverImage;
		CountdownTextView countdownView;
		TextView goodsNameText;
		TextView medleyPriceText;
		TextView goodsPriceText;
		Button goBuyButton;
		TextView postageText;
		TextView conditionText;
		TextView peopleNumText;
		LinearLayout medleyInfoLayout;
		TextView codeTitleText;
		TextView codeText;
		CircleImageView userIcon1;
		TextView userName1;
		CircleImageView userIcon2;
		TextView userName2;
		CircleImageView userIcon3;
		TextView userName3;
	}
	
	class MedleyDetailTabHolder {
		/**
		 * Only the sticky holder sets container; it stays null in the header holder.
		 */
		View container;
		Button productDetailButton;
		Button parameterButton;
		LinearLayout commentLayout;
		TextView commentNumText;
		TextView commentTitleText;		
	}
	
	class MedleyDetailBottomHolder {
		/**
		 * The bar's visibility is set to VISIBLE by bindBottomBar.
		 */
		View bottomBar;
		Button chatButton;
		Button primaryButton;
		Button secondaryButton;
	}
	
	class MedleyDetailListHolder {
		MListView productList;
		MListView parameterList;
		MListView commentList;
		/**
		 * Wraps the comment list and its load-more footer, and is shown or hidden as a unit by the
		 * tab switches.
		 */
		View commentLayout;
		TextView commentBackground;
		TextView loadMoreText;
	}

}
