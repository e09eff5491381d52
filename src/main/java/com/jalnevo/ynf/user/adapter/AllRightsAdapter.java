/*
 * Builds each member-rights row in code instead of inflating a layout. A vertical LinearLayout
 * holds one title TextView, followed by a name and rule TextView pair for every RightModel of that
 * level. Recycled rows are emptied and refilled, so a row's height follows its number of rights.
 * getCount treats a null list as empty.
 */
package com.jalnevo.ynf.user.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnevo.ynf.data.AllRightsModel;
import com.jalnevo.ynf.data.RightModel;

import java.util.List;

/**
 * 会员全部权益：每个等级一项，标题为等级（当前等级高亮），下面逐条列出权益名称和规则
 */
public class AllRightsAdapter extends BaseAdapter {

    private final Context context;
    private final List<AllRightsModel> rightsList;

    public AllRightsAdapter(Context context, List<AllRightsModel> rightsList) {
        this.context = context;
        this.rightsList = rightsList;
    }

    @Override
    public int getCount() {
        return rightsList == null ? 0 : rightsList.size();
    }

    @Override
    public Object getItem(int position) {
        return rightsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Sizes are converted from dp by screen density. At density 2.0 the padding is 24 px, and
        // each name gets 12 px above it.
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (12 * density);
        LinearLayout root;
        if (convertView == null) {
            root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setPadding(padding, padding, padding, padding);
        } else {
            root = (LinearLayout) convertView;
            // The old children must be removed because every call appends new views. Without this,
            // a reused row would also show the previous row's rights.
            root.removeAllViews();
        }

        AllRightsModel model = rightsList.get(position);
        // A level is marked current only when getWhetherCurrentLevel equals the string "1". A null
        // value counts as not current.
        boolean current = "1".equals(model.getWhetherCurrentLevel());
        TextView title = new TextView(context);
        title.setTextSize(16);
        title.setTextColor(current ? Color.parseColor("#CF0A2C") : Color.parseColor("#333333"));
        title.setText("V" + model.getRights_level() + "会员权益" + (current ? "（当前等级）" : ""));
        root.addView(title);

        // A level with a null rights list shows only its title.
        if (model.getRightsList() != null) {
            for (RightModel right : model.getRightsList()) {
                TextView name = new TextView(context);
                name.setTextSize(14);
                name.setTextColor(Color.parseColor("#333333"));
                name.setPadding(0, padding / 2, 0, 0);
                name.setText(right.getRights_name());
                root.addView(name);

                TextView rule = new TextView(context);
                rule.setTextSize(12);
                rule.setTextColor(Color.parseColor("#999999"));
                rule.setText(right.getRights_rule());
                root.addView(rule);
            }
        }
        return root;
    }
}
