/*
 * Lets list rows slide left to reveal a row of buttons. setAdapter wraps the adapter so each row
 * becomes a SwipeMenuLayout holding the content plus a menu built from a creator-filled SwipeMenu.
 * onDown picks the touched row and closes any other open row; checkSwipe settles once per gesture
 * whether it is horizontal. Horizontal moves scroll the row directly, and release snaps it fully
 * open or shut. openedView tracks the single open row and is cleared when that row closes, is
 * rebound, or has a button tapped.
 */
package com.jalnevo.ynf.widget.swipe;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import java.util.List;

/**
 * 可向左滑出菜单的 ListView：每一行被包在 SwipeMenuLayout 中，右侧是由 SwipeMenuCreator 创建的菜单，
 * 横向滑动超过菜单一半宽度时展开，点击菜单项回调 OnMenuItemClickListener
 */
public class SwipeMenuListView extends ListView {

    /**
     * REST is undecided, X is a horizontal swipe owned by this class, and Y is vertical scrolling
     * left to ListView until the next down.
     */
    private static final int TOUCH_STATE_REST = 0;
    private static final int TOUCH_STATE_X = 1;
    private static final int TOUCH_STATE_Y = 2;

    private final int touchSlop;
    private float downX;
    private float downY;
    /**
     * The row's scroll offset at the down, so dragging an already open row continues from its open
     * position.
     */
    private int downScrollX;
    private int touchState = TOUCH_STATE_REST;
    private SwipeMenuLayout touchView;
    private SwipeMenuLayout openedView;

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener menuItemClickListener;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // A null adapter is passed through; getAdapter returns the wrapper, and getWrappedAdapter
        // gives the original.
        super.setAdapter(adapter == null ? null : new SwipeMenuAdapter(adapter));
    }

    /**
     * Consulted only when a new row wrapper is built, so rows already built keep their menus.
     */
    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.menuItemClickListener = listener;
    }

    private void onDown(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        touchState = TOUCH_STATE_REST;
        // With first visible 10 and position 12, the child index is 2. A miss returns -1, and
        // getChildAt then gives null, as do header rows that are not wrappers, so no swipe can
        // start there.
        int position = pointToPosition((int) downX, (int) downY);
        View child = getChildAt(position - getFirstVisiblePosition());
        touchView = child instanceof SwipeMenuLayout ? (SwipeMenuLayout) child : null;
        // Touching elsewhere animates the open row shut; touching the open row itself leaves it
        // open.
        if (openedView != null && openedView != touchView) {
            openedView.smoothScrollMenu(0);
            openedView = null;
        }
        downScrollX = touchView != null ? touchView.getScrollX() : 0;
    }

    /** @return 是否已判定为横向滑动 */
    private boolean checkSwipe(MotionEvent ev) {
        // Decided only once per gesture. With slop 8: dx 12, dy 5 gives X; dx 5, dy 12 gives Y; dx
        // 12, dy 15 gives Y.
        if (touchState == TOUCH_STATE_REST) {
            float dx = Math.abs(ev.getX() - downX);
            float dy = Math.abs(ev.getY() - downY);
            if (dx > touchSlop && dx > dy && touchView != null) {
                touchState = TOUCH_STATE_X;
            } else if (dy > touchSlop) {
                touchState = TOUCH_STATE_Y;
            }
        }
        return touchState == TOUCH_STATE_X;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                onDown(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                // Intercepting takes the gesture from the row's children, which receive a cancel.
                if (checkSwipe(ev)) {
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Repeats the setup for downs that reach here; it recomputes the same values.
                onDown(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                // Captured before checkSwipe so the cancel is sent only on the first horizontal
                // move.
                boolean wasSwiping = touchState == TOUCH_STATE_X;
                if (checkSwipe(ev)) {
                    if (!wasSwiping) {
                        // 取消列表自身的按下/点击状态
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.onTouchEvent(cancel);
                        cancel.recycle();
                    }
                    // Offset is the start scroll plus the leftward distance: downScrollX 0, downX
                    // 400, x 330 gives 70, which scrollMenu clamps to the menu width.
                    touchView.scrollMenu((int) (downScrollX + downX - ev.getX()));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (touchState == TOUCH_STATE_X) {
                    touchState = TOUCH_STATE_REST;
                    // With a 200 px menu, 120 snaps open; exactly 100 snaps shut because the test
                    // is strict.
                    if (touchView.getScrollX() > touchView.getMenuWidth() / 2) {
                        touchView.smoothScrollMenu(touchView.getMenuWidth());
                        openedView = touchView;
                    } else {
                        touchView.smoothScrollMenu(0);
                        openedView = null;
                    }
                    // Consuming the release keeps ListView from treating the swipe as a row click.
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    /** 一行：左边是原来的内容，右边是菜单，通过横向滚动露出菜单 */
    private class SwipeMenuLayout extends ViewGroup {
        private View contentView;
        private final LinearLayout menuView;
        private final Scroller scroller;
        /**
         * Rebound on every getView, so a button click reports the row's current adapter position.
         */
        private int position;

        SwipeMenuLayout(View contentView, final SwipeMenu menu) {
            super(SwipeMenuListView.this.getContext());
            this.contentView = contentView;
            scroller = new Scroller(getContext());
            menuView = new LinearLayout(getContext());
            menuView.setOrientation(LinearLayout.HORIZONTAL);
            List<SwipeMenuItem> items = menu.getMenuItems();
            // Buttons follow menu order left to right with each item's colours, text and width;
            // height fills the row.
            for (int i = 0; i < items.size(); i++) {
                SwipeMenuItem item = items.get(i);
                TextView itemView = new TextView(getContext());
                itemView.setGravity(Gravity.CENTER);
                itemView.setBackgroundColor(item.getBackground());
                itemView.setText(item.getTitle());
                itemView.setTextColor(item.getTitleColor());
                if (item.getTitleSize() > 0) {
                    itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
                }
                final int index = i;
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The row closes and openedView clears even when no listener is set.
                        if (menuItemClickListener != null) {
                            menuItemClickListener.onMenuItemClick(position, menu, index);
                        }
                        smoothScrollMenu(0);
                        openedView = null;
                    }
                });
                menuView.addView(itemView, new LinearLayout.LayoutParams(item.getWidth(),
                        LinearLayout.LayoutParams.MATCH_PARENT));
            }
            addView(contentView);
            addView(menuView);
        }

        void setContentView(View view) {
            // Swaps only when the adapter returned a different view; index 0 keeps content as the
            // first child and the menu second.
            if (view != contentView) {
                removeView(contentView);
                contentView = view;
                addView(contentView, 0);
            }
        }

        int getMenuWidth() {
            return menuView.getMeasuredWidth();
        }

        void scrollMenu(int x) {
            scroller.forceFinished(true);
            // Stops any animation, then clamps: -30 becomes 0, and 500 with a 200 px menu becomes
            // 200.
            scrollTo(Math.max(0, Math.min(x, getMenuWidth())), 0);
        }

        void smoothScrollMenu(int x) {
            // Animates from the current offset to x over 250 ms; the invalidate starts the
            // computeScroll frames.
            scroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, 250);
            postInvalidate();
        }

        /**
         * A rebound row starts closed with no animation.
         */
        void closeMenuNow() {
            scroller.forceFinished(true);
            scrollTo(0, 0);
        }

        @Override
        public void computeScroll() {
            // While the scroller runs, each frame applies its offset and asks for another draw.
            if (scroller.computeScrollOffset()) {
                scrollTo(scroller.getCurrX(), 0);
                postInvalidate();
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            LayoutParams lp = contentView.getLayoutParams();
            // A positive fixed height is used exactly; MATCH_PARENT, WRAP_CONTENT or no params
            // measure the content unconstrained.
            int contentHeightSpec = lp != null && lp.height > 0
                    ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            contentView.measure(widthMeasureSpec, contentHeightSpec);
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = contentView.getMeasuredHeight();
            // The menu's width is the sum of its button widths, and its height is forced to the
            // row height; the row itself takes the list's width.
            menuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();
            contentView.layout(0, 0, width, height);
            // The menu sits just past the right edge, visible only when scrollX is above 0.
            menuView.layout(width, 0, width + menuView.getMeasuredWidth(), height);
        }
    }

    /** 把原适配器的每一行包进 SwipeMenuLayout，其余调用都转给原适配器 */
    private class SwipeMenuAdapter implements WrapperListAdapter {
        private final ListAdapter adapter;

        SwipeMenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SwipeMenuLayout layout;
            // A recycled wrapper keeps the menu from its creation, so the creator runs only for
            // new wrappers; the old content is offered back as convertView.
            if (convertView instanceof SwipeMenuLayout) {
                layout = (SwipeMenuLayout) convertView;
                layout.closeMenuNow();
                layout.setContentView(adapter.getView(position, layout.contentView, parent));
            } else {
                SwipeMenu menu = new SwipeMenu();
                if (menuCreator != null) {
                    menuCreator.create(menu);
                }
                layout = new SwipeMenuLayout(adapter.getView(position, null, parent), menu);
            }
            // A reused row now shows another item closed, so it is no longer the open row.
            if (layout == openedView) {
                openedView = null;
            }
            layout.position = position;
            return layout;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Observers attach to the wrapped adapter, so its change notifications refresh the
            // list directly.
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            // Forwarded types keep ListView recycling wrappers only among rows of the same
            // original type, so layout.contentView stays a valid convertView.
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }
    }
}
