// Stand-in for a class the databinding compiler normally generates: the project's layouts use no binding
// adapters that need a component, so it is empty.
package android.databinding;

public interface DataBindingComponent {
}
