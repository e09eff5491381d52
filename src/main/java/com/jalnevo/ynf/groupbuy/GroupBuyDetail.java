/*
 * Shows one group-buy (a "coop") identified by the id in the launching intent, and lets the user
 * join it, share it, add it to the cart or open its goods. Each onResume requests the coop detail;
 * httpSuccess parses it into detailInfo and posts to uiHandler, which runs refreshViews to rebuild
 * creator, goods, member grid, countdown and the three bottom buttons. User actions go out through
 * onRunButtonPressed, where executeSample picks GET or POST by path and getBody builds the request
 * body; httpSuccess and httpFailure branch on the same path constants. detailInfo, remainingNum,
 * progressText and joinResult are shared between these steps. bindViews must run before any
 * refresh, since every view field is null until then.
 */
package com.jalnevo.ynf.groupbuy;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.util.Util;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.socialize.UMShareAPI;
import com.jalnevo.ynf.AppBaseActivity;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.base.YNFApplication;
import com.jalnevo.ynf.data.UserModel;
import com.jalnevo.ynf.goods.GoodsDetail;
import com.jalnevo.ynf.groupbuy.adapter.GroupParticipatorAdapter;
import com.jalnevo.ynf.groupbuy.data.JoinGroupModel;
import com.jalnevo.ynf.groupbuy.data.coopActivityBriefModel;
import com.jalnevo.ynf.groupbuy.data.userCoopDetailInfoModel;
import com.jalnevo.ynf.mvp.engine.RemoteService;
import com.jalnevo.ynf.service.LoginService;
import com.app.util.DateUtil;
import com.app.util.LogUtil;
import com.app.util.SensorsDataUtil;
import com.app.util.ShareUtil;
import com.app.util.StringUtils;
import com.jalnevo.ynf.widget.CircleImageView;
import com.jalnevo.ynf.widget.CountdownView;
import com.jalnevo.ynf.widget.LoadingDialog;
import com.jalnevo.ynf.widget.MGridView;
import com.jalnevo.ynf.widget.MyStyleTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

/**
 * 团购详情界面
 * <p/>
 * 1、进入页面获取userCoop/coopDetail详情并初始化页面
 * 2、若userCoop/coopDetail返回isPartIn为0（未参团），参团后在返回结果model中判断status，若为0弹出参团成功对话框，若为1弹出已参团对话框，两者都可邀请好友或“查看详情”（查看----可在参团返回的实体中获取coopId实现跳转）。
 * <p/>
 * 其余页面刷新只需在页面resume方法中重新请求/userCoop/coopDetail接口刷新即可。
 */
public class GroupBuyDetail extends AppBaseActivity implements View.OnClickListener {


    /**
     * Intent extra key for the coop id, used by readIntentExtras and by every place that reopens
     * this screen for another coop; always pass this constant rather than retyping the key, so
     * that sender and receiver match character for character.
     */
    public static final String EXTRA_COOP_ID = "coopId ";
    /**
     * Log tag, used when starting the cart activity fails in openShoppingCart.
     */
    private static final String TAG = GroupBuyDetail.class.getSimpleName();

    // 团购详情
    private static final String COOP_DETAIL_PATH = "/userCoop/coopDetail";
    // 将团购商品加入购物车
    private static final String ADD_COOP_CART_PATH = "/userCoop/addCoopCart";
    // 参团
    private static final String PARTICIPATE_PATH = "/userCoop/participate";
    // 开团
    private static final String SPONSOR_PATH = "/userCoop/sponsor";

    /**
     * Latest parsed coop detail; null until the first successful detail response, replaced on
     * every resume. refreshViews checks it for null, but the join button, handleBottomAction,
     * getBody and the countdown-finished listener read it directly, so they rely on a detail
     * having loaded first.
     */
    private userCoopDetailInfoModel detailInfo;

    /**
     * Backing list handed by reference to memberAdapter in bindViews, so it is cleared and
     * refilled in place rather than replaced. After updateParticipators it holds the participant
     * entries followed by one empty string per open slot, e.g. 5 places with 2 members gives 2
     * entries plus 3 "" placeholders.
     */
    private List<String> participators = new ArrayList<>();

    //团的id
    private String coopId = "";


    private MGridView userGridView;

    /**
     * Built once in bindViews over participators; refreshed with notifyDataSetChanged after the
     * list changes.
     */
    private GroupParticipatorAdapter memberAdapter;

    private RelativeLayout progressLayout;

    private MyStyleTextView fireText;

    private View dividerView;

    private CircleImageView creatorAvatar;

    private MyStyleTextView creatorName;

    private MyStyleTextView creatorDesc;

    /**
     * Open places left in the group: pcpNum minus the participant list size, or minus joinNum when
     * the list is absent. Several refresh methods recompute it just before building progressText,
     * e.g. pcpNum 3 with 1 participant gives 2.
     */
    private int remainingNum;


    /**
     * Copied from the detail in refreshViews; the adapter was given this field's value when it was
     * constructed in bindViews.
     */
    private String creatorIcon;

    private LinearLayout goodsLayout;

    private ImageView thumbnailView;

    private ImageView soldOutIcon;

    private ImageView newPersonIcon;

    private MyStyleTextView goodsNameText;

    private MyStyleTextView goodsPriceText;

    private MyStyleTextView marketPriceText;

    /**
     * Main action button whose label and click depend on the detail status (invite friends or add
     * to cart); clicks go to handleBottomAction.
     */
    private Button bottomButton;

    /**
     * Join button; its click sends the participate request, after a new-user check for new-user
     * groups.
     */
    private Button bottomButton1;

    /**
     * Start-your-own-group button; its click opens the goods detail for the activity.
     */
    private Button bottomButton2;

    /**
     * Highlighted hint telling the user they already take part in another group for these goods;
     * clicking activityDescText opens that group.
     */
    private CharSequence descText;

    private MyStyleTextView joinDescText;

    private RelativeLayout countdownLayout;

    private CountdownView countdownView;

    /**
     * Recreated on every showShareDialog call with the current share title, text and link.
     */
    private ShareUtil shareUtil;

    private MyStyleTextView activityDescText;

    private LoadingDialog loadingDialog;


    /**
     * Request code for the login-then-cart flow: checkLogin starts login with it, openShoppingCart
     * picks the no-tab cart action only for it, and onActivityResult reopens the cart when a
     * result with this code comes back OK.
     */
    private final int mDefaultCode = 1;

    /**
     * Created lazily by createJoinSuccessDialog and then reused; its buttons read joinResult at
     * click time, so a reused dialog still opens the latest joined coop.
     */
    private Dialog joinSuccessDialog;

