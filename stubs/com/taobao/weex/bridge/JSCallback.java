// Stand-in for the Weex SDK (com.taobao.weex.bridge): not served; callback into a JS page.
package com.taobao.weex.bridge;

public interface JSCallback {
    void invoke(Object data);
}
