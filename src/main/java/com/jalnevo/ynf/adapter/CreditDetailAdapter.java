/*
 * Binds a list of credit-change records to rows of R.layout.my_integral_item, reusing each row
 * through a view holder stored as the view's tag. For each row, getView shows the channel name, a
 * signed amount, the first ten characters of the creation time and a unit label chosen from the
 * record's type. getCount and getCreditDetail both treat a null list as empty.
 */
package com.jalnevo.ynf.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jalnevo.ynf.R;
import com.jalnevo.ynf.data.CreditDetailModel;
import com.jalnevo.ynf.widget.MyStyleTextView;

import java.util.List;

/**
 * 积分明细列表
 *
 */
public class CreditDetailAdapter extends BaseAdapter {

	private Context context;
	private List<CreditDetailModel> creditDetails;

	public CreditDetailAdapter(Context context, List<CreditDetailModel> creditDetails) {
		super();
		this.context = context;
		this.creditDetails = creditDetails;
	}

	@Override
	public int getCount() {
		if (creditDetails != null) {
			return creditDetails.size();
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int location) {
		return getCreditDetail(location);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Returns null only when the list itself is null; a position outside the list throws from
	 * List.get.
	 */
	public CreditDetailModel getCreditDetail(int position) {
		if (creditDetails != null) {
			return creditDetails.get(position);
		} else {
			return null;
		}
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
		CreditDetailViewHolder holder = null;
		View view = null;

		if (convertView == null) {
			holder = new CreditDetailViewHolder();
			convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.my_integral_item, null);
			holder.method = (MyStyleTextView) convertView.findViewById(R.id.tv_getcredit_method);
			holder.time = (MyStyleTextView) convertView.findViewById(R.id.tv_getcredit_time);
			holder.score = (MyStyleTextView) convertView.findViewById(R.id.tv_getcredit_score);
			holder.scoreType = (MyStyleTextView) convertView.findViewById(R.id.tv_getcredit_score_type);
			convertView.setTag(holder);
			view = convertView;
		} else {
			holder = (CreditDetailViewHolder) convertView.getTag();
			view = convertView;
		}

		CreditDetailModel model = getCreditDetail(position);
		holder.method.setText(model.getChannel_name());
		// Positive amounts get an explicit plus sign, and zero and negatives print as they are. So
		// 5 shows as "+5", -3 as "-3" and 0 as "0".
		if (model.getChange_credit() > 0) {
			holder.score.setText("+" + model.getChange_credit());
		} else {
			holder.score.setText(model.getChange_credit() + "");
		}
		// Keeps only the first ten characters of the timestamp; a string shorter than ten
		// characters throws StringIndexOutOfBoundsException.
		holder.time.setText(model.getCreatetime().substring(0, 10));

		// Type "1" sets the "积分" label and "2" sets "U币"; an empty or any other type leaves the
		// label's text untouched.
		String type = model.getType();
		if (!TextUtils.isEmpty(type)) {
			if (TextUtils.equals("1", type)) {
				holder.scoreType.setText("积分");
			} else if (TextUtils.equals("2", type)) {
				holder.scoreType.setText("U币");
			}
		}
		return view;
	}

	class CreditDetailViewHolder {
		MyStyleTextView method;
		MyStyleTextView score;
		MyStyleTextView scoreType;
		MyStyleTextView time;

	}
}
