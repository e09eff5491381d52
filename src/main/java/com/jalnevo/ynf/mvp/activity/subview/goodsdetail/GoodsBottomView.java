/*
 * Runs the bottom action bar of the goods detail screen and the quantity dialog that the bar
 * opens. The constructor caches the bar's views. bindData then uses sale, stock, reservation,
 * presale and commission flags to decide which buttons show and which are enabled, wires the click
 * handlers, and hands the group-buy state to a GoodsStateContext. Buy-now and add-to-cart open the
 * same cart dialog; the shared buyNowFlag and the goods' reservable flag tell onConfirmCart
 * whether to add to cart, reserve, pay a presale deposit or balance, or go to order confirmation.
 * Picking a combination tag fetches a brief goods record, refreshes the dialog and asks the
 * hosting fragment to reload the detail. Users who are not logged in are sent to a login screen
 * with a request code that identifies the pending action.
 */
package com.jalnevo.ynf.mvp.activity.subview.goodsdetail;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.component.common.log.Logger;
import com.component.infrastructure.net.ApiResponse;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.squareup.picasso.Picasso;
import com.jalnevo.ynf.AppBaseActivity;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.base.YNFApplication;
import com.jalnevo.ynf.data.ConfirmDataModel;
import com.jalnevo.ynf.data.GoodsBriefModel;
import com.jalnevo.ynf.data.GoodsCombinationModel;
import com.jalnevo.ynf.data.GoodsDetailModel;
import com.jalnevo.ynf.data.GoodsModel;
import com.jalnevo.ynf.data.ImageDetailDataModel;
import com.jalnevo.ynf.data.PresaleActivityModel;
import com.jalnevo.ynf.data.UserModel;
import com.jalnevo.ynf.goods.GoodsDetail;
import com.jalnevo.ynf.goods.PresaleConfirm;
import com.jalnevo.ynf.goods.state.GoodsStateContext;
import com.jalnevo.ynf.goods.videoPlayer.VideoPlayerManager;
import com.jalnevo.ynf.groupbuy.GroupBuyDetail;
import com.jalnevo.ynf.groupbuy.data.JoinGroupModel;
import com.jalnevo.ynf.groupbuy.data.coopActivityBriefModel;
import com.jalnevo.ynf.mvp.HttpApi;
import com.jalnevo.ynf.mvp.activity.commission.CommissionShareDetailActivity;
import com.jalnevo.ynf.mvp.activity.commission.CommissionShareNotRegisterActivity;
import com.jalnevo.ynf.mvp.activity.home.fragment.GoodsDetailFragment;
import com.jalnevo.ynf.mvp.activity.subview.SubView;
import com.jalnevo.ynf.mvp.model.JumpPackage;
import com.jalnevo.ynf.mvp.presenter.GoodsDetailPresenter;
import com.jalnevo.ynf.presale.callback.PresaleConfirmCallback;
import com.jalnevo.ynf.presale.presenter.PresalePresenter;
import com.jalnevo.ynf.service.LoginService;
import com.jalnevo.ynf.mvp.HeaderUtil;
import com.app.util.LogUtil;
import com.app.util.SensorsDataUtil;
import com.app.util.ShareUtil;
import com.app.util.StringUtils;
import com.jalnevo.ynf.util.http.HttpRequestUtil;
import com.jalnevo.ynf.widget.MyStyleTextView;
import com.jalnevo.ynf.widget.TagGroup;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

/**
 * 商品详情页面底部按钮
 */
public class GoodsBottomView extends SubView<GoodsDetailModel> {
    private static final String LOG_TAG = "GoodsBottomView";

    /**
     * Null until bindData stores it. The click handlers, the cart dialog and the share code all
     * read this field, not a parameter.
     */
    private GoodsDetailModel goodsDetail;

    /**
     * cartLayout and bottomLayout point at the layout inflated by the latest createCartDialog
     * call, so they change each time the dialog is rebuilt.
     */
    private LinearLayout bottomTabLayout, cartLayout, bottomLayout;
    /**
     * When this is non-empty, updateButtons turns buy-now into the share-to-earn button, and its
     * click goes to shareToEarn instead of the purchase flow.
     */
    private String commissionActId;
    /**
     * joinButton and reserveButton are looked up in bindData, not in initView, and confirmButton
     * belongs to the cart dialog.
     */
    private Button chatButton, buyNowButton, addToCartButton, confirmButton,joinButton,reserveButton;
    /**
     * soldOutText belongs to the page. The other text views live in the cart dialog and are
     * rebound by bindCartViews every time a new dialog is built.
     */
    private MyStyleTextView soldOutText, priceText, inventoryText, desText, addNumTitle, numText;
    private ImageButton closeButton, addButton, reduceButton;
    private ImageView goodsIcon;
    private UserModel userInfo;
    /**
     * Created in initView. bindData picks its state in updateBottomState and then lets it wire the
     * state-specific clicks.
     */
    private GoodsStateContext stateHelper;
    private TagGroup combinationTags;
    private int jumpType;//商品详情的调用来源
    private GoodsDetailFragment detailFragment;
    public AppBaseActivity activity;
    private GoodsDetailPresenter presenter;
    /**
     * inviteDialog and reservedDialog are built once and reused. cartDialog is replaced with a new
     * instance on every showCartDialog.
     */
    private Dialog cartDialog, inviteDialog, reservedDialog;
    /**
     * Starts as the id given to the constructor. A combination tag click overwrites it, and from
     * then on it is sent in add-to-cart, reserve and brief requests.
     */
    private String goodsId;
    /**
     * refreshCartContent replaces this with the goods' combination list, which may be null. The
     * close and confirm handlers release the video player only in that null case.
     */
    private List<GoodsCombinationModel> combinations = new ArrayList<>();
    private boolean initialized = false;
    /**
     * True when the cart dialog was opened by buy-now and false when it was opened by add-to-cart.
     * onConfirmCart reads it to pick the action and clears it once a purchase goes ahead.
     */
    private boolean buyNowFlag;
    /**
     * The quantity text captured when the dialog is confirmed for add-to-cart or reserve.
     */
    private String selectedNum;
    /**
     * reserveDate and reserveTime are cut from presale timestamps by updatePresaleButton. They
     * keep their earlier values when the matching timestamp is empty.
     */
    private String reserveDate;
    private String reserveTime;
    private View contentView;
    /**
     * Holds the result of the last sponsor request. Both dialogs and shareGroupBuy read its coop
     * id, so they depend on that request having succeeded.
     */
    private JoinGroupModel groupJoinModel;


    /**
     * initView needs activity, so activity must be assigned before initView is called, as it is
     * here.
     */
    public GoodsBottomView(View rootView, Fragment fragment, String goodsId,String commissionActId, int jumpType, GoodsDetailPresenter presenter) {
        super(rootView, fragment);
        this.commissionActId = commissionActId;
        this.goodsId = goodsId;
        this.presenter = presenter;
        this.jumpType = jumpType;
        // The fragment must already be attached, and its host must be an AppBaseActivity, or this
        // cast fails.
        activity = (AppBaseActivity) fragment.getActivity();
        initView();
    }


