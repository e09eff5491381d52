/*
 * Supplies a wheel picker with one text row per string in the given list, inflating area_list_item
 * and writing each string into its tv_new_address_item text view.
 */
package com.jalnevo.ynf.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.jalnevo.ynf.R;

import java.util.List;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

/**
 * 地址适配器
 */
public class AreaWheelAdapter extends AbstractWheelTextAdapter {
    // 城镇列表类型
    private List<String> titles;

    public AreaWheelAdapter(Context paramContext, List<String> paramList) {
        // The item text resource id of 0 passed here is replaced just below by
        // setItemTextResource, so the inherited text binding targets tv_new_address_item.
        super(paramContext, R.layout.area_list_item, 0);
        titles = paramList;
        setItemTextResource(R.id.tv_new_address_item);
    }

    @Override
    public View getItem(int paramInt, View paramView, ViewGroup paramViewGroup) {
        return super.getItem(paramInt, paramView, paramViewGroup);
    }

    @Override
    public int getItemsCount() {
        if (titles != null) {
            return titles.size();
        }
        return 0;
    }

    @Override
    protected CharSequence getItemText(int paramInt) {
        // A null list or a null entry yields an empty label instead of null.
        if (titles != null) {
            String str = titles.get(paramInt);
            if (str != null) {
                return str;
            }
        }
        return "";
    }
}
