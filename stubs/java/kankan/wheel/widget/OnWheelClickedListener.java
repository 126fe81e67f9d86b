/*
 * Stand-in for the android-wheel library (kankan.wheel), which no registry serves: only the
 * members NumberDialog calls.
 */
package kankan.wheel.widget;

public interface OnWheelClickedListener {
    void onItemClicked(WheelView wheel, int itemIndex);
}
