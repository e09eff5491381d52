/*
 * Lists refund or return logistics records, each showing its time, title, express details and
 * message content. One adapter-wide expanded flag switches every row's title between a 20-line
 * limit and the limit set in the row layout. setExpanded only stores the flag, so rows change only
 * after the list view calls getView again, for example after notifyDataSetChanged.
 */
package com.jalnevo.ynf.message.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jalnevo.ynf.R;
import com.jalnevo.ynf.message.data.RefundLogisticModel;
import com.app.util.DateUtil;
import com.jalnevo.ynf.widget.MyStyleTextView;

import java.util.List;

/**
 * 退款(货)物流消息列表的适配器类
 *
 */
public class RefundLogisticsAdapter extends BaseAdapter {

	private Context context;
	/**消息记录的实体*/
	private List<RefundLogisticModel> records;
	/**是否展开的标志*/
	private boolean expanded = false;

	public RefundLogisticsAdapter(Context context,
			List<RefundLogisticModel> records) {
		super();
		this.context = context;
		this.records = records;
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	@Override
	public int getCount() {
		if(records != null){
			return records.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		if(records != null){
			return records.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The row position is used as its id, and an empty list returns 0.
		if(records.size() > 0){
			return position;
		}
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RefundLogisticsViewHolder holder = null;
		if(convertView == null){
			convertView = View.inflate(context, R.layout.refund_logistics_item, null);
			holder = new RefundLogisticsViewHolder();
			holder.timeView = (MyStyleTextView) convertView.findViewById(R.id.tv_refund_logistics_item_time);
			holder.titleView = (MyStyleTextView) convertView.findViewById(R.id.tv_refund_logistics_item_title);
			// The layout's default line limit is saved right after inflating, before setMaxLines
			// changes it, so collapsing can restore it later.
			holder.titleMaxLines = holder.titleView.getMaxLines();
			holder.expressView = (MyStyleTextView) convertView.findViewById(R.id.tv_refund_logistics_item_express);
			holder.contentView = (MyStyleTextView) convertView.findViewById(R.id.tv_refund_logistics_item_content);

			convertView.setTag(holder);
		}else{
			holder = (RefundLogisticsViewHolder) convertView.getTag();
		}

		RefundLogisticModel record = (RefundLogisticModel) getItem(position);
		if(record != null){
			// Both branches set the limit, because a recycled row may still carry the 20-line
			// limit from an earlier expanded pass.
			if(expanded){//判断是否展开
				holder.titleView.setMaxLines(20);
			}else{
				holder.titleView.setMaxLines(holder.titleMaxLines);
			}
			// DateUtil.formatDateTime chooses how the creation time is shown.
			holder.timeView.setText(DateUtil.formatDateTime(record.getCreatetime()));//设置时间格式
			holder.titleView.setText(record.getTitle());//设置标题
			holder.expressView.setText(record.getAdditional_info());//设置快递
			holder.contentView.setText(record.getMessage_content());//设置消息内容
		}
		return convertView;
	}
	class RefundLogisticsViewHolder{
		/**标题*/
		MyStyleTextView titleView;
		/**标题默认最大行数*/
		int titleMaxLines;
		/**消息内容*/
		MyStyleTextView contentView;
		/**消息类别*/
		MyStyleTextView expressView;
		/**消息时间*/
		MyStyleTextView timeView;
	}

}
