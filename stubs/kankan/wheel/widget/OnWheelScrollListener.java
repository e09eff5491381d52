// Stand-in for the android-wheel library (kankan.wheel.widget): not served; told when scrolling starts and ends.
package kankan.wheel.widget;

public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
