package com.jalnevo.ynf.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnevo.ynf.R;

import java.text.DecimalFormat;

/**
 * This view display a count down timer.
 */
public class CountdownView1 extends ViewGroup {

    /**
     * The callback interface for count down finished.
     */
    public interface OnCountdownFinishedListener {
        /**
         * When the count down finished, this method will called.
         */
        public abstract void onCountdownFinished();
    }

    // To scale the time.
    // When the value is 1, then a second count for 1 second.
    private int timeScale = 1;

    // The remaining time.
    private long remainingMillis;

    // The valuse for now.
    private int days;
    private int hours;
    private int minutes;
    private int seconds;

    // The digit padding.
    private int digitPadding = 3;

    // The text label padding.
    private int labelPadding = 6;

    // The separator padding.
    private int unitPadding = 8;

    // The digit text size.
    private int textSize;
    /**
     * colonTextSize is the default size of the number views, and digitTextSize sizes the day label
     * and the colons, both in dp.
     */
    private int colonTextSize = 11;
    private int digitTextSize = 13;

    // The day label resource.
    private int dayLabelRes = R.string.cohere_list_countdown_day;

    // The text color.
    private int textColor;
    private int defaultTextColor = Color.RED;

    // The background of each number view.
    private int backgroundRes;
    private int defaultBackgroundRes = R.drawable.shape_red_rec_frame;

    // The listener for count down finished.
    private OnCountdownFinishedListener listener;

    private int childHeight;

    private boolean paused;

    private boolean resumeOnAttach;

    private Boolean ticking = false;

    // Two-digit number format.
    private DecimalFormat formatter = new DecimalFormat("00");

