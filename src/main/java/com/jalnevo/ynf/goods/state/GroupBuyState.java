/*
 * Renders the group-buy variant of the goods detail screen inside a parent view that the caller
 * supplies. show finds the group-buy panel and wires the single-buy button. It then fills the
 * name, prices, stock, shipping, icons and up to two open groups through updateCoopView.
 * switchClick swaps in the group bottom bar and the spree strip, then fills them through
 * updateSpree and startCountdown. View references, the context and the fragment stay in fields
 * between calls, and only show assigns the context, which switchClick's path reads, so show has to
 * run first.
 */
package com.jalnevo.ynf.goods.state;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.data.GoodsDetailModel;
import com.jalnevo.ynf.data.GoodsModel;
import com.jalnevo.ynf.goods.GoodsDetail;
import com.jalnevo.ynf.groupbuy.GroupBuyDetail;
import com.jalnevo.ynf.groupbuy.adapter.GroupJoinerAdapter;
import com.jalnevo.ynf.groupbuy.data.coopActivityBriefModel;
import com.jalnevo.ynf.groupbuy.data.userCoopDetailInfoModel;
import com.jalnevo.ynf.mvp.activity.home.fragment.GoodsDetailFragment;
import com.app.util.DateUtil;
import com.app.util.StringUtils;
import com.jalnevo.ynf.widget.CountdownView1;
import com.jalnevo.ynf.widget.MListView;
import com.jalnevo.ynf.widget.MyStyleTextView;

import java.util.ArrayList;
import java.util.List;

public class GroupBuyState extends GoodsDetailState {

    private static final String TAG = "GroupBuyingState";
    private Context context;
    private LinearLayout groupBuyView;
    private Fragment fragment;
    private MyStyleTextView groupBuyType;
    private TextView goodsName;
    private MyStyleTextView marketPrice;
    private TextView groupPrice;
    private Button dontJoinButton;
    private MyStyleTextView shipText;
    private MyStyleTextView shipStatus;
    private MyStyleTextView totalSum;
    private MyStyleTextView personSum;
    private MListView joinerList;
    private GroupJoinerAdapter joinerAdapter;
    /**
     * Backing list given to joinerAdapter. Each update clears and refills it in place, so the
     * adapter, created once, keeps pointing at the same list.
     */
    private List<userCoopDetailInfoModel> shownCoops = new ArrayList<>();
    private CountdownView1 countdownView;
    private MyStyleTextView spreeStatus;
    private MyStyleTextView spreeType;
    private MyStyleTextView readyBuySum;
    private Button joinButton;
    private Button reserveButton;
    private String goodsId;
    private LinearLayout spreeLayout;
    private View divider1;
    private View divider2;
    private ImageView couponIcon;
    private ImageView pledgeIcon;
    private RelativeLayout freightLayout;
    private LinearLayout groupBottomTab;
    private LinearLayout generalBottomTab;

