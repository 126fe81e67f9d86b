/*
 * Stand-in for the android-wheel library (kankan.wheel), which no registry serves: only the
 * members NumberDialog calls. It shows the item before the current one, the current one and the
 * one after; a tap on a neighbour (or on the wheel itself, which means the next item) reports
 * that item to the clicking listeners.
 */
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.NumericWheelAdapter;

public class WheelView extends LinearLayout {

    private NumericWheelAdapter adapter;
    private int currentItem;
    private boolean cyclic;
    /**
     * This stub always shows three rows, unlike the library, which shows five visible items by
     * default.
     */
    private final TextView[] rows = new TextView[3];
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private final List<OnWheelClickedListener> clickingListeners = new ArrayList<OnWheelClickedListener>();

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        for (int i = 0; i < rows.length; i++) {
            final int offset = i - 1;
            rows[i] = new TextView(context);
            rows[i].setGravity(Gravity.CENTER);
            rows[i].setTextSize(offset == 0 ? 28 : 18);
            rows[i].setTypeface(null, offset == 0 ? Typeface.BOLD : Typeface.NORMAL);
            rows[i].setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    clicked(itemAt(offset));
                }
            });
            addView(rows[i], new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                clicked(itemAt(1));
            }
        });
    }

    public void setViewAdapter(NumericWheelAdapter adapter) {
        this.adapter = adapter;
        refresh();
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /**
     * This stub ignores the animated flag and drops an out-of-range index even on a cyclic wheel,
     * unlike the library, which scrolls when animated and wraps the index on a cyclic wheel.
     */
    public void setCurrentItem(int index, boolean animated) {
        if (adapter == null || index < 0 || index >= adapter.getItemsCount() || index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        refresh();
        for (OnWheelChangedListener listener : changingListeners) {
            listener.onChanged(this, old, index);
        }
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        refresh();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addClickingListener(OnWheelClickedListener listener) {
        clickingListeners.add(listener);
    }

    /** The item offset places from the current one, or -1 past an end of a wheel that is not cyclic. */
    private int itemAt(int offset) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        int index = currentItem + offset;
        if (cyclic && count > 0) {
            return (index % count + count) % count;
        }
        return index >= 0 && index < count ? index : -1;
    }

    private void clicked(int index) {
        if (index < 0) {
            return;
        }
        for (OnWheelClickedListener listener : clickingListeners) {
            listener.onItemClicked(this, index);
        }
    }

    private void refresh() {
        for (int i = 0; i < rows.length; i++) {
            int index = itemAt(i - 1);
            rows[i].setText(index < 0 ? "" : adapter.getItemText(index));
        }
    }
}
