/*
 * Renders a user-centre screen: a profile header, coupon, commission and points counters, an
 * order-status grid with per-status counts, and a set of entry tiles that open other screens.
 * onCreate builds two presenters whose results come back through the inner PersonalDetailView and
 * UserGetInfoContractView classes. Each onResume, and each time the fragment is shown again,
 * detail data is requested and fed through setMsgView to fill the counters and badges, while
 * logged-in users also get fresh profile data via setUserInfoLayout. Clicks run through onClick,
 * and most destinations go through onItemJump, which starts login for a result when nobody is
 * logged in; onActivityResult then repeats the jump with the same request code.
 */
package com.jalnevo.ynf.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.component.common.log.Logger;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.analytics.MobclickAgent;
import com.jalnevo.ynf.AppBaseActivity;
import com.jalnevo.ynf.AppBaseFragment;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.adapter.OrderTypeAdapter;
import com.jalnevo.ynf.base.ActivityBase;
import com.jalnevo.ynf.base.YNFApplication;
import com.jalnevo.ynf.data.AppSwitchModel;
import com.jalnevo.ynf.data.NoticeAd;
import com.jalnevo.ynf.data.UserModel;
import com.jalnevo.ynf.data.apptheme.ThemeUserCenterChildModel;
import com.jalnevo.ynf.mvp.activity.commission.CommissionHomeActivity;
import com.jalnevo.ynf.mvp.contract.PersonalDetailContract;
import com.jalnevo.ynf.mvp.contract.UserGetInfoContract;
import com.jalnevo.ynf.mvp.model.JumpMiniProgramProtocol;
import com.jalnevo.ynf.mvp.model.PersonalDetailResponse;
import com.jalnevo.ynf.mvp.presenter.ApplicationPresenter;
import com.jalnevo.ynf.mvp.presenter.PersonalDetailPresenter;
import com.jalnevo.ynf.mvp.presenter.UserGetInfoPresenter;
import com.jalnevo.ynf.server.JumpIntent;
import com.jalnevo.ynf.service.LoginService;
import com.jalnevo.ynf.setting.ThirdLoginEmpty;
import com.jalnevo.ynf.setting.WebActivity;
import com.jalnevo.ynf.user.MyIntegral;
import com.app.util.ActivityStatistics;
import com.app.util.ConfigUtil;
import com.app.util.LogUtil;
import com.app.util.NetFilter;
import com.app.util.SensorsDataUtil;
import com.app.util.SharedPreferenceUtil;
import com.app.util.StringUtils;
import com.jalnevo.ynf.widget.CircleImageView;
import com.jalnevo.ynf.widget.MyStyleTextView;
import com.jalnevo.ynf.widget.OrderGridView;

/**
 * The fragment is the click listener for most tiles in the layout; the order grid, the validate
 * tile and the notice text get their own anonymous listeners in setUserView and showNotice.
 */
public class UserFragment extends AppBaseFragment implements View.OnClickListener {

    private final String TAG = "UserFragment";

    /**
     * Commission tile, kept as a field; setUserView decides its visibility and clickability once
     * from the "myCommission" app switch, and it is not revisited on resume.
     */
    LinearLayout llCommissionAmount;

    /**
     * Created in onCreate; each userGetInfo() result comes back through UserGetInfoContractView,
     * which redraws the profile header.
     */
    private UserGetInfoPresenter userGetInfoPresenter;
    /**
     * Created in onCreate; each personalDetail() result comes back through PersonalDetailView,
     * which feeds setMsgView.
     */
    private PersonalDetailPresenter personalDetailPresenter;

    /**
     * Each request code serves twice: as the request code given to the login screen by checkLogin,
     * and as the case label onItemJump switches on to pick the destination. They must stay
     * distinct, since onActivityResult routes a successful login back by the same value.
     */
    private final int REQUEST_CODE_MY_ORDER = 1;
    private final int REQUEST_CODE_MY_INVITE_GIFT = 13;
    private final int REQUEST_CODE_INFO_EDIT = 2;
    private final int REQUEST_CODE_MY_COLLECTION = 3;
    private final int REQUEST_CODE_MY_ADDRESS = 4;
    private final int REQUEST_CODE_EXCHANGE_AREA = 5;
    private final int REQUEST_CODE_MY_COUPON = 6;
    private final int REQUEST_CODE_MY_LOTTERY = 7;
    private final int REQUEST_CODE_INFO_CHAT = 8;
    private final int REQUEST_CODE_INVITATION_CODE = 11;
    private final int REQUEST_CODE_ORDER = 9;
    private final int REQUEST_CODE_REFUND = 10;

    /**
     * Built from the host activity in onCreate; its cleanPersonDetailCache is called just before
     * the coupon, lottery, exchange and chat jumps.
     */
    private NetFilter netFilter;
    /**
     * Bound in setUserView and shown, filled or hidden by showNotice according to the user's
     * notice data.
     */
    private MyStyleTextView user_notice_text;
    /**
     * Badge on the commission tile; setCommissionNewDisplay shows it until the
     * "is_first_commission" preference holds the text "true", which the commission click writes.
     */
    private View ibtn_user_module_new;

