// Stand-in for the UMeng social SDK 4.x (com.umeng.socialize.sso): not served; hands a platform app's sign-in
// result back to the SDK. No platform app is present here, so no handler is ever registered.
package com.umeng.socialize.sso;

import android.content.Intent;

public abstract class UMSsoHandler {
    public abstract void authorizeCallBack(int requestCode, int resultCode, Intent data);
}
