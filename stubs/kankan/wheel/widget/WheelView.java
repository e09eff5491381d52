// Stand-in for the android-wheel library (kankan.wheel.widget): not served. A small working wheel: it draws the
// items around the current one from its adapter, follows vertical drags item by item and tells its listeners
// (changed on every new current item; scrolling started/finished around a drag or an animated setCurrentItem).
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.WheelViewAdapter;

public class WheelView extends View {
    private static final int DEFAULT_VISIBLE_ITEMS = 5;
    private static final int DEFAULT_ITEM_HEIGHT_DP = 40;
    private static final int LINE_COLOR = 0xFFCCCCCC;

    private WheelViewAdapter viewAdapter;
    private int currentItem;
    private int visibleItems = DEFAULT_VISIBLE_ITEMS;
    private int itemHeight;
    /** How far the items are moved down (pixels) by the drag in progress. */
    private int scrollingOffset;
    private boolean scrollingPerformed;
    private float lastTouchY;

    /** Parent handed to the adapter when it inflates items; never attached. */
    private final LinearLayout itemsLayout;
    private final SparseArray<View> itemViews = new SparseArray<View>();
    private final Paint linePaint = new Paint();

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        linePaint.setColor(LINE_COLOR);
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        // Unlike the library, this stub registers no data-set observer on the adapter, so the
        // wheel does not redraw or re-measure by itself when the adapter's data changes; cached
        // item views and the item height are reset only here.
        viewAdapter = adapter;
        itemViews.clear();
        itemHeight = 0;
        scrollingOffset = 0;
        requestLayout();
        invalidate();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /** An animated change is reported as a scroll: started, changed, finished. */
    public void setCurrentItem(int index, boolean animated) {
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return;
        }
        if (index < 0 || index >= viewAdapter.getItemsCount() || index == currentItem) {
            return;
        }
        // Nothing is animated here: the item changes at once, while the library scrolls the wheel
        // to it with its scroller; listeners still get started, changed and finished in that
        // order.
        if (animated) {
            notifyScrollingStarted();
        }
        int old = currentItem;
        currentItem = index;
        scrollingOffset = 0;
        for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
            listener.onChanged(this, old, currentItem);
        }
        invalidate();
        if (animated) {
            notifyScrollingFinished();
        }
    }

    private void notifyScrollingStarted() {
        for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
            listener.onScrollingStarted(this);
        }
    }

    private void notifyScrollingFinished() {
        for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
            listener.onScrollingFinished(this);
        }
    }

    private View getItemView(int index) {
        View view = viewAdapter.getItem(index, itemViews.get(index), itemsLayout);
        if (view != null) {
            if (view.getLayoutParams() == null) {
                view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }
            itemViews.put(index, view);
        }
        return view;
    }

    private int getItemHeight() {
        if (itemHeight > 0) {
            return itemHeight;
        }
        if (viewAdapter != null && viewAdapter.getItemsCount() > 0) {
            View item = getItemView(0);
            if (item != null) {
                item.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                itemHeight = item.getMeasuredHeight();
            }
        }
        if (itemHeight <= 0) {
            return (int) (DEFAULT_ITEM_HEIGHT_DP * getResources().getDisplayMetrics().density);
        }
        return itemHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        if (viewAdapter != null) {
            int half = visibleItems / 2;
            for (int i = currentItem - half; i <= currentItem + half; i++) {
                View item = i >= 0 && i < viewAdapter.getItemsCount() ? getItemView(i) : null;
                if (item != null) {
                    item.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                    width = Math.max(width, item.getMeasuredWidth());
                }
            }
        }
        width += getPaddingLeft() + getPaddingRight();
        int height = getItemHeight() * visibleItems + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return;
        }
        int height = getItemHeight();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int centerTop = (getHeight() - height) / 2;
        int half = visibleItems / 2 + 1;
        for (int i = currentItem - half; i <= currentItem + half; i++) {
            if (i < 0 || i >= viewAdapter.getItemsCount()) {
                continue;
            }
            View item = getItemView(i);
            if (item == null) {
                continue;
            }
            item.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            item.layout(0, 0, width, height);
            canvas.save();
            canvas.clipRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
            canvas.translate(getPaddingLeft(), centerTop + (i - currentItem) * height + scrollingOffset);
            item.draw(canvas);
            canvas.restore();
        }
        // The current item sits between two lines.
        canvas.drawLine(0, centerTop, getWidth(), centerTop, linePaint);
        canvas.drawLine(0, centerTop + height, getWidth(), centerTop + height, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = event.getY();
                ViewParent parent = getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!scrollingPerformed) {
                    scrollingPerformed = true;
                    notifyScrollingStarted();
                }
                doScroll((int) (event.getY() - lastTouchY));
                lastTouchY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // On release this stub snaps straight back to the current item, with no fling and
                // no animated justification as in the library.
                if (scrollingPerformed) {
                    // settle on the current item
                    scrollingOffset = 0;
                    scrollingPerformed = false;
                    invalidate();
                    notifyScrollingFinished();
                }
                break;
        }
        return true;
    }

    /** Moves the items by delta pixels; the current item follows once more than half an item has passed. */
    private void doScroll(int delta) {
        scrollingOffset += delta;
        int height = getItemHeight();
        int count = scrollingOffset / height;
        int pos = currentItem - count;
        int itemsCount = viewAdapter.getItemsCount();
        int fixPos = scrollingOffset % height;
        if (Math.abs(fixPos) <= height / 2) {
            fixPos = 0;
        }
        if (pos < 0) {
            count = currentItem;
            pos = 0;
        } else if (pos >= itemsCount) {
            count = currentItem - itemsCount + 1;
            pos = itemsCount - 1;
        } else if (pos > 0 && fixPos > 0) {
            pos--;
            count++;
        } else if (pos < itemsCount - 1 && fixPos < 0) {
            pos++;
            count--;
        }
        int offset = scrollingOffset;
        if (pos != currentItem) {
            setCurrentItem(pos, false);
        } else {
            invalidate();
        }
        scrollingOffset = offset - count * height;
    }
}
