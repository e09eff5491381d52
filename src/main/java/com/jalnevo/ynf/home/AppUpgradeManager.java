/*
 * Asks the server whether this build needs upgrading and opens the upgrade screen when it does.
 * checkUpgrade builds an HttpRequestUtil whose callback issues the GET and handles the reply, then
 * fires it at the version path. On success, the JSON body is parsed and either the update intent
 * is launched or, for a user-started check, an up-to-date toast is shown.
 */
package com.jalnevo.ynf.home;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.base.YNFApplication;
import com.jalnevo.ynf.data.UpdateVersionModel;
import com.jalnevo.ynf.util.http.HttpRequestUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.app.util.StringUtils;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

/**
 * 检查新版本，需要升级时打开升级页
 */
public class AppUpgradeManager {
    private static final String VERSION_PATH = "/version";

    /**
     * @param userTriggered 用户主动检查时，已是最新版本也提示
     */
    public static void checkUpgrade(final Context context, final boolean userTriggered) {
        new HttpRequestUtil(new HttpRequestUtil.HttpUtilInterface() {
            @Override
            public RequestHandle executeSample(AsyncHttpClient client, String url, Header[] headers, HttpEntity entity,
                                               ResponseHandlerInterface responseHandler) {
                // The entity argument is not used. The local version and client type travel as
                // query parameters on a GET.
                RequestParams params = new RequestParams();
                params.add("clientVersion", YNFApplication.localVersion);
                params.add("clientType", "android");
                return client.get(context, url, headers, params, responseHandler);
            }

            @Override
            public boolean requestSuccess(String url, int code, boolean isLogin, String msg, String data) {
                return false;
            }

            @Override
            public void httpSuccess(String url, int code, String msg, String data) {
                // An empty body leaves nothing to decide, so neither the upgrade screen nor the
                // toast appears.
                if (StringUtils.isEmpty(data)) {
                    return;
                }
                // fastjson maps the data string onto UpdateVersionModel fields by name.
                UpdateVersionModel updateInfo = JSON.parseObject(data, UpdateVersionModel.class);
                if (updateInfo.isNeedUpdate()) {
                    // The update screen is reached by its implicit action name and receives the
                    // parsed model as an extra.
                    Intent intent = new Intent("android.intent.action.UpdateVersion");
                    intent.putExtra("updateversion_info", updateInfo);
                    context.startActivity(intent);
                } else if (userTriggered) {
                    Toast.makeText(context, R.string.latestversion_toast, Toast.LENGTH_SHORT).show();
                }
            }

            // Network and server errors are ignored for both automatic and user-started checks.
            @Override
            public void httpFailure(String url, int code, String msg, String data) {
            }
        }).onRunButtonPressed(YNFApplication.PROTOCOL_MOBILE + VERSION_PATH, null);
    }
}
