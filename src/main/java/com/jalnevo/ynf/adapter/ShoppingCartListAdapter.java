/*
 * Binds shopping-cart goods rows in a fragment. Each convert call resets the row's recycled views,
 * then fills price, name, images, badges, sale-state label, check mark and quantity stepper from a
 * GoodsModel. The rebate area of a row goes to one of three shared RebateStyle objects, chosen by
 * the item's custom goods type; these ask the ShoppingCartDelegate for rebate marks and matched
 * rebates. Clicks leave through ItemListener, QuantityListener and RebateListener, and the rebate
 * action also starts RebateGoodsSearchActivity for a result. The editing flag, the delegate's
 * goods list and each GoodsModel's isChecked field are shared state read while binding.
 */
package com.jalnevo.ynf.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.app.util.LogUtil;
import com.component.external.adapter.recycleview.CommonAdapter;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.cart.ShoppingCartDelegate;
import com.jalnevo.ynf.data.GoodsModel;
import com.jalnevo.ynf.data.shoppingtrolley.RebateActivity;
import com.jalnevo.ynf.mvp.activity.shoppingtrolley.RebateGoodsSearchActivity;
import com.app.util.NumberUtils;
import com.app.util.StringUtils;
import com.jalnevo.ynf.widget.MyStyleTextView;

import java.util.List;

public class ShoppingCartListAdapter extends CommonAdapter<GoodsModel> {
    public static final String TAG = "ShoppingCartListAdapter";
    private Fragment fragment;
    /**
     * Read on every bind to pick sold-out labels, check visibility and rebate texts; only
     * setEditing changes it, so a row shows the new value once it is bound again.
     */
    private boolean isEditing;

    private ShoppingCartDelegate rebateManager;

    /**
     * Comes from the delegate, not from the list passed to super; click handlers index into this
     * list with realPosition, so it must stay aligned with the adapter's data.
     */
    private List<GoodsModel> goodsList;
    /**
     * Pixel size from getDimension, truncated by the int cast; used as both width and height of
     * the requested thumbnail URL.
     */
    private int iconSize;
    private int watermarkSize;
    /**
     * One instance per style serves every row, so each bind must reset the rebate views it touches
     * before setting them.
     */
    private RebateStyle defaultStyle;
    private RebateStyle reduceStyle;
    private RebateStyle discountStyle;

    public ShoppingCartListAdapter(Fragment fragment,
                                    ShoppingCartDelegate rManager, List<GoodsModel> goodsModels
    ) {
        super(fragment.getContext(), R.layout.shopping_cart_goods_item, goodsModels);
        rebateManager = rManager;
        goodsList = rebateManager.getGoodsList();
        this.fragment = fragment;

        this.isEditing = false;

        iconSize = (int) this.fragment.getResources().getDimension(R.dimen.shopping_cart_item_icon_80dp);
        watermarkSize = (int) this.fragment.getResources().getDimension(R.dimen.shopping_cart_item_icon_watermarks_14dp);

        defaultStyle = new DefaultRebateStyle();
        reduceStyle = new ReduceRebateStyle();
        discountStyle = new DiscountRebateStyle();
        LogUtil.log(TAG, LogUtil.getCallerInfo() + "imageWidth:" + iconSize + ",waterMarksWidth:" + watermarkSize);
    }

    /**
     * Counts the delegate's goods list rather than the adapter's items, and returns 0 when that
     * list is null.
     */
    public int getGoodsCount() {
        if (goodsList != null) {
            return goodsList.size();
        }
        return 0;
    }

    private long lastTimeA = 0;
    private long lastTimeB = 0;

    /**
     * 多选按钮和数量变化的回调
     */
    private QuantityListener quantityListener;
    private RebateListener rebateListener;

    private ItemListener itemListener;   //删除某个item和点击item的回调

