/*
 * Gives typed access to the provider-linking popup: a ConstraintLayout root holding four provider
 * buttons, a check image for each provider, a close image, a title text, a background view and a
 * barrier. inflate builds the layout tree, optionally adds it to a parent, and passes the root to
 * bind. bind finds each of the twelve child views by id in the order the fields are declared; the
 * first one absent stops the search and is reported by resource name in a NullPointerException, so
 * no binding is built from a partial tree.
 */
package trivia.ui_adapter.provider_login.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import trivia.ui_adapter.provider_login.R;

public final class LinkProviderPopupBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Barrier is a ConstraintLayout positioning helper; it is held like any other child, and bind
   * requires it to be present.
   */
  @NonNull
  public final Barrier barrierButtonsTop;

  @NonNull
  public final MaterialButton buttonApple;

  @NonNull
  public final MaterialButton buttonGoogle;

  @NonNull
  public final MaterialButton buttonHuawei;

  @NonNull
  public final MaterialButton buttonWhatsapp;

  /**
   * One check image per provider button, paired only by name; nothing in this class links a button
   * to its image.
   */
  @NonNull
  public final ImageView imageCheckApple;

  @NonNull
  public final ImageView imageCheckGoogle;

  @NonNull
  public final ImageView imageCheckHuawei;

  @NonNull
  public final ImageView imageCheckWhatsapp;

  @NonNull
  public final AppCompatImageView imageClose;

  @NonNull
  public final AppCompatTextView textTitle;

  @NonNull
  public final View viewBackground;

  public LinkProviderPopupBinding(@NonNull ConstraintLayout rootView,
      @NonNull Barrier barrierButtonsTop, @NonNull MaterialButton buttonApple,
      @NonNull MaterialButton buttonGoogle, @NonNull MaterialButton buttonHuawei,
      @NonNull MaterialButton buttonWhatsapp, @NonNull ImageView imageCheckApple,
      @NonNull ImageView imageCheckGoogle, @NonNull ImageView imageCheckHuawei,
      @NonNull ImageView imageCheckWhatsapp, @NonNull AppCompatImageView imageClose,
      @NonNull AppCompatTextView textTitle, @NonNull View viewBackground) {
    this.rootView = rootView;
    this.barrierButtonsTop = barrierButtonsTop;
    this.buttonApple = buttonApple;
    this.buttonGoogle = buttonGoogle;
    this.buttonHuawei = buttonHuawei;
    this.buttonWhatsapp = buttonWhatsapp;
    this.imageCheckApple = imageCheckApple;
    this.imageCheckGoogle = imageCheckGoogle;
    this.imageCheckHuawei = imageCheckHuawei;
    this.imageCheckWhatsapp = imageCheckWhatsapp;
    this.imageClose = imageClose;
    this.textTitle = textTitle;
    this.viewBackground = viewBackground;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LinkProviderPopupBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching: the caller owns placing getRoot() in a window or container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LinkProviderPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so parent only supplies layout parameters; a true
    // attachToParent with a null parent makes addView throw a NullPointerException.
    View root = inflater.inflate(R.layout.link_provider_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LinkProviderPopupBinding bind(@NonNull View rootView) {
    // Each step assigns id before looking the view up, so after a break id holds the first missing
    // child's resource id.
    int id;
    missingId: {
      id = R.id.barrierButtonsTop;
      Barrier barrierButtonsTop = ViewBindings.findChildViewById(rootView, id);
      if (barrierButtonsTop == null) {
        break missingId;
      }

      // If the barrier and first two buttons exist but the third does not, the search stops here
      // and the message names that third button's id.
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

      id = R.id.image_check_apple;
      ImageView imageCheckApple = ViewBindings.findChildViewById(rootView, id);
      if (imageCheckApple == null) {
        break missingId;
      }

      id = R.id.image_check_google;
      ImageView imageCheckGoogle = ViewBindings.findChildViewById(rootView, id);
      if (imageCheckGoogle == null) {
        break missingId;
      }

      id = R.id.image_check_huawei;
      ImageView imageCheckHuawei = ViewBindings.findChildViewById(rootView, id);
      if (imageCheckHuawei == null) {
        break missingId;
      }

      id = R.id.image_check_whatsapp;
      ImageView imageCheckWhatsapp = ViewBindings.findChildViewById(rootView, id);
      if (imageCheckWhatsapp == null) {
        break missingId;
      }

      // The close image, title and background are looked up only once every button and check image
      // has been found.
      id = R.id.image_close;
      AppCompatImageView imageClose = ViewBindings.findChildViewById(rootView, id);
      if (imageClose == null) {
        break missingId;
      }

      id = R.id.textTitle;
      AppCompatTextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      id = R.id.view_background;
      View viewBackground = ViewBindings.findChildViewById(rootView, id);
      if (viewBackground == null) {
        break missingId;
      }

      // The root is cast only after all twelve children are found, so a wrong root type raises
      // ClassCastException instead of the missing-id message.
      return new LinkProviderPopupBinding((ConstraintLayout) rootView, barrierButtonsTop,
          buttonApple, buttonGoogle, buttonHuawei, buttonWhatsapp, imageCheckApple, imageCheckGoogle,
          imageCheckHuawei, imageCheckWhatsapp, imageClose, textTitle, viewBackground);
    }
    // getResourceName turns the numeric id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
