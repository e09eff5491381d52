// Stand-in for the UMeng social SDK 4.x (com.umeng.socialize.bean): not served; SDK settings.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {
    /** No SSO handler is registered in this stand-in. */
    public UMSsoHandler getSsoHandler(int requestCode) {
        return null;
    }

    public void closeToast() {
    }
}
