/*
 * Binds the provider_login_screen layout by turning its four provider buttons, guidelines, images,
 * progress wheel and loading container into final typed fields of one object. inflate builds the
 * view tree and passes its root to bind. bind resolves each child by id in a fixed order, then
 * constructs the binding, or throws naming the first id it could not find. Unlike the entrance
 * binding, this class has no single-argument inflate, so callers always choose a parent and
 * whether to attach.
 */
package trivia.flow.login.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.pnikosis.materialishprogress.ProgressWheel;

import trivia.flow.login.R;

public final class ProviderLoginScreenBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton buttonApple;

  @NonNull
  public final MaterialButton buttonGoogle;

  @NonNull
  public final MaterialButton buttonHuawei;

  @NonNull
  public final MaterialButton buttonWhatsapp;

  @NonNull
  public final Guideline guide40h;

  @NonNull
  public final Guideline guide50h;

  @NonNull
  public final ImageView imageBg;

  @NonNull
  public final ImageView imageCoins;

  @NonNull
  public final AppCompatImageView imageLogo;

  @NonNull
  public final ProgressWheel progressWheel;

  /**
   * bind fills layoutRoot from rootView, so it and rootView are the same ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout layoutRoot;

  @NonNull
  public final FrameLayout viewLoading;

  public ProviderLoginScreenBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton buttonApple, @NonNull MaterialButton buttonGoogle,
      @NonNull MaterialButton buttonHuawei, @NonNull MaterialButton buttonWhatsapp,
      @NonNull Guideline guide40h, @NonNull Guideline guide50h, @NonNull ImageView imageBg,
      @NonNull ImageView imageCoins, @NonNull AppCompatImageView imageLogo,
      @NonNull ProgressWheel progressWheel, @NonNull ConstraintLayout layoutRoot,
      @NonNull FrameLayout viewLoading) {
    this.rootView = rootView;
    this.buttonApple = buttonApple;
    this.buttonGoogle = buttonGoogle;
    this.buttonHuawei = buttonHuawei;
    this.buttonWhatsapp = buttonWhatsapp;
    this.guide40h = guide40h;
    this.guide50h = guide50h;
    this.imageBg = imageBg;
    this.imageCoins = imageCoins;
    this.imageLogo = imageLogo;
    this.progressWheel = progressWheel;
    this.layoutRoot = layoutRoot;
    this.viewLoading = viewLoading;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProviderLoginScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching lets the root take layout params from parent. The
    // addView below does the attaching, and it needs parent to be non-null whenever attachToParent
    // is true.
    View root = inflater.inflate(R.layout.provider_login_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProviderLoginScreenBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to the error below.
    int id;
    // The lookups run in this order: buttons, guidelines, images, progress wheel, then
    // view_loading. A break leaves id at the failed lookup, so only the first absent view is
    // reported, even if several are missing.
    missingId: {
      id = R.id.button_apple;
      MaterialButton buttonApple = ViewBindings.findChildViewById(rootView, id);
      if (buttonApple == null) {
        break missingId;
      }

      id = R.id.button_google;
      MaterialButton buttonGoogle = ViewBindings.findChildViewById(rootView, id);
      if (buttonGoogle == null) {
        break missingId;
      }

      id = R.id.button_huawei;
      MaterialButton buttonHuawei = ViewBindings.findChildViewById(rootView, id);
      if (buttonHuawei == null) {
        break missingId;
      }

      id = R.id.button_whatsapp;
      MaterialButton buttonWhatsapp = ViewBindings.findChildViewById(rootView, id);
      if (buttonWhatsapp == null) {
        break missingId;
      }

      id = R.id.guide_40_h;
      Guideline guide40h = ViewBindings.findChildViewById(rootView, id);
      if (guide40h == null) {
        break missingId;
      }

      id = R.id.guide_50_h;
      Guideline guide50h = ViewBindings.findChildViewById(rootView, id);
      if (guide50h == null) {
        break missingId;
      }

      id = R.id.image_bg;
      ImageView imageBg = ViewBindings.findChildViewById(rootView, id);
      if (imageBg == null) {
        break missingId;
      }

      id = R.id.image_coins;
      ImageView imageCoins = ViewBindings.findChildViewById(rootView, id);
      if (imageCoins == null) {
        break missingId;
      }

      id = R.id.image_logo;
      AppCompatImageView imageLogo = ViewBindings.findChildViewById(rootView, id);
      if (imageLogo == null) {
        break missingId;
      }

      // The lookup's generic result is checked against ProgressWheel at the assignment, so a view
      // with this id of another class fails with ClassCastException rather than returning null.
      id = R.id.progress_wheel;
      ProgressWheel progressWheel = ViewBindings.findChildViewById(rootView, id);
      if (progressWheel == null) {
        break missingId;
      }

      // This is not a lookup: the root itself is cast, which throws ClassCastException if the
      // layout's top view is not a ConstraintLayout. view_loading is still checked after this
      // step.
      ConstraintLayout layoutRoot = (ConstraintLayout) rootView;

      id = R.id.view_loading;
      FrameLayout viewLoading = ViewBindings.findChildViewById(rootView, id);
      if (viewLoading == null) {
        break missingId;
      }

      return new ProviderLoginScreenBinding((ConstraintLayout) rootView, buttonApple, buttonGoogle,
          buttonHuawei, buttonWhatsapp, guide40h, guide50h, imageBg, imageCoins, imageLogo,
          progressWheel, layoutRoot, viewLoading);
    }
    // Resolves the numeric id to its resource name for the message. The exception thrown is a
    // NullPointerException even though nothing was dereferenced.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
