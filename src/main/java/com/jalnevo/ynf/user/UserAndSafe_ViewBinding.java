/*
 * Finds the six social status and order link views in a view tree and assigns them to the
 * activity's package-visible fields, failing through Utils.findRequiredViewAsType if a view is
 * missing or of the wrong type. The one-argument constructor searches the window's decor view, so
 * the activity's content view must already be set. unbind clears those fields and can succeed only
 * once.
 */
package com.jalnevo.ynf.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalnevo.ynf.R;
import com.jalnevo.ynf.widget.MyStyleTextView;

public class UserAndSafe_ViewBinding implements Unbinder {
  private UserAndSafe target;

  @UiThread
  public UserAndSafe_ViewBinding(UserAndSafe target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserAndSafe_ViewBinding(UserAndSafe target, View source) {
    this.target = target;

    target.tv_bind_status_weixing = Utils.findRequiredViewAsType(source,
        R.id.tv_bind_status_weixing, "field 'tv_bind_status_weixing'", MyStyleTextView.class);
    target.tv_bind_status_qq = Utils.findRequiredViewAsType(source,
        R.id.tv_bind_status_qq, "field 'tv_bind_status_qq'", MyStyleTextView.class);
    target.tv_bind_status_weibo = Utils.findRequiredViewAsType(source,
        R.id.tv_bind_status_weibo, "field 'tv_bind_status_weibo'", MyStyleTextView.class);
    target.tv_orders_weixing = Utils.findRequiredViewAsType(source,
        R.id.tv_orders_weixing, "field 'tv_orders_weixing'", MyStyleTextView.class);
    target.tv_orders_weibo = Utils.findRequiredViewAsType(source,
        R.id.tv_orders_weibo, "field 'tv_orders_weibo'", MyStyleTextView.class);
    target.tv_orders_qq = Utils.findRequiredViewAsType(source,
        R.id.tv_orders_qq, "field 'tv_orders_qq'", MyStyleTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserAndSafe target = this.target;
    // target is set to null before the fields are cleared, so a second unbind call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_bind_status_weixing = null;
    target.tv_bind_status_qq = null;
    target.tv_bind_status_weibo = null;
    target.tv_orders_weixing = null;
    target.tv_orders_weibo = null;
    target.tv_orders_qq = null;
  }
}
