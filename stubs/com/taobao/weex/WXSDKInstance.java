// Stand-in for the Weex SDK (com.taobao.weex): not served, and the real one runs pages in a native JS engine.
// An instance here only carries its Context so the project's modules and components can be built and used.
package com.taobao.weex;

import android.content.Context;

import java.util.Map;

public class WXSDKInstance {
    private final Context context;

    public WXSDKInstance(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /** No JS page runs here, so there is nobody to receive the event. */
    public void fireGlobalEventCallback(String eventName, Map<String, Object> params) {
    }
}
