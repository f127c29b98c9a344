/*
 * Binds a background layer that is inflated straight into a parent supplied by the caller. inflate
 * adds the layout's views to parent and then binds parent itself, so rootView is the parent and
 * not a view created by this layout. bind finds ten descendant views by id in a fixed order and
 * stops at the first missing one with a NullPointerException naming it. No cast is applied to the
 * root, so any view type works as long as all ids sit beneath it.
 */
package trivia.flow.contest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;

import trivia.flow.contest.R;

public final class SinglePlayerBgViewBinding implements ViewBinding {
  /**
   * After inflate this is the parent passed in, so getRoot returns the caller's container rather
   * than a new view, together with anything else that container holds.
   */
  @NonNull
  public final View rootView;

  @NonNull
  public final View bottomGradient;

  @NonNull
  public final ComposeView composeAutopilotText;

  @NonNull
  public final ComposeView composeBg;

  @NonNull
  public final AppCompatTextView countdownTop;

  @NonNull
  public final View endTransparentBg;

  /**
   * A ConstraintLayout Group is a helper that sets the visibility of the views it references and
   * does not draw itself; bind still requires it like any other view.
   */
  @NonNull
  public final Group groupTransparentBg;

  @NonNull
  public final LottieAnimationView lottieCoinFirework;

  @NonNull
  public final View middleTransparentBg;

  @NonNull
  public final View startTransparentBg;

  @NonNull
  public final View topGradient;

  public SinglePlayerBgViewBinding(@NonNull View rootView, @NonNull View bottomGradient,
      @NonNull ComposeView composeAutopilotText, @NonNull ComposeView composeBg,
      @NonNull AppCompatTextView countdownTop, @NonNull View endTransparentBg,
      @NonNull Group groupTransparentBg, @NonNull LottieAnimationView lottieCoinFirework,
      @NonNull View middleTransparentBg, @NonNull View startTransparentBg,
      @NonNull View topGradient) {
    this.rootView = rootView;
    this.bottomGradient = bottomGradient;
    this.composeAutopilotText = composeAutopilotText;
    this.composeBg = composeBg;
    this.countdownTop = countdownTop;
    this.endTransparentBg = endTransparentBg;
    this.groupTransparentBg = groupTransparentBg;
    this.lottieCoinFirework = lottieCoinFirework;
    this.middleTransparentBg = middleTransparentBg;
    this.startTransparentBg = startTransparentBg;
    this.topGradient = topGradient;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * The explicit check turns a null parent into a NullPointerException with message parent before
   * inflating, because the annotation alone does not stop a null at run time. inflate(resource,
   * parent) attaches the views to parent, so bind searches parent, which may also hold unrelated
   * children.
   */
  @NonNull
  public static SinglePlayerBgViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.single_player_bg_view, parent);
    return bind(parent);
  }

  /**
   * Because rootView is stored as a plain View, calling this on any container that already holds
   * these ids, without inflate, yields a binding over those existing views.
   */
  @NonNull
  public static SinglePlayerBgViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.bottomGradient;
      View bottomGradient = ViewBindings.findChildViewById(rootView, id);
      if (bottomGradient == null) {
        break missingId;
      }

      id = R.id.composeAutopilotText;
      ComposeView composeAutopilotText = ViewBindings.findChildViewById(rootView, id);
      if (composeAutopilotText == null) {
        break missingId;
      }

      id = R.id.composeBg;
      ComposeView composeBg = ViewBindings.findChildViewById(rootView, id);
      if (composeBg == null) {
        break missingId;
      }

      id = R.id.countdownTop;
      AppCompatTextView countdownTop = ViewBindings.findChildViewById(rootView, id);
      if (countdownTop == null) {
        break missingId;
      }

      id = R.id.endTransparentBg;
      View endTransparentBg = ViewBindings.findChildViewById(rootView, id);
      if (endTransparentBg == null) {
        break missingId;
      }

      id = R.id.groupTransparentBg;
      Group groupTransparentBg = ViewBindings.findChildViewById(rootView, id);
      if (groupTransparentBg == null) {
        break missingId;
      }

      id = R.id.lottieCoinFirework;
      LottieAnimationView lottieCoinFirework = ViewBindings.findChildViewById(rootView, id);
      if (lottieCoinFirework == null) {
        break missingId;
      }

      id = R.id.middleTransparentBg;
      View middleTransparentBg = ViewBindings.findChildViewById(rootView, id);
      if (middleTransparentBg == null) {
        break missingId;
      }

      id = R.id.startTransparentBg;
      View startTransparentBg = ViewBindings.findChildViewById(rootView, id);
      if (startTransparentBg == null) {
        break missingId;
      }

      id = R.id.topGradient;
      View topGradient = ViewBindings.findChildViewById(rootView, id);
      if (topGradient == null) {
        break missingId;
      }

      return new SinglePlayerBgViewBinding(rootView, bottomGradient, composeAutopilotText, composeBg,
          countdownTop, endTransparentBg, groupTransparentBg, lottieCoinFirework,
          middleTransparentBg, startTransparentBg, topGradient);
    }
    // id still holds the lookup that failed; for example, a missing topGradient yields a name
    // ending in id/topGradient.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
