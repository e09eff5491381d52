package com.jalnevo.ynf.groupbuy.adapter;

import android.content.Context;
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
import com.jalnevo.ynf.groupbuy.data.userCoopListModel;
import com.jalnevo.ynf.widget.MyStyleTextView;

import java.util.List;

/**
 * Lists the group buys the user takes part in, one row per group with goods image, name,
 * participant count, activity price and a status button. getView reuses rows via a ViewHolder tag
 * and binds the model's fields. It maps the group status code to the button's label and enabled
 * state, and reports taps on the whole row to the optional listener with the model and its
 * position.
 */
public class MyGroupBuyAdapter extends BaseAdapter{
    private Context context;
    /**
     * Stored as given and not copied; null gives an empty adapter.
     */
    private List<userCoopListModel> models;

    /**
     * Optional; checked at tap time, so it can be set after rows are bound.
     */
    private OnItemClickListener listener;

    public MyGroupBuyAdapter(Context context, List<userCoopListModel> models){
        this.context = context;
        this.models = models;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        if(models != null)
            return models.size();
        return 0;
    }

    /**
     * Unchecked List.get; positions are valid only below getCount, and null comes back only for a
     * null list.
     */
    public userCoopListModel getModel(int position) {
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
        // Position doubles as the id, so ids are not tied to a particular group.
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

    /**
     * position is final because the row click listener captures it.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if(convertView == null){
            convertView = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.my_group_buy_goods_item,null);
            holder = new ViewHolder();
            holder.itemLayout = (LinearLayout)convertView.findViewById(R.id.ll_my_group_item);
            holder.thumbnail = (ImageView)convertView.findViewById(R.id.iv_goods_thumbnail_pic);
            holder.goodsName = (MyStyleTextView)convertView.findViewById(R.id.tv_group_buy_goods_name);
            holder.number = (MyStyleTextView)convertView.findViewById(R.id.tv_group_buy_number);
            holder.price = (MyStyleTextView)convertView.findViewById(R.id.tv_group_buy_goods_price);
            holder.statusButton = (Button)convertView.findViewById(R.id.btn_group_status);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        final userCoopListModel model = getModel(position);
        if(model != null){
            // Re-set on every bind so a recycled row reports its current model and position; the
            // analytics tracking follows the listener call even when no listener is set.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if(listener != null)
                        listener.onItemClick(model, position);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            // Reloads the thumbnail on each bind, so a recycled row's old image is replaced by the
            // current goods image.
            Glide.with(context)
                    .load(model.getGoodsImg()).dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(holder.thumbnail);
            holder.goodsName.setText(model.getGoodsName());
            holder.number.setText(context.getString(R.string.group_buy_pcp_number,model.getPcpNum()));
            holder.price.setText(context.getString(R.string.my_group_detail_item_price,model.getActivityPrice()));

            // Status 1 (running) and 2 (succeeded) keep the button enabled, and 3 (failed)
            // disables it. Any other code leaves the button's text and enabled state as the row
            // last had them.
            if(model.getCoopStatus() == 1){
                holder.statusButton.setText("正在进行");
                holder.statusButton.setEnabled(true);
            } else if(model.getCoopStatus() == 2){
                holder.statusButton.setText("组团成功");
                holder.statusButton.setEnabled(true);
            } else if(model.getCoopStatus() == 3){
                holder.statusButton.setText("组团失败");
                holder.statusButton.setEnabled(false);
            }
        }
        return convertView;
    }

    /**
     * Child views looked up once per inflated row and kept as that row's tag.
     */
    class ViewHolder {
        LinearLayout itemLayout;
        ImageView thumbnail;
        MyStyleTextView goodsName;
        MyStyleTextView number;
        MyStyleTextView price;
        Button statusButton;
    }

    /**
     * Receives the tapped group's model and its list position.
     */
    public interface OnItemClickListener{
        void onItemClick(userCoopListModel model, int position);
    }
}
