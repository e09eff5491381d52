/*
 * Builds its layout in code: a vertical LinearLayout whose emoji grid fills the space above a
 * fixed delete button at the bottom right. The emoji come from a static list filled once when the
 * class loads and shared by the grid adapter and the click handler, so a grid position maps
 * straight to a list index. Both taps go through the EmojiInputHelper singleton, which writes to
 * whichever input field is bound there.
 */
package com.jalnevo.ynf.community.emoji.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnevo.ynf.community.emoji.helper.EmojiInputHelper;
import com.jalnevo.ynf.community.emoji.util.EmojiSizeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 完整表情页：Unicode 表情（U+1F600–U+1F64F）的网格，点一个插入到 EmojiInputHelper 绑定的输入框，
 * 右下角删除键删除光标前的字符
 */
public class EmotiomComplateFragment extends BaseFragment {

    /**
     * 80 emoji over 8 columns give 10 rows.
     */
    private static final int COLUMNS = 8;

    private static final List<String> EMOJIS = new ArrayList<String>();

    static {
        // The range is inclusive: 0x1F64F - 0x1F600 + 1 = 80 code points. Each lies above U+FFFF,
        // so toChars returns a surrogate pair and every string has length 2; position 9 holds
        // U+1F609.
        for (int codePoint = 0x1F600; codePoint <= 0x1F64F; codePoint++) {
            EMOJIS.add(new String(Character.toChars(codePoint)));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The context passed to getInstance is not used by EmojiInputHelper, which returns its
        // single shared instance.
        final Context context = getActivity();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.parseColor("#F5F5F5"));

        GridView grid = new GridView(context);
        grid.setNumColumns(COLUMNS);
        grid.setVerticalSpacing(EmojiSizeUtil.dp2px(context, 4));
        grid.setSelector(android.R.color.transparent);
        grid.setAdapter(new EmojiAdapter(context));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EmojiInputHelper.getInstance(context).input(EMOJIS.get(position));
            }
        });
        // Height 0 with weight 1 lets the grid take all space left after the 40 dp delete row.
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        TextView delete = new TextView(context);
        delete.setText("\u232B");
        delete.setTextSize(22);
        delete.setTextColor(Color.parseColor("#666666"));
        delete.setGravity(Gravity.CENTER);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EmojiInputHelper.getInstance(context).delete();
            }
        });
        LinearLayout.LayoutParams deleteParams = new LinearLayout.LayoutParams(EmojiSizeUtil.dp2px(context, 56),
                EmojiSizeUtil.dp2px(context, 40));
        // Keeps the 56 x 40 dp delete button at the end edge instead of stretching across the row.
        deleteParams.gravity = Gravity.END;
        root.addView(delete, deleteParams);
        return root;
    }

    private static class EmojiAdapter extends BaseAdapter {
        private final Context context;

        EmojiAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return EMOJIS.size();
        }

        @Override
        public Object getItem(int position) {
            return EMOJIS.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Position doubles as the id since the list never changes after class load.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled views are always TextViews created below, so the cast holds; only new views
            // get size and layout, while recycled ones just get new text.
            TextView textView = (TextView) convertView;
            if (textView == null) {
                textView = new TextView(context);
                textView.setGravity(Gravity.CENTER);
                textView.setTextSize(24);
                textView.setLayoutParams(new GridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        EmojiSizeUtil.dp2px(context, 44)));
            }
            textView.setText(EMOJIS.get(position));
            return textView;
        }
    }
}
