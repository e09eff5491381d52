/*
 * Same as AreaWheelAdapter; the constructor only forwards the context and title list.
 */
package com.jalnevo.ynf.adapter;

import android.content.Context;

import java.util.List;

/**
 * 文字滚轮（与 AreaWheelAdapter 相同）
 */
public class AreaWheelAdapter2 extends AreaWheelAdapter {

    public AreaWheelAdapter2(Context context, List<String> titles) {
        super(context, titles);
    }
}
