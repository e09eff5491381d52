/*
 * Lists fuzzy-search keyword suggestions, one text row each. getView inflates
 * search_fuzzy_list_item only when there is no view to recycle and caches its TextView in a
 * holder, then sets the keyword at the position. The keyword list is stored by reference and must
 * be non-null, because getCount and getKeyword read it directly.
 */
package com.jalnevo.ynf.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalnevo.ynf.R;

import java.util.ArrayList;

/**
 * 搜索模糊匹配动态搜索词提示
 */

public class SearchFuzzyAdapter2 extends BaseAdapter {
    private Context context;
    private ArrayList<String> keywords;

    public SearchFuzzyAdapter2(Context context, ArrayList<String> keywords) {
        this.context = context;
        this.keywords = keywords;
    }

    @Override
    public int getCount() {
        return keywords.size();
    }

    @Override
    public Object getItem(int position) {
        return getKeyword(position);
    }

    /**
     * Typed accessor used by getItem; out-of-range positions throw, as ArrayList.get does.
     */
    public String getKeyword(int position) {
        return keywords.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class FuzzyViewHolder {
        TextView textView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FuzzyViewHolder fuzzyViewHolder;
        if (convertView == null) {
            fuzzyViewHolder = new FuzzyViewHolder();
            // The inflater is looked up only when a new row has to be created.
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.search_fuzzy_list_item, null);
            fuzzyViewHolder.textView = (TextView) convertView
                    .findViewById(R.id.tv_search_fuzzy_item);
            convertView.setTag(fuzzyViewHolder);
        } else {
            fuzzyViewHolder = (FuzzyViewHolder) convertView.getTag();
        }
        fuzzyViewHolder.textView.setText(keywords.get(position));

        return convertView;
    }


}
