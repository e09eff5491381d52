/*
 * Feeds a list of category models to a list-style view, one text label per row showing the
 * category name. A new row is inflated and sized only once: the label width is a third of the
 * short screen side minus 34 dp, and its height is 9/28 of that width. The ViewHolder is stored as
 * the row's tag, so recycled rows skip inflation and sizing. A null list shows as an empty list.
 */
package com.jalnevo.ynf.home.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.jalnevo.ynf.R;
import com.jalnevo.ynf.data.ClassifyInfoModel;
import com.app.util.DensityUtil;
import com.app.util.DeviceInfo;
import com.jalnevo.ynf.widget.MyStyleTextView;

import java.util.List;

public class ClassifyAdapter extends BaseAdapter {
    private List<ClassifyInfoModel> classifyList;
    private Context context;
    private Fragment fragment;

    public ClassifyAdapter(Fragment fragment, List<ClassifyInfoModel> classifyInfos) {
        this.fragment = fragment;
        this.classifyList = classifyInfos;
        // The context is taken once here, so the fragment must already be attached to an activity
        // when the adapter is built.
        context = this.fragment.getActivity();
    }

    @Override
    public int getCount() {
        if (classifyList != null) {
            return classifyList.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int index) {
        if (classifyList != null) {
            // An index outside the list's range throws from List.get; null is returned only when
            // the list itself is null.
            return classifyList.get(index);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int index) {
        // The position doubles as the id, so ids follow positions, not items.
        return index;
    }

    @Override
    public View getView(int index, View view, ViewGroup viewGroup) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context
                .LAYOUT_INFLATER_SERVICE);
        ViewHolder holder = null;
        if (view == null) {
            holder = new ViewHolder();
            // Inflated with a null parent, so the label's own layout params come from its parent
            // in the row layout; the cast below expects that parent to be a LinearLayout.
            view = inflater.inflate(R.layout.classify_efficy_item, null);
            holder.label = (MyStyleTextView) view.findViewById(R.id.btn_classify_efficy_item);

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.label
                    .getLayoutParams();

            int nScreenWidth = DeviceInfo.getScreenShortSide(this.context);
            int space = DensityUtil.dip2px(context, 34.0f);

            // Integer arithmetic: with a 1080 px short side and a dip2px result of 102 px for 34
            // dp, the width is (1080-102)/3 = 326 px and the height is 326*9/28 = 104 px, with the
            // remainder dropped.
            int labelWidthPixel = (nScreenWidth - space) / 3;
            int labelHeightPixel = labelWidthPixel * 9 / 28;

            layoutParams.width = labelWidthPixel;
            layoutParams.height = labelHeightPixel;

            holder.label.setLayoutParams(layoutParams);

            view.setTag(holder);
        } else {
            // Recycled rows keep the size set when they were first inflated; only the text is
            // rebound.
            holder = (ViewHolder) view.getTag();
        }

        bindView(holder, (ClassifyInfoModel) getItem(index));
        return view;
    }

    private void bindView(ViewHolder holder, ClassifyInfoModel classifyInfo) {
        // Each call overwrites the text, so a recycled row never shows the previous item's name.
        holder.label.setText(classifyInfo.getCat_name());
    }

    class ViewHolder {
        MyStyleTextView label;
    }
}
