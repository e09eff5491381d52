// Stand-in for the Weex SDK (com.taobao.weex.common): not served; base of native modules called from JS pages.
package com.taobao.weex.common;

import com.taobao.weex.WXSDKInstance;

public abstract class WXModule {
    public WXSDKInstance mWXSDKInstance;
}
