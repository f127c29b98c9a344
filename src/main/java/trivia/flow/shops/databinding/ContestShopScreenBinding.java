/*
 * Binds the contest shop screen layout to typed fields, so callers can reach its close image,
 * open-shop label, package container, progress wheel and scroll view without doing their own
 * lookups. inflate builds the view tree and passes it to bind. bind finds each child by ID in a
 * fixed order and throws on the first one that is missing. The root ConstraintLayout is stored
 * twice, as rootView and as screenLayout, so both fields refer to the same object.
 */
package trivia.flow.shops.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pnikosis.materialishprogress.ProgressWheel;

import trivia.flow.shops.R;

public final class ContestShopScreenBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView closeImage;

  @NonNull
  public final AppCompatTextView labelOpenShop;

  @NonNull
  public final LinearLayout packageContainer;

  /**
   * Holds the same object as rootView, because bind passes the cast root for both.
   */
  @NonNull
  public final ConstraintLayout screenLayout;

  @NonNull
  public final ProgressWheel progressWheel;

  @NonNull
  public final ScrollView scrollView;

  public ContestShopScreenBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView closeImage, @NonNull AppCompatTextView labelOpenShop,
      @NonNull LinearLayout packageContainer, @NonNull ConstraintLayout screenLayout,
      @NonNull ProgressWheel progressWheel, @NonNull ScrollView scrollView) {
    this.rootView = rootView;
    this.closeImage = closeImage;
    this.labelOpenShop = labelOpenShop;
    this.packageContainer = packageContainer;
    this.screenLayout = screenLayout;
    this.progressWheel = progressWheel;
    this.scrollView = scrollView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContestShopScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false still lets parent supply layout params, and the call
    // returns the inflated root rather than the parent. Attaching by hand below keeps the binding
    // wrapped around that root in both cases.
    View root = inflater.inflate(R.layout.contest_shop_screen, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContestShopScreenBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID in id before the null check. Breaking out of this labeled block on
    // the first null leaves id naming the missing view, which the lines after the block report.
    missingId: {
      id = R.id.image_close;
      AppCompatImageView closeImage = ViewBindings.findChildViewById(rootView, id);
      if (closeImage == null) {
        break missingId;
      }

      id = R.id.label_open_shop;
      AppCompatTextView labelOpenShop = ViewBindings.findChildViewById(rootView, id);
      if (labelOpenShop == null) {
        break missingId;
      }

      id = R.id.layout_package_container;
      LinearLayout packageContainer = ViewBindings.findChildViewById(rootView, id);
      if (packageContainer == null) {
        break missingId;
      }

      // The root itself serves as the screen layout. This cast throws ClassCastException if the
      // inflated root is not a ConstraintLayout, before the remaining lookups run.
      ConstraintLayout screenLayout = (ConstraintLayout) rootView;

      id = R.id.progress_wheel;
      ProgressWheel progressWheel = ViewBindings.findChildViewById(rootView, id);
      if (progressWheel == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      return new ContestShopScreenBinding((ConstraintLayout) rootView, closeImage, labelOpenShop,
          packageContainer, screenLayout, progressWheel, scrollView);
    }
    // This line is reached only through a break. It turns the numeric ID into its full resource
    // name, so a missing progress wheel is reported by its progress_wheel entry instead of a bare
    // number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
