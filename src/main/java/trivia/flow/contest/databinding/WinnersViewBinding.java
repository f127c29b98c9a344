/*
 * Binds the winners_view layout, whose children are inflated directly into a caller-supplied
 * parent, to three typed fields: a ComposeView, an image and a text. inflate attaches the layout
 * to parent and binds parent itself, so getRoot returns that container. bind requires all three
 * children and throws naming the first absent one, checked in the order composeBg,
 * imageWinnerTitle, textWinnerCount.
 */
package trivia.flow.contest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import trivia.flow.contest.R;

public final class WinnersViewBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  /**
   * A ComposeView, so callers can set Compose content on it; bind only checks that it exists.
   */
  @NonNull
  public final ComposeView composeBackground;

  @NonNull
  public final AppCompatImageView winnerTitleImage;

  @NonNull
  public final AppCompatTextView winnerCountText;

  public WinnersViewBinding(@NonNull View rootView, @NonNull ComposeView composeBackground,
      @NonNull AppCompatImageView winnerTitleImage, @NonNull AppCompatTextView winnerCountText) {
    this.rootView = rootView;
    this.composeBackground = composeBackground;
    this.winnerTitleImage = winnerTitleImage;
    this.winnerCountText = winnerCountText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static WinnersViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Guards against a null parent from Java callers despite the annotation, failing before
    // anything is inflated.
    if(parent == null) {
        throw new NullPointerException("parent");
    }

    // The two-argument form attaches to parent, so the lookups in bind search parent's children,
    // which include these views and any views parent already held.
    inflater.inflate(R.layout.winners_view, parent);
    return bind(parent);
  }

  @NonNull
  public static WinnersViewBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.composeBg;
      ComposeView composeBackground = ViewBindings.findChildViewById(rootView, id);
      if (composeBackground == null) {
        break missingId;
      }

      id = R.id.imageWinnerTitle;
      AppCompatImageView winnerTitleImage = ViewBindings.findChildViewById(rootView, id);
      if (winnerTitleImage == null) {
        break missingId;
      }

      id = R.id.textWinnerCount;
      AppCompatTextView winnerCountText = ViewBindings.findChildViewById(rootView, id);
      if (winnerCountText == null) {
        break missingId;
      }

      return new WinnersViewBinding(rootView, composeBackground, winnerTitleImage, winnerCountText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
