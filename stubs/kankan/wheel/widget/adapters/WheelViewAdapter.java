// Stand-in for the android-wheel library (kankan.wheel.widget.adapters): not served; supplies the wheel's items.
package kankan.wheel.widget.adapters;

import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {
    int getItemsCount();

    View getItem(int index, View convertView, ViewGroup parent);
}
