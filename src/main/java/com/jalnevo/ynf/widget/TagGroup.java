/*
 * Builds a single-choice row of tags that wraps onto new lines. setTags replaces all children with
 * one CheckedTextView per string, each styled by checked-state colour and border lists. A click
 * checks only the tapped tag, unchecks every other one, and then reports the tag's text and index.
 * No tag starts checked.
 */
package com.jalnevo.ynf.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.jalnevo.ynf.widget.flowlayout.FlowLayout;

/**
 * 单选标签组（商品组合类型）：标签流式排列，点击后选中该标签、取消其他标签并回调
 */
public class TagGroup extends FlowLayout {

    /**
     * The checked colour is used for both the text and the border of the selected tag.
     */
    private static final int COLOR_CHECKED = Color.parseColor("#CF0A2C");
    private static final int COLOR_NORMAL = Color.parseColor("#666666");

    private OnTagClickListener onTagClickListener;

    public TagGroup(Context context) {
        this(context, null);
    }

    public TagGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTags(String[] tags) {
        // Calling this again discards the old tags and their checked state; tags must be non-null.
        removeAllViews();
        for (int i = 0; i < tags.length; i++) {
            addView(createTagView(tags[i], i));
        }
    }

    public CheckedTextView getTagAt(int index) {
        // The cast assumes every child was added by setTags.
        return (CheckedTextView) getChildAt(index);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        onTagClickListener = listener;
    }

    private CheckedTextView createTagView(final String tag, final int index) {
        // Density converts dp to pixels: at density 2, padding is 24×10 px, margins 10 px, stroke
        // 2 px and corner radius 6 px.
        float density = getResources().getDisplayMetrics().density;
        final CheckedTextView tagView = new CheckedTextView(getContext());
        tagView.setText(tag);
        tagView.setTextSize(13);
        tagView.setGravity(Gravity.CENTER);
        tagView.setPadding((int) (12 * density), (int) (5 * density), (int) (12 * density), (int) (5 * density));
        // The first matching state set wins and the empty set matches anything, so the checked
        // entry must come first. The same order matters for the background below.
        tagView.setTextColor(new ColorStateList(
                new int[][]{{android.R.attr.state_checked}, {}},
                new int[]{COLOR_CHECKED, COLOR_NORMAL}));
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{android.R.attr.state_checked}, border(COLOR_CHECKED, density));
        background.addState(new int[]{}, border(COLOR_NORMAL, density));
        tagView.setBackground(background);

        MarginLayoutParams lp = new MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        int margin = (int) (5 * density);
        lp.setMargins(margin, margin, margin, margin);
        tagView.setLayoutParams(lp);

        tagView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Matching by identity means tapping the already checked tag keeps it checked, and
                // the listener still fires.
                for (int i = 0; i < getChildCount(); i++) {
                    getTagAt(i).setChecked(getChildAt(i) == tagView);
                }
                if (onTagClickListener != null) {
                    onTagClickListener.onTagClick(tag, index);
                }
            }
        });
        return tagView;
    }

    private static GradientDrawable border(int color, float density) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.WHITE);
        // The stroke width is truncated to int, so density 1.5 gives a 1 px border.
        drawable.setStroke((int) density, color);
        drawable.setCornerRadius(3 * density);
        return drawable;
    }

    public interface OnTagClickListener {
        void onTagClick(String tag, int index);
    }
}
