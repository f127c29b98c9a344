/*
 * Holds typed references to the views of the account activities screen, all found by id under one
 * root view that the caller has already inflated. bind looks up each required child in a fixed
 * order and stops at the first one that is absent. It then turns that view's numeric id into a
 * resource name for the thrown exception. The constructor only stores what it is given, and
 * getRoot hands back the root as a ConstraintLayout.
 */
package trivia.flow.earning.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pnikosis.materialishprogress.ProgressWheel;

import trivia.flow.earning.R;

public final class AccountActivitiesScreenBinding implements ViewBinding {

  /** The non-null root view of this binding. */
  public final ConstraintLayout rootLayout;

  public final View appbarActivities;

  public final View appbarBg;

  public final View backgroundView;

  public final AppCompatImageView imageBackAcc;

  public final ProgressWheel progressWheel;

  public final RecyclerView recyclerView;

  public final AppCompatTextView textEmpty;

  public final AppCompatTextView textTitleAcc;

  public AccountActivitiesScreenBinding(
      ConstraintLayout rootLayout,
      View appbarActivities,
      View appbarBg,
      View backgroundView,
      AppCompatImageView imageBackAcc,
      ProgressWheel progressWheel,
      RecyclerView recyclerView,
      AppCompatTextView textEmpty,
      AppCompatTextView textTitleAcc
  ) {
    // Each field is assigned exactly once here and is final, so a binding keeps pointing at the
    // same views for its whole life.
    this.rootLayout = rootLayout;
    this.appbarActivities = appbarActivities;
    this.appbarBg = appbarBg;
    this.backgroundView = backgroundView;
    this.imageBackAcc = imageBackAcc;
    this.progressWheel = progressWheel;
    this.recyclerView = recyclerView;
    this.textEmpty = textEmpty;
    this.textTitleAcc = textTitleAcc;
  }

  @NonNull
  @Override
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static AccountActivitiesScreenBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that the id of the lookup that failed is still
    // readable after a break.
    int id;
    // Each failed lookup breaks out of this block with id still set to the missing view's id.
    // Reaching the return inside the block is the only way to skip the throw below.
    missingId: {
      id = R.id.appbar_activities;
      View appbarActivities = ViewBindings.findChildViewById(rootView, id);
      if (appbarActivities == null) {
        break missingId;
      }

      id = R.id.appbar_bg;
      View appbarBg = ViewBindings.findChildViewById(rootView, id);
      if (appbarBg == null) {
        break missingId;
      }

      id = R.id.background_view;
      View backgroundView = ViewBindings.findChildViewById(rootView, id);
      if (backgroundView == null) {
        break missingId;
      }

      id = R.id.image_back_acc;
      AppCompatImageView imageBackAcc = ViewBindings.findChildViewById(rootView, id);
      if (imageBackAcc == null) {
        break missingId;
      }

      id = R.id.progress_wheel;
      ProgressWheel progressWheel = ViewBindings.findChildViewById(rootView, id);
      if (progressWheel == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.text_empty;
      AppCompatTextView textEmpty = ViewBindings.findChildViewById(rootView, id);
      if (textEmpty == null) {
        break missingId;
      }

      id = R.id.text_title_acc;
      AppCompatTextView textTitleAcc = ViewBindings.findChildViewById(rootView, id);
      if (textTitleAcc == null) {
        break missingId;
      }

      // The cast expects the layout's root to be a ConstraintLayout; any other root type fails
      // here with ClassCastException instead of the NullPointerException below.
      return new AccountActivitiesScreenBinding((ConstraintLayout) rootView, appbarActivities,
          appbarBg, backgroundView, imageBackAcc, progressWheel, recyclerView, textEmpty,
          textTitleAcc);
    }
    // Converts the numeric id into its resource name, of the form package:id/entry, so the message
    // names the view. For example, if recycler_view is absent, the lookups for text_empty and
    // text_title_acc never run and the message ends in id/recycler_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
