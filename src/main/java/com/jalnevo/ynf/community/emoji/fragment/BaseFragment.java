/*
 * Base fragment that stores its argument bundle in a shared field during onCreate and forwards
 * four events to the Sensors Data auto-track helper: view creation, hide/show changes, visibility
 * hints and resume. Subclasses are meant to be built through createFragment. It creates the class
 * through its no-argument constructor and attaches the given bundle, so args is filled once
 * onCreate runs.
 */
package com.jalnevo.ynf.community.emoji.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class BaseFragment extends Fragment {

    /**
     * The result is cast to the caller's expected type T without a check, so cls must be a
     * Fragment subclass that matches T.
     */
    public static <T extends Fragment> T createFragment(Class cls, Bundle bundle) {
        Fragment fragment = null;
        try {
            fragment = (Fragment) cls.newInstance();
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        fragment.setArguments(bundle);
        return (T) fragment;
    }

    /**
     * Holds the value of getArguments() taken in onCreate. It is null before onCreate and whenever
     * no bundle was attached.
     */
    protected Bundle args;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        args = getArguments();
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each tracked callback calls super first and only then reports the event to the helper.
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

}
