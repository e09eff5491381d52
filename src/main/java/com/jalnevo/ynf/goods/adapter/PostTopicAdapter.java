/*
 * Shows topic names as single-text rows, recycling rows through a holder kept in the view tag. A
 * null topic list yields no rows.
 */
package com.jalnevo.ynf.goods.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.jalnevo.ynf.R;
import com.jalnevo.ynf.data.PostTopicModel;
import com.jalnevo.ynf.widget.MyStyleTextView;

import java.util.List;

public class PostTopicAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * May be null; getCount then returns 0 and getItem returns null.
     */
    private List<PostTopicModel> topics;

    public PostTopicAdapter(List<PostTopicModel> topic, Context cxt) {
        topics = topic;
        context = cxt;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        if (topics!= null)
            return topics.size();
        else
            return 0;
    }

    @Override
    public Object getItem(int index) {
        if (topics!= null)
            return topics.get(index);
        else
            return null;
    }

    @Override
    public long getItemId(int index) {
        return  index;
    }

    @Override
    public View getView(int i, View v, ViewGroup vg) {
        final PostTopicViewHolder h;
        if (v == null) {
            v = inflater.inflate(R.layout.post_topic_item, vg, false);
            h = new PostTopicViewHolder();
            h.nameView = (MyStyleTextView) v.findViewById(R.id.tv_post_topic_name);
            // The name view gets AbsListView params with full width and wrapped height; this
            // happens only when the row is first inflated, and recycled rows keep it.
            h.nameView.setLayoutParams(new AbsListView.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)));
            v.setTag(h);
        } else {
            h = (PostTopicViewHolder) v.getTag();
        }

        // Null only when topics is null, in which case getCount is 0 and no row is requested.
        final PostTopicModel topic = (PostTopicModel) getItem(i);
        if (topic != null) {
            h.nameView.setText(topic.getName());
        }
        return v;
    }

    /**
     * Holds the row's name view for reuse.
     */
    class PostTopicViewHolder {
        MyStyleTextView nameView;
    }
}
