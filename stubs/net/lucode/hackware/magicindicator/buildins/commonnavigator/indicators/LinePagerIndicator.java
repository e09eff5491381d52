// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator): not on Maven Central. A line along the
// bottom under the selected title; it follows the pager while it scrolls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.Arrays;
import java.util.List;

public class LinePagerIndicator extends View implements IPagerIndicator {
    /** The line spans the whole title. */
    public static final int MODE_MATCH_EDGE = 0;
    /** The line spans the title's content (its text). */
    public static final int MODE_WRAP_CONTENT = 1;

    private int mode = MODE_MATCH_EDGE;
    private final float lineHeight;
    private List<Integer> colors;
    private List<PositionData> positionDataList;
    private float lineLeft;
    private float lineRight;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LinePagerIndicator(Context context) {
        super(context);
        lineHeight = 3 * context.getResources().getDisplayMetrics().density;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setColors(Integer... colors) {
        this.colors = Arrays.asList(colors);
    }

    @Override
    public void onPositionDataProvide(List<PositionData> dataList) {
        positionDataList = dataList;
    }

    @Override
    public void onPageSelected(int position) {
        onPageScrolled(position, 0, 0);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (positionDataList == null || positionDataList.isEmpty()) {
            return;
        }
        int last = positionDataList.size() - 1;
        PositionData current = positionDataList.get(Math.min(position, last));
        PositionData next = positionDataList.get(Math.min(position + 1, last));
        float currentLeft = mode == MODE_WRAP_CONTENT ? current.mContentLeft : current.mLeft;
        float currentRight = mode == MODE_WRAP_CONTENT ? current.mContentRight : current.mRight;
        float nextLeft = mode == MODE_WRAP_CONTENT ? next.mContentLeft : next.mLeft;
        float nextRight = mode == MODE_WRAP_CONTENT ? next.mContentRight : next.mRight;
        // Both ends move linearly with the offset; the library runs the start and end through
        // interpolators.
        lineLeft = currentLeft + (nextLeft - currentLeft) * positionOffset;
        lineRight = currentRight + (nextRight - currentRight) * positionOffset;
        if (colors != null && !colors.isEmpty()) {
            // Takes one colour by position; the library blends it toward the next page's colour by
            // the offset.
            paint.setColor(colors.get(Math.abs(position) % colors.size()));
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(lineLeft, getHeight() - lineHeight, lineRight, getHeight(), paint);
    }
}
