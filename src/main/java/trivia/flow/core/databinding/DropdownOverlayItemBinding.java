/*
 * Binds one dropdown overlay row: the LinearLayout root, exposed as both rootView and container,
 * and its text view found by ID. The only inflate overload takes a non-null parent, so rows are
 * always inflated against one.
 */
package trivia.flow.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import trivia.flow.core.R;

public final class DropdownOverlayItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final AppCompatTextView textDropdown;

  public DropdownOverlayItemBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout container, @NonNull AppCompatTextView textDropdown) {
    this.rootView = rootView;
    this.container = container;
    this.textDropdown = textDropdown;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DropdownOverlayItemBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // The row is inflated unattached and added afterwards. This keeps the parent's layout params,
    // and bind works on the row root in both cases.
    View root = inflater.inflate(R.layout.dropdown_overlay_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DropdownOverlayItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root is cast rather than looked up, so it can never be reported missing; only
      // text_dropdown can trigger the exception.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.text_dropdown;
      AppCompatTextView textDropdown = ViewBindings.findChildViewById(rootView, id);
      if (textDropdown == null) {
        break missingId;
      }

      return new DropdownOverlayItemBinding((LinearLayout) rootView, container, textDropdown);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
