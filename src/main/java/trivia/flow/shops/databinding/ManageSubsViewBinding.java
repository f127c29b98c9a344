/*
 * Gives typed access to the manage-subscriptions row: a divider, a logo image, and title and
 * description labels. inflate adds the layout's contents directly into the given parent and binds
 * that parent, so the parent serves as rootView. bind looks up each child by ID in order and
 * throws, naming the first view that is absent.
 */
package trivia.flow.shops.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import trivia.flow.shops.R;

public final class ManageSubsViewBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final View divider;

  @NonNull
  public final AppCompatImageView logoImage;

  @NonNull
  public final AppCompatTextView descriptionLabel;

  @NonNull
  public final AppCompatTextView titleLabel;

  public ManageSubsViewBinding(@NonNull View rootView, @NonNull View divider,
      @NonNull AppCompatImageView logoImage, @NonNull AppCompatTextView descriptionLabel,
      @NonNull AppCompatTextView titleLabel) {
    this.rootView = rootView;
    this.divider = divider;
    this.logoImage = logoImage;
    this.descriptionLabel = descriptionLabel;
    this.titleLabel = titleLabel;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ManageSubsViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // @NonNull only marks the rule and does not check it, so a null parent is stopped here with a
    // clear message.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.manage_subs_view, parent);
    return bind(parent);
  }

  @NonNull
  public static ManageSubsViewBinding bind(@NonNull View rootView) {
    int id;
    // The lookup order matters only when views are missing. If both label_description_subs and
    // label_title_subs are absent, the message names label_description_subs, because it is tried
    // first.
    missingId: {
      id = R.id.divider_subs;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.image_logo;
      AppCompatImageView logoImage = ViewBindings.findChildViewById(rootView, id);
      if (logoImage == null) {
        break missingId;
      }

      id = R.id.label_description_subs;
      AppCompatTextView descriptionLabel = ViewBindings.findChildViewById(rootView, id);
      if (descriptionLabel == null) {
        break missingId;
      }

      id = R.id.label_title_subs;
      AppCompatTextView titleLabel = ViewBindings.findChildViewById(rootView, id);
      if (titleLabel == null) {
        break missingId;
      }

      return new ManageSubsViewBinding(rootView, divider, logoImage, descriptionLabel, titleLabel);
    }
    // The numeric ID left by the failed lookup becomes its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
