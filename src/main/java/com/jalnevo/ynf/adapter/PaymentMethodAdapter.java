/*
 * Renders payment options as rows with an icon, a name and a check mark. While binding, it reports
 * a statistics event for the two known ids and picks the check drawable from the model's isCheck
 * flag. The selection lives in the models, not in the adapter.
 */
package com.jalnevo.ynf.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jalnevo.ynf.R;
import com.jalnevo.ynf.data.PaymentMethodModel;
import com.app.util.StatisticsUtil;
import com.jalnevo.ynf.widget.MyStyleTextView;

import java.util.List;

/**
 * 支付方式列表
 *
 */
public class PaymentMethodAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<PaymentMethodModel> paymentMethods;

	public PaymentMethodAdapter(Context context, List<PaymentMethodModel> paymentMethods) {
		super();
		this.context = context;
		this.paymentMethods = paymentMethods;
		this.inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		if (paymentMethods != null) {
			return paymentMethods.size();
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		return getPaymentMethod(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Null when the list is null; otherwise it uses List.get, which throws outside the list's
	 * range.
	 */
	public PaymentMethodModel getPaymentMethod(int position) {
		if (paymentMethods != null) {
			return paymentMethods.get(position);
		} else {
			return null;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PaymentMethodViewHolder holder = null;
		View view = null;

		if (convertView == null) {
			holder = new PaymentMethodViewHolder();
			convertView = inflater.inflate(R.layout.confirm_order_payment_model_item, null);
			holder.check = (ImageView) convertView.findViewById(R.id.iv_confirm_order_payment_choose);
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_confirm_order_payment_icon);
			holder.name = (MyStyleTextView) convertView.findViewById(R.id.tv_confirm_order_payment_name);
			convertView.setTag(holder);
			view = convertView;
		} else {
			holder = (PaymentMethodViewHolder) convertView.getTag();
			view = convertView;
		}

		PaymentMethodModel paymentMethod = getPaymentMethod(position);
		if (paymentMethod != null) {
			// 按支付方式id上报统计事件并设置图标
			if ("1".equals(paymentMethod.getId())) {
				// Id "1" and id "2" each send their own event through StatisticsUtil and set a
				// matching icon. This runs on every bind, so redrawing a row reports the event
				// again. Any other id sends nothing and leaves the icon as it was.
				StatisticsUtil.onEvent(context, false, "5.1.7", "结算方式支付宝");
				holder.icon.setImageResource(R.drawable.icon_alipay);
			} else if ("2".equals(paymentMethod.getId())) {
				StatisticsUtil.onEvent(context, false, "5.1.8", "结算方式微信");
				holder.icon.setImageResource(R.drawable.icon_wxpay);
			}
			holder.name.setText(paymentMethod.getPay_name());

			// Both branches load a local drawable through Glide with check_normal as the
			// placeholder, so the unchecked look shows until the checked image is in place.
			if (paymentMethod.isCheck) {
				com.bumptech.glide.Glide.with(context).load(Integer.valueOf(R.drawable.check_checked)).placeholder(R.drawable.check_normal).into(holder.check);
			} else {
				com.bumptech.glide.Glide.with(context).load(Integer.valueOf(R.drawable.check_normal)).placeholder(R.drawable.check_normal).into(holder.check);
			}
		}
		return view;
	}

	class PaymentMethodViewHolder {
		ImageView check;
		ImageView icon;
		MyStyleTextView name;
	}
}
