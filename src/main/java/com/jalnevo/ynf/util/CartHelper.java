/*
 * Handles a successful add-to-cart response by logging the raw body with caller info at debug
 * level and showing a short success toast. The body is only logged, never parsed, so any response
 * shows the toast.
 */
package com.jalnevo.ynf.util;

import android.content.Context;
import android.widget.Toast;

import com.component.common.log.Logger;
import com.jalnevo.ynf.R;

/**
 * 加入购物车请求的结果处理
 */
public class CartHelper {

    private static final String TAG = "CartHelper";

    private final Context context;

    public CartHelper(Context context) {
        this.context = context;
    }

    /** 加入成功：提示 */
    public void handleResponse(String body) {
        Logger.debug(TAG, Logger.callerInfo() + "body:" + body);
        Toast.makeText(context, R.string.goods_detail_add_succeed, Toast.LENGTH_SHORT).show();
    }
}
