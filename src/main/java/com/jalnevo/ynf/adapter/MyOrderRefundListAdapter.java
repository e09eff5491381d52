/*
 * Builds the rows of a refund-management list owned by a Fragment. Each row shows the refund's
 * status, a nested list of its goods, the total count and amount, and up to two action buttons.
 * Which buttons appear depends on refund_status and, for agreed refunds, on writeDeliveryState. A
 * tap either opens a confirmation dialog and then calls OnRefundActionListener.onRefundCancel,
 * calls expressInfo on the listener, or starts MyOrderLogistics directly. Goods sub-rows are
 * inflated anew on every bind into a LinearLayout whose old children are removed first. Their
 * image sizes are converted from dp to pixels once, in the constructor.
 */
package com.jalnevo.ynf.adapter;

import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.component.common.log.Logger;
import com.jalnevo.common.dialog.YesNoDialog;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.data.RefundOrderDetailModel;
import com.jalnevo.ynf.order.MyOrderLogistics;
import com.app.util.DensityUtil;
import com.app.util.StringUtils;
import com.jalnevo.ynf.widget.MyStyleTextView;

import java.util.List;

/**
 * 退款管理中的退款列表适配器
 */

public class MyOrderRefundListAdapter extends BaseAdapter {
    private static final String TAG = "MyOrderRefundListAdapter";
    private Fragment           fragment;
    private List<RefundOrderDetailModel> refundList; //退款列表数据

    /**
     * Thumbnail (70dp) and watermark (14dp) sizes in pixels, converted once from the host
     * activity's density.
     */
    private int goodsImageSize, watermarkSize;

    private LayoutInflater inflater;

    private OnRefundActionListener listener;

    public MyOrderRefundListAdapter(Fragment fragment, List<RefundOrderDetailModel> refundList) {
        this.fragment = fragment;
        this.refundList = refundList;
        // The fragment must be attached here: getActivity supplies both the inflater and the
        // density.
        inflater = LayoutInflater.from(this.fragment.getActivity());
        goodsImageSize = DensityUtil.dpToPx(this.fragment.getActivity(), 70);
        watermarkSize = DensityUtil.dpToPx(this.fragment.getActivity(), 14);
    }