    private Dialog alreadyJoinDialog;

    /**
     * Text of the form "N joined, M more needed", rebuilt in several places from the participant
     * count and remainingNum.
     */
    private String progressText;

    /**
     * Parsed result of the last participate request; supplies the coop id for the "view details"
     * buttons in both join dialogs.
     */
    private JoinGroupModel joinResult;

    /**
     * Setup order matters: the layout must be set before any findViewById, and readIntentExtras
     * may call finish(); onCreate still runs to the end, but a finished activity goes straight to
     * onDestroy, so onResume never requests a detail with an empty id.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_buying_detail);
        readIntentExtras();
        loadingDialog = new LoadingDialog(this);
        initTitleBar();
        bindViews();
    }

    /**
     * Reloads the detail every time the screen comes to the foreground, so joins, cart changes or
     * expiry made elsewhere show up. The loading dialog shown here is dismissed by uiHandler on
     * either result; the GET needs no body, hence null.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadingDialog.showLoading();
        onRunButtonPressed(YNFApplication.PROTOCOL_MOBILE + COOP_DETAIL_PATH, null);

    }

    /**
     * Removes pending uiHandler messages so refreshViews cannot touch views after teardown. Glide
     * requests are paused only on the main thread while not finishing, and any exception from that
     * call is caught and printed so teardown continues.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        uiHandler.removeCallbacksAndMessages(null);

        try {
            if (Util.isOnMainThread() && !GroupBuyDetail.this.isFinishing()) {
                Glide.with(this).pauseRequests();
            }
        } catch (
                Exception e
                ) {
            e.printStackTrace();
        }
    }


    /**
     * Message codes for uiHandler: success refreshes the page and then hides the loading dialog,
     * failure only hides it.
     */
    private static final int MSG_LOAD_SUCCESS = 1;
    private static final int MSG_LOAD_FAILURE = 2;
    /**
     * Created without an explicit Looper, so it is bound to the looper of the thread that
     * constructs the activity; the HTTP callbacks post here so view updates run on it. It
     * overrides dispatchMessage directly, handling each message by its what code and ignoring
     * unknown codes.
     */
    private Handler uiHandler = new Handler() {

        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOAD_SUCCESS://成功
                    refreshViews();//更新页面
                    loadingDialog.dismissLoading();
                    break;
                case MSG_LOAD_FAILURE://失败
                    loadingDialog.dismissLoading();
                    break;
            }
        }


    };

    // 更新页面
    private void refreshViews() {
        // Refresh order matters: creator, goods, members and countdown are set first, then the
        // button update may override them, e.g. bindGoodsInfo shows the sold-out icon from stock
        // but updateStatusButtons hides or shows it by activity status, and activity status 4
        // zeroes the countdown that setupCountdown has just started.
        if (detailInfo != null) {
            creatorIcon = detailInfo.getCreatorIcon();
            //创团人信息
            bindCreatorInfo();
            //商品信息
            bindGoodsInfo();
            //所有成员
            updateParticipators();
            //倒计时
            setupCountdown();

            //更新下面的东西
            updateButtonsByJoinState(detailInfo.getIsPartIn());
        }
    }


    /**
     * 根据是否参团分别更新各个控件
     *
     * @param joinState 参团状态，未参团和已参团
     */
    private void updateButtonsByJoinState(int joinState) {
        // Uses the list size when the participant list is present, otherwise the joinNum counter,
        // the same rule as updateParticipators.
        if (detailInfo.getParticipator() != null) {
            remainingNum = detailInfo.getPcpNum() - detailInfo.getParticipator().size();
        } else {
            remainingNum = detailInfo.getPcpNum() - detailInfo.getJoinNum();
        }
        // The progress background switches to the full-progress drawable only when no places
        // remain, e.g. 3 of 3 joined gives 0.
        if (remainingNum == 0) {
            progressLayout.setBackground(getResources().getDrawable(R.drawable.group_progress_3));
        } else {
            progressLayout.setBackground(getResources().getDrawable(R.drawable.group_progress_2));
        }
        // joinState 0 means not joined, 1 means joined; any other value only sets the progress
        // background above.
        switch (joinState) {
            case 0://未参团
                //已参与该商品的其他团，隐藏进度并提示查看
                if (!StringUtils.isEmpty(detailInfo.getParticipateCoopId())) {
                    progressLayout.setVisibility(View.GONE);
                    fireText.setVisibility(View.GONE);
                    dividerView.setVisibility(View.GONE);
                    descText = DateUtil.getHighlightText(getResources().
                            getColor(R.color.color_main), "您正在参与该商品的团购，点击查看",
                            "点击查看");
                    activityDescText.setText(descText);
                    //隐藏3个按钮
                    bottomButton.setVisibility(View.GONE);
                    bottomButton1.setVisibility(View.GONE);
                    bottomButton2.setVisibility(View.GONE);
                } else {
                    bottomButton.setVisibility(View.GONE);
                    bottomButton1.setVisibility(View.VISIBLE);
                    bottomButton2.setVisibility(View.VISIBLE);
                }
                // Runs after the visibility choice above and may change it again, e.g. detail
                // status 3 leads updateStatusBottomLayout to show bottomButton2.
                updateStatusButtons();
                break;

            case 1://已参团
                //显示进度
                progressLayout.setVisibility(View.VISIBLE);
                fireText.setVisibility(View.VISIBLE);
                dividerView.setVisibility(View.VISIBLE);
                // After this call the case falls through to default, which only breaks.
                updateButtonsWhenInGroup();
            default:
                break;
        }

    }

    /**
     * 更新倒计时
     */
    private void setupCountdown() {
        // Parses the coop expiry with the same pattern used elsewhere, asks DateUtil for the time
        // left and starts the countdown with it; when it finishes, the listener set in bindViews
        // runs updateButtonsOnExpired.
        String expireTime = detailInfo.getCoopExpireTime();
        long expireTimeLong = DateUtil.parseTime(expireTime, "yyyy.MM.dd HH:mm:ss");
        // 计算剩余时间
        long countdownSecondsLong = DateUtil.getRemainingTime(expireTimeLong, this);
        // 设置倒计时
        countdownView.setCountdownTime(countdownSecondsLong);
        countdownView.start();
    }

    /**
     * 更新团购成员
     */
    private void updateParticipators() {
        // Rebuilds the grid data from scratch. Example: pcpNum 3 and participants ["a"] gives
        // remainingNum 2, list ["a", "", ""] and text "已有1人参加，还差2人拼团成功". When remainingNum is 0 or
        // less, the loop adds no placeholders.
        participators.clear();
        if (detailInfo.getParticipator() != null) {
            participators.addAll(detailInfo.getParticipator());
            remainingNum = detailInfo.getPcpNum() - detailInfo.getParticipator().size();
            progressText = "已有" + detailInfo.getParticipator().size() + "人参加，" + "还差" + remainingNum + "人拼团成功";
        } else {
            remainingNum = detailInfo.getPcpNum() - detailInfo.getJoinNum();
            progressText = "已有" + detailInfo.getJoinNum() + "人参加，" + "还差" + remainingNum + "人拼团成功";
        }
        for (int i = 0; i < remainingNum; i++) {
            participators.add("");
        }
        memberAdapter.notifyDataSetChanged();
        joinDescText.setText(progressText);
    }

    /**
     * 更新价格信息
     */
    private void bindGoodsInfo() {
        // Skipped entirely when the activity brief is absent, leaving the previous goods views as
        // they were.
        if (detailInfo.getCoopActivityBrief() != null) {
            coopActivityBriefModel coopActivityBrief = detailInfo.getCoopActivityBrief();
            goodsNameText.setText(coopActivityBrief.getGoodsName());
            goodsPriceText.setText(getString(R.string.group_detail_group_price, coopActivityBrief.getCoopPrice()));
            marketPriceText.setText(getString(R.string.group_detail_market_price, coopActivityBrief.getShopPrice()));
            // DiskCacheStrategy.SOURCE keeps the downloaded source image in Glide's disk cache
            // rather than the resized result.
            Glide.with(this).load(coopActivityBrief.getGoodsImage()).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(thumbnailView);
            // Sold-out when totalStock minus stockNum is zero or less, e.g. totalStock 100 and
            // stockNum 100 gives 0 and shows the icon; updateStatusButtons may later override this
            // by activity status.
            if (coopActivityBrief.getTotalStock() - coopActivityBrief.getStockNum() <= 0) {
                soldOutIcon.setVisibility(View.VISIBLE);
            } else {
                soldOutIcon.setVisibility(View.GONE);
            }
            // Activity type 1 marks a new-user group: it shows the icon here and triggers the
            // old-user check when the join button is clicked.
            if (coopActivityBrief.getActivityType() == 1) {
                newPersonIcon.setVisibility(View.VISIBLE);
            } else {
                newPersonIcon.setVisibility(View.GONE);
            }
        }
    }


    /**
     * 根据团成员信息更新下面按钮状况
     */
    private void updateStatusButtons() {
        // Layout for a user who has not joined, chosen by the activity status in the brief, which
        // must be present here. This status is distinct from detailInfo.getStatus(), which
        // updateStatusBottomLayout switches on for statuses 2 to 4.
        int status = detailInfo.getCoopActivityBrief().getActivityStatus();
        if (detailInfo.getParticipator() != null) {
            remainingNum = detailInfo.getPcpNum() - detailInfo.getParticipator().size();
        } else {
            remainingNum = detailInfo.getPcpNum() - detailInfo.getJoinNum();
        }
        switch (status) {
            case 1:
                //隐藏售罄图标
                soldOutIcon.setVisibility(View.GONE);
                bottomButton.setEnabled(true);
                bottomButton1.setEnabled(true);
                bottomButton2.setEnabled(true);
                if (detailInfo.getParticipator() != null) {
                    progressText = "已有" + detailInfo.getParticipator().size() + "人参加，" + "还差" + remainingNum + "人拼团成功";
                } else {
                    progressText = "已有" + detailInfo.getJoinNum() + "人参加，" + "还差" + remainingNum + "人拼团成功";
                }
                joinDescText.setText(progressText);
                // Clears the description only when the user is in no other group, so the "click to
                // view" hint set by updateButtonsByJoinState survives.
                if (StringUtils.isEmpty(detailInfo.getParticipateCoopId())) {
                    activityDescText.setText("");
                }
                break;

            case 2:
                soldOutIcon.setVisibility(View.GONE);
                bottomButton.setEnabled(true);
                bottomButton1.setEnabled(true);
                bottomButton2.setEnabled(true);
                updateStatusBottomLayout();
                break;

            case 3:
                // Activity status 3 shows the sold-out icon and disables all three buttons while
                // still applying the per-detail-status layout.
                soldOutIcon.setVisibility(View.VISIBLE);
                bottomButton.setEnabled(false);
                bottomButton1.setEnabled(false);
                bottomButton2.setEnabled(false);
                updateStatusBottomLayout();
                break;

            case 4:
                soldOutIcon.setVisibility(View.GONE);
                activityDescText.setText("该团购活动已过期");
                bottomButton.setEnabled(false);
                bottomButton1.setEnabled(false);
                bottomButton2.setEnabled(false);
                //倒计时归零
                countdownView.setCountdownTime(0);
                updateStatusBottomLayout();
                break;
            // Activity statuses other than 1 to 4 leave buttons, icon and texts as earlier steps
            // set them.
            default:
                break;
        }
    }

    /**
     * 根据已参团信息更新下面按钮
     */
    private void updateButtonsWhenInGroup() {
        // Joined-user counterpart of updateStatusButtons: activity status 1 hides all three
        // buttons while the group is still filling, and statuses 2 to 4 show only the main button
        // and let updateBottomByStatus set its label and final visibility.
        int status = detailInfo.getCoopActivityBrief().getActivityStatus();
        if (detailInfo.getParticipator() != null) {
            remainingNum = detailInfo.getPcpNum() - detailInfo.getParticipator().size();
        } else {
            remainingNum = detailInfo.getPcpNum() - detailInfo.getJoinNum();
        }
        switch (status) {
            case 1:
                //隐藏售罄图标
                soldOutIcon.setVisibility(View.GONE);
                bottomButton.setEnabled(true);
                bottomButton1.setEnabled(true);
                bottomButton2.setEnabled(true);
                //隐藏三按钮
                bottomButton.setVisibility(View.GONE);
                bottomButton1.setVisibility(View.GONE);
                bottomButton2.setVisibility(View.GONE);
                if (detailInfo.getParticipator() != null) {
                    progressText = "已有" + detailInfo.getParticipator().size() + "人参加，" + "还差" + remainingNum + "人拼团成功";
                } else {
                    progressText = "已有" + detailInfo.getJoinNum() + "人参加，" + "还差" + remainingNum + "人拼团成功";
                }
                joinDescText.setText(progressText);
                break;

            case 2:
                //只展示第一个按钮
                bottomButton.setVisibility(View.VISIBLE);
                bottomButton1.setVisibility(View.GONE);
                bottomButton2.setVisibility(View.GONE);
                soldOutIcon.setVisibility(View.GONE);
                // The enabled flags are set for all three buttons even though only the main button
                // is visible in this branch.
                bottomButton.setEnabled(true);
                bottomButton1.setEnabled(true);
                bottomButton2.setEnabled(true);
                updateBottomByStatus();
                break;

            case 3:
                soldOutIcon.setVisibility(View.VISIBLE);
                bottomButton.setEnabled(false);
                bottomButton1.setEnabled(false);
                bottomButton2.setEnabled(false);
                //只展示第一个按钮
                bottomButton.setVisibility(View.VISIBLE);
                bottomButton1.setVisibility(View.GONE);
                bottomButton2.setVisibility(View.GONE);
                updateBottomByStatus();
                break;

            case 4:
                //只展示第一个按钮
                bottomButton.setVisibility(View.VISIBLE);
                bottomButton1.setVisibility(View.GONE);
                bottomButton2.setVisibility(View.GONE);
                soldOutIcon.setVisibility(View.GONE);
                //倒计时归零
                countdownView.setCountdownTime(0);
                bottomButton.setEnabled(false);
                bottomButton1.setEnabled(false);
                bottomButton2.setEnabled(false);
                updateBottomByStatus();
                break;
            default:
                break;
        }
    }

    /**
     * 根据返回状态码来更新底部按钮和文字
     */
    private void updateBottomByStatus() {
        // Sets countdown, message and the main button label from the detail status; the labels
        // line up with handleBottomAction, which switches on the same value: 1 invites friends, 2
        // and 5 add to cart, 3 and 4 only show a toast. Status values outside 1 to 5 leave the
        // layout as the caller set it.
        if (detailInfo.getStatus() == 1) {
            countdownLayout.setVisibility(View.VISIBLE);
            if (detailInfo.getParticipator() != null) {
                progressText = "已有" + detailInfo.getParticipator().size() + "人参加，" + "还差" + remainingNum + "人拼团成功";
            } else {
                progressText = "已有" + detailInfo.getJoinNum() + "人参加，" + "还差" + remainingNum + "人拼团成功";
            }
            joinDescText.setText(progressText);
            bottomButton.setText("邀请好友参团");
        } else if (detailInfo.getStatus() == 2) {
            countdownLayout.setVisibility(View.GONE);
            // The message depends on whether the user is in another group of these goods: empty
            // participateCoopId gives the "leader already filled the group" text, otherwise the
            // success text.
            if (StringUtils.isEmpty(detailInfo.getParticipateCoopId())) {
                joinDescText.setText("团长人气太高了已拼团成功了");
            } else {
                joinDescText.setText("恭喜您，已拼团成功，购买时可享受团购价");
            }
            bottomButton.setText("加入购物车");

        } else if (detailInfo.getStatus() == 3) {
            countdownLayout.setVisibility(View.VISIBLE);
            updateExpiryHint();
            // Detail status 3 hides all three buttons after updateExpiryHint has written its
            // texts.
            bottomButton.setVisibility(View.GONE);
            bottomButton1.setVisibility(View.GONE);
            bottomButton2.setVisibility(View.GONE);
        } else if (detailInfo.getStatus() == 4 || detailInfo.getStatus() == 5) {
            countdownLayout.setVisibility(View.GONE);
            joinDescText.setText("恭喜您，已拼团成功，购买时可享受团购价");
            bottomButton.setText("加入购物车");
            bottomButton.setVisibility(View.VISIBLE);
            bottomButton1.setVisibility(View.GONE);
            bottomButton2.setVisibility(View.GONE);
        }
    }

    /**
     * 更新底部按钮UI
     */
    private void updateStatusBottomLayout() {
        // Not-joined counterpart of updateBottomByStatus; unlike it, status 2 picks its message by
        // isPartIn, and status 3 leaves only the start-own-group button visible.
        if (detailInfo.getStatus() == 1) {
            countdownLayout.setVisibility(View.VISIBLE);
            if (detailInfo.getParticipator() != null) {
                progressText = "已有" + detailInfo.getParticipator().size() + "人参加，" + "还差" + remainingNum + "人拼团成功";
            } else {
                progressText = "已有" + detailInfo.getJoinNum() + "人参加，" + "还差" + remainingNum + "人拼团成功";
            }
            joinDescText.setText(progressText);
        } else if (detailInfo.getStatus() == 2) {
            countdownLayout.setVisibility(View.GONE);
            if (detailInfo.getIsPartIn() == 0) {
                joinDescText.setText("团长人气太高了已拼团成功了");
            } else {
                joinDescText.setText("恭喜您，已拼团成功，购买时可享受团购价");
            }
            bottomButton.setText("加入购物车");

        } else if (detailInfo.getStatus() == 3) {
            countdownLayout.setVisibility(View.VISIBLE);
            updateExpiryHint();
            bottomButton.setVisibility(View.GONE);
            bottomButton1.setVisibility(View.GONE);
            bottomButton2.setVisibility(View.VISIBLE);
        } else if (detailInfo.getStatus() == 4 || detailInfo.getStatus() == 5) {
            countdownLayout.setVisibility(View.GONE);
            joinDescText.setText("恭喜您，已拼团成功，购买时可享受团购价");
            bottomButton.setText("加入购物车");
            // For statuses 4 and 5 the cart label is set, but all three buttons end up hidden for
            // a user who has not joined.
            bottomButton.setVisibility(View.GONE);
            bottomButton1.setVisibility(View.GONE);
            bottomButton2.setVisibility(View.GONE);
        }
    }

    /**
     * 判断是否拼团超时
     */
    private void updateExpiryHint() {
        // Measures the whole activity window as expire time minus start time, both parsed with the
        // same pattern, and compares it to 24*60*60*1000 = 86,400,000, one day in milliseconds.
        String startTime = detailInfo.getCoopActivityBrief().getActivityStartTime();
        long startTimeLong = DateUtil.parseTime(startTime, "yyyy.MM.dd HH:mm:ss");
        String endTime = detailInfo.getCoopActivityBrief().getActivityExpireTime();
        long endTimeLong = DateUtil.parseTime(endTime, "yyyy.MM.dd HH:mm:ss");
        // 计算时间差的
        long countdownSecondsLong = (endTimeLong - startTimeLong);
        // Example: a 12-hour window gives 43,200,000, below the limit, so progress text plus the
        // expired notice are shown; a 48-hour window gives 172,800,000 and only the "not formed
        // within 24 hours" text.
        if (countdownSecondsLong < (24 * 60 * 60 * 1000)) {//活动时间小于24小时
            if (detailInfo.getParticipator() != null) {
                progressText = "已有" + detailInfo.getParticipator().size() + "人参加，" + "还差" + remainingNum + "人拼团成功";
            } else {
                progressText = "已有" + detailInfo.getJoinNum() + "人参加，" + "还差" + remainingNum + "人拼团成功";
            }
            joinDescText.setText(progressText);
            activityDescText.setText("该团购活动已过期");

        } else {//活动时间不小于24小时
            joinDescText.setText("24小时内未成团 该团购已失效");
        }
    }

    /**
     * 创团人信息
     */
    private void bindCreatorInfo() {
        // Creator name, a formatted line with the group size pcpNum, and the avatar loaded through
        // Glide.
        creatorName.setText(detailInfo.getCreatorNickName());
        creatorDesc.setText(getString(R.string.group_detail_pcpnum, detailInfo.getPcpNum()));
        Glide.with(this).load(detailInfo.getCreatorIcon()).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(creatorAvatar);
    }


    /**
     * Reads the coop id; when there is no intent or the id is null or empty, the activity
     * finishes. The same check makes a reopened instance close itself when it is started without
     * an id.
     */
    private void readIntentExtras() {
        if (getIntent() != null) {
            coopId = getIntent().getStringExtra(EXTRA_COOP_ID);
        }
        if (StringUtils.isEmpty(coopId)) {
            finish();
        }
    }

    /**
     * 初始化标题
     */
    private void initTitleBar() {
        ((MyStyleTextView) findViewById(R.id.tv_tilte)).setText("团购详情");
        // The back button finishes the activity through onClick.
        ImageButton backButton = (ImageButton) findViewById(R.id.ibtn_title_back);
        backButton.setOnClickListener(this);
        backButton.setVisibility(View.VISIBLE);

        // The right title button is reused as a shopping-cart shortcut; its click goes through
        // openShoppingCart, which logs in first if needed.
        ImageButton customerButton = (ImageButton) findViewById(R.id.btn_title_right_3);
        customerButton.setVisibility(View.VISIBLE);
        customerButton.setImageResource(R.drawable.goods_shopping_cart);
        customerButton.setOnClickListener(this);
    }

    /**
     * Looks up every view once and wires click handling to this activity's onClick; it must run
     * before any refresh, since the refresh methods use these fields without null checks.
     */
    private void bindViews() {
        progressLayout = (RelativeLayout) findViewById(R.id.rll_group_buy_progress_bg);

        fireText = (MyStyleTextView) findViewById(R.id.tv_group_buy_fire);

        dividerView = findViewById(R.id.group_divider_1);

        creatorAvatar = (CircleImageView) findViewById(R.id.iv_group_creator_icon);

        creatorName = (MyStyleTextView) findViewById(R.id.tv_group_creator_name);

        creatorDesc = (MyStyleTextView) findViewById(R.id.tv_group_creator_des);
        //商品信息容器
        goodsLayout = (LinearLayout) findViewById(R.id.ll_group_buying_good_detail);
        // Tapping the goods block opens the goods detail for the activity id, once a detail with a
        // brief has loaded.
        goodsLayout.setOnClickListener(this);
        // The goods sub-views are looked up inside goodsLayout rather than the whole window.
        thumbnailView = (ImageView) goodsLayout.findViewById(R.id.iv_goods_thumbnail_pic);
        //商品名
        goodsNameText = (MyStyleTextView) goodsLayout.findViewById(R.id.tv_group_buy_goods_name);
        //团购价
        goodsPriceText = (MyStyleTextView) goodsLayout.findViewById(R.id.tv_group_buy_goods_price);
        //市场价
        marketPriceText = (MyStyleTextView) goodsLayout.findViewById(R.id.tv_group_buy_goods_market_price);
        // All three bottom buttons share this activity's onClick, which tells them apart by view
        // id.
        bottomButton = (Button) findViewById(R.id.btn_group_detail_bottom_tab);
        bottomButton.setOnClickListener(this);
        bottomButton1 = (Button) findViewById(R.id.btn_group_detail_bottom_tab1);
        bottomButton1.setOnClickListener(this);
        bottomButton2 = (Button) findViewById(R.id.btn_group_detail_bottom_tab2);
        bottomButton2.setOnClickListener(this);
        joinDescText = (MyStyleTextView) findViewById(R.id.tv_group_join_desc);
        activityDescText = (MyStyleTextView) findViewById(R.id.tv_group_activity_desc);
        // Made clickable so the "click to view" hint opens the group in participateCoopId.
        activityDescText.setOnClickListener(this);
        //售罄图标和新用户图标
        soldOutIcon = (ImageView) goodsLayout.findViewById(R.id.iv_group_buy_sold_out);

        newPersonIcon = (ImageView) goodsLayout.findViewById(R.id.iv_group_buy_new_person);

        //用户列表GridView
        userGridView = (MGridView) findViewById(R.id.mgv_group_buying_user);
        // The adapter receives the participators list itself, which is why updateParticipators
        // edits that list in place.
        memberAdapter = new GroupParticipatorAdapter(this, participators, creatorIcon);
        userGridView.setAdapter(memberAdapter);
        //倒计时容器
        countdownLayout = (RelativeLayout) findViewById(R.id.rl_group_count_down);
        //倒计时
        countdownView = (CountdownView) findViewById(R.id.cdw_group_count_down);
        // Reads detailInfo when the countdown ends, so it uses the join state of the most recent
        // detail.
        countdownView.setOnCountdownFinished(new CountdownView.OnCountdownFinishedListener() {
            @Override
            public void onCountdownFinished() {
                updateButtonsOnExpired(detailInfo.getIsPartIn());
            }
        });

    }

    /**
     * 倒计时时间到更新按钮
     */
    private void updateButtonsOnExpired(int joinState) {

        // Countdown end: a user who has not joined keeps only the start-own-group button, a joined
        // user keeps none; both get the expired notice. Enabled states are left unchanged, and
        // case 1 falls through to default harmlessly.
        switch (joinState) {
            case 0://未参团
                activityDescText.setText("该团购活动已过期");
                bottomButton.setVisibility(View.GONE);
                bottomButton1.setVisibility(View.GONE);
                bottomButton2.setVisibility(View.VISIBLE);
                break;

            case 1://已参团
                activityDescText.setText("该团购活动已过期");
                bottomButton.setVisibility(View.GONE);
                bottomButton1.setVisibility(View.GONE);
                bottomButton2.setVisibility(View.GONE);
            default:
                break;
        }
    }

    /**
     * Clears the "cart_list" cache before every request so the cart is reloaded after group
     * changes. The detail is a GET with coopId as a query parameter; participate and add-to-cart
     * are POSTs with the prepared entity. For the cart path the request is issued and the method
     * then reaches the final return null; paths matching none of the three, including
     * SPONSOR_PATH, send nothing.
     */
    @Override
    public RequestHandle executeSample(AsyncHttpClient sender, String path, Header[] headers,
                                       HttpEntity entity, ResponseHandlerInterface callback) {
        //每次请求都清除购物车缓存
        RemoteService.getInstance().cleanCache(getApplication(), "cart_list");
        RequestParams params = new RequestParams();
        // Branches test with contains on the full URL, so each path constant must stay a distinct
        // substring.
        if (path.contains(COOP_DETAIL_PATH)) {
            //获取团购详情
            params.add("coopId", coopId);
            return sender.get(this, path, headers, params, callback);
        } else if (path.contains(ADD_COOP_CART_PATH)) {
            //将团购商品加入购物车
            sender.post(this, path, headers, entity, null, callback);
        } else if (path.contains(PARTICIPATE_PATH)) {
            //参团，返回0代表成功，1代表已参团。
            return sender.post(this, path, headers, entity, null, callback);
        }
        return null;
    }

    /**
     * Branches on the request path. A non-empty detail response replaces detailInfo and posts a
     * refresh unless the activity is finishing; an empty response leaves the previous detail in
     * place.
     */
    @Override
    public void httpSuccess(String method, int statusCode, String title, String response) {
        super.httpSuccess(method, statusCode, title, response);
        if (method.contains(COOP_DETAIL_PATH)) {
            //获取团购详情
            if (!StringUtils.isEmpty(response)) {
                detailInfo = JSON.parseObject(response, userCoopDetailInfoModel.class);
                if (!isFinishing()) {
                    uiHandler.sendEmptyMessage(MSG_LOAD_SUCCESS);
                }

            }

        } else if (method.contains(ADD_COOP_CART_PATH)) {
            toast(getString(R.string.goods_detail_add_succeed));

            //将团购商品加入购物车，加入成功后提示
        } else if (method.contains(PARTICIPATE_PATH)) {
            // The loading dialog may have been shown by the join click; it is hidden before any
            // result dialog.
            if (loadingDialog.isLoadingShowing()) {
                loadingDialog.dismissLoading();
            }

            joinResult = JSON.parseObject(response, JoinGroupModel.class);
            if (joinResult != null) {
                // Status "0" means the join succeeded and "1" that the user had already joined;
                // any other status shows nothing.
                if (joinResult.getStatus().equals("0")) {
                    //弹出参团成功对话框
                    showJoinSuccessDialog();
                } else if (joinResult.getStatus().equals("1")) {
                    //提示已参团
                    showAlreadyJoinDialog();
                }
            }


        }

    }

    /**
     * 显示已参团对话框
     */
    private void showAlreadyJoinDialog() {
        // Builds the dialog on first use and reuses it afterwards, showing it only when not
        // already visible, so repeated responses do not stack dialogs.
        if (alreadyJoinDialog == null) {
            createAlreadyJoinDialog().show();
        } else {
            if (!alreadyJoinDialog.isShowing()) {
                alreadyJoinDialog.show();
            }
        }
    }

    /**
     * 参团成功显示对话框
     */
    private void showJoinSuccessDialog() {
        // Same lazy create-or-reuse rule as showAlreadyJoinDialog, for the success dialog.
        if (joinSuccessDialog == null) {
            createJoinSuccessDialog().show();
        } else {
            if (!joinSuccessDialog.isShowing()) {
                joinSuccessDialog.show();
            }
        }
    }

    /**
     * Assigns the field before returning, so later calls reuse this dialog. It reuses the
     * login-prompt layout with title and dividers hidden; the left button shares the group, the
     * right one opens the joined coop.
     */
    private Dialog createJoinSuccessDialog() {

        joinSuccessDialog = new Dialog(this, R.style.custom_dialog);

        View view = View.inflate(this, R.layout.dlg_login_prompt, null);
        MyStyleTextView title = (MyStyleTextView) view.findViewById(R.id.tv_dlg_log_prompt_title);
        title.setVisibility(View.GONE);

        Button btnCancel = (Button) view.findViewById(R.id.btn_login_dialog_cancel);
        btnCancel.setText("邀请好友");
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Records the invite-friends click with an analytics event code before sharing.
                SensorsDataUtil.trackAd(GroupBuyDetail.this, false, "11.1.4", "邀请好友");
                showShareDialog();
                joinSuccessDialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        Button btnMobile = (Button) view.findViewById(R.id.btn_login_dialog_mobile);
        btnMobile.setText("查看详情");
        btnMobile.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Starts a new instance of this screen on top of the current one for the coop id
                // from joinResult, so Back returns here.
                Intent intent = new Intent(GroupBuyDetail.this, GroupBuyDetail.class);
                intent.putExtra(EXTRA_COOP_ID, joinResult.getCoopId());
                startActivity(intent);
                joinSuccessDialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        view.findViewById(R.id.v_login_dialog_divider).setVisibility(
                View.GONE);
        view.findViewById(R.id.v_login_dialog_btn_divider).setVisibility(
                View.GONE);
        MyStyleTextView content = (MyStyleTextView) view.findViewById(R.id.tv_prompt_dialog_content);
        content.setText("参团成功，团购进度可到我的—我的团购查看");


        joinSuccessDialog.setContentView(view);

        return joinSuccessDialog;
    }

    /**
     * Same construction as createJoinSuccessDialog with the "already participating" message; it
     * stores itself in alreadyJoinDialog for reuse.
     */
    private Dialog createAlreadyJoinDialog() {

        alreadyJoinDialog = new Dialog(this, R.style.custom_dialog);

        View view = View.inflate(this, R.layout.dlg_login_prompt, null);
        MyStyleTextView title = (MyStyleTextView) view.findViewById(R.id.tv_dlg_log_prompt_title);
        title.setVisibility(View.GONE);

        Button btnCancel = (Button) view.findViewById(R.id.btn_login_dialog_cancel);
        btnCancel.setText("邀请好友");
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataUtil.trackAd(GroupBuyDetail.this, false, "11.1.4", "邀请好友");
                showShareDialog();
                alreadyJoinDialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        Button btnMobile = (Button) view.findViewById(R.id.btn_login_dialog_mobile);
        btnMobile.setText("查看详情");
        btnMobile.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                Intent intent = new Intent(GroupBuyDetail.this, GroupBuyDetail.class);
                intent.putExtra(EXTRA_COOP_ID, joinResult.getCoopId());
                startActivity(intent);
                alreadyJoinDialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        view.findViewById(R.id.v_login_dialog_divider).setVisibility(
                View.GONE);
        view.findViewById(R.id.v_login_dialog_btn_divider).setVisibility(
                View.GONE);
        MyStyleTextView content = (MyStyleTextView) view.findViewById(R.id.tv_prompt_dialog_content);
        content.setText("您正在参与该参团，点击查看");


        alreadyJoinDialog.setContentView(view);

        return alreadyJoinDialog;
    }

    /**
     * 老用户不能参加新人团，提示自己去开团邀请新用户参团
     */
    private void showOldUserDialog() {
        // Builds a new dialog on every call, not dismissible by touching outside. Its only button
        // opens the goods detail for the activity so the user can start their own group.
        final Dialog dialog = new Dialog(this, R.style.custom_dialog);
        dialog.setCanceledOnTouchOutside(false);

        View view = View.inflate(this, R.layout.dlg_login_prompt, null);
        MyStyleTextView title = (MyStyleTextView) view.findViewById(R.id.tv_dlg_log_prompt_title);
        title.setVisibility(View.GONE);

        Button btnCancel = (Button) view.findViewById(R.id.btn_login_dialog_cancel);
        btnCancel.setVisibility(View.GONE);

        Button btnMobile = (Button) view.findViewById(R.id.btn_login_dialog_mobile);
        btnMobile.setVisibility(View.VISIBLE);
        btnMobile.setText("去开团");
        btnMobile.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                Intent intent = new Intent(GroupBuyDetail.this, GoodsDetail.class);
                intent.putExtra("jump_to_group_goods_detail_goods_id",
                        detailInfo.getCoopActivityBrief().getActivityId());
                startActivity(intent);
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        view.findViewById(R.id.v_login_dialog_divider).setVisibility(
                View.VISIBLE);
        view.findViewById(R.id.v_login_dialog_btn_divider).setVisibility(
                View.VISIBLE);
        MyStyleTextView content = (MyStyleTextView) view.findViewById(R.id.tv_prompt_dialog_content);
        content.setText("您已经是老用户了，此团参团用户必须是新用户，您可以自己开团邀请新朋友参加哟");

        dialog.setContentView(view);
        dialog.show();
    }


    /**
     * Failures branch like successes: a failed detail load or join only hides the loading dialog
     * through uiHandler, the cart and join failures toast the title given by the base callback,
     * and a sponsor failure is ignored.
     */
    @Override
    public void httpFailure(String method, int statusCode, String title,
                            String response) {
        super.httpFailure(method, statusCode, title, response);
        if (method.contains(COOP_DETAIL_PATH)) {
            //获取团购详情
            uiHandler.sendEmptyMessage(MSG_LOAD_FAILURE);
        } else if (method.contains(ADD_COOP_CART_PATH)) {
            //将团购商品加入购物车
            toast(title);
        } else if (method.contains(PARTICIPATE_PATH)) {
            //参团
            toast(title);
            uiHandler.sendEmptyMessage(MSG_LOAD_FAILURE);//加载失败

        } else if (method.contains(SPONSOR_PATH)) {
            // 开团
        }
    }

    /**
     * Each click is passed to doActionAgain with the view id as its key, and the real work runs
     * inside DelayedAction.doAction; the analytics click is recorded after handing it off.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(final View v) {
        doActionAgain(v.getId() + "", new DelayedAction() {
            @Override
            public void doAction() {
                switch (v.getId()) {
                    case R.id.ibtn_title_back:
                        finish();
                        break;
                    case R.id.btn_title_right_3:
                        SensorsDataUtil.trackAd(GroupBuyDetail.this, false, "11.1.1", "购物车");
                        openShoppingCart(1);
                        break;
                    case R.id.ll_group_buying_good_detail:
                        // 跳转到相应的商品详情
                        if (detailInfo != null && detailInfo.getCoopActivityBrief() != null) {
                            Intent intent = new Intent(GroupBuyDetail.this, GoodsDetail.class);
                            intent.putExtra("jump_to_group_goods_detail_goods_id",
                                    detailInfo.getCoopActivityBrief().getActivityId());
                            startActivity(intent);
                        }
                        break;
                    case R.id.btn_group_detail_bottom_tab:
                        handleBottomAction();
                        break;
                    // Opens another instance for participateCoopId. When that id is null no extra
                    // is added, and the new instance finishes itself in readIntentExtras; an empty
                    // id does the same.
                    case R.id.tv_group_activity_desc://查看
                        Intent intent = new Intent(GroupBuyDetail.this, GroupBuyDetail.class);
                        if (detailInfo != null && detailInfo.getParticipateCoopId() != null) {
                            intent.putExtra(EXTRA_COOP_ID, detailInfo.getParticipateCoopId());
                        }
                        startActivity(intent);
                        break;
                    case R.id.btn_group_detail_bottom_tab1://参团
                        SensorsDataUtil.trackAd(GroupBuyDetail.this, false, "11.1.2", "参团");
                        // Joining is only attempted when isPartIn is 0; otherwise the click does
                        // nothing.
                        if(detailInfo.getIsPartIn()==0){
                            //新老用户判断
                            if(detailInfo.getCoopActivityBrief().getActivityType() == 1){
                                //新人团，老用户参团时弹窗提示
                                UserModel user = LoginService.getUserInfo(GroupBuyDetail.this);
                                // In a new-user group, a user who is not logged in sends the
                                // request without the loading dialog, a normal-login user flagged
                                // as old (user_flag 1) gets showOldUserDialog instead of a
                                // request, and third-party logins skip the flag check.
                                if(!LoginService.isCheckLogining(GroupBuyDetail.this)){
                                    //未登录
                                    onRunButtonPressed(YNFApplication.PROTOCOL_MOBILE + PARTICIPATE_PATH,
                                            getBody(PARTICIPATE_PATH));
                                }else if(!LoginService.isThirdLogin(GroupBuyDetail.this)){
                                    //普通登录
                                    if(user.getUser_flag()==1){//老用户
                                        showOldUserDialog();
                                    }else{
                                        if(!loadingDialog.isLoadingShowing()){
                                            loadingDialog.showLoading();
                                        }
                                        onRunButtonPressed(YNFApplication.PROTOCOL_MOBILE + PARTICIPATE_PATH,
                                                getBody(PARTICIPATE_PATH));
                                    }
                                }else{//第三方登录
                                    if(!loadingDialog.isLoadingShowing()){
                                        loadingDialog.showLoading();
                                    }
                                    onRunButtonPressed(YNFApplication.PROTOCOL_MOBILE + PARTICIPATE_PATH,
                                            getBody(PARTICIPATE_PATH));
                                }
                            }else{//普通参团
                                if(!loadingDialog.isLoadingShowing()){
                                    loadingDialog.showLoading();
                                }
                                onRunButtonPressed(YNFApplication.PROTOCOL_MOBILE + PARTICIPATE_PATH,
                                        getBody(PARTICIPATE_PATH));
                            }

                        }
                        break;
                    // Starts the user's own group by opening the goods detail, only when the
                    // activity id is non-empty.
                    case R.id.btn_group_detail_bottom_tab2://自己开团
                        SensorsDataUtil.trackAd(GroupBuyDetail.this, false, "11.1.3", "自己开团");
                        if (detailInfo != null && detailInfo.getCoopActivityBrief() != null) {
                            if (!StringUtils.isEmpty(detailInfo.getCoopActivityBrief().getActivityId())) {
                                Intent intentForGoods = new Intent(GroupBuyDetail.this, GoodsDetail.class);
                                intentForGoods.putExtra("jump_to_group_goods_detail_goods_id",
                                        detailInfo.getCoopActivityBrief().getActivityId());
                                startActivity(intentForGoods);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    /**
     * Request bodies by path. For the cart it is JSON with the participation detail id, e.g. id
     * "abc" gives {"coopDetailId":"abc"}, or null when that id is empty; for participate it is the
     * formatted string resource filled with coopId. Any other path gets null.
     */
    @Override
    public String getBody(String path) {
        if (path.contains(ADD_COOP_CART_PATH)) {
            if (!StringUtils.isEmpty(detailInfo.getCoopPartDetailId())) {
                Map<String, String> map = new HashMap<>();
                map.put("coopDetailId", detailInfo.getCoopPartDetailId());
                String json = JSON.toJSONString(map);
                return json;
            }

        } else if (path.contains(PARTICIPATE_PATH)) {
            return getString(R.string.gruop_detail_participate, coopId);
        }
        return null;
    }

    /**
     * 处理底部按钮行为
     */
    private void handleBottomAction() {

        // Switches on the detail status, the same value updateBottomByStatus uses for the button
        // label. Status 2 adds to the cart only for a joined user (isPartIn 1), status 5 adds
        // without that check, and statuses 3 and 4 only toast.
        switch (detailInfo.getStatus()) {

            case 1://邀请好友
                SensorsDataUtil.trackAd(this, false, "11.1.4", "邀请好友");
                showShareDialog();
                break;

            case 2:
                SensorsDataUtil.trackAd(this, false, "11.1.5", "加入购物车");
                if (detailInfo.getIsPartIn() == 1) {
                    //已参团
                    onRunButtonPressed(YNFApplication.PROTOCOL_MOBILE + ADD_COOP_CART_PATH,
                            getBody(ADD_COOP_CART_PATH));
                }
                break;

            case 3://已失效
                toast("该团购商品已经失效");
                break;

            case 4://已在购物车中
                toast("该团购商品已经在购物车当中");
                break;

            case 5:
                SensorsDataUtil.trackAd(this, false, "11.1.5", "加入购物车");
                onRunButtonPressed(YNFApplication.PROTOCOL_MOBILE + ADD_COOP_CART_PATH,
                        getBody(ADD_COOP_CART_PATH));
                break;
            default:
                break;
        }
    }

    /**
     * 检查用户登录,没有登录则启动登录
     *
     * @return 登录返回true, 否则返回false
     */
    private boolean checkLogin(int code) {
        // A missing user or empty user id starts the login screen for a result with the given code
        // and returns false; onActivityResult resumes the flow when login returns OK.
        UserModel user = LoginService.getUserInfo(this);
        if (user == null || StringUtils.isEmpty(user.getId())) {
            startActivityForResult(new Intent("android.intent.action.Login"), code);
            return false;
        }
        return true;
    }

    private void openShoppingCart(int code) {
        // Not logged in: the cart opens later from onActivityResult after a successful login.
        if (!checkLogin(code)) {
            return;
        }

        Intent intent = new Intent();
        // Only code 1 gets the no-tab cart action; startActivity errors, e.g. no activity for the
        // action, are logged instead of crashing.
        if (code == mDefaultCode) {
            intent.setAction("android.intent.action.ShoppingCartNoTab");
        }

        try {
            startActivity(intent);
        } catch (Exception e) {
            LogUtil.error(this, TAG, e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is first passed to the share SDK so its share callbacks are delivered,
        // before the login check below.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        // Only the login started for the cart comes back with this code, so an OK result reopens
        // the cart now that the user is logged in.
        if (requestCode == mDefaultCode) {
            openShoppingCart(requestCode);
        }
    }


    // 显示分享对话框
    private void showShareDialog() {
        // Builds the share link from the WAP host plus the coop id in the detail, not the intent's
        // id. Example: title "T", text "D" and id "42" give content "T D " followed by the link
        // ending "detail.html?coopId=42". Nothing is shared when the brief is absent.
        if (detailInfo.getCoopActivityBrief() != null) {
            coopActivityBriefModel coopActivityBrief = detailInfo.getCoopActivityBrief();
            String shareUrlPrefix = YNFApplication.PROTOCOL_WAP + "/groupon/detail.html?coopId=";
            String title = coopActivityBrief.getShareTitle();
            String desc = coopActivityBrief.getShareContent();
            String content = title + " " + desc + " " + shareUrlPrefix + detailInfo.getCoopId();

            String imageUrl = coopActivityBrief.getGoodsImage();

            shareUtil = new ShareUtil(this, null, coopActivityBrief.getShareTitle(),
                    coopActivityBrief.getShareContent(), content,
                    shareUrlPrefix + detailInfo.getCoopId(), false);
            shareUtil.showShareDialog(imageUrl);
        }


    }


    /**
     * The base-class setup hooks are left empty because setup happens in onCreate and data loading
     * in onResume.
     */
    @Override
    protected void loadData() {

    }

    @Override
    protected void initVariables() {

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

    }
}