    /**
     * Every message is one tick. It subtracts timeScale and reschedules itself 1000 ms later, so
     * at most one tick should be pending, and ticking marks that one is.
     */
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            synchronized (ticking) {
                // ticking is cleared first so that a start() from the listener can schedule the
                // next tick; the check below then avoids a second one.
                ticking = false;
                // A paused count stops its chain here. start() clears paused and schedules a new
                // tick.
                if (paused) return;

                // The tick reaching exactly 0 stays in this branch and fires the listener, and the
                // next tick takes the else branch. A count set to 0 never calls the listener.
                if (remainingMillis - timeScale >= 0) {
                    remainingMillis -= timeScale;
                    // With timeScale 1 a unit is a second: 90061 gives 1 day, 1 hour, 1 minute and
                    // 1 second.
                    days = (int)(remainingMillis / (timeScale * 3600 * 24));
                    hours = (int)((remainingMillis - days * timeScale * 3600 * 24) / (timeScale * 3600));
                    minutes = (int)((remainingMillis - days * timeScale * 3600 * 24 - hours * timeScale * 3600) / (timeScale * 60));
                    seconds = (int)((remainingMillis - days * timeScale * 3600 * 24 - hours * timeScale * 3600 - minutes * 60 * timeScale) / (timeScale));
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
                    // Nothing is rescheduled here, so start() is needed again after a new time is
                    // set.
                    days = hours = minutes = seconds = 0;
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
    public CountdownView1(Context context) {
        // This constructor does not start ticking; start() must be called.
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
    public CountdownView1(Context context, AttributeSet attrs) {
        // A view built from attributes starts at once. remainingMillis is 0 until
        // setCountdownTime, and a tick that finds 0 stops the chain.
        super(context, attrs);

        // Read the attributes
        readAttributes(context, attrs);

        // Create the child views.
        createChildViews(context);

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
            // Attributes are read by position in the R.styleable.CountdownView1 array: 0 is size,
            // 1 is color and 2 is background.
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CountdownView1);
            this.textColor = array.getColor(1, defaultTextColor);
            // The dimension is turned back into dp because createChildViews sets it with
            // COMPLEX_UNIT_DIP. 30 px at density 2 gives 15, and without the attribute 11 *
            // density / density gives 11.
            this.textSize = Math.round(array.getDimension(0, colonTextSize * context.getResources().getDisplayMetrics().density) / context.getResources().getDisplayMetrics().density);
            this.backgroundRes = array.getResourceId(2, 0);
        } else {
            this.textColor = defaultTextColor;
            this.textSize = colonTextSize;
        }
        // A resource id of 0 means no background attribute was given.
        if (this.backgroundRes == 0) {
            this.backgroundRes = defaultBackgroundRes;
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
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int myWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int myHeight = MeasureSpec.getSize(heightMeasureSpec) - getPaddingBottom() - getPaddingTop();
        int count = getChildCount();
        int childMeasureSpec;
        // AT_MOST bounds the children's height; other modes leave it free.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            childMeasureSpec = MeasureSpec.makeMeasureSpec(myHeight, MeasureSpec.AT_MOST);
        } else {
            childMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }

        int totalWidth = 0;
        int totalHeight = 0;
        for (int index = 0; index < count; index ++) {
            View child = getChildAt(index);
            // Each child is offered the whole content width, not what remains after earlier
            // children.
            child.measure(MeasureSpec.makeMeasureSpec(myWidth, MeasureSpec.AT_MOST), childMeasureSpec);
            totalWidth += child.getMeasuredWidth();
            if (totalHeight < child.getMeasuredHeight()) {
                totalHeight = child.getMeasuredHeight();
            }
        }

        if (count > 0) {
            // The spec size is ignored: width is the sum of the children and height the tallest
            // child, plus padding.
            setMeasuredDimension(totalWidth + getPaddingLeft() + getPaddingRight(), totalHeight + getPaddingTop() + getPaddingBottom());
        } else {
            setMeasuredDimension(0, 0);
        }

        // This is kept for onLayout to center shorter children.
        childHeight = totalHeight;
    }

    private void createChildViews(Context context) {
        // Seven children: numbers at 0, 2, 4 and 6 (days, hours, minutes, seconds), the day label
        // at 1 and ":" at 3 and 5. Only the number views get a background. updateTimeViews casts
        // 0, 2, 4 and 6 to MyStyleTextView.
        for (int index = 0; index < 7; index ++) {
            if (index % 2 == 0) {
                MyStyleTextView myStyleTextView = new MyStyleTextView(context);
                myStyleTextView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                myStyleTextView.setGravity(Gravity.CENTER);
                myStyleTextView.setPadding(digitPadding, digitPadding, digitPadding, digitPadding);
                myStyleTextView.setIncludeFontPadding(false);
                // textSize is in dp, as converted in readAttributes.
                myStyleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
                myStyleTextView.setTextColor(textColor);
                myStyleTextView.setText("00");
                if (backgroundRes != 0) {
                    myStyleTextView.setBackgroundResource(backgroundRes);
                }
                this.addView(myStyleTextView);
            } else {
                if (index == 1) {
                    MyStyleTextView myStyleTextView = new MyStyleTextView(context);
                    myStyleTextView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                    myStyleTextView.setGravity(Gravity.CENTER);
                    myStyleTextView.setPadding(labelPadding, labelPadding, labelPadding, labelPadding);
                    myStyleTextView.setIncludeFontPadding(false);
                    myStyleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, digitTextSize);
                    myStyleTextView.setTextColor(textColor);
                    // The int overload loads the string resource.
                    myStyleTextView.setText(dayLabelRes);
                    this.addView(myStyleTextView);
                } else {
                    TextView text = new TextView(context);
                    text.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                    text.setGravity(Gravity.CENTER);
                    text.setPadding(labelPadding, labelPadding, labelPadding, labelPadding);
                    text.setIncludeFontPadding(false);
                    text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, digitTextSize);
                    text.setTextColor(textColor);
                    text.setText(":");
                    this.addView(text);
                }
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

        // Children go left to right from the left padding, each centered vertically in
        // childHeight.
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
        // "00" pads to at least two digits, so 5 shows "05" and 120 days shows "120".
        if (count > 0) {
            View child = getChildAt(0);
            MyStyleTextView textView = (MyStyleTextView)child;
            textView.setText(formatter.format(days));
        }

        if (count > 2) {
            View child = getChildAt(2);
            MyStyleTextView textView = (MyStyleTextView)child;
            textView.setText(formatter.format(hours));
        }

        if (count > 4) {
            View child = getChildAt(4);
            MyStyleTextView textView = (MyStyleTextView)child;
            textView.setText(formatter.format(minutes));
        }

        if (count > 6) {
            View child = getChildAt(6);
            MyStyleTextView textView = (MyStyleTextView)child;
            textView.setText(formatter.format(seconds));
        }
        postInvalidate();
    }

    public void start() {
        // If a tick is pending this only unpauses. Otherwise the first tick comes after 1000 ms
        // and already subtracts one unit.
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
        // Negative values clamp to 0. The view is not refreshed until the next tick.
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
        // The pending tick still fires and stops the chain at the paused check, unless start()
        // clears the flag first.
        paused = true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // paused is checked here, so a count detached while paused with a tick pending is
        // remembered as ticking but does not restart.
        if (resumeOnAttach && !paused) {
            start();
        }
        // This is cleared either way, so one detach allows at most one resume.
        resumeOnAttach = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only ticking is recorded here; onAttachedToWindow checks paused. The pending tick is
        // dropped so none fires while detached.
        resumeOnAttach = ticking;
        handler.removeMessages(0);
        ticking = false;
    }

    /**
     * Set the count down finished callback.
     */
    public void setOnCountdownFinished(OnCountdownFinishedListener listener) {
        this.listener = listener;
    }
}
