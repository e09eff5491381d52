/*
 * Shows lottery code strings in a grid of up to rowCount × columnCount (3 × 2 = 6) pre-built
 * MyStyleTextView children. setData stores the list, rebuilds the children and requests layout.
 * onMeasure then writes the first data.size() codes into children, hides the rest and computes
 * this view's height. onLayout places the visible children, centring a single code and otherwise
 * aligning each row left, middle and right. columnWidth and contentWidth are written by onMeasure
 * and read by onLayout, so layout relies on a preceding measure pass.
 */
package com.jalnevo.ynf.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.jalnevo.ynf.R;
import com.jalnevo.ynf.data.LotteryCodeModel;
import com.app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 开奖号码View
 */
public class LotteryCodeView extends ViewGroup {
	private int columnWidth; // 列宽
	private int contentWidth; // 内容框宽度
	private int rowSpacing = 5; // 行间距

	private int defaultTextColor = Color.WHITE; // 默认字体颜色
	private int defaultPadding = 8; // 默认字体上下左右边距
	private int defaultTextSize = 11; // 默认文字尺寸

	private int textColor; // 字体颜色
	private int textSize; // 字体尺寸

	private int columnCount = 3; // 列数
	private int rowCount = 2; // 行数

	/**
	 * Kept in the same order as the children, because createTextViews adds each view to this list
	 * and to the group together.
	 */
	private List<MyStyleTextView> textViews = new ArrayList<MyStyleTextView>();
	private List<LotteryCodeModel> data; // 彩票数据

	public LotteryCodeView(Context context) {
		super(context);
		initAttributes(context, null);
		createTextViews(context);
	}

