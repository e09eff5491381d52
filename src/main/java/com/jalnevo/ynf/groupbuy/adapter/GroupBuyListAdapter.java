/*
 * Binds a list of group-buy activity summaries into ListView rows. Each row shows the goods image,
 * name, participant count, group price, struck-through market price, a stock progress bar, a
 * countdown and one of two action buttons. getView reuses recycled rows through a ViewHolder kept
 * as the view tag, fills the fixed fields and wires click and countdown callbacks to the single
 * optional listener. It then lets bindStatus set the schedule text, countdown target and buttons
 * from the activity status. Because bindStatus runs after the stock check, its button settings
 * take effect for statuses 1 to 4.
 */
package com.jalnevo.ynf.groupbuy.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.groupbuy.data.coopActivityBriefModel;
import com.app.util.DateUtil;
import com.app.util.NumberUtils;
import com.jalnevo.ynf.widget.CountdownView1;
import com.jalnevo.ynf.widget.LineProgressBar;
import com.jalnevo.ynf.widget.MyStyleTextView;

import java.util.Date;
import java.util.List;

public class GroupBuyListAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Stored as given and not copied, so later changes to the caller's list show only after the
     * adapter is notified; a null list yields an empty adapter.
     */
    private final List<coopActivityBriefModel> models;

    /**
     * Optional. Every callback checks it for null at the moment it fires, so it can be set or
     * replaced after rows are already bound.
     */
    private OnGroupBuyActionListener listener;

    public GroupBuyListAdapter(Context context, List<coopActivityBriefModel> models){
        this.context = context;
        this.models = models;
    }

    public void setListener(OnGroupBuyActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        if(models != null)
            return models.size();
        return 0;
    }

    /**
     * Passes position to List.get without a bounds check, so only positions below getCount are
     * valid; returns null only when the list itself is null.
     */
    public coopActivityBriefModel getModel(int position) {
        if(models != null)
            return models.get(position);
        return null;
    }

    @Override
    public Object getItem(int position) {
        return getModel(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so an id follows the row slot rather than the activity and
        // changes when the list is reordered.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // The inherited BaseAdapter defaults give a single view type, so every recycled
        // convertView comes from the same item layout and carries a ViewHolder tag.
        return super.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        return super.getViewTypeCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // First use of a row: the layout is inflated once and each child lookup is cached in the
        // holder, so later binds skip findViewById.
        if(convertView == null){
            convertView = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.group_buying_list_item,null);
            holder = new ViewHolder();
            holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.ll_group_buy_list_item);
            holder.thumbnail = (ImageView)convertView.findViewById(R.id.iv_goods_thumbnail_pic);
            holder.newPersonBadge = (ImageView) convertView.findViewById(R.id.iv_group_buy_new_person);
            holder.goodsName = (MyStyleTextView)convertView.findViewById(R.id.tv_group_buy_goods_name);
            holder.number = (MyStyleTextView)convertView.findViewById(R.id.tv_group_buy_number);
            holder.price = (MyStyleTextView)convertView.findViewById(R.id.tv_group_buy_goods_price);
            holder.marketPrice = (MyStyleTextView)convertView.findViewById(R.id.tv_group_buy_goods_market_price);
            holder.progress = (LineProgressBar)convertView.findViewById(R.id.progress_group_stock_percent);
            holder.gotoButton = (Button)convertView.findViewById(R.id.group_buy_goto_coop);
            holder.reserveButton = (Button)convertView.findViewById(R.id.group_buy_goto_coop_reserve);
            holder.schedule = (MyStyleTextView)convertView.findViewById(R.id.tv_group_buy_schedele);
            holder.countdown = (CountdownView1)convertView.findViewById(R.id.cdv_group_buy_Countdown);
            holder.endLabel = (MyStyleTextView)convertView.findViewById(R.id.group_buy_end);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        final coopActivityBriefModel model = getModel(position);
        if(model != null){
            Glide.with(context)
                    .load(model.getGoodsImage()).dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(holder.thumbnail);
            holder.goodsName.setText(model.getGoodsName());
            holder.number.setText(context.getString(R.string.group_buy_pcp_number,model.getPcpNum()));
            holder.price.setText(context.getString(R.string.group_list_item_group_price,model.getCoopPrice()));
            holder.marketPrice.setText(context.getString(R.string.group_list_item_group_price,model.getShopPrice()));
            // setFlags replaces the whole paint flag set with strike-through alone, which is why
            // anti-aliasing is switched back on right after.
            holder.marketPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            holder.marketPrice.getPaint().setAntiAlias(true);
            // Listeners are set on every bind, not only at inflation, so a recycled row's closures
            // capture this row's model and position.
            bindClickListeners(holder, model, position);

            // Also re-set per bind; it forwards a finished countdown to the adapter listener
            // without any row data.
            holder.countdown.setOnCountdownFinished(new CountdownView1.OnCountdownFinishedListener() {
                @Override
                public void onCountdownFinished() {
                    if(listener != null)
                        listener.onCountdownFinished();
                }
            });

            // Stock percentage: the ratio from NumberUtils.divide is scaled by 100 and truncated
            // by the int cast, e.g. a ratio of 0.257 gives 25.
            int progress = (int)(NumberUtils.divide(model.getStockNum(),model.getTotalStock()) * 100);
            holder.progress.setmProgress(progress);
            // The description shows the total stock, not the percentage.
            holder.progress.setProgressDesc(model.getTotalStock() + "");
            // Disables the go button once stockNum reaches totalStock, e.g. 100 of 100 gives 0.
            // bindStatus below then hides this button for status 1 and overwrites its enabled
            // state and text for statuses 2 to 4.
            if(model.getTotalStock() - model.getStockNum() <= 0){
                holder.gotoButton.setEnabled(false);
                holder.gotoButton.setText("已抢光");
            }
            bindStatus(holder,model);

            // Both branches set visibility, so a recycled row never keeps the badge of an earlier
            // row.
            if(model.getActivityType() == 1){
                holder.newPersonBadge.setVisibility(View.VISIBLE);
            }else {
                holder.newPersonBadge.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * Row taps and the go button both report onJoinClick with the same model and position; only
     * the reserve button reports onReserveClick. The analytics tracking call runs after the
     * listener whether or not one is set.
     */
    private void bindClickListeners(ViewHolder holder, final coopActivityBriefModel model, final int position) {
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if(listener != null)
                    listener.onJoinClick(model, position);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        holder.gotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if(listener != null)
                    listener.onJoinClick(model, position);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        holder.reserveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if(listener != null)
                    listener.onReserveClick(model);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Parses the end time with the fixed pattern yyyy.MM.dd HH:mm:ss, so activity times must use
     * dots in the date part. The remaining time DateUtil computes becomes the countdown length
     * before it starts, and each bind restarts the countdown of the reused view.
     */
    private void startCountdown(ViewHolder holder, String countdownEndTime){
        Date endTime = DateUtil.parseDate(countdownEndTime,"yyyy.MM.dd HH:mm:ss");
        long times = DateUtil.getRemainingTime(endTime,context);
        holder.countdown.setCountdownTime(times);
        holder.countdown.start();
    }
    /**
     * Before start (1), it counts down to the start time and shows only the reserve button.
     * Running (2) and sold out (3) count down to the expiry time with the go button enabled or
     * disabled. Ended (4) zeroes the countdown without starting it. Other status values leave
     * these views untouched.
     */
    private void bindStatus(ViewHolder holder,coopActivityBriefModel model){
        /** 活动状态1:待开始 2：进行中 3：已抢光 4:已结束* */
        switch (model.getActivityStatus()){
            case 1:
                // Shows how many users have booked, in the greyed pre-sale color.
                holder.schedule.setText("已有" + model.getBookNum() + "人预约");
                holder.schedule.setTextColor(context.getResources().getColor(R.color.pre_sale_color_disenabled));
                holder.endLabel.setText("开始");
                startCountdown(holder, model.getActivityStartTime());
                holder.gotoButton.setVisibility(View.GONE);
                holder.reserveButton.setVisibility(View.VISIBLE);
                holder.reserveButton.setEnabled(true);
                holder.reserveButton.setText("立即预约");
                break;
            case 2:
                holder.schedule.setText("进行中");
                holder.schedule.setTextColor(context.getResources().getColor(R.color.color_main));
                holder.endLabel.setText("结束");
                startCountdown(holder, model.getActivityExpireTime());
                holder.gotoButton.setVisibility(View.VISIBLE);
                holder.reserveButton.setVisibility(View.GONE);
                holder.gotoButton.setEnabled(true);
                holder.gotoButton.setText("去开团");
                break;
            case 3:
                holder.schedule.setText("进行中");
                holder.schedule.setTextColor(context.getResources().getColor(R.color.color_main));
                holder.endLabel.setText("结束");
                startCountdown(holder, model.getActivityExpireTime());
                holder.gotoButton.setVisibility(View.VISIBLE);
                holder.reserveButton.setVisibility(View.GONE);
                holder.gotoButton.setEnabled(false);
                holder.gotoButton.setText("已抢光");
                break;
            case 4:
                holder.schedule.setText("已结束");
                holder.schedule.setTextColor(context.getResources().getColor(R.color.color_main));
                holder.endLabel.setText("结束");
                holder.countdown.setCountdownTime(0L);
                holder.gotoButton.setVisibility(View.VISIBLE);
                holder.reserveButton.setVisibility(View.GONE);
                holder.gotoButton.setEnabled(false);
                holder.gotoButton.setText("已结束");
                break;
        }
    }

    /**
     * Holds one row's child views; one instance per inflated row, kept as that row's tag.
     */
    class ViewHolder {
        LinearLayout itemLayout;
        ImageView thumbnail;
        ImageView newPersonBadge;
        MyStyleTextView goodsName;
        MyStyleTextView number;
        MyStyleTextView price;
        MyStyleTextView marketPrice;
        LineProgressBar progress;
        Button gotoButton;
        Button reserveButton;
        MyStyleTextView schedule;
        CountdownView1 countdown;
        MyStyleTextView endLabel;
    }

    /**
     * onCountdownFinished carries no row data, so the host cannot tell from this call alone which
     * row's countdown ended.
     */
    public interface OnGroupBuyActionListener{
        void onJoinClick(coopActivityBriefModel model,int position);
        void onReserveClick(coopActivityBriefModel model);
        void onCountdownFinished();
    }
}
