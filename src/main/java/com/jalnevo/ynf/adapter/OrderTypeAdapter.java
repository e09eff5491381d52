/*
 * Builds the order-category cells of the user center. Each cell has an icon, a title and a count
 * badge, taken by position from two fixed resource arrays and from the counts array the caller
 * passes in.
 */
package com.jalnevo.ynf.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jalnevo.ynf.R;
import com.jalnevo.ynf.widget.MyStyleTextView;

/**
 * 个人中心的订单分类适配器类
 */
public class OrderTypeAdapter extends BaseAdapter{
	
	private Context context;
	private int[] orderCounts;
	/**
	 * The icon and title arrays are parallel. getCount uses the icon array's length, so the title
	 * array must be at least as long.
	 */
	private int[] iconResIds = new int[]{R.drawable.wait_pay,R.drawable.wait_receive_good,R.drawable.wait_send_good,R.drawable.wait_evaluate,R.drawable.wait_refund};
	private int[] titleResIds = new int[]{R.string.user_text_pay,R.string.user_text_shipments,R.string.user_text_receiving,R.string.user_text_evaluate,R.string.user_text_refund};
	
	public OrderTypeAdapter(Context context ,int[] orderCounts){
		this.context = context;
		this.orderCounts = orderCounts;
	}

	@Override
	public int getCount() {
		return iconResIds.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.user_order_type_item, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_user_order_type_icon);
			holder.nameText = (MyStyleTextView) convertView.findViewById(R.id.tv_user_order_type_name);
			holder.badgeText = (MyStyleTextView) convertView.findViewById(R.id.tv_user_order_type_msg_num);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.icon.setImageResource(iconResIds[position]);
		holder.nameText.setText(context.getText(titleResIds[position]));
		// When the counts array is shorter than the position, the badge is not touched and keeps
		// whatever it showed before.
		if(orderCounts.length >= position + 1) {
			// Counts over 99 are capped at "99"; for example, 150 shows "99" and 3 shows "3". Zero
			// or a negative count hides the badge.
			if(orderCounts[position] > 99) {
				holder.badgeText.setText("99");
				holder.badgeText.setVisibility(View.VISIBLE);
			}else if(orderCounts[position] > 0) {
				holder.badgeText.setText("" + orderCounts[position]);
				holder.badgeText.setVisibility(View.VISIBLE);
			}else {
				holder.badgeText.setVisibility(View.GONE);
			}
		}
		return convertView;
	}
	
	class ViewHolder{
		ImageView icon;
		MyStyleTextView nameText;
		MyStyleTextView badgeText;
	}

}
