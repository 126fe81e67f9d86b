/*
 * Stand-in for the android-wheel library (kankan.wheel), which no registry serves: only the
 * members NumberDialog calls.
 */
package kankan.wheel.widget.adapters;

import android.content.Context;

/** The numbers min..max, one item each. */
public class NumericWheelAdapter {

    private final int minValue;
    private final int maxValue;

    public NumericWheelAdapter(Context context, int minValue, int maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    public int getItemsCount() {
        return maxValue - minValue + 1;
    }

    /**
     * This stub does no range check, unlike the library, which gives null outside 0..count-1.
     */
    public CharSequence getItemText(int index) {
        return Integer.toString(minValue + index);
    }
}
