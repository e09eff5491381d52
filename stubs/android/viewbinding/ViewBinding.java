// Stand-in for the view binding runtime (android.viewbinding): it is not served, but the databinding library's
// ViewDataBinding implements it.
package android.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
