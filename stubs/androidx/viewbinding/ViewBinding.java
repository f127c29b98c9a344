// Stand-in for androidx.viewbinding (the Android Gradle plugin's view binding runtime, which no registry
// serves): the interface that the generated *Binding classes implement, and the lookup they use.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
