/*
 * Lists the open groups other users have started, one row per group. Each row shows the creator's
 * avatar and nickname, how many people the group still needs, a countdown to the group's expiry
 * and a join button. getView reuses rows through a ViewHolder tag, binds each field from the model
 * and reports join taps to the optional listener with that row's model.
 */
package com.jalnevo.ynf.groupbuy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.squareup.picasso.Picasso;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.groupbuy.data.userCoopDetailInfoModel;
import com.app.util.DateUtil;
import com.jalnevo.ynf.widget.CircleImageView;
import com.jalnevo.ynf.widget.CountdownView;
import com.jalnevo.ynf.widget.MyStyleTextView;

import java.util.Date;
import java.util.List;

public class GroupJoinerAdapter extends BaseAdapter{

    private Context context;
    /**
     * Stored as given and not copied; a null list gives an empty adapter.
     */
    private List<userCoopDetailInfoModel> models;
    private OnJoinClickListener listener;
    /**
     * Scratch value recomputed on every bind. It holds only the most recently bound row's
     * shortfall and is not read anywhere else in this class.
     */
    private int shortfall;

    public GroupJoinerAdapter(Context context, List<userCoopDetailInfoModel> models){
        this.context = context;
        this.models = models;
    }

    public void setListener(OnJoinClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        if(models != null)
            return models.size();
        return 0;
    }

    /**
     * Unchecked List.get, so only positions below getCount are valid; returns null only for a null
     * list.
     */
    public userCoopDetailInfoModel getModel(int position) {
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
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        return super.getViewTypeCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if(convertView == null){
            // A new row inflates its layout and looks up its children once; recycled rows reuse
            // the holder from the tag.
            convertView = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.group_goods_joiner_item,null);
            holder = new ViewHolder();
            holder.creatorIcon = (CircleImageView) convertView.findViewById(R.id.iv_group_creator_icon_item);
            holder.creatorName = (MyStyleTextView)convertView.findViewById(R.id.tv_group_creator_name_item);
            holder.countdown = (CountdownView)convertView.findViewById(R.id.cdv_group_buy_Countdown_item);
            holder.joinButton = (Button)convertView.findViewById(R.id.btn_goto_join_group_item);
            holder.joinSum = (MyStyleTextView)convertView.findViewById(R.id.tv_group_creator_join_sum_item);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        final userCoopDetailInfoModel model = getModel(position);
        if(model != null){
            Picasso.with(context).load(model.getCreatorIcon()).into(holder.creatorIcon);
            // Members still needed, e.g. pcpNum 5 and joinNum 3 give 2 and the text 的团购还差2人. The
            // number's string is passed to DateUtil.getHighlightText as the part to color in
            // color_main. If joinNum reaches pcpNum, the number is 0 or negative and is shown as
            // is.
            shortfall = model.getPcpNum() - model.getJoinNum();
            String sumString = "的团购还差" + shortfall + "人";
            CharSequence sequence = DateUtil.getHighlightText(context.getResources().getColor(R.color.color_main),
                    sumString,String.valueOf(shortfall));
            holder.creatorName.setText(model.getCreatorNickName());
            holder.joinSum.setText(sequence);
            // Re-set on each bind so a recycled row's button reports the current row's model; the
            // analytics call runs even when no listener is set.
            holder.joinButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if(listener != null)
                        listener.onJoinClick(model);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            // Restarts the row's countdown toward the group's expiry every time the row is bound.
            startCountdown(holder,model.getCoopExpireTime());
        }
        return convertView;
    }

    /**
     * Parses the expiry with the pattern yyyy.MM.dd HH:mm:ss and hands the remaining time from
     * DateUtil to the countdown before starting it.
     */
    private void startCountdown(ViewHolder holder, String countdownEndTime){
        Date endTime = DateUtil.parseDate(countdownEndTime,"yyyy.MM.dd HH:mm:ss");
        long times = DateUtil.getRemainingTime(endTime,context);
        holder.countdown.setCountdownTime(times);
        holder.countdown.start();
    }
    private void bindStatus(ViewHolder holder, userCoopDetailInfoModel model){
        switch (model.getStatus()){
            default:
                return;
        }
    }

    class ViewHolder {
        CircleImageView creatorIcon;
        MyStyleTextView creatorName;
        MyStyleTextView joinSum;
        CountdownView countdown;
        Button joinButton;
    }

    public interface OnJoinClickListener{
        void onJoinClick(userCoopDetailInfoModel model);
    }
}
