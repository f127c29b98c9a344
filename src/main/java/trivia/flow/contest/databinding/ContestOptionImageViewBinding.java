/*
 * Binds eight children of an option layout into final fields: a ShapeableImageView, four
 * AppCompatImageViews, a plain View, a text and a ConstraintLayout Group. inflate adds the
 * layout's content under the given parent and binds against that parent, so the binding's root is
 * the caller's view. bind looks the children up in a fixed order and returns a binding only when
 * every one exists. Otherwise it throws a NullPointerException carrying the first missing id's
 * resource name.
 */
package trivia.flow.contest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;

import trivia.flow.contest.R;

/**
 * The type Contest option image view binding.
 */
public final class ContestOptionImageViewBinding implements ViewBinding {
  /**
   * After inflate this is the caller's parent, hence the plain View type.
   */
  @NonNull
  public final View rootView;

  /**
   * The Bg user count.
   */
  @NonNull
  public final View bgUserCount;

  /**
   * The Group user count.
   */
  @NonNull
  public final Group groupUserCount;

  /**
   * The Image border.
   */
  @NonNull
  public final AppCompatImageView imageBorder;

  /**
   * The Image cover.
   */
  @NonNull
  public final AppCompatImageView imageCover;

  /**
   * The Image option.
   */
  @NonNull
  public final ShapeableImageView imageOption;

  /**
   * The Image tick.
   */
  @NonNull
  public final AppCompatImageView imageTick;

  /**
   * The Image user count.
   */
  @NonNull
  public final AppCompatImageView imageUserCount;

  /**
   * The Text count.
   */
  @NonNull
  public final AppCompatTextView textCount;

  /**
   * Accepts already located views without validation. bind is what ensures all eight are non-null.
   */
  public ContestOptionImageViewBinding(@NonNull View rootView, @NonNull View bgUserCount,
      @NonNull Group groupUserCount, @NonNull AppCompatImageView imageBorder,
      @NonNull AppCompatImageView imageCover, @NonNull ShapeableImageView imageOption,
      @NonNull AppCompatImageView imageTick, @NonNull AppCompatImageView imageUserCount,
      @NonNull AppCompatTextView textCount) {
    this.rootView = rootView;
    this.bgUserCount = bgUserCount;
    this.groupUserCount = groupUserCount;
    this.imageBorder = imageBorder;
    this.imageCover = imageCover;
    this.imageOption = imageOption;
    this.imageTick = imageTick;
    this.imageUserCount = imageUserCount;
    this.textCount = textCount;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Inflate contest option image view binding.
   *
   * @param inflater the inflater
   * @param parent   the parent
   *
   * @return the contest option image view binding
   */
  @NonNull
  public static ContestOptionImageViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // @NonNull is only a hint, so a null parent is stopped here before inflation.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // This inflate attaches the layout's views as children of parent, and bind then searches
    // parent.
    inflater.inflate(R.layout.contest_option_image_view, parent);
    return bind(parent);
  }

  /**
   * Bind contest option image view binding.
   *
   * @param rootView the root view
   *
   * @return the contest option image view binding
   */
  @NonNull
  public static ContestOptionImageViewBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump straight to the error code with id still set
    // to the failing lookup.
    missingId: {
      id = R.id.bgUserCount;
      // Declared as plain View, so this lookup accepts any view class with the id.
      View bgUserCount = ViewBindings.findChildViewById(rootView, id);
      if (bgUserCount == null) {
        break missingId;
      }

      id = R.id.groupUserCount;
      // Group is a ConstraintLayout helper whose visibility applies to all the views it
      // references, letting callers show or hide them together.
      Group groupUserCount = ViewBindings.findChildViewById(rootView, id);
      if (groupUserCount == null) {
        break missingId;
      }

      id = R.id.imageBorder;
      AppCompatImageView imageBorder = ViewBindings.findChildViewById(rootView, id);
      if (imageBorder == null) {
        break missingId;
      }

      id = R.id.imageCover;
      AppCompatImageView imageCover = ViewBindings.findChildViewById(rootView, id);
      if (imageCover == null) {
        break missingId;
      }

      id = R.id.image_option;
      // A view of another class with this id fails the implicit cast to ShapeableImageView with
      // ClassCastException.
      ShapeableImageView imageOption = ViewBindings.findChildViewById(rootView, id);
      if (imageOption == null) {
        break missingId;
      }

      id = R.id.imageTick;
      AppCompatImageView imageTick = ViewBindings.findChildViewById(rootView, id);
      if (imageTick == null) {
        break missingId;
      }

      id = R.id.imageUserCount;
      AppCompatImageView imageUserCount = ViewBindings.findChildViewById(rootView, id);
      if (imageUserCount == null) {
        break missingId;
      }

      id = R.id.text_count;
      AppCompatTextView textCount = ViewBindings.findChildViewById(rootView, id);
      if (textCount == null) {
        break missingId;
      }

      // Reached only when all eight lookups returned views.
      return new ContestOptionImageViewBinding(rootView, bgUserCount, groupUserCount, imageBorder,
          imageCover, imageOption, imageTick, imageUserCount, textCount);
    }
    // Translates the failing id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
