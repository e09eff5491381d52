/*
 * Supplies a list widget with one row per saved post draft. Each row comes from draft_item and is
 * recycled through a view holder kept as the row's tag. A row shows the draft title (or a
 * placeholder), the draft time, and an edit icon whose visibility follows the draft's from-draft
 * flag.
 */
package com.jalnevo.ynf.community.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jalnevo.ynf.R;
import com.jalnevo.ynf.community.data.PostModel;
import com.app.util.StringUtils;
import com.jalnevo.ynf.widget.MyStyleTextView;

import java.text.DecimalFormat;
import java.util.List;

public class DraftListAdapter extends BaseAdapter {
    private Context context;
    /**
     * This is the caller's own list reference. Null is allowed: getCount then returns 0 and
     * getDraft returns null.
     */
    private List<PostModel> drafts;
    private DecimalFormat decimalFormat;

    public DraftListAdapter(Context context, List<PostModel> drafts) {
        super();
        this.context = context;
        this.drafts = drafts;
        decimalFormat = new DecimalFormat("#.##");
    }

    @Override
    public int getCount() {
        if (drafts != null)
            return drafts.size();
        return 0;
    }

    @Override
    public Object getItem(int arg0) {
        return getDraft(arg0);
    }

    /**
     * Returns null only when the list itself is null; an out-of-range position still throws from
     * List.get.
     */
    public PostModel getDraft(int position) {
        if (drafts != null)
            return drafts.get(position);
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when drafts are inserted or removed.
        return position;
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
    public View getView(int position, View convertView, ViewGroup arg2) {
        DraftViewHolder orderListViewHolder;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // New rows are inflated once and their child views cached in a DraftViewHolder tag.
        // Recycled rows read that holder back, so both branches must use the same holder type.
        if (convertView == null) {
            orderListViewHolder = new DraftViewHolder();
            convertView = inflater.inflate(R.layout.draft_item, null);
            orderListViewHolder.timeView = (MyStyleTextView) convertView.findViewById(R.id.tv_draft_time);
            orderListViewHolder.titleView = (MyStyleTextView) convertView.findViewById(R.id.tv_draft_title);
            orderListViewHolder.editView = (ImageView) convertView.findViewById(R.id.iv_edit_draft);
            convertView.setTag(orderListViewHolder);
        } else {
            orderListViewHolder = (DraftViewHolder) convertView.getTag();
        }

        PostModel draft = getDraft(position);
        if (draft != null) {
            // An empty or missing title shows a fixed placeholder instead of blank text.
            if (StringUtils.isEmpty(draft.getTitle()))
                orderListViewHolder.titleView.setText("无标题");
            else
                orderListViewHolder.titleView.setText(draft.getTitle());
            // Visibility is set in both branches so a recycled row never keeps the previous row's
            // edit icon state.
            if (draft.getIsFromDraft())
                orderListViewHolder.editView.setVisibility(View.GONE);
            else
                orderListViewHolder.editView.setVisibility(View.VISIBLE);
            if (!StringUtils.isEmpty(draft.getDraftTime())) {
                orderListViewHolder.timeView.setText(draft.getDraftTime());
            }
        }
        return convertView;
    }

    class DraftViewHolder {
        MyStyleTextView titleView;
        MyStyleTextView timeView;
        ImageView editView;
    }
}
