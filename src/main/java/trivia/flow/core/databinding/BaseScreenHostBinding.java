/*
 * Binds the base screen host layout: a FrameLayout whose root also serves as the container field,
 * plus a progress wheel and a loading view found by ID. inflate creates the tree from the layout
 * resource and passes it to bind, which throws if either child is missing.
 */
package trivia.flow.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pnikosis.materialishprogress.ProgressWheel;

import trivia.flow.core.R;

public final class BaseScreenHostBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final ProgressWheel progressWheel;

  @NonNull
  public final View viewLoading;

  public BaseScreenHostBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout container,
      @NonNull ProgressWheel progressWheel, @NonNull View viewLoading) {
    this.rootView = rootView;
    this.container = container;
    this.progressWheel = progressWheel;
    this.viewLoading = viewLoading;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BaseScreenHostBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BaseScreenHostBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Here the parent only supplies layout params, and attaching is done separately, so bind
    // always receives the inflated root itself.
    View root = inflater.inflate(R.layout.base_screen_host, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BaseScreenHostBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root view doubles as the content container.
      FrameLayout container = (FrameLayout) rootView;

      // Only the two children are looked up, because container needs no lookup. So id is first set
      // here, and a missing progress wheel reports this resource name.
      id = R.id.progress_wheel_base;
      ProgressWheel progressWheel = ViewBindings.findChildViewById(rootView, id);
      if (progressWheel == null) {
        break missingId;
      }

      id = R.id.view_loading_base;
      View viewLoading = ViewBindings.findChildViewById(rootView, id);
      if (viewLoading == null) {
        break missingId;
      }

      return new BaseScreenHostBinding((FrameLayout) rootView, container, progressWheel,
          viewLoading);
    }
    // The failing ID is turned into its resource name for the exception message, so the error
    // names the view instead of a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
