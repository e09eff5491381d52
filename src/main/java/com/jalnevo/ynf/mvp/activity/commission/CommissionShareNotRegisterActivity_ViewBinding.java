/*
 * Connects CommissionShareNotRegisterActivity's annotated view fields and click handlers to views
 * found under a source view, and clears them again in unbind. The one-argument constructor uses
 * the window's decor view as that source. Each required lookup throws if its id is missing from
 * the layout, and the message names the field or method involved. The three views that get
 * listeners are kept in fields so that unbind can detach them.
 */
package com.jalnevo.ynf.mvp.activity.commission;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.widget.MyStyleTextView;

public class CommissionShareNotRegisterActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is why a second unbind call throws.
   */
  private CommissionShareNotRegisterActivity target;

  private View view2131756598;

  private View view2131755298;

  private View view2131755296;

  @UiThread
  public CommissionShareNotRegisterActivity_ViewBinding(
      CommissionShareNotRegisterActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CommissionShareNotRegisterActivity_ViewBinding(
      final CommissionShareNotRegisterActivity target, View source) {
    this.target = target;

    View view;
    // The view is found once and then cast, so the same lookup serves both the field and its click
    // listener.
    view = Utils.findRequiredView(source, R.id.ibtn_title_back, "field 'ibtn_title_back' and method 'onBack'");
    target.ibtn_title_back = Utils.castView(view, R.id.ibtn_title_back, "field 'ibtn_title_back'", ImageButton.class);
    view2131756598 = view;
    // ButterKnife's debouncing listener ignores a repeat click that arrives right after one has
    // been handled, so onBack is not run twice for a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBack(p0);
      }
    });
    target.tv_tilte = Utils.findRequiredViewAsType(source, R.id.tv_tilte, "field 'tv_tilte'", MyStyleTextView.class);
    target.iv_share_not_register_pic = Utils.findRequiredViewAsType(source, R.id.iv_share_not_register_pic, "field 'iv_share_not_register_pic'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_share_not_register_join, "field 'tv_share_not_register_join' and method 'onJoinClicked'");
    target.tv_share_not_register_join = Utils.castView(view, R.id.tv_share_not_register_join, "field 'tv_share_not_register_join'", MyStyleTextView.class);
    view2131755298 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onJoinClicked(p0);
      }
    });
    // The grid is held only for its item listener and is not assigned to any field on the target;
    // the activity keeps its own reference, found with findViewById.
    view = Utils.findRequiredView(source, R.id.gridview_share_commission_type, "method 'onShareCommissionClicked'");
    view2131755296 = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      @SensorsDataInstrumented
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        target.onShareCommissionClicked(p0, p1, p2);
        // The activity's handler runs first, and then the analytics helper records the item click
        // with the same list, view and position.
        SensorsDataAutoTrackHelper.trackListView(p0, p1, p2);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CommissionShareNotRegisterActivity target = this.target;
    // This guard makes unbind single-use.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ibtn_title_back = null;
    target.tv_tilte = null;
    target.iv_share_not_register_pic = null;
    target.tv_share_not_register_join = null;

    // Listeners are removed from the stored views so that those views no longer hold callbacks
    // into the target.
    view2131756598.setOnClickListener(null);
    view2131756598 = null;
    view2131755298.setOnClickListener(null);
    view2131755298 = null;
    ((AdapterView<?>)view2131755296).setOnItemClickListener(null);
    view2131755296 = null;
  }
}
