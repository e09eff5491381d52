/*
 * Checks a presale order with the server before the confirm screen opens, either for a deposit on
 * goods or for the balance of an existing order. Each pay method builds a HttpRequestUtil whose
 * anonymous handler posts JSON, then sends a body and a URL passed through buildSignedUrl. On
 * success the response is parsed into a ConfirmDataModel, cached in ConfirmDataCache and handed to
 * the PresaleConfirmCallback. On failure the message is toasted and goToComfirPresaleFail is
 * called. buildSignedUrl appends a random value from a shared SecureRandom and an encoded string
 * over user id, URL and body.
 */
package com.jalnevo.ynf.presale.presenter;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.common.utils.helper.ToastUtil;
import com.component.common.log.Logger;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.base.YNFApplication;
import com.jalnevo.ynf.crypto.Encryptor;
import com.jalnevo.ynf.data.ConfirmDataModel;
import com.jalnevo.ynf.data.UserModel;
import com.jalnevo.ynf.presale.callback.PresaleConfirmCallback;
import com.jalnevo.ynf.presale.model.PresaleAlterOrderModel;
import com.jalnevo.ynf.service.LoginService;
import com.app.util.ConfirmDataCache;
import com.app.util.StringUtils;
import com.jalnevo.ynf.util.http.HttpRequestUtil;

import java.security.SecureRandom;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

/**
 * 预售商品确认订单presenter
 *
 */

public class PresalePresenter {

    private static final String TAG = "PresalePresenterImpl";

    /**
     * One shared generator serves every instance; nextRandomNumber is its only reader.
     */
    private static final SecureRandom RANDOM = new SecureRandom();


    /**
     * 支付定金
     * @param context 上下文
     * @param goodsId 商品id
     * @param goodsNumber 商品数量
     */
    public void payDeposit(final Context context, final PresaleConfirmCallback callback, final String goodsId, final int goodsNumber) {
        Logger.info(TAG, Logger.methodName() + "付定金");
        //1.校验
        HttpRequestUtil httpRequestUtil = new HttpRequestUtil(new HttpRequestUtil.HttpUtilInterface() {
            @Override
            public RequestHandle executeSample(AsyncHttpClient i, String postUrl, Header[] header,
                                                    HttpEntity entity, ResponseHandlerInterface callback) {
                // Both pay methods post their bodies as UTF-8 JSON through the given context.
                return i.post(context, postUrl, header, entity, "application/json;charset=utf-8", callback);
            }

            @Override
            public void httpSuccess(String url, int tag, String message,
                                    String data) {
                //校验通过，跳入确认订单页面
                try {
                    // The raw JSON is cached together with the parsed model; a parse error is only
                    // logged, so the callback is then never called.
                    ConfirmDataModel confirmDataModel = JSON.parseObject(data, ConfirmDataModel.class);
                    ConfirmDataCache.save(data, confirmDataModel);
                    // A null model, such as from an empty body, skips navigation silently rather
                    // than reporting failure.
                    if (confirmDataModel != null) {
                        callback.goToComfirPresale(confirmDataModel, goodsId, goodsNumber, "");
                    }
                } catch (Exception e) {
                    Logger.error(TAG, Logger.methodName(), e);
                }

            }

            @Override
            public void httpFailure(String url, int tag, String message, String data) {
                //校验失败，提示错误信息
                Logger.info(TAG, Logger.methodName() + " called with: " + "url = [" + url + "], code = [" + tag + "], msg = [" + message + "], data = [" + data + "]");
                ToastUtil.show(context, message + "", 1);
                // The callback is told after the toast so the caller can leave its waiting state.
                callback.goToComfirPresaleFail();
            }

            @Override
            public boolean requestSuccess(String url, int tag, boolean status, String message, String data) {
                // Returning false here applies to every request status the helper reports.
                return false;
            }
        });
        // The deposit body is a format string filled with goods id and count, e.g. id "88" and
        // count 2.
        String content = context.getString(R.string.confirm_order_presale_format_from_goods,goodsId, goodsNumber);
        String url = YNFApplication.PROTOCOL_MOBILE + "/presaleOrder/checkReserveOrder";
        // The same content string is signed and sent, so the server can check the signature
        // against the exact body.
        String resultUrl = buildSignedUrl(url,content,context);
        httpRequestUtil.onRunButtonPressed(resultUrl, content);
    }


