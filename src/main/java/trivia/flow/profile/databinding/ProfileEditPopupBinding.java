/*
 * Holds typed references to the views of the profile-edit popup, whose root is a ConstraintLayout
 * with eighteen named children. These cover the avatar images, label and value text views for
 * username, gender and country, a country progress wheel, a barrier, and the top and bottom
 * background views. inflate creates the layout and delegates to bind, which looks up each child in
 * a fixed order. bind either builds the binding or throws an error naming the first id it cannot
 * find. Every field is final, so one instance stays tied to the single view tree it was built
 * from.
 */
package trivia.flow.profile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pnikosis.materialishprogress.ProgressWheel;

import trivia.flow.profile.R;

public final class ProfileEditPopupBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Bound from the id barrierFields, so the field name and the resource id differ. Renaming that
   * id in the layout must be matched in bind, not looked up by this field's name.
   */
  @NonNull
  public final Barrier barrier;

  @NonNull
  public final View dividerAvatar;

  @NonNull
  public final AppCompatImageView imageAvatar;

  @NonNull
  public final AppCompatImageView imageRandomize;

  @NonNull
  public final AppCompatTextView labelCancel;

  @NonNull
  public final AppCompatTextView labelCountry;

  @NonNull
  public final AppCompatTextView labelGender;

  @NonNull
  public final AppCompatTextView labelOr;

  @NonNull
  public final AppCompatTextView labelSave;

  @NonNull
  public final AppCompatTextView labelTitle;

  @NonNull
  public final AppCompatTextView labelUpdatePhoto;

  @NonNull
  public final AppCompatTextView labelUsername;

  /**
   * A third-party progress indicator; bind requires it to be present just like the plain views.
   */
  @NonNull
  public final ProgressWheel progressCountry;

  @NonNull
  public final AppCompatTextView textCountry;

  @NonNull
  public final AppCompatTextView textGender;

  @NonNull
  public final AppCompatTextView textUsername;

  @NonNull
  public final AppCompatImageView viewBottomBg;

  @NonNull
  public final View viewTopBg;

  public ProfileEditPopupBinding(@NonNull ConstraintLayout rootView, @NonNull Barrier barrier,
      @NonNull View dividerAvatar, @NonNull AppCompatImageView imageAvatar,
      @NonNull AppCompatImageView imageRandomize, @NonNull AppCompatTextView labelCancel,
      @NonNull AppCompatTextView labelCountry, @NonNull AppCompatTextView labelGender,
      @NonNull AppCompatTextView labelOr, @NonNull AppCompatTextView labelSave,
      @NonNull AppCompatTextView labelTitle, @NonNull AppCompatTextView labelUpdatePhoto,
      @NonNull AppCompatTextView labelUsername, @NonNull ProgressWheel progressCountry,
      @NonNull AppCompatTextView textCountry, @NonNull AppCompatTextView textGender,
      @NonNull AppCompatTextView textUsername, @NonNull AppCompatImageView viewBottomBg,
      @NonNull View viewTopBg) {
    this.rootView = rootView;
    this.barrier = barrier;
    this.dividerAvatar = dividerAvatar;
    this.imageAvatar = imageAvatar;
    this.imageRandomize = imageRandomize;
    this.labelCancel = labelCancel;
    this.labelCountry = labelCountry;
    this.labelGender = labelGender;
    this.labelOr = labelOr;
    this.labelSave = labelSave;
    this.labelTitle = labelTitle;
    this.labelUpdatePhoto = labelUpdatePhoto;
    this.labelUsername = labelUsername;
    this.progressCountry = progressCountry;
    this.textCountry = textCountry;
    this.textGender = textGender;
    this.textUsername = textUsername;
    this.viewBottomBg = viewBottomBg;
    this.viewTopBg = viewTopBg;
  }

  /**
   * Returns the ConstraintLayout itself, so callers can use it as popup content without casting.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProfileEditPopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent supplies layout params during inflation, but attaching is left to the explicit
   * addView below. For that reason, passing true for attachToParent requires a non-null parent.
   */
  @NonNull
  public static ProfileEditPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.profile_edit_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each lookup assigns id before searching. When a break leaves the block, id names exactly the
   * view that failed, and the views after it are never searched.
   */
  @NonNull
  public static ProfileEditPopupBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing id is reported below.
    int id;
    missingId: {
      id = R.id.barrierFields;
      Barrier barrier = ViewBindings.findChildViewById(rootView, id);
      if (barrier == null) {
        break missingId;
      }

      id = R.id.dividerAvatar;
      View dividerAvatar = ViewBindings.findChildViewById(rootView, id);
      if (dividerAvatar == null) {
        break missingId;
      }

      id = R.id.imageAvatar;
      AppCompatImageView imageAvatar = ViewBindings.findChildViewById(rootView, id);
      if (imageAvatar == null) {
        break missingId;
      }

      id = R.id.imageRandomize;
      AppCompatImageView imageRandomize = ViewBindings.findChildViewById(rootView, id);
      if (imageRandomize == null) {
        break missingId;
      }

      id = R.id.labelCancel;
      AppCompatTextView labelCancel = ViewBindings.findChildViewById(rootView, id);
      if (labelCancel == null) {
        break missingId;
      }

      id = R.id.labelCountry;
      AppCompatTextView labelCountry = ViewBindings.findChildViewById(rootView, id);
      if (labelCountry == null) {
        break missingId;
      }

      id = R.id.labelGender;
      AppCompatTextView labelGender = ViewBindings.findChildViewById(rootView, id);
      if (labelGender == null) {
        break missingId;
      }

      // Lookup order decides the error message. For example, if both labelOr and textGender were
      // missing, labelOr is reported because it is checked earlier, and textGender is never
      // reached.
      id = R.id.labelOr;
      AppCompatTextView labelOr = ViewBindings.findChildViewById(rootView, id);
      if (labelOr == null) {
        break missingId;
      }

      id = R.id.labelSave;
      AppCompatTextView labelSave = ViewBindings.findChildViewById(rootView, id);
      if (labelSave == null) {
        break missingId;
      }

      id = R.id.labelTitle;
      AppCompatTextView labelTitle = ViewBindings.findChildViewById(rootView, id);
      if (labelTitle == null) {
        break missingId;
      }

      id = R.id.labelUpdatePhoto;
      AppCompatTextView labelUpdatePhoto = ViewBindings.findChildViewById(rootView, id);
      if (labelUpdatePhoto == null) {
        break missingId;
      }

      id = R.id.labelUsername;
      AppCompatTextView labelUsername = ViewBindings.findChildViewById(rootView, id);
      if (labelUsername == null) {
        break missingId;
      }

      // The lookup is generic, so a ProgressWheel at this id is typed by assignment. A different
      // view class under the same id would fail with a ClassCastException, not the missing-view
      // message.
      id = R.id.progressCountry;
      ProgressWheel progressCountry = ViewBindings.findChildViewById(rootView, id);
      if (progressCountry == null) {
        break missingId;
      }

      id = R.id.textCountry;
      AppCompatTextView textCountry = ViewBindings.findChildViewById(rootView, id);
      if (textCountry == null) {
        break missingId;
      }

      id = R.id.textGender;
      AppCompatTextView textGender = ViewBindings.findChildViewById(rootView, id);
      if (textGender == null) {
        break missingId;
      }

      id = R.id.textUsername;
      AppCompatTextView textUsername = ViewBindings.findChildViewById(rootView, id);
      if (textUsername == null) {
        break missingId;
      }

      id = R.id.viewBottomBg;
      AppCompatImageView viewBottomBg = ViewBindings.findChildViewById(rootView, id);
      if (viewBottomBg == null) {
        break missingId;
      }

      id = R.id.viewTopBg;
      View viewTopBg = ViewBindings.findChildViewById(rootView, id);
      if (viewTopBg == null) {
        break missingId;
      }

      // The arguments must follow the constructor's parameter order. Many share the
      // AppCompatTextView or AppCompatImageView type, so swapping two still compiles but silently
      // binds the wrong views. The root cast also requires a ConstraintLayout.
      return new ProfileEditPopupBinding((ConstraintLayout) rootView, barrier, dividerAvatar,
          imageAvatar, imageRandomize, labelCancel, labelCountry, labelGender, labelOr, labelSave,
          labelTitle, labelUpdatePhoto, labelUsername, progressCountry, textCountry, textGender,
          textUsername, viewBottomBg, viewTopBg);
    }
    // This is reached only through a break. getResourceName turns the numeric id into a
    // package:type/entry string, so the message names the layout id rather than an opaque number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
