/*
 * Shows search history strings as rows with a delete button. Deleting a row removes the entry at
 * that index from the displayed list and, when a second saved list was given, from that list too,
 * which is then written to shared preferences; the listener is told and the list is redrawn. Both
 * lists must hold the same entries in the same order for one index to match both.
 */
package com.jalnevo.ynf.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.jalnevo.ynf.R;
import com.app.util.SharedPreferenceUtil;
import com.jalnevo.ynf.widget.MyStyleTextView;

import java.util.ArrayList;

/**
 * 商品搜索历史适配
 */
public class SearchHistoryAdapter extends BaseAdapter {

    private Context context;
    /**
     * 数据源
     */
    private ArrayList<String> historyItems;
    private OnHistoryChangedListener listener;
    private ArrayList<String> savedHistory;

    public SearchHistoryAdapter(Context context, ArrayList<String> historyItems) {
        this.context = context;
        this.historyItems = historyItems;
    }

    public SearchHistoryAdapter(Context context, ArrayList<String> recentHistory, ArrayList<String> savedHistory) {
        this.context = context;
        this.historyItems = recentHistory;
        this.savedHistory = savedHistory;
    }

    @Override
    public int getCount() {
        // historyItems must not be null; there is no empty fallback here.
        return historyItems.size();
    }

    @Override
    public Object getItem(int position) {
        return getHistoryAt(position);
    }

    public String getHistoryAt(int position) {
        return historyItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HistoryViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new HistoryViewHolder();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.search_history_list_item, null);
            viewHolder.textView = (MyStyleTextView) convertView.findViewById(R.id.tv_search_history_item);
            viewHolder.deleteButton = (ImageView) convertView.findViewById(R.id.iv_clear_search_item);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (HistoryViewHolder) convertView.getTag();
        }

        viewHolder.textView.setText(historyItems.get(position));

        // 删除单条搜索历史并保存
        viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The position was captured at bind time; notifyDataSetChanged below rebinds every
                // row so the remaining rows capture their new indices.
                historyItems.remove(position);
                if (savedHistory != null) {
                    savedHistory.remove(position);
                    // The whole saved list is rewritten under the given preference file and key,
                    // replacing the stored history.
                    SharedPreferenceUtil.putStringList(context, "ynfappsearchhistory",
                            "searchhistory", savedHistory);
                }
                // A listener must be set through setListener before any delete is clicked, since
                // it is called without a null check.
                listener.onHistoryChanged();
                notifyDataSetChanged();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return convertView;
    }

    /**
     * Returns the live backing list, so changes made through it show up after the next
     * notifyDataSetChanged.
     */
    public ArrayList<String> getHistory() {
        return historyItems;
    }

    public void setListener(OnHistoryChangedListener listener) {
        this.listener = listener;
    }

    class HistoryViewHolder {
        MyStyleTextView textView;
        ImageView deleteButton;
    }

    public interface OnHistoryChangedListener {
        void onHistoryChanged();
    }
}
