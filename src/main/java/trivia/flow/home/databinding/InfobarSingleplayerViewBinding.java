/*
 * Wraps the views that infobar_singleplayer_view adds into an existing parent: a button, an image
 * and a ProgressWheel, each required. inflate must run with a real parent because the layout
 * attaches straight into it. bind is then called on that parent, so getRoot hands back the
 * caller's own view group. Each child lookup in bind either yields a view or sends control to a
 * single throw that names the missing resource.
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

public final class InfobarSingleplayerViewBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final AppCompatButton buttonImageOnly;

  @NonNull
  public final AppCompatImageView imageOnly;

  @NonNull
  public final ProgressWheel progressWheel;

  public InfobarSingleplayerViewBinding(@NonNull View rootView,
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
  public static InfobarSingleplayerViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches to parent, so no separate addView is needed, unlike the
    // layouts with their own root.
    inflater.inflate(R.layout.infobar_singleplayer_view, parent);
    return bind(parent);
  }

  @NonNull
  public static InfobarSingleplayerViewBinding bind(@NonNull View rootView) {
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

      return new InfobarSingleplayerViewBinding(rootView, buttonImageOnly, imageOnly, progressWheel);
    }
    // Reached only by a break, so id holds the resource of the view that was not found, turned
    // into its readable name for the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
