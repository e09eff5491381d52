/*
 * A custom title bar reads its title, icons, side visibility and right-hand text from XML
 * attributes, inflates a fixed layout and adds that layout as its only child. Clicks on the title,
 * the left area, the right icon, the right text and the right area are forwarded to a replaceable
 * TopBarListener. Left and right icon or text clicks also go to optional per-side listeners. All
 * five click handlers report the click to the Sensors Data tracker. Setters change the title,
 * right text and side visibility after construction.
 */
package com.component.external.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.component.R;
import com.component.common.log.Logger;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class TopBar extends LinearLayout {

    private static final String TAG = "TopBar";
    private OnRightClickListener rightClickListener;
    private OnLeftClickListener leftClickListener;
    /**
     * The default does nothing, so the click handlers can call topBarListener without a null
     * check. Any replacement passed to setTopBarOnClickListener must therefore be non-null.
     */
    private TopBarListener topBarListener = new TopBarListener() {
        @Override
        public void onTitleClick(View v) {

        }

        @Override
        public void onButtonClick(View v) {

        }

        @Override
        public void onRightLayoutClick(View v) {
        }
    };

    private TextView rightTextView;
    private TextView titleTextView;
    private View leftLayout;
    private View rightLayout;

    public TopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Booleans default to false and resource ids default to 0 when the attribute is absent.
        // The array is recycled only after every value has been copied into a local.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.topBar);
        String titleText = typedArray.getString(R.styleable.topBar_topbar_title);
        boolean leftVisiable = typedArray.getBoolean(R.styleable.topBar_leftVisiable, false);
        int leftBg = typedArray.getResourceId(R.styleable.topBar_leftBackground, 0);
        boolean rightVisiable = typedArray.getBoolean(R.styleable.topBar_rightVisiable, false);
        int rightBg = typedArray.getResourceId(R.styleable.topBar_rightBackground, 0);
        String rightText = typedArray.getString(R.styleable.topBar_topbar_right_text);
        boolean rightTextVisiable = typedArray.getBoolean(R.styleable.topBar_topbar_right_text_visiable, false);
        typedArray.recycle();
        Logger.log(TAG, Logger.getMessagePrefix() + "titleText:" + titleText);
        Logger.log(TAG, Logger.getMessagePrefix() + "rightText:" + rightText + ",rightTextVisiable:" + rightTextVisiable);
        //加载主界面
        View view = LayoutInflater.from(context).inflate(R.layout.topbar_main_layout, null);
        // These references come from the inflated child rather than from this LinearLayout. That
        // is why they are looked up on view before addView runs.
        rightTextView = view.findViewById(R.id.title_bar_right_text);
        titleTextView = view.findViewById(R.id.title_bar_tv_title);
        titleTextView.setText(titleText);
        titleTextView.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                topBarListener.onTitleClick(v);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        leftLayout = view.findViewById(R.id.title_bar_left_layout);
        rightLayout = view.findViewById(R.id.title_bar_right_layout);
        // The right icon and the right text share one path: onButtonClick first, then
        // rightClickListener if one is set. The left layout uses the same order with
        // leftClickListener.
        view.findViewById(R.id.title_bar_right_image_view).setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                topBarListener.onButtonClick(v);
                if (rightClickListener != null)
                    rightClickListener.onClick(v);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        view.findViewById(R.id.title_bar_right_text).setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                topBarListener.onButtonClick(v);
                if (rightClickListener != null)
                    rightClickListener.onClick(v);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        leftLayout.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                topBarListener.onButtonClick(v);
                if (leftClickListener != null)
                    leftClickListener.onClick(v);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // The right container only calls onRightLayoutClick and never rightClickListener. Taps on
        // its clickable children are consumed by those children's own handlers.
        rightLayout.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                topBarListener.onRightLayoutClick(v);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        ImageView imageView = view.findViewById(R.id.title_bar_right_image_view);
        // A value of 0 means the attribute was not given, so the drawable defined in the layout is
        // kept.
        if (rightBg != 0) {
            imageView.setImageResource(rightBg);
        }
        ImageView leftImage = view.findViewById(R.id.title_bar_left_image);
        if (leftBg != 0) {
            leftImage.setImageResource(leftBg);
        }
        // Hidden sides become INVISIBLE rather than GONE, so they still occupy their space in the
        // layout.
        setLeftVisible(leftVisiable);
        setRightVisible(rightVisiable);
        // This runs after setRightVisible and overrides it. For example, rightVisiable=false with
        // rightTextVisiable=true leaves the right layout visible, showing the text while the icon
        // is INVISIBLE. An invisible icon receives no clicks.
        if (rightTextVisiable) {
            rightTextView.setText(rightText);
            rightTextView.setVisibility(VISIBLE);
            view.findViewById(R.id.title_bar_right_layout).setVisibility(VISIBLE);
            view.findViewById(R.id.title_bar_right_image_view).setVisibility(INVISIBLE);
        }
        addView(view);
    }

    public void setOnRightOnClickListener(OnRightClickListener listener) {
        this.rightClickListener = listener;
    }

    public void setOnLeftOnClickListener(OnLeftClickListener listener) {
        this.leftClickListener = listener;
    }

    /**
     * This replaces the no-op default. Title and right-area clicks only reach this listener,
     * because they have no per-side listener.
     */
    public void setTopBarOnClickListener(TopBarListener listener) {
        this.topBarListener = listener;
    }

    public void setTitle(String title) {
        this.titleTextView.setText(title);
    }

    public void setLeftVisible(boolean visible) {
        this.leftLayout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * This only toggles the container. It does not undo the icon hiding done for right text in the
     * constructor.
     */
    public void setRightVisible(boolean visible) {
        this.rightLayout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setRightText(String text) {
        // Concatenating with an empty string means a null argument is displayed as the text "null"
        // rather than clearing the view.
        this.rightTextView.setText("" + text);
    }

    public interface TopBarListener {
        void onButtonClick(View v);//左图，右图，右文字

        void onRightLayoutClick(View v);

        void onTitleClick(View v);
    }

    public interface OnRightClickListener {
        void onClick(View v);
    }

    public interface OnLeftClickListener {
        void onClick(View v);
    }
}
