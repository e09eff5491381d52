// Stand-in for android.arch.lifecycle:livedata-core (Google's repository, which is not served): the databinding
// library's ViewDataBinding names this type in its signatures; the app itself observes no LiveData.
package android.arch.lifecycle;

public interface Observer<T> {
    void onChanged(T t);
}
