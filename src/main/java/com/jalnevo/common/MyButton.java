/*
 * A compound tab-style button that inflates a layout holding a title text and an indicator line,
 * then reads the title, initial selection and four colors from styled attributes. setSelected
 * repaints both views for the selected or unselected state, and it runs once at the end of
 * construction. A click on the inflated layout selects this button and then calls the registered
 * listener. Nothing here deselects other buttons, so callers must do that themselves.
 */
package com.jalnevo.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.component.common.log.Logger;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.widget.MyStyleTextView;

/**
 * @描述 定义好的控件
 * MyButton.java
 */
public class MyButton extends LinearLayout {
    private static final String TAG = "MyButton";
    /**
     * 标题
     */
    private MyStyleTextView titleView;
    /**
     * 指示器
     */
    private View lineView;
    /**
     * Holds the last value passed to setSelected. The override below never calls super, so
     * View.isSelected() does not track this field.
     */
    private boolean selected;
    private OnMyButtonClickListener listener;
    /**
     * For all four colors, 0 means "not set" and the hard-coded defaults are used. A fully
     * transparent color (0x00000000) therefore cannot be chosen.
     */
    private int normalTextColor;
    private int selectedTextColor;
    private int normalLineColor;
    private int selectedLineColor;

    public MyButton(Context context) {
        this(context, null);
    }

    public MyButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyButton(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read by index (0, 1, then 3 to 6), so the declare-styleable entry order
        // must match. Index 2 is never read.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MyButton);
        String titleText = ta.getString(0);
        selected = ta.getBoolean(1, false);
        Logger.debug(TAG, Logger.callerInfo() + "titleText:" + titleText);

        // With a null parent, the root's XML layout params are not applied, and addView gives it
        // default params.
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.mybutton_layout, null);
        titleView = (MyStyleTextView) layout.findViewById(R.id.my_text);
        lineView = layout.findViewById(R.id.my_view);
        lineView.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        titleView.setText(titleText);
        addView(layout);
        // The click is handled on the inner layout, not on this view. Selection is set before the
        // callback, so the listener already sees the selected state. A click on an already
        // selected button still notifies the listener.
        layout.setOnClickListener(new OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                Logger.debug(TAG, Logger.callerInfo() + ">>>>>>");
                setSelected(true);
                if (listener != null) {
                    listener.onSelected(MyButton.this);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        //设置颜色
        try {
            normalTextColor = ta.getColor(3, 0);
            selectedTextColor = ta.getColor(4, 0);
            normalLineColor = ta.getColor(5, 0);
            selectedLineColor = ta.getColor(6, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Must run after the color reads so that the first render uses the configured colors.
        setSelected(selected);
        ta.recycle();
    }

    public OnMyButtonClickListener getMyButtonOnClickListener() {
        return listener;
    }

    public void setMyButtonOnClickListener(OnMyButtonClickListener listener) {
        this.listener = listener;
    }

    public interface OnMyButtonClickListener {
        public void onSelected(MyButton myButton);
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
        Drawable onDrawable = getResources().getDrawable(R.drawable.good_list_arrows_below);
        Drawable unDrawable = getResources().getDrawable(R.drawable.good_list_arrows_above);
        // setCompoundDrawables ignores drawables without bounds, so each one is sized to its
        // minimum width and height.
        onDrawable.setBounds(0, 0, onDrawable.getMinimumWidth(), onDrawable.getMinimumHeight());
        unDrawable.setBounds(0, 0, unDrawable.getMinimumWidth(), unDrawable.getMinimumHeight());
        if (this.selected) {
            // The default color is applied first and only replaced when an attribute color is
            // non-zero. For example, if selectedTextColor is 0, the text stays the default red.
            titleView.setTextColor(Color.parseColor("#CF0A2C"));
            titleView.setCompoundDrawables(null, null, onDrawable, null);
            lineView.setVisibility(VISIBLE);
            if (selectedTextColor != 0) {
                titleView.setTextColor(selectedTextColor);
                Logger.debug(TAG, Logger.callerInfo() + "mTextSelected:" + selectedTextColor);
            }
            if (selectedLineColor != 0) {
                lineView.setBackgroundColor(selectedLineColor);
                lineView.setVisibility(VISIBLE);
                Logger.debug(TAG, Logger.callerInfo() + "mLineSelected:" + selectedLineColor);
            }
        } else {
            titleView.setTextColor(Color.parseColor("#585858"));
            titleView.setCompoundDrawables(null, null, unDrawable, null);
            lineView.setVisibility(INVISIBLE);
            if (normalTextColor != 0) {
                titleView.setTextColor(normalTextColor);
                Logger.debug(TAG, Logger.callerInfo() + "mTextNormal:" + normalTextColor);
            }
            // If a normal line color is set, the line stays visible in the unselected state too,
            // just in that color. It is hidden only when normalLineColor is 0.
            if (normalLineColor != 0) {
                lineView.setBackgroundColor(normalLineColor);
                lineView.setVisibility(VISIBLE);
                Logger.debug(TAG, Logger.callerInfo() + "mTextNormal:" + normalLineColor);
            }
        }
    }

    /**
     * The visibility set here lasts only until the next setSelected call resets it.
     */
    public void setIndicatorVisible(boolean visible) {
        lineView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }
}