    public interface ItemListener{
        void onDeleteClick(int position);    //点击删除
        void onContentClick(int position);   //点击整个头布局
    }
    public void setItemListener(ItemListener listener) {
        itemListener = listener;
    }
    @Override
    protected void convert(com.component.external.adapter.recycleview.base.ViewHolder viewHolder, final GoodsModel item, int position) {
        // The adapter position is shifted down by one before indexing goodsList, so position 1
        // maps to index 0; click handlers capture this value at bind time.
        final int realPosition = position - 1;
        long timeNow = System.currentTimeMillis();

        final ViewHolder itemHolder = new ViewHolder();
        // Must run before resetItemView and every access below, since all holder fields stay null
        // until they are looked up here.
        bindViews(viewHolder, itemHolder);

        //关闭不需要刷新的内容、非必要节点操作
        resetItemView(itemHolder);

        //点击删除按钮
        itemHolder.z.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The goods lookup serves only the log line; with no listener set, the click is
                // only tracked.
                if (itemListener != null) {
                    GoodsModel goodsModel = goodsList.get(realPosition);
                    itemListener.onDeleteClick(realPosition);
                    LogUtil.log(TAG, LogUtil.getCallerInfo() + ">>> realPosition:" + realPosition + "," + goodsModel.getGoods_name());
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        //点击整个item的布局
        itemHolder.A.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Calls itemListener without a check, so setItemListener must have been called
                // before a row's content can be clicked.
                GoodsModel goodsModel = goodsList.get(realPosition);
                itemListener.onContentClick(realPosition);
                LogUtil.log(TAG, LogUtil.getCallerInfo() + ">>> realPosition:" + realPosition + "," + goodsModel.getGoods_name());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Shown here with the quantity text, but hidden again further down when the quantity
        // stepper is active.
        itemHolder.j.setVisibility(View.VISIBLE);
        itemHolder.j.setText(this.fragment.getString(R.string.shopping_cart_dish_num, "" + item.getGoods_number()));
        // Type 1 takes the reduce style, type 2 the discount style, and any other value the
        // default style, which only clears the rebate area.
        if (item.getCustomGoodsType() == 1) {
            reduceStyle.bind(itemHolder, item, position);
        } else if (item.getCustomGoodsType() == 2) {
            discountStyle.bind(itemHolder, item, position);
        } else {
            defaultStyle.bind(itemHolder, item, position);
        }

        itemHolder.n.setText(fragment.getString(R.string.price_format, item.getShop_price()));
        itemHolder.h.setText(item.getGoods_name());


        // Glide.with(fragment) ties the load to the fragment's lifecycle; the thumbnail is
        // requested at iconSize by iconSize with caching on disk.
        Glide.with(fragment)
                .load(StringUtils.getThumbnailUrl(iconSize, iconSize, item.getGoods_img()))
                .dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL).into(itemHolder.c);

        // An empty URL leaves the watermark hidden by resetItemView, so only a non-empty URL
        // triggers a load.
        if (!StringUtils.isEmpty(item.getWatermarkUrl())) {
            itemHolder.d.setVisibility(View.VISIBLE);
            Glide.with(fragment)
                    .load(StringUtils.getScaledImageUrl(watermarkSize, watermarkSize, item.getWatermarkUrl()))
                    .dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL).into(itemHolder.d);
        }

        // Badges f and g are only switched on here; resetItemView hides them first so a recycled
        // row does not keep them.
        if (item.is_coupon_allowed()) {
            itemHolder.f.setVisibility(View.VISIBLE);
        }

        // TextUtils.equals accepts null, so a missing value just leaves this badge hidden.
        if (TextUtils.equals(item.getIs_allow_credit(), "1")) {
            itemHolder.g.setVisibility(View.VISIBLE);
        }

