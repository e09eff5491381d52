/*
 * Builds a pull header or footer in code: a centred row holding an image and a column with a main
 * label and a hidden sub label. The constructor picks the pull wording from the mode, loads the
 * subclass's default drawable and passes it to onLoadingDrawableSet. Each public final state
 * method (pullToRefresh, releaseToRefresh, refreshing, reset) sets the main label first and then
 * calls its abstract hook. onPull passes the scale straight through, so subclasses only animate
 * the image.
 */
package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Stand-in for Android-PullToRefresh's internal LoadingLayout (app's customised copy): the header/footer shown
 * while pulling, built in code (image + label + optional "last updated" line). Subclasses animate the image.
 */
public abstract class LoadingLayout extends FrameLayout implements ILoadingLayout {

    protected final ImageView mHeaderImage;
    protected final PullToRefreshBase.Mode mMode;
    protected final PullToRefreshBase.Orientation mScrollDirection;

    private final TextView mHeaderText;
    private final TextView mSubHeaderText;
    private final CharSequence mPullLabel;
    private final CharSequence mReleaseLabel;
    private final CharSequence mRefreshingLabel;

    public LoadingLayout(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.Orientation scrollDirection, TypedArray attrs) {
        super(context);
        mMode = mode;
        mScrollDirection = scrollDirection;
        // Sizes are given in dp and multiplied by screen density. At density 2 the minimum height
        // is 120 px and the padding is 20 px, and Math.round keeps the nearest pixel.
        final float density = context.getResources().getDisplayMetrics().density;
        setMinimumHeight(Math.round(60 * density));
        final int padding = Math.round(10 * density);
        setPadding(padding, padding, padding, padding);

        LinearLayout inner = new LinearLayout(context);
        inner.setOrientation(LinearLayout.HORIZONTAL);
        inner.setGravity(Gravity.CENTER_VERTICAL);
        mHeaderImage = new ImageView(context);
        inner.addView(mHeaderImage, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setGravity(Gravity.CENTER_HORIZONTAL);
        texts.setPadding(padding, 0, 0, 0);
        mHeaderText = new TextView(context);
        mSubHeaderText = new TextView(context);
        // The sub line stays hidden until setLastUpdatedLabel gives it non-empty text.
        mSubHeaderText.setVisibility(View.GONE);
        texts.addView(mHeaderText, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        texts.addView(mSubHeaderText, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        inner.addView(texts, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        addView(inner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        // PULL_FROM_END gets the push-up wording, and every other mode gets the pull-down wording.
        if (mode == PullToRefreshBase.Mode.PULL_FROM_END) {
            mPullLabel = "向上拉刷新…";
        } else {
            mPullLabel = "下拉刷新…";
        }
        mReleaseLabel = "放开以刷新…";
        mRefreshingLabel = "正在载入…";

        // These abstract calls run inside the constructor, so subclass overrides execute before
        // the subclass's own fields are initialised and must not rely on them.
        mHeaderImage.setImageResource(getDefaultDrawableResId());
        onLoadingDrawableSet(mHeaderImage.getDrawable());
        mHeaderText.setText(mPullLabel);
    }

    public final void onPull(float scaleOfLayout) {
        onPullImpl(scaleOfLayout);
    }

    public final void pullToRefresh() {
        mHeaderText.setText(mPullLabel);
        pullToRefreshImpl();
    }

    public final void releaseToRefresh() {
        mHeaderText.setText(mReleaseLabel);
        releaseToRefreshImpl();
    }

    public final void refreshing() {
        mHeaderText.setText(mRefreshingLabel);
        refreshingImpl();
    }

    /**
     * Reset puts back the same pull label that pullToRefresh shows.
     */
    public final void reset() {
        mHeaderText.setText(mPullLabel);
        resetImpl();
    }

    @Override
    public void setLastUpdatedLabel(CharSequence label) {
        mSubHeaderText.setText(label);
        // Null or empty text hides the line so that it takes no space.
        mSubHeaderText.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
    }

    protected abstract int getDefaultDrawableResId();

    protected abstract void onLoadingDrawableSet(Drawable imageDrawable);

    protected abstract void onPullImpl(float scaleOfLayout);

    protected abstract void pullToRefreshImpl();

    protected abstract void refreshingImpl();

    protected abstract void releaseToRefreshImpl();

    protected abstract void resetImpl();
}
