/*
 * Connects CommissionOrdersActivity's annotated view fields to the views of its layout, in the
 * form ButterKnife uses for its bindings. The constructors look up each id under a source view (by
 * default the window's decor view) and store the result on the target. unbind clears those same
 * fields and the target reference, so it can succeed only once.
 */
package com.jalnevo.ynf.mvp.activity.commission;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalnevo.common.MyButton;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.widget.MyStyleTextView;

public class CommissionOrdersActivity_ViewBinding implements Unbinder {
  private CommissionOrdersActivity target;

  @UiThread
  public CommissionOrdersActivity_ViewBinding(CommissionOrdersActivity target) {
    // Uses the whole window as the search root, so the content view must already be set when
    // binding happens.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CommissionOrdersActivity_ViewBinding(CommissionOrdersActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent or the view has another type; the quoted
    // field name goes into that error message.
    target.layout_tab = Utils.findRequiredViewAsType(source, R.id.layout_tab, "field 'layout_tab'", LinearLayout.class);
    target.tab_all = Utils.findRequiredViewAsType(source, R.id.tab_all, "field 'tab_all'", MyButton.class);
    target.tab_proceed = Utils.findRequiredViewAsType(source, R.id.tab_proceed, "field 'tab_proceed'", MyButton.class);
    target.tab_finish = Utils.findRequiredViewAsType(source, R.id.tab_finish, "field 'tab_finish'", MyButton.class);
    target.tab_closed = Utils.findRequiredViewAsType(source, R.id.tab_closed, "field 'tab_closed'", MyButton.class);
    // empty_view and data_view are plain View fields, so no type check is needed.
    target.empty_view = Utils.findRequiredView(source, R.id.empty_view, "field 'empty_view'");
    target.data_view = Utils.findRequiredView(source, R.id.data_view, "field 'data_view'");
    target.go_shopping_cart = Utils.findRequiredViewAsType(source, R.id.go_shopping_cart, "field 'go_shopping_cart'", MyStyleTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommissionOrdersActivity target = this.target;
    // A second unbind fails fast, because the first one already cleared the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layout_tab = null;
    target.tab_all = null;
    target.tab_proceed = null;
    target.tab_finish = null;
    target.tab_closed = null;
    target.empty_view = null;
    target.data_view = null;
    target.go_shopping_cart = null;
  }
}
