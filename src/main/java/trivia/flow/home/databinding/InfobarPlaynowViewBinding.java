/*
 * Gives typed access to the button, image and ProgressWheel that infobar_playnow_view places
 * directly into a parent view. Its ids are the same buttonImageOnly, imageOnly and progressWheel
 * used by InfobarImageonlyViewBinding, so bind succeeds on any view tree containing those three
 * children, whichever layout put them there. inflate attaches the layout's views to parent first
 * and binds parent afterwards, which makes parent the binding's root.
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

public final class InfobarPlaynowViewBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final AppCompatButton buttonImageOnly;

  @NonNull
  public final AppCompatImageView imageOnly;

  @NonNull
  public final ProgressWheel progressWheel;

  public InfobarPlaynowViewBinding(@NonNull View rootView,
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
  public static InfobarPlaynowViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent is refused up front because the merged views have nowhere else to go. The
    // NonNull annotation alone does not stop a null at run time.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.infobar_playnow_view, parent);
    return bind(parent);
  }

  @NonNull
  public static InfobarPlaynowViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run in field order and stop at the first miss. For example, a tree lacking
      // imageOnly throws naming imageOnly even if progressWheel is also absent.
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

      return new InfobarPlaynowViewBinding(rootView, buttonImageOnly, imageOnly, progressWheel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
