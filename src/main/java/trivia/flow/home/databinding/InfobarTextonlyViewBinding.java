/*
 * Binds a button and a MaterialTextView that infobar_textonly_view merges into a supplied parent;
 * it has no image or progress wheel, unlike the other infobar bindings. inflate attaches the views
 * to parent and binds parent, so the binding's root is that parent rather than a view of its own.
 * bind needs both children and throws naming whichever is missing first, checking buttonImageOnly
 * before textOnly.
 */
package trivia.flow.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;

import trivia.flow.home.R;

public final class InfobarTextonlyViewBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final AppCompatButton buttonImageOnly;

  @NonNull
  public final MaterialTextView textOnly;

  public InfobarTextonlyViewBinding(@NonNull View rootView,
      @NonNull AppCompatButton buttonImageOnly, @NonNull MaterialTextView textOnly) {
    this.rootView = rootView;
    this.buttonImageOnly = buttonImageOnly;
    this.textOnly = textOnly;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  // The layout is merged straight into the given parent.
  @SuppressWarnings("ConstantConditions")
  @NonNull
  public static InfobarTextonlyViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // This explicit check is needed because the NonNull annotation is not enforced. The
    // suppression silences the warning that this test looks always false.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.infobar_textonly_view, parent);
    return bind(parent);
  }

  @NonNull
  public static InfobarTextonlyViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.buttonImageOnly;
      AppCompatButton buttonImageOnly = ViewBindings.findChildViewById(rootView, id);
      if (buttonImageOnly == null) {
        break missingId;
      }

      id = R.id.textOnly;
      MaterialTextView textOnly = ViewBindings.findChildViewById(rootView, id);
      if (textOnly == null) {
        break missingId;
      }

      return new InfobarTextonlyViewBinding(rootView, buttonImageOnly, textOnly);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
