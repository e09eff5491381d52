/*
 * Shows the user's cash coupons and free-shipping cards as two tabs over one pull-to-refresh list.
 * Switching tabs swaps between two adapters whose lists stay in memory. onCreate sends both list
 * requests at once. httpSuccess routes each response by URL path to its own handler message, which
 * refills the matching list in place, puts its count into the tab label and ends the loading
 * state. When the intent carries a goods id, the coupon request uses the endpoint for coupons
 * usable on that goods and sends the id as a parameter. Tapping an item opens the home screen or a
 * coupon's goods list, depending on the tab and the coupon type.
 */
package com.jalnevo.ynf.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.base.ActivityBase;
import com.jalnevo.ynf.base.YNFApplication;
import com.jalnevo.ynf.data.CouponsBaseModel;
import com.jalnevo.ynf.data.ShippingCardModel;
import com.jalnevo.ynf.service.ScrollTopController;
import com.jalnevo.ynf.user.adapter.CouponAdapter;
import com.jalnevo.ynf.user.adapter.ShippingCardAdapter;
import com.app.util.StringUtils;
import com.jalnevo.ynf.widget.LoadingDialog;
import com.jalnevo.ynf.widget.MyStyleTextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

/**
 * 我的卡券
 */
public class MyCoupon extends ActivityBase implements View.OnClickListener {
    private static final String TAG = "MyCoupon";

    /**
     * Intent extra key for a goods id. A non-empty value changes which coupon endpoint is queried.
     */
    public static final String EXTRA_GOODS_ID = "goodsId";

    /** 当前Tab页 0:现金券 1:包邮卡*/
    private int tabMode;

    private PullToRefreshListView listView;
    private CouponAdapter couponAdapter;
    /** 现金券 */
    private List<CouponsBaseModel> coupons = new ArrayList<CouponsBaseModel>();
    private ShippingCardAdapter shippingAdapter;
    /** 包邮卡 */
    private List<ShippingCardModel> shippingCards = new ArrayList<ShippingCardModel>();

    private LoadingDialog loadingDialog;

    private RelativeLayout headerLayout;
    private MyStyleTextView emptyText;
    private RelativeLayout emptyLayout;

    /** 加载过程中吧 */
    private boolean isLoading;

    private ScrollTopController scrollHelper;
    private ImageView gotoTopButton;


    /** 如果有goodsId，显示的是可使用现金券*/
    private String goodsId;


