package com.jalnevo.ynf.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalnevo.ynf.R;

import java.text.DecimalFormat;

/**
 * This custom view display a count down timer.
 */
public class CountdownView extends ViewGroup {

    /**
     * Callback interface for countdown finished.
     */
    public interface OnCountdownFinishedListener {
        /**
         * This method is called when the countdown factor down to 0.
         */
        public abstract void onCountdownFinished();
    }

    // Default scale for time.
    // This value is 1, which indicate a second is a second.
    private int timeScale = 1;

    // The remaining time.
    private long remainingMillis;

    // The hours now.
    private int hours;
    // The minutes now.
    private int minutes;
    // The seconds now.
    private int seconds;

    // The padding for each text view.
    private int textPadding = 3;

    // The text color for each text view.
    private int textColor;
    private int defaultTextColor = Color.WHITE;

    // The padding for each separator.
    private int separatorPadding = 8;

    // The sizeof text.
    private int textSize;
    private int defaultTextSize = 11;

    // The separator drawable for separator.
    private Drawable separatorDrawable;
    private int separatorDrawableRes = R.drawable.colon;

    // The background of each number view.
    private int backgroundRes;
    private int backgroundDrawableRes = R.drawable.shape_red_rec;

    // The listener for count down finished.
    private OnCountdownFinishedListener listener;

    // The height of child views.
    private int childHeight;

    // Whether the count down has paused.
    private boolean paused;

    // Whether the count ticking.
    private Boolean ticking = false;

    // Whether the ticking should continue when attached again.
    private boolean resumeOnAttach;

    // The decimal formatter for small two digit.
    private DecimalFormat formatter = new DecimalFormat("00");

    // Handler for refresh the views.
    private Handler handler = new Handler() {
        // Every message is one tick. It subtracts timeScale and schedules the next tick 1000 ms
        // later, so at most one tick should be pending, and ticking records that one is.
        @Override
        public void dispatchMessage(Message msg) {
            synchronized (ticking) {
                // ticking is cleared first so that a start() call made from the listener can
                // schedule the next tick; the check further down then skips scheduling a second
                // one.
                ticking = false;
                // A paused count ends its chain of ticks here without rescheduling. start() clears
                // paused and begins a new chain.
                if (paused) return;

                // If the remian time is still larger than 0, after one second to see the next result.
                if (remainingMillis - timeScale >= 0) {
                    remainingMillis -= timeScale;
                    // Each tick removes timeScale, so with timeScale 1 one unit is one second:
                    // 3725 gives 1 hour, 2 minutes and 5 seconds.
                    hours = (int)(remainingMillis / (timeScale * 3600));
                    minutes = (int)((remainingMillis - hours * timeScale * 3600) / (timeScale * 60));
                    seconds = (int)((remainingMillis - hours * timeScale * 3600 - minutes * 60 * timeScale) / (timeScale));
                    updateTimeViews();

                    // Callback if finished.
                    if (remainingMillis == 0 && listener != null) {
                        listener.onCountdownFinished();
                    }

                    // This is skipped if the listener has already paused or restarted the count.
                    if (!paused && !ticking) {
                        ticking = true;
                        handler.sendEmptyMessageDelayed(0, 1000);
                    }
                } else {
                    // This ends the chain because nothing is rescheduled, so start() is needed
                    // again after a new time is set.
                    hours = minutes = seconds = 0;
                    updateTimeViews();
                    ticking = false;
                    paused = false;
                }
            }
        }
    };

    /**
     * Constructor : create the countdown view.
     *
     * @param context is the running context.
     * */
    public CountdownView(Context context) {
        // This constructor does not start the countdown; start() must be called.
        super(context);

        // Read the attributes
        readAttributes(context, null);

        // Create the child views.
        createChildViews(context);
    }

