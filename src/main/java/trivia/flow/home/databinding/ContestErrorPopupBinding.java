/*
 * Binds the contest_error_popup layout: three buttons, a close image, two spacers and a
 * description text, all required. Both inflate overloads inflate the layout detached and pass its
 * root to bind; the one-argument form has no parent at all. bind checks each ID in a fixed order
 * and stops at the first that is absent, reporting that ID's resource name in a
 * NullPointerException. A returned binding therefore has all seven child fields set.
 */
package trivia.flow.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import trivia.flow.home.R;

public final class ContestErrorPopupBinding implements ViewBinding {
  public final ConstraintLayout root;

  public final AppCompatButton buttonScheduleList;

  public final AppCompatButton buttonSinglePlayer;

  public final AppCompatButton buttonTryAgain;

  public final AppCompatImageView imageClose;

  /**
   * Required like the other views even though a Space draws nothing; a layout without it fails in
   * bind.
   */
  public final Space spaceBottom;

  public final Space spaceDescBottom;

  public final AppCompatTextView textDescription;

  public ContestErrorPopupBinding(ConstraintLayout root,
      AppCompatButton buttonScheduleList, AppCompatButton buttonSinglePlayer,
      AppCompatButton buttonTryAgain, AppCompatImageView imageClose,
      Space spaceBottom, Space spaceDescBottom,
      AppCompatTextView textDescription) {
    this.root = root;
    this.buttonScheduleList = buttonScheduleList;
    this.buttonSinglePlayer = buttonSinglePlayer;
    this.buttonTryAgain = buttonTryAgain;
    this.imageClose = imageClose;
    this.spaceBottom = spaceBottom;
    this.spaceDescBottom = spaceDescBottom;
    this.textDescription = textDescription;
  }

  @Override
  public ConstraintLayout getRoot() {
    return root;
  }

  /**
   * Without a parent, the root's layout attributes from XML are not turned into layout params, so
   * whoever shows the view must supply them.
   */
  public static ContestErrorPopupBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ContestErrorPopupBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.contest_error_popup, parent, false);
    // Attaching happens here, after a detached inflate, so the method still returns the layout
    // root. A true flag with a null parent throws from addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ContestErrorPopupBinding bind(View rootView) {
    int id;
    // Checks run in the declared order, so if several views are missing the message names only the
    // first. For example, it names buttonScheduleList even when textDescription is missing as
    // well.
    missingId: {
      id = R.id.buttonScheduleList;
      AppCompatButton buttonScheduleList = ViewBindings.findChildViewById(rootView, id);
      if (buttonScheduleList == null) {
        break missingId;
      }

      id = R.id.buttonSinglePlayer;
      AppCompatButton buttonSinglePlayer = ViewBindings.findChildViewById(rootView, id);
      if (buttonSinglePlayer == null) {
        break missingId;
      }

      id = R.id.buttonTryAgain;
      AppCompatButton buttonTryAgain = ViewBindings.findChildViewById(rootView, id);
      if (buttonTryAgain == null) {
        break missingId;
      }

      id = R.id.imageClose;
      AppCompatImageView imageClose = ViewBindings.findChildViewById(rootView, id);
      if (imageClose == null) {
        break missingId;
      }

      id = R.id.spaceBottom;
      Space spaceBottom = ViewBindings.findChildViewById(rootView, id);
      if (spaceBottom == null) {
        break missingId;
      }

      id = R.id.spaceDescBottom;
      Space spaceDescBottom = ViewBindings.findChildViewById(rootView, id);
      if (spaceDescBottom == null) {
        break missingId;
      }

      id = R.id.textDescription;
      AppCompatTextView textDescription = ViewBindings.findChildViewById(rootView, id);
      if (textDescription == null) {
        break missingId;
      }

      return new ContestErrorPopupBinding((ConstraintLayout) rootView, buttonScheduleList,
          buttonSinglePlayer, buttonTryAgain, imageClose, spaceBottom, spaceDescBottom,
          textDescription);
    }
    // If the ID has no name in the view's resources, getResourceName throws
    // Resources.NotFoundException instead of this exception being reached.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
