// Stand-in for the Weex SDK (com.taobao.weex.ui.component): not served. Builds the component registered for a
// DOM node's type (WXSDKEngine.registerComponent), as the page's render does for each element.
package com.taobao.weex.ui.component;

import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;

public class WXComponentFactory {

    public static WXComponent newInstance(WXSDKInstance instance, WXDomObject node, WXVContainer parent) {
        Class<? extends WXComponent> clazz = WXSDKEngine.getComponent(node.getType());
        if (clazz == null) {
            return null;
        }
        try {
            return clazz.getConstructor(WXSDKInstance.class, WXDomObject.class, WXVContainer.class)
                    .newInstance(instance, node, parent);
        } catch (Exception e) {
            throw new RuntimeException(node.getType(), e);
        }
    }
}
