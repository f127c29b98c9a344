/*
 * Holds direct references to the progress wheel and text view of a stateful button layout, so
 * callers reach them without their own id lookups. inflate adds the layout's views into a
 * caller-supplied parent and then runs bind on that parent, which finds both children and fails
 * fast with the missing id's resource name.
 */
package trivia.ui_adapter.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pnikosis.materialishprogress.ProgressWheel;

import trivia.ui_adapter.core.R;

public final class ButtonStatefulBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final ProgressWheel progressWheel;

  @NonNull
  public final AppCompatTextView text;

  public ButtonStatefulBinding(@NonNull View rootView, @NonNull ProgressWheel progressWheel,
      @NonNull AppCompatTextView text) {
    this.rootView = rootView;
    this.progressWheel = progressWheel;
    this.text = text;
  }

  /**
   * Returns the same object as the public text field.
   */
  @NonNull
  public AppCompatTextView getTextView() {
    return text;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ButtonStatefulBinding bind(@NonNull View rootView) {
    // id is set before each lookup, so after a break it holds the id of the first view that was
    // not found.
    int id;
    missingId: {
      id = R.id.progress_wheel;
      ProgressWheel progressWheel = ViewBindings.findChildViewById(rootView, id);
      if (progressWheel == null) {
        break missingId;
      }

      id = R.id.text;
      AppCompatTextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      return new ButtonStatefulBinding(rootView, progressWheel, text);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ButtonStatefulBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The parent itself becomes rootView, since the layout's views are attached under it rather
    // than returned as a new root.
    inflater.inflate(R.layout.button_stateful, parent);
    return bind(parent);
  }
}