	public LotteryCodeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributes(context, attrs);
		createTextViews(context);
	}

	public LotteryCodeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttributes(context, null);
		createTextViews(context);
	}

	/**
	 * Styleable index 0 is the text colour and index 1 the text size in pixels. The default size
	 * 11 is also raw pixels, because createTextViews applies it with COMPLEX_UNIT_PX.
	 */
	private void initAttributes(Context context, AttributeSet attrs) {
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs,
					R.styleable.LotteryCodeView);
			textColor = a.getColor(0,
					defaultTextColor);
			textSize = a.getDimensionPixelSize(
					1, defaultTextSize);
		} else {
			textColor = defaultTextColor;
			textSize = defaultTextSize;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// 基础尺寸
		int widuawidth = MeasureSpec.getSize(widthMeasureSpec)
				- getPaddingLeft() - getPaddingRight();
		int viewHeight = MeasureSpec.getSize(heightMeasureSpec)
				- getPaddingBottom() - getPaddingTop();

		int num = 0;
		if (data != null) {
			num = data.size();
		}

		// 高度模式：at_most，wrap_content
		int measureMode = MeasureSpec.getMode(heightMeasureSpec);
		int newHeightMeasureSpec = 0;
		// 测量模式：restrict
		if (measureMode == MeasureSpec.AT_MOST) {
			newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(viewHeight,
					MeasureSpec.AT_MOST);
		} else {
			newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}

		contentWidth = widuawidth;

		// Two or more codes split the width into columnCount columns, e.g. 300 px gives 100 px
		// columns. A single code gets the whole width.
		if (num > 1) { // 2注以上的
			columnWidth = widuawidth / columnCount;
		} else { // 只有1注的
			columnWidth = widuawidth;
		}

		int allHeight = 0;
		int rowMaxHeight = 0;
		for (int i = 0; i < textViews.size(); i++) {
			MyStyleTextView child = (MyStyleTextView) getChildAt(i);

			// 测量子视图，限制最大宽度
			final int widthMeasureSpec2 = MeasureSpec.makeMeasureSpec(
					widuawidth, MeasureSpec.AT_MOST);
			final int heightMeasureSpec2 = newHeightMeasureSpec;
			child.measure(widthMeasureSpec2, heightMeasureSpec2);

			// Only the first num children are shown. When there are more than six codes, the loop
			// stops at the last child, so the extra codes are not displayed.
			if (i < num) { // 需要的控件
				child.setVisibility(View.VISIBLE);
				ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
				layoutParams.width = columnWidth; // 列宽
				child.setLayoutParams(layoutParams);
				String lottery_code = data.get(i).getLottery_code();
				if (!StringUtils.isEmpty(lottery_code)) {
					child.setText(lottery_code);
				} else {
					child.setText("");
				}

				// A row break happens only at index columnCount. With five codes, the tallest of
				// children 0–2 is added when child 3 is reached, and the tallest of children 3–4
				// is added after the loop.
				if (i == columnCount) {// 换行
					allHeight += rowMaxHeight; // 累加行高
					rowMaxHeight = 0; // 从新置零
				}

				if (rowMaxHeight < child.getMeasuredHeight()) {
					rowMaxHeight = child.getMeasuredHeight();
				}
			} else { // 不需要的控件
				child.setVisibility(View.GONE);
			}
		}
		// Final height = rows + one rowSpacing + num / columnCount pixels, e.g. five codes add 5 /
		// 3 = 1.
		allHeight += rowMaxHeight; // 累加行高
		allHeight += rowSpacing; // 累加间隔
		allHeight += num / columnCount;

		// Null or empty data measures to 0 × 0. Otherwise the width excludes the horizontal
		// padding.
		if (num > 0) {
			setMeasuredDimension(widuawidth, allHeight); // 根据行数设置自身高度
		} else {
			setMeasuredDimension(0, 0); // 设置自身尺寸
		}
	}

	/**
	 * Creates six hidden children with the configured colour and pixel text size. onMeasure makes
	 * visible only those that have data.
	 */
	private void createTextViews(Context context) {
		textViews.clear();
		int count = rowCount * columnCount;
		for (int i = 0; i < count; i++) {
			MyStyleTextView tv = new MyStyleTextView(context);
			tv.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT));
			tv.setIncludeFontPadding(false); // 去掉字体间距
			// 设置文字尺寸
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			tv.setTextColor(textColor); // 设置字体颜色
			tv.setVisibility(View.GONE); // 默认不显示
			textViews.add(tv);
			addView(tv);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int num = 0;
		if (data != null) {
			num = data.size();
		}
		int childH = getPaddingTop(); // 子控件的Y坐标
		int rowMaxHeight = 0; // 当前行最高的子控件高度

		// The loop runs over the data size and stops early once it passes the last existing child.
		for (int i = 0; i < num; i++) {
			MyStyleTextView child = (MyStyleTextView) getChildAt(i);
			if (child == null) {
				break;
			}

			String str = child.getText().toString();
			// Each child is laid out as wide as its text, not as wide as its column.
			int textWidth = (int) child.getPaint().measureText(str); // 字体宽度
			int textHeight = child.getMeasuredHeight(); // 字体高度

			// 计算子控件的X坐标
			int cellW = getPaddingLeft();
			// A single code is centred: e.g. contentWidth 300 and text width 60 give x =
			// paddingLeft + 120.
			if (num == 1) { // 只有1注
				cellW += contentWidth / 2 - textWidth / 2;
			} else {
				// The first column is flush left and the last is flush right. A middle column is
				// centred in its cell: e.g. columnWidth 100 and text 60 at i = 1 give x =
				// paddingLeft + 100 + 20.
				if (i % columnCount == 0) {
					cellW = getPaddingLeft();
				} else if (i % columnCount == columnCount - 1) {
					cellW = contentWidth - textWidth - getPaddingRight();
				} else {
					cellW += columnWidth * (i % columnCount);
					cellW += (columnWidth - textWidth) / 2;
				}
			}

			// 放置child的位置
			child.layout(cellW, childH, cellW + textWidth,
					childH + textHeight);

			if (rowMaxHeight < textHeight) {
				rowMaxHeight = textHeight;
			}

			// 第一行结束后下移一行
			if (i == columnCount - 1) {
				childH += rowMaxHeight;
				childH += rowSpacing; // 行间距
				rowMaxHeight = 0;
			}
		}
	}

	/**
	 * A null list is stored but triggers no rebuild and no relayout.
	 */
	public void setData(List<LotteryCodeModel> data) {
		this.data = data;
		if (this.data != null) {
			// All children are removed and recreated so that textViews and the child order stay
			// aligned.
			removeAllViews();

			createTextViews(getContext());
			requestLayout();
		}
	}

}
