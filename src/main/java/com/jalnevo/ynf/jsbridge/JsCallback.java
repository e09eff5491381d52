package com.jalnevo.ynf.jsbridge;

/**
 * JS 桥的回调：把一条数据（通常是 JSON 文本）交回给发起调用的一方。
 * 客户端处理器用它回复页面，callHandler 用它接收页面的回复。
 */
public interface JsCallback {
    void onCallBack(String data);
}
