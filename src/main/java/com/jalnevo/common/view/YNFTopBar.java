/*
 * Builds a top bar from XML attributes. The constructor inflates ynf_topbar_layout, looks up its
 * title, back button, left and right areas and right text through TopBarViews, and fills them from
 * the values kept in TopBarConfig. Back-button taps go to the left listener if one is set and
 * otherwise finish the hosting activity; taps on the left or right area do nothing without a
 * listener. Listeners are read at click time, so they can be set at any point after construction.
 * Each click is also reported to the Sensors Data tracker.
 */
package com.jalnevo.common.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.widget.MyStyleTextView;

/**
 * 顶部Bar控件
 */

public class YNFTopBar extends LinearLayout {

    private static final String TAG = "YNFTopBar";

    // 视图
    TopBarViews views;
    // 配置
    TopBarConfig config;

    // 右侧点击事件
    private OnRightClickListener rightClickListener;
    // 左侧点击事件
    private OnLeftClickListener leftClickListener;


    /**
     * This two-argument constructor is the only one, so the bar is created by XML inflation or
     * with an explicit AttributeSet.
     */
    public YNFTopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 获取配置参数
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.YNFTopBar);
        LayoutInflater mInflater = LayoutInflater.from(context);
        views = new TopBarViews();
        config = new TopBarConfig();
        View v = mInflater.inflate(R.layout.ynf_topbar_layout, null);
        views.bindViews(v);
        // Attributes are read by their index in the YNFTopBar styleable; the TypedArray is
        // recycled once these three values have been copied out.
        config.title = a.getString(0);
        config.rightText = a.getString(3);
        config.rightVisible = a.getBoolean(4, false);
        a.recycle();

        // 设置按钮、标题的值
        views.rightText.setText(config.rightText + "");
        // The right text is hidden unless the rightVisible attribute is true.
        views.rightText.setVisibility(config.rightVisible ? View.VISIBLE
                : View.GONE);
        // A missing or empty title attribute leaves the title blank.
        if (!TextUtils.isEmpty(config.title)) {
            views.titleText.setText(config.title + "");
        } else {
            views.titleText.setText("");
        }

        views.backButton.setOnClickListener(new OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (leftClickListener != null) {
                    leftClickListener.onClick(v);
                } else {
                    // The cast fails when the view's context is not an Activity; that case is
                    // caught and only printed, so the tap then does nothing.
                    try {
                        // 如果使用默认的左侧点击事件，执行finish动作
                        ((Activity) getContext()).finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        views.leftLayout.setOnClickListener(new OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Unlike the back button, the left area has no fallback that finishes the
                // activity.
                if (leftClickListener != null)
                    leftClickListener.onClick(v);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        views.rightLayout = v.findViewById(R.id.right_layout);
        views.rightLayout.setOnClickListener(new OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (rightClickListener != null) {
                    rightClickListener.onClick(v);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // The layout was inflated without a parent, so it is attached here as a child of this
        // LinearLayout.
        addView(v);
    }

    class TopBarViews {
        MyStyleTextView titleText;

        ImageButton backButton;

        MyStyleTextView rightText;

        View leftLayout;

        View rightLayout;

        /**
         * Writes into the outer bar's views field, which is this same instance when the method is
         * called as views.bindViews.
         */
        void bindViews(View v) {
            views.titleText = (MyStyleTextView) v.findViewById(R.id.tv_tilte);
            views.backButton = (ImageButton) v.findViewById(R.id.btn_back);
            views.leftLayout = v.findViewById(R.id.left_layout);
            views.rightLayout = v.findViewById(R.id.right_layout);
            views.rightText = (MyStyleTextView) v.findViewById(R.id.right_text);
        }

    }

    class TopBarConfig {

        private String title;

        private int textSize;

        private int textColor;


        private String rightText;

        boolean rightVisible;


    }

    /**
     * Exposes the right text view so callers can change its text or visibility after construction.
     */
    public MyStyleTextView getRightText(){
        return views.rightText;
    }

    /**
     * 右点击事件
     */
    public void setOnRightOnClickListener(OnRightClickListener listener) {
        this.rightClickListener = listener;
    }

    public void setOnLeftOnClickListener(OnLeftClickListener listener) {
        this.leftClickListener = listener;
    }

    /**
     * 设置标题
     */
    public void setTitle(String title){
        // Replaces whatever title came from the XML attributes.
        views.titleText.setText(title);
    }

    public interface OnRightClickListener {
        public void onClick(View v);
    }

    public interface OnLeftClickListener {
        public void onClick(View v);
    }
}
