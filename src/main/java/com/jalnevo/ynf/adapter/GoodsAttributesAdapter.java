/*
 * Lists a product's attributes as name/value rows from R.layout.goods_detail_attributes_item,
 * reusing rows through a holder kept in the view tag. A null attribute list counts as empty, and
 * blank names or values are shown as empty text.
 */
package com.jalnevo.ynf.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jalnevo.ynf.R;
import com.jalnevo.ynf.data.GoodsAttributesModel;
import com.app.util.StringUtils;
import com.jalnevo.ynf.widget.MyStyleTextView;

import java.util.List;

public class GoodsAttributesAdapter extends BaseAdapter {

	private List<GoodsAttributesModel> attributes;
	private Context context;
	private LayoutInflater inflater;

	public GoodsAttributesAdapter(Context context, List<GoodsAttributesModel> attributes) {
		super();
		this.context = context;
		this.attributes = attributes;
		// The inflater is created once here and reused for every new row in getView.
		this.inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		if (attributes != null) {
			return attributes.size();
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		return getAttribute(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Returns null only when the list is null, and in that case getCount reports zero rows.
	 */
	public GoodsAttributesModel getAttribute(int postion) {
		if (attributes != null) {
			return attributes.get(postion);
		} else {
			return null;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GoodsAttributesViewHolder holder = null;
		View view = null;

		if (convertView == null) {
			holder = new GoodsAttributesViewHolder();
			convertView = inflater.inflate(R.layout.goods_detail_attributes_item, null);
			holder.name = (MyStyleTextView) convertView.findViewById(R.id.tv_goods_detail_attributes_name);
			holder.value = (MyStyleTextView) convertView.findViewById(R.id.tv_goods_detail_attributes_value);
			convertView.setTag(holder);
			view = convertView;
		} else {
			holder = (GoodsAttributesViewHolder) convertView.getTag();
			view = convertView;
		}

		GoodsAttributesModel attribute = getAttribute(position);
		// An empty name or value is written as "" rather than skipped, so a recycled row never
		// keeps the text of the attribute it showed before.
		if (!StringUtils.isEmpty(attribute.getAttr_name())) {
			holder.name.setText(attribute.getAttr_name());
		} else {
			holder.name.setText("");
		}
		if (!StringUtils.isEmpty(attribute.getAttr_value())) {
			holder.value.setText(attribute.getAttr_value());
		} else {
			holder.value.setText("");
		}

		return view;
	}

	class GoodsAttributesViewHolder {

		MyStyleTextView name;
		MyStyleTextView value;
	}
}
