/*
 * Build constants and service addresses for the app, where each base address can be redirected to
 * one local server. LOCAL_SERVER is read from the ynf.server system property when the class loads.
 * When it is set, DEBUG becomes true and server() replaces every base address with that server
 * plus a fixed path, and the page URLs built from those bases follow along. Image addresses, page
 * paths and build values are never redirected.
 */
package com.jalnevo.ynf;

public final class AppConfig {
    public static final String APPLICATION_ID = "com.jalnevo.ynf";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "huawei";
    public static final int VERSION_CODE = 6050000;
    public static final String VERSION_NAME = "6.5.0";

    // 本机替代服务器（调试环境）：设置 -Dynf.server=https://127.0.0.1:端口 后，所有服务器地址都指向它
    public static final String LOCAL_SERVER = System.getProperty("ynf.server");

    /**
     * DEBUG only reflects whether the property was set; ENABLED is a fixed true.
     */
    public static final boolean DEBUG = LOCAL_SERVER != null;
    public static final boolean ENABLED = true;

    /**
     * These must stay below LOCAL_SERVER, because static fields initialize in order and server()
     * called earlier would see null and keep the remote addresses. With ynf.server set to base S,
     * API_BASE_URL becomes S/api and H5_BASE_URL becomes S/h5.
     */
    public static final String API_BASE_URL = server("https://api.shop.example", "/api");
    public static final String H5_BASE_URL = server("https://h.shop.example", "/h5");
    public static final String VIP_BASE_URL = server("https://vip.shop.example", "/wap");
    /**
     * M_BASE_URL and MALL_BASE_URL both map to the same /shop path on the local server.
     */
    public static final String M_BASE_URL = server("https://m.shop.example/shop", "/shop");
    public static final String MALL_BASE_URL = server("https://m.shop.example/mall", "/shop");
    public static final String POST_BASE_URL = server("https://post.shop.example", "/post");
    public static final String CHAT_BASE_URL = server("https://chat.shop.example", "/chat");
    /**
     * Built from H5_BASE_URL, so this URL and the help and invite pages below are redirected
     * together with it.
     */
    public static final String FWCX_URL = H5_BASE_URL + "/h/wap_fwcx.html";
    // 退款说明
    public static final String REFUND_URL = H5_BASE_URL + "/h/refund.html";
    // 服务协议
    public static final String HELP_SERVICE_URL = H5_BASE_URL + "/help/service.html";
    // 隐私政策
    public static final String HELP_PRIVACY_URL = H5_BASE_URL + "/help/privacy.html";
    public static final String HELP_BIND_RULE_URL = H5_BASE_URL + "/help/bind-rule.html";
    // 新人专区
    public static final String NEW_USER_ZONE_URL = VIP_BASE_URL + "/member/newuser-zone.html";
    public static final String INVITE_URL = H5_BASE_URL + "/invite/invite.html";
    // 服务器时间
    public static final String SERVER_DATE_URL = API_BASE_URL + "/getServerDate";

    /**
     * Relative page paths, not URLs. The _WITH_CODE form ends with code= so that a code value can
     * be appended.
     */
    public static final String PRESALE_DETAIL_PATH = "pages/presale/goods-detail";

    public static final String INVITE_ACCEPT_PAGE_PATH = "pages/invite/accept";
    public static final String INVITE_ACCEPT_PAGE_PATH_WITH_CODE = "pages/invite/accept?code=";

    public static final String APP_SERVICE_URL = API_BASE_URL + "/app/service";

    public static final String DEFAULT_IMAGE_URL = "https://wimg.shop.example/images/default.png";
    public static final String WXACODE_IMAGE_URL = "https://image.shop.example/shop/images/wxacode/DF9D988496E141EC825D93558AEFE96B/1901041755167273.jpg";

    public static final String MINI_PROGRAM_ID = "YOUR_MINI_PROGRAM_ID";

    public static final String GOODS_PAGE_PATH = "pages/goods";

    /**
     * Both keep the project=production query when redirected.
     */
    public static final String SENSORS_CONFIG_URL = server("https://sensorsdata.shop.example/config/?project=production", "/sa/config/?project=production");
    public static final String SENSORS_DATA_URL = server("https://sensorsdata.shop.example/sa?project=production", "/sa?project=production");

    public static final int PAGE_SIZE = 20;

    /**
     * Returns url unchanged when no local server is set; otherwise returns LOCAL_SERVER followed
     * by localPath, with no separator added.
     */
    private static String server(String url, String localPath) {
        return LOCAL_SERVER == null ? url : LOCAL_SERVER + localPath;
    }
}
