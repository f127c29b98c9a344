package trivia.flow.contest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import trivia.flow.contest.R;

/**
 * The type Contest option radio binding.
 */
public final class ContestOptionRadioBinding implements ViewBinding {
  /**
   * The root is the parent passed to inflate, or the view given to bind.
   */
  @NonNull
  public final View rootView;

  /**
   * The Contest option radio bg.
   */
  @NonNull
  public final AppCompatImageView contestOptionRadioBg;

  /**
   * The Contest option radio circle.
   */
  @NonNull
  public final AppCompatImageView contestOptionRadioCircle;

  public ContestOptionRadioBinding(@NonNull View rootView,
      @NonNull AppCompatImageView contestOptionRadioBg,
      @NonNull AppCompatImageView contestOptionRadioCircle) {
    this.rootView = rootView;
    this.contestOptionRadioBg = contestOptionRadioBg;
    this.contestOptionRadioCircle = contestOptionRadioCircle;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Inflate contest option radio binding.
   *
   * @param inflater the inflater
   * @param parent   the parent
   *
   * @return the contest option radio binding
   */
  @NonNull
  public static ContestOptionRadioBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent is rejected here since @NonNull has no runtime effect.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.contest_option_radio, parent);
    return bind(parent);
  }

  /**
   * Bind contest option radio binding.
   *
   * @param rootView the root view
   *
   * @return the contest option radio binding
   */
  @NonNull
  public static ContestOptionRadioBinding bind(@NonNull View rootView) {
    int id;
    // The first missing view ends the block with id still set to it, so the exception names that
    // view.
    missingId: {
      // The id is spelled contestOptionRadioBG, with BG in capitals, while the field is
      // contestOptionRadioBg.
      id = R.id.contestOptionRadioBG;
      AppCompatImageView contestOptionRadioBg = ViewBindings.findChildViewById(rootView, id);
      if (contestOptionRadioBg == null) {
        break missingId;
      }

      id = R.id.contestOptionRadioCircle;
      AppCompatImageView contestOptionRadioCircle = ViewBindings.findChildViewById(rootView, id);
      if (contestOptionRadioCircle == null) {
        break missingId;
      }

      return new ContestOptionRadioBinding(rootView, contestOptionRadioBg, contestOptionRadioCircle);
    }
    // Only reached after a break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
