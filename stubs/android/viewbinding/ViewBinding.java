// Stand-in for the AndroidX view binding runtime (android.viewbinding, not served for the support
// library era): the one interface generated bindings implement.
package android.viewbinding;

import android.support.annotation.NonNull;
import android.view.View;

public interface ViewBinding {

    @NonNull
    View getRoot();
}
