// Stand-in for the Weex SDK (com.taobao.weex.ui.component): not served; a native view shown in a JS page.
// The host view is created on first use from initComponentHostView with the instance's Context.
package com.taobao.weex.ui.component;

import android.content.Context;
import android.view.View;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;

public abstract class WXComponent<T extends View> {
    private final WXSDKInstance instance;
    private final WXDomObject dom;
    private final WXVContainer parent;
    private T host;

    public WXComponent(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        this.instance = instance;
        this.dom = dom;
        this.parent = parent;
    }

    protected T initComponentHostView(Context context) {
        return null;
    }

    public T getHostView() {
        if (host == null) {
            host = initComponentHostView(instance.getContext());
        }
        return host;
    }
}
