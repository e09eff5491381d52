/*
 * Vertical LinearLayout that stacks a header loading layout, a FrameLayout wrapping the subclass's
 * refreshable view, and a footer loading layout. Negative padding hides the header and footer.
 * onInterceptTouchEvent takes the gesture once a mostly vertical move passes the touch slop in an
 * allowed direction and the subclass reports it is at that edge. After that, onTouchEvent scrolls
 * this layout by half the finger distance, and comparing that distance with the loading layout's
 * height moves the state between pull-to-refresh and release-to-refresh. Releasing past the
 * threshold with a listener set enters REFRESHING and holds the loading layout in view until
 * onRefreshComplete animates the scroll back to zero.
 */
package com.handmark.pulltorefresh.library;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.internal.FrameAnimationLayout;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;

/**
 * Stand-in for the app's customised copy of Chris Banes' Android-PullToRefresh (PullToRefreshBase), reduced to
 * what the app uses: vertical pull with a header (pull from start) and a footer (pull from end) loading layout,
 * both {@link FrameAnimationLayout}s, hidden by negative padding and revealed by scrolling this layout.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * The finger distance is divided by this value, so a 300px drag scrolls 150px. The maximum
     * scroll is also the view height divided by this value.
     */
    static final float FRICTION = 2.0f;
    /**
     * Length of the animated scroll used for reset and for showing a refresh.
     */
    static final int SMOOTH_SCROLL_DURATION_MS = 200;

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        /** Old name of {@link #PULL_FROM_START}. */
        @Deprecated
        public static final Mode PULL_DOWN_TO_REFRESH = PULL_FROM_START;

        boolean showHeaderLoadingLayout() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean showFooterLoadingLayout() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public enum Orientation {
        VERTICAL, HORIZONTAL
    }

    /**
     * RESET is at rest. PULL_TO_REFRESH means the pull is no longer than the loading layout's
     * height, and RELEASE_TO_REFRESH means it is longer. REFRESHING is entered on release, and
     * MANUAL_REFRESHING from setRefreshing.
     */
    enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, MANUAL_REFRESHING
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    private final int mTouchSlop;
    /**
     * The last touch position, updated as moves arrive.
     */
    private float mLastMotionX, mLastMotionY;
    /**
     * The y at which the current drag started. It is the reference for the pull distance.
     */
    private float mInitialMotionY;
    private boolean mIsBeingDragged;

    private State mState = State.RESET;
    /**
     * mMode holds the allowed directions. mCurrentMode is the direction of the active or most
     * recent pull, and it chooses the loading layout, the sign of the scroll and the listener
     * callback.
     */
    private Mode mMode = Mode.PULL_FROM_START;
    private Mode mCurrentMode = Mode.PULL_FROM_START;

    /**
     * This is package-private so subclasses in this package can reach the list directly.
     */
    T mRefreshableView;
    private final FrameLayout mRefreshableViewWrapper;
    private final LoadingLayout mHeaderLayout;
    private final LoadingLayout mFooterLayout;
    /**
     * Measured once in the constructor. The heights are used for the hiding padding, the release
     * threshold and the refresh scroll distance.
     */
    private final int mHeaderHeight;
    private final int mFooterHeight;
    /**
     * Kept so that a new scroll animation can cancel one still running.
     */
    private ValueAnimator mScrollAnimator;

    /**
     * At most one of these is non-null, because each setter clears the other.
     */
    private OnRefreshListener<T> mOnRefreshListener;
    private OnRefreshListener2<T> mOnRefreshListener2;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        // This runs inside the superclass constructor, before a subclass's own fields are
        // initialized, so implementations must not depend on those fields.
        mRefreshableView = createRefreshableView(context, attrs);
        mRefreshableViewWrapper = new FrameLayout(context);
        mRefreshableViewWrapper.addView(mRefreshableView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // super.addView is used because this class's addView sends children into the refreshable
        // view. A height of 0 with weight 1 gives the wrapper all the space the header and footer
        // leave.
        super.addView(mRefreshableViewWrapper, -1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        mHeaderLayout = new FrameAnimationLayout(context, Mode.PULL_FROM_START, Orientation.VERTICAL, null);
        mFooterLayout = new FrameAnimationLayout(context, Mode.PULL_FROM_END, Orientation.VERTICAL, null);
        // Measured unconstrained before being attached, which gives the layout's natural height.
        mHeaderHeight = measureHeight(mHeaderLayout);
        mFooterHeight = measureHeight(mFooterLayout);
        // Adds the loading layouts and padding for the default PULL_FROM_START mode and sets the
        // state to RESET.
        updateUIForMode();
    }

    /** Creates the view that is pulled (the XML attributes are passed on to it, as upstream). */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    FrameLayout getRefreshableViewWrapper() {
        return mRefreshableViewWrapper;
    }

    /** Children declared inside this view in XML go into the refreshable view. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (mRefreshableView instanceof ViewGroup) {
            ((ViewGroup) mRefreshableView).addView(child, index, params);
        } else {
            throw new UnsupportedOperationException("Refreshable View is not a ViewGroup so can't addView");
        }
    }

    public final ILoadingLayout getLoadingLayoutProxy() {
        // A new proxy is created on each call. It sets the label on both the header and the
        // footer.
        return new ILoadingLayout() {
            @Override
            public void setLastUpdatedLabel(CharSequence label) {
                mHeaderLayout.setLastUpdatedLabel(label);
                mFooterLayout.setLastUpdatedLabel(label);
            }
        };
    }

    public final boolean isRefreshing() {
        return mState == State.REFRESHING || mState == State.MANUAL_REFRESHING;
    }

    public final void setMode(Mode mode) {
        // Setting the same mode does nothing. A different mode rebuilds the loading layouts, which
        // also resets the state and scroll, including during a refresh.
        if (mode != mMode) {
            mMode = mode;
            updateUIForMode();
        }
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        // Clearing the other listener makes callRefreshListener call exactly one kind.
        mOnRefreshListener = listener;
        mOnRefreshListener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
        mOnRefreshListener = null;
    }

    /** Shows the refreshing header (scrolling to it) and calls the refresh listener. */
    public final void setRefreshing() {
        setRefreshing(true);
    }

    public final void setRefreshing(boolean doScroll) {
        if (!isRefreshing()) {
            // A manual refresh uses the footer only in PULL_FROM_END mode. BOTH, PULL_FROM_START
            // and DISABLED use the header.
            mCurrentMode = mMode == Mode.PULL_FROM_END ? Mode.PULL_FROM_END : Mode.PULL_FROM_START;
            // With doScroll false, the loading layout shows it is refreshing but is not scrolled
            // into view. The listener is called either way.
            setState(State.MANUAL_REFRESHING, doScroll);
        }
    }

    /** Ends a refresh: hides the loading layout again. */
    public final void onRefreshComplete() {
        // Does nothing when no refresh is running, so an unfinished pull keeps its state.
        if (isRefreshing()) {
            setState(State.RESET);
        }
    }

    /** Fork addition: resets whatever the state is (also an unfinished pull), not only a running refresh. */
    public final void onRefreshComplete2() {
        setState(State.RESET);
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        // When disabled, no events are intercepted and the children get them all.
        if (mMode == Mode.DISABLED) {
            return false;
        }
        final int action = event.getActionMasked();
        // Up and cancel end any drag. They are not intercepted, so the child still sees the end of
        // the gesture.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            mIsBeingDragged = false;
            return false;
        }
        // Once a drag has started, every later event of the gesture goes to onTouchEvent.
        if (action != MotionEvent.ACTION_DOWN && mIsBeingDragged) {
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_MOVE: {
                // While refreshing, moves are intercepted and then consumed, so the list cannot
                // scroll under the loading layout.
                if (isRefreshing()) {
                    return true;
                }
                final float y = event.getY(), x = event.getX();
                final float diff = y - mLastMotionY;
                // The vertical move must pass the slop and be larger than the horizontal move.
                // With a slop of 16, dy 20 and dx 5 qualifies, while dy 20 and dx 25 does not.
                if (Math.abs(diff) > mTouchSlop && Math.abs(diff) > Math.abs(x - mLastMotionX)) {
                    // A positive diff means the finger moved down, which is a pull from the start.
                    // When both directions are allowed, the header is checked first.
                    if (mMode.showHeaderLoadingLayout() && diff >= 1f && isReadyForPullStart()) {
                        // The start point is reset to the current y, so the pull begins at zero
                        // instead of jumping by the slop distance.
                        mLastMotionY = mInitialMotionY = y;
                        mIsBeingDragged = true;
                        mCurrentMode = Mode.PULL_FROM_START;
                    } else if (mMode.showFooterLoadingLayout() && diff <= -1f && isReadyForPullEnd()) {
                        mLastMotionY = mInitialMotionY = y;
                        mIsBeingDragged = true;
                        mCurrentMode = Mode.PULL_FROM_END;
                    }
                }
                break;
            }
            case MotionEvent.ACTION_DOWN: {
                // Records the down point. A drag has not started yet.
                mLastMotionY = mInitialMotionY = event.getY();
                mLastMotionX = event.getX();
                mIsBeingDragged = false;
                break;
            }
        }
        return mIsBeingDragged;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (mMode == Mode.DISABLED) {
            return false;
        }
        // During a refresh, touches are consumed and nothing moves.
        if (isRefreshing()) {
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (mIsBeingDragged) {
                    mLastMotionY = event.getY();
                    mLastMotionX = event.getX();
                    pullEvent();
                    return true;
                }
                break;
            case MotionEvent.ACTION_DOWN:
                // A down event arrives here only when no child took it. The gesture is claimed
                // only when the content is at an allowed edge.
                if (isReadyForPull()) {
                    mLastMotionY = mInitialMotionY = event.getY();
                    mLastMotionX = event.getX();
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    // A refresh starts only when the finger is lifted in RELEASE_TO_REFRESH and a
                    // listener exists. Otherwise the view animates back to rest.
                    if (mState == State.RELEASE_TO_REFRESH
                            && (mOnRefreshListener != null || mOnRefreshListener2 != null)) {
                        setState(State.REFRESHING, true);
                    } else {
                        setState(State.RESET);
                    }
                    return true;
                }
                break;
        }
        return false;
    }

    private boolean isReadyForPull() {
        return (mMode.showHeaderLoadingLayout() && isReadyForPullStart())
                || (mMode.showFooterLoadingLayout() && isReadyForPullEnd());
    }

    private void pullEvent() {
        final int newScroll;
        final int itemDimension;
        final LoadingLayout layout;
        if (mCurrentMode == Mode.PULL_FROM_END) {
            // Footer pull: moving the finger up gives a positive distance. It is clamped at 0, so
            // moving back past the start does not reveal the header.
            newScroll = Math.round(Math.max(mInitialMotionY - mLastMotionY, 0) / FRICTION);
            itemDimension = mFooterHeight;
            layout = mFooterLayout;
        } else {
            // Header pull: with a start of 100 and a current y of 400, (100 - 400) / 2 = -150,
            // which scrolls up to reveal the header.
            newScroll = Math.round(Math.min(mInitialMotionY - mLastMotionY, 0) / FRICTION);
            itemDimension = mHeaderHeight;
            layout = mHeaderLayout;
        }
        setHeaderScroll(newScroll);
        if (newScroll != 0) {
            // onPull receives the pulled fraction of the layout's height. For example, 150 / 120 =
            // 1.25.
            layout.onPull(Math.abs(newScroll) / (float) itemDimension);
            // Within the layout's height, the state becomes PULL_TO_REFRESH, including when coming
            // back from RELEASE_TO_REFRESH. Going past the height switches to RELEASE_TO_REFRESH,
            // but only from PULL_TO_REFRESH.
            if (mState != State.PULL_TO_REFRESH && itemDimension >= Math.abs(newScroll)) {
                setState(State.PULL_TO_REFRESH);
            } else if (mState == State.PULL_TO_REFRESH && itemDimension < Math.abs(newScroll)) {
                setState(State.RELEASE_TO_REFRESH);
            }
        }
    }

    /**
     * params[0] is the doScroll flag. It is read only for the two refresh states.
     */
    private void setState(State state, boolean... params) {
        mState = state;
        switch (state) {
            case RESET:
                // RESET ends any drag, resets both loading layouts and animates the scroll back to
                // 0.
                mIsBeingDragged = false;
                mHeaderLayout.reset();
                mFooterLayout.reset();
                smoothScrollTo(0);
                break;
            case PULL_TO_REFRESH:
                currentLoadingLayout().pullToRefresh();
                break;
            case RELEASE_TO_REFRESH:
                currentLoadingLayout().releaseToRefresh();
                break;
            case REFRESHING:
            case MANUAL_REFRESHING:
                currentLoadingLayout().refreshing();
                if (params.length > 0 && params[0]) {
                    // The scroll is negative to reveal the header at the top and positive to
                    // reveal the footer at the bottom, by the full layout height.
                    smoothScrollTo(mCurrentMode == Mode.PULL_FROM_END ? mFooterHeight : -mHeaderHeight);
                }
                // The listener is called on every entry into a refresh state, including entries
                // from setRefreshing.
                callRefreshListener();
                break;
        }
    }

    private LoadingLayout currentLoadingLayout() {
        return mCurrentMode == Mode.PULL_FROM_END ? mFooterLayout : mHeaderLayout;
    }

    private void callRefreshListener() {
        // OnRefreshListener takes precedence. OnRefreshListener2 is told which direction was
        // pulled.
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        } else if (mOnRefreshListener2 != null) {
            if (mCurrentMode == Mode.PULL_FROM_END) {
                mOnRefreshListener2.onPullUpToRefresh(this);
            } else {
                mOnRefreshListener2.onPullDownToRefresh(this);
            }
        }
    }

    private void setHeaderScroll(int value) {
        // The scroll is clamped to half the view's height. A height of 800 allows -400 to 400.
        // Before layout the height is 0, so the scroll stays at 0.
        final int maximumPullScroll = Math.round(getHeight() / FRICTION);
        scrollTo(0, Math.min(maximumPullScroll, Math.max(-maximumPullScroll, value)));
    }

    private void smoothScrollTo(int scrollValue) {
        // Cancelling the previous animation stops two animations from fighting over the scroll
        // position.
        if (mScrollAnimator != null) {
            mScrollAnimator.cancel();
        }
        if (getScrollY() == scrollValue) {
            return;
        }
        mScrollAnimator = ValueAnimator.ofInt(getScrollY(), scrollValue);
        mScrollAnimator.setDuration(SMOOTH_SCROLL_DURATION_MS);
        mScrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame goes through setHeaderScroll, so the same clamp applies to animated
                // scrolls.
                setHeaderScroll((Integer) animation.getAnimatedValue());
            }
        });
        mScrollAnimator.start();
    }

    /** Adds/removes header and footer for the mode; negative padding keeps them just outside the visible area. */
    private void updateUIForMode() {
        // removeView is not overridden, so this removes the layout from this LinearLayout itself.
        if (mHeaderLayout.getParent() == this) {
            removeView(mHeaderLayout);
        }
        if (mFooterLayout.getParent() == this) {
            removeView(mFooterLayout);
        }
        if (mMode.showHeaderLoadingLayout()) {
            // super.addView avoids the redirect into the refreshable view. Index 0 puts the header
            // above the wrapper, and -1 puts the footer after it.
            super.addView(mHeaderLayout, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mHeaderHeight));
        }
        if (mMode.showFooterLoadingLayout()) {
            super.addView(mFooterLayout, -1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mFooterHeight));
        }
        // A negative top padding of the header's height pushes the header just above the visible
        // area. The negative bottom padding does the same for the footer below.
        setPadding(0, mMode.showHeaderLoadingLayout() ? -mHeaderHeight : 0, 0,
                mMode.showFooterLoadingLayout() ? -mFooterHeight : 0);
        // In BOTH mode, the header is the default direction until a pull chooses one.
        mCurrentMode = mMode != Mode.BOTH ? mMode : Mode.PULL_FROM_START;
        setState(State.RESET);
    }

    private static int measureHeight(View view) {
        // UNSPECIFIED in both directions lets the view report its natural size.
        final int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        view.measure(unspecified, unspecified);
        return view.getMeasuredHeight();
    }
}
