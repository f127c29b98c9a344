/*
 * Binds the add-stake screen: an app bar, a back image, a title text and a ComposeView that holds
 * the body content. inflate creates the layout and passes its root to bind. bind finds each child
 * by id, stops at the first absent one and reports it by resource name. Views hosted in
 * composeBody are not referenced here, only the ComposeView container itself.
 */
package trivia.flow.earning.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import trivia.flow.earning.R;

/** Binding implementation for {@link trivia.flow.earning.R.layout#add_stake_screen}. */
public final class AddStakeScreenBinding implements ViewBinding {

  /** The non-null root view of this binding. */
  public final ConstraintLayout rootLayout;

  public final View appbar;

  public final ComposeView composeBody;

  public final AppCompatImageView imageBack;

  public final AppCompatTextView textTitle;

  public AddStakeScreenBinding(
      ConstraintLayout rootLayout, View appbar, ComposeView composeBody, AppCompatImageView imageBack,
      AppCompatTextView textTitle
  ) {
    this.rootLayout = rootLayout;
    this.appbar = appbar;
    this.composeBody = composeBody;
    this.imageBack = imageBack;
    this.textTitle = textTitle;
  }

  @NonNull
  @Override
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  /**
   * Inflates a binding from an inflater, root container and attached flag.
   */
  @NonNull
  public static AddStakeScreenBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable
      ViewGroup parent, boolean attachToParent) {
    // Inflated with attach set to false, so the inflated root itself comes back rather than the
    // parent and can be handed to bind. Passing parent still lets the root's layout params be
    // built for that container.
    View root = layoutInflater.inflate(R.layout.add_stake_screen, parent, false);
    // When attachToParent is true, parent must not be null even though it is marked @Nullable,
    // because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddStakeScreenBinding bind(@NonNull View rootView) {
    int id;
    // Same early-exit pattern as the other bindings: a null lookup breaks out with id naming the
    // missing view, and only a full set of four views reaches the constructor.
    missingId: {
      id = R.id.appbar;
      View appbar = ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }

      id = R.id.composeBody;
      ComposeView composeBody = ViewBindings.findChildViewById(rootView, id);
      if (composeBody == null) {
        break missingId;
      }

      id = R.id.imageBack;
      AppCompatImageView imageBack = ViewBindings.findChildViewById(rootView, id);
      if (imageBack == null) {
        break missingId;
      }

      id = R.id.textTitle;
      AppCompatTextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for this cast to succeed.
      return new AddStakeScreenBinding((ConstraintLayout) rootView, appbar, composeBody, imageBack,
          textTitle);
    }
    // The integer id is turned into a readable resource name so the exception shows which of
    // appbar, composeBody, imageBack or textTitle was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