    /**
     * 支付尾款
     * @param context 上下文
     * @param orderId 订单id
     */
    public void payBalance(final Context context, final PresaleConfirmCallback callback, final String orderId) {
        Logger.info(TAG, Logger.methodName() + "付尾款");
        //1.校验
        HttpRequestUtil httpRequestUtil = new HttpRequestUtil(new HttpRequestUtil.HttpUtilInterface() {
            @Override
            public RequestHandle executeSample(AsyncHttpClient i, String postUrl, Header[] header,
                                                    HttpEntity entity, ResponseHandlerInterface callback) {
                return i.post(context, postUrl, header, entity, "application/json;charset=utf-8", callback);
            }

            @Override
            public void httpSuccess(String url, int tag, String message,
                                    String data) {
                Logger.info(TAG, Logger.methodName() + "httpSuccess() called with: " + "url = [" + url + "], code = [" + tag + "], msg = [" + message + "], data = [" + data + "]");
                //校验通过，跳入确认订单页面
                try {
                    ConfirmDataModel confirmDataModel = JSON.parseObject(data, ConfirmDataModel.class);
                    ConfirmDataCache.save(data, confirmDataModel);
                    if (confirmDataModel != null) {
                        // For the balance path goods id is empty and count is 0; only the order id
                        // identifies the order.
                        callback.goToComfirPresale(confirmDataModel, "", 0, orderId);
                    }
                } catch (Exception e) {
                    Logger.error(TAG, Logger.methodName(), e);
                }

            }

            @Override
            public void httpFailure(String url, int tag, String message, String data) {
                //校验失败，提示错误信息
                Logger.info(TAG, Logger.methodName() + "called with: " + "url = [" + url + "], code = [" + tag + "], msg = [" + message + "], data = [" + data + "]");
                // Unlike payDeposit, errors from the toast or callback are caught and logged here.
                try {

                    ToastUtil.show(context, message + "", 1);
                    callback.goToComfirPresaleFail();

                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.error(TAG, Logger.methodName(), e);
                }
            }

            @Override
            public boolean requestSuccess(String url, int tag, boolean status, String message, String data) {
                Logger.info(TAG, Logger.methodName() + " called with: " + "url = [" + url + "], code = [" + tag + "], isLogin = [" + status + "], msg = [" + message + "], data = [" + data + "]");
                return false;
            }
        });
        PresaleAlterOrderModel presaleAlterOrderModel = new PresaleAlterOrderModel();
        presaleAlterOrderModel.setOrderId(orderId);
        // The balance body is the JSON of a model holding only the order id.
        String content = JSON.toJSONString(presaleAlterOrderModel);
        String url = YNFApplication.PROTOCOL_MOBILE + "/presaleOrder/checkRetainOrder";
        String resultUrl = buildSignedUrl(url,content,context);

        httpRequestUtil.onRunButtonPressed(resultUrl, content);
    }


    private int nextRandomNumber() {
        // The bound is exclusive, so the value is 0 to 99999.
        int random = RANDOM.nextInt(100000);
        return random;
    }

    /**
     * 为请求地址附加随机数和用户签名
     * @param url 地址
     * @param content 请求内容
     * @param context
     * @return 签名后的地址，未登录时返回原地址
     */
    private String buildSignedUrl(String url, String content, Context context) {
        // When the helper reports the URL as empty, it is returned unchanged with no query added.
        if (!StringUtils.isNotEmpty(url)) {
            return url;
        }
        String result;
        UserModel userInfo = LoginService.getUserInfo(context);
        if (userInfo != null) {
            // Without a logged-in user the URL stays unsigned; with one, a new random value goes
            // into the query on each call.
            int nonce = nextRandomNumber();
            String nUrl = url + "?random=" + nonce;
            String tempString;
            // The signed text is "id:url:body", or "id:url" when content is null; e.g. user 42 and
            // random 123 sign "42:<url>?random=123:<body>".
            if (content != null) {
                tempString = userInfo.getId() + ":" + nUrl + ":" + content;
            } else {
                tempString = userInfo.getId() + ":" + nUrl;
            }
            // The signed text is escaped before encoding, and the encoded result is appended as
            // the second query parameter after random.
            result = nUrl + "&encode=" + Encryptor.encode(escapeUnicode(tempString));
        } else {
            result = url;
        }
        return result;
    }

    /**
     * Rewrites each char above 255 as a backslash, "u" and its lowercase hex code, leaving Latin-1
     * chars as they are.
     */
    public static String escapeUnicode(String input) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);

            // Example: the char 0x4E2D becomes backslash, "u" and "4e2d", six chars in the output,
            // while "a" stays "a".
            if (c > 255) {
                b.append("\\u");
                b.append(Integer.toHexString(c));
            } else {
                b.append(input.charAt(i));
            }
        }
        return b.toString();
    }


}
