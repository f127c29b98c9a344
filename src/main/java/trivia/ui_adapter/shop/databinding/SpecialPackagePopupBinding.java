/*
 * Binds the special-package popup layout, whose root is a ConstraintLayout holding a text label, a
 * ProgressWheel and a ShopSpecialPackageView. bind looks up the three children by id and throws,
 * naming the first missing one. The inflate overloads inflate without attaching and then
 * optionally add the root to the parent themselves.
 */
package trivia.ui_adapter.shop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pnikosis.materialishprogress.ProgressWheel;

import trivia.ui_adapter.shop.R;
import trivia.ui_adapter.shop.package_views.ShopSpecialPackageView;

/**
 * View binding for the special_package_popup layout.
 */
public final class SpecialPackagePopupBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView labelOpenShop;

  @NonNull
  public final ProgressWheel progressWheel;

  @NonNull
  public final ShopSpecialPackageView specialPackageView;

  public SpecialPackagePopupBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView labelOpenShop, @NonNull ProgressWheel progressWheel,
      @NonNull ShopSpecialPackageView specialPackageView) {
    this.rootView = rootView;
    this.labelOpenShop = labelOpenShop;
    this.progressWheel = progressWheel;
    this.specialPackageView = specialPackageView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SpecialPackagePopupBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.label_open_shop;
      AppCompatTextView labelOpenShop = ViewBindings.findChildViewById(rootView, id);
      if (labelOpenShop == null) {
        break missingId;
      }

      id = R.id.progress_wheel;
      ProgressWheel progressWheel = ViewBindings.findChildViewById(rootView, id);
      if (progressWheel == null) {
        break missingId;
      }

      id = R.id.special_package_view;
      ShopSpecialPackageView specialPackageView = ViewBindings.findChildViewById(rootView, id);
      if (specialPackageView == null) {
        break missingId;
      }

      // The cast runs only after all three lookups succeed, and throws ClassCastException if the
      // root is not a ConstraintLayout.
      return new SpecialPackagePopupBinding((ConstraintLayout) rootView, labelOpenShop, progressWheel, specialPackageView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static SpecialPackagePopupBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a parent and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SpecialPackagePopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false still lets the inflater build the root's layout
    // params from parent, without adding the root to it.
    View root = inflater.inflate(R.layout.special_package_popup, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent throws NullPointerException here, since parent is
      // used directly.
      parent.addView(root);
    }
    return bind(root);
  }
}
