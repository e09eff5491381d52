/*
 * Binds commission change records into rows of the commission_record_item layout, showing each
 * record's channel description, creation time and changed amount. convert clears these three
 * fields and then fills them from the record.
 */
package com.jalnevo.ynf.mvp.adapter;

import android.content.Context;

import com.component.external.adapter.listview.CommonListAdapter;
import com.component.external.adapter.recycleview.base.ViewHolder;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.data.GoodsModel;
import com.jalnevo.ynf.mvp.model.CommissionOrder;
import com.jalnevo.ynf.mvp.model.CommissionRecord;
import com.app.util.DensityUtil;
import com.app.util.StringUtils;

import java.util.List;

public class CommissionRecordAdapter extends CommonListAdapter<CommissionRecord> {
    private static final String TAG = "CommissionRecordAdapter";
    private List<CommissionOrder> records;
    private Context context;
    private int imageSize = 0;
    public OnGoodsClickListener onItemClickListener;

    public CommissionRecordAdapter(Context context, List records) {
        super(context, R.layout.commission_record_item, records);
        this.context = context;
        this.records = records;
        imageSize = DensityUtil.dip2px(context, 70.0F);
    }

    @Override
    protected void convert(ViewHolder holder, final CommissionRecord model, final int position) {
        // A null record returns before resetHolder, so a reused row keeps its previous text.
        if (model == null) {
            return;
        }

        resetHolder(holder);
        // Channel description and creation time pass through StringUtils.safeString before being
        // shown.
        holder.setText(R.id.channelDesc, StringUtils.safeString(model.getChannelDesc()));
        holder.setText(R.id.createtime, StringUtils.safeString(model.getCreatetime()));
        // Concatenating with "" turns the amount into text, whatever type the model returns.
        holder.setText(R.id.changeCommissionAmount, "" + model.getChangeCommissionAmount());
    }

    public void setOnItemClickListener(OnGoodsClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnGoodsClickListener {
        void onGoodsClick(GoodsModel model, int position);
    }


    /**
     * Clears the three fields that convert sets, so a recycled row never shows a previous record's
     * values.
     */
    private void resetHolder(ViewHolder holder) {
        holder.setText(R.id.channelDesc, "");
        holder.setText(R.id.createtime, "");
        holder.setText(R.id.changeCommissionAmount, "");
    }
}
