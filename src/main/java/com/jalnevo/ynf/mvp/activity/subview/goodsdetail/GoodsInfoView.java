/*
 * Binds a goods-detail model to the product info area in two steps. First it shows or hides a
 * flash-sale countdown bar built from the spree activity. Then it picks a display state in a
 * GoodsStateContext from the goods type and asks that state to draw into the root view. The
 * constructor calls initView, which caches the bar's widgets and creates the state holder, so
 * bindData always runs on a prepared view. When the countdown ends, the owning GoodsDetailFragment
 * is asked to reload the goods detail.
 */
package com.jalnevo.ynf.mvp.activity.subview.goodsdetail;

import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.component.common.log.Logger;
import com.jalnevo.ynf.AppBaseActivity;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.data.GoodsDetailModel;
import com.jalnevo.ynf.data.GoodsModel;
import com.jalnevo.ynf.data.GoodsSpreeModel;
import com.jalnevo.ynf.goods.state.GoodsStateContext;
import com.jalnevo.ynf.mvp.activity.home.fragment.GoodsDetailFragment;
import com.jalnevo.ynf.mvp.activity.subview.SubView;
import com.app.util.DateUtil;
import com.jalnevo.ynf.widget.CountdownView1;
import com.jalnevo.ynf.widget.MyStyleTextView;

import java.util.Date;

/**
 * 商品信息视图：显示限时抢购倒计时，并按商品类型切换详情状态.
 */
public class GoodsInfoView extends SubView<GoodsDetailModel> {

    // 商品类型
    // 普通商品
    public static final String TYPE_GENERAL_CODE = "0";
    // 预售商品
    public static final String TYPE_PRESALE_CODE = "6";
    // 闪购商品
    public static final String TYPE_FLASH_CODE = "7";
    // 组品商品
    public static final String TYPE_SPREE_CODE = "8";
    public static final String TYPE_RESERVED_9_CODE = "9";
    public static final String TYPE_RESERVED_10_CODE = "10";

    // 活动倒计时
    // 即将开始
    public static final String STATUS_UPCOMING_CODE = "0";
    // 正在进行
    public static final String STATUS_ONGOING_CODE = "1";
    // 已经结束
    public static final String STATUS_ENDED_CODE = "2";


    // 是否普通商品
    public static final String SOURCE_NORMAL_CODE = "1";
    // 是否拼团商品
    public static final String SOURCE_GROUP_CODE = "2";

    public static final String MODE_DEFAULT_CODE = "0";
    public static final String MODE_ALT_CODE = "1";
    public static final String MODE_THIRD_CODE = "2";
    public static final String MODE_FOURTH_CODE = "2";
    public static final String MODE_FIFTH_CODE = "0";

    private static final String TAG = "GoodsInfoView";

    private View rootView3;
    private LinearLayout spreeLayout;
    private MyStyleTextView spreeTypeText;
    private MyStyleTextView spreeStatusText;
    private CountdownView1 spreeCountdown;
    private GoodsDetailFragment goodsDetailFragment;

    public ImageView goodsImageView;
    public ImageView goodsVideoView;
    public AppBaseActivity activity5;
    /**
     * Holds the current display state; updateGoodsState sets it on every bind, just before show
     * reads it.
     */
    private GoodsStateContext goodsStateHolder;

    private String goodsId;
    private String commissionActId;

    /**
     * The two ids are stored before initView runs; they are only logged here and passed unchanged
     * to the state's show call.
     */
    public GoodsInfoView(View rootView, Fragment fragment,
                         String goodsId, String commissionActId) {
        super(rootView, fragment);

        this.goodsId = goodsId;
        this.commissionActId = commissionActId;

        initView();
    }

    @Override
    public void initView() {
        rootView3 = rootView;
        // Both casts require the fragment to be a GoodsDetailFragment hosted in an
        // AppBaseActivity; any other host throws ClassCastException while the view is being built.
        activity5 = (AppBaseActivity) fragment.getActivity();
        goodsDetailFragment = (GoodsDetailFragment) fragment;

        spreeLayout = rootView3.findViewById(R.id.view_goods_detail_spree);
        spreeTypeText = rootView3.findViewById(R.id.group_goods_spree_type);
        spreeStatusText = rootView3.findViewById(R.id.tv_goods_detail_spree_status);
        spreeCountdown = rootView3.findViewById(R.id.tv_goods_detail_spree_time);
        // The bar starts hidden and becomes visible only when updateSpree finds an upcoming or
        // ongoing activity.
        spreeLayout.setVisibility(View.GONE);
        // When the countdown reaches zero, the fragment reloads the goods detail, so the bar is
        // redrawn from fresh data rather than left at zero.
        spreeCountdown.setOnCountdownFinished(new CountdownView1.OnCountdownFinishedListener() {
            @Override
            public void onCountdownFinished() {
                goodsDetailFragment.loadGoodsDetail();
            }
        });

        goodsStateHolder = new GoodsStateContext();
    }

    @Override
    public void bindData(GoodsDetailModel data) {
        GoodsModel goods = data.getGoods();

        Logger.log(TAG, Logger.getMethodInfo() + "mGoods_Id:" + goodsId + "," + "commissionActId" + ":" + commissionActId);

        Logger.log(TAG, Logger.getMethodInfo() + "switchGoodsDetailType:");
        // Order matters: the spree bar is updated first, then the state is chosen, and only then
        // does show draw with the state that was just set.
        updateSpree(data);

        updateGoodsState(data);
        goodsStateHolder.show(rootView3, data, fragment, goodsId, commissionActId);
    }

