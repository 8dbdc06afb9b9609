package android.databinding;

/**
 * The component interface the data binding compiler generates for an app. It is empty because
 * every @BindingAdapter of this app is a static method.
 */
public interface DataBindingComponent {
}