        // Sources "1" and "2" share the same label rules, and "2" also shows the group block.
        // Outside editing, activity_status 2 or is_on_sale 0 shows the sold-out label before the
        // is_on_sale 2 and 3 cases are tried.
        if (item.getGoods_source().equals("1")) {
            itemHolder.e.setVisibility(View.VISIBLE);

            //下架
            if (!isEditing && (item.getActivity_status() == 2 || item.getIs_on_sale() == 0)) {
                itemHolder.a.setVisibility(View.VISIBLE);
                itemHolder.b.setVisibility(View.INVISIBLE);
                itemHolder.a.setText(R.string.shopping_cart_sold_out);
            } else if (item.getIs_on_sale() == 2) {
                itemHolder.a.setVisibility(View.VISIBLE);
                itemHolder.b.setVisibility(View.INVISIBLE);
                itemHolder.a.setText(R.string.goods_detail_waiting);
            } else if (item.getIs_on_sale() == 3) {
                itemHolder.a.setVisibility(View.VISIBLE);
                itemHolder.b.setVisibility(View.INVISIBLE);
                // A literal two-line stock-shortage label, unlike the string resources used by the
                // other cases.
                itemHolder.a.setText("库存\n不足");
            } else {
                itemHolder.a.setVisibility(View.INVISIBLE);
                itemHolder.b.setVisibility(View.VISIBLE);
            }
        } else if (item.getGoods_source().equals("2")) {

            itemHolder.e.setVisibility(View.VISIBLE);
            itemHolder.r.setVisibility(View.VISIBLE);
            // Builds the group-buy text around the item's activity end time as returned.
            itemHolder.t.setText("团购活动" + item.getActivityEndTime() + "结束");

            //下架
            if (!isEditing && (item.getActivity_status() == 2 || item.getIs_on_sale() == 0)) {
                itemHolder.a.setVisibility(View.VISIBLE);
                itemHolder.b.setVisibility(View.INVISIBLE);
                itemHolder.a.setText(R.string.shopping_cart_sold_out);
            } else if (item.getIs_on_sale() == 2) {
                itemHolder.a.setVisibility(View.VISIBLE);
                itemHolder.b.setVisibility(View.INVISIBLE);
                itemHolder.a.setText(R.string.goods_detail_waiting);
            } else if (item.getIs_on_sale() == 3) {
                itemHolder.a.setVisibility(View.VISIBLE);
                itemHolder.b.setVisibility(View.INVISIBLE);
                itemHolder.a.setText("库存\n不足");
            } else {
                itemHolder.a.setVisibility(View.INVISIBLE);
                itemHolder.b.setVisibility(View.VISIBLE);
            }
        } else {
            // For other sources, only is_on_sale 1 or editing shows the check box; 2 and 3 get
            // their own labels, and every other value, 0 included, falls to sold out.
            if (item.getIs_on_sale() == 1 || isEditing) {
                itemHolder.a.setVisibility(View.INVISIBLE);
                itemHolder.b.setVisibility(View.VISIBLE);
            } else if (item.getIs_on_sale() == 2) {
                itemHolder.a.setVisibility(View.VISIBLE);
                itemHolder.b.setVisibility(View.INVISIBLE);
                itemHolder.a.setText(R.string.goods_detail_waiting);
            } else if (item.getIs_on_sale() == 3) {
                itemHolder.a.setVisibility(View.VISIBLE);
                itemHolder.b.setVisibility(View.INVISIBLE);
                itemHolder.a.setText("库存\n不足");
            } else {
                itemHolder.a.setVisibility(View.VISIBLE);
                itemHolder.b.setVisibility(View.INVISIBLE);
                itemHolder.a.setText(R.string.shopping_cart_sold_out);
            }
        }

        // Shows the price cut only when goods_price exceeds shop_price: 30 and 25 give 5 and o is
        // shown; a zero or negative difference leaves o hidden from the reset.
        double reduceFee = NumberUtils.subtract(item.getGoods_price(), item.getShop_price());
        if (reduceFee > 0) {
            itemHolder.o.setVisibility(View.VISIBLE);
            itemHolder.o.setText(fragment.getString(R.string.shopping_cart_reduced_price, Double.valueOf(Math.abs(reduceFee))));
        }

        // Only the checked drawable is set here; the unchecked one comes from resetItemView.
        if (item.isChecked) {
            itemHolder.b.setImageResource(R.drawable.check_checked);
        }

