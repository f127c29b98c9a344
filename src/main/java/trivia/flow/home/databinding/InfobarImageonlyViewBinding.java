/*
 * Binds views that infobar_imageonly_view places into a caller-supplied parent rather than under a
 * root of their own, exposing a button, an image and a ProgressWheel. inflate adds the layout's
 * children directly to parent and then binds against parent itself, so getRoot returns that
 * parent. bind checks buttonImageOnly, imageOnly and progressWheel in that order and throws on the
 * first one it cannot find.
 */
package trivia.flow.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pnikosis.materialishprogress.ProgressWheel;

import trivia.flow.home.R;

public final class InfobarImageonlyViewBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final AppCompatButton buttonImageOnly;

  @NonNull
  public final AppCompatImageView imageOnly;

  @NonNull
  public final ProgressWheel progressWheel;

  public InfobarImageonlyViewBinding(@NonNull View rootView,
      @NonNull AppCompatButton buttonImageOnly, @NonNull AppCompatImageView imageOnly,
      @NonNull ProgressWheel progressWheel) {
    this.rootView = rootView;
    this.buttonImageOnly = buttonImageOnly;
    this.imageOnly = imageOnly;
    this.progressWheel = progressWheel;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  // The layout is merged straight into the given parent.
  @SuppressWarnings("ConstantConditions")
  @NonNull
  public static InfobarImageonlyViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The parameter is annotated NonNull, but nothing enforces that at run time, so a null parent
    // is rejected here with a plain message instead of failing inside the inflater.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.infobar_imageonly_view, parent);
    // Binding the parent works because the merged views are now its children.
    return bind(parent);
  }

  @NonNull
  public static InfobarImageonlyViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.buttonImageOnly;
      AppCompatButton buttonImageOnly = ViewBindings.findChildViewById(rootView, id);
      if (buttonImageOnly == null) {
        break missingId;
      }

      id = R.id.imageOnly;
      AppCompatImageView imageOnly = ViewBindings.findChildViewById(rootView, id);
      if (imageOnly == null) {
        break missingId;
      }

      id = R.id.progressWheel;
      ProgressWheel progressWheel = ViewBindings.findChildViewById(rootView, id);
      if (progressWheel == null) {
        break missingId;
      }

      // rootView is kept as given with no cast, so any View holding the three children is
      // accepted.
      return new InfobarImageonlyViewBinding(rootView, buttonImageOnly, imageOnly, progressWheel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
