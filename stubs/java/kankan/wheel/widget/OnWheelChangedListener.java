/*
 * Stand-in for the android-wheel library (kankan.wheel), which no registry serves: only the
 * members NumberDialog calls.
 */
package kankan.wheel.widget;

public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
