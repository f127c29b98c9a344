/*
 * Gives typed access to the wisdom_point_view layout: two images, a MaterialCardView, a
 * RoundedProgressBar and two text views. inflate adds the layout into a required parent and binds
 * against that parent, so getRoot returns the parent rather than a new view. bind on its own
 * serves a view that already holds the children. All six lookups must succeed before the binding
 * is built.
 */
package trivia.flow.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.mackhartley.roundedprogressbar.RoundedProgressBar;

import trivia.flow.core.R;

public final class WisdomPointViewBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final ImageView imageWp;

  @NonNull
  public final ImageView imageWpLevel;

  @NonNull
  public final MaterialCardView layoutWpLevel;

  /**
   * The binding stores this RoundedProgressBar without setting any progress; updating it is left
   * to callers.
   */
  @NonNull
  public final RoundedProgressBar progressBarWp;

  @NonNull
  public final AppCompatTextView textWp;

  @NonNull
  public final AppCompatTextView textWpLevel;

  public WisdomPointViewBinding(@NonNull View rootView, @NonNull ImageView imageWp,
      @NonNull ImageView imageWpLevel, @NonNull MaterialCardView layoutWpLevel,
      @NonNull RoundedProgressBar progressBarWp, @NonNull AppCompatTextView textWp,
      @NonNull AppCompatTextView textWpLevel) {
    this.rootView = rootView;
    this.imageWp = imageWp;
    this.imageWpLevel = imageWpLevel;
    this.layoutWpLevel = layoutWpLevel;
    this.progressBarWp = progressBarWp;
    this.textWp = textWp;
    this.textWpLevel = textWpLevel;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static WisdomPointViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Checked first because parent is needed both as the inflation target and as the root that
    // bind searches.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The inflated view returned here is unused; attaching to parent is what makes the children
    // findable by bind(parent).
    inflater.inflate(R.layout.wisdom_point_view, parent);
    return bind(parent);
  }

  @NonNull
  public static WisdomPointViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run in declaration order, so when several views are absent the message names the
      // earliest, such as imageWp before textWpLevel.
      id = R.id.imageWp;
      ImageView imageWp = ViewBindings.findChildViewById(rootView, id);
      if (imageWp == null) {
        break missingId;
      }

      id = R.id.imageWpLevel;
      ImageView imageWpLevel = ViewBindings.findChildViewById(rootView, id);
      if (imageWpLevel == null) {
        break missingId;
      }

      id = R.id.layoutWpLevel;
      MaterialCardView layoutWpLevel = ViewBindings.findChildViewById(rootView, id);
      if (layoutWpLevel == null) {
        break missingId;
      }

      id = R.id.progressBarWp;
      RoundedProgressBar progressBarWp = ViewBindings.findChildViewById(rootView, id);
      if (progressBarWp == null) {
        break missingId;
      }

      id = R.id.textWp;
      AppCompatTextView textWp = ViewBindings.findChildViewById(rootView, id);
      if (textWp == null) {
        break missingId;
      }

      id = R.id.textWpLevel;
      AppCompatTextView textWpLevel = ViewBindings.findChildViewById(rootView, id);
      if (textWpLevel == null) {
        break missingId;
      }

      return new WisdomPointViewBinding(rootView, imageWp, imageWpLevel, layoutWpLevel,
          progressBarWp, textWp, textWpLevel);
    }
    // getResourceName throws Resources.NotFoundException if the ID is unknown to rootView's
    // resources, and that exception replaces the missing-view message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
