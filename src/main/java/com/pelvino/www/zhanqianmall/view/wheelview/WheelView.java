/*
 * Shows a vertical column of rows centred on currentItem, rebuilding every child view from the
 * adapter whenever the selection or the data changes. Dragging moves the selection by one item for
 * each row height dragged. A tap without a drag selects the tapped row. Every selection change
 * from touch goes through setCurrentItem, which clamps the index, rebuilds and then notifies the
 * changing listeners. Data changes clamp the index and rebuild without notifying anyone.
 */
package com.pelvino.www.zhanqianmall.view.wheelview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.pelvino.www.zhanqianmall.adapter.wheelviewadapter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 简单的滚轮选择器：显示当前项及上下各 visibleItems/2 项，上下拖动切换，点击选中
 */
public class WheelView extends LinearLayout {

    private WheelViewAdapter viewAdapter;
    private int currentItem = 0;
    private int visibleItems = 5;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private float downY;
    private float lastY;
    private boolean isScrolling;

    /**
     * Keeps currentItem in range when the data shrinks: with 3 items and currentItem 7 it becomes
     * 2, and with no items it becomes 0. Listeners are not told about this change.
     */
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            if (currentItem >= getItemsCount()) {
                currentItem = Math.max(0, getItemsCount() - 1);
            }
            rebuild();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        // Unregisters from the old adapter, so its later changes no longer rebuild this wheel.
        if (viewAdapter != null) {
            viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        viewAdapter = adapter;
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(dataObserver);
        }
        // Rebuilds at once, so the new adapter's rows show without waiting for a data change. A
        // null adapter leaves the wheel empty.
        dataObserver.onChanged();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        // Ignored while there is no data, so currentItem keeps its value.
        if (getItemsCount() == 0) {
            return;
        }
        index = Math.max(0, Math.min(getItemsCount() - 1, index));
        // Listeners fire only when the index actually changes. They run after the rows are rebuilt
        // and receive the old and new indexes.
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            rebuild();
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, index);
            }
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    private void rebuild() {
        // All rows are removed and fetched again from the adapter, with null passed as the view to
        // reuse.
        removeAllViews();
        if (viewAdapter == null) {
            return;
        }
        int half = visibleItems / 2;
        // Always builds visibleItems / 2 * 2 + 1 rows, which is 5 by default. Slots before the
        // first item or after the last get the adapter's empty item, so the current row stays in
        // the middle.
        for (int i = currentItem - half; i <= currentItem + half; i++) {
            View item = (i >= 0 && i < getItemsCount()) ? viewAdapter.getItem(i, null, this) : viewAdapter.getEmptyItem(null, this);
            if (item == null) {
                // A blank View keeps the slot filled when the adapter returns null.
                item = new View(getContext());
            }
            item.setAlpha(i == currentItem ? 1f : 0.4f);
            // Height 0 with weight 1 shares the wheel's height equally among the rows.
            addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getItemsCount() == 0) {
            return super.onTouchEvent(event);
        }
        // Row height is the wheel's height divided by the row count, with a floor of 1 so the
        // divisions below never divide by zero. 500 px over 5 rows gives 100.
        float itemHeight = Math.max(1f, getHeight() / (float) (visibleItems / 2 * 2 + 1));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = event.getY();
                isScrolling = false;
                if (getParent() != null) {
                    // Stops a scrolling parent from taking over the drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // Movement only counts as a drag once it goes past the platform touch slop,
                // measured from the down point.
                if (!isScrolling && Math.abs(event.getY() - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    isScrolling = true;
                }
                // Counts whole rows dragged since lastY, truncated toward zero. Dragging 250 px
                // down with 100 px rows gives 2: the selection moves back 2 items and lastY
                // advances 200 px, so the leftover 50 px counts toward the next step.
                int steps = (int) ((event.getY() - lastY) / itemHeight);
                if (isScrolling && steps != 0) {
                    setCurrentItem(currentItem - steps);
                    lastY += steps * itemHeight;
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!isScrolling && event.getAction() == MotionEvent.ACTION_UP) {
                    // Selects the row under the finger. With currentItem 7, 100 px rows and a tap
                    // at y 430, the index is 7 + 4 - 2 = 9. Taps on empty slots fall outside the
                    // range and are ignored.
                    int index = currentItem + (int) (event.getY() / itemHeight) - visibleItems / 2;
                    if (index >= 0 && index < getItemsCount()) {
                        setCurrentItem(index);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
