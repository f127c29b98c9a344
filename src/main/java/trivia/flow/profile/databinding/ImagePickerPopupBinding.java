/*
 * Wraps the inflated image-picker popup, a LinearLayout root holding two text views: one for
 * choosing from the gallery and one for taking a picture. Callers either use inflate, which builds
 * the layout and passes its root to bind, or call bind on a view that is already inflated. bind
 * resolves both children and fails at once if either is absent, so a returned instance always
 * holds both views.
 */
package trivia.flow.profile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import trivia.flow.profile.R;

public final class ImagePickerPopupBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView textFromGallery;

  @NonNull
  public final AppCompatTextView textTakePicture;

  public ImagePickerPopupBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView textFromGallery, @NonNull AppCompatTextView textTakePicture) {
    this.rootView = rootView;
    this.textFromGallery = textFromGallery;
    this.textTakePicture = textTakePicture;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImagePickerPopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is passed to the inflater only so the root gets layout params generated from it.
   * Attachment is done separately by addView, so a true attachToParent needs a non-null parent.
   */
  @NonNull
  public static ImagePickerPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.image_picker_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImagePickerPopupBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing id is reported below.
    int id;
    // Each failed lookup breaks out of this labeled block, skipping the return and landing on the
    // error path with id still set to the view that was not found.
    missingId: {
      id = R.id.text_from_gallery;
      AppCompatTextView textFromGallery = ViewBindings.findChildViewById(rootView, id);
      if (textFromGallery == null) {
        break missingId;
      }

      id = R.id.text_take_picture;
      AppCompatTextView textTakePicture = ViewBindings.findChildViewById(rootView, id);
      if (textTakePicture == null) {
        break missingId;
      }

      // The cast assumes the layout root is a LinearLayout; any other root type fails here with a
      // ClassCastException, not the missing-view error.
      return new ImagePickerPopupBinding((LinearLayout) rootView, textFromGallery, textTakePicture);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
