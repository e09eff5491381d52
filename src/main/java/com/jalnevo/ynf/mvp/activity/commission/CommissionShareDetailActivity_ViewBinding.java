/*
 * Connects CommissionShareDetailActivity's annotated fields and handlers to its layout. The
 * constructor finds each required view under the source view, casts it and stores it in the
 * activity's field. It also wires the back button to onBack through a debounced click listener,
 * and the share grid's item clicks to onShareCommissionClicked followed by list-view analytics
 * tracking. unbind reverses all of this once and clears the target.
 */
package com.jalnevo.ynf.mvp.activity.commission;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.widget.MyStyleTextView;

public class CommissionShareDetailActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a null value marks the bindings as cleared.
     */
    private CommissionShareDetailActivity target;

    /**
     * Kept only so that unbind can detach the listeners attached in the constructor.
     */
    private View shareTypeGridView;
    private View titleBackView;

    @UiThread
    public CommissionShareDetailActivity_ViewBinding(CommissionShareDetailActivity target) {
        // Uses the window's decor view as the search root, so the activity's content view must
        // already be set when this runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CommissionShareDetailActivity_ViewBinding(final CommissionShareDetailActivity target, View source) {
        this.target = target;

        View view;
        // The description string names the field and the method in the error raised when the id is
        // missing from the layout.
        view = Utils.findRequiredView(source, R.id.ibtn_title_back, "field 'ibtn_title_back' and method 'onBack'");
        target.ibtn_title_back = Utils.castView(view, R.id.ibtn_title_back, "field 'ibtn_title_back'", ImageButton.class);
        titleBackView = view;
        // Debounced, so rapid repeated taps on back do not each call onBack.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onBack(clicked);
            }
        });
        target.tv_tilte = Utils.findRequiredViewAsType(source, R.id.tv_tilte, "field 'tv_tilte'", MyStyleTextView.class);
        target.tv_share_detail_commission_percent = Utils.findRequiredViewAsType(source, R.id.tv_share_detail_commission_percent, "field 'tv_share_detail_commission_percent'", MyStyleTextView.class);
        target.tv_share_detail_commission_amount = Utils.findRequiredViewAsType(source, R.id.tv_share_detail_commission_amount, "field 'tv_share_detail_commission_amount'", MyStyleTextView.class);
        target.iv_share_detail_goods_name = Utils.findRequiredViewAsType(source, R.id.iv_share_detail_goods_name, "field 'iv_share_detail_goods_name'", MyStyleTextView.class);
        target.tv_share_detail_cur_price = Utils.findRequiredViewAsType(source, R.id.tv_share_detail_cur_price, "field 'tv_share_detail_cur_price'", MyStyleTextView.class);
        target.tv_share_detail_original_price = Utils.findRequiredViewAsType(source, R.id.tv_share_detail_original_price, "field 'tv_share_detail_original_price'", MyStyleTextView.class);
        target.tv_share_detail_coupon = Utils.findRequiredViewAsType(source, R.id.tv_share_detail_coupon, "field 'tv_share_detail_coupon'", MyStyleTextView.class);
        target.iv_share_detail_code = Utils.findRequiredViewAsType(source, R.id.iv_share_detail_code, "field 'iv_share_detail_code'", ImageView.class);
        target.iv_share_detail_goods_image = Utils.findRequiredViewAsType(source, R.id.iv_share_detail_goods_image, "field 'iv_share_detail_goods_image'", ImageView.class);
        target.ll_share_detail_goods = Utils.findRequiredViewAsType(source, R.id.ll_share_detail_goods, "field 'll_share_detail_goods'", LinearLayout.class);
        target.btn_share_detail_usercoupon_price = Utils.findRequiredViewAsType(source, R.id.btn_share_detail_usercoupon_price, "field 'btn_share_detail_usercoupon_price'", Button.class);
        // The grid is not stored in the activity; only its listener is wired, and the view
        // reference is kept here for unbind.
        view = Utils.findRequiredView(source, R.id.gridview_share_commission_type, "method 'onShareCommissionClicked'");
        shareTypeGridView = view;
        ((AdapterView<?>)view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // The handler runs before tracking, so an exception thrown by the handler skips
                // the tracking call.
                target.onShareCommissionClicked(parent, itemView, position);
                SensorsDataAutoTrackHelper.trackListView(parent, itemView, position);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        CommissionShareDetailActivity target = this.target;
        // A second unbind call fails here, because the first call already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ibtn_title_back = null;
        target.tv_tilte = null;
        target.tv_share_detail_commission_percent = null;
        target.tv_share_detail_commission_amount = null;
        target.iv_share_detail_goods_name = null;
        target.tv_share_detail_cur_price = null;
        target.tv_share_detail_original_price = null;
        target.tv_share_detail_coupon = null;
        target.iv_share_detail_code = null;
        target.iv_share_detail_goods_image = null;
        target.ll_share_detail_goods = null;
        target.btn_share_detail_usercoupon_price = null;

        // Detaching the listeners removes the views' references to the activity through them.
        titleBackView.setOnClickListener(null);
        titleBackView = null;
        ((AdapterView<?>)shareTypeGridView).setOnItemClickListener(null);
        shareTypeGridView = null;
    }
}
