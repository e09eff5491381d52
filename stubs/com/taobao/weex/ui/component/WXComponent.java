// Stand-in for the Weex SDK (com.taobao.weex.ui.component): not served; a native view shown in a JS page.
// The host view is created on first use from initComponentHostView with the instance's Context.
package com.taobao.weex.ui.component;

import android.content.Context;
import android.view.View;

import com.alibaba.fastjson.util.TypeUtils;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;

import java.lang.reflect.Method;
import java.util.Map;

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

    /**
     * Unlike Weex, where render builds the host view and this getter only returns it, here the
     * first call builds it.
     */
    public T getHostView() {
        if (host == null) {
            host = initComponentHostView(instance.getContext());
        }
        return host;
    }

    /** The page's attributes: each one goes to the @WXComponentProp setter of that name. */
    public void updateProperties(Map<String, Object> props) {
        for (Map.Entry<String, Object> entry : props.entrySet()) {
            for (Method method : getClass().getMethods()) {
                WXComponentProp prop = method.getAnnotation(WXComponentProp.class);
                if (prop != null && prop.name().equals(entry.getKey())) {
                    try {
                        method.invoke(this, TypeUtils.cast(entry.getValue(), method.getParameterTypes()[0], null));
                    } catch (Exception e) {
                        throw new RuntimeException(entry.getKey(), e);
                    }
                }
            }
        }
    }
}