    /**
     * Constructor : create the countdown view.
     *
     * @param context is the running context.
     * @param attrs read the view attributes.
     * */
    public CountdownView(Context context, AttributeSet attrs) {
        // A view built from attributes starts ticking at once. remainingMillis stays 0 until
        // setCountdownTime is called, and a tick that finds 0 stops the chain.
        super(context, attrs);

        // Read the attributes
        readAttributes(context, attrs);

        // Create the child views.
        createChildViews(context);

        // Start the count down.
        start();
    }

    /**
     * Read the attributes and default the value to the view.
     *
     * @param context is the running context.
     * @param attrs read the view attributes.
     * */
    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            // Attributes are read by position, so indices 0 to 3 must match the order of the
            // R.styleable.CountdownView array: color, size, background, separator.
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CountdownView);
            this.textColor = array.getColor(0, defaultTextColor);
            // The size ends up in pixels. At density 2 the 11 dp default gives 22.
            // createChildViews applies it with COMPLEX_UNIT_PX.
            this.textSize = array.getDimensionPixelSize(1, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, defaultTextSize, context.getResources().getDisplayMetrics()));
            this.backgroundRes = array.getResourceId(2, 0);
            this.separatorDrawable = array.getDrawable(3);
        } else {
            this.textColor = defaultTextColor;
            this.textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, defaultTextSize, context.getResources().getDisplayMetrics());
        }
        // This falls back to the colon drawable when there are no attrs or the attribute is
        // missing.
        if (this.separatorDrawable == null) {
            this.separatorDrawable = context.getResources().getDrawable(separatorDrawableRes);
        }
        // A resource id of 0 means the background attribute was absent.
        if (this.backgroundRes == 0) {
            this.backgroundRes = backgroundDrawableRes;
        }
    }

    /**
     * Set the measure of the view.
     *
     * @param widthMeasureSpec is the spec of the width.
     * @param heightMeasureSpec is the spec of the height.
     * */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This only sets a provisional size, which setMeasuredDimension below replaces.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int myWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int myHeight = MeasureSpec.getSize(heightMeasureSpec) - getPaddingBottom() - getPaddingTop();
        int count = getChildCount();
        int childMeasureSpec;
        // AT_MOST passes the bound on to the children. EXACTLY and UNSPECIFIED leave them free in
        // height, so the view follows its tallest child.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            childMeasureSpec = MeasureSpec.makeMeasureSpec(myHeight, MeasureSpec.AT_MOST);
        } else {
            childMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }

        int totalWidth = 0;
        int totalHeight = 0;
        for (int index = 0; index < count; index ++) {
            View child = getChildAt(index);
            // Each child is offered the whole content width, not what the earlier children left.
            child.measure(MeasureSpec.makeMeasureSpec(myWidth, MeasureSpec.AT_MOST), childMeasureSpec);
            totalWidth += child.getMeasuredWidth();
            if (totalHeight < child.getMeasuredHeight()) {
                totalHeight = child.getMeasuredHeight();
            }
        }

        if (count > 0) {
            // The spec size is not applied here. The width is the sum of the children and the
            // height is the tallest child, plus padding.
            setMeasuredDimension(totalWidth + getPaddingLeft() + getPaddingRight(), totalHeight + getPaddingTop() + getPaddingBottom());
        } else {
            setMeasuredDimension(0, 0);
        }

        // This is kept so onLayout can center shorter children vertically.
        childHeight = totalHeight;
    }

    /**
     * Create 5 countdown child views.
     *
     * @param context is the running context.
     * */
    private void createChildViews(Context context) {
        // The order is fixed: numbers at 0, 2 and 4 (hours, minutes, seconds) and separators at 1
        // and 3. updateTimeViews relies on these indices and casts.
        for (int index = 0; index < 5; index ++) {
            if (index % 2 == 0) {
                // Add a text view
                MyStyleTextView numberTextView = new MyStyleTextView(context);
                numberTextView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                numberTextView.setGravity(Gravity.CENTER);
                numberTextView.setPadding(textPadding, textPadding, textPadding, textPadding);
                numberTextView.setIncludeFontPadding(false);
                // textSize is already in pixels, as converted in readAttributes.
                numberTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                numberTextView.setTextColor(textColor);
                numberTextView.setText("00");
                if (backgroundRes != 0) {
                    numberTextView.setBackgroundResource(backgroundRes);
                }
                this.addView(numberTextView);
            } else {
                // Add a separator.
                ImageView separator = new ImageView(context);
                // onMeasure passes its own height spec, so the separator is as tall as its
                // drawable plus padding, capped only under AT_MOST.
                separator.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
                separator.setPadding(separatorPadding, separatorPadding, separatorPadding, separatorPadding);
                separator.setScaleType(ImageView.ScaleType.CENTER);
                separator.setImageDrawable(separatorDrawable);
                this.addView(separator);
            }
        }
    }

    /**
     * Layout the child views in the view.
     *
     * @param changed is the change flag for the view.
     * @param left is the left coordinate of viewport in pixels.
     * @param top is the top coordinate of viewport in pixels.
     * @param right is the right coordinate of viewport in pixels.
     * @param bottom is the bottom coordinate of viewport in pixels.
     * */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int count = getChildCount();
        int myleft, mytop;
        myleft = getPaddingLeft();
        mytop = getPaddingTop();

        // Children go left to right from the left padding, each centered in childHeight. With
        // childHeight 40, a 30 px child gets top = paddingTop + 5.
        for (int index = 0; index < count; index ++) {
            View child = getChildAt(index);
            int childwidth = child.getMeasuredWidth();
            int childheight = child.getMeasuredHeight();
            int myTopInner = (childHeight - childheight) / 2;
            child.layout(myleft, myTopInner + mytop, myleft + childwidth, myTopInner + mytop + childheight);
            myleft += childwidth;
        }
    }

    /**
     * update the views.
     * */
    private void updateTimeViews() {
        int count = getChildCount();
        // The count checks guard against a missing child. "00" keeps at least two digits, so 7
        // shows "07" and 123 hours shows "123".
        if (count > 0) {
            View child = getChildAt(0);
            MyStyleTextView textView = (MyStyleTextView)child;
            textView.setText(formatter.format(hours));
        }

        if (count > 2) {
            View child = getChildAt(2);
            MyStyleTextView textView = (MyStyleTextView)child;
            textView.setText(formatter.format(minutes));
        }

        if (count > 4) {
            View child = getChildAt(4);
            MyStyleTextView textView = (MyStyleTextView)child;
            textView.setText(formatter.format(seconds));
        }
        postInvalidate();
    }

    /**
     * Countdown the time.
     * */
    public void start() {
        // If a tick is already pending, this only unpauses. Otherwise the first tick comes after
        // 1000 ms and already subtracts one unit.
        synchronized (ticking) {
            paused = false;
            if (ticking) return;
            ticking = true;
            handler.sendEmptyMessageDelayed(0, 1000);
        }
    }

    /**
     * Set the count down time value.
     */
    public void setCountdownTime(long millis) {
        // Negative values clamp to 0. The digits are not redrawn here; they change on the next
        // tick.
        if (millis < 0) {
            this.remainingMillis = 0;
        } else {
            this.remainingMillis = millis;
        }
    }

    /**
     * Pause the count down.
     * */
    public void pause() {
        // The pending tick still fires and ends the chain at the paused check. Calling start()
        // before it fires just clears the flag, and that tick goes on normally.
        paused = true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The count restarts only if it was running and unpaused when the view was detached.
        if (resumeOnAttach) {
            resumeOnAttach = false;
            start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // This remembers a running, unpaused count and drops the pending tick so that none fires
        // while the view is detached.
        synchronized (ticking) {
            resumeOnAttach = ticking && !paused;
            handler.removeMessages(0);
            ticking = false;
        }
    }

    /**
     * Set the count down finished callback.
     */
    public void setOnCountdownFinished(OnCountdownFinishedListener listener) {
        this.listener = listener;
    }
}
