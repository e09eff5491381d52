/*
 * Weex component that hosts a YNFTopBar. The bar is built once as the host view and also kept in a
 * field. Its left button only logs the click and records it with the Sensors analytics helper. The
 * "title" attribute then writes through that field to the bar.
 */
package com.jalnevo.ynf.weex.compontent;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.component.common.log.Logger;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;
import com.jalnevo.common.view.YNFTopBar;

public class TopBarWeex extends WXComponent<YNFTopBar> {
    private final static String TAG = "TopBarWeex";
    /**
     * Same object as the host view; it is set in initComponentHostView and read by setTitle.
     */
    private YNFTopBar ynfTopBar;

    public TopBarWeex(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        super(instance, dom, parent);
    }

    @Override
    protected YNFTopBar initComponentHostView(@NonNull Context context) {
        Logger.log(TAG, Logger.callerInfo());
        ynfTopBar = new YNFTopBar(context, null);
        ynfTopBar.setOnLeftOnClickListener(new YNFTopBar.OnLeftClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                Logger.log(TAG, Logger.callerInfo() + "返回");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return ynfTopBar;
    }

    @WXComponentProp(name = "title")
    public void setTitle(String title) {
        Logger.log(TAG, Logger.callerInfo() + "title:" + title);
        // A title that arrives before the host view exists is ignored rather than stored.
        if (ynfTopBar != null) {
            // The concatenation turns a null title into the text "null" instead of passing null
            // through.
            ynfTopBar.setTitle("" + title);
        }
    }
}
