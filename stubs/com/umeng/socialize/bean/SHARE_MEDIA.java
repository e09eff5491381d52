// Stand-in for the UMeng social SDK (com.umeng.socialize): the SDK is not served by any reachable repository and
// it talks to WeChat/QQ/Weibo apps and UMeng servers. Platforms the project names.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SINA
}
