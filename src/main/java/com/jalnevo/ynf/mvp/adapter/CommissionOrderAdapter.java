/*
 * Binds commission orders into list rows that show the goods title with an optional rounded status
 * badge, the goods image, the paid, coupon and share amounts, a nickname, the pay time and an
 * expected settlement date. The constructor fills a map from order-status codes to badge labels
 * and colours. convert clears the row and fills each field. It calls setStatusText, which looks a
 * status up in that map, and formatAccountTime, which cuts a full timestamp down to its date. Both
 * SimpleDateFormat fields are created once and reused by every convert call.
 */
package com.jalnevo.ynf.mvp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.component.external.adapter.listview.CommonListAdapter;
import com.component.external.adapter.recycleview.base.ViewHolder;
import com.component.common.log.Logger;
import com.jalnevo.common.view.RoundBackgroundSpan;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.data.GoodsModel;
import com.jalnevo.ynf.mvp.model.CommissionOrder;
import com.app.util.DensityUtil;
import com.app.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 佣金订单列表
 */
public class CommissionOrderAdapter extends CommonListAdapter<CommissionOrder> {
    private static final String TAG = "CommissionOrderAdapter";
    private List<CommissionOrder> orders;
    private Context context;
    private int imageSize = 0;
    public OnGoodsClickListener onItemClickListener;
    /**
     * Input pattern for account times. A value that does not match it fails to parse, and
     * formatAccountTime then returns an empty string.
     */
    SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");

    public CommissionOrderAdapter(Context context, List<CommissionOrder> orders) {
        super(context, R.layout.commission_order_item, orders);
        Logger.log(TAG, Logger.callerInfo() + "init map");
        // The statusStyles field initializer has already run when this body executes, because
        // initializers run right after super returns. Keys must match the status strings exactly
        // as the model returns them. Any other code, or null, gets no badge. Every label here is
        // three characters long, which setStatusText depends on.
        statusStyles.put("2", new OrderStatusStyle("已付款", "#FA637D", "#FFFFFF"));
        statusStyles.put("4", new OrderStatusStyle("已收货", "#f5b959", "#FFFFFF"));
        statusStyles.put("5", new OrderStatusStyle("已完成", "#88CC55", "#FFFFFF"));
        statusStyles.put("-1", new OrderStatusStyle("已关闭", "#BCBCBC", "#FFFFFF"));
        statusStyles.put("-2", new OrderStatusStyle("已关闭", "#BCBCBC", "#FFFFFF"));
        this.context = context;
        this.orders = orders;
        imageSize = DensityUtil.dip2px(context, 70.0F);
        Logger.log(TAG, Logger.callerInfo());
    }

    /**
     * Holds the badge label and its parsed colours. The only constructor overwrites the default
     * values, and Color.parseColor throws IllegalArgumentException for a bad colour string, so an
     * invalid entry fails while the adapter is being built.
     */
    class OrderStatusStyle {
        String text = "无状态";
        int backgroundColor = Color.parseColor("#12DBD1");
        int textColor = Color.parseColor("#FFFFFF"); // 默认颜色


        public OrderStatusStyle(String text, String backColor, String textColor) {
            this.text = text;
            this.backgroundColor = Color.parseColor(backColor);
            this.textColor = Color.parseColor(textColor);
        }

    }

    private Map<String, OrderStatusStyle> statusStyles = new HashMap();

    @Override
    protected void convert(ViewHolder holder, final CommissionOrder model, final int position) {
        // A null model returns before resetHolder, so a reused row keeps whatever it showed
        // before.
        if (model == null) {
            return;
        }

        // Rows are recycled, so every text field is cleared first. This stops an order with
        // missing data from showing values left over from the previous order.
        resetHolder(holder);
        setStatusText((TextView) holder.getView(R.id.goodsName), model.getOrderStatus(), model.getGoodsName());
        ImageView iv = (ImageView) holder.getView(R.id.iv_search_result_goods_icon);
        // Concatenating with "" passes the string "null" to Glide instead of a null reference when
        // the image value is null.
        Glide.with(mContext).load("" + model.getGoodsImg()).into(iv);
        holder.setText(R.id.goodsAmount, "付款金额：" + model.getGoodsAmount() + "元");
        holder.setText(R.id.couponAmount, "使用券：" + model.getCouponAmount() + "元");
        holder.setText(R.id.commissionAmount, "分享金：" + model.getCommissionAmount() + "元");
        holder.setText(R.id.nickName, "" + StringUtils.safeString(model.getNickName()));
        holder.setText(R.id.payTime, "" + StringUtils.safeString(model.getPayTime()));
        // The field stays blank unless formatAccountTime returns a non-empty date, so a missing or
        // unparsable time shows nothing.
        holder.setText(R.id.accountTime, "");

        String accountTime = formatAccountTime(model.getAccountTime());
        if (!TextUtils.isEmpty(accountTime)) {
            holder.setText(R.id.accountTime, "预计到帐 " + StringUtils.safeString(accountTime));
        }

    }

    /**
     * Returns an empty string for null or empty input, and also when parsing throws, because the
     * exception is caught and only printed. Otherwise it returns only the date part in yyyy.MM.dd
     * form, and the time of day is dropped.
     */
    private String formatAccountTime(String time) {
        Logger.log(TAG, Logger.callerInfo() + "time:" + time);
        String t = "";
        try {
            if (!TextUtils.isEmpty(time)) {
                Date date = dateTimeFormat.parse(time);
                t = dateFormat.format(date);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }

    public void setOnItemClickListener(OnGoodsClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Callback stored in the public onItemClickListener field through setOnItemClickListener.
     */
    public interface OnGoodsClickListener {
        void onGoodsClick(GoodsModel model, int position);
    }


    /**
     * For a known status the text becomes label plus title, for example "已完成" followed by the
     * goods name. The span then covers characters 0 to 3, which is exactly the three-character
     * label. An unknown status shows the plain title with no span.
     */
    private void setStatusText(TextView goodsName, String orderStatus, String title) {
        Logger.log(TAG, Logger.callerInfo() + "");
        if (statusStyles.containsKey(orderStatus)) {
            OrderStatusStyle orderStatusStyle = statusStyles.get(orderStatus);
            goodsName.setText(orderStatusStyle.text + title);
            // The text is copied into a SpannableString so the span can be attached, and then
            // written back to the view.
            Spannable spannable = new SpannableString(goodsName.getText());
            spannable.setSpan(new RoundBackgroundSpan(orderStatusStyle.backgroundColor, orderStatusStyle.textColor), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            goodsName.setText(spannable);
        } else {
            goodsName.setText(title);
        }


    }

    /**
     * Empties every text field that convert fills, so a reused row starts blank.
     */
    private void resetHolder(ViewHolder holder) {
        holder.setText(R.id.goodsName, "");
        holder.setText(R.id.goodsAmount, "");
        holder.setText(R.id.couponAmount, "");
        holder.setText(R.id.commissionAmount, "");
        holder.setText(R.id.nickName, "");
        holder.setText(R.id.payTime, "");
        holder.setText(R.id.accountTime, "");
    }
}