    @Override
    public int getCount() {
        return refundList != null ? refundList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return getRefundOrder(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class RefundItemHolder {
        MyStyleTextView statusText; //退款状态
        MyStyleTextView timeText; //退款时间
        LinearLayout    goodsListLayout; //商品列表布局
        MyStyleTextView goodsNumText; //商品总数
        MyStyleTextView priceText; //商品总价
        Button          cancelButton; //撤销退款按钮
        Button          expressButton; //填写物流按钮
    }

    /**
     * Clears the texts and hides both buttons so a recycled row starts blank. timeText is not
     * handled here; getView sets its visibility on every bind.
     */
    private void resetHolder(RefundItemHolder holder) {
        holder.statusText.setText("");
        holder.goodsNumText.setText("");
        holder.priceText.setText("");

        holder.cancelButton.setVisibility(View.GONE); //撤销按钮，隐藏
        holder.expressButton.setVisibility(View.GONE);
    }

    public OnRefundActionListener getListener() {
        return listener;
    }

    /**
     * The listener is optional; every place that calls it checks it for null first.
     */
    public void setListener(OnRefundActionListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RefundItemHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.my_order_refund_list_item, null);
            holder = new RefundItemHolder();
            holder.statusText = (MyStyleTextView) convertView.findViewById(R.id.tv_my_order_refund_status);

            holder.goodsListLayout = (LinearLayout)convertView.findViewById(R.id.ll_refund_goods_list);
            holder.goodsNumText = (MyStyleTextView) convertView
                    .findViewById(R.id.tv_my_order_refund_item_order_goods_num);
            holder.priceText = (MyStyleTextView) convertView
                    .findViewById(R.id.tv_my_order_refund_item_order_goods_price);
            holder.timeText = (MyStyleTextView) convertView.findViewById(R.id.tv_my_order_refund_num_time);

            holder.cancelButton = (Button) convertView.findViewById(R.id.btn_my_refund_cancel);
            holder.expressButton = (Button) convertView.findViewById(R.id.btn_my_refund_express);
            convertView.setTag(holder);
        } else {
            holder = (RefundItemHolder) convertView.getTag();
        }

        //初始化相关控件
        resetHolder(holder);
        // Each bind adds the goods sub-rows again, so the old ones must go first. Without this, a
        // recycled row would pile up goods from earlier refunds.
        holder.goodsListLayout.removeAllViews();
        final RefundOrderDetailModel model = getRefundOrder(position);
        if (model != null) {
            // refundId and holderRef are final copies captured by the anonymous listeners. The
            // click listener is replaced on every bind, so a tap always acts on the refund
            // currently shown.
            final String refundId = model.getRefund_id();
            final RefundItemHolder holderRef = holder;
            holder.cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Logger.log(TAG, Logger.getCallerInfo() + "refundId:" + refundId); //撤销退款
                    YesNoDialog dialog = YesNoDialog.newInstance("撤销退款",
                            "确定要撤销退款吗？",
                            "撤销退款", "取消");
                    dialog.setCallback(new YesNoDialog.ConfirmCallback() {

                        @Override
                        public void onConfirm() {
                            //确定撤销
                            holderRef.cancelButton.setVisibility(View.GONE); //撤销按钮，隐藏
                            // The button is hidden before the listener is called, so it disappears
                            // even when no listener is set.
                            if (listener != null) {
                                listener.onRefundCancel(refundId);
                            }
                            Logger.log(TAG, Logger.getCallerInfo());
                        }

                        @Override
                        public void onReject() {
                            Logger.log(TAG, Logger.getCallerInfo());
                        }
                    });
                    dialog.setCancelable(true);
                    // The dialog goes through the activity's platform FragmentManager under the
                    // tag "yesNoDialog".
                    dialog.show(fragment.getActivity().getFragmentManager(), "yesNoDialog");
                }
            });
            // The time text is shown only for status 2; every other status hides it.
            holder.timeText.setVisibility(View.GONE);
            // Status 0 (auditing) also shows the cancel button. 1 is refused. 2 is agreed and may
            // show the logistics button. 3 is revoked and 4 is refunded. Any other value keeps the
            // blank status text set by resetHolder.
            if(model.getRefund_status() == 0){
                holder.statusText.setText(fragment.getString(R.string.order_refund_auditing));
                holder.cancelButton.setVisibility(View.VISIBLE);//撤销按钮
            }else if(model.getRefund_status() == 1){
                holder.statusText.setText(fragment.getString(R.string.order_refund_refused));
            }else if(model.getRefund_status() == 2){
                holder.timeText.setVisibility(View.VISIBLE);
                holder.statusText.setText(fragment.getString(R.string.order_refund_agreed));
                // writeDeliveryState 2 hands the model to the listener so logistics can be filled
                // in. State 3 opens the logistics screen directly. Any other state hides the
                // button and removes its click handler.
                if(model.getWriteDeliveryState() == 2){
                    holder.expressButton.setVisibility(View.VISIBLE);//添加物流按钮
                    holder.expressButton.setText("填写物流信息");
                    holder.expressButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(listener != null){
                                listener.expressInfo(model);
                            }
                            Logger.log(TAG, Logger.getCallerInfo());
                        }
                    });
                }else if(model.getWriteDeliveryState() == 3){
                    holder.expressButton.setVisibility(View.VISIBLE);//退货物流按钮
                    holder.expressButton.setText("查看退货物流");
                    holder.expressButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(fragment.getActivity(), MyOrderLogistics.class);
                            // The whole model travels as an Intent extra, so
                            // RefundOrderDetailModel has to match one of putExtra's Serializable
                            // or Parcelable overloads.
                            intent.putExtra("key_refund_order_model", model);
                            fragment.startActivity(intent);
                        }
                    });
                }else{
                    holder.expressButton.setVisibility(View.GONE);//物流按钮
                    holder.expressButton.setOnClickListener(null);
                }
            }else if(model.getRefund_status() == 3){
                holder.statusText.setText(fragment.getString(R.string.order_refund_revoked));
            }else if(model.getRefund_status() == 4){
                holder.statusText.setText(fragment.getString(R.string.order_refund_refunded));
            }

            // The total count and amount come from the refund model itself and are not summed from
            // its goods.
            holder.goodsNumText.setText(fragment.getString(R.string.my_order_goods_amount,
                    model.getNumber()));
            holder.priceText.setText(fragment.getString(R.string.my_order_price_amount_1, model.getGoods_amount()));

            // One params object is shared by every goods sub-row. Its left margin of 15, like the
            // padding of 20 below, is in raw pixels, not dp.
            ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            params.leftMargin = 15;

            // One sub-row per order-detail entry; getOrderDetailList must be non-null.
            for (int i = 0; i < model.getOrderDetailList().size(); i++) {
                // Inflated with a null root, so the params above replace the root's XML layout
                // params when the row is added.
                ConstraintLayout item = (ConstraintLayout)inflater.inflate(R.layout.my_order_goods_item, null);
                item.setPadding(20,0,20,0);
                GoodsItemHolder goodsItemHolder = new GoodsItemHolder();
                initGoodsHolder(item, goodsItemHolder);

                bindGoodsItem(goodsItemHolder, model, i);

                holder.goodsListLayout.addView(item, params);
            }

        }
        return convertView;
    }


    class GoodsItemHolder {
        ImageView       thumbnailView; //商品缩略图
        ImageView       watermarkView; //商品水印图
        MyStyleTextView goodsNameText; //商品名
        MyStyleTextView goodsPriceText; //商品价格
        MyStyleTextView goodsNumText; //商品数量
        View            dividerView; //分隔线
    }

    private void initGoodsHolder(View itemView, GoodsItemHolder holder) {
        holder.thumbnailView = (ImageView) itemView.findViewById(R.id.iv_goods_thumbnail_pic);
        holder.watermarkView = (ImageView) itemView.findViewById(R.id.iv_goods_thumbnail_pic_watermark);
        holder.goodsNameText = (MyStyleTextView) itemView.findViewById(R.id.tv_my_order_item_goods_name);
        holder.goodsPriceText = (MyStyleTextView) itemView.findViewById(R.id.tv_my_order_item_goods_price);
        holder.goodsNumText = (MyStyleTextView) itemView.findViewById(R.id.tv_my_order_item_goods_num);
        holder.dividerView = itemView.findViewById(R.id.v_my_refund_order_goods_divder);
    }

    private void bindGoodsItem(GoodsItemHolder itemHolder, RefundOrderDetailModel model, int index) {
        itemHolder.goodsNameText.setText(model.getOrderDetailList().get(index).getGoods_name());
        itemHolder.goodsNumText.setText(fragment.getString(R.string.my_order_num_format,
                model.getOrderDetailList().get(index).getGoods_number()));
        itemHolder.goodsPriceText.setText(fragment.getString(R.string.price_format,
                model.getOrderDetailList().get(index).getShop_price()));
        // The thumbnail is requested as a square of goodsImageSize pixels on each side.
        String thumbnailUrl = StringUtils.buildThumbnailUrl(goodsImageSize, goodsImageSize,
                model.getOrderDetailList().get(index).getGoods_img());
        Glide.with(fragment).load(thumbnailUrl)
                .into(itemHolder.thumbnailView);
        // Every item except the last gets a visible divider; with 3 goods, indexes 0 and 1 do.
        // Each sub-row is freshly inflated, so the last one keeps the layout's default visibility.
        if (index >= 0 && index < (model.getOrderDetailList().size() - 1)) {
            itemHolder.dividerView.setVisibility(View.VISIBLE);
        }

        //订单的商品图片添加水印图片
        if (!StringUtils.isBlank(model.getOrderDetailList().get(index).getWatermarkUrl())) {
            itemHolder.watermarkView.setVisibility(View.VISIBLE);
            // thumbnailUrl is reused to hold the watermark URL, which is built by a separate
            // helper at watermarkSize.
            thumbnailUrl = StringUtils.buildWatermarkUrl(watermarkSize, watermarkSize,
                    model.getOrderDetailList().get(index).getWatermarkUrl());
            Glide.with(fragment).load(thumbnailUrl).into(itemHolder.watermarkView);
        } else {
            itemHolder.watermarkView.setVisibility(View.GONE);
        }
    }


    /**
     * Returns null when there is no list; otherwise List.get throws for an out-of-range position.
     */
    public RefundOrderDetailModel getRefundOrder(int position) {
        return refundList != null ? refundList.get(position) : null;
    }


    /**
     * Callbacks the host implements. expressInfo fires from the state-2 logistics button.
     * onRefundCancel fires only after the user confirms in the dialog.
     */
    public interface OnRefundActionListener {
        //填写物流信息
        void expressInfo(RefundOrderDetailModel model);

        //退款撤销
        void onRefundCancel(String refundId);
    }
}
