/*
 * Holds typed references to the five child views of one contest answer option, including a
 * ContestOptionRadio, and builds them either from an existing view or by inflating the option
 * layout straight into a parent. inflate adds the layout's views to the given parent and then
 * hands that same parent to bind, so the parent becomes the root. bind looks the children up one
 * by one in a fixed order and stops at the first one it cannot find.
 */
package trivia.flow.contest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;

import trivia.flow.contest.R;
import trivia.flow.contest.option_view.ContestOptionRadio;

public final class ContestOptionThreeViewBinding implements ViewBinding {
  /**
   * Root given to bind. After inflate it is the caller's parent, not a view created from the
   * layout.
   */
  @NonNull
  public final View rootView;

  @NonNull
  public final ShapeableImageView imageOption;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ContestOptionRadio radioOption;

  @NonNull
  public final AppCompatTextView textCount;

  @NonNull
  public final AppCompatTextView textOption;

  public ContestOptionThreeViewBinding(@NonNull View rootView,
      @NonNull ShapeableImageView imageOption, @NonNull ProgressBar progressBar,
      @NonNull ContestOptionRadio radioOption, @NonNull AppCompatTextView textCount,
      @NonNull AppCompatTextView textOption) {
    this.rootView = rootView;
    this.imageOption = imageOption;
    this.progressBar = progressBar;
    this.radioOption = radioOption;
    this.textCount = textCount;
    this.textOption = textOption;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ContestOptionThreeViewBinding bind(@NonNull View rootView) {
    // Holds the id currently being looked up, so that when the labelled block is left early the
    // message names the view that was missing. For example, if image_option and progress_bar are
    // found but radio_option is not, id still holds R.id.radio_option when the message is built.
    int id;
    missingId: {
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

      id = R.id.radio_option;
      ContestOptionRadio radioOption = ViewBindings.findChildViewById(rootView, id);
      if (radioOption == null) {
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

      return new ContestOptionThreeViewBinding(rootView, imageOption, progressBar, radioOption,
          textCount, textOption);
    }
    // Reached only through a break. The numeric id is turned into its resource name for the
    // exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ContestOptionThreeViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // There is no attach flag. The layout's views are always added to parent, which is why parent
    // must be non-null and is also what bind searches.
    inflater.inflate(R.layout.contest_option_three_view, parent);
    return bind(parent);
  }
}