    /**
     * 绑定商品详情数据
     *
     * @param goodsDetail 商品详情数据
     */
    @Override
    public void bindData(GoodsDetailModel goodsDetail) {
        // Stored before anything else because updatePresaleButton and all the click handlers read
        // the field rather than the parameter. updatePresaleButton runs after updateButtons, so
        // for presale goods its text and enabled state replace what updateButtons set.
        this.goodsDetail =goodsDetail;
        //1.根据数据是否支持预约更新ui
        updateButtons(goodsDetail);
        //2.设置点击事件
        setClickListeners();
        //3.设置预售的状态
        if (detailFragment.isPresale(this.goodsDetail)) {
            //预售商品设置预约时间
            updatePresaleButton(this.goodsDetail.getPresaleActivityInfo());
        }
        // Both views are looked up again on every bind and given fresh listeners, so calling
        // bindData again replaces the handlers instead of adding more.
        joinButton = (Button) contentView.findViewById(R.id.btn_group_goods_detail_join);
        reserveButton = (Button) contentView.findViewById(R.id.btn_group_goods_detail_reserve);
        // Join flow. A user who is not logged in goes to the login screen. A user for whom
        // LoginService.isThirdLogin is true goes to the ThirdLoginEmpty screen, which is told to
        // return to goods detail. Only other logged-in users send the sponsor request.
        joinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (!LoginService.isCheckLogining(activity)) {
                    Intent intent = new Intent("android.intent.action.Login");
                    activity.startActivity(intent);
                } else {
                    if (!LoginService.isThirdLogin(activity)) {
                        {
                            // The request URL is a string resource formatted with the coop
                            // activity id, so the bound model must have a non-null coop activity
                            // brief here.
                            String url = activity.getString(R.string.gruop_detail_sponsor, GoodsBottomView.this.goodsDetail.getCoopActivityBrief().getActivityId());
                            HttpApi.userCoopSponsor(activity, activity.new BaseRequestCallback<JoinGroupModel>() {
                                @Override
                                public void onSuccess(ApiResponse<JoinGroupModel> response) {
                                    // Status "0" opens the invite dialog and status "1" opens the
                                    // already-joined dialog. Null data or any other status shows
                                    // nothing.
                                    groupJoinModel = response.getData();
                                    if (groupJoinModel != null) {
                                        if (TextUtils.equals("0", groupJoinModel.getStatus())) {
                                            showInviteDialog();
                                        } else if (TextUtils.equals("1", groupJoinModel.getStatus())) {
                                            showReservedDialog();
                                        }
                                    }
                                }

                                @Override
                                public void onFail(int errorCode, String errorMsg) {
                                    super.onFail(errorCode, errorMsg);
                                    // After the base callback's handling, the server's error
                                    // message is shown as a toast.
                                    activity.toast(errorMsg);
                                }
                            }, url);
                        }

                    } else {
                        Intent intent = new Intent("android.intent.action.ThirdLoginEmpty");
                        intent.putExtra("third_login_actions", "android.intent.action.GoodsDetail");
                        activity.startActivity(intent);
                    }
                }
                // Analytics click tracking runs after whichever branch was taken.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Reserve flow. It uses the same login gating and the same sponsor URL as join, but calls
        // coopActivityReserve and stays on the page.
        reserveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (!LoginService.isCheckLogining(activity)) {
                    Intent intent = new Intent("android.intent.action.Login");
                    activity.startActivity(intent);
                } else {
                    if (!LoginService.isThirdLogin(activity)) {
                        {
                            String url = activity.getString(R.string.gruop_detail_sponsor, GoodsBottomView.this.goodsDetail.getCoopActivityBrief().getActivityId());
                            HttpApi.coopActivityReserve(activity, activity.new BaseRequestCallback() {
                                @Override
                                public void onSuccess(ApiResponse response) {
                                    MyStyleTextView group_goods_ready_buy_sum = (MyStyleTextView) contentView.findViewById(R.id.group_goods_ready_buy_sum);
                                    // The label is built from the booking count of the bound
                                    // model. The model itself is not changed by a successful
                                    // reservation.
                                    group_goods_ready_buy_sum.setText(GoodsBottomView.this.goodsDetail.getCoopActivityBrief().getBookNum()+1 + "人预约");
                                    activity.toast("预约成功");
                                }

                                @Override
                                public void onFail(int errorCode, String errorMsg) {
                                    super.onFail(errorCode, errorMsg);
                                    activity.toast(errorMsg);
                                }
                            }, url);
                        }

                    } else {
                        Intent intent = new Intent("android.intent.action.ThirdLoginEmpty");
                        intent.putExtra("third_login_actions", "android.intent.action.GoodsDetail");
                        activity.startActivity(intent);
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // The state must be chosen before switchClick, because switchClick wires the clicks for
        // whichever state is current.
        updateBottomState(goodsDetail);
        stateHelper.switchClick(contentView, goodsDetail, fragment, goodsId, commissionActId);
    }

    /**
     * The dialog is built lazily on first use and then reused. It is shown only when it is not
     * already visible, so repeated successes never stack dialogs.
     */
    private void showInviteDialog() {
        if (inviteDialog == null) {
            inviteDialog = createInviteDialog();
            inviteDialog.show();
        } else if (!inviteDialog.isShowing()) {
            inviteDialog.show();
        }
    }

    /**
     * Same lazy build-and-reuse pattern as showInviteDialog, applied to the already-joined dialog.
     */
    private void showReservedDialog() {
        if (reservedDialog == null) {
            reservedDialog = createReservedDialog();
            reservedDialog.show();
        } else if (!reservedDialog.isShowing()) {
            reservedDialog.show();
        }
    }
    /**
     * The share message is the title, the content and the link joined by single spaces. The link
     * is the wap base plus the groupon detail path plus the coop id from the last join response,
     * so both the coop brief and groupJoinModel must be non-null.
     */
    private void shareGroupBuy() {
        if (goodsDetail != null) {
            String shareHeader = YNFApplication.PROTOCOL_WAP + "/groupon/detail.html?coopId=";
            coopActivityBriefModel coopActivityBrief = goodsDetail.getCoopActivityBrief();
            String shoTitle = coopActivityBrief.getShareTitle();
            String mShareCont = coopActivityBrief.getShareContent();
            String mShareMsg = shoTitle + " " + mShareCont + " " + shareHeader + groupJoinModel.getCoopId();
            String shareImg = coopActivityBrief.getGoodsImage();
            //具体分享
            ShareUtil shareUtil = new ShareUtil(activity, null, shoTitle, mShareCont, mShareMsg, shareHeader + groupJoinModel.getCoopId(), false);
            // ShareUtil receives the goods image of the coop brief as the share picture.
            shareUtil.showShareDialog(shareImg);
        }
    }

    /**
     * Reuses the login-prompt layout. It hides the title and both dividers, and repurposes the two
     * buttons as invite-friends and view-details. The field is assigned here as well as by the
     * caller, so the click handlers below can dismiss it.
     */
    private Dialog createInviteDialog() {
        inviteDialog = new Dialog(activity, R.style.custom_dialog);
        View dialog_layout = View.inflate(activity, R.layout.dlg_login_prompt, null);
        MyStyleTextView txt_title = (MyStyleTextView) dialog_layout.findViewById(R.id.tv_dlg_log_prompt_title);
        txt_title.setVisibility(View.GONE);
        Button btn_invite_friend = (Button) dialog_layout.findViewById(R.id.btn_login_dialog_cancel);
        btn_invite_friend.setText("邀请好友");
        btn_invite_friend.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Sharing starts before the dismiss, and it needs groupJoinModel from the sponsor
                // request that opened this dialog.
                shareGroupBuy();
                inviteDialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        Button btn_check_detail = (Button) dialog_layout.findViewById(R.id.btn_login_dialog_mobile);
        btn_check_detail.setText("查看详情");
        btn_check_detail.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Opens the group-buy detail screen for the coop id returned by the sponsor
                // request.
                Intent intent = new Intent(activity, GroupBuyDetail.class);
                intent.putExtra("coopId ", groupJoinModel.getCoopId());
                activity.startActivity(intent);
                inviteDialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        dialog_layout.findViewById(R.id.v_login_dialog_divider).setVisibility(View.GONE);
        dialog_layout.findViewById(R.id.v_login_dialog_btn_divider).setVisibility(View.GONE);
        MyStyleTextView dialog_content = (MyStyleTextView) dialog_layout.findViewById(R.id.tv_prompt_dialog_content);
        dialog_content.setText("参团成功，赶紧去邀请好友来参团吧，团购进度可到我的—我的团购查看");
        inviteDialog.setContentView(dialog_layout);
        return inviteDialog;
    }

    /**
     * Identical in structure to createInviteDialog. Only the message differs: it tells the user
     * they are already in the group buy.
     */
    private Dialog createReservedDialog() {
        reservedDialog = new Dialog(activity, R.style.custom_dialog);
        View dialog_layout = View.inflate(activity, R.layout.dlg_login_prompt, null);
        MyStyleTextView txt_title = (MyStyleTextView) dialog_layout.findViewById(R.id.tv_dlg_log_prompt_title);
        txt_title.setVisibility(View.GONE);
        Button btn_invite_friend = (Button) dialog_layout.findViewById(R.id.btn_login_dialog_cancel);
        btn_invite_friend.setText("邀请好友");
        btn_invite_friend.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {

                shareGroupBuy();
                reservedDialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        Button btn_check_detail = (Button) dialog_layout.findViewById(R.id.btn_login_dialog_mobile);
        btn_check_detail.setText("查看详情");
        btn_check_detail.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                Intent intent = new Intent(activity, GroupBuyDetail.class);
                intent.putExtra("coopId ", groupJoinModel.getCoopId());
                activity.startActivity(intent);
                reservedDialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        dialog_layout.findViewById(R.id.v_login_dialog_divider).setVisibility(View.GONE);
        dialog_layout.findViewById(R.id.v_login_dialog_btn_divider).setVisibility(View.GONE);
        MyStyleTextView dialog_content = (MyStyleTextView) dialog_layout.findViewById(R.id.tv_prompt_dialog_content);
        dialog_content.setText("您正在参团中，赶紧去邀请好友来参团吧，团购进度可到我的—我的团购查看");
        reservedDialog.setContentView(dialog_layout);
        return reservedDialog;
    }

    /**
     * 更新显示预售底部Button的文本
     */
    private void updatePresaleButton(PresaleActivityModel mPresale) {
        // Presale goods never show add-to-cart, whatever updateButtons decided.
        addToCartButton.setVisibility(View.GONE);
        boolean isOnSaleable = false;
        // The goods count as sellable only when they are on sale and the stock number is above
        // zero. A presale button can be enabled only in that case.
        if (goodsDetail.getGoods().isOnSale() && goodsDetail.getGoods().getStock_number() > 0) {
            isOnSaleable = true;
        }
        // Status codes as this switch reads them: 1 is before the deposit opens, 2 is deposit
        // open, 3 is deposit closed, 4 is balance payment open and 5 is balance payment closed.
        // Any other value leaves the button exactly as updateButtons set it.
        switch (mPresale.getActivityStatus()) {
            case "1":
                //预定提醒
                if (!StringUtils.isEmpty(mPresale.getReserveStartTime())) {
                    // For a timestamp shaped like yyyy-MM-dd HH:mm:ss, characters 5 to 9 give
                    // "MM-dd" and characters 10 to 15 give " HH:mm" with its leading space. A
                    // string shorter than 16 characters makes substring throw
                    // StringIndexOutOfBoundsException.
                    reserveDate = mPresale.getReserveStartTime().substring(5, 10);
                    reserveTime = mPresale.getReserveStartTime().substring(10, 16);
                }

                buyNowButton.setText(reserveDate + "日" + reserveTime + "分开始付定金  预约提醒");
                if (isOnSaleable) {
                    buyNowButton.setEnabled(true);
                    // In status 1 the button stays clickable, because it triggers the reminder
                    // request in onBuyNow, but it gets the disabled-style presale color.
                    buyNowButton.setBackgroundColor(activity.getResources().getColor(R.color.pre_sale_color_disenabled));
                } else {
                    buyNowButton.setEnabled(false);
                }
                ;
                break;
            case "2":
                //预售中
                if (!StringUtils.isEmpty(mPresale.getReserveEndTime())) {
                    // Status 2 counts down to the end of the reservation window, so the text uses
                    // the end time, not the start time.
                    reserveDate = mPresale.getReserveEndTime().substring(5, 10);
                    reserveTime = mPresale.getReserveEndTime().substring(10, 16);
                }
                buyNowButton.setText(reserveDate + "日" + reserveTime + "分结束  立即付定金");
                if (isOnSaleable) {
                    buyNowButton.setEnabled(true);
                } else {
                    buyNowButton.setEnabled(false);
                }
                ;
                break;
            case "3":
                //预售结束
                buyNowButton.setEnabled(false);
                buyNowButton.setText("支付定金时间结束");
                break;
            case "4":
                //预售补尾款
                if (!StringUtils.isEmpty(mPresale.getRetainEndTime())) {
                    // Status 4 shows when balance payment closes, taken from the retain end time.
                    reserveDate = mPresale.getRetainEndTime().substring(5, 10);
                    reserveTime = mPresale.getRetainEndTime().substring(10, 16);
                }

                buyNowButton.setText(reserveDate + "日" + reserveTime + "分结束  立即付尾款");
                if (isOnSaleable) {
                    buyNowButton.setEnabled(true);
                } else {
                    buyNowButton.setEnabled(false);
                }
                ;

                break;
            case "5":
                //预售补尾款结束
                buyNowButton.setEnabled(false);
                buyNowButton.setText("支付尾款结束");
                break;
        }

    }

    /**
     * 先创建控件
     */
    @Override
    public void initView() {
        // Only the bottom bar views are bound here. The cart dialog views do not exist until
        // createCartDialog inflates them.
        contentView = rootView;
        userInfo = LoginService.getUserInfo(activity);
        // The host fragment must be a GoodsDetailFragment. Its presale and special-goods checks
        // and its reload methods are used throughout this class.
        detailFragment = (GoodsDetailFragment) fragment;

        //底部按钮
        bottomTabLayout = (LinearLayout) contentView.findViewById(R.id.ll_goods_detail_bottom_tab);
        bottomTabLayout.setVisibility(View.VISIBLE);
        addToCartButton = (Button) bottomTabLayout.findViewById(R.id.btn_goods_detail_add_shopping_cart);
        buyNowButton = (Button) bottomTabLayout.findViewById(R.id.btn_goods_detail_buy_now);
        // The sold-out label is found in the whole content view, not inside the bottom tab layout.
        soldOutText = (MyStyleTextView) contentView.findViewById(R.id.tv_goods_detail_sold_out);
        chatButton = (Button) bottomTabLayout.findViewById(R.id.btn_goods_detail_chat);


        stateHelper = new GoodsStateContext();
    }

    /**
     * 根据商品类型更新商品状态
     *
     * @param model 商品详情的数据
     */
    private void updateBottomState(GoodsDetailModel model) {
        // Only goods type "8" with a coop activity brief selects THIRD_STATE. A null goods, an
        // empty type, type "0", any other type, and type "8" without a brief all fall back to
        // GOODS_INFO_STATE.
        GoodsModel goods = model.getGoods();
        if (goods == null) {
            stateHelper.setCurrentState(GoodsStateContext.GOODS_INFO_STATE);
            return;
        }
        if (TextUtils.isEmpty(goods.getGoods_type())) {
            stateHelper.setCurrentState(GoodsStateContext.GOODS_INFO_STATE);
            return;
        }
        String goodsType = goods.getGoods_type();
        switch (goodsType) {
            case "0":
                //普通商品
                stateHelper.setCurrentState(GoodsStateContext.GOODS_INFO_STATE);
                break;
            case "8":
                //拼团
                if (model.getCoopActivityBrief() != null) {
                    stateHelper.setCurrentState(GoodsStateContext.THIRD_STATE);
                } else {
                    stateHelper.setCurrentState(GoodsStateContext.GOODS_INFO_STATE);
                }
                break;
            default:
                //其他保存原始状态
                stateHelper.setCurrentState(GoodsStateContext.GOODS_INFO_STATE);
                break;
        }

    }

    /**
     * 更新购物车按钮
     *
     * @param model 商品详情的数据
     */
    private void updateButtons(GoodsDetailModel model) {
        // Visibility is decided in several passes, and the later passes win. In the end buy-now is
        // hidden only when the goods are reserved, not reservable and sellable. Add-to-cart is
        // hidden when the goods are reservable and reserved; otherwise updateAddCartVisibility
        // decides. Example: reservable, not reserved and sellable first hides both buttons, but
        // then add-to-cart shows again for ordinary goods and buy-now shows as well.
        boolean isReserveAble = model.getGoods().isReservable();
        boolean isReserved = model.isReserved();
        boolean isOnSaleable = false;
        if (model.getGoods().isOnSale() && model.getGoods().getStock_number() > 0) {
            isOnSaleable = true;
        }
        LogUtil.d(LOG_TAG, "isReserveAble----" + isReserveAble + "isReserved----" + isReserved + "isonsalse---" + isOnSaleable);
        if (model.getGoods().isReservable()) {
            addToCartButton.setVisibility(View.GONE);
            buyNowButton.setVisibility(View.GONE);
        } else
            {
                updateAddCartVisibility(model);
                buyNowButton.setVisibility(View.VISIBLE);
            }
        if ((isReserved)) {
            buyNowButton.setVisibility(View.GONE);
        } else {
            updateAddCartVisibility(model);
        }
        // Both buttons start enabled only for sellable goods. The branch below may re-enable
        // add-to-cart.
        addToCartButton.setEnabled(isOnSaleable);
        buyNowButton.setEnabled(isOnSaleable);
        if (!isOnSaleable) {
            soldOutText.setVisibility(View.VISIBLE);
            // is_on_sale 0 shows the sold-out text. A value of 1 means on sale with no stock, so
            // it shows all-sold-out. Any other value, for example 2, shows waiting-for-sale and
            // re-enables add-to-cart.
            if (model.getGoods().getIs_on_sale() == 0) {
                soldOutText.setText(activity.getString(R.string.goods_detail_sold_out));
            } else if (model.getGoods().getIs_on_sale() == 1) {
                soldOutText.setText(activity.getString(R.string.goods_detail_all_sold_out));
            } else {
                addToCartButton.setEnabled(true);
                soldOutText.setText(activity.getString(R.string.goods_detail_wait_on_sale));
            }
        } else {
            soldOutText.setVisibility(View.GONE);
        }
        // This pass sets buy-now visibility last, so it overrides the earlier passes.
        if ((isReserved && !isReserveAble) && isOnSaleable) {
            buyNowButton.setVisibility(View.GONE);
        } else {
            buyNowButton.setVisibility(View.VISIBLE);
        }
        // Commission mode overrides everything above. It hides add-to-cart and the sold-out text,
        // and enables buy-now even for unsellable goods, relabelled as share-to-earn.
        if (!StringUtils.isEmpty(commissionActId)) {
            addToCartButton.setVisibility(View.GONE);
            soldOutText.setVisibility(View.GONE);
            buyNowButton.setEnabled(true);
            buyNowButton.setText("分享赚钱");
            buyNowButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bg_fill_yellow_drawable_no_corners));


        }

    }

    /**
     * Each bind replaces these listeners instead of stacking them, because setOnClickListener
     * keeps only one listener per view.
     */
    private void setClickListeners() {
        addToCartButton.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                    Logger.d(LOG_TAG, Logger.currentMethod() + "#@#@");
                    SensorsDataUtil.trackAd(activity, false, "8.1.2", "加购");
                    VideoPlayerManager.getInstance().pause();
                    // Clearing the flag makes onConfirmCart add to cart, or reserve when the goods
                    // are reservable.
                    buyNowFlag = false;
                    showCartDialog();

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        buyNowButton.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // With a commission activity the button shares instead of buying, which matches
                // the relabelling done in updateButtons.
                if (!TextUtils.isEmpty(commissionActId)) {
                    shareToEarn();
                } else
                    {
                    onBuyNow();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        chatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                Logger.d(LOG_TAG, "" + Logger.currentMethod());
                SensorsDataUtil.trackAd(activity, false, "8.1.1", "客服");
                // 5 is the request code the login screen returns with if the user has to log in
                // first.
                openChat(5);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }

        });
    }

    /**
     * 打开聊天页面
     *
     * @param code 未登录时跳转登录页的请求码
     */
    public void openChat(int code) {
        // User info is read again on every call, so a login that finished after initView is picked
        // up. The login screen is started from the fragment, so the result reaches the fragment
        // with this code. When logged in, the chat screen gets the current goods model; if nothing
        // is bound yet, only the contact tracking runs.
        Logger.d(LOG_TAG, Logger.currentMethod() + "code:" + code);
        userInfo = LoginService.getUserInfo(activity);
        if (StringUtils.isEmpty(userInfo.getId())) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.Login");
            detailFragment.startActivityForResult(intent, code);
        } else {
            SensorsDataUtil.trackContactService(activity, "productDetail");
            if (goodsDetail != null) {
                GoodsModel goodsModel = goodsDetail.getGoods();
                Intent intent = new Intent();
                intent.setAction("android.intent.action.Chat");
                intent.putExtra("JUMP_TO_CHAT_GOODS", goodsModel);
                intent.putExtra("JUMP_TO_CHAT_IS_FROM_GOODS_INTO", true);
                activity.startActivity(intent);
            }
        }
    }

    /**
     * Presale status 1 sends a reminder request through the presenter instead of opening the
     * dialog, behind the same login gating as the group buttons. Other presale statuses and
     * ordinary goods open the dialog in buy-now mode. Special goods skip the dialog, release the
     * video player and go straight to confirmation with quantity 1.
     */
    private void onBuyNow() {
        VideoPlayerManager.getInstance().pause();
        SensorsDataUtil.trackAd(activity, false, "8.1.3", "立即购买");
        if (detailFragment.isPresale(goodsDetail)) {
            // The activity status must be non-null whenever presale info exists, because equals is
            // called on it directly.
            if (goodsDetail.getPresaleActivityInfo() != null && goodsDetail.getPresaleActivityInfo().getActivityStatus().equals("1")) {
                if (!LoginService.isCheckLogining(activity)) {
                    Intent intent = new Intent("android.intent.action.Login");
                    activity.startActivity(intent);
                } else {
                    if (!LoginService.isThirdLogin(activity)) {
                        {
                            presenter.remindPresale(goodsDetail.getPresaleActivityInfo().getActivityId());
                        }
                    } else {
                        Intent intent = new Intent("android.intent.action.ThirdLoginEmpty");
                        intent.putExtra("third_login_actions", "android.intent.action.GoodsDetail");
                        activity.startActivity(intent);
                    }
                }
            } else {
                buyNowFlag = true;
                showCartDialog();
            }

        } else if (detailFragment.isSpecialGoods(goodsDetail)) {
            /**特殊商品不弹框，停止视频播放后直接去确认订单**/
            VideoPlayerManager.getInstance().release();
            goToConfirmOrder();
        } else {
            buyNowFlag = true;
            showCartDialog();
        }
    }

    /**
     * Without a user id, the quantity "1" is left on the fragment and login starts from the
     * activity with request code 3, the buy-now code. With a user id, order confirmation opens for
     * one unit at the shop price.
     */
    private void goToConfirmOrder() {
        userInfo = LoginService.getUserInfo(activity);
        if (StringUtils.isEmpty(userInfo.getId())) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.Login");
            detailFragment.setGoodsNumber("1");
            activity.startActivityForResult(intent, 3);//立即选购
        } else {
            // Clearing the flag keeps a later add-to-cart dialog from being treated as buy-now.
            buyNowFlag = false;
            GoodsModel goodsModel = null;
            goodsModel = goodsDetail.getGoods();
            Intent intent = new Intent();
            intent.setAction("android.intent.action.ConfirmOrder");
            intent.putExtra("JUMP_CONFIRM_ORDER_GOODS_ID", goodsModel.getId());
            intent.putExtra("JUMP_CONFIRM_ORDER_GOODS_NUMBER", 1);
            intent.putExtra("JUMP_CONFIRM_ORDER_SHOP_PRICE", goodsModel.getShop_price());
            activity.startActivity(intent);
        }
    }

    /**
     * 分享赚钱
     */
    private void shareToEarn() {

        // Packs the commission activity id, the goods id, the jump type and the bound detail into
        // a JumpPackage, with GoodsDetail as both start and end class name. Commission users go to
        // the share detail screen and everyone else to the not-registered screen. Nothing opens
        // when getApplication returns null.
        SensorsDataUtil.trackAd(activity, false, "8.3.1", "分享赚钱");
        Logger.d(LOG_TAG, Logger.currentMethod() + "分享赚钱");
        JumpPackage jp = new JumpPackage();
        jp.setCommissionActId(commissionActId);
        jp.setmGoods_Id(goodsId);
        jp.setmJumpType(jumpType);
        jp.setmGoodsDetailModel(goodsDetail);
        jp.setStartClassName(GoodsDetail.class.getSimpleName());
        jp.setEndClassName(GoodsDetail.class.getSimpleName());
        YNFApplication application = (YNFApplication) activity.getApplication();
        if (application != null) {
            Intent intent;
            if (application.isCommissionUser()) {
                intent = new Intent(activity, CommissionShareDetailActivity.class);
            } else {
                intent = new Intent(activity, CommissionShareNotRegisterActivity.class);
            }
            intent.putExtra("package", jp);
            activity.startActivity(intent);
        }
    }

    //显示购物车
    public void showCartDialog() {
        // Builds a new dialog on every call and skips it while the activity is finishing. The
        // starting quantity is parsed from the freshly inflated layout, so that text must be an
        // integer or parseInt throws.
        if (!activity.isFinishing()) {
            cartDialog = createCartDialog();
            MyStyleTextView myStyleTextView= (MyStyleTextView) cartLayout.findViewById(R.id.tv_goods_detail_num);
            int originNumber = Integer.parseInt(myStyleTextView.getText().toString());
            if (goodsDetail != null) {
                // The plus and minus states are set before show, so the first frame already
                // reflects the stock and the purchase limit.
                updateNumberButtons(originNumber, goodsDetail.getGoods());
            }
            cartDialog.show();
        }
    }

    //更新购物车的“+” “-”
    public void updateNumberButtons(int currentNum, GoodsModel goodsModel) {
        // Plus is disabled once the quantity reaches the stock, or reaches a purchase limit above
        // zero; minus is enabled only above 1. Example: stock 5, limit 3 and current 3 disable
        // plus and enable minus. With limit 0, only the stock of 5 caps plus.
        if (currentNum >= goodsModel.getStock_number() || (goodsModel.getRestrict_purchase_num() > 0 && currentNum >= goodsModel.getRestrict_purchase_num())) {
            addButton.setEnabled(false);
        } else {
            addButton.setEnabled(true);
        }
        if (currentNum > 1) {
            reduceButton.setEnabled(true);
        } else {
            reduceButton.setEnabled(false);
        }
    }

    /**
     * 更新“+” “-”按钮状态
     *
     * @param currentNum          当前数量
     * @param restrictPurchaseNum 每人限购数量 ，<=0 则无限制
     * @param stockNum            库存数量
     */
    public void updateNumberButtonsByLimits(int currentNum, int restrictPurchaseNum, int stockNum) {
        // Same rule as updateNumberButtons, but it takes plain numbers. The combination callback
        // uses it because it has a brief model, not a GoodsModel.
        if (currentNum >= stockNum || (restrictPurchaseNum > 0 && currentNum >= restrictPurchaseNum)) {
            addButton.setEnabled(false);
        } else {
            addButton.setEnabled(true);
        }
        if (currentNum > 1) {
            reduceButton.setEnabled(true);
        } else {
            reduceButton.setEnabled(false);
        }
    }

    /**
     * Every call inflates a new layout and rebinds the dialog fields to it, so the fields always
     * point at the most recently built dialog. The window is anchored bottom-left at full width,
     * and the layout's minimum width is set to the display width.
     */
    private Dialog createCartDialog() {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        cartLayout = (LinearLayout) inflater.inflate(R.layout.goods_detail_add_shopping_cart, null);
        final Dialog dialog = new Dialog(activity, R.style.custom_dialog);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.LEFT | Gravity.BOTTOM;
        wl.x = 0;
        wl.y = 0;
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        int width = activity.getWindowManager().getDefaultDisplay().getWidth();
        cartLayout.setMinimumWidth(width);
        // Applies the modified gravity, offset and width attributes to the dialog window.
        dialog.onWindowAttributesChanged(wl);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(cartLayout);
        // The views must be bound before refreshCartContent, which writes into them.
        bindCartViews(cartLayout);
        refreshCartContent();
        return dialog;
    }

    /**
     * Repoints every dialog field at the new layout and attaches the listeners at the end, so
     * handlers from an earlier dialog are not reused.
     */
    private void bindCartViews(View dialogView) {
        //第一次点击购买商品弹出的框
        bottomLayout = (LinearLayout) dialogView;
        //弹窗图片
        goodsIcon = (ImageView) dialogView.findViewById(R.id.iv_goods_detail_goods_icon);
        //库存
        inventoryText = (MyStyleTextView) dialogView.findViewById(R.id.tv_goods_detail_inventory);
        //限购
        desText = (MyStyleTextView) dialogView.findViewById(R.id.tv_goods_detail_des);
        //价格
        priceText = (MyStyleTextView) dialogView.findViewById(R.id.tv_goods_detail_goods_price);
        //加入小标题
        addNumTitle = (MyStyleTextView) dialogView.findViewById(R.id.tv_goods_detail_add_shopping_num_title);
        //数字显示
        numText = (MyStyleTextView) dialogView.findViewById(R.id.tv_goods_detail_num);
        //+
        addButton = (ImageButton) dialogView.findViewById(R.id.ibtn_goods_detail_add);
        //关闭
        closeButton = (ImageButton) dialogView.findViewById(R.id.ibtn_goods_detail_cart_close);
        //完成按钮
        confirmButton = (Button) dialogView.findViewById(R.id.btn_goods_detail_confirm);
        //-
        reduceButton = (ImageButton) dialogView.findViewById(R.id.ibtn_goods_detail_reduce);
        //组合图片Tag
        combinationTags = (TagGroup) dialogView.findViewById(R.id.fl_goods_detail_combination_types);
        setCartListeners();
    }

    private void setCartListeners() {
        // The quantity is read back from the label, not from a field. An increment is kept only if
        // it stays within both the stock and any positive limit. Example: stock 10, limit 2 and
        // shown 2 give 3, which breaks the limit, so the label stays 2.
        addButton.setOnClickListener(new View.OnClickListener() {


            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
            //增加数量 点击一下+1  先获取商品详情的内容
                int currentNum = Integer.parseInt(numText.getText().toString());
                currentNum++;
                GoodsModel goodsModel = goodsDetail.getGoods();
                //限购与库存必须>=num
                if (currentNum <= goodsModel.getStock_number() && (goodsModel.getRestrict_purchase_num()<= 0 || (goodsModel.getRestrict_purchase_num() > 0 && currentNum <= goodsModel.getRestrict_purchase_num()))) {
                    numText.setText("" + currentNum);
                    updateNumberButtons(currentNum, goodsModel);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        reduceButton.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // A decrement that would reach zero is ignored, so the quantity never falls below
                // 1 through this button.
                int currentNum = Integer.parseInt(numText.getText().toString());
                currentNum--;
                GoodsModel goodsModel = goodsDetail.getGoods();
                if (currentNum > 0) {
                    numText.setText("" + currentNum);
                    updateNumberButtons(currentNum, goodsModel);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The video player is released only when the last refresh found no combination
                // list.
                if (combinations == null) {
                    VideoPlayerManager.getInstance().release();
                }
                if (!activity.isFinishing()) {
                    dismissCartDialog();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Same video release rule as the close button, applied before the chosen action
                // runs.
                if (combinations == null) {
                    VideoPlayerManager.getInstance().release();
                }
                onConfirmCart();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * The dialog is dismissed before anything else. The action follows the reservable flag and
     * buyNowFlag: neither set means add to cart, reservable without buy-now means reserve, and
     * buy-now means purchase. Without a user id, the chosen quantity is left on the fragment and
     * login starts with request code 1, 2 or 3 for those three cases.
     */
    private void onConfirmCart() {
        boolean isReserve = goodsDetail.getGoods().isReservable();
        if (!activity.isFinishing()) {
            dismissCartDialog();
        }
//        核对登陆
        userInfo = LoginService.getUserInfo(activity);
        if (StringUtils.isEmpty(userInfo.getId())) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.Login");
            detailFragment.setGoodsNumber(numText.getText().toString());
            if (!isReserve && !buyNowFlag) {
                activity.startActivityForResult(intent, 1);//加入购物车
            } else {
                if (!buyNowFlag) {
                    activity.startActivityForResult(intent, 2);//预定商品
                } else {
                    activity.startActivityForResult(intent, 3);
                }
            }
        } else {
            if (!isReserve && !buyNowFlag) {
                // The quantity is captured just before the request and sent with the shop price
                // and the current goodsId.
                selectedNum = numText.getText().toString();
                presenter.addToCart(goodsId, String.valueOf(goodsDetail.getGoods().getShop_price()), selectedNum);//加入购物车
            } else {
                if (!buyNowFlag) {
                    selectedNum = numText.getText().toString();
                    presenter.reserveGoods(goodsId, selectedNum);//商品预订
                } else {
                    /**立即购买**/
                    buyNowFlag = false;
                    // The quantity starts at 1 and is read from the label when the label exists.
                    // The label is then reset to "1" for the next dialog.
                    GoodsModel goodsModel = null;
                    goodsModel = goodsDetail.getGoods();
                    int number = 1;
                    if (numText != null) {
                        number = Integer.parseInt(numText.getText().toString());
                        numText.setText("1");
                    }
                    // Presale status "4" pays the balance with only the activity id. Status "2"
                    // pays the deposit with the activity id and the quantity. Any other presale
                    // status does nothing at this point.
                    if (detailFragment.isPresale(goodsDetail)) {
                        PresalePresenter presalePresenter = new PresalePresenter();
                        if (goodsDetail.getPresaleActivityInfo() != null && goodsDetail.getPresaleActivityInfo().getActivityStatus().equals("4")) {

                            presalePresenter.payBalance(activity, new PresaleConfirmCallback() {
                                @Override
                                public void goToComfirPresaleFail() {

                                }

                                @Override
                                public void goToComfirPresale(ConfirmDataModel data, String presaleId, int number, String presaleActivityId) {
                                    // On success the presale confirmation screen opens with
                                    // request code 2. The failure callbacks are empty, so a failed
                                    // presale call shows nothing here.
                                    Intent intent = new Intent(activity, PresaleConfirm.class);
                                    intent.putExtra("JUMP_CONFIRM_ORDER_PRESALDE_ID", presaleId);
                                    intent.putExtra("JUMP_CONFIRM_ORDER_PRESALDE_NUMBER", number);
                                    intent.putExtra("JUMP_CONFIRM_ORDER_PRESALDE_MODEL", data);
                                    intent.putExtra("JUMP_CONFIRM_ORDER_PRESALE_ID", presaleActivityId);
                                    activity.startActivityForResult(intent, 2);
                                }
                            }, goodsDetail.getPresaleActivityInfo().getActivityId());

                        } else if (goodsDetail.getPresaleActivityInfo() != null && goodsDetail.getPresaleActivityInfo().getActivityStatus().equals("2")) {
                            presalePresenter.payDeposit(activity, new PresaleConfirmCallback() {
                                @Override
                                public void goToComfirPresaleFail() {

                                }

                                @Override
                                public void goToComfirPresale(ConfirmDataModel data, String presaleId, int number, String presaleActivityId) {
                                    Intent intent = new Intent(activity, PresaleConfirm.class);
                                    intent.putExtra("JUMP_CONFIRM_ORDER_PRESALDE_ID", presaleId);
                                    intent.putExtra("JUMP_CONFIRM_ORDER_PRESALDE_NUMBER", number);
                                    intent.putExtra("JUMP_CONFIRM_ORDER_PRESALDE_MODEL", data);
                                    intent.putExtra("JUMP_CONFIRM_ORDER_PRESALE_ID", presaleActivityId);
                                    activity.startActivityForResult(intent, 2);
                                }
                            }, goodsDetail.getPresaleActivityInfo().getActivityId(), number);

                        }
                    } else {
                        // Ordinary goods go to order confirmation with the quantity chosen in the
                        // dialog and the shop price.
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.ConfirmOrder");
                        intent.putExtra("JUMP_CONFIRM_ORDER_GOODS_ID", goodsModel.getId());
                        intent.putExtra("JUMP_CONFIRM_ORDER_GOODS_NUMBER", number);
                        intent.putExtra("JUMP_CONFIRM_ORDER_SHOP_PRICE", goodsModel.getShop_price());
                        activity.startActivity(intent);
                    }

                }
            }
        }
    }

    /**
     * cartDialog must already exist, which holds whenever this is called from a dialog button.
     */
    private void dismissCartDialog() {
        if (!activity.isFinishing()) {
            cartDialog.dismiss();
        }
    }


    /**
     * Does nothing before the first bind. The first gallery thumbnail becomes the icon, so the
     * gallery list must be non-null. The price is the presale reserve amount for presale goods and
     * the shop price otherwise. The limit line shows only for a positive limit, and the tag row
     * shows only when the combination list is non-empty.
     */
    private void refreshCartContent() {
        if (goodsDetail == null) {
            return;
        }
        GoodsModel goodsModel = goodsDetail.getGoods();
        if (goodsModel != null) {
            List<ImageDetailDataModel> images = goodsModel.getGallery();
            if (images.size() > 0) {
                Picasso.with(activity).load(images.get(0).getThumb_url()).into(goodsIcon);
            }
            if (detailFragment.isPresale(goodsDetail)) {
                priceText.setText(activity.getString(R.string.price_format, goodsDetail.getPresaleActivityInfo().getReserveAmount()));
            } else {
                priceText.setText(activity.getString(R.string.price_format, goodsModel.getShop_price()));
            }
            // "#.##" drops trailing zeros and keeps at most two decimals, so 12 shows as "12",
            // 12.5 as "12.5" and 3.456 as "3.46".
            DecimalFormat df = new DecimalFormat("#.##");
            inventoryText.setText(activity.getString(R.string.goods_detail_stock_num_format, df.format(goodsModel.getStock_number())));
            if (goodsModel.getRestrict_purchase_num() > 0) {
                desText.setText(activity.getString(R.string.goods_detail_restriction_format, goodsModel.getRestrict_purchase_num()));
                desText.setVisibility(View.VISIBLE);
            } else {
                desText.setVisibility(View.GONE);
            }
            combinations = goodsModel.getGoodsCombinations();
            if (combinations == null || combinations.size() == 0) {
                combinationTags.setVisibility(View.GONE);
            } else {
                combinationTags.setVisibility(View.VISIBLE);
                setCombinationTags(combinationTags);
            }
        }
        // Reservable goods label the quantity as a booking count and the confirm button as a next
        // step; all other goods use buy wording.
        if(goodsModel.isReservable()){
            addNumTitle.setText(activity.getString(R.string.goods_detail_shopping_cart_book_num));
            confirmButton.setText(activity.getString(R.string.goods_detail_next));
        }else {
            confirmButton.setText(activity.getString(R.string.goods_detail_confrim));
            addNumTitle.setText(activity.getString(R.string.goods_detail_shopping_cart_buy_num));
        }
    }

    /**
     * 更新弹框中的组合商品TAB
     *
     * @param combinationTags 组合商品的TagGroup
     * @return 始终为null
     */
    private String[] setCombinationTags(TagGroup combinationTags) {
        // The tags are the combination type names, in list order. The last entry whose isChecked
        // is "1" becomes the checked tag. Example: flags "0", "1", "1" check the tag at index 2,
        // and no "1" leaves all tags unchecked.
        if (combinations != null) {
            String[] tags = new String[combinations.size()];
            int index = -1;
            for (int i = 0; i < combinations.size(); i++) {
                tags[i] = combinations.get(i).getTypeName();
                if (combinations.get(i).getIsChecked().equals("1")) {
                    index = i;
                }
            }
            combinationTags.setTags(tags);
            if (index >= 0) {
                try {
                    combinationTags.getTagAt(index).setChecked(true);
                } catch (Exception e) {
                }
            }
            // A tag click hides the product subview when the gallery has a video. Indexes outside
            // the list are ignored. goodsId is replaced before the request, so executeSample sends
            // the new id and later cart actions use it.
            combinationTags.setOnTagClickListener(new TagGroup.OnTagClickListener() {
                @Override
                public void onTagClick(String tag, int index) {
                    if (detailFragment.hasGalleryVideo()) {
                        detailFragment.hideProductSubview();
                    }
                    if (index >=0 && index < combinations.size()) {
                        goodsId = combinations.get(index).getGoodsId();
                        new HttpRequestUtil(new HttpRequestUtil.HttpUtilInterface() {
                            @Override
                            public boolean requestSuccess(String url, int code, boolean success, String msg, String data) {
                                return false;
                            }

                            @Override
                            public void httpSuccess(String url, int code, String msg, String data) {
                                Logger.d(LOG_TAG, Logger.currentMethod() + "called with: url = [" + url + "], code = [" + code + "], msg = [" + msg + "], data = [" + data + "]");
                                try {
                                    GoodsBriefModel briefModel = JSON.parseObject(data, GoodsBriefModel.class);
                                    Logger.d(LOG_TAG, Logger.currentMethod() + "briefmodel:" + briefModel);
                                    // applyBriefModel resets the quantity to 1 and fills in the
                                    // price and stock first. The plus and minus limits are then
                                    // recomputed from the brief's own stock and limit.
                                    applyBriefModel(briefModel);
                                    numText.setText("1");
                                    updateNumberButtonsByLimits(1, briefModel.getRestrict_purchase_num(), briefModel.getStock_number());
                                    // Brief is_on_sale "0" shows sold-out, and "2" shows waiting.
                                    // Both set the quantity to 0, block confirm, disable plus and
                                    // gray the button. Any other value restores confirm and
                                    // quantity 1.
                                    if (briefModel.getIs_on_sale().equals("0")) {
                                        confirmButton.setText(R.string.goods_detail_sold_out);
                                        numText.setText("0");
                                        confirmButton.setClickable(false);
                                        addButton.setEnabled(false);
                                        confirmButton.setBackgroundResource(R.drawable.bg_fill_gray_normal);
                                    } else if (briefModel.getIs_on_sale().equals("2")) {
                                        numText.setText("0");
                                        addButton.setEnabled(false);
                                        confirmButton.setText(R.string.goods_detail_waiting);
                                        confirmButton.setClickable(false);
                                        confirmButton.setBackgroundResource(R.drawable.bg_fill_gray_normal);
                                    } else {
                                        confirmButton.setText(R.string.goods_detail_confrim);
                                        numText.setText("1");
                                        confirmButton.setClickable(true);
                                        confirmButton.setBackgroundResource(R.drawable.bg_fill_main_drawable);
                                    }

                                    // After the dialog is updated, the fragment takes the new id
                                    // and loads the full detail for it.
                                    detailFragment.setGoodsId(goodsId);
                                    detailFragment.loadGoodsDetail();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Logger.e(LOG_TAG, Logger.currentMethod(), e);
                                }
                            }

                            @Override
                            public void httpFailure(String url, int code, String msg, String data) {
                                // Failure is only logged; the dialog keeps its previous contents.
                                Logger.d(LOG_TAG, "httpFailure() called with: url = [" + url + "], code = [" + code + "], msg = [" + msg + "], data = [" + data + "]");
                            }

                            @Override
                            public RequestHandle executeSample(AsyncHttpClient client, String url, Header[] header, HttpEntity httpEntity, ResponseHandlerInterface callback) {
                                Logger.d(LOG_TAG, Logger.currentMethod() + ">>>");
                                // The incoming headers are copied into a list so the application
                                // header can be added before the GET request is sent with the id
                                // parameter.
                                List<Header> headers1 = HeaderUtil.toList(header);
                                headers1.add(YNFApplication.INSTANCE.getHeader());
                                Header[] headers = headers1.toArray(header);
                                RequestParams params = new RequestParams();
                                params.add("id", goodsId);
                                return client.get(activity, url, headers, params, callback);
                            }
                        }).onRunButtonPressed(YNFApplication.PROTOCOL_MOBILE + "/goods/brief", null);
                    }
                }
            });
        }
        return null;
    }

    /**
     * 更新底部接口数据
     *
     * @param briefModel 组合商品的简要数据
     */
    private void applyBriefModel(GoodsBriefModel briefModel) {
        // Nothing changes when the brief is null or there are no combinations. The icon changes
        // only when the brief has an image; otherwise the previous one stays.
        Logger.d(LOG_TAG, Logger.currentMethod() + ">>>");
        if (briefModel == null || combinations == null || combinations.size() == 0) {
            return;
        }
        if (!StringUtils.isEmpty(briefModel.getGoods_img())) {
            Picasso.with(activity).load(briefModel.getGoods_img()).into(goodsIcon);
        }
        // resetNumber also passes "1" to the fragment, so a login started from this dialog resumes
        // with that quantity.
        resetNumber();
        String price = activity.getString(R.string.price_format, briefModel.getShop_price());
        priceText.setText(price);

        DecimalFormat df = new DecimalFormat("#.##");
        inventoryText.setText(activity.getString(R.string.goods_detail_stock_num_format, df.format(briefModel.getStock_number())));
        if (briefModel.getRestrict_purchase_num() > 0) {
            desText.setText(activity.getString(R.string.goods_detail_restriction_format, briefModel.getRestrict_purchase_num()));
            desText.setVisibility(View.VISIBLE);
        } else {
            desText.setVisibility(View.GONE);
        }
        // Marks as checked only the combinations whose goods id equals the new goodsId. The next
        // setCombinationTags call therefore checks the right tag, or none if nothing matches.
        for (int i = 0; i < combinations.size(); i++) {
            combinations.get(i).setIsChecked("0");
            if (combinations.get(i).getGoodsId().equals(goodsId)) {
                combinations.get(i).setIsChecked("1");
            }
        }
    }
    /**
     * Does nothing until a cart dialog has been built, because numText is bound only then.
     */
    public void resetNumber() {
        if (null != numText) {
            numText.setText("1");
            detailFragment.setGoodsNumber(numText.getText().toString());
        }
    }
    /**
     * Presale and special goods never show add-to-cart; all other goods do.
     */
    private void updateAddCartVisibility(GoodsDetailModel goodsDetail) {
        if (detailFragment.isPresale(goodsDetail)) {
            addToCartButton.setVisibility(View.GONE);
        } else if (detailFragment.isSpecialGoods(goodsDetail)) {
            addToCartButton.setVisibility(View.GONE);
        } else {
            addToCartButton.setVisibility(View.VISIBLE);
        }
    }


}