    @Override
    public void show(View parentView, GoodsDetailModel model, Fragment fragment, String haoMaiGoodsList, String mGoodsListByCode) {
        // This is the only assignment of context. updateSpree later reads colors through it, so
        // switchClick depends on this having run.
        context = fragment.getActivity();
        this.fragment = fragment;
        // The coupon icon's intent sends this parameter as the goods id, not the id inside model.
        goodsId = haoMaiGoodsList;
        groupBuyView = (LinearLayout) parentView.findViewById(R.id.view_goods_detail_group_buy);
        groupBuyView.setVisibility(View.VISIBLE);
        groupBuyType = (MyStyleTextView) groupBuyView.findViewById(R.id.tv_group_buy_type);
        goodsName = (TextView) groupBuyView.findViewById(R.id.tv_goods_detail_name);
        marketPrice = (MyStyleTextView) groupBuyView.findViewById(R.id.tv_group_buy_goods_market_price);
        groupPrice = (TextView) groupBuyView.findViewById(R.id.tv_group_buy_goods_price);
        dontJoinButton = (Button) groupBuyView.findViewById(R.id.group_buy_dont_join);
        dontJoinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Opens the ordinary detail screen for the same goods only when an id is present.
                // With no id the click is still tracked, but nothing opens.
                if (model != null && model.getGoods() != null && !StringUtils.isEmpty(model.getGoods().getId())) {
                    Intent intent2 = new Intent(context, GoodsDetail.class);
                    intent2.putExtra("jump_to_goods_detail_goods_id", model.getGoods().getId());
                    context.startActivity(intent2);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        shipText = (MyStyleTextView) groupBuyView.findViewById(R.id.tv_group_buy_ship);
        shipStatus = (MyStyleTextView) groupBuyView.findViewById(R.id.tv_group_buy_ship_status);
        totalSum = (MyStyleTextView) groupBuyView.findViewById(R.id.tv_group_buy_sum);
        personSum = (MyStyleTextView) groupBuyView.findViewById(R.id.tv_group_buy_person_sum);
        joinerList = (MListView) groupBuyView.findViewById(R.id.mlv_gruop_joiner_list);
        divider1 = groupBuyView.findViewById(R.id.view_divider_1);
        divider2 = groupBuyView.findViewById(R.id.view_divider_2);
        couponIcon = (ImageView) groupBuyView.findViewById(R.id.iv_goods_coupon);
        pledgeIcon = (ImageView) groupBuyView.findViewById(R.id.iv_goods_pledge);
        LinearLayout collocationView = (LinearLayout) parentView.findViewById(R.id.view_goods_detail_collocation_sale);
        collocationView.setVisibility(View.GONE);
        updateCoopView(model);
    }

    //切换显示bottomTab
    @Override
    public void switchClick(View parentView, GoodsDetailModel model, Fragment fragment, String haoMaiGoodsList, String mGoodsListByCode) {
        // Replaces the general bottom bar with the group one; the two are toggled together so only
        // one is visible.
        groupBottomTab = (LinearLayout) parentView.findViewById(R.id.ll_group_bottom_tab);
        groupBottomTab.setVisibility(View.VISIBLE);
        generalBottomTab = (LinearLayout) parentView.findViewById(R.id.ll_general_bottom_tab);
        generalBottomTab.setVisibility(View.GONE);

        // These lookups must come before updateSpree, which writes to every one of these views.
        joinButton = (Button) parentView.findViewById(R.id.btn_group_goods_detail_join);
        reserveButton = (Button) parentView.findViewById(R.id.btn_group_goods_detail_reserve);
        spreeLayout = (LinearLayout) parentView.findViewById(R.id.view_goods_detail_spree);
        spreeLayout.setVisibility(View.VISIBLE);
        spreeStatus = (MyStyleTextView) spreeLayout.findViewById(R.id.tv_goods_detail_spree_status);
        spreeType = (MyStyleTextView) spreeLayout.findViewById(R.id.group_goods_spree_type);
        countdownView = (CountdownView1) spreeLayout.findViewById(R.id.tv_goods_detail_spree_time);
        readyBuySum = (MyStyleTextView) spreeLayout.findViewById(R.id.group_goods_ready_buy_sum);
        freightLayout = (RelativeLayout) parentView.findViewById(R.id.view_goods_detail_freight);
        freightLayout.setVisibility(View.GONE);
        // model must be non-null here; only a null coop brief is tolerated, inside updateSpree.
        updateSpree(model.getCoopActivityBrief());
    }

    private void updateCoopView(GoodsDetailModel model) {
        // Null and empty lists are treated alike. The lower divider is hidden, and the joiner list
        // keeps whatever adapter and data it already had.
        if (model.getShownCoop() == null || model.getShownCoop().size() == 0) {
            divider1.setVisibility(View.VISIBLE);
            divider2.setVisibility(View.GONE);
        } else {
            divider1.setVisibility(View.VISIBLE);
            divider2.setVisibility(View.VISIBLE);
            // At most two groups are listed. For example, five entries show only the first two,
            // while one or two entries are copied as they are.
            if (model.getShownCoop().size() > 2) {
                shownCoops.clear();
                userCoopDetailInfoModel cop = model.getShownCoop().get(0);
                this.shownCoops.add(cop);
                cop = model.getShownCoop().get(1);
                this.shownCoops.add(cop);
            } else {
                shownCoops.clear();
                shownCoops.addAll(model.getShownCoop());
            }
            // The adapter is built once per state object. Later calls reuse it and rely on
            // notifyDataSetChanged below to show the refilled list.
            if (joinerAdapter == null) {
                joinerAdapter = new GroupJoinerAdapter(context, shownCoops);
            }
            joinerList.setAdapter(joinerAdapter);
            // Each call sets the listener again, replacing the earlier one. Tapping a row opens
            // the group detail screen with that row's coop id, and null rows are ignored.
            joinerAdapter.setListener(new GroupJoinerAdapter.OnJoinClickListener() {
                @Override
                public void onJoinClick(userCoopDetailInfoModel model) {
                    if (model != null) {
                        Intent intent = new Intent(context, GroupBuyDetail.class);
                        String coopId = model.getCoopId();
                        intent.putExtra("coopId ", coopId);
                        context.startActivity(intent);
                    }
                }
            });
            joinerAdapter.notifyDataSetChanged();
        }
        // The type label shows only when the activity type is exactly "1"; null or any other value
        // hides it.
        if (TextUtils.equals("1", model.getActivityType())) {
            groupBuyType.setVisibility(View.VISIBLE);
        } else {
            groupBuyType.setVisibility(View.GONE);
        }
        // Missing goods or a missing brief stops here. Prices, stock, shipping and both icons then
        // keep their previous content, and the icon click listeners are not set.
        if (model.getGoods() == null || model.getCoopActivityBrief() == null) {
            return;
        }
        coopActivityBriefModel coopActivityBriefModel = model.getCoopActivityBrief();
        GoodsModel goodsModel = model.getGoods();
        goodsName.setText(coopActivityBriefModel.getGoodsName());
        marketPrice.setText("单买价 ¥ " + coopActivityBriefModel.getShopPrice());
        groupPrice.setText("¥ " + coopActivityBriefModel.getCoopPrice());
        totalSum.setText(coopActivityBriefModel.getTotalStock() + "件");
        personSum.setText(coopActivityBriefModel.getJoinNum() + "人");
        // Fee type "0" shows free shipping and "1" shows the fee through a formatted string
        // resource. "2" shows a spend threshold and hides the status view. Any other value leaves
        // both views unchanged.
        if (TextUtils.equals("0", goodsModel.getShippingFeeType())) {
            shipStatus.setVisibility(View.VISIBLE);
            shipText.setText("包邮");
        } else if (TextUtils.equals("1", goodsModel.getShippingFeeType())) {
            shipStatus.setVisibility(View.VISIBLE); // 邮费
            shipText.setText(context.getString(R.string.my_group_detail_item_price, goodsModel.getShipping_fee()));
        } else if (TextUtils.equals("2", goodsModel.getShippingFeeType())) {
            shipStatus.setVisibility(View.GONE);
            shipText.setText("实付满" + goodsModel.getShipping_fee() + "元包邮");
        }
        if (goodsModel.is_coupon_allowed()) {
            couponIcon.setVisibility(View.VISIBLE);
        } else {
            couponIcon.setVisibility(View.GONE);
        }
        if (TextUtils.equals("1", goodsModel.getIs_allow_credit())) {
            pledgeIcon.setVisibility(View.VISIBLE);
        } else {
            pledgeIcon.setVisibility(View.GONE);
        }
        // The coupon tap fires an implicit intent by action name and carries the goodsId saved in
        // show.
        couponIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.MyCoupon");
                intent.putExtra("goodsId", goodsId);
                context.startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        pledgeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The cast assumes the hosting fragment is a GoodsDetailFragment; any other
                // fragment type throws ClassCastException on tap.
                GoodsDetailFragment mDetailFragment = (GoodsDetailFragment) fragment;
                mDetailFragment.showPledgeInfo();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

    }

    private void updateSpree(coopActivityBriefModel coopData) {
        // A null brief leaves the whole strip, the buttons and the countdown untouched.
        if (coopData == null) {
            return;
        }
        // 秒杀类别
        spreeType.setText(coopData.getPcpNum() + "人团");
        // 已拼售多少件
        readyBuySum.setText(coopData.getStockNum() + "人已购买");
        // The status picks which bottom button shows. Status 1 shows reserve, with a countdown to
        // the start. Statuses 2 to 4 show join, with a countdown to expiry, and only 2 enables it.
        // Any other value changes neither the buttons nor the countdown.
        switch (coopData.getActivityStatus()) {
            case 1:
                // 活动预告
                spreeStatus.setText("距开始还有");
                startCountdown(coopData.getActivityStartTime());
                joinButton.setVisibility(View.GONE);
                reserveButton.setVisibility(View.VISIBLE);
                reserveButton.setEnabled(true);
                readyBuySum.setText(coopData.getBookNum() + "人已预约");
                reserveButton.setText("立即预约");
                // The preview status uses its own background color; the other three statuses share
                // color_main.
                spreeLayout.setBackgroundColor(context.getResources().getColor(R.color.color_E87085));
                break;
            case 2:
                // 立即购买
                // 结束时间
                spreeStatus.setText("距结束还有");
                startCountdown(coopData.getActivityExpireTime());
                joinButton.setVisibility(View.VISIBLE);
                reserveButton.setVisibility(View.GONE);
                joinButton.setEnabled(true);
                joinButton.setText("我要开团");
                spreeLayout.setBackgroundColor(context.getResources().getColor(R.color.color_main));
                break;
            case 3:
                // 已抢光
                spreeStatus.setText("距结束还有");
                startCountdown(coopData.getActivityExpireTime());
                joinButton.setVisibility(View.VISIBLE);
                reserveButton.setVisibility(View.GONE);
                joinButton.setEnabled(false);
                joinButton.setText("已抢光");
                spreeLayout.setBackgroundColor(context.getResources().getColor(R.color.color_main));
                break;
            case 4:
                // 已结束
                spreeStatus.setText("距结束还有");
                // startCountdown replaces this zero at once: it sets the remaining time to expiry
                // and starts the view.
                countdownView.setCountdownTime(0);
                startCountdown(coopData.getActivityExpireTime());
                joinButton.setVisibility(View.VISIBLE);
                reserveButton.setVisibility(View.GONE);
                joinButton.setEnabled(false);
                joinButton.setText("已结束");
                spreeLayout.setBackgroundColor(context.getResources().getColor(R.color.color_main));
                break;
            default:
                break;
        }
    }

    private void startCountdown(String time) {
        // The time string must match the pattern yyyy.MM.dd HH:mm:ss. DateUtil computes the
        // remaining time against that instant, and every call restarts the view.
        long countdownTime = DateUtil.getRemainingTime(DateUtil.parseDate(time, "yyyy.MM.dd HH:mm:ss"), context);
        countdownView.setCountdownTime(countdownTime);
        countdownView.start();
    }
}
