/*
 * Binds each order in a list to a recycled row showing its status text, up to two goods inline, a
 * collapsible nested list of all its goods, and the action buttons that fit its status. getView
 * reuses row views through a cached OrderViewHolder. It first resets the row state the previous
 * order left behind (collapsed goods, hidden lottery views, hidden buttons, an emptied nested
 * list) and then binds the current order. Button taps reach the OrderButtonClickListener given to
 * setListener as one of the ACTION_ codes plus the order; while no listener is set, taps are only
 * tracked. bindOperateButtons picks the button set from the order status code, and
 * bindPresaleButton then adjusts the pay button and status text for presale orders.
 */
package com.jalnevo.ynf.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.component.external.adapter.recycleview.CommonAdapter;
import com.component.external.adapter.recycleview.CommonRecyclerAdapter;
import com.component.external.adapter.recycleview.base.ViewHolder;
import com.component.common.log.Logger;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.community.data.PostGoodsModel;
import com.jalnevo.ynf.data.GoodsBaseModel;
import com.jalnevo.ynf.data.GoodsModel;
import com.jalnevo.ynf.data.OrderListDataModel;
import com.jalnevo.ynf.data.PresaleActivityModel;
import com.jalnevo.ynf.order.OrderListFragment;
import com.jalnevo.ynf.service.LoginService;
import com.app.util.DensityUtil;
import com.app.util.StringUtils;
import com.jalnevo.ynf.widget.MyStyleTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MyOrderListAdapter extends BaseAdapter {

    /**
     * Log tag used when an item in the expanded nested goods list is tapped.
     */
    private final static String TAG = "MyOrderListAdapter";

    /**
     * 订单删除事件
     */
    public static final int ACTION_DELETE = 1;

    /**
     * 订单支付事件
     */
    public static final int ACTION_PAY = 2;

    /**
     * 订单评价事件
     */
    public static final int ACTION_EVALUATE = 3;

    /**
     * 订单查看物流事件
     */
    public static final int ACTION_LOGISTICS = 4;

    /**
     * 订单确认收货事件
     */
    public static final int ACTION_CONFIRM_RECEIPT = 5;

    /**
     * 订单提醒发货事件
     */
    public static final int ACTION_REMIND = 6;

    /**
     * 未付款时，取消订单事件
     */
    public static final int ACTION_CANCEL = 7;


    /**
     * 评价抽奖按钮事件
     */
    public static final int ACTION_POST = 8;



    /**
     * Host fragment. It supplies the Activity for inflation, pixel conversion and intents, the
     * strings and colors, and the Glide request scope. When it is an OrderListFragment, it also
     * opens the order detail.
     */
    private final Fragment fragment;
    private final LayoutInflater inflater;
    /**
     * Held as passed in, without a copy; may be null, in which case the adapter reports no rows.
     */
    private final List<OrderListDataModel> orderList;
    /**
     * Thumbnail edge in pixels, converted from 70dp once here and passed as both width and height
     * when building goods image URLs.
     */
    private final int imageSize;
    /**
     * Watermark edge in pixels, converted from 14dp once and used for both dimensions of the
     * resized watermark URL.
     */
    private final int watermarkSize;


    /**
     * When non-empty, the bottom operation area of every row is hidden. It is final, so all rows
     * of one adapter get the same treatment and no code path needs to show the area again.
     */
    private final String source;

    /**
     * The fragment must already be attached, because getActivity is read here for the inflater and
     * both pixel sizes.
     */
    public MyOrderListAdapter(Fragment fragment, List<OrderListDataModel> orderList, int position, String source) {

        this.fragment = fragment;
        this.orderList = orderList;
        this.inflater = LayoutInflater.from(this.fragment.getActivity());
        this.imageSize = DensityUtil.dip2px(this.fragment.getActivity(), 70.0F);
        this.watermarkSize = DensityUtil.dip2px(this.fragment.getActivity(), 14.0F);
        this.source = source;
    }

    /**
     * Receives the ACTION_ codes. Each click handler checks it for null at tap time, so it can be
     * set or replaced after rows are bound.
     */
    private OrderButtonClickListener listener;

    public void setListener(OrderButtonClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
        return orderList != null ? orderList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return getOrder(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they shift when orders are inserted or removed ahead of a
        // row.
        return position;
    }

    /**
     * Returns null only for a null list; a position outside a non-null list still throws from
     * List.get.
     */
    public OrderListDataModel getOrder(int position) {
        return orderList != null ? orderList.get(position) : null;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        OrderViewHolder holder = null;

        // First use of a row view: inflate it, look up every child once, and store the holder as
        // the view's tag so later binds skip findViewById.
        if (convertView == null) {
            holder = new OrderViewHolder();
            convertView = inflater.inflate(R.layout.my_order_item, null);
            holder.statusText = (MyStyleTextView) convertView.findViewById(R.id.tv_my_order_status);
            holder.lotteryPrompt = (MyStyleTextView) convertView.findViewById(R.id.tv_my_order_receive_lottery_prompt);
            holder.presaleMark = (MyStyleTextView) convertView.findViewById(R.id.tv_my_order_presale_mark);
            holder.goodsNumText = (MyStyleTextView) convertView.findViewById(R.id.tv_my_order_item_order_goods_num);
            holder.goodsPriceText = (MyStyleTextView) convertView.findViewById(R.id.tv_my_order_item_order_goods_price);
            // Both inline goods rows use the same child ids, so findGoodsViews searches inside
            // each row's own itemView rather than the whole order row.
            holder.goodsItem1 = new GoodsViewHolder();
            holder.goodsItem1.itemView = convertView.findViewById(R.id.v_my_order_goods_1);
            findGoodsViews(holder.goodsItem1);
            holder.goodsDivider = convertView.findViewById(R.id.v_my_order_goods_divder);
            holder.goodsItem2 = new GoodsViewHolder();
            holder.goodsItem2.itemView = convertView.findViewById(R.id.v_my_order_goods_2);
            findGoodsViews(holder.goodsItem2);

            holder.evaluateLotteryButton = (Button) convertView.findViewById(R.id.btn_my_order_evaluate_lottery);
            holder.deleteButton = (Button) convertView.findViewById(R.id.btn_my_order_del);
            holder.evaluateButton = (Button) convertView.findViewById(R.id.btn_my_order_evaluate);
            holder.postButton = (Button) convertView.findViewById(R.id.btn_my_order_post);

            holder.logisticsButton = (Button) convertView.findViewById(R.id.btn_my_order_check_logistics);
            holder.payButton = (Button) convertView.findViewById(R.id.btn_my_order_pay);
            holder.confirmReceiptButton = (Button) convertView.findViewById(R.id.btn_my_order_confirm_receipt);
            holder.remindButton = (Button) convertView.findViewById(R.id.btn_my_order_remind);
            holder.infoText = (MyStyleTextView) convertView.findViewById(R.id.tv_my_order_text);
            holder.marginView = convertView.findViewById(R.id.v_my_order_item_margin);
            holder.seeMoreText = (MyStyleTextView) convertView.findViewById(R.id.tv_my_order_see_more);
            holder.seeMoreLayout = convertView.findViewById(R.id.v_my_order_list_see_more);
            holder.bottomOperateLayout =convertView.findViewById(R.id.item_bottom_operate_layout);
            holder.goodsList = (RecyclerView) convertView.findViewById(R.id.order_item_inner_list);
            convertView.setTag(holder);
        } else {
            // A recycled view still carries the previous order's texts, visibility, enabled state
            // and listeners, which the steps below reset or overwrite.
            holder = (OrderViewHolder) convertView.getTag();
        }


        // Undoes any expansion left by the previous order, so the row starts with the nested list
        // hidden and both inline rows visible. The goods section below hides the second row again
        // when there are fewer than two goods.
        collapseGoods(holder);


        final OrderListDataModel order = getOrder(position);

        if (order != null) {

            // Lottery views are cleared on every bind; updateLotteryViews shows them again only
            // for the statuses it checks.
            holder.evaluateLotteryButton.setVisibility(View.GONE);
            holder.lotteryPrompt.setVisibility(View.INVISIBLE);
            // Status texts set here are provisional. The status chain below and bindPresaleButton,
            // which runs later through bindOperateButtons, may write statusText again, and the
            // last write is what shows.
            if (order.getOrderType() == 2) {
//                 2 预售
                holder.presaleMark.setVisibility(View.VISIBLE);

                if (order.getPresaleActivityInfo() != null) {
                    if (order.getOrder_status() == 7) {
                        holder.statusText.setText("待支付尾款");
                    } else if (order.getOrder_status() == 1) {
                        holder.statusText.setText("待支付定金");
                    }

                }

            } else {
                // 普通商品
                holder.presaleMark.setVisibility(View.GONE);

            }

            // Hidden by default; it is shown below only for a finished order whose user is logged
            // in and not logged in through a third party.
            holder.postButton.setVisibility(View.GONE);
            holder.postButton.setOnClickListener(new View.OnClickListener() {

                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // Copies at most five goods into the list passed to the posting screen. For
                    // example, an order with seven goods sends its first five, and one with three
                    // sends all three.
                    List<GoodsModel> goodsList = order.getOrderDetails();

                    ArrayList<PostGoodsModel> list = new ArrayList<>();
                    int len = goodsList.size();
                    if (len > 5) {
                        len = 5;
                    }
                    for (int i = 0; i < len; i++) {
                        PostGoodsModel goods = new PostGoodsModel();

                        GoodsBaseModel model = goodsList.get(i);
                        goods.setId(model.getGoods_id());
                        goods.setGoods_name(model.getGoods_name());
                        goods.setGoods_img(model.getGoods_img());
                        goods.setShop_price(model.getGoods_price());
                        goods.setMarket_price(model.getMarket_price());

                        list.add(goods);
                    }


                    // Starts the posting screen by its intent action. The goods extra is attached
                    // only when at least one goods item was copied.
                    Intent intent = new Intent("android.intent.action.PubliserTopic");


                    if (list.size() > 0) {
                        intent.putExtra("JUMP_POST_GOODS_LIST", list);
                    }
                    fragment.getActivity().startActivity(intent);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            holder.postButton.setVisibility(View.GONE);
            // Checked in this order: finished, cancelled, paid, expired, otherwise unpaid. Only
            // the finished and paid-with-readable-time branches update the lottery views.
            if (order.isCommentFinish()) {
                holder.statusText.setText(fragment.getString(R.string.order_detail_deal_finish));
                // Posting is offered only to a logged-in user who did not log in through a third
                // party; every other case keeps the button hidden.
                if (LoginService.isCheckLogining(fragment.getActivity())) {
                    if (!LoginService.isThirdLogin(fragment.getActivity())) {
                        holder.postButton.setVisibility(View.VISIBLE);
                    } else {
                        holder.postButton.setVisibility(View.GONE);
                    }
                } else {
                    holder.postButton.setVisibility(View.GONE);
                }
                updateLotteryViews(holder, order);
            } else if (order.isCanel()) {
                holder.statusText.setText(fragment.getString(R.string.order_detail_deal_closed));
            } else {

                if (order.isPaid()) {

                    // The pay time is read as epoch milliseconds and reformatted for display. A
                    // value that is not a number becomes empty, so the row shows the
                    // waiting-for-confirmation text instead of a shipping status.
                    String payTime = order.getPay_time();
                    if (!StringUtils.isEmpty(payTime)) {

                        try {
                            long dumpTime = Long.parseLong(payTime);
                            SimpleDateFormat df = new SimpleDateFormat(
                                    "yyyy年MM月dd日 HH:mm");

                            payTime = df.format(new Date(dumpTime));
                        } catch (NumberFormatException e) {
                            payTime = "";
                        }
                    }

                    // Only a readable pay time counts as confirmed. Statuses other than unshipped,
                    // 3 and 4 keep whatever status text was set earlier, but the lottery views are
                    // still updated.
                    if (!StringUtils.isEmpty(payTime)) {
                        if (order.isUnShip()) {
                            holder.statusText.setText(fragment.getString(R.string.order_detail_deal_un_ship));
                        } else if (order.getOrder_status() == 3) {
                            holder.statusText.setText(fragment.getString(R.string.order_detail_un_receive));

                        } else if (order.getOrder_status() == 4) {
                            holder.statusText.setText(fragment.getString(R.string.order_detail_un_comment));
                        }

                        updateLotteryViews(holder, order);

                    } else {
                        holder.statusText.setText(fragment.getString(R.string.order_detail_pay_wait_confirm));
                    }
                } else if (order.isExpired()) {
                    holder.statusText.setText(fragment.getString(R.string.my_order_item_order_invalid));

                } else {
                    holder.statusText.setText(fragment.getString(R.string.my_order_item_non_payment));
                }

            }

            // Goods layout by count: with three goods, the first two are bound inline and the
            // divider and see-more views are shown. With one, the second row and divider are
            // hidden. A null list leaves the goods views as collapseGoods set them.
            final List<GoodsModel> goodsList = order.getOrderDetails();

            if (goodsList != null) {

                holder.seeMoreText.setVisibility(View.GONE);
                holder.seeMoreLayout.setVisibility(View.GONE);

                if (goodsList.size() > 0) {
                    bindGoodsItem(holder.goodsItem1, goodsList.get(0));
                }
                if (goodsList.size() > 1) {

                    bindGoodsItem(holder.goodsItem2, goodsList.get(1));
                    holder.goodsItem2.itemView.setVisibility(View.VISIBLE);
                    holder.goodsDivider.setVisibility(View.VISIBLE);
                    if (goodsList.size() > 2) {

                        holder.seeMoreText.setVisibility(View.VISIBLE);
                        holder.seeMoreLayout.setVisibility(View.VISIBLE);
                    }

                } else {

                    holder.goodsDivider.setVisibility(View.GONE);
                    holder.goodsItem2.itemView.setVisibility(View.GONE);
                }
            }
            // The count is turned into a String with + "" to fill the format argument.
            holder.goodsNumText.setText(fragment.getString(R.string.my_order_goods_amount, order.getOrder_size() + ""));
            holder.goodsPriceText.setText(fragment.getString(R.string.my_order_price_amount_1, order.getOrder_amount()));


            // Must run before bindOperateButtons. Recycled rows keep the previous order's button
            // visibility and enabled state, and each bind method only turns on the buttons it
            // needs.
            hideAllButtons(holder);
            bindOperateButtons(holder, order);

            // Attached after bindOperateButtons has run, so this handler is the one in place
            // whenever updateLotteryViews has shown the button.
            holder.evaluateLotteryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onButtonClick(ACTION_POST, order);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });


            // The spacer under a row is hidden only on the last row; every other row shows it
            // again, since a recycled view may come from the last position.
            if (position == getCount() - 1) {
                holder.marginView.setVisibility(View.GONE);
            } else {
                holder.marginView.setVisibility(View.VISIBLE);
            }
        }
        if (!TextUtils.isEmpty(source)) {
            holder.bottomOperateLayout.setVisibility(View.GONE);
        }
        // Each bind gives the nested list a fresh vertical layout manager, clears its adapter and
        // hides it. A recycled row therefore never shows the previous order's goods until see-more
        // is tapped again.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(fragment.getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        holder.goodsList.setLayoutManager(linearLayoutManager);
        holder.goodsList.setAdapter(null);
        holder.goodsList.setVisibility(View.GONE);

        // A final copy so the anonymous click handler can reach this row's views.
        final OrderViewHolder holderCopy = holder;
        holder.seeMoreText.setOnClickListener(new View.OnClickListener() {

            @Override
            @SuppressWarnings("ConstantConditions")
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The label text is the toggle state. The expand label switches to the collapse
                // label and fills the nested list; the collapse label returns the row to its
                // inline view. Any other text does nothing.
                final String text=holderCopy.seeMoreText.getText().toString();
                if (!TextUtils.isEmpty(text)) {
                switch (text) {
                    case "查看更多":
                        holderCopy.seeMoreText.setText("收起");
                        // The nested adapter gets the whole goods list, and the two inline rows
                        // are hidden so the first goods do not appear twice.
                        final GoodsAdapter adapter=new GoodsAdapter(fragment.getContext(),order.getOrderDetails());
                        holderCopy.goodsList.setAdapter(adapter);

                        holderCopy.goodsList.setVisibility(View.VISIBLE);

                        adapter.setOnItemClickListener(new CommonRecyclerAdapter.OnItemClickListener()
                        {
                            @Override
                            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position)
                            {
                                Logger.debug(TAG, Logger.getCallerInfo() + "position:" + position);
                                // Tapping a nested goods item collapses the row and opens the
                                // order detail only when the host is an OrderListFragment. In any
                                // other host, the tap is only logged.
                                if (MyOrderListAdapter.this.fragment != null && order != null)
                                {
                                    if (MyOrderListAdapter.this.fragment instanceof OrderListFragment)
                                    {
                                        collapseGoods(holderCopy);
                                        ((OrderListFragment) MyOrderListAdapter.this.fragment).goToOrderDetail(order);
                                    }
                                }

                            }


                            @Override
                            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position)
                            {
                                // Returning false leaves long presses unconsumed.
                                return false;
                            }

                        });
                        holderCopy.goodsItem1.itemView.setVisibility(View.GONE);
                        holderCopy.goodsItem2.itemView.setVisibility(View.GONE);
                        break;
                    case "收起":
                        collapseGoods(holderCopy);
                        break;
                }
            }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);

            }
        });

        return convertView;
    }

    /**
     * 收缚多余的商品展示
     * @param holder
     */
    private void collapseGoods(OrderViewHolder holder)
    {
        // Resetting the label first means the next tap on see-more expands again.
        holder.seeMoreText.setText("查看更多");
        holder.goodsList.setVisibility(View.GONE);
        holder.goodsItem1.itemView.setVisibility(View.VISIBLE);
        holder.goodsItem2.itemView.setVisibility(View.VISIBLE);
    }

    /**
     * Shared by all rows rather than held per order. bindPresaleButton writes them and then reads
     * them for the button text, so an empty time field leaves the text built from values stored by
     * an earlier bind, or null before any.
     */
    private String reserveDate;
    private String reserveTime;

    /**
     * 根据预售活动状态设置支付按钮和状态文字
     */
    @SuppressLint("SetTextI18n")
    private void bindPresaleButton(PresaleActivityModel PresaleActivity, OrderViewHolder holder, int orderStatus) {

        // Without presale info, the pay button keeps the state its caller gave it.
        if (PresaleActivity == null) {
            return;
        }
        // A switch on a String throws NullPointerException when the status is null. Values other
        // than 1 to 5 change nothing.
        switch (PresaleActivity.getActivityStatus()) {
            case "1":
                if (!StringUtils.isEmpty(PresaleActivity.getReserveStartTime())) {
                    // Expects a time string of at least 16 characters laid out like yyyy-MM-dd
                    // HH:mm:ss. Characters 5 to 9 give MM-dd and characters 10 to 15 give a space
                    // plus HH:mm. Shorter strings throw StringIndexOutOfBoundsException.
                    reserveDate = PresaleActivity.getReserveStartTime().substring(5, 10);
                    reserveTime = PresaleActivity.getReserveStartTime().substring(10, 16);
                }

                // Status 1 shows a disabled, grey pay button announcing when deposit payment
                // opens. hideAllButtons does not reset this background color.
                holder.payButton.setBackgroundColor(fragment.getResources().getColor(R.color.pre_sale_color_disenabled));
                holder.payButton.setText(reserveDate + "日" + reserveTime + "分开始付定金预约提醒");
                holder.payButton.setEnabled(false);

                break;
            // Status 2 has no statements of its own, so it runs the status 3 code.
            case "2":
                //          定金支付
            case "3":
                if (!StringUtils.isEmpty(PresaleActivity.getRetainStartTime())) {
                    reserveDate = PresaleActivity.getRetainStartTime().substring(5, 10);
                    reserveTime = PresaleActivity.getRetainStartTime().substring(10, 16);
                }
                // Order status 1 offers the deposit payment. Status 7 labels the button with the
                // balance start time. Any other order status leaves the texts as they were.
                if (orderStatus == 1) {
                    holder.payButton.setEnabled(true);
                    holder.payButton.setText("订单支付");
                    holder.statusText.setText("待支付定金");
                } else if (orderStatus == 7) {
                    holder.payButton.setEnabled(true);
                    holder.payButton.setText(reserveDate + "日" + reserveTime + "分  开始付尾款");
                    holder.statusText.setText("定金支付成功,待支付尾款");
                }
                break;
            case "4"://尾款支付
                if (!StringUtils.isEmpty(PresaleActivity.getRetainStartTime())) {
                    reserveDate = PresaleActivity.getRetainStartTime().substring(5, 10);
                    reserveTime = PresaleActivity.getRetainStartTime().substring(10, 16);
                }

                // Status 4 reads the balance start time into the shared fields, but the label
                // itself is fixed.
                holder.payButton.setEnabled(true);
                holder.payButton.setText("支付尾款");
                break;
            case "5"://停止支付尾款

                // Status 5 disables payment and labels the button with the balance end time.
                holder.payButton.setEnabled(false);

                if (!StringUtils.isEmpty(PresaleActivity.getRetainEndTime())) {
                    reserveDate = PresaleActivity.getRetainEndTime().substring(5, 10);
                    reserveTime = PresaleActivity.getRetainEndTime().substring(10, 16);
                }
                holder.statusText.setText(" 已停止支付尾款");
                holder.payButton.setText(reserveDate + "日" + reserveTime + "分  停止支付尾款");
                break;
            default:
                break;
        }
    }

    /**
     * For the statuses checked, getOrderLotteryBrief and its join flag must be non-null. With
     * status 3 and flag "1", the prompt shows but the button stays hidden, because status 3 is not
     * in the second check. With status 4 and flag "1", both show.
     */
    private void updateLotteryViews(OrderViewHolder holder, OrderListDataModel order) {

        if (order.getOrder_status() == 3
                || order.getOrder_status() == 4
                || order.getOrder_status() == 0
                || order.getOrder_status() == 5) {


            if (order.getOrderLotteryBrief().getIs_join_order_lottery().equals("1")) {
                holder.lotteryPrompt.setVisibility(View.VISIBLE);
                holder.lotteryPrompt.setText(fragment.getString(R.string.order_detail_un_receive_prompt));

            } else {
                holder.lotteryPrompt.setVisibility(View.INVISIBLE);
            }
        }

        if (order.getOrder_status() == 4
                || order.getOrder_status() == 0
                || order.getOrder_status() == 5) {

            if (order.getOrderLotteryBrief().getIs_join_order_lottery().equals("0")) {
                holder.evaluateLotteryButton.setVisibility(View.GONE);
            } else {
                holder.evaluateLotteryButton.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Fills one inline goods row. goods_source must be non-null, because equals is called on it.
     * The price shown is the refundable amount, not the goods price.
     */
    private void bindGoodsItem(GoodsViewHolder holder, GoodsModel goods) {

        if (goods.getGoods_source().equals("1")) {
            holder.topTag.setVisibility(View.VISIBLE);
        } else {
            holder.topTag.setVisibility(View.GONE);
        }
        holder.goodsName.setText(goods.getGoods_name());
        holder.goodsNum.setText(fragment.getString(R.string.my_order_num_format, goods.getGoods_number()));
        holder.goodsPrice.setText(fragment.getString(R.string.price_format, goods.getRefundable_amount()));

        // Requests a square thumbnail URL sized to imageSize on both sides.
        Glide.with(fragment).load(StringUtils.getImageUrl(imageSize, imageSize, goods.getGoods_img())).into(holder.thumbnail);

        if (!StringUtils.isEmpty(goods.getWatermarkUrl())) {

            holder.watermark.setVisibility(View.VISIBLE);
            Glide.with(fragment).load(StringUtils.getResizedImageUrl(watermarkSize, watermarkSize, goods.getWatermarkUrl()))
                    .into(holder.watermark);

        } else {
            holder.watermark.setVisibility(View.GONE);
        }


        String refundStatus = goods.getRefundStatus();
        // Cleared first so a recycled row never keeps the previous goods' refund text. Only "1"
        // and "2" produce text; any other value, including null, leaves it empty.
        holder.refundStatus.setText("");
        if (!TextUtils.equals(refundStatus, "0")) {
            if (TextUtils.equals(refundStatus, "1")) {
                holder.refundStatus.setText("退款完成");
            } else if (TextUtils.equals(refundStatus, "2")) {
                holder.refundStatus.setText("退款中");
            }
        }
    }


    /**
     * Called once per inline row when the row view is created. The refund divider is hidden here,
     * and nothing else in this adapter shows it.
     */
    private void findGoodsViews(GoodsViewHolder holder) {
        holder.thumbnail = (ImageView) holder.itemView.findViewById(R.id.iv_goods_thumbnail_pic);
        holder.watermark = (ImageView) holder.itemView.findViewById(R.id.iv_goods_thumbnail_pic_watermark);
        holder.topTag = (MyStyleTextView) holder.itemView.findViewById(R.id.tv_goods_thumbnail_pic_top);
        holder.goodsName = (MyStyleTextView) holder.itemView.findViewById(R.id.tv_my_order_item_goods_name);
        holder.goodsNum = (MyStyleTextView) holder.itemView.findViewById(R.id.tv_my_order_item_goods_num);
        holder.goodsPrice = (MyStyleTextView) holder.itemView.findViewById(R.id.tv_my_order_item_goods_price);
        holder.refundDivider = holder.itemView.findViewById(R.id.v_my_refund_order_goods_divder);
        holder.refundDivider.setVisibility(View.GONE);
        holder.refundStatus = (MyStyleTextView) holder.itemView.findViewById(R.id.refundStatus);
    }


    /**
     * Status 5 gets delete plus logistics, 6 gets delete and pay both disabled, and -1 gets delete
     * only. Any other code keeps every operation button hidden, as hideAllButtons left them.
     */
    private void bindOperateButtons(OrderViewHolder holder,
                                    OrderListDataModel order) {

        int key = order.getOrder_status();

        switch (key) {
            case 1://待付款
                bindPendingPaymentButtons(holder, order);
                break;

            case 4://待评价
                bindEvaluateButtons(holder, order);
                break;

            case 3://待收货
                bindReceiptButtons(holder, order);
                break;
            case 2://待发货
                bindRemindButton(holder, order);
                break;

            case 5:
                bindDeleteLogisticsButtons(holder, order);
                break;
            case 6:
                bindDisabledButtons(holder, order);
                break;
            case 7://待支付尾款的预售订单
                bindTailPaymentButtons(holder, order);
                break;

            case -1:
                bindDeleteButton(holder, order);
                break;

            default:
                break;

        }


    }

    /**
     * Status 7: only the pay button is shown, and for presale orders bindPresaleButton sets its
     * label and enabled state. A disabled button receives no clicks, so ACTION_PAY is sent only
     * when it is enabled.
     */
    private void bindTailPaymentButtons(OrderViewHolder holder,
                                        final OrderListDataModel order) {

        holder.deleteButton.setVisibility(View.GONE);
        holder.payButton.setVisibility(View.VISIBLE);
        if (order.getOrderType() == 2) {
//                 2 预售
            bindPresaleButton(order.getPresaleActivityInfo(), holder, order.getOrder_status());
        }

        holder.payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (listener != null) {
                    listener.onButtonClick(ACTION_PAY, order);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Status 6 shows delete and pay, but disabled, so neither reacts to taps.
     */
    private void bindDisabledButtons(OrderViewHolder holder,
                                     OrderListDataModel order) {
        holder.deleteButton.setVisibility(View.VISIBLE);
        holder.payButton.setVisibility(View.VISIBLE);
        holder.deleteButton.setEnabled(false);
        holder.payButton.setEnabled(false);
    }

    /**
     * Hides and re-enables every operation button except the lottery and post buttons, which
     * getView resets itself. infoText is hidden here, and this adapter never shows it again.
     */
    private void hideAllButtons(OrderViewHolder holder) {
        holder.deleteButton.setVisibility(View.GONE);
        holder.deleteButton.setEnabled(true);

        holder.evaluateButton.setVisibility(View.GONE);
        holder.evaluateButton.setEnabled(true);
        holder.logisticsButton.setVisibility(View.GONE);
        holder.logisticsButton.setEnabled(true);
        holder.payButton.setVisibility(View.GONE);
        holder.payButton.setEnabled(true);
        holder.confirmReceiptButton.setVisibility(View.GONE);
        holder.confirmReceiptButton.setEnabled(true);
        holder.remindButton.setVisibility(View.GONE);
        holder.remindButton.setEnabled(true);
        holder.infoText.setVisibility(View.GONE);
    }

    /**
     * Status 1: the delete button is relabeled as cancel and sends ACTION_CANCEL. Presale orders
     * take their pay label from bindPresaleButton; other orders are enabled only when payable.
     */
    private void bindPendingPaymentButtons(OrderViewHolder holder,
                                           final OrderListDataModel order) {
        holder.deleteButton.setVisibility(View.VISIBLE);
        holder.deleteButton.setText(fragment.getString(R.string.my_order_cancel));
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (listener != null) {
                    listener.onButtonClick(ACTION_CANCEL, order);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        holder.payButton.setVisibility(View.VISIBLE);
        if (order.getOrderType() == 2) {
//                 2 预售
            bindPresaleButton(order.getPresaleActivityInfo(), holder, order.getOrder_status());
            // Checked after bindPresaleButton, so the expired texts and disabled state replace
            // whatever it set.
            if (order.isExpired()) {

                holder.statusText.setText("已过期，定金未支付");
                holder.payButton.setText("订单支付");
                holder.payButton.setEnabled(false);
            }

            holder.payButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onButtonClick(ACTION_PAY, order);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

        } else {
            // A handler is attached only when the order is payable. A disabled button ignores
            // taps, so an unpayable order never sends ACTION_PAY.
            holder.payButton.setEnabled(order.isPayable());
            holder.payButton.setText("订单支付");
            if (order.isPayable()) {

                holder.payButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onButtonClick(ACTION_PAY, order);
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
        }

    }

    /**
     * Status 2 shows only the remind button, which sends ACTION_REMIND.
     */
    private void bindRemindButton(OrderViewHolder holder,
                                  final OrderListDataModel order) {
        holder.remindButton.setVisibility(View.VISIBLE);
        holder.remindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (listener != null) {
                    listener.onButtonClick(ACTION_REMIND, order);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Status 3 shows confirm receipt and logistics, sending ACTION_CONFIRM_RECEIPT and
     * ACTION_LOGISTICS.
     */
    private void bindReceiptButtons(OrderViewHolder holder,
                                    final OrderListDataModel order) {
        holder.confirmReceiptButton.setVisibility(View.VISIBLE);
        holder.confirmReceiptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (listener != null) {
                    listener.onButtonClick(ACTION_CONFIRM_RECEIPT, order);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        holder.logisticsButton.setVisibility(View.VISIBLE);
        holder.logisticsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (listener != null) {
                    listener.onButtonClick(ACTION_LOGISTICS, order);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Status 4 shows logistics and evaluate. The lottery button gets a handler here, but whether
     * it is visible is decided by updateLotteryViews.
     */
    private void bindEvaluateButtons(OrderViewHolder holder,
                                     final OrderListDataModel order) {


        holder.evaluateLotteryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (listener != null) {
                    listener.onButtonClick(ACTION_POST, order);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        holder.logisticsButton.setVisibility(View.VISIBLE);
        holder.logisticsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (listener != null) {
                    listener.onButtonClick(ACTION_LOGISTICS, order);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        holder.evaluateButton.setVisibility(View.VISIBLE);
        holder.evaluateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (listener != null) {
                    listener.onButtonClick(ACTION_EVALUATE, order);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Status 5 shows delete, relabeled as the delete-order text, plus logistics.
     */
    private void bindDeleteLogisticsButtons(OrderViewHolder holder,
                                            final OrderListDataModel order) {
        holder.deleteButton.setVisibility(View.VISIBLE);
        holder.deleteButton.setText(fragment.getString(R.string.my_order_del_order));
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (listener != null) {
                    listener.onButtonClick(ACTION_DELETE, order);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        holder.logisticsButton.setVisibility(View.VISIBLE);
        holder.logisticsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (listener != null) {
                    listener.onButtonClick(ACTION_LOGISTICS, order);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Status -1 shows only the delete button, sending ACTION_DELETE.
     */
    private void bindDeleteButton(OrderViewHolder holder,
                                  final OrderListDataModel order) {
        holder.deleteButton.setVisibility(View.VISIBLE);
        holder.deleteButton.setText(fragment.getString(R.string.my_order_del_order));
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (listener != null) {
                    listener.onButtonClick(ACTION_DELETE, order);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }


    /**
     * View cache for one order row, stored as the row view's tag and reused for every order that
     * view later shows.
     */
    class OrderViewHolder {
        MyStyleTextView statusText;
        MyStyleTextView lotteryPrompt;
        MyStyleTextView presaleMark;
        MyStyleTextView goodsNumText;
        MyStyleTextView goodsPriceText;

        GoodsViewHolder goodsItem1;
        View goodsDivider;
        GoodsViewHolder goodsItem2;

        Button evaluateLotteryButton;
        Button deleteButton;
        Button evaluateButton;
        Button postButton;
        Button logisticsButton;
        Button payButton;
        Button confirmReceiptButton;
        Button remindButton;
        MyStyleTextView infoText;
        View marginView;

        MyStyleTextView seeMoreText;
        View seeMoreLayout;
        View bottomOperateLayout;
        RecyclerView goodsList;

    }

    /**
     * 商品子项的显示类
     */
    class GoodsViewHolder {

        /**
         * Root of one inline goods row. All child lookups in findGoodsViews are scoped to it,
         * because both rows share the same child ids.
         */
        View itemView;

        ImageView thumbnail;
        ImageView watermark;
        MyStyleTextView topTag;
        MyStyleTextView goodsName;
        MyStyleTextView goodsNum;
        MyStyleTextView goodsPrice;

        View refundDivider;
        MyStyleTextView refundStatus;

    }


    /**
     * 订单内商品列表Adapter
     */
    class GoodsAdapter extends CommonAdapter<GoodsModel>
    {

        @SuppressWarnings("ConstantConditions")
        private static final String TAG = "MyAdapter";


        /**
         * Built on each expand, with all goods of one order and one my_order_goods_item view per
         * goods item.
         */
        GoodsAdapter(Context mContext, List<GoodsModel> datas)
        {
            super(mContext, R.layout.my_order_goods_item, datas);
        }


        /**
         * Binds like bindGoodsItem, with the same image sizes and refundable price. The refund
         * text is set only for "1" and "2"; for other values the view is left untouched.
         */
        @Override
        protected void convert(ViewHolder holder, GoodsModel goods, int position)
        {
            MyStyleTextView titleText = (MyStyleTextView) holder.getView(R.id.tv_my_order_item_goods_name);
            titleText.setText(goods.getGoods_name());
            MyStyleTextView numberText = (MyStyleTextView) holder.getView(R.id.tv_my_order_item_goods_num);
            numberText.setText(fragment.getString(R.string.my_order_num_format, goods.getGoods_number()));

            MyStyleTextView priceText = (MyStyleTextView) holder.getView(R.id.tv_my_order_item_goods_price);

            priceText.setText(fragment.getString(R.string.price_format, goods.getRefundable_amount()));

            Glide.with(fragment).load(StringUtils.getImageUrl(imageSize, imageSize, goods.getGoods_img())).into((ImageView) holder.getView(R.id.iv_goods_thumbnail_pic));

            final ImageView goodsImageView = (ImageView) holder.getView(R.id.iv_goods_thumbnail_pic_watermark);
            if (!StringUtils.isEmpty(goods.getWatermarkUrl()))
            {
                goodsImageView.setVisibility(View.VISIBLE);
                Glide.with(fragment).load(StringUtils.getResizedImageUrl(watermarkSize, watermarkSize, goods.getWatermarkUrl()))
                        .into(goodsImageView);

            } else
            {
                goodsImageView.setVisibility(View.GONE);
            }


            MyStyleTextView marketText = (MyStyleTextView) holder.getView(R.id.tv_goods_thumbnail_pic_top);
            if (goods.getGoods_source().equals("1"))
            {
                marketText.setVisibility(View.VISIBLE);
            } else
            {
                marketText.setVisibility(View.GONE);
            }


            String refundStatus = goods.getRefundStatus();
            TextView refundStatusView = (TextView) holder.getView(R.id.refundStatus);

            if (!TextUtils.equals(refundStatus, "0"))
            {
                if (TextUtils.equals(refundStatus, "1"))
                {
                    refundStatusView.setText("退款完成");
                } else if (TextUtils.equals(refundStatus, "2"))
                {
                    refundStatusView.setText("退款中");
                }
            }


        }
    }




}