        itemHolder.m.setText("" + item.getGoods_number());
        // Toggling reads and writes the item itself, so the check state lives in GoodsModel and
        // survives view recycling.
        itemHolder.b.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                toggleChecked(itemHolder, item);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });


        // Captured at bind time for logging and the add-button check below; the click handlers
        // reread the item's current count instead.
        final int stockNumber = item.getStock_number();
        final int goodsNumber = item.getGoods_number();

        // The stepper works only when the item is on sale and allows editing; otherwise k and l
        // keep the non-clickable state set by resetItemView.
        if (item.isOnSale() && item.isAllow_goods_number_edit()) {
            itemHolder.j.setVisibility(View.INVISIBLE);
            itemHolder.p.setVisibility(View.VISIBLE);
            updateStepButtons(itemHolder, item);

            itemHolder.l.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (quantityListener != null) {
                        // Adds one only while it stays within stock: with stock 3 and count 3, num
                        // becomes 4 and the click is only logged.
                        int num = item.getGoods_number() + 1;
                        //检查库存是否足够
                        if (num <= item.getStock_number()) {
                            LogUtil.log(TAG, LogUtil.getCallerInfo()
                                    + "model.getStock_number():" + item.getStock_number()
                                    + ",num:" + num);
                            quantityListener.onQuantityChanged(item, itemHolder.m, num);
                        } else {
                            LogUtil.log(TAG, LogUtil.getCallerInfo() + "加，库存不足");
                        }
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            itemHolder.k.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (quantityListener != null) {
                        LogUtil.log(TAG, LogUtil.getCallerInfo() + "goods_number:" + goodsNumber);
                        // Never goes below 1: a count of 1 gives 0, so no callback is made.
                        int num = item.getGoods_number() - 1;
                        if (num > 0) {
                            LogUtil.log(TAG, LogUtil.getCallerInfo() + "stock_number:" + stockNumber + ",num:" + num);
                            quantityListener.onQuantityChanged(item, itemHolder.m, num);
                        }
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            itemHolder.k.setClickable(true);
            itemHolder.l.setClickable(true);

            // Runs after updateStepButtons and overrides its add-button state whenever stock is
            // positive. Count 5 with stock 5 disables add, while count 3 with stock 5 enables it
            // even for source "1". With stock 0 or less, the earlier state stands.
            if (stockNumber > 0) {
                if (goodsNumber >= stockNumber) {
                    itemHolder.l.setEnabled(false);
                } else {
                    itemHolder.l.setEnabled(true);
                }
            }
        }

        if (!StringUtils.isEmpty(item.getTypeName())) {
            itemHolder.i.setVisibility(View.VISIBLE);
            itemHolder.i.setText(item.getTypeName());
        }

        // Editing mode overrides every sale-state branch above and always shows the check box in
        // place of the label.
        if (isEditing) {
            itemHolder.a.setVisibility(View.INVISIBLE);
            itemHolder.b.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 将控件的实例化操作集合到一个函数中
     */
    private void bindViews(com.component.external.adapter.recycleview.base.ViewHolder viewHolder, ViewHolder itemHolder){
        // The casts fix each holder field's widget type, so a layout whose ids point to other
        // widget types fails here with a ClassCastException.
        itemHolder.A = (LinearLayout) viewHolder.getView(R.id.content_layout);
        itemHolder.a = (MyStyleTextView) viewHolder.getView(R.id.tv_shopping_trolley_goods_sold_out);
        itemHolder.i = (MyStyleTextView) viewHolder.getView(R.id.tv_shopping_trolley_type_name);
        itemHolder.b = (ImageView) viewHolder.getView(R.id.iv_shopping_trolley_goods_check);
        itemHolder.c = (ImageView) viewHolder.getView(R.id.iv_goods_thumbnail_pic);
        itemHolder.d = (ImageView) viewHolder.getView(R.id.iv_goods_thumbnail_pic_watermark);
        itemHolder.e = (MyStyleTextView) viewHolder.getView(R.id.tv_goods_thumbnail_pic_top);

        itemHolder.h = (MyStyleTextView) viewHolder.getView(R.id.tv_shopping_trolley_goods_name);
        itemHolder.j = (MyStyleTextView) viewHolder.getView(R.id.tv_shopping_trolley_goods_des);
        itemHolder.k = (ImageButton) viewHolder.getView(R.id.btn_shopping_trolley_goods_reduce);
        itemHolder.l = (ImageButton) viewHolder.getView(R.id.btn_shopping_trolley_goods_add);
        itemHolder.m = (MyStyleTextView) viewHolder.getView(R.id.tv_shopping_trolley_goods_num);
        itemHolder.n = (MyStyleTextView) viewHolder.getView(R.id.tv_shopping_trolley_goods_final_price);
        itemHolder.o = (MyStyleTextView) viewHolder.getView(R.id.tv_shopping_trolley_price_info);
        itemHolder.p = viewHolder.getView(R.id.ll_shopping_trolley_edit);
        itemHolder.q = (LinearLayout) viewHolder.getView(R.id.ll_shopping_trolley_price_info);
        itemHolder.f = (ImageView) viewHolder.getView(R.id.iv_shopping_trolley_goods_coupon);
        itemHolder.g = (ImageView) viewHolder.getView(R.id.iv_shopping_trolley_goods_pledge);
        itemHolder.r = viewHolder.getView(R.id.ll_shopping_group);
        itemHolder.s = viewHolder.getView(R.id.tv_group_buy_type);
        itemHolder.t = (MyStyleTextView) viewHolder.getView(R.id.tv_shopping_trolley_group);


        itemHolder.u = (MyStyleTextView) viewHolder.getView(R.id.tv_rebate_desc);
        itemHolder.v = (MyStyleTextView) viewHolder.getView(R.id.mtv_rebate_receive);
        itemHolder.w = (RelativeLayout) viewHolder.getView(R.id.rl_rebate_pg);
        itemHolder.x = viewHolder.getView(R.id.rl_rebate_pg_line);

        itemHolder.y = (MyStyleTextView) viewHolder.getView(R.id.mtv_rebate_package);
        itemHolder.z = (android.widget.Button) viewHolder.getView(R.id.btnDelete);
        itemHolder.B = viewHolder.getView(R.id.item_top_line_view);
    }

    public interface QuantityListener {
        void onQuantityChanged(GoodsModel model, MyStyleTextView num, int number);

        void onCheckChanged(GoodsModel goodsModel);
    }

    public void setQuantityListener(QuantityListener quantityListener) {
        this.quantityListener = quantityListener;
    }

    /**
     * Only stores the flag; rows pick it up the next time convert runs for them.
     */
    public void setEditing(boolean isEditing) {
        this.isEditing = isEditing;
    }

    /**
     * Reduce is disabled at a count of 1 or less. Add is disabled for goods source "1" and enabled
     * otherwise, though convert may change the add state again right after this call.
     */
    public void updateStepButtons(ViewHolder item, GoodsModel model) {
        if (model.getGoods_number() <= 1) {
            item.k.setEnabled(false);
        } else {
            item.k.setEnabled(true);
        }

        if (model.getGoods_source().equals("1")) {
            item.l.setEnabled(false);
        } else {
            item.l.setEnabled(true);
        }
    }

    /**
     * Flips the model flag first, so the drawable and the onCheckChanged callback both see the new
     * value.
     */
    private void toggleChecked(ViewHolder viewHolder, GoodsModel goodsModel) {
        goodsModel.isChecked = !goodsModel.isChecked;
        if (goodsModel.isChecked) {
            viewHolder.b.setImageResource(R.drawable.check_checked);
        } else {
            viewHolder.b.setImageResource(R.drawable.check_normal_3);
        }

        if (quantityListener != null) {
            quantityListener.onCheckChanged(goodsModel);
        }
    }

    public void setRebateListener(RebateListener rebateListener) {
        this.rebateListener = rebateListener;
    }

    public interface RebateListener {
        void onRebateSearch();
    }

    /**
     * Fills the rebate area for custom goods type 2 from the delegate's count calculator.
     */
    class DiscountRebateStyle extends RebateStyle {

        private String logTag = TAG + "." + this.getClass().getSimpleName();

        @Override
        void bindRebateActions(ViewHolder holder, final GoodsModel goodsModel) {
        }

        @Override
        void bindRebate(final ViewHolder holder, final GoodsModel goodsModel) {
            holder.y.setText("满折");
            holder.y.setTextColor(Color.parseColor("#F59523"));
            holder.y.setBackgroundResource(R.drawable.shopping_cart_item_title_hot_sale);

            String rebateActivityId = goodsModel.getRebateActivityId();
            LogUtil.log(logTag, LogUtil.getCallerInfo() + "rebateActivityId:" + rebateActivityId + ",DiscountRebateGoodsItem goodsModel:" + goodsModel);
            // Clears the text and hides w and x first, because the shared style object may be
            // binding a recycled row that showed another rebate.
            holder.u.setText("");
            holder.w.setVisibility(View.GONE);
            holder.x.setVisibility(View.GONE);
            if (goodsModel.isShowRebateView()) {
                holder.B.setVisibility(View.VISIBLE);

                holder.w.setVisibility(View.VISIBLE);
                holder.x.setVisibility(View.VISIBLE);
            }

            // With no goods in the count calculator, the row keeps only the cleared rebate area
            // and the tag set above.
            if (rebateManager.getCountCalculator().getRebateGoods().size() <= 0) {
                return;
            }

            int rebateType = goodsModel.getRebateType();
            String message = rebateManager.getRebateMark(goodsModel.getRebateActivityId(), rebateType);
            LogUtil.log(logTag, LogUtil.getCallerInfo() + " rebateActivityId:" + rebateActivityId + ",rebateType:" + rebateType 
                    + ",message:" + message + ",mIsEditing:" + isEditing);

            if (TextUtils.isEmpty(message)) {
                return;
            }

            holder.u.setText(message);
            // A matched rebate for this activity id picks the first label and no match picks the
            // second; both lead to the same click action.
            if (rebateManager.getCountCalculator().findMatchedRebate(goodsModel.getRebateActivityId()) != null) {
                holder.v.setText("再逛逛");
            } else {
                holder.v.setText("去凑单");
            }

            // In editing mode the mark is replaced by a format built from the first rebate's start
            // amount and its rebate amount run through StringUtils.formatNumber, and the action
            // label is hidden.
            if (isEditing) {
                RebateActivity rebateActivity = rebateManager.getFirstRebate(goodsModel.getRebateActivityId());
                if (rebateActivity != null) {
                    String rebateMessage = String.format(fragment.getActivity().getResources().getString(R.string.shopping_cart_item_message_percent_format),
                            rebateActivity.getStartAmount(), StringUtils.formatNumber(rebateActivity.getRebateAmount()));
                    if (!TextUtils.isEmpty(rebateMessage)) {
                        holder.u.setText(rebateMessage);
                    }
                }
                holder.v.setVisibility(View.GONE);
            } else {
                holder.v.setVisibility(View.VISIBLE);
                // Notifies rebateListener before launching the search screen; the result comes
                // back to the fragment under request code 100.
                holder.v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View view) {
                        LogUtil.log(logTag, LogUtil.getCallerInfo() + "去凑单");
                        if (rebateListener != null) {
                            rebateListener.onRebateSearch();
                        }

                        Intent intent = new Intent(fragment.getActivity(), RebateGoodsSearchActivity.class);
                        intent.putExtra("rebateActivityId", goodsModel.getRebateActivityId());
                        fragment.startActivityForResult(intent, 100);
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });
            }
        }
    }

    /**
     * Follows the same flow as the discount style but for custom goods type 1. It reads the
     * delegate's amount calculator and passes the rebate amount to its format without
     * StringUtils.formatNumber.
     */
    class ReduceRebateStyle extends RebateStyle {
        private String logTag = TAG + "." + this.getClass().getSimpleName();

        @Override
        void bindRebateActions(ViewHolder holder, final GoodsModel goodsModel) {
        }

        @Override
        void bindRebate(final ViewHolder holder, final GoodsModel goodsModel) {
            String rebateActivityId = goodsModel.getRebateActivityId();
            holder.y.setText("满减");
            holder.y.setBackgroundResource(R.drawable.shopping_cart_item_title_rebate);
            holder.y.setTextColor(Color.parseColor("#CE0E2D"));

            LogUtil.log(logTag, LogUtil.getCallerInfo() + "rebateActivityId" + rebateActivityId + ",goodsModel:" + goodsModel);

            holder.u.setText("");
            holder.w.setVisibility(View.GONE);
            holder.x.setVisibility(View.GONE);
            if (goodsModel.isShowRebateView()) {
                holder.B.setVisibility(View.VISIBLE);

                holder.w.setVisibility(View.VISIBLE);
                holder.x.setVisibility(View.VISIBLE);
            }

            if (rebateManager.getAmountCalculator().getRebateGoods().size() <= 0) {
                return;
            }

            String message = rebateManager.getRebateMark(goodsModel.getRebateActivityId(), goodsModel.getRebateType());
            LogUtil.log(logTag, LogUtil.getCallerInfo() + "message:" + message + ",mIsEditing:" + isEditing);

            if (TextUtils.isEmpty(message)) {
                return;
            }

            holder.u.setText(message);
            if (rebateManager.getAmountCalculator().findMatchedRebate(goodsModel.getRebateActivityId()) != null) {
                holder.v.setText("再逛逛");
            } else {
                holder.v.setText("去凑单");
            }

            if (isEditing) {
                RebateActivity rebateActivity = rebateManager.getFirstRebate(goodsModel.getRebateActivityId());
                if (rebateActivity != null) {
                    String rebateMessage = String.format(fragment.getResources().getString(R.string.shopping_cart_item_message_discount_format),
                            rebateActivity.getStartAmount(), rebateActivity.getRebateAmount());
                    if (!TextUtils.isEmpty(rebateMessage)) {
                        holder.u.setText(rebateMessage);
                    }
                }
                holder.v.setVisibility(View.GONE);
            } else {
                holder.v.setVisibility(View.VISIBLE);
                holder.v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View view) {
                        LogUtil.log(logTag, LogUtil.getCallerInfo() + "去凑单");
                        if (rebateListener != null) {
                            rebateListener.onRebateSearch();
                        }

                        Intent intent = new Intent(fragment.getActivity(), RebateGoodsSearchActivity.class);
                        intent.putExtra("rebateActivityId", goodsModel.getRebateActivityId());
                        fragment.startActivityForResult(intent, 100);
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });
            }
        }
    }

    /**
     * Template used by convert: bind stores the position, fills the rebate views, then attaches
     * actions, which every style here leaves empty.
     */
    abstract class RebateStyle {
        int position;

        public void bind(ViewHolder holder, GoodsModel goodsModel, int position) {
            // Overwritten on every bind, since one instance serves all rows.
            this.position = position;
            bindRebate(holder, goodsModel);
            bindRebateActions(holder, goodsModel);
        }

        abstract void bindRebateActions(ViewHolder holder, GoodsModel goodsModel);

        abstract void bindRebate(ViewHolder holder, GoodsModel goodsModel);
    }

    /**
     * Clears and hides the rebate area for goods with no rebate type, and shows only B when the
     * model asks for the rebate view.
     */
    class DefaultRebateStyle extends RebateStyle {
        private String logTag = TAG + "." + this.getClass().getSimpleName();

        @Override
        void bindRebateActions(ViewHolder holder, final GoodsModel goodsModel) {
        }

        @Override
        void bindRebate(final ViewHolder holder, final GoodsModel goodsModel) {
            holder.u.setText("");
            holder.w.setVisibility(View.GONE);
            holder.x.setVisibility(View.GONE);
            if (goodsModel.isShowRebateView()) {
                holder.B.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Returns every view that convert only ever turns on to its off state, so recycled rows start
     * clean. The check drawable and the clickability of k and l are reset for the same reason.
     */
    private void resetItemView(ViewHolder holder) {
        holder.c.setImageDrawable(null);
        holder.e.setVisibility(View.GONE);
        holder.r.setVisibility(View.GONE);
        holder.d.setVisibility(View.GONE);
        holder.f.setVisibility(View.GONE);
        holder.g.setVisibility(View.GONE);

        holder.o.setVisibility(View.GONE);
        holder.b.setImageResource(R.drawable.check_normal_3);
        holder.i.setVisibility(View.GONE);
        holder.j.setVisibility(View.INVISIBLE);

        holder.p.setVisibility(View.VISIBLE);
        holder.k.setClickable(false);
        holder.l.setClickable(false);
        holder.B.setVisibility(View.GONE);

    }

    /**
     * Plain field bag filled by bindViews, where each field is tied to one view id.
     */
    class ViewHolder {
        MyStyleTextView a;
        ImageView b;
        ImageView c;
        ImageView d;
        MyStyleTextView e;
        ImageView f;
        ImageView g;
        MyStyleTextView h;
        MyStyleTextView i;
        MyStyleTextView j;
        ImageButton k;
        ImageButton l;
        MyStyleTextView m;
        MyStyleTextView n;
        MyStyleTextView o;
        View p;
        LinearLayout q;
        View r;
        View s;
        MyStyleTextView t;

        MyStyleTextView u;
        MyStyleTextView v;
        RelativeLayout w;
        View x;
        MyStyleTextView y;
        Button z;
        LinearLayout A;
        View B;
    }

    /**
     * Uses the adapter position as the id, so ids move with items when the list changes.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }


}
