package trivia.flow.contest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import trivia.flow.contest.R;

/**
 * The type Connection error popup binding.
 */
public final class ConnectionErrorPopupBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * The Image no internet.
   */
  @NonNull
  public final AppCompatImageView imageNoInternet;

  /**
   * The Label baglanti hatasi.
   */
  @NonNull
  public final AppCompatTextView labelBaglantiHatasi;

  public ConnectionErrorPopupBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView imageNoInternet,
      @NonNull AppCompatTextView labelBaglantiHatasi) {
    this.rootView = rootView;
    this.imageNoInternet = imageNoInternet;
    this.labelBaglantiHatasi = labelBaglantiHatasi;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflate connection error popup binding.
   *
   * @param inflater the inflater
   *
   * @return the connection error popup binding
   */
  @NonNull
  public static ConnectionErrorPopupBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root is attached nowhere, and the caller must place the returned root
    // itself.
    return inflate(inflater, null, false);
  }

  /**
   * Inflate connection error popup binding.
   *
   * @param inflater the inflater
   * @param parent   the parent
   * @param attachToParent  the attach to parent
   *
   * @return the connection error popup binding
   */
  @NonNull
  public static ConnectionErrorPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here. Attaching is done below, so the returned root is
    // always the inflated view.
    View root = inflater.inflate(R.layout.connection_error_popup, parent, false);
    // parent must be non-null whenever attachToParent is true, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Bind connection error popup binding.
   *
   * @param rootView the root view
   *
   * @return the connection error popup binding
   */
  @NonNull
  public static ConnectionErrorPopupBinding bind(@NonNull View rootView) {
    int id;
    // The lookups stop at the first view not found, leaving id set to it for the message.
    missingId: {
      id = R.id.image_no_internet;
      AppCompatImageView imageNoInternet = ViewBindings.findChildViewById(rootView, id);
      if (imageNoInternet == null) {
        break missingId;
      }

      id = R.id.label_baglanti_hatasi;
      AppCompatTextView labelBaglantiHatasi = ViewBindings.findChildViewById(rootView, id);
      if (labelBaglantiHatasi == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout throws ClassCastException here.
      return new ConnectionErrorPopupBinding((ConstraintLayout) rootView, imageNoInternet,
          labelBaglantiHatasi);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
