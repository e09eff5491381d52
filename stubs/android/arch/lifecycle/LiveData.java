// Stand-in for android.arch.lifecycle:livedata-core (Google's repository, which is not served): the databinding
// library's ViewDataBinding names this type in its signatures; the app itself observes no LiveData. A value that
// tells its observers when it changes.
package android.arch.lifecycle;

import java.util.ArrayList;
import java.util.List;

public abstract class LiveData<T> {
    private final List<Observer<T>> observers = new ArrayList<>();
    private T value;

    public void observe(LifecycleOwner owner, Observer<T> observer) {
        observers.add(observer);
    }

    public void removeObserver(Observer<T> observer) {
        observers.remove(observer);
    }

    public T getValue() {
        return value;
    }

    protected void setValue(T value) {
        this.value = value;
        for (Observer<T> observer : new ArrayList<>(observers)) {
            observer.onChanged(value);
        }
    }
}
