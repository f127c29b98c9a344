/*
 * Gives typed access to the six child views of the two-style contest option: a constraint Barrier,
 * an icon, an option image, a progress bar and two texts. inflate adds the layout's contents
 * directly to the caller's parent and binds that parent, so getRoot returns the parent itself.
 * bind checks each id in declaration order and throws on the first child it cannot find; otherwise
 * it returns a binding that shares the root it was given.
 */
package trivia.flow.contest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Barrier;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;

import trivia.flow.contest.R;

public final class ContestOptionTwoViewBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  /**
   * The Barrier is looked up and required like the other children, even though it is a layout
   * helper rather than visible content.
   */
  @NonNull
  public final Barrier barrier;

  @NonNull
  public final AppCompatImageView icon;

  @NonNull
  public final ShapeableImageView imageOption;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final AppCompatTextView textCount;

  @NonNull
  public final AppCompatTextView textOption;

  public ContestOptionTwoViewBinding(@NonNull View rootView, @NonNull Barrier barrier,
      @NonNull AppCompatImageView icon, @NonNull ShapeableImageView imageOption,
      @NonNull ProgressBar progressBar, @NonNull AppCompatTextView textCount,
      @NonNull AppCompatTextView textOption) {
    this.rootView = rootView;
    this.barrier = barrier;
    this.icon = icon;
    this.imageOption = imageOption;
    this.progressBar = progressBar;
    this.textCount = textCount;
    this.textOption = textOption;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ContestOptionTwoViewBinding bind(@NonNull View rootView) {
    // Tracks the id most recently searched for. Each failed lookup breaks out with this value
    // intact, so only the first missing view is ever reported, even if later ones are missing too.
    int id;
    missingId: {
      id = R.id.barrier;
      Barrier barrier = ViewBindings.findChildViewById(rootView, id);
      if (barrier == null) {
        break missingId;
      }

      id = R.id.icon;
      AppCompatImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.image_option;
      ShapeableImageView imageOption = ViewBindings.findChildViewById(rootView, id);
      if (imageOption == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.text_count;
      AppCompatTextView textCount = ViewBindings.findChildViewById(rootView, id);
      if (textCount == null) {
        break missingId;
      }

      id = R.id.text_option;
      AppCompatTextView textOption = ViewBindings.findChildViewById(rootView, id);
      if (textOption == null) {
        break missingId;
      }

      // Reached only when all six lookups returned non-null.
      return new ContestOptionTwoViewBinding(rootView, barrier, icon, imageOption, progressBar,
          textCount, textOption);
    }
    // Builds the error text from the resource name of the id held at the break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ContestOptionTwoViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Inflates into parent with no attach option. The new views become children of parent, and
    // bind then searches parent for them.
    inflater.inflate(R.layout.contest_option_two_view, parent);
    return bind(parent);
  }
}
