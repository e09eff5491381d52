/*
 * Wraps each goods row from the parent adapter in a vertical layout and adds a refund button under
 * it, aligned to the end. Recycling relies on child order: child 0 is the parent's row and child 1
 * is the button. setRefundButtonVisible stores the switch, passes it to setShowRefund and redraws.
 * A click hands the item and its position to the registered Callback.
 */
package com.jalnevo.ynf.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.app.util.StringUtils;
import com.jalnevo.ynf.data.GoodsModel;

import java.util.List;

/**
 * 订单详情中的商品列表（旧版订单详情页）：在 GoodsListAdapter 的商品行下加一个“申请退货”按钮，
 * 订单可退货且该商品还没有退货状态时显示，点击回调 Callback
 */
public class OrderGoodsAdapter extends GoodsListAdapter {

    private final Context context;
    /**
     * Order-level switch; a row still hides its button when its goods already carry a status.
     */
    private boolean refundButtonVisible;
    private Callback callback;

    public OrderGoodsAdapter(Context context, List<GoodsModel> goodsList) {
        super(context, goodsList);
        this.context = context;
    }

    public void setRefundButtonVisible(boolean visible) {
        refundButtonVisible = visible;
        setShowRefund(visible);
        notifyDataSetChanged();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LinearLayout root;
        Button refundButton;
        if (convertView == null) {
            root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            // The parent builds its own row with no convertView, and that row becomes child 0.
            root.addView(super.getView(position, null, root));
            refundButton = new Button(context);
            refundButton.setText("申请退货");
            refundButton.setTextSize(13);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.END;
            root.addView(refundButton, params);
        } else {
            root = (LinearLayout) convertView;
            // Rebinds the parent row in place; indices 0 and 1 match the layout built in the
            // branch above.
            super.getView(position, root.getChildAt(0), root);
            refundButton = (Button) root.getChildAt(1);
        }

        final GoodsModel goods = getGoods(position);
        // Shown only when the switch is on and this item's status is empty, so an item that
        // already has a status shows no button.
        refundButton.setVisibility(refundButtonVisible && StringUtils.isEmpty(goods.getStatus())
                ? View.VISIBLE : View.GONE);
        // The listener is replaced on every bind, so a recycled button reports the item and
        // position it now shows. With no callback set, a click does nothing.
        refundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onRefund(goods, position);
                }
            }
        });
        return root;
    }

    /** 点击某个商品的“申请退货” */
    public interface Callback {
        void onRefund(GoodsModel goods, int position);
    }
}
