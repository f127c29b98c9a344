/*
 * Binds the info_bar_item layout, whose root is a ConstraintLayout holding one required
 * MaterialTextView, textAll. inflate creates the layout detached, adds it to parent only when
 * attachToParent is true, and then calls bind. bind either returns the binding or throws a
 * NullPointerException naming textAll's resource when that child cannot be found.
 */
package trivia.flow.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;

import trivia.flow.home.R;

public final class InfoBarItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final MaterialTextView textAll;

  public InfoBarItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialTextView textAll) {
    this.rootView = rootView;
    this.textAll = textAll;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InfoBarItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.info_bar_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InfoBarItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.textAll;
      MaterialTextView textAll = ViewBindings.findChildViewById(rootView, id);
      if (textAll == null) {
        break missingId;
      }

      return new InfoBarItemBinding((ConstraintLayout) rootView, textAll);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the message names
    // the view rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
