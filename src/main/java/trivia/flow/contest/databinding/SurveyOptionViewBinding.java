/*
 * Binds a survey option row that is inflated directly into its parent, so the parent becomes
 * rootView. bind requires a progress bar and two text views beneath it, found in that order, and
 * throws a NullPointerException naming the first absent id.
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

import trivia.flow.contest.R;

public final class SurveyOptionViewBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final AppCompatTextView textCount;

  @NonNull
  public final AppCompatTextView textOption;

  public SurveyOptionViewBinding(@NonNull View rootView, @NonNull ProgressBar progressBar,
      @NonNull AppCompatTextView textCount, @NonNull AppCompatTextView textOption) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.textCount = textCount;
    this.textOption = textOption;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Throws a NullPointerException with message parent for a null parent before using the inflater.
   * The layout's views are added to parent and bind then searches parent, so if this is called
   * twice on one container, the binding still holds only one match per id.
   */
  @NonNull
  public static SurveyOptionViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.survey_option_view, parent);
    return bind(parent);
  }

  @NonNull
  public static SurveyOptionViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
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

      return new SurveyOptionViewBinding(rootView, progressBar, textCount, textOption);
    }
    // id names the lookup that failed; for example, a missing text_count yields a name ending in
    // id/text_count.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