    /**
     * Maps goods_type to a display state: "0", "6", any unknown code, a null goods or an empty
     * type all give GOODS_INFO_STATE; "7" gives ALT_STATE; "8" gives THIRD_STATE. The data
     * argument itself must not be null, since it is dereferenced directly.
     */
    private void updateGoodsState(GoodsDetailModel data) {
        GoodsModel goods = data.getGoods();
        if (goods == null || TextUtils.isEmpty(goods.getGoods_type())) {
            goodsStateHolder.setCurrentState(GoodsStateContext.GOODS_INFO_STATE);
            return;
        }

        // The string switch uses exact equals, so a type such as "07" or " 7" falls through to the
        // default general state.
        String goodsType = goods.getGoods_type();
        // 默认普通商品
        switch (goodsType) {
            case TYPE_GENERAL_CODE:// 0
            {
                goodsStateHolder.setCurrentState(GoodsStateContext.GOODS_INFO_STATE);

                Logger.log(TAG, Logger.getMethodInfo() + "GOODS_DETAIL_TYPE_GENERAL:");
            }
            break;
            case TYPE_PRESALE_CODE: // 6, 预售商品
            {
                // 按普通商品处理
                goodsStateHolder.setCurrentState(GoodsStateContext.GOODS_INFO_STATE);
            }
            break;
            case TYPE_FLASH_CODE: // 7， 闪购
            {
                goodsStateHolder.setCurrentState(GoodsStateContext.ALT_STATE);
                Logger.log(TAG, Logger.getMethodInfo() + "GOODS_DETAIL_TYPE_PRESALES:");
            }
            break;
            case TYPE_SPREE_CODE: // 8
            {
                // A bundle type gets its own state only when a coop activity brief is present;
                // without one it is shown as ordinary goods.
                if (data.getCoopActivityBrief() != null) {
                    goodsStateHolder.setCurrentState(GoodsStateContext.THIRD_STATE);
                } else {
                    goodsStateHolder.setCurrentState(GoodsStateContext.GOODS_INFO_STATE);
                }
            }
            break;
            default:
            {
                goodsStateHolder.setCurrentState(GoodsStateContext.GOODS_INFO_STATE);
                Logger.log(TAG, Logger.getMethodInfo() + "GOODS_DETAIL_TYPE_GENERAL:");
            }
        }
    }

    /**
     * 更新限时抢购活动
     *
     * @param data 当前Model数据
     */
    private void updateSpree(GoodsDetailModel data) {
        // With null data the method returns early and does not touch the bar, so the bar keeps
        // whatever visibility it had before.
        if (data == null) return;

        GoodsSpreeModel model = data.getGoodsSpreeActivity();
        if (model != null) {
            // Both dates are parsed with the pattern "yyyy.MM.dd HH:mm:ss" and turned into
            // countdown millis up front, although only one of the two values is used per status.
            Date beginDate = DateUtil.parseDate(model.getStartDate(), "yyyy.MM.dd HH:mm:ss");
            long beginTime = DateUtil.getCountdownMillis(beginDate, activity5);
            Date endDate = DateUtil.parseDate(model.getEndDate(), "yyyy.MM.dd HH:mm:ss");
            long endTime = DateUtil.getCountdownMillis(endDate, activity5);

            // 未开始和未结束
            if (TextUtils.equals(STATUS_UPCOMING_CODE, model.getStatus()) || TextUtils.equals(STATUS_ONGOING_CODE, model.getStatus())) {
                // Only status "0" (upcoming) or "1" (ongoing) shows the bar; "2", null or any
                // other value takes the outer else and hides it.
                spreeLayout.setVisibility(View.VISIBLE);
                // Any exception while filling the bar or starting the countdown hides the whole
                // bar instead of leaving it half drawn.
                try {
                    if (TextUtils.equals(STATUS_UPCOMING_CODE, model.getStatus())) {
                        //未开始
                        spreeTypeText.setText("限时抢购即将开始");
                        spreeStatusText.setText("距开始还有");
                        spreeLayout.setBackgroundColor(activity5.getResources().getColor(R.color.color_FFAF50));
                        // An upcoming activity counts down to its start time, while an ongoing one
                        // counts down to its end time.
                        spreeCountdown.setCountdownTime(beginTime);
                    } else if (TextUtils.equals(STATUS_ONGOING_CODE, model.getStatus())) {
                        //已开始
                        spreeTypeText.setText("限时抢购中");
                        spreeStatusText.setText("距结束还有");
                        spreeLayout.setBackgroundColor(activity5.getResources().getColor(R.color.color_F59523));
                        spreeCountdown.setCountdownTime(endTime);
                    } else {
                        // 结束
                        spreeTypeText.setText(R.string.countdown_text_ended);
                        spreeStatusText.setText(R.string.countdown_text_ended);
                        spreeLayout.setBackgroundColor(activity5.getResources().getColor(R.color.color_F59523));
                    }
                    // The timer starts only after setCountdownTime has set the value for the
                    // current status.
                    spreeCountdown.start();
                } catch (Exception ex) {
                    spreeLayout.setVisibility(View.GONE);
                }
            } else {
                spreeLayout.setVisibility(View.GONE);
            }
        } else {
            spreeLayout.setVisibility(View.GONE);
        }
    }

}
