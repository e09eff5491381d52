/*
 * Shows one paged list inside a pull-to-refresh list: one status tab of the user's own orders, a
 * third-party order list when a social type is given, or the refund list when the position is -1.
 * refreshList picks the path. Own orders go through OrderListPresenter and social orders through
 * SocialOrderListPresenter. Refunds go through the base fragment's onRunButtonPressed,
 * executeSample and httpSuccess chain, whose results are posted to mHandler. Every path shares
 * mIsGetting, mIsRefresh and mHasMore: a load starts only while mIsGetting is false, mIsRefresh
 * chooses replace or append, and each list success or failure handler clears both flags. Row
 * buttons reach onButtonClick; cancel, delete and confirm-receipt first open a confirmation
 * dialog, then post to the server, and a successful action clears cached data, broadcasts that to
 * every registered instance and reloads the list.
 */
package com.jalnevo.ynf.order;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.common.utils.helper.ToastUtil;
import com.component.common.log.Logger;
import com.component.infrastructure.net.ApiResponse;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.analytics.MobclickAgent;
import com.jalnevo.common.view.PopupWindowUtil;
import com.jalnevo.ynf.AppBaseActivity;
import com.jalnevo.ynf.AppBaseFragment;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.adapter.MyOrderListAdapter;
import com.jalnevo.ynf.adapter.MyOrderRefundListAdapter;
import com.jalnevo.ynf.adapter.OrderButtonClickListener;
import com.jalnevo.ynf.base.YNFApplication;
import com.jalnevo.ynf.data.ConfirmDataModel;
import com.jalnevo.ynf.data.OrderListDataModel;
import com.jalnevo.ynf.data.OrderLotteryBriefModel;
import com.jalnevo.ynf.data.OrderLotteryModel;
import com.jalnevo.ynf.data.RefundOrderDetailModel;
import com.jalnevo.ynf.data.WidthHeightModel;
import com.jalnevo.ynf.goods.PresaleConfirm;
import com.jalnevo.ynf.mvp.HttpApi;
import com.jalnevo.ynf.mvp.contract.OrderListContract;
import com.jalnevo.ynf.mvp.contract.SocialOrderListContract;
import com.jalnevo.ynf.mvp.activity.order.OrderRefundExpressActivity;
import com.jalnevo.ynf.mvp.presenter.OrderListPresenter;
import com.jalnevo.ynf.mvp.presenter.SocialOrderListPresenter;
import com.jalnevo.ynf.presale.callback.PresaleConfirmCallback;
import com.jalnevo.ynf.presale.presenter.PresalePresenter;
import com.app.util.CreditToast;
import com.app.util.DeviceInfo;
import com.app.util.LogUtil;
import com.app.util.NetFilter;
import com.app.util.NetworkUtil;
import com.app.util.SharedPreferenceUtil;
import com.app.util.StringUtils;
import com.jalnevo.ynf.widget.LoadingDialog;
import com.jalnevo.ynf.widget.MyStyleTextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

/**
 * 订单列表Fragment
 */
