/*
 * Base screen that fixes the order of setup. onCreate creates a RequestManager tied to the
 * activity, then calls initVariables, then initViews with the saved state, then loadData.
 * onDestroy cancels that manager's requests before the activity is torn down.
 */
package com.component.infrastructure.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.component.infrastructure.net.RequestManager;

/**
 * 页面基类：依次初始化变量、界面、数据；页面关闭时取消它发出的请求
 */
public abstract class BaseActivity extends FragmentActivity {
    /** 删除旧安装包的服务参数：服务器上的最新版本 */
    public static final String DELETE_APK_FILE = "DELETE_APK_FILE";

    private RequestManager requestManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The manager is created before the three hooks run, so any of them can use
        // getRequestManager. Before onCreate, getRequestManager returns null.
        requestManager = new RequestManager(this);
        initVariables();
        initViews(savedInstanceState);
        loadData();
    }

    @Override
    protected void onDestroy() {
        // Requests are cancelled before super.onDestroy, while the activity is still fully in
        // place.
        requestManager.cancelRequest();
        super.onDestroy();
    }

    protected abstract void initVariables();

    protected abstract void initViews(Bundle savedInstanceState);

    protected abstract void loadData();

    public RequestManager getRequestManager() {
        return requestManager;
    }
}