    /**
     * Creates the helpers and presenters before any view exists. The host activity is cast to
     * AppBaseActivity, so hosting this fragment in any other activity type fails here with a
     * ClassCastException.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.d(TAG, Logger.getPrefix());
        super.onCreate(savedInstanceState);

        netFilter = new NetFilter(getActivity());
        AppBaseActivity activity = (AppBaseActivity) getActivity();
        personalDetailPresenter = new PersonalDetailPresenter(activity, new PersonalDetailView());
        userGetInfoPresenter = new UserGetInfoPresenter(activity, new UserGetInfoContractView());
        applicationPresenter = new ApplicationPresenter(activity);
        // Starts the commission-status query at creation time; later code reads the status from
        // the application object rather than from this presenter.
        applicationPresenter.isCommissionUser();
    }

    /**
     * Inflates and binds the layout through setUserView before returning it. onResume touches
     * nearly every bound view field, which works because Android runs onCreateView before
     * onResume.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.d(TAG, Logger.getPrefix());
        View v = inflater.inflate(R.layout.user, container, false);
        setUserView(v);
        mUser = LoginService.getUserInfo(getActivity());
        return v;
    }

    /**
     * Refreshes the whole screen every time the fragment resumes, switching between a logged-out
     * look and the user's own data.
     */
    @Override
    public void onResume() {
        super.onResume();
        Logger.d(TAG, Logger.getPrefix());
        // Detail data is requested whether or not someone is logged in; whatever arrives is drawn
        // by PersonalDetailView through setMsgView.
        personalDetailPresenter.personalDetail();

        mUser = LoginService.getUserInfo(getActivity());
        // The logged-out test used throughout: no stored user, or a user whose id is empty.
        if (mUser == null || StringUtils.isEmpty(mUser.getId())) {
            if (vTvName != null) {
                vTvName.setText("未登录");
            }
            // The medal is reset to the rank-0 image before being hidden; setUserInfoLayout later
            // makes it visible again and switchMedal swaps in the right image.
            setDrawableToView(getResources().getDrawable(R.drawable.medal_0), vTvMedalRank);
            vTvMedalRank.setVisibility(View.GONE);
            // Draws the counters, grid badges, lottery badge and chat count from an empty response
            // at once, without waiting for the server reply.
            setMsgView(new PersonalDetailResponse());
            Glide.with(this).load(R.drawable.user_icon_set).into(vIvIcon);
        } else {
            // A fresh profile fetch is started while the stored copy is drawn immediately; a
            // successful fetch calls setUserInfoLayout again with the new model.
            userGetInfoPresenter.userGetInfo();
            setUserInfoLayout(mUser);
        }

        // The badge labels are re-read from preferences on every resume so that flags written by
        // the click handlers are reflected. showNotice does nothing when mUser is null.
        setAddPointDisplay(vBtnFaceUpdate);
        setNewDisplay(vBtnInviteUpdate);
        setCommissionNewDisplay();
        showNotice(mUser);
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.d(TAG, Logger.getPrefix());
    }

