/*
 * Drives a frame-by-frame animation in the pull-to-refresh header image. The constructor loads the
 * animation drawable, refreshingImpl starts it, and releaseToRefreshImpl stops it and rewinds it;
 * the other callbacks only log or do nothing.
 */
package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.R;

public class FrameAnimationLayout extends LoadingLayout {

    private AnimationDrawable mAnimationDrawable;
    private static final String TAG = "FrameAnimationLayout";

    public FrameAnimationLayout(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.Orientation scrollDirection, TypedArray attrs) {
        super(context, mode, scrollDirection, attrs);
        mHeaderImage.setImageResource(R.drawable.myprogressbar);
        // The cast needs the resource to inflate to an AnimationDrawable, or construction throws.
        mAnimationDrawable = (AnimationDrawable) mHeaderImage.getDrawable();
    }

    /**
     * Ignores the given drawable, so mAnimationDrawable still points at the one loaded in the
     * constructor.
     */
    @Override
    protected void onLoadingDrawableSet(Drawable imageDrawable) {

    }

    @Override
    protected void onPullImpl(float scaleOfLayout) {

        Log.d(TAG, "onPullImpl() called with: " + "scaleOfLayout = [" + scaleOfLayout + "]");

    }

    @Override
    protected void pullToRefreshImpl() {
        Log.d(TAG, "pullToRefreshImpl() called");
    }

    @Override
    protected void refreshingImpl() {
        Log.d(TAG, "refreshingImpl() called");
        try {
            mAnimationDrawable.start();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void releaseToRefreshImpl() {
        Log.d(TAG, "releaseToRefreshImpl() called");
        try {
            mAnimationDrawable.stop();
            // Rewinding to frame 0 makes the header show the first frame, and the next start begin
            // there.
            mAnimationDrawable.selectDrawable(0);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void resetImpl() {
        Log.d(TAG, "resetImpl() called");

    }

    @Override
    protected int getDefaultDrawableResId() {
        // The same resource the constructor loads into mHeaderImage.
        return R.drawable.myprogressbar;
    }
}
