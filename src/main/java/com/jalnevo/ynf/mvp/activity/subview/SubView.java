/*
 * Base class for home page sections, each with a root view, its fragment and that fragment's
 * activity; initView() sets up views and must run before bindData(T) fills them.
 */
package com.jalnevo.ynf.mvp.activity.subview;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * 首页子视图基类
 */
public abstract class SubView<T> {
    public View rootView;
    public FragmentActivity activity;
    public Fragment fragment;

    public SubView(View rootView, Fragment fragment) {
        this.rootView = rootView;
        this.fragment = fragment;
        // Taken once at construction; Fragment.getActivity() returns null if the fragment is not
        // attached yet.
        this.activity = fragment.getActivity();
    }

    public abstract void initView();

    public abstract void bindData(T t);

    /**
     * No-op by default; subclasses may override it to react when their page becomes visible or
     * hidden.
     */
    public void setVisibleToUser(boolean isVisibleToUser){

    }
}
