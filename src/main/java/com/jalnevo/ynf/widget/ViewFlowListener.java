package com.jalnevo.ynf.widget;

import android.view.View;

/**
 * 轮播图指示器：跟随 PicGallery 的位置变化
 */
public interface ViewFlowListener {

    void setViewFlow(PicGallery view);

    /**
     * @param firstItem 当前位置的横向偏移（页序号 × 宽度）
     */
    void onFlowChanged(int firstItem, int visibleItems, int totalItems, int firstItemLeft);

    void onViewSwitched(View view, int position);
}
