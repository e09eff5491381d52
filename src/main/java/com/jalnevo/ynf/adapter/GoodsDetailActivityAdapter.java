/*
 * Shows the title of each GoodsDetailActivityModel in rows inflated from
 * R.layout.goods_detail_item, reusing rows through a holder stored as the view tag. A null list
 * yields no rows, and a null entry leaves the reused row's text unchanged.
 */
package com.jalnevo.ynf.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jalnevo.ynf.R;
import com.jalnevo.ynf.data.GoodsDetailActivityModel;
import com.jalnevo.ynf.widget.MyStyleTextView;

import java.util.List;

/**
 * 商品详情活动列表
 *
 */
public class GoodsDetailActivityAdapter extends BaseAdapter {

	private List<GoodsDetailActivityModel> activities;
	private Context context;

	public GoodsDetailActivityAdapter(Context context, List<GoodsDetailActivityModel> activities) {
		super();
		this.context = context;
		this.activities = activities;
	}

	@Override
	public int getCount() {
		if (activities != null) {
			return activities.size();
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		return getActivityModel(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Returns null when the list is null; otherwise it uses List.get, which throws for a position
	 * outside the list.
	 */
	public GoodsDetailActivityModel getActivityModel(int position) {
		if (activities != null) {
			return activities.get(position);
		} else {
			return null;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		GoodsDetailActivityViewHolder holder = null;
		View view = null;

		if (convertView == null) {
			holder = new GoodsDetailActivityViewHolder();
			convertView = View.inflate(context, R.layout.goods_detail_item, null);
			holder.name = (MyStyleTextView) convertView.findViewById(R.id.tv_goods_detail_activity_name);
			convertView.setTag(holder);
			view = convertView;
		} else {
			holder = (GoodsDetailActivityViewHolder) convertView.getTag();
			view = convertView;
		}

		GoodsDetailActivityModel model = getActivityModel(position);
		// A null model at a valid position is skipped, so the row keeps any title set on an
		// earlier bind.
		if (model != null) {
			holder.name.setText(model.getTitle());
		}

		return view;
	}

	class GoodsDetailActivityViewHolder {
		MyStyleTextView name;
	}
}
