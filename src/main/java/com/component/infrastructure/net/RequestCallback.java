package com.component.infrastructure.net;

/**
 * 描述: 请求接口回调
 */
public interface RequestCallback<T> {

    /**
     * 接口请求成功
     *
     * @param response 请求结果数据
     */
    void onSuccess(ApiResponse<T> response);

    /**
     * 接口失败（包含失败code）包括网络请求
     *
     * @param code 状态码
     * @param msg  提示消息
     */
    void onFail(int code, String msg);

    /**
     * 登录过期
     *
     * @param code 状态码
     * @param msg  提示消息
     */
    void onCookieExpired(int code, String msg);
}
