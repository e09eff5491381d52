/*
 * Search box that keeps a search icon on the left and adds a clear icon on the right while it is
 * focused and holds text. Lifting a finger over that right icon empties the field. Every text
 * change reaches onTextChanged, which calls updateDrawables to pick the icons and to tell an
 * optional ButtonStateListener whether the field is focused and non-empty.
 */
package com.jalnevo.ynf.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.jalnevo.ynf.R;
import com.app.util.StringUtils;

/**
 * 每次输入框获取焦点，如果输入框内有内容就显示清除按钮，有就回调取消searchButton状态
 */
public class AutoClearEditText extends EditText implements TextWatcher {

    // 删除按钮的引用
    private Drawable clearDrawable, searchDrawable;

    public AutoClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // 初始化删除按钮
        initDrawables();
    }

    public AutoClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 初始化删除按钮
        initDrawables();
    }

    public AutoClearEditText(Context context) {
        super(context);
        // 初始化删除按钮
        initDrawables();
    }

    /**
     * 初始化删除按钮的图片资源
     */

    private void initDrawables() {
        // 获取图片资源。
        clearDrawable = getResources().getDrawable(
                R.drawable.icon_search_editbox_delete);
        // 获取搜索按钮
        searchDrawable = getResources().getDrawable(R.drawable.icon_search);
        // 设置图片资源大小和位置
        clearDrawable.setBounds(0, 0, clearDrawable.getMinimumWidth(),
                clearDrawable.getMinimumHeight());
        // setCompoundDrawables draws each drawable with the bounds it already has, so both icons
        // get explicit bounds here at their minimum size.
        searchDrawable.setBounds(0, 0, searchDrawable.getMinimumWidth(),
                searchDrawable.getMinimumHeight());
    }

    // 当手指抬起的位置在clean的图标的区域
    // 我们将此视为进行清除操作
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the finger-up action is tested, so a touch that ends over the icon clears the
        // field; every event still goes on to EditText.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // 点击清除文字
            if (event.getX() > (getWidth() - getTotalPaddingRight())
                    && (event.getX() < ((getWidth() - getPaddingRight())))) {
                    // The accepted x range is the strip where the right compound drawable sits;
                    // e.g. width 300, right padding 10 and a 40 px icon with no drawable padding
                    // accept 250 < x < 290. Clearing also fires onTextChanged, so the listener
                    // then hears false.
                    getText().clear();
                    // 隐藏清除图标
                    setCompoundDrawables(searchDrawable, null, null, null);
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    // 文字变化时判断输入框是否有内容，更新图标和按钮状态
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // TextView calls this itself on every change to its text, including the clear done in
        // onTouchEvent.
        updateDrawables();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    private void updateDrawables() {
        String content = getText().toString();
        // A filled field without focus reports false and gets no clear icon.
        boolean focus = isFocused();
        // 判断输入框中是不是有内容
        if (!StringUtils.isEmpty(content) && focus) {
            if (listener != null) {
                listener.onStateChanged(true);
            }
            setCompoundDrawables(searchDrawable, null, clearDrawable, null);
        } else {
            if (listener != null) {
                listener.onStateChanged(false);
            }
        }
    }

    public interface ButtonStateListener {
        void onStateChanged(Boolean canclick);
    }

    /**
     * Stays null until setOnChangeButtonState is called; both callback sites check for null first.
     */
    private ButtonStateListener listener;

    public void setOnChangeButtonState(ButtonStateListener listener) {
        this.listener = listener;
    }

}
