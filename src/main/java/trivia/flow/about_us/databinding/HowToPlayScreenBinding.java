/*
 * Binds the how_to_play_screen layout to its ConstraintLayout root and three typed views: a back
 * image, a title label and an ExoPlayer PlayerView. inflate inflates without attaching, adds the
 * root to parent if asked, then calls bind. bind looks up the three IDs in order and throws a
 * NullPointerException naming the first one absent.
 */
package trivia.flow.about_us.databinding;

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

import com.google.android.exoplayer2.ui.PlayerView;

import trivia.flow.about_us.R;

public final class HowToPlayScreenBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView imageBack;

  @NonNull
  public final AppCompatTextView labelScreenTitle;

  /**
   * If the widget at R.id.player_view is not a PlayerView, the assignment in bind fails with a
   * ClassCastException rather than the missing-view error.
   */
  @NonNull
  public final PlayerView playerView;

  public HowToPlayScreenBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView imageBack, @NonNull AppCompatTextView labelScreenTitle,
      @NonNull PlayerView playerView) {
    this.rootView = rootView;
    this.imageBack = imageBack;
    this.labelScreenTitle = labelScreenTitle;
    this.playerView = playerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HowToPlayScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflated root as the return value; a null parent with attachToParent true
    // fails at addView.
    View root = inflater.inflate(R.layout.how_to_play_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HowToPlayScreenBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Same single-exit pattern as FeedbackScreenBinding.bind: when the block is left by break, id
    // holds the failing ID, and on success the method returns from inside the block.
    missingId: {
      id = R.id.image_back;
      AppCompatImageView imageBack = ViewBindings.findChildViewById(rootView, id);
      if (imageBack == null) {
        break missingId;
      }

      id = R.id.label_screen_title;
      AppCompatTextView labelScreenTitle = ViewBindings.findChildViewById(rootView, id);
      if (labelScreenTitle == null) {
        break missingId;
      }

      id = R.id.player_view;
      PlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      return new HowToPlayScreenBinding((ConstraintLayout) rootView, imageBack, labelScreenTitle,
          playerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