    /**
     * Hides the commission badge only when the stored text equals "true"; any other value, or none
     * at all, shows it. TextUtils.equals tolerates a null read.
     */
    private void setCommissionNewDisplay() {
        String is_first_commission = SharedPreferenceUtil.getPrefString(getActivity(), "is_first_commission",
                "is_first_commission");
        if(TextUtils.equals("true", is_first_commission)){
            ibtn_user_module_new.setVisibility(View.GONE);
        }else{
            ibtn_user_module_new.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets the invite button's label from a stored boolean: true shows the user_vip_new string,
     * false clears it. The invite click writes "false" under the same preference names, so the
     * label stays cleared on later resumes.
     */
    private void setNewDisplay(Button update) {
        String isFirstInvite = SharedPreferenceUtil.getPrefString(getActivity(), "is_first_invite",
                "mIsFirstInvite");
        boolean isNew = SharedPreferenceUtil.getPrefBoolean(getActivity(), "is_first_invite", isFirstInvite);
        if (isNew) {
            setNextNew(true, update);
        } else {
            setNextNew(false, update);
        }
    }

    /**
     * Works like setNewDisplay for the face-recognition button, using the "is_first_face"
     * preference and the user_face_first string; the face click writes "false" to clear it.
     */
    private void setAddPointDisplay(Button update) {
        String isFirstFace = SharedPreferenceUtil.getPrefString(getActivity(), "is_first_face",
                "mIsFirstFace");
        boolean isNew = SharedPreferenceUtil.getPrefBoolean(getActivity(), "is_first_face", isFirstFace);
        if (isNew) {
            setNextAddPoint(true, update);
        } else {
            setNextAddPoint(false, update);
        }
    }

    /**
     * An empty text hides the label without removing the button, which keeps its click listener
     * from setUserView.
     */
    private void setNextNew(boolean flag, Button update) {
        if (flag) {
            update.setText(getString(R.string.user_vip_new));
        } else {
            update.setText("");
        }
    }

    private void setNextAddPoint(boolean flag, Button update) {
        if (flag) {
            update.setText(getString(R.string.user_face_first));
        } else {
            update.setText("");
        }
    }

    /**
     * Replaces up to eight tile icons with theme images; each icon changes only when the theme
     * gives a non-empty URL for it. Any exception, such as a null anywhere along the getter chain,
     * is caught and printed, and icons not yet replaced keep whatever the layout set.
     */
    private void setThemeImage(View v) {
        try {
            ThemeUserCenterChildModel iconList = ConfigUtil.getThemeModel().getThemeRegion().getUserCenter().getIconList();
            if (iconList != null) {
                if (!StringUtils.isEmpty(iconList.getMyOrder()))
                    Glide.with(this).load(iconList.getMyOrder()).into((ImageView) v.findViewById(R.id.iv_user_my_order));
                if (!StringUtils.isEmpty(iconList.getInviteFriend()))
                    Glide.with(this).load(iconList.getInviteFriend()).into((ImageView) v.findViewById(R.id.iv_invite_gift_icon));
                if (!StringUtils.isEmpty(iconList.getScanFace()))
                    Glide.with(this).load(iconList.getScanFace()).into((ImageView) v.findViewById(R.id.iv_face_distinguish_icon));
                if (!StringUtils.isEmpty(iconList.getExchange()))
                    Glide.with(this).load(iconList.getExchange()).into((ImageView) v.findViewById(R.id.iv_exchange_area_icon));
                if (!StringUtils.isEmpty(iconList.getSweepTake()))
                    Glide.with(this).load(iconList.getSweepTake()).into((ImageView) v.findViewById(R.id.iv_my_lottery_icon));
                if (!StringUtils.isEmpty(iconList.getCustomerService()))
                    Glide.with(this).load(iconList.getCustomerService()).into((ImageView) v.findViewById(R.id.iv_user_chat));
                if (!StringUtils.isEmpty(iconList.getMyPost()))
                    Glide.with(this).load(iconList.getMyPost()).into((ImageView) v.findViewById(R.id.iv_user_my_post));
                if (!StringUtils.isEmpty(iconList.getMyGrouponList()))
                    Glide.with(this).load(iconList.getMyGrouponList()).into((ImageView) v.findViewById(R.id.iv_group_buying_icon));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds every view field and click listener. It must run before onResume, setMsgView or
     * setUserInfoLayout use those fields, because they dereference them without null checks.
     */
    private void setUserView(View v) {
        ImageButton ibtnInfoSetting = (ImageButton) v.findViewById(R.id.ibtn_user_info_setting);
        ibtnInfoSetting.setVisibility(View.VISIBLE);
        ibtnInfoSetting.setOnClickListener(this);

        ibtn_user_module_new = v.findViewById(R.id.ibtn_user_module_new);
        tvCouponNum = (MyStyleTextView)v.findViewById(R.id.tv_coupon_num);
        tvCommissionAmount = (MyStyleTextView) v.findViewById(R.id.tv_commission_amount);
        tvVipPoints = (MyStyleTextView) v.findViewById(R.id.tv_vip_points);
        // Counters start at "0" until the first detail response reaches setCardCommissionPoints.
        tvCouponNum.setText("0");
        tvCommissionAmount.setText("0");
        tvVipPoints.setText("0");
        LinearLayout llCouponNum = (LinearLayout)v.findViewById(R.id.ll_coupon_num);
        llCouponNum.setOnClickListener(this);
        llCommissionAmount = (LinearLayout)v.findViewById(R.id.ll_commission_amount);
        AppSwitchModel appSwitchModel = StringUtils.getAppSwitch("myCommission");
        Logger.i(TAG, Logger.getPrefix() + "appSwitchModel:" + appSwitchModel);
        // An app switch whose action is 0 makes the commission tile INVISIBLE, so it keeps its
        // layout space, and removes its listener. A missing switch, or any other action value,
        // leaves it visible and clickable.
        if (appSwitchModel != null && appSwitchModel.getAction() == 0) {
            llCommissionAmount.setVisibility(View.INVISIBLE);
            llCommissionAmount.setOnClickListener(null);
        } else {
            llCommissionAmount.setVisibility(View.VISIBLE);
            llCommissionAmount.setOnClickListener(this);
        }
        LinearLayout llVipPoints = (LinearLayout)v.findViewById(R.id.ll_vip_points);
        llVipPoints.setOnClickListener(this);

        RelativeLayout relLayoutInfo = (RelativeLayout) v.findViewById(R.id.rl_user_info);
        relLayoutInfo.setOnClickListener(this);
        vIvIcon = (CircleImageView) v.findViewById(R.id.iv_user_info_pic);
        vTvName = (MyStyleTextView) v.findViewById(R.id.tv_user_info_name);
        vChatNum = (MyStyleTextView) v.findViewById(R.id.tv_user_chat_msg_num);
        LinearLayout llFaceDistinguish = (LinearLayout) v.findViewById(R.id.btn_user_face_distinguish);
        // A config value of "0" hides the tile; the click listener is still attached but cannot be
        // reached while the view is GONE. The lottery and post tiles below follow the same rule.
        if (StringUtils.getConfigValue("scanFace").equals("0")) {
            llFaceDistinguish.setVisibility(View.GONE);
        }
        llFaceDistinguish.setOnClickListener(this);
        LinearLayout llInviteGift = (LinearLayout) v.findViewById(R.id.btn_user_invite_gift);
        llInviteGift.setOnClickListener(this);
        LinearLayout llExchangeArea = (LinearLayout) v.findViewById(R.id.btn_user_exchange_area);
        llExchangeArea.setOnClickListener(this);
        LinearLayout llMyLottery = (LinearLayout) v.findViewById(R.id.btn_user_my_lottery);

        if (StringUtils.getConfigValue("myLottery").equals("0")) {
            llMyLottery.setVisibility(View.GONE);
        }
        llMyLottery.setOnClickListener(this);

        LinearLayout llMeMyPost = (LinearLayout) v.findViewById(R.id.btn_user_my_post);
        if (StringUtils.getConfigValue("myPost").equals("0")) {
            llMeMyPost.setVisibility(View.GONE);
        }
        llMeMyPost.setOnClickListener(this);

        LinearLayout llMyGroupBuying = (LinearLayout) v.findViewById(R.id.btn_user_my_group_buying);
        llMyGroupBuying.setOnClickListener(this);

        vTvMedalRank = (MyStyleTextView) v.findViewById(R.id.tv_medal_rank);
        vTvMedalRank.setOnClickListener(this);

        LinearLayout llClientServiceChat = (LinearLayout) v.findViewById(R.id.ll_user_chat);
        llClientServiceChat.setOnClickListener(this);

        LinearLayout llAllOrder = (LinearLayout) v.findViewById(R.id.btn_user_my_order);
        llAllOrder.setOnClickListener(this);

        vBtnFaceUpdate = (Button) v.findViewById(R.id.btn_face_distinguish_update_arrow);
        vBtnFaceUpdate.setOnClickListener(this);
        vBtnInviteUpdate = (Button) v.findViewById(R.id.btn_invite_gift_update_arrow);
        vBtnInviteUpdate.setOnClickListener(this);

        vIvLotteryUpdate = (ImageView) v.findViewById(R.id.lottery_update);
        vIvLotteryNext = (ImageView) v.findViewById(R.id.iv_lottery_item_arrow);
        // The adapter is built over mOrderTypeMsgNum, the array that setOrderTypeMsgNum later
        // writes into in place before calling notifyDataSetChanged.
        mOrderTypeAdapter = new OrderTypeAdapter(getActivity(), mOrderTypeMsgNum);
        OrderGridView mgvOrderType = (OrderGridView) v.findViewById(R.id.mgv_user_order_type);
        mgvOrderType.setAdapter(mOrderTypeAdapter);
        // Grid clicks pick a status tab or the refund list. When nobody is logged in, they start
        // login for a result instead, so onActivityResult can finish the jump.
        mgvOrderType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tracking id is built from the position and the label comes from mText, e.g.
                // position 4 gives "6.3.4" with the fifth label; the grid must therefore have no
                // more than five items.
                SensorsDataUtil.trackAd(getActivity(), false, "6.3." + position, mText[position]);
                UserModel user = LoginService.getUserInfo(getActivity());
                if (user != null && !StringUtils.isEmpty(user.getId())) {
                    Intent intent;
                    // Positions 0 to 3 open the order list with a one-based tab index, e.g.
                    // position 2 opens tab 3; position 4 opens the refund list.
                    if (position < 4) {
                        intent = new Intent("android.intent.action.MyOrder");
                        intent.putExtra("JUMP_TO_MY_ORDER_LIST_INDEX", position + 1);
                    } else {
                        intent = new Intent("android.intent.action.MyRefundOrder");
                    }
                    startActivity(intent);
                } else {
                    Intent intent = new Intent("android.intent.action.Login");
                    if (position < 4) {
                        // The one-based index is kept in mSelectedOrderIndex because the login
                        // round trip carries only the request code; onItemJump reads it back for
                        // REQUEST_CODE_ORDER.
                        mSelectedOrderIndex = position + 1;
                        startActivityForResult(intent, REQUEST_CODE_ORDER);
                    } else {
                        startActivityForResult(intent, REQUEST_CODE_REFUND);
                    }
                }
                // The tracking call runs after the navigation is started, on both the logged-in
                // and logged-out paths.
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
        // Theme icons are applied after all views are bound, and only once per created view.
        setThemeImage(v);

        user_notice_text = v.findViewById(R.id.user_notice_text);

        LinearLayout ll_validate = v.findViewById(R.id.ll_validate);
        // TextUtils.equals accepts a null config value, so the tile stays visible unless the value
        // is exactly "0".
        if (TextUtils.equals(StringUtils.getConfigValue("myValidate"), "0"))
            ll_validate.setVisibility(View.GONE);
        // Opens a fixed web page in WebActivity with refresh off; this tile does no login check.
        ll_validate.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                Logger.d(TAG, Logger.getPrefix());
                Intent intent = new Intent();
                intent.setAction("android.intent.action.WebActivity");
                intent.putExtra("JUMP_TO_WEBACTIVITY_URL", "https://h.shop.example/h/wap_fwcx.html");
                intent.putExtra("JUMP_TO_WEBACTIVITY_TITLE", "真伪");
                intent.putExtra("JUMP_TO_WEBACTIVITY_REFRESH", false);
                getActivity().startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

    }

    /**
     * Draws the profile header for a logged-in user and returns at once on null. It is called from
     * onResume with the stored user and again by UserGetInfoContractView with fresh data, so it
     * must be safe to repeat.
     */
    private void setUserInfoLayout(UserModel user) {
        if (user == null) return;

        vTvName.setVisibility(View.VISIBLE);
        vTvName.setText(user.getNick_name());

        String url = user.getIcon();
        // An empty icon URL uses the bundled default picture; otherwise Glide loads the URL and
        // falls back to the same picture on error.
        if (StringUtils.isEmpty(url)) {
            vIvIcon.setImageResource(R.drawable.user_icon_set);
        } else {
            // dontAnimate stops the fade-in on this circular view, DiskCacheStrategy.SOURCE keeps
            // the downloaded original on disk, and error() supplies the fallback drawable.
            Glide.with(this).load(url).dontAnimate().diskCacheStrategy(DiskCacheStrategy.SOURCE).error(R.drawable.user_icon_set).into(vIvIcon);
        }

        // Undoes the GONE set by onResume for logged-out users before the rank image is chosen.
        vTvMedalRank.setVisibility(View.VISIBLE);
        switchMedal(user);

        // Redraws the notice bar from this model, so fresh notice data replaces what onResume
        // showed from the stored user.
        showNotice(user);


    }

    /**
     * Maps the post rank to a medal image: ranks 0 to 6 use medal_0 to medal_6, and any other
     * value, e.g. 9 or -1, falls back to medal_0.
     */
    private void switchMedal(UserModel user) {
        switch (user.getPostRank()) {
            case 0:
                setDrawableToView(getResources().getDrawable(R.drawable.medal_0), vTvMedalRank);
                break;
            case 1:
                setDrawableToView(getResources().getDrawable(R.drawable.medal_1), vTvMedalRank);
                break;
            case 2:
                setDrawableToView(getResources().getDrawable(R.drawable.medal_2), vTvMedalRank);
                break;
            case 3:
                setDrawableToView(getResources().getDrawable(R.drawable.medal_3), vTvMedalRank);
                break;
            case 4:
                setDrawableToView(getResources().getDrawable(R.drawable.medal_4), vTvMedalRank);
                break;
            case 5:
                setDrawableToView(getResources().getDrawable(R.drawable.medal_5), vTvMedalRank);
                break;
            case 6:
                setDrawableToView(getResources().getDrawable(R.drawable.medal_6), vTvMedalRank);
                break;
            default:
                setDrawableToView(getResources().getDrawable(R.drawable.medal_0), vTvMedalRank);
                break;
        }
    }

    /**
     * setCompoundDrawables draws a drawable at its current bounds, so the bounds are first set to
     * the drawable's minimum size; without this the image would have zero size. The drawable goes
     * to the left of the text.
     */
    private void setDrawableToView(Drawable drawable, MyStyleTextView tv) {
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * Fills the three header counters. An empty or null coupon count shows "0"; otherwise it is
     * passed through the coupon_num_format string. Commission goes through
     * commission_amount_format, and points are cast to int, which drops the fraction, e.g. 12.9
     * shows "12".
     */
    @SuppressLint("SetTextI18n")
    private void setCardCommissionPoints(String couponNum, double commissionAmount, double points) {
        if (TextUtils.isEmpty(couponNum)) {
            tvCouponNum.setText("0");
        } else {
            tvCouponNum.setText(getActivity().getString(R.string.coupon_num_format, couponNum));
        }
        tvCommissionAmount.setText(getActivity().getString(R.string.commission_amount_format, commissionAmount));
        String pointresult = "" + (int) points;
        tvVipPoints.setText(pointresult);
    }

    /**
     * Parses the five status counts into slots 0 to 4, in the same order as the mText labels. Any
     * unparsable value, including null, which Integer.parseInt also rejects with
     * NumberFormatException, becomes 0; only the first slot logs the exception.
     */
    private void setOrderTypeMsgNum(String noNopayment, String noSendCargo, String noGetCargo, String noBeComment, String haveReturn) {
        try {
            mOrderTypeMsgNum[0] = Integer.parseInt(noNopayment);
        } catch (NumberFormatException e) {
            LogUtil.logException(getActivity(), TAG, e);
            mOrderTypeMsgNum[0] = 0;
        }
        try {
            mOrderTypeMsgNum[1] = Integer.parseInt(noSendCargo);
        } catch (NumberFormatException e) {
            mOrderTypeMsgNum[1] = 0;
        }
        try {
            mOrderTypeMsgNum[2] = Integer.parseInt(noGetCargo);
        } catch (NumberFormatException e) {
            mOrderTypeMsgNum[2] = 0;
        }
        try {
            mOrderTypeMsgNum[3] = Integer.parseInt(noBeComment);
        } catch (NumberFormatException e) {
            mOrderTypeMsgNum[3] = 0;
        }
        try {
            mOrderTypeMsgNum[4] = Integer.parseInt(haveReturn);
        } catch (NumberFormatException e) {
            mOrderTypeMsgNum[4] = 0;
        }
        // The adapter is null only if this runs before setUserView; otherwise it is told to redraw
        // from the updated array.
        if (mOrderTypeAdapter != null) {
            mOrderTypeAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows the chat count only when it parses to a number above zero, e.g. "3" shows "3", while
     * "0", "-2", an empty string and "abc" all hide it; a parse failure is logged first. It is
     * skipped entirely before views are bound.
     */
    private void setChatMsg(String chatMsgNum) {
        if (vChatNum == null) return;
        try {
            if (!StringUtils.isEmpty(chatMsgNum)) {
                if (Integer.parseInt(chatMsgNum) > 0) {
                    vChatNum.setVisibility(View.VISIBLE);
                    vChatNum.setText(chatMsgNum);
                } else {
                    vChatNum.setVisibility(View.GONE);
                }
            } else {
                vChatNum.setVisibility(View.GONE);
            }
        } catch (NumberFormatException e) {
            LogUtil.logException(getActivity(), TAG, e);
            vChatNum.setVisibility(View.GONE);
        }
    }

    /**
     * The lottery badge and the plain arrow are shown one at a time: the badge when the flag is
     * "1", the arrow otherwise.
     */
    private void setLotteryMsg(String lottery) {
        if (isTrue(lottery)) {
            vIvLotteryUpdate.setVisibility(View.VISIBLE);
            vIvLotteryNext.setVisibility(View.GONE);
        } else {
            vIvLotteryUpdate.setVisibility(View.GONE);
            vIvLotteryNext.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only the exact text "1" counts as true; null, empty, "true" and "01" all return false.
     */
    private boolean isTrue(String param) {
        if (!StringUtils.isEmpty(param)) {
            if ("1".equals(param)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true when a user with a non-empty id is stored. Otherwise it starts the login screen
     * for a result with the given code and returns false, and onActivityResult later resumes the
     * jump with that code.
     */
    private boolean checkLogin(int code) {
        UserModel user = LoginService.getUserInfo(getActivity());
        if (user == null || StringUtils.isEmpty(user.getId())) {
            Intent loginIntent = new Intent("android.intent.action.Login");
            startActivityForResult(loginIntent, code);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Opens the destination named by a request code, after checkLogin confirms a user is logged
     * in. The same method runs again from onActivityResult once login succeeds, so every case must
     * work both on a first click and on re-entry.
     */
    private void onItemJump(int which) {
        if (!checkLogin(which)) return;

        Intent intent = new Intent();
        switch (which) {
            case REQUEST_CODE_MY_ORDER:
                intent.setAction("android.intent.action.MyOrder");
                break;
            case REQUEST_CODE_INFO_EDIT:
                intent.setAction("android.intent.action.EditUserInfo");
                break;
            case REQUEST_CODE_MY_COLLECTION:
                intent.setAction("android.intent.action.MyCollection");
                break;
            case REQUEST_CODE_MY_ADDRESS:
                intent.setAction("android.intent.action.MyAddress");
                break;
            case REQUEST_CODE_EXCHANGE_AREA:
                // Users logged in through a third party are sent to ThirdLoginEmpty instead of the
                // web page; the invite case below follows the same rule.
                if (!LoginService.isThirdLogin(getActivity())) {
                    intent.setAction("android.intent.action.WebActivity");
                    intent.putExtra("JUMP_TO_WEBACTIVITY_URL", YNFApplication.PROTOCOL_WAP
                            + StringUtils.getConfigUrl("exchange"));
                    intent.putExtra("JUMP_TO_WEBACTIVITY_TITLE", getString(R.string.exchange_area));
                    intent.putExtra("JUMP_TO_WEBACTIVITY_REFRESH", false);
                } else {
                    intent.setAction("android.intent.action.ThirdLoginEmpty");
                }
                break;
            case REQUEST_CODE_MY_COUPON:
                intent.setAction("android.intent.action.MyCoupon");
                break;
            case REQUEST_CODE_MY_LOTTERY:
                intent.setAction("android.intent.action.MyLottery");
                break;
            case REQUEST_CODE_MY_INVITE_GIFT:
                // The action is recorded only after the login check has passed, so a first click
                // made while logged out records it on the return trip.
                ActivityStatistics.recordAction(getActivity());
                if (!LoginService.isThirdLogin(getActivity())) {
                    intent.setAction("android.intent.action.WebActivity");
                    intent.putExtra("JUMP_TO_WEBACTIVITY_URL", "https://h.shop.example/invite/invite.html");
                    intent.putExtra("JUMP_TO_WEBACTIVITY_TITLE", getString(R.string.my_invite_gift));
                    intent.putExtra("JUMP_TO_WEBACTIVITY_REFRESH", false);
                } else {
                    intent.setAction("android.intent.action.ThirdLoginEmpty");
                }
                break;
            case REQUEST_CODE_INFO_CHAT:
                SensorsDataUtil.trackContactService(getActivity(), "service");
                intent.setAction("android.intent.action.Chat");
                break;
            case REQUEST_CODE_ORDER:
                intent.setAction("android.intent.action.MyOrder");
                // Uses the tab index saved by the grid click before login; it is set only on that
                // path.
                intent.putExtra("JUMP_TO_MY_ORDER_LIST_INDEX", mSelectedOrderIndex);
                break;
            case REQUEST_CODE_REFUND:
                intent.setAction("android.intent.action.MyRefundOrder");
                break;
            case REQUEST_CODE_INVITATION_CODE:
                intent.setAction("android.intent.action.MyInvitationCode");
                break;
            default:
                break;
        }
        // Any failure to start the activity, such as an intent that matches no activity, is logged
        // instead of crashing the screen.
        try {
            startActivity(intent);
        } catch (Exception e) {
            LogUtil.logException(getActivity(), TAG, e);
        }
    }

    /**
     * Handles clicks for the tiles registered in setUserView. The work runs inside a doAction
     * callback passed to doActionAgain together with the view id as text, and the auto-track call
     * at the end runs after that hand-off on every path.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(final View view) {
        doActionAgain(view.getId() + "", new ActivityBase.Action() {
            @Override
            public void doAction() {
                Intent intent = null;
                switch (view.getId()) {
                    case R.id.ibtn_user_info_setting:
                        intent = new Intent("android.intent.action.More");
                        startActivity(intent);
                        break;
                    case R.id.rl_user_info:
                        SensorsDataUtil.trackAd(getActivity(), false, "6.1.1", "个人编辑");
                        // Uses mUser as loaded by the last onResume, not a fresh read; a
                        // logged-out user goes to login without a result code, so no follow-up
                        // jump happens.
                        if (mUser == null || StringUtils.isEmpty(mUser.getId())) {
                            intent = new Intent("android.intent.action.Login");
                            startActivity(intent);
                        } else {
                            onItemJump(REQUEST_CODE_INFO_EDIT);
                        }

                        break;
                    case R.id.tv_medal_rank:
                        SensorsDataUtil.trackAd(getActivity(), false, "6.4.2", "勋章入口");
                        intent = new Intent();
                        // When isCheckLogining reports no login, the login screen opens with
                        // is_third_party_gone set; otherwise third-party users get ThirdLoginEmpty
                        // and others get the medal web page.
                        if (!LoginService.isCheckLogining(getActivity())) {
                            intent.setAction("android.intent.action.Login");
                            intent.putExtra("is_third_party_gone", true);
                        } else {
                            if (!LoginService.isThirdLogin(getActivity())) {
                                intent.setAction("android.intent.action.WebActivity");
                                intent.putExtra(
                                        "JUMP_TO_WEBACTIVITY_URL",
                                        YNFApplication.PROTOCOL_WAP
                                                + StringUtils.getConfigUrl("vipDedal"));
                                intent.putExtra("JUMP_TO_WEBACTIVITY_REFRESH", false);
                            } else {
                                intent.setAction("android.intent.action.ThirdLoginEmpty");
                            }
                        }
                        startActivity(intent);
                        break;
                    case R.id.ll_coupon_num:
                        SensorsDataUtil.trackAd(getActivity(), false, "6.4.6","卡券");
                        netFilter.cleanPersonDetailCache();
                        onItemJump(REQUEST_CODE_MY_COUPON);
                        break;
                    case R.id.ll_commission_amount:
                        SensorsDataUtil.trackAd(getActivity(), false, "6.4.8","分享金");
                        Logger.d(TAG, Logger.getPrefix() + ">>> 第一步：检查是否手机登录");

                        // The commission flow takes its steps in order: login check, third-party
                        // check, clearing the badge, reading the commission status, the
                        // mini-program switch, and finally the join page or the commission home.
                        if (!LoginService.isCheckLogining(getActivity())) {
                            intent = new Intent("android.intent.action.Login");
                            Logger.d(TAG, Logger.getPrefix() + ">>> 第一步：检查是否手机登录 :");
                            startActivity(intent);
                            // This return leaves doAction only; the tracking call at the end of
                            // onClick still runs. The same holds for each early return below.
                            return;
                        }

                        if (LoginService.isThirdLogin(getActivity())) {
                            intent = new Intent(getActivity(), ThirdLoginEmpty.class);
                            getActivity().startActivity(intent);
                            return;
                        }
                        // The badge is cleared and the "true" flag stored only after both checks
                        // pass, so a logged-out tap leaves it showing.
                        ibtn_user_module_new.setVisibility(View.GONE);
                        SharedPreferenceUtil.putPref(getActivity(), "is_first_commission",
                                "is_first_commission", "true");
                        isCommissionUser = ((YNFApplication) getActivity().getApplication()).isCommissionUser();
                        Logger.d(TAG, Logger.getPrefix() + "isCommissionUser:" + isCommissionUser);
                        AppSwitchModel appSwitchModel = StringUtils.getAppSwitch("myCommission");
                        Logger.i(TAG, Logger.getPrefix() + "appSwitchModel:" + appSwitchModel);
                        // When the "myCommission" switch has type "miniapp" and non-empty data,
                        // the data is parsed as JSON into name, path and type, and control passes
                        // to a mini-program instead of any in-app page.
                        if( appSwitchModel != null &&  "miniapp".equals(appSwitchModel.getType()) &&
                                !TextUtils.isEmpty(appSwitchModel.getData())){
                            JumpMiniProgramProtocol program = JSON.parseObject(appSwitchModel.getData(), JumpMiniProgramProtocol.class);
                            JumpIntent.jumpToMiniprogram(getContext(), program.getName(), program.getPath(), program.getType());
                            return;
                        }
                        // Users who are not commission users get the join page, opened with the
                        // register and from-user-fragment flags; commission users get
                        // CommissionHomeActivity.
                        if (!isCommissionUser) {
                            intent = new Intent(getActivity(), WebActivity.class);
                            intent.putExtra("JUMP_TO_WEBACTIVITY_URL",YNFApplication.PROTOCOL_WAP + "/commission/join.html");
                            intent.putExtra("JUMP_TO_WEBACTIVITY_TITLE", "玩法说明");
                            intent.putExtra("JUMP_TO_WEBACTIVITY_REFRESH", false);
                            intent.putExtra("is_jump_to_from_user_fragment", true);
                            intent.putExtra("register", true);
                            startActivity(intent);
                        } else {
                            intent = new Intent(getActivity(), CommissionHomeActivity.class);
                            startActivity(intent);
                        }

                        break;
                    case R.id.ll_vip_points:
                        SensorsDataUtil.trackAd(getActivity(), false, "6.4.11", "积分");
                        // The points and group-buy tiles send logged-out users to login without a
                        // result code, and third-party users to ThirdLoginEmpty.
                        if (!LoginService.isCheckLogining(getActivity())) {
                            intent = new Intent("android.intent.action.Login");
                            startActivity(intent);
                            return;
                        }
                        if (!LoginService.isThirdLogin(getActivity())) {
                            intent = new Intent(getActivity(),
                                    MyIntegral.class);
                            startActivity(intent);
                        } else {
                            intent = new Intent("android.intent.action.ThirdLoginEmpty");
                            getActivity().startActivity(intent);
                        }
                        break;
                    case R.id.btn_user_my_post:
                        SensorsDataUtil.trackAd(getActivity(), false, "6.4.3", "我的帖子");
                        ActivityStatistics.recordAction(getActivity());
                        intent = new Intent();
                        if (!LoginService.isCheckLogining(getActivity())) {
                            intent.putExtra("is_third_party_gone", true);
                            intent.setAction("android.intent.action.Login");
                        } else {
                            if (!LoginService.isThirdLogin(getActivity())) {
                                intent.setAction("android.intent.action.WebActivity");
                                intent.putExtra(
                                        "JUMP_TO_WEBACTIVITY_URL",
                                        YNFApplication.PROTOCOL_WAP
                                                + StringUtils
                                                .getConfigUrl("myEssay"));
                                intent.putExtra(
                                        "JUMP_TO_WEBACTIVITY_TITLE",
                                        getString(R.string.user_text_post));
                                intent.putExtra("JUMP_TO_WEBACTIVITY_REFRESH",
                                        false);
                            } else {
                                intent.setAction("android.intent.action.ThirdLoginEmpty");
                            }
                        }
                        startActivity(intent);
                        break;
                    case R.id.btn_user_my_group_buying:
                        SensorsDataUtil.trackAd(getActivity(), false, "6.4.10", "客服");
                        if (!LoginService.isCheckLogining(getActivity())) {
                            intent = new Intent("android.intent.action.Login");
                            startActivity(intent);
                            return;
                        }
                        if (!LoginService.isThirdLogin(getActivity())) {
                            intent = new Intent("android.intent.action.MyGroupBuyGoods");
                            startActivity(intent);
                        } else {
                            intent = new Intent("android.intent.action.ThirdLoginEmpty");
                            // The extra passes the action that ThirdLoginEmpty receives for this
                            // tile.
                            intent.putExtra("third_login_actions", "android.intent.action.MyGroupBuyGoods");
                            getActivity().startActivity(intent);
                        }
                        break;
                    case R.id.btn_user_my_lottery:
                        SensorsDataUtil.trackAd(getActivity(), false, "6.4.7","抽奖");
                        netFilter.cleanPersonDetailCache();
                        // The lottery badge is swapped for the arrow before the jump, so it
                        // disappears even when login is needed first; the next detail response can
                        // show it again.
                        vIvLotteryUpdate.setVisibility(View.GONE);
                        vIvLotteryNext.setVisibility(View.VISIBLE);
                        onItemJump(REQUEST_CODE_MY_LOTTERY);
                        break;
                    case R.id.btn_user_invite_gift:
                    case R.id.btn_invite_gift_update_arrow:
                        SensorsDataUtil.trackAd(getActivity(), false, "6.4.1", "邀请有礼");
                        ActivityStatistics.recordAction(getActivity());
                        // Clears the invite label now and writes "false" so that setNewDisplay
                        // keeps it cleared on later resumes.
                        vBtnInviteUpdate.setText("");
                        SharedPreferenceUtil.putPref(getActivity(),
                                "is_first_invite",
                                "mIsFirstInvite", "false");
                        onItemJump(REQUEST_CODE_MY_INVITE_GIFT);
                        break;
                    case R.id.btn_user_face_distinguish:
                    case R.id.btn_face_distinguish_update_arrow:
                        SensorsDataUtil.trackAd(getActivity(), false, "6.4.4","刷脸");
                        // Face recognition does no login check: it clears its label, stores
                        // "false", and opens the configured intro web page.
                        vBtnFaceUpdate.setText("");
                        SharedPreferenceUtil.putPref(getActivity(),
                                "is_first_face",
                                "mIsFirstFace", "false");
                        intent = new Intent();
                        intent.setAction("android.intent.action.WebActivity");
                        intent.putExtra(
                                "JUMP_TO_WEBACTIVITY_URL",
                                YNFApplication.PROTOCOL_WAP
                                        + StringUtils
                                        .getConfigUrl("scanFaceAdIntro"));
                        intent.putExtra("JUMP_TO_WEBACTIVITY_TITLE",
                                getString(R.string.face_sweep_compute));
                        intent.putExtra("JUMP_TO_WEBACTIVITY_REFRESH", false);
                        startActivity(intent);
                        break;
                    case R.id.btn_user_exchange_area:
                        SensorsDataUtil.trackAd(getActivity(), false, "6.4.5", "兑换");
                        netFilter.cleanPersonDetailCache();
                        onItemJump(REQUEST_CODE_EXCHANGE_AREA);
                        break;
                    case R.id.ll_user_chat:
                        SensorsDataUtil.trackAd(getActivity(), false, "6.4.9", "客服");
                        netFilter.cleanPersonDetailCache();
                        onItemJump(REQUEST_CODE_INFO_CHAT);
                        break;
                    case R.id.btn_user_my_order:
                        SensorsDataUtil.trackAd(getActivity(), false, "6.3.6","全部订单");
                        onItemJump(REQUEST_CODE_MY_ORDER);
                        break;
                    default:
                        break;
                }
            }
        });

        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Finishes a jump that was interrupted by login. Only the twelve request codes handled by
     * onItemJump are routed, and only when the login screen returns RESULT_OK.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A cancelled or failed login ends here, and the saved request is dropped.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        // After a successful login, continue to the page that was requested
        switch (requestCode) {
            case REQUEST_CODE_MY_ORDER:
            case REQUEST_CODE_INFO_EDIT:
            case REQUEST_CODE_MY_COLLECTION:
            case REQUEST_CODE_MY_ADDRESS:
            case REQUEST_CODE_EXCHANGE_AREA:
            case REQUEST_CODE_MY_COUPON:
            case REQUEST_CODE_MY_LOTTERY:
            case REQUEST_CODE_INFO_CHAT:
            case REQUEST_CODE_ORDER:
            case REQUEST_CODE_REFUND:
            case REQUEST_CODE_MY_INVITE_GIFT:
            case REQUEST_CODE_INVITATION_CODE:
                // onItemJump repeats its login check, so a login screen that returns OK without
                // storing a user leads to the login screen opening again.
                onItemJump(requestCode);
                break;
            default:
                break;
        }

    }

    /**
     * Shows the user's notice title when there is one and hides the bar when there is not; a null
     * user leaves the bar exactly as it was.
     */
    @SuppressLint("SetTextI18n")
    private void showNotice(UserModel user) {
        if (user != null) {
            final NoticeAd adDataModel = user.getNoticeAd();
            if (adDataModel != null && !TextUtils.isEmpty(adDataModel.getTitle())) {
                user_notice_text.setVisibility(View.VISIBLE);
                // A space is appended to the title, and the listener is replaced on each call so
                // that it captures the current notice.
                user_notice_text.setText(adDataModel.getTitle() + " ");
                user_notice_text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        // -1 marks "no action": the click does nothing unless ad_type_dynamic is a
                        // non-empty number. A non-numeric value makes Integer.parseInt throw
                        // inside the click.
                        int actionS = -1;
                        String dataS = "";
                        if (!StringUtils.isEmpty(adDataModel.getAd_type_dynamic())) {
                            actionS = Integer.parseInt(adDataModel.getAd_type_dynamic());
                        }
                        if (!StringUtils.isEmpty(adDataModel.getAd_type_dynamic_detail())) {
                            dataS = adDataModel.getAd_type_dynamic_detail();
                            if (TextUtils.isEmpty(dataS)) {
                                dataS = "";
                            }
                        }
                        Logger.d(TAG, Logger.getPrefix() + ">>> actionS:" + actionS + ",dataS:" + dataS);
                        // JumpIntent.getIntent receives the action number and the detail text,
                        // e.g. an action of "3" with an empty detail calls it with 3 and "".
                        if (actionS != -1) {
                            Logger.d(TAG, Logger.getPrefix() + "跳转");
                            JumpIntent.getIntent(getActivity(), actionS, dataS);
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            } else {
                user_notice_text.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shown and hidden fragments get no onResume, so page analytics and data refresh are handled
     * here. The page start and end calls happen only while the fragment is added.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (isAdded()) {
            if (hidden) {
                MobclickAgent.onPageEnd(getString(R.string.user));
            } else {
                MobclickAgent.onPageStart(getString(R.string.user));
            }
        }
        if (!hidden) {
            // Each time the fragment is shown again, detail data is refreshed, as in onResume; the
            // profile header is not refetched here.
            personalDetailPresenter.personalDetail();
        }
    }

    /**
     * Spreads one detail response across the screen: header counters, the five grid counts, the
     * lottery badge and the chat count. The commission flag is also refreshed from the application
     * here, so the commission click and this method read the same source.
     */
    private void setMsgView(PersonalDetailResponse response) {
        if (response != null) {
            String lottery = response.getLottery();
            String wfp = response.getWFP();
            String wfd = response.getWFD();
            String wfr = response.getWFR();
            String wfc = response.getWFC();
            String ref = response.getREF();
            String ccs = response.getCCS();
            String couponNum = response.getCouponNum();
            double points = response.getPoints();
            double commissionAmount = response.getCommissionAmount();

            isCommissionUser = ((YNFApplication) getActivity().getApplication()).isCommissionUser();


            setCardCommissionPoints(couponNum, commissionAmount, points);
            setOrderTypeMsgNum(wfp, wfd, wfr, wfc, ref);
            setLotteryMsg(lottery);
            setChatMsg(ccs);
        } else {
            setOrderTypeMsgNum("0", "0", "0", "0", "0");
            setLotteryMsg("0");
            setChatMsg("0");
            setCardCommissionPoints("0", 0, 0);

        }
    }

    /**
     * Receives detail results from PersonalDetailPresenter. Success and failure both go through
     * setMsgView; failure passes an empty response so the counters are reset rather than left
     * stale.
     */
    class PersonalDetailView implements PersonalDetailContract.View2 {
        @Override
        public void personalDetailSuccess(PersonalDetailResponse response) {
            setMsgView(response);
        }

        @Override
        public void personalDetailFailure() {
            setMsgView(new PersonalDetailResponse());
        }

        /**
         * Loading and presenter hooks are left empty; this screen shows no progress state for
         * detail requests.
         */
        @Override
        public void showLoading() {

        }

        @Override
        public void dismissLoading() {

        }

        @Override
        public void setPresenter(PersonalDetailContract.Presenter presenter) {

        }
    }

    /**
     * Receives profile results from UserGetInfoPresenter; success redraws the header through
     * setUserInfoLayout.
     */
    class UserGetInfoContractView implements UserGetInfoContract.View2{

        @Override
        public void userGetInfoSuccess(UserModel userModel) {
            setUserInfoLayout(userModel);
        }

        /**
         * On failure nothing changes, so the header keeps the stored user drawn by onResume.
         */
        @Override
        public void userGetInfoFailure() {

        }

        @Override
        public void showLoading() {

        }

        @Override
        public void dismissLoading() {

        }

        @Override
        public void setPresenter(UserGetInfoContract.Presenter presenter) {

        }
    }

    /**
     * Order-status labels, indexed by grid position 0 to 4 and used only for click tracking.
     */
    private final String[] mText = {"待付款", "待发货", "待收货", "待评价", "退款中"};

    /**
     * Count per grid position, in the same order as mText; written in place by setOrderTypeMsgNum
     * and handed to the adapter in setUserView.
     */
    private final int[] mOrderTypeMsgNum = {0, 0, 0, 0, 0};
    private OrderTypeAdapter mOrderTypeAdapter;

    /**
     * One-based order tab from 1 to 4, set by a logged-out grid click and read by onItemJump for
     * REQUEST_CODE_ORDER after login.
     */
    private int mSelectedOrderIndex;


    private MyStyleTextView tvCouponNum;
    private MyStyleTextView tvCommissionAmount;
    private MyStyleTextView tvVipPoints;

    private CircleImageView vIvIcon;
    private MyStyleTextView vTvName;
    private MyStyleTextView vChatNum;
    private Button vBtnFaceUpdate;
    private Button vBtnInviteUpdate;
    private ImageView vIvLotteryUpdate;
    private ImageView vIvLotteryNext;
    private MyStyleTextView vTvMedalRank;

    private ApplicationPresenter applicationPresenter;
    /**
     * Commission status copied from the application in setMsgView and in the commission click; the
     * commission branch in onClick reads it.
     */
    private boolean isCommissionUser;
    /**
     * The stored user, reloaded in onCreateView and onResume; the profile-edit click tests it
     * without reloading.
     */
    private UserModel mUser;
}
