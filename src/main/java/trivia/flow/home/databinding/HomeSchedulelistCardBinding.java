/*
 * Wraps the schedule-list card, a ConstraintLayout root holding a background image and a progress
 * wheel. inflate builds the tree detached and passes its root to bind. bind finds both children by
 * id and returns them with the root, throwing with the resource name of whichever is missing
 * first.
 */
package trivia.flow.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pnikosis.materialishprogress.ProgressWheel;

import trivia.flow.home.R;

public final class HomeSchedulelistCardBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView imageCardBg;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final ProgressWheel progressWheel;

  public HomeSchedulelistCardBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView imageCardBg, @NonNull ConstraintLayout contentLayout,
      @NonNull ProgressWheel progressWheel) {
    this.rootView = rootView;
    this.imageCardBg = imageCardBg;
    this.contentLayout = contentLayout;
    this.progressWheel = progressWheel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeSchedulelistCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.home_schedulelist_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeSchedulelistCardBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the id being searched, so a break from either check leaves the right name
    // for the throw below. If imageCardBg is missing, progressWheel is not looked up at all.
    missingId: {
      id = R.id.imageCardBg;
      AppCompatImageView imageCardBg = ViewBindings.findChildViewById(rootView, id);
      if (imageCardBg == null) {
        break missingId;
      }

      // contentLayout reuses the root itself, so both fields refer to one view, and changes made
      // through either show in the other.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = R.id.progressWheel;
      ProgressWheel progressWheel = ViewBindings.findChildViewById(rootView, id);
      if (progressWheel == null) {
        break missingId;
      }

      return new HomeSchedulelistCardBinding((ConstraintLayout) rootView, imageCardBg,
          contentLayout, progressWheel);
    }
    // getResourceName turns the saved numeric id into its package:type/entry form, so the message
    // shows the view's name rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
