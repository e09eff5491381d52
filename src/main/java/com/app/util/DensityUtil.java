/*
 * Converts dp to pixels from the display density, with several names for the same rounded
 * conversion plus an unrounded float form, and sizes a grid so all of its rows show.
 */
package com.app.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.jalnevo.ynf.widget.MGridView;

/**
 * dp 与 px 换算
 */
public class DensityUtil {

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive results to nearest: 10dp at density 2.75
        // is 27.5, giving 28 rather than 27.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int dp2px(Context context, float dpValue) {
        return dip2px(context, dpValue);
    }

    public static int dipToPx(Context context, float dpValue) {
        return dip2px(context, dpValue);
    }

    public static int dpToPx(Context context, float dpValue) {
        return dip2px(context, dpValue);
    }

    public static float dpToPxFloat(Context context, float dpValue) {
        return dpValue * context.getResources().getDisplayMetrics().density;
    }

    /**
     * 按行数和首项高度设置网格高度，使其在滚动容器中完整显示
     */
    public static void fixGridHeight(MGridView gridView) {
        ListAdapter adapter = gridView.getAdapter();
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        int count = adapter.getCount();
        int columns = gridView.getColumns() > 0 ? gridView.getColumns() : 1;
        // Ceiling division: 7 items in 3 columns gives (7+2)/3 = 3 rows; a column count of zero or
        // less is treated as one.
        int rows = (count + columns - 1) / columns;
        View item = adapter.getView(0, null, gridView);
        // measure(0, 0) passes UNSPECIFIED for both sides, so the first item reports its natural
        // height, which is then used for every row.
        item.measure(0, 0);
        int totalHeight = item.getMeasuredHeight() * rows;
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        params.height = totalHeight + gridView.getPaddingTop() + gridView.getPaddingBottom();
        gridView.setLayoutParams(params);
    }
}
