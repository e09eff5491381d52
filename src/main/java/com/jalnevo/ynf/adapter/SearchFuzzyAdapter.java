/*
 * Shows a list of keyword strings, one per row from R.layout.search_fuzzy_list_item, reusing rows
 * through a holder stored as the view tag.
 */
package com.jalnevo.ynf.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jalnevo.ynf.R;
import com.jalnevo.ynf.widget.MyStyleTextView;

import java.util.ArrayList;

/**
 * 模糊搜索适配器
 *
 */
public class SearchFuzzyAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<String> keywords;

	public SearchFuzzyAdapter(Context context, ArrayList<String> keywords) {
		super();
		this.context = context;
		this.keywords = keywords;
	}

	@Override
	public int getCount() {
		// keywords must be non-null, since size() is called on it directly.
		return keywords.size();
	}

	@Override
	public Object getItem(int position) {
		return getKeyword(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Plain List.get, so a position outside the list throws.
	 */
	public String getKeyword(int position) {
		return keywords.get(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		SearchFuzzyViewHolder holder = null;
		View view = null;
		if (convertView == null) {
			holder = new SearchFuzzyViewHolder();
			// A LayoutInflater is fetched from the context each time a new row is needed rather
			// than cached.
			convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.search_fuzzy_list_item, null);
			holder.text = (MyStyleTextView) convertView.findViewById(R.id.tv_search_fuzzy_item);
			convertView.setTag(holder);
			view = convertView;
		} else {
			holder = (SearchFuzzyViewHolder) convertView.getTag();
			view = convertView;
		}

		// Reads keywords directly, giving the same string as getKeyword(position).
		holder.text.setText(keywords.get(position));

		return view;
	}

	class SearchFuzzyViewHolder {
		MyStyleTextView text;
	}
}
