/*
 * Inflates the auto popup layout and holds direct references to its image, close button and
 * progress wheel. bind looks each view up by id and stops at the first one missing. Both inflate
 * variants end in bind.
 */
package trivia.ui_adapter.auto_popup.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pnikosis.materialishprogress.ProgressWheel;

import trivia.ui_adapter.auto_popup.R;

/**
 * Binds the image auto popup: the popup's image, its progress wheel and the close button.
 */
public final class AutoPopupBinding implements ViewBinding {
  /**
   * The FrameLayout returned by getRoot.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatImageView imageAward;

  @NonNull
  public final AppCompatImageView imageClose;

  @NonNull
  public final ProgressWheel progressWheel;

  private AutoPopupBinding(@NonNull FrameLayout rootView, @NonNull AppCompatImageView imageAward,
      @NonNull AppCompatImageView imageClose, @NonNull ProgressWheel progressWheel) {
    this.rootView = rootView;
    this.imageAward = imageAward;
    this.imageClose = imageClose;
    this.progressWheel = progressWheel;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and leaves the view unattached.
   */
  @NonNull
  public static AutoPopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AutoPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated with the parent for layout params only and is added by hand when
    // attachToParent is set.
    View root = inflater.inflate(R.layout.auto_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AutoPopupBinding bind(@NonNull View rootView) {
    // id is set before each lookup, so when one fails it names the view that was missing.
    int id;
    // Breaking out of the labeled block skips the return and goes on to the exception.
    missingId: {
      id = R.id.imageAward;
      AppCompatImageView imageAward = ViewBindings.findChildViewById(rootView, id);
      if (imageAward == null) {
        break missingId;
      }

      id = R.id.imageClose;
      AppCompatImageView imageClose = ViewBindings.findChildViewById(rootView, id);
      if (imageClose == null) {
        break missingId;
      }

      id = R.id.progressWheel;
      ProgressWheel progressWheel = ViewBindings.findChildViewById(rootView, id);
      if (progressWheel == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a FrameLayout.
      return new AutoPopupBinding((FrameLayout) rootView, imageAward, imageClose, progressWheel);
    }
    // The resource name of the failed id makes the message show which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