public class OrderListFragment extends AppBaseFragment implements OrderButtonClickListener
        , SocialOrderListContract.View2 {
    /**
     * Bundle key under which newInstance stores the tab position that onCreate reads back.
     */
    private static final String POSITION = "position";
    /**
     * Intent extra key under which a whole OrderListDataModel is handed to the payment, logistics
     * and evaluate screens.
     */
    public static final String JUMP_FROM_MY_ORDER_LIST_DATA = "JUMP_FROM_MY_ORDER_LIST_DATA";
    public static final String JUMP_FROM_MY_ORDER_LIST_DATA_POSITION = "JUMP_FROM_MY_ORDER_LIST_DATA_POSITION";
    /**
     * Used twice: as the Bundle argument key in newInstance and as the extra forwarded to order
     * detail when the social list is shown.
     */
    public static final String JUMP_FROM_MY_ORDER_LIST_DATA_SOCIALTYPE = "socialType";
    /**
     * Action sent by cleanOrderCache. Every instance registered in setBroadcast reacts by clearing
     * its order list and marking the next load as a refresh.
     */
    public static final String RECEVIVE_ORDERLIST_ISCACHE_BROADCAST = "recevive_orderlist_iscache_broadcast";

    /**
     * Request code for order detail; onActivityResult reloads the list when that screen returns
     * RESULT_OK. Payment uses 2 and evaluate uses 3, and both are handled in the same switch.
     */
    private static final int REQUEST_CODE_ORDER_DETAIL = 88;
    /**
     * Message codes for mHandler: reload after an action, generic failure, refund page loaded and
     * refund page failed.
     */
    private static final int WHAT_LIST_REFRESH = 3;

    /**
     * Position that switches the fragment into refund mode. executeSample also sends it as the
     * orderType query parameter of the refund request.
     */
    private static final int ORDER_LIST_REFUND_INDEX = -1;
    private static final int WHAT_FAIL = 4;
    private static final int WHAT_REFUND_LIST_SUCCESS = 5;
    private static final int WHAT_REFUND_LIST_FAIL = 6;
    /**
     * Server paths. executeSample, getBody and httpSuccess test full URLs against them with
     * contains, not equality, so both a bare path and a prefixed URL match.
     */
    private final String URL_DEL = "/order/delete";
    private final String URL_CANCEL = "/order/cancel";
    private final String URL_RECEIVED = "/order/update/received";
    private final String URL_REFUND_LIST = "/order/refund/list";
    /**
     * Order type per tab, indexed by position: 1 gives "unpaid" through 4 giving "uncomment", and
     * 0 gives the empty type.
     */
    private final String[] ListType = new String[]{"", "unpaid", "unsend", "unreceived", "uncomment"};
    /**
     * Both lists are final and passed to their adapters in onCreate; code here changes them in
     * place with clear and addAll, then calls notifyDataSetChanged.
     */
    private final List<OrderListDataModel> mOrderList = new ArrayList<>();
    private final List<RefundOrderDetailModel> mOrderRefundList = new ArrayList<>();
    /**
     * onCreate appends the position, so tab 2 logs as "OrderListFragment_2".
     */
    private String TAG = "OrderListFragment";
    /**
     * Tab index 0 to 4, or -1 for refund mode; -1 is also what a fragment without arguments gets.
     */
    private int mPosition;
    /**
     * Order the confirmation dialog acts on. getBody reads its id, so onButtonClick sets it before
     * the dialog is created.
     */
    private OrderListDataModel mSelectedModel;
    /**
     * Confirmation dialog for cancel, delete or confirm-receipt; the lottery dialog below is shown
     * after a receipt whose response offers a lottery.
     */
    private Dialog vDialog;
    private Dialog vLotteryDialog;
    private RelativeLayout vNetWorkDisconnect;
    private MyOrderListAdapter mAdapter;
    private MyOrderRefundListAdapter mRefundAdapter;
    private PullToRefreshListView mRefreshListView;
    private RelativeLayout vOrderListEmpty;
    private LoadingDialog mLoadingView;
    private String[] mTableTitle;
    private String socialType;
    /**
     * Cleared when a page comes back empty, which stops onLastItemVisible from asking for more.
     */
    private boolean mHasMore;// 是否还有更多
    /**
     * True while a list request is outstanding. refreshList and the retry button start nothing
     * while it is set, and only the list result handlers reset it.
     */
    private boolean mIsGetting;
    /**
     * True means the next result replaces the list and the request starts at row 0. False means
     * rows are appended and the request starts at the current list size.
     */
    private boolean mIsRefresh;
    private NetFilter mNetFilter;
    private OrderListPresenter orderListPresenter;
    /**
     * Created in onCreate only when socialType is non-empty, which is also the only case in which
     * requestOrderList uses it.
     */
    private SocialOrderListPresenter getSocialOrderListPresenter;
    private PresalePresenter presalePresenter;

    /**
     * 构造方法<br>
     * <ul>
     *                 <li>{@code position 0} 全部订单
     *                 <li>{@code position 1} 待付款
     *                 <li>{@code position 2} 待发货
     *                 <li>{@code position 3} 待收货
     *                 <li>{@code position 4} 待评价
     *                 </ul>
     */
    public static OrderListFragment newInstance(int position) {
        // The position travels in the arguments Bundle, so a fragment the system re-creates with
        // the no-arg constructor still gets its tab.
        OrderListFragment orderListFragment = new OrderListFragment();
        Bundle b = new Bundle();
        b.putInt(POSITION, position);
        orderListFragment.setArguments(b);
        return orderListFragment;
    }

    /**
     * 构造方法<br>
     * 第三方(二方)订单列表
     */
    public static OrderListFragment newInstance(int position, String socialType) {
        Logger.info("MyOrder.OrderListFragment", Logger.caller() + "position:" + position + ",socialType:" + socialType);
        OrderListFragment orderListFragment = new OrderListFragment();
        Bundle b = new Bundle();
        // A non-empty socialType makes isShow3rdHistory true, which routes loading to the social
        // presenter.
        b.putString(JUMP_FROM_MY_ORDER_LIST_DATA_SOCIALTYPE, socialType);
        b.putInt(POSITION, position);
        orderListFragment.setArguments(b);
        return orderListFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppBaseActivity act = (AppBaseActivity) getActivity();
        // The presenter reports through the inner OrderListContractView, so own-order results
        // update this fragment's list and flags.
        orderListPresenter = new OrderListPresenter(act, new OrderListContractView());
        mNetFilter = new NetFilter(getActivity());
        // The receiver is registered on the host activity here and unregistered in onDestroy.
        setBroadcast();
        mTableTitle = getResources().getStringArray(R.array.my_order_table);
        // Starts true so the first scroll to the end of the list can request a second page.
        mHasMore = true;

        // Without arguments the position becomes -1, which puts the fragment in refund mode.
        // Bundle.getString returns null for a missing key; isShow3rdHistory treats null and ""
        // alike.
        mPosition = getArguments() != null ? getArguments().getInt(POSITION) : -1;
        socialType = getArguments() != null ? getArguments().getString(JUMP_FROM_MY_ORDER_LIST_DATA_SOCIALTYPE) : "";

        mOrderList.clear();
        mLoadingView = new LoadingDialog(getActivity(), true);
        // Exactly one adapter is created, matching the mode. onResume and setUserVisibleHint
        // null-check each adapter for that reason.
        if (mPosition != ORDER_LIST_REFUND_INDEX) {
            mAdapter = new MyOrderListAdapter(this, mOrderList, mPosition, socialType);
            mAdapter.setListener(this);
        } else {
            mRefundAdapter = new MyOrderRefundListAdapter(this, mOrderRefundList);
            mRefundAdapter.setListener(new MyOrderRefundListAdapter.OnRefundActionListener() {
                @Override
                public void onRefundCancel(String refundId) {
                    Logger.info(TAG, Logger.caller() + "refundId:" + refundId);
                    final AppBaseActivity appBaseActivity = (AppBaseActivity) getActivity();
                    // Cancels the refund by id. On success it clears cached data, broadcasts that,
                    // and reloads from row 0 with caching allowed.
                    HttpApi.cancelRefund(appBaseActivity, appBaseActivity.new BaseRequestCallback() {
                        @Override
                        public void onSuccess(ApiResponse apiResponse) {
                            Logger.info(TAG, Logger.caller() + "apiResponse:" + apiResponse);
                            ToastUtil.show(appBaseActivity, "撤销退款成功", Toast.LENGTH_LONG);
                            cleanOrderCache();
                            refreshList(true, true);
                        }

                        @Override
                        public void onFail(int resultCode, String errorMessage) {
                            Logger.info(TAG, Logger.caller() + "resultCode:" + resultCode + ",errorMessage:" + errorMessage);
                            // Concatenating with "" turns a null message into the text "null"
                            // instead of passing null to the toast.
                            ToastUtil.show(appBaseActivity, errorMessage + "", Toast.LENGTH_LONG);
                        }
                    }, refundId);
                }

                @Override
                public void expressInfo(RefundOrderDetailModel model) {
                    Logger.info(TAG, Logger.caller() + "model:" + model);
                    // A null row is ignored. Otherwise the express screen opens and the host
                    // activity finishes, so back does not return to this list.
                    if (null != model) {
                        Intent i = new Intent(getActivity(), OrderRefundExpressActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("detail_model", model);
                        i.putExtras(bundle);
                        startActivity(i);
                        getActivity().finish();
                    }

                }
            });
        }
        // The cast to MyOrder means social mode expects a MyOrder host.
        if (isShow3rdHistory()) {
            getSocialOrderListPresenter = new SocialOrderListPresenter((MyOrder) getActivity(), this);
        }
        TAG = TAG + "_" + mPosition;
        Logger.info(TAG, Logger.caller() + "mPosition:" + mPosition + ",socialType:" + socialType);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.info(TAG, Logger.caller());
        View view = inflater.inflate(R.layout.my_order_view_item, null);
        // Used by row clicks and by the pay button for presale orders.
        presalePresenter = new PresalePresenter();

        // The empty-state and disconnected views are inflated separately. The result handlers swap
        // them in as the list's empty view: empty-state after success, disconnected after a
        // failure with no rows.
        vOrderListEmpty = (RelativeLayout) inflater.inflate(R.layout.my_coupon_empty, container, false);
        setOrderListEmptyView();

        vNetWorkDisconnect = (RelativeLayout) inflater.inflate(R.layout.network_disconnected_layout, container, false);
        Button refresh = (Button) vNetWorkDisconnect.findViewById(R.id.network_refresh);
        // Retry does not go through refreshList. It sets mIsGetting itself, keeps the current
        // mIsRefresh, and in refund mode calls the two-argument onRunButtonPressed with a null
        // body.
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View arg0) {
                Logger.info(TAG, Logger.caller() + "called with: arg0 = [" + arg0 + "]");
                if (!mIsGetting) {
                    mIsGetting = true;
                    if (mPosition != ORDER_LIST_REFUND_INDEX) {
                        requestOrderList();
                    } else {
                        onRunButtonPressed(YNFApplication.PROTOCOL_MOBILE + URL_REFUND_LIST, null);
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
            }
        });
        mRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list_my_order_view);
        // Pull-down clears cached data, broadcasts that, and reloads from row 0.
        mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                cleanOrderCache();
                refreshList(true, true);
            }
        });
        // Reaching the last row appends the next page, starting at the current list size, for as
        // long as mHasMore holds.
        mRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                if (mHasMore) {
                    refreshList(false, true);
                }
            }
        });
        // Refund rows open refund info by refund id. Order rows open order detail, and some
        // presale rows first run a presale request.
        mRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mPosition == ORDER_LIST_REFUND_INDEX) {
                    RefundOrderDetailModel model = (RefundOrderDetailModel) parent.getAdapter().getItem(position);
                    if (null != model) {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.OrderRefundInfo");
                        intent.putExtra("jump_to_order_refund_info_id", model.getRefund_id());
                        startActivity(intent);
                    }

                } else {
                    final OrderListDataModel model = (OrderListDataModel) parent.getAdapter().getItem(position);
                    // 预售订单先请求预售数据，成功或失败都进入订单详情
                    if (model.getOrderType() == 2) {
                        // Status 1 with presale info asks for the deposit using the activity id
                        // and the goods number of the first detail line, so orderDetails must not
                        // be empty. Status 7 asks for the balance by order id. Both callbacks of
                        // both requests open the detail, so the request's outcome never changes
                        // where the user lands.
                        if (model.getOrder_status() == 1 && model.getPresaleActivityInfo() != null) {
                            presalePresenter.payDeposit(getActivity(), new PresaleConfirmCallback() {
                                @Override
                                public void goToComfirPresale(ConfirmDataModel confirmModel, String presaleId,
                                                              int presaleNumber, String orderId) {
                                    goToOrderDetail(model);
                                }

                                @Override
                                public void goToComfirPresaleFail() {
                                    goToOrderDetail(model);
                                }
                            }, model.getPresaleActivityInfo().getActivityId(), model.getOrderDetails().get(0)
                                    .getGoods_number());
                        } else if (model.getOrder_status() == 7) {
                            presalePresenter.payBalance(getActivity(), new PresaleConfirmCallback() {
                                @Override
                                public void goToComfirPresale(ConfirmDataModel confirmModel, String presaleId,
                                                              int presaleNumber, String orderId) {
                                    goToOrderDetail(model);
                                }

                                @Override
                                public void goToComfirPresaleFail() {
                                    goToOrderDetail(model);
                                }
                            }, model.getId());
                        } else {
                            goToOrderDetail(model);
                        }
                    } else {
                        goToOrderDetail(model);
                    }
                }
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
        mRefreshListView.setShowIndicator(false);
        // Attach the adapter that onCreate created for this mode.
        if (mPosition == ORDER_LIST_REFUND_INDEX) {
            mRefreshListView.setAdapter(mRefundAdapter);
        } else {
            mRefreshListView.setAdapter(mAdapter);
        }
        // First load replaces the list from row 0 with caching allowed.
        refreshList(true, true);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.info(TAG, Logger.caller());
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.info(TAG, Logger.caller());
        // The page name is the tab title at mPosition when the host is MyOrder, otherwise the
        // refund string. onPause ends the same name, so each start has a matching end.
        if (getActivity() instanceof MyOrder) {
            MobclickAgent.onPageStart(mTableTitle[mPosition]);
        } else {
            MobclickAgent.onPageStart(getString(R.string.refund_order));
        }
        if (null != mAdapter) {
            mAdapter.notifyDataSetChanged();
        }
        if (null != mRefundAdapter) {
            mRefundAdapter.notifyDataSetChanged();
        }
        // Reloads on every resume with caching off. When the load from onCreateView is still in
        // flight, mIsGetting makes this call do nothing.
        refreshList(true, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.info(TAG, Logger.caller());
        if (getActivity() instanceof MyOrder) {
            MobclickAgent.onPageEnd(mTableTitle[mPosition]);
        } else {
            MobclickAgent.onPageEnd(getString(R.string.refund_order));
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.info(TAG, Logger.caller());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with setBroadcast in onCreate. Any exception from unregistering is swallowed so
        // the rest of onDestroy still runs.
        try {
            getActivity().unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {
        }
        Logger.info(TAG, Logger.caller());
    }

    /**
     * 是否显示二方订单
     */
    private boolean isShow3rdHistory() {
        // True only for a non-null, non-empty socialType.
        return !TextUtils.isEmpty(socialType);
    }

    private void setBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(RECEVIVE_ORDERLIST_ISCACHE_BROADCAST);
        getActivity().registerReceiver(broadcastReceiver, intentFilter);
    }

    /**
     * Any registered instance receives this, including the one that sent it. Delivery comes later
     * on the main thread, not inside sendBroadcast.
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtil.log(TAG, "接收到广播：" + action);
            // The filter admits only this action, so the check always passes for intents delivered
            // through it.
            if (action.equals(RECEVIVE_ORDERLIST_ISCACHE_BROADCAST)) {
                mIsRefresh = true;
                mOrderList.clear();
            }
        }
    };

    /**
     * Public so the refund and presale callbacks can reach it. It opens detail through an implicit
     * action with the order id and position; request code 88 makes a RESULT_OK return reload the
     * list.
     */
    public void goToOrderDetail(OrderListDataModel model) {
        Logger.info(TAG, Logger.caller());
        Intent intent = new Intent();
        intent.setAction("android.intent.action.OrderDetail");
        intent.putExtra("JUMP_ORDER_DETAIL_ORDER_ID", model.getId());
        intent.putExtra(JUMP_FROM_MY_ORDER_LIST_DATA_POSITION, mPosition);
        if (isShow3rdHistory()) {
            intent.putExtra(JUMP_FROM_MY_ORDER_LIST_DATA_SOCIALTYPE, socialType);
        }
        startActivityForResult(intent, REQUEST_CODE_ORDER_DETAIL);
    }

    /**
     * 直接跳到支付页面
     */
    private void goToPayMent(OrderListDataModel model) {
        Logger.info(TAG, Logger.caller());
        Intent intent = new Intent();
        intent.setAction("android.intent.action.Payment");
        // The whole model goes to payment. Request code 2 sends the return to onActivityResult's
        // payment case.
        intent.putExtra(JUMP_FROM_MY_ORDER_LIST_DATA, model);
        startActivityForResult(intent, 2);
    }

    /**
     * Reuses the coupon empty layout but swaps in the order image and text.
     */
    private void setOrderListEmptyView() {
        ImageView imageView = (ImageView) vOrderListEmpty.findViewById(R.id.iv_my_coupons_empty);
        imageView.setImageResource(R.drawable.orderlist_empty);
        MyStyleTextView textView = (MyStyleTextView) vOrderListEmpty.findViewById(R.id.tv_my_coupons_empty);
        textView.setText(getString(R.string.orderlist_empty));
    }


    /**
     * The argument becomes the cache flag, and isRefresh is always false, so this overload appends
     * from the current list size. setUserVisibleHint calls it only on an empty list, where that
     * size is 0 anyway.
     */
    private void refreshList(boolean isRefresh) {
        refreshList(false, isRefresh);
    }

    /**
     * Always passes login as true.
     */
    private void refreshList(boolean isRefresh, boolean isCache) {
        refreshList(isRefresh, true, isCache);
    }

    /**
     * Only the refund path uses login and isCache. The order paths read only mIsRefresh and the
     * list size.
     */
    private void refreshList(boolean isRefresh, boolean login, boolean isCache) {
        Logger.info(TAG, Logger.caller() + "called with: isRefresh = [" + isRefresh + "], login = [" + login + "], isCache = ["
                + isCache + "]");
        if (!mIsGetting) {
            mIsGetting = true;
            mIsRefresh = isRefresh;
            if (mPosition != ORDER_LIST_REFUND_INDEX) {
                requestOrderList();
            } else {
                // In refund mode mPosition is -1, so a refresh passes "-1" and paging with 10 rows
                // loaded passes "-1-10".
                String value = mIsRefresh ? "" + mPosition : mPosition + "-" + mOrderRefundList.size();
                onRunButtonPressed(YNFApplication.PROTOCOL_MOBILE + URL_REFUND_LIST, login, null, value, isCache);
            }
        }
    }

    /**
     * Paging offset: after two social pages of 20 rows, a load-more sends rowNum 40 while a
     * refresh sends 0.
     */
    private void requestOrderList() {
        if (isShow3rdHistory()) {
            int rowNum = mIsRefresh ? 0 : mOrderList.size();
            getSocialOrderListPresenter.loadSocialOrders(rowNum, 20, socialType);
            Logger.info(TAG, Logger.caller() + "getSocialOrderListPresenter.getSocialOrder() socialType:" + socialType
                    + ",rowNum:" + rowNum);
        } else {
            int rowNum = mIsRefresh ? 0 : mOrderList.size();
            // The modulo keeps the index inside the five entries. Position 3 gives "unreceived",
            // and a negative position gives the empty type.
            String orderType = mPosition >= 0 ? ListType[mPosition % ListType.length] : "";
            orderListPresenter.loadOrders(orderType, rowNum);
            Logger.info(TAG, Logger.caller() + ">>> orderListPresenter.orderList() orderType:" + orderType + ",rowNum:"
                    + rowNum);
        }
    }

    /**
     * Acts only while the fragment is visible. On becoming visible to the user it refreshes the
     * adapter, and loads when its list is still empty.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisible()) {
            if (isVisibleToUser) {
                if (mPosition != ORDER_LIST_REFUND_INDEX) {
                    if (null != mAdapter) {
                        mAdapter.notifyDataSetChanged();
                    }
                    if (mOrderList.isEmpty()) {
                        refreshList(false);
                    }
                } else {
                    if (null != mRefundAdapter) {
                        mRefundAdapter.notifyDataSetChanged();
                    }
                    if (mOrderRefundList.isEmpty()) {
                        refreshList(false);
                    }
                }
            }
        }
    }

    /**
     * Builds the POST body from mSelectedModel: {"id":…} for delete and received, with orderType
     * added for cancel. Any other URL gets null.
     */
    @Override
    public String getBody(String url) {
        if (url.contains(URL_DEL) || url.contains(URL_RECEIVED)) {
            JSONObject model = new JSONObject();
            model.put("id", mSelectedModel.getId());
            return model.toJSONString();
        } else if (url.contains(URL_CANCEL)) {
            JSONObject model = new JSONObject();
            model.put("id", mSelectedModel.getId());
            model.put("orderType", mSelectedModel.getOrderType());
            return model.toJSONString();
        }
        return null;
    }

    /**
     * Called by the base fragment to send a request. Actions POST the prepared entity; the refund
     * list is a GET with rowNum (0 on refresh, else the current count) and orderType -1. Any other
     * URL returns null.
     */
    @Override
    public RequestHandle executeSample(AsyncHttpClient client, String URL, Header[] header, HttpEntity entity,
                                       ResponseHandlerInterface responseHandler) {
        Logger.info(TAG, Logger.caller() +
                " called with: client = [" + client + "], URL = [" + URL + "], entity = [" + entity + "]," + " " +
                "responseHandler = [" + responseHandler + "]");
        if (URL.contains(URL_DEL) || URL.contains(URL_CANCEL) || URL.contains(URL_RECEIVED)) {
            return client.post(getActivity(), URL, header, entity, null, responseHandler);
        }else if(URL.contains(URL_REFUND_LIST)){
            RequestParams requestParams = new RequestParams();
            if (mIsRefresh) {
                requestParams.put("rowNum", 0);
            } else {
                requestParams.put("rowNum", mOrderRefundList.size());
            }
            requestParams.put("orderType", ORDER_LIST_REFUND_INDEX);
            return client.get(getActivity(), URL, header, requestParams, responseHandler);
        } else {
            return null;
        }
    }

    @Override
    public void httpSuccess(String URL, int tag, String message, String response) {
        super.httpSuccess(URL, tag, message, response);
        Logger.info(TAG, Logger.caller() + "called with: url = [" + URL + "], code = [" + tag + "], msg = [" + message
                + "], data = [" + response + "]");
        if (URL.contains(URL_REFUND_LIST)) {
            List<RefundOrderDetailModel> refundList = null;
            // An empty response ends paging and posts a null list. The handler then only clears
            // the rows when this was a refresh.
            if (!StringUtils.isEmpty(response)) {
                refundList = JSON.parseObject(response, new TypeReference<List<RefundOrderDetailModel>>() {
                });
            } else {
                mHasMore = false;
            }
            Message msg = mHandler.obtainMessage(WHAT_REFUND_LIST_SUCCESS, refundList);
            mHandler.sendMessage(msg);
        } else if (URL.contains(URL_DEL) || URL.contains(URL_CANCEL)) {
            mHandler.sendEmptyMessage(WHAT_LIST_REFRESH);
        } else if (URL.contains(URL_RECEIVED) && !StringUtils.isEmpty(response)) {
            OrderLotteryModel orderLotteryModel = JSONObject.parseObject(response, OrderLotteryModel.class);
            // 这里接收到成功回调后，需要提示抽奖
            CreditToast creditToast = new CreditToast(getActivity());
            if (orderLotteryModel.getToastModel() != null) {
                creditToast.show(orderLotteryModel.getToastModel());
            }
            if (orderLotteryModel.getOrderLotteryBrief() != null
                    && orderLotteryModel.getOrderLotteryBrief().getIs_join_order_lottery().equals("1")) {
                vDialog.dismiss();
                mLoadingView.hideLoading();
                vLotteryDialog = creatLotteryDialog(orderLotteryModel.getOrderLotteryBrief());
                if (!getActivity().isFinishing()) {
                    vLotteryDialog.show();
                }
            } else {
                mHandler.sendEmptyMessage(WHAT_LIST_REFRESH);
            }
        } else if (URL.contains(URL_RECEIVED)) {
            mHandler.sendEmptyMessage(WHAT_LIST_REFRESH);
        }
    }

    /**
     * 这里展示的是抽奖彩窗
     */
    private Dialog creatLotteryDialog(OrderLotteryBriefModel orderLotteryBrief) {
        // Builds the lottery dialog at the width of the screen's short side.
        LinearLayout dialogLayout = (LinearLayout) ((LayoutInflater) getActivity()
                .getSystemService(getActivity().LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dlg_new_people_gift, null);
        final Dialog dialog = new Dialog(getActivity(), R.style.custom_dialog);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(dialogLayout);
        int screenWidth = DeviceInfo.getScreenShortSide(getActivity());
        dialog.getWindow().getAttributes().width = screenWidth;

        final RelativeLayout rl_dlg_new_people_gift = (RelativeLayout) dialogLayout
                .findViewById(R.id.rl_dlg_new_people_gift);
        // The background and text sizes come from objects read through SharedPreferenceUtil under
        // these keys, and their getters are called directly.
        WidthHeightModel widthHeightModel = (WidthHeightModel) SharedPreferenceUtil.getObject(getActivity(),
                "LOGIN_NEWCOMER_GIFT_DLG_MODEL", WidthHeightModel.class);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.width = widthHeightModel.getWidth();
        layoutParams.height = widthHeightModel.getHeight();
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        rl_dlg_new_people_gift.setLayoutParams(layoutParams);
        rl_dlg_new_people_gift.setBackground(getResources().getDrawable(R.drawable.dlg_recipt_lottery_bg));

        MyStyleTextView tv_dlg_new_people_gift = (MyStyleTextView) dialogLayout
                .findViewById(R.id.tv_dlg_new_people_gift);
        WidthHeightModel widthHeightTextModel = (WidthHeightModel) SharedPreferenceUtil.getObject(getActivity(),
                "LOGIN_NEWCOMER_GIFT_TEXT_MODEL", WidthHeightModel.class);
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params2.width = widthHeightTextModel.getWidth();
        params2.addRule(RelativeLayout.CENTER_IN_PARENT);
        tv_dlg_new_people_gift.setLayoutParams(params2);
        tv_dlg_new_people_gift.setText(orderLotteryBrief.getActivity_descript());

        Button ib_dlg_new_people_gift_close = (Button) dialogLayout
                .findViewById(R.id.btn_dlg_new_people_gift_close);
        // Close dismisses the dialog and triggers the list reload that httpSuccess deferred.
        ib_dlg_new_people_gift_close.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                vLotteryDialog.dismiss();
                mHandler.sendEmptyMessage(WHAT_LIST_REFRESH);

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // 点击按钮最外层布局触摸处理
        dialogLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Tap test for the button area, traced for a 1080-pixel short side: btnLeft = 75 +
                // 160 = 235, btnRight = 845, height = 1357, btnTop = 860 − 20 = 840, btnBottom =
                // 969 + 20 = 989. Only a touch with x in (235, 845) and y in (840, 989) opens the
                // lottery page.
                double screenWidth = DeviceInfo.getScreenShortSide(getActivity());
                int btnLeft = (int) ((int) (screenWidth * 0.14 / 2) + (screenWidth * 0.86 * 100.0 / 580.0));
                int btnRight = DeviceInfo.getScreenShortSide(getActivity()) - btnLeft;
                int height = (int) (screenWidth * 0.86 * 848.0 / 580.0);
                // 按钮的底部和顶部
                int btnTop = height * 538 / 848 - 20;
                int btnBottom = height * 606 / 848 + 20;
                if (event.getX() > btnLeft && event.getX() < btnRight && event.getY() > btnTop
                        && event.getY() < btnBottom) {
                    vLotteryDialog.dismiss();
                    // 跳到webview
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.WebActivity");
                    intent.putExtra("JUMP_TO_WEBACTIVITY_URL", orderLotteryBrief.getActivity_url());
                    intent.putExtra("JUMP_TO_WEBACTIVITY_TITLE", orderLotteryBrief.getActivity_name());
                    intent.putExtra("JUMP_TO_WEBACTIVITY_REFRESH", false);
                    startActivity(intent);
                    mHandler.sendEmptyMessage(WHAT_LIST_REFRESH);
                }
                // Returning false leaves the touch unconsumed, so the layout's children and the
                // dialog still get it.
                return false;
            }
        });
        // Back press or an outside touch cancels the dialog, and that path reloads the list too.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog2) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                vLotteryDialog.dismiss();
                mHandler.sendEmptyMessage(WHAT_LIST_REFRESH);
            }
        });
        return dialog;
    }

    @Override
    public void httpFailure(String URL, int tag, String message, String response) {
        super.httpFailure(URL, tag, message, response);
        // A refund failure posts its own message; the toast appears only when rows are already
        // shown. Any other failure, such as a failed action, hides loading and always toasts.
        if (URL.contains(URL_REFUND_LIST)) {
            mHandler.sendEmptyMessage(WHAT_REFUND_LIST_FAIL);
            if (!mOrderRefundList.isEmpty()) {
                toast(message);
            }
        } else {
            mHandler.sendEmptyMessage(WHAT_FAIL);
            toast(message);
        }
    }

    /**
     * Codes 7, 1 and 5 map to cancel, delete and confirm-receipt. OK closes the dialog, shows
     * loading and posts the body getBody builds from mSelectedModel. Loading is hidden later by
     * the list result or by the failure message.
     */
    private Dialog creatDialog(int what) {
        Dialog dialog = new Dialog(getActivity(), R.style.dialog);
        View view = View.inflate(getActivity(), R.layout.dlg_delete, null);
        MyStyleTextView tvMsg = (MyStyleTextView) view.findViewById(R.id.tv_dialog_msg);
        Button btnOk = (Button) view.findViewById(R.id.btn_dialog_ok);
        Button btnCancel = (Button) view.findViewById(R.id.btn_dialog_cancel);
        setDialogText(what, tvMsg, btnOk);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                vDialog.dismiss();
                mLoadingView.showLoading();
                if (what == 7) {
                    onRunButtonPressed(YNFApplication.PROTOCOL_MOBILE + URL_CANCEL, getBody(URL_CANCEL));
                } else if (what == 1) {
                    onRunButtonPressed(YNFApplication.PROTOCOL_MOBILE + URL_DEL, getBody(URL_DEL));
                } else if (what == 5) {
                    onRunButtonPressed(YNFApplication.PROTOCOL_MOBILE + URL_RECEIVED, getBody(URL_RECEIVED));
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                vDialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialog.setContentView(view);
        return dialog;
    }

    /**
     * Any other code leaves the layout's default text.
     */
    private void setDialogText(int what, MyStyleTextView tvMsg, Button btnOk) {
        switch (what) {
            case 7:
                tvMsg.setText(getString(R.string.my_order_cancel_msg));
                btnOk.setText(getString(R.string.my_order_cancel_ok));
                break;
            case 1:
                tvMsg.setText(getString(R.string.my_order_del_msg));
                btnOk.setText(getString(R.string.my_order_del_ok));
                break;
            case 5:
                tvMsg.setText(getString(R.string.my_order_receipt_msg));
                btnOk.setText(getString(R.string.my_order_receipt_ok));
                break;
        }
    }

    @Override
    public void onLoginCancel() {
        super.onLoginCancel();
        // When the login prompt is cancelled, the host activity closes.
        getActivity().finish();
    }

    @Override
    public void onButtonClick(int what, OrderListDataModel model) {
        switch (what) {
            case 4: {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.MyOrderLogistics");
                intent.putExtra(JUMP_FROM_MY_ORDER_LIST_DATA, model);
                startActivity(intent);
            }
            break;
            case 7:
            case 1:
            case 5:
                // mSelectedModel is set before the dialog exists because its OK handler reads it
                // through getBody. The dialog is not shown over a finishing activity.
                mSelectedModel = model;
                vDialog = creatDialog(what);
                if (!getActivity().isFinishing()) {
                    vDialog.show();
                }
                break;
            case 6: {
                // 未发货提醒，一天内只提醒一次
                if (NetworkUtil.isAvailable(getActivity())) {
                    long savedTime = SharedPreferenceUtil.getPrefLong(getActivity(),
                            "com.yujiahui.ynf.user.byjson_20181029", "RMMIND_TIME" + model.getId());
                    long currentTime = System.currentTimeMillis();
                    // 24 * 60 * 60 * 1000 = 86,400,000 ms. A reminder stored at 10:00 makes a tap
                    // at 13:00 show the "already reminded" toast, while a tap the next day at
                    // 11:00 stores the new time and shows success.
                    if (currentTime - savedTime > 24 * 60 * 60 * 1000) {
                        SharedPreferenceUtil.putObject(getActivity(), "com.yujiahui.ynf.user.byjson_20181029",
                                "RMMIND_TIME" + model.getId(), currentTime);
                        toast(getString(R.string.my_order_remind_succeed_toast));
                    } else {
                        toast(getString(R.string.my_order_remind_already_toast));
                    }
                } else {
                    toast(getString(R.string.network_error));
                }
            }
            break;
            case 2:
                // Cached data is cleared before leaving, so the list reloads fresh on return.
                cleanOrderCache();
                presaleConfirmCallBack(model);
                break;
            case 3:
                cleanOrderCache();
                Intent intent = new Intent();
                intent.setAction("android.intent.action.MyOrderEvaluate");
                intent.putExtra(JUMP_FROM_MY_ORDER_LIST_DATA, model);
                startActivityForResult(intent, 3);
                break;
            case 8:// 查看抽奖
                this.mSelectedModel = model;
                Intent intent1 = new Intent();
                intent1.setAction("android.intent.action.WebActivity");
                // Needs a non-null lottery brief on the model. Empty URL or name becomes "" before
                // the web page opens, and only "1" opens it.
                String acturl = model.getOrderLotteryBrief().getActivity_url();
                String actName = model.getOrderLotteryBrief().getActivity_name();
                if (StringUtils.isEmpty(acturl)) {
                    acturl = "";
                }
                if (StringUtils.isEmpty(actName)) {
                    actName = "";
                }
                if (model.getOrderLotteryBrief().getIs_join_order_lottery().equals("1")) {
                    intent1.putExtra("JUMP_TO_WEBACTIVITY_URL", acturl);
                    intent1.putExtra("JUMP_TO_WEBACTIVITY_TITLE", actName);
                    intent1.putExtra("JUMP_TO_WEBACTIVITY_REFRESH", false);
                    startActivity(intent1);
                } else {
                    Toast.makeText(getActivity(), "该订单无抽奖事件.", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    private void cleanOrderCache() {
        Logger.info(TAG, Logger.caller());
        // Clears every cached response in the NetFilter, then broadcasts so every registered
        // instance marks its next load as a refresh.
        mNetFilter.cleanCacheAll();
        Intent intent = new Intent();
        intent.setAction(RECEVIVE_ORDERLIST_ISCACHE_BROADCAST);
        getActivity().sendBroadcast(intent);
    }

    /**
     * 预售订单先请求预售数据再跳转，其他订单直接跳到支付页面
     */
    private void presaleConfirmCallBack(OrderListDataModel clickModel) {
        // Presale orders: status 1 without presale info opens detail; status 1 with info asks for
        // the deposit, then pays on success or opens detail on failure; status 7 asks for the
        // balance. Any other presale status does nothing here. Other order types go straight to
        // payment.
        if (clickModel.getOrderType() == 2) {
            if (clickModel.getOrder_status() == 1 && clickModel.getPresaleActivityInfo() == null) {
                goToOrderDetail(clickModel);
            } else if (clickModel.getOrder_status() == 1) {
                presalePresenter.payDeposit(getActivity(), new PresaleConfirmCallback() {
                    @Override
                    public void goToComfirPresale(ConfirmDataModel model, String presaleId, int presaleNumber, String orderId) {
                        goToPayMent(clickModel);
                    }

                    @Override
                    public void goToComfirPresaleFail() {
                        goToOrderDetail(clickModel);
                    }
                }, clickModel.getPresaleActivityInfo().getActivityId(), clickModel.getOrderDetails().get(0)
                        .getGoods_number());
            } else if (clickModel.getOrder_status() == 7) {
                presalePresenter.payBalance(getActivity(), new PresaleConfirmCallback() {
                    @Override
                    public void goToComfirPresale(ConfirmDataModel model, String presaleId, int presaleNumber,
                                                  String orderId) {
                        Intent intent = new Intent(getActivity(), PresaleConfirm.class);
                        intent.putExtra("JUMP_CONFIRM_ORDER_PRESALDE_ID", presaleId);
                        intent.putExtra("JUMP_CONFIRM_ORDER_PRESALDE_NUMBER", presaleNumber);
                        intent.putExtra("JUMP_CONFIRM_ORDER_PRESALDE_MODEL", model);
                        intent.putExtra("JUMP_CONFIRM_ORDER_PRESALE_ID", orderId);
                        // Started from the host activity, so the result reaches the activity's
                        // onActivityResult, not this fragment's payment case.
                        getActivity().startActivityForResult(intent, 2);
                    }

                    @Override
                    public void goToComfirPresaleFail() {
                        goToOrderDetail(clickModel);
                    }
                }, clickModel.getId());
            }
        } else {
            goToPayMent(clickModel);
        }
    }

    /**
     * Receives OrderListPresenter results for the own-order tabs. Only success and failure do
     * work.
     */
    class OrderListContractView implements OrderListContract.View2 {
        @Override
        public void showLoading() {
        }

        @Override
        public void orderListSuccess(List<OrderListDataModel> dataList) {
            Logger.info(TAG, Logger.caller() + "dataList:" + dataList);
            // Set false first; it turns true only for a non-empty page. A null or empty page
            // therefore stops paging.
            mHasMore = false;
            try {
                if (dataList != null && dataList.size() > 0) {
                    if (mIsRefresh) {
                        mOrderList.clear();
                    }
                    mOrderList.addAll(dataList);
                    mHasMore = dataList.size() > 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
                Logger.error(TAG, Logger.caller(), e);
            } finally {
                // Runs even when adding the page throws, so loading hides and both flags reset and
                // later loads can start.
                mLoadingView.hideLoading();
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
                if (mRefreshListView != null) {
                    mRefreshListView.onRefreshComplete();
                    mRefreshListView.setEmptyView(vOrderListEmpty);
                }
                // Hides the disconnected view that a previous failure may have shown.
                vNetWorkDisconnect.setVisibility(View.INVISIBLE);
                mIsRefresh = false;
                mIsGetting = false;
            }
        }

        @Override
        public void orderListFailure(int code, String msg) {
            // Toasts only when rows are already shown. With no rows, the disconnected view becomes
            // the empty view instead.
            if (!mOrderList.isEmpty()) {
                toast(msg);
            }
            mLoadingView.hideLoading();
            mAdapter.notifyDataSetChanged();
            mRefreshListView.onRefreshComplete();
            if (mOrderList.isEmpty()) {
                mRefreshListView.setEmptyView(vNetWorkDisconnect);
                vOrderListEmpty.setVisibility(View.INVISIBLE);
            }
            mIsRefresh = false;
            mIsGetting = false;
        }

        @Override
        public void dismissLoading() {
        }

        @Override
        public void setPresenter(OrderListContract.Presenter presenter) {

        }
    }

    @Override
    public void setPresenter(SocialOrderListContract.Presenter presenter) {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.debug(TAG, Logger.caller() + "called with: requestCode = [" + requestCode + "], resultCode = ["
                + resultCode + "], data = [" + data + "]");
        // Any result other than RESULT_OK is ignored.
        if (resultCode != getActivity().RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_ORDER_DETAIL:
                refreshList(true, false);
                break;
            // Payment return reloads without cache. When the result reports a successful payment,
            // a tips popup is shown, at most once per fragment instance.
            case 2:
                refreshList(true, false);
                if (null != data) {
                    try {
                        String mOrderId = data.getStringExtra("mOrderId");
                        boolean isPaySucceed = data.getBooleanExtra("showChatMessage", false);
                        Logger.info(TAG, Logger.caller() + "mOrderId:" + mOrderId + ",isPaySucceed:" + isPaySucceed);
                        if (isPaySucceed && isShowChatMessage) {
                            isShowChatMessage = false;
                            PopupWindowUtil popupWindowUtil = new PopupWindowUtil();
                            popupWindowUtil.showEmptyTips(getActivity());
                        }
                    } catch (Exception e) {
                        Logger.error(TAG, Logger.caller(), e);
                        e.printStackTrace();
                    }
                }
                break;
            case 3:
                refreshList(true, false);
                break;
        }
    }

    /**
     * Starts true and is cleared after the first popup in the payment case.
     */
    private boolean isShowChatMessage = true;

    @Override
    public void dismissLoading() {
        // Called by the social presenter, whose success handler does not hide loading itself.
        mLoadingView.hideLoading();
    }

    @Override
    public void onGetSocialOrderListSuccess(List<OrderListDataModel> dataList) {
        // A null page is treated as empty, which ends paging.
        if (dataList == null) {
            dataList = new ArrayList<>();
        }

        if (mIsRefresh) {
            mOrderList.clear();
        }
        mOrderList.addAll(dataList);
        Logger.info(TAG, Logger.caller() + ">>> dataList.size():" + dataList.size() + ",mOrderList.size():" +
                mOrderList.size());
        // Any non-empty page keeps paging on; a short page of 5 rows still counts as "more".
        mHasMore = dataList.size() > 0;
        mAdapter.notifyDataSetChanged();
        mRefreshListView.onRefreshComplete();
        mRefreshListView.setEmptyView(vOrderListEmpty);
        vNetWorkDisconnect.setVisibility(View.INVISIBLE);
        mIsRefresh = false;
        mIsGetting = false;
    }

    /**
     * The Handler binds to the looper of the thread that constructs the fragment. Overriding
     * dispatchMessage routes every message through this switch.
     */
    @SuppressLint("HandlerLeak")
    private final Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case WHAT_LIST_REFRESH:
                    // Clears cache and broadcasts, then reloads from row 0 without cache. When a
                    // load is already running, only the cache is cleared.
                    cleanOrderCache();
                    if (!mIsGetting) {
                        mIsRefresh = true;
                        refreshList(true, false);
                    }
                    break;
                case WHAT_FAIL:
                    mLoadingView.hideLoading();
                    break;
                case WHAT_REFUND_LIST_SUCCESS:
                    // A refresh clears the rows even when the page is null, so an empty refresh
                    // shows the empty view.
                    if (mIsRefresh) {
                        mOrderRefundList.clear();
                    }
                    if (null != msg.obj) {
                        List<RefundOrderDetailModel> refundList = (List<RefundOrderDetailModel>) msg.obj;
                        mOrderRefundList.addAll(refundList);
                        // mHasMore changes only for a non-null page; httpSuccess already set it
                        // false for an empty response.
                        mHasMore = refundList.size() > 0;
                    }
                    mLoadingView.hideLoading();
                    mRefundAdapter.notifyDataSetChanged();
                    mRefreshListView.onRefreshComplete();
                    mRefreshListView.setEmptyView(vOrderListEmpty);
                    vNetWorkDisconnect.setVisibility(View.INVISIBLE);
                    mIsRefresh = false;
                    mIsGetting = false;
                    break;
                case WHAT_REFUND_LIST_FAIL:
                    mLoadingView.hideLoading();
                    mRefundAdapter.notifyDataSetChanged();
                    mRefreshListView.onRefreshComplete();
                    // With no rows, the disconnected view is shown instead of the empty-state
                    // view.
                    if (mOrderRefundList.isEmpty()) {
                        mRefreshListView.setEmptyView(vNetWorkDisconnect);
                        vOrderListEmpty.setVisibility(View.INVISIBLE);
                    }
                    mIsRefresh = false;
                    mIsGetting = false;
                    break;
            }
        }
    };
}