    /**
     * Not final because onCreate may replace it before any request is sent. executeSample,
     * httpSuccess and httpFailure all match responses against its current value.
     */
    private String couponPath = "/coupon/list";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_coupon);
        initTitleBar();
        initViews();
        // goodsId and couponPath must be settled before the sendRequest calls below, because both
        // the URL and the query parameter depend on them.
        goodsId = getIntent().getStringExtra(EXTRA_GOODS_ID);
        if (!StringUtils.isEmpty(goodsId)) {
            couponPath = "/coupon/enabledListForGoods";
        }
        // Defaults to the cash tab when the extra is absent. showCashCoupons and showShippingCards
        // overwrite it later, and the item click listener reads it to tell which model a tapped
        // row holds.
        tabMode = getIntent().getIntExtra("ISDEDAL", 0);
        // Whichever handler message runs first dismisses it, so with two requests in flight the
        // dialog can close while the second list is still loading.
        loadingDialog = new LoadingDialog(this, true);
        loadingDialog.showLoading();
        // One flag covers both requests. It is set once here, and the first response handled
        // clears it, so a pull-down can start while the other request is still pending.
        isLoading = true;
        sendRequest(YNFApplication.PROTOCOL_MOBILE + couponPath, null);//发起现金卡券请求
        sendRequest(YNFApplication.PROTOCOL_MOBILE + shippingCardPath, null);//发起包邮卡请求
        // The tab is chosen after initViews, which assigns emptyText and the tab views that this
        // step restyles.
        if (tabMode == 0) {//现金券界面
            showCashCoupons();
        } else {//包邮卡界面
            showShippingCards();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only re-applies the tab already stored in tabMode. The extras of the new intent,
        // including ISDEDAL and goodsId, are not read here.
        if (tabMode == 0) {//现金券界面
            showCashCoupons();
        } else {//包邮卡界面
            showShippingCards();
        }
    }

    /*
     * 控件初始化
     */
    private void initViews() {
        // 空视图
        initEmptyView();

        headerLayout = (RelativeLayout) findViewById(R.id.view_coupon_header);
        cashCouponTab = (MyStyleTextView) headerLayout.findViewById(R.id.tv_header_cash_coupon);// 现金券
        shippingCardTab = (MyStyleTextView) headerLayout.findViewById(R.id.tv_header_package_post_card);// 包邮卡
        cashCouponTab.setOnClickListener(this);// 现金券点击监听
        shippingCardTab.setOnClickListener(this);// 包邮卡点击监听
        cashCouponLine = headerLayout.findViewById(R.id.view_line_coupon);//现金券线
        shippingCardLine = headerLayout.findViewById(R.id.view_line_post_card);//包邮卡线

        // 下拉列表
        listView = (PullToRefreshListView) findViewById(R.id.pull_refresh_my_coupons);//找到出拉列表
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down refreshes only the coupon list, whichever tab is showing. Shipping
                // cards are fetched once, in onCreate.
                if (!isLoading) {
                    isLoading = true;
                    sendRequest(YNFApplication.PROTOCOL_MOBILE + couponPath, null);//下拉列表的数据
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });//监听PullToRefreshListView 数据刷新

        // PULL_FROM_START allows pull-down only, which is why onPullUpToRefresh is empty.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setShowIndicator(false);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //根据当前tab执行不同操作
                if (tabMode == 0) {
                    // Cash Coupons。
                    CouponsBaseModel couponModel = (CouponsBaseModel) parent.getAdapter().getItem(position);
                    Intent intent = new Intent();
                    // getType() must be non-null, or equals throws. Type 0 returns to the home tab
                    // at index 0 and closes this screen, type 1 opens that coupon's goods list,
                    // and any other type does nothing except the tracking call.
                    if(couponModel.getType().equals("0")){//代金卡点击跳转
                        intent.setAction("android.intent.action.Home");
                        // FLAG_ACTIVITY_CLEAR_TOP closes the activities stacked above an existing
                        // home instance, so that instance is brought back instead of a new one
                        // being added.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("JUMP_TO_MAINACTIVITY_INDEX", 0);
                        startActivity(intent);
                        finish();
                    }else if(couponModel.getType().equals("1")){//指定货品卡点击跳转
                        intent.setAction("android.intent.action.CouponGoods");
                        intent.putExtra(CouponGoods.EXTRA_COUPON_GOODS_ID, couponModel.getCoupon_id());// 卡券Id
                        intent.putExtra(CouponGoods.EXTRA_COUPON_GOODS_NAME, couponModel.getName());//代金卡名字
                        intent.putExtra(CouponGoods.EXTRA_COUPON_GOODS_PRICE_VALUE, couponModel.getPrice_value());//代金卡价值
                        // substring(0, 10) keeps the first ten characters of each date string.
                        // Each date must therefore have at least ten characters, or
                        // StringIndexOutOfBoundsException is thrown.
                        intent.putExtra(
                            CouponGoods.EXTRA_COUPON_GOODS_BEGIN_DATE,
                            couponModel.getBegin_date().substring(0, 10));//代金卡开始时间
                        intent.putExtra(
                            CouponGoods.EXTRA_COUPON_GOODS_END_DATE, 
                            couponModel.getEnd_date().substring(0, 10));//代金卡结束时间
                        intent.putExtra(CouponGoods.EXTRA_COUPON_GOODS_TYPE, couponModel.getType());//代金卡类型
                        // The type description is optional. The extra is left out when the
                        // description is empty, so the receiver must cope with its absence.
                        if(!StringUtils.isEmpty(couponModel.getCouponTypeDesc()))
                            intent.putExtra(CouponGoods.EXTRA_COUPON_GOODS_TYPE_DESC, couponModel.getCouponTypeDesc()); //代金卡类型描述
                        startActivity(intent);
                    }
                } else {
                    // Shipping Cards.
                    Intent intent = new Intent();
                    // Every shipping card leads to the home tab. Unlike the coupon branch, this
                    // screen is not finished, so back returns here.
                    intent.setAction("android.intent.action.Home");

                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);                    
                    intent.putExtra("JUMP_TO_MAINACTIVITY_INDEX", 0);
                    startActivity(intent);
                }
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });//下拉列表中的点击监听
        couponAdapter = new CouponAdapter(this, coupons);
        shippingAdapter = new ShippingCardAdapter(this, shippingCards);
        // Each adapter stays bound to its own list for the activity's lifetime. Showing a tab only
        // changes which adapter the list view holds.
        listView.setAdapter(couponAdapter);//默认显示的是现金券

        // 返回顶部
        gotoTopButton = (ImageView) findViewById(R.id.img_goto_top);
        scrollHelper = new ScrollTopController(this, gotoTopButton, listView);
        scrollHelper.bindListeners();
        // Clicks on the top button go to onClick, which scrolls to row 0 and hides the button
        // through scrollHelper.
        gotoTopButton.setOnClickListener(this);// 返回顶部键
    }

    private MyStyleTextView cashCouponTab;
    private MyStyleTextView shippingCardTab;
    private View cashCouponLine;
    private View shippingCardLine;

    private void initEmptyView() {
        // 空图标文本
        emptyLayout = (RelativeLayout) findViewById(R.id.my_coupons_empty);
        // Visible from the start. setEmptyView in the handler later lets the list decide when to
        // show it.
        emptyLayout.setVisibility(View.VISIBLE);//空视图

        ImageView i = (ImageView) emptyLayout.findViewById(R.id.iv_my_coupons_empty);//空图片
        i.setImageResource(R.drawable.my_coupon_empty);
        emptyText = (MyStyleTextView) emptyLayout.findViewById(R.id.tv_my_coupons_empty);//空文字
        emptyText.setText(getString(R.string.my_coupons_empty));
    }

    private void initTitleBar() {
        // 标题
        MyStyleTextView tiltle = (MyStyleTextView) findViewById(R.id.tv_tilte);
        tiltle.setVisibility(View.VISIBLE);
        tiltle.setText("我的卡券");

        ImageButton btn_back = (ImageButton) findViewById(R.id.ibtn_title_back);           //返回键
        btn_back.setVisibility(View.VISIBLE);
        btn_back.setOnClickListener(this);

        // 使用说明
        Button btn_help = (Button) findViewById(R.id.btn_title_right_2);
        btn_help.setVisibility(View.VISIBLE);
        btn_help.setText(getString(R.string.my_order_use_direction));
        btn_help.setOnClickListener(this);
    }
    
   

    /**
     * MSG_COUPONS and MSG_SHIPPING_CARDS carry a parsed list, or null, as obj. MSG_FAILURE carries
     * nothing and serves both requests.
     */
    private final int MSG_FAILURE = 0x2;

    private final int MSG_COUPONS = 0x1;
    private final int MSG_SHIPPING_CARDS = 0x3;
    @Override
    public RequestHandle executeSample(AsyncHttpClient sender, String url, Header[] headers, HttpEntity entity,
            ResponseHandlerInterface responseCallback) {
        // 执行请求
        if (url.contains(couponPath)) {

            // Only the goods-specific coupon request gets a query parameter, goodsId. Every other
            // request is a plain GET, and the entity argument is not sent.
            if(!StringUtils.isEmpty(goodsId)){
                RequestParams params = new RequestParams();
                params.put("goodsId", goodsId);//参数
                return sender.get(this, url, headers, params, responseCallback);
            }
            
            return sender.get(this, url, headers, null, responseCallback);
        } else if(url.contains(shippingCardPath)) {
            return sender.get(this, url, headers, null, responseCallback);
        } else {

            return sender.get(this, url, headers, null, responseCallback);
        }

    }
    private String shippingCardPath = "/shippingCard/list";//包邮卡路径
    @Override
    @SuppressWarnings("unchecked")
    public void httpSuccess(String url, int statusCode, String content, String rawData) {
        super.httpSuccess(url, statusCode, content, rawData);
        // Each branch sends its message even when the body is empty, with a null obj that the
        // handler treats as an empty list.
        List<CouponsBaseModel> couponsList = null;
        if (url.contains(couponPath)) {

            if (!StringUtils.isEmpty(rawData)) {
                couponsList = JSON.parseObject(rawData,
                    new TypeReference<List<CouponsBaseModel>>() {
                });
            }
            Message msg = handler.obtainMessage(MSG_COUPONS, couponsList);
            handler.sendMessage(msg);
        } else if (url.contains(shippingCardPath)) {
            List<ShippingCardModel> shippingCardList = null;
            if (!StringUtils.isEmpty(rawData)) {
                shippingCardList = JSON.parseObject(rawData,
                    new TypeReference<List<ShippingCardModel>>() {
                });//解析
            }
            Message msg = handler.obtainMessage(MSG_SHIPPING_CARDS, shippingCardList);
            handler.sendMessage(msg);
        }
    }

    @Override
    public void httpFailure(String url, int statusCode, String content, String rawData) {
        super.httpFailure(url, statusCode, content, rawData);
        // For the coupon list, the disconnected screen replaces the page only when no coupons are
        // loaded yet. Otherwise the message is toasted over the existing list.
        if (url.contains(couponPath)) {
            isLoading = false;
            if (coupons.isEmpty()) {
                showDisconnected(url, null, getString(R.string.my_coupon));
            } else {
                showToast(content);
            }
            handler.sendEmptyMessage(MSG_FAILURE);
        } else if(url.contains(shippingCardPath)) {
            // A shipping-card failure shows nothing to the user. It only ends the loading state
            // through MSG_FAILURE.
            handler.sendEmptyMessage(MSG_FAILURE);
        } else {
            showToast(content);
        }
    }

    /** 处理返回结果 */
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case MSG_COUPONS:
                    coupons.clear();
                    if (msg.obj != null) {
                        @SuppressWarnings("unchecked")
                        List<CouponsBaseModel> lcb = (List<CouponsBaseModel>) msg.obj;

                        coupons.addAll(lcb);
                    }
                    // The tab label is formatted with the count as a string; for example, three
                    // coupons put "3" into my_coupon_title. The label updates even while the
                    // shipping tab is showing.
                    cashCouponTab.setText(getString(R.string.my_coupon_title, "" + coupons.size()));

                    listView.onRefreshComplete();
                    // Registering the empty layout again on every message does no harm. The list
                    // view shows it whenever the adapter it currently holds has no rows.
                    listView.setEmptyView(emptyLayout);
                    // Only couponAdapter is notified. If the shipping tab is showing, nothing
                    // visible changes, and the new coupon data appears on the next switch.
                    couponAdapter.notifyDataSetChanged();
                    loadingDialog.dismissLoading();
                    isLoading = false;
                    break;
                case MSG_SHIPPING_CARDS:
                    shippingCards.clear();
                    if (msg.obj != null) {
                        @SuppressWarnings("unchecked")
                        List<ShippingCardModel> lscb = (List<ShippingCardModel>) msg.obj;
                        shippingCards.addAll(lscb);
                    }
                    shippingCardTab.setText(getString(R.string.my_shipping_card_title, "" + shippingCards.size()));
                    listView.onRefreshComplete();
                    listView.setEmptyView(emptyLayout);
                    shippingAdapter.notifyDataSetChanged();
                    loadingDialog.dismissLoading();
                    isLoading = false;
                    break;
                case MSG_FAILURE:
                    listView.onRefreshComplete();
                    loadingDialog.dismissLoading();
                    // Clears the flag for both request types. For the coupon request, httpFailure
                    // has already cleared it.
                    isLoading = false;
                    break;
                default: break;
            }
            // Handler's own handleMessage is an empty method, so this call adds nothing to the
            // switch above.
            super.handleMessage(msg);
        }
    };


    @Override
    public void onResume() {
        super.onResume();
    };

    @Override
    public void onLoginCancelled() {
        super.onLoginCancelled();
        finish();
    };
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.img_goto_top: {
            // Scrolls the inner ListView rather than the pull-to-refresh wrapper, then hides the
            // button through the controller.
            listView.getRefreshableView().smoothScrollToPosition(0);
            scrollHelper.setButtonVisible(false);
        }
            break;
        case R.id.tv_header_cash_coupon:
            showCashCoupons();
            break;
        case R.id.tv_header_package_post_card:
            showShippingCards();
            break;
        case R.id.ibtn_title_back: {
            finish();
        }
            break;
        case R.id.btn_title_right_2: {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.WebActivity");
            intent.putExtra("JUMP_TO_WEBACTIVITY_URL", YNFApplication.PROTOCOL_WAP + StringUtils.getWebPath("useDiretion"));//使用说明界面接口
            intent.putExtra("JUMP_TO_WEBACTIVITY_TITLE", getString(R.string.coupon_use_direction));
            intent.putExtra("JUMP_TO_WEBACTIVITY_REFRESH", false);
            startActivity(intent);
        }
            break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /** 展示用户包邮卡 */
    private void showShippingCards() {
        // Data already held in shippingCards appears at once. Switching tabs never sends a
        // request.
        tabMode = 1;
        emptyText.setText("您还没有包邮卡哟");
        updateTabStyle(tabMode);
        listView.setAdapter(shippingAdapter);
    };

    /** 展示用户现金券 */
    private void showCashCoupons() {
        tabMode = 0;
        emptyText.setText(getString(R.string.my_coupons_empty));
        updateTabStyle(tabMode);
        listView.setAdapter(couponAdapter);
    };

    /**
     * 0 highlights the cash tab and its underline, and 1 highlights the shipping tab. Any other
     * value leaves the colours unchanged.
     */
    private void updateTabStyle(int i) {
     // 变色
        switch (i) {
        case 0:
            cashCouponTab.setTextColor(getResources().getColor(R.color.color_main));
            shippingCardTab.setTextColor(getResources().getColor(R.color.text_color_2));
            cashCouponLine.setBackgroundColor(getResources().getColor(R.color.color_main));
            shippingCardLine.setBackgroundColor(getResources().getColor(R.color.gray_enable));
            break;
        case 1:
            shippingCardTab.setTextColor(getResources().getColor(R.color.color_main));
            cashCouponTab.setTextColor(getResources().getColor(R.color.text_color_2));
            shippingCardLine.setBackgroundColor(getResources().getColor(R.color.color_main));
            cashCouponLine.setBackgroundColor(getResources().getColor(R.color.gray_enable));
            break;

        default:         break;
        }
    }

}
