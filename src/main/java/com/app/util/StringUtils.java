/*
 * Static string helpers: blank checks, "1"/"0" flags, number, phone and URL formatting, surrogate
 * stripping, resize-parameter URLs and lookups of server dictionary values. Many public methods
 * are aliases: the image URL family delegates to resize, the config and path getters to
 * getDictionaryValue, and isApiUrl, isAuthUrl and needsEncode to isInternalUrl. Dictionary lookups
 * never return null; getAppSwitch and getWhiteList parse the value as JSON with fastjson and fall
 * back to null or an empty list when it is missing or malformed.
 */
package com.app.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.base.YNFApplication;
import com.jalnevo.ynf.data.AppSwitchModel;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 字符串工具，以及读取服务端字典配置（mdDictionary.json 的键值，经 ConfigUtil 保存）中的页面路径、开关。
 */
public class StringUtils {

    private static final String TAG = "StringUtils";

    /** 白名单在字典配置中的键 */
    private static final String KEY_WHITE_LIST = "whiteList";

    // ---------------- 判空 ----------------

    /** 空白串也算空：发帖页用 " " 标记新插入的图片段（正文为空、图片待上传） */
    public static boolean isEmpty(String str) {
        // trim removes characters up to U+0020, so a string of tabs and newlines counts as empty,
        // but a full-width space does not.
        return str == null || str.trim().length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /**
     * Same rule as isEmpty.
     */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static String nullToEmpty(String str) {
        return str == null ? "" : str;
    }

    public static String safeString(String str) {
        return nullToEmpty(str);
    }

    // ---------------- "1"/"0" 标记 ----------------

    /** 服务端以 "1" 表示是 */
    public static boolean isTrue(String flag) {
        // Only the exact string "1" is true; null, "true" and " 1" are false.
        return "1".equals(flag);
    }

    public static String toFlag(boolean value) {
        return value ? "1" : "0";
    }

    public static boolean parseBoolean(String value) {
        // Accepts "1" or "true" in any case, e.g. "TRUE"; null gives false.
        return isTrue(value) || "true".equalsIgnoreCase(value);
    }

    // ---------------- 格式化 ----------------

    public static String intToString(int value) {
        // Hex with a 0x prefix: 255 gives "0xff", -1 gives "0xffffffff".
        return "0x" + Integer.toHexString(value);
    }

    public static String describeFlags(int flags) {
        // Binary without leading zeros: 5 gives "101".
        return Integer.toBinaryString(flags);
    }

    /** 去掉多余的 0：8.0 -> "8"，8.50 -> "8.5" */
    public static String formatNumber(double number) {
        // Rounds to two decimals with DecimalFormat's default half-even mode, so 8.125 gives
        // "8.12" and 8.126 gives "8.13"; the decimal separator follows the default locale.
        return new DecimalFormat("0.##").format(number);
    }

    public static String formatAmount(double amount) {
        return formatNumber(amount);
    }

    public static String formatPrice(Context context, double price) {
        // The output layout comes entirely from the price_format string resource, with price as
        // its argument.
        return context.getString(R.string.price_format, price);
    }

    /** 手机号中间四位打码 */
    public static String formatMobile(String mobile) {
        // Any value that is not exactly 11 characters comes back unchanged, null as "".
        if (mobile == null || mobile.length() != 11) {
            return nullToEmpty(mobile);
        }
        // Keeps the first three and last four characters: 13812345678 becomes 138****5678.
        return mobile.substring(0, 3) + "****" + mobile.substring(7);
    }

    public static String formatParam(String param) {
        return param == null ? "" : param.trim();
    }

    /** 补全以 "//" 开头的地址 */
    public static String formatUrl(String url) {
        if (url == null) {
            return "";
        }
        url = url.trim();
        if (url.startsWith("//")) {
            return "http:" + url;
        }
        return url;
    }

    public static String encode(String str) {
        if (str == null) {
            return "";
        }
        try {
            // Form encoding: a space becomes "+" rather than "%20".
            return URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            LogUtil.warnException(TAG, e);
            // Falls back to the raw input.
            return str;
        }
    }

    /** 去掉表情等 BMP 以外的字符 */
    public static String filterContent(String content) {
        if (content == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(content.length());
        for (int i = 0; i < content.length(); i++) {
            char c = content.charAt(i);
            // Both halves of a surrogate pair are dropped, so an emoji between a and b leaves
            // "ab"; symbols inside the BMP are kept.
            if (!Character.isSurrogate(c)) {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    public static String filterText(String text) {
        return filterContent(text);
    }

    /** 密码：6-16 位字母或数字 */
    public static boolean isValidPassword(String password) {
        // The whole string must match: "abc123" passes, while 5 or 17 characters or any symbol
        // fail.
        return password != null && password.matches("^[A-Za-z0-9]{6,16}$");
    }

    public static void hideKeyboard(EditText editText) {
        if (editText == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) editText.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the field's window token, so the keyboard is hidden for the window that holds
        // editText.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    // ---------------- 图片尺寸 ----------------

    public static String getImageUrl(int width, int height, String url) {
        return resize(width, height, url);
    }

    public static String getScaledImageUrl(int width, int height, String url) {
        return resize(width, height, url);
    }

    public static String getResizedImageUrl(int width, int height, String url) {
        return resize(width, height, url);
    }

    public static String getResizedUrl(int width, int height, String url) {
        return resize(width, height, url);
    }

    public static String resizeUrl(int width, int height, String url) {
        return resize(width, height, url);
    }

    public static String resizeImageUrl(int width, int height, String url) {
        return resize(width, height, url);
    }

    public static String formatImageUrl(int width, int height, String url) {
        return resize(width, height, url);
    }

    public static String buildImageUrl(int width, int height, String url) {
        return resize(width, height, url);
    }

    public static String buildThumbnailUrl(int width, int height, String url) {
        return resize(width, height, url);
    }

    public static String getThumbnailUrl(int width, int height, String url) {
        return resize(width, height, url);
    }

    public static String buildWatermarkUrl(int width, int height, String url) {
        return resize(width, height, url);
    }

    public static String getGoodsImageUrl(int width, int height, String url) {
        return resize(width, height, url);
    }

    public static String getSizedImageUrl(int width, int height, String url) {
        return resize(width, height, url);
    }

    public static String getSizedWatermarkUrl(int width, int height, String url) {
        return resize(width, height, url);
    }

    /**
     * 图片按显示尺寸取缩略图（图片存放在阿里云 OSS，用 OSS 的图片处理参数）
     */
    private static String resize(int width, int height, String url) {
        // Blank URLs and non-positive sizes return the input unchanged, including null.
        if (isEmpty(url) || width <= 0 || height <= 0) {
            return url;
        }
        String param = "x-oss-process=image/resize,m_fill,w_" + width + ",h_" + height;
        return url + (url.contains("?") ? "&" : "?") + param;
    }

    // ---------------- 字典配置 ----------------

    public static String getConfig(String key) {
        return getDictionaryValue(key);
    }

    public static String getConfigValue(String key) {
        return getDictionaryValue(key);
    }

    public static String getSwitchValue(String key) {
        return getDictionaryValue(key);
    }

    public static String getKey(String key) {
        return getDictionaryValue(key);
    }

    public static String getWebPath(String key) {
        return getDictionaryValue(key);
    }

    public static String getPagePath(String key) {
        return getDictionaryValue(key);
    }

    public static String getUrlPath(String key) {
        return getDictionaryValue(key);
    }

    public static String getH5Path(String key) {
        return getDictionaryValue(key);
    }

    public static String getPath(String key) {
        return getDictionaryValue(key);
    }

    public static String getConfigPath(String key) {
        return getDictionaryValue(key);
    }

    public static String getConfigUrl(String key) {
        return getDictionaryValue(key);
    }

    public static String getUrl(String key) {
        return getDictionaryValue(key);
    }

    public static String getSharePath(String key) {
        return getDictionaryValue(key);
    }

    public static String getShareSuffix(String key) {
        return getDictionaryValue(key);
    }

    /** 开关配置：值为 AppSwitchModel 的 JSON */
    public static AppSwitchModel getAppSwitch(String key) {
        String value = getDictionaryValue(key);
        // A missing key reads as "", so it returns null before any parsing.
        if (isEmpty(value)) {
            return null;
        }
        try {
            // Malformed JSON is logged and also gives null, so callers must handle null either
            // way.
            return JSON.parseObject(value, AppSwitchModel.class);
        } catch (Exception e) {
            LogUtil.warnException(TAG, e);
            return null;
        }
    }

    /** WebView 可信域名白名单：值为字符串数组的 JSON */
    public static List<String> getWhiteList() {
        String value = getDictionaryValue(KEY_WHITE_LIST);
        if (isEmpty(value)) {
            // A missing whitelist yields a new empty list rather than null.
            return new ArrayList<String>();
        }
        try {
            return JSON.parseArray(value, String.class);
        } catch (Exception e) {
            LogUtil.warnException(TAG, e);
            return new ArrayList<String>();
        }
    }

    private static String getDictionaryValue(String key) {
        // Turns a missing key into "", so every alias getter above returns non-null.
        return nullToEmpty(ConfigUtil.getString(key));
    }

    // ---------------- 本站地址（需签名） ----------------

    public static boolean isInternalUrl(String url) {
        if (isEmpty(url)) {
            return false;
        }
        // Prefixes are the YNFApplication protocol constants; null or empty ones are skipped so
        // they cannot match every URL.
        String[] bases = {YNFApplication.PROTOCOL_MOBILE, YNFApplication.PROTOCOL, YNFApplication.PROTOCOL_POST,
                YNFApplication.PROTOCOL_CHAT, YNFApplication.PROTOCOL_MESSEAGE, YNFApplication.PROTOCOL_WAP};
        for (String base : bases) {
            // Case-sensitive prefix match, scheme included.
            if (!TextUtils.isEmpty(base) && url.startsWith(base)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isApiUrl(String url) {
        return isInternalUrl(url);
    }

    public static boolean isAuthUrl(String url) {
        return isInternalUrl(url);
    }

    public static boolean needsEncode(String url) {
        return isInternalUrl(url);
    }

    /** 去掉签名时加上的 ?random=…&encode=…，得到签名前的地址（登录后重发之前的请求用） */
    public static String unsignedUrl(String url) {
        int signIndex = url == null ? -1 : url.indexOf("?random=");
        return signIndex >= 0 ? url.substring(0, signIndex) : url;
    }
}
