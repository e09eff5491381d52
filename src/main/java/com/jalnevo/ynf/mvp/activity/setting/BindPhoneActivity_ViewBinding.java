/*
 * Connects the bind-phone screen's layout views to fields on BindPhoneActivity and sends three
 * button clicks to its handler methods. The constructor looks up each view by id and stores it in
 * the activity. unbind() reverses this by nulling those fields and removing the click listeners.
 * It can run only once per binding.
 */
package com.jalnevo.ynf.mvp.activity.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalnevo.ynf.R;
import com.jalnevo.ynf.widget.MyStyleTextView;

public class BindPhoneActivity_ViewBinding implements Unbinder {
    /**
     * Holds the bound activity until unbind(); a null value means the bindings were already
     * cleared.
     */
    private BindPhoneActivity activity;
    /**
     * Button views are kept here so unbind() can remove their click listeners.
     */
    private View resendView;
    private View loginView;
    private View ruleView;

    @UiThread
    public BindPhoneActivity_ViewBinding(BindPhoneActivity activity) {
        // Binding against the window's decor view lets lookups reach every view in the activity's
        // content.
        this(activity, activity.getWindow().getDecorView());
    }

    @UiThread
    public BindPhoneActivity_ViewBinding(final BindPhoneActivity activity, View bindTarget) {
        this.activity = activity;

        activity.edt_login_mobile_name = Utils.findRequiredViewAsType(bindTarget, R.id.edt_login_mobile_name, "field 'edt_login_mobile_name'", EditText.class);
        activity.edt_login_verify_verification_code = Utils.findRequiredViewAsType(bindTarget, R.id.edt_login_verify_verification_code, "field 'edt_login_verify_verification_code'", EditText.class);

        // If the id is missing, findRequiredView throws; the description string names both the
        // field and the click method so the error message points at the binding that failed.
        View resendView = Utils.findRequiredView(bindTarget, R.id.btn_login_verify_resend, "field 'btn_login_verify_resend' and method 'bindingUser'");
        activity.btn_login_verify_resend = Utils.castView(resendView, R.id.btn_login_verify_resend, "field 'btn_login_verify_resend'", Button.class);
        this.resendView = resendView;
        // The debouncing listener ignores further clicks until the current one has been handled,
        // so a double tap does not call bindingUser twice.
        resendView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                activity.bindingUser(clickedView);
            }
        });

        View loginView = Utils.findRequiredView(bindTarget, R.id.btn_login, "field 'btn_login' and method 'bindMobileUser'");
        activity.btn_login = Utils.castView(loginView, R.id.btn_login, "field 'btn_login'", Button.class);
        this.loginView = loginView;
        loginView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                activity.bindMobileUser(clickedView);
            }
        });

        activity.privacy_link_tv = Utils.findRequiredViewAsType(bindTarget, R.id.privacy_link_tv, "field 'privacy_link_tv'", MyStyleTextView.class);
        View ruleView = Utils.findRequiredView(bindTarget, R.id.btn_binding_rule, "field 'btn_binding_rule' and method 'bindingRule'");
        activity.btn_binding_rule = Utils.castView(ruleView, R.id.btn_binding_rule, "field 'btn_binding_rule'", Button.class);
        this.ruleView = ruleView;
        ruleView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                activity.bindingRule(clickedView);
            }
        });
    }

    /**
     * A second call throws IllegalStateException, because the activity reference is set to null on
     * the first call.
     */
    @Override
    @CallSuper
    public void unbind() {
        BindPhoneActivity activity = this.activity;
        if (activity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // The reference is cleared before the fields, so a call that fails partway still
            // counts as unbound.
            this.activity = null;
            activity.edt_login_mobile_name = null;
            activity.edt_login_verify_verification_code = null;
            activity.btn_login_verify_resend = null;
            activity.btn_login = null;
            activity.privacy_link_tv = null;
            activity.btn_binding_rule = null;
            // Listeners are removed before the views are dropped so the views no longer hold the
            // anonymous listeners, which refer to the activity.
            this.resendView.setOnClickListener(null);
            this.resendView = null;
            this.loginView.setOnClickListener(null);
            this.loginView = null;
            this.ruleView.setOnClickListener(null);
            this.ruleView = null;
        }
    }
}
