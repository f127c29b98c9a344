/*
 * Binds the winner_popup layout's views to typed fields: buttons, texts, images, a Lottie
 * animation, a progress wheel, two ConstraintLayout Groups and several plain views. inflate
 * creates the layout, optionally attaches it, and passes the root to bind. bind checks all 25
 * required children in a fixed order and builds the binding through the constructor. The root is
 * cast to ConstraintLayout, so bind only succeeds on a root of that class. Once bind returns, no
 * field is null.
 */
package trivia.flow.contest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.mikepenz.iconics.view.IconicsTextView;
import com.pnikosis.materialishprogress.ProgressWheel;

import trivia.flow.contest.R;

public final class WinnerPopupBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView continueToWatch;

  @NonNull
  public final AppCompatButton getPowerups;

  /**
   * A ConstraintLayout Group, so changing its visibility applies to every view it references, and
   * callers can show or hide that set together through this one field.
   */
  @NonNull
  public final Group groupEmojiCoins;

  /**
   * Another Group; the views it references are listed in the layout, not here.
   */
  @NonNull
  public final Group groupRewardMultiplier;

  @NonNull
  public final AppCompatImageView imageEmoji;

  @NonNull
  public final AppCompatImageView imageEmojiEnd;

  @NonNull
  public final AppCompatImageView imageEmojiStart;

  @NonNull
  public final AppCompatImageView imagePlayAgainRequirement;

  @NonNull
  public final AppCompatImageView imageRewardMultiplier;

  @NonNull
  public final AppCompatImageView imageWpoint;

  @NonNull
  public final AppCompatTextView labelEarnedAward;

  @NonNull
  public final LottieAnimationView lottieImage;

  @NonNull
  public final AppCompatButton playAgain;

  @NonNull
  public final AppCompatTextView playAgainRequirement;

  @NonNull
  public final ProgressWheel progressBar;

  /**
   * Typed only as View, so callers get no widget-specific methods on it; the same holds for viewBg
   * and the two other background views below.
   */
  @NonNull
  public final View spaceBottom;

  @NonNull
  public final AppCompatTextView subtitle;

  /**
   * Declared as IconicsTextView rather than AppCompatTextView, so bind needs a view of that class
   * or a subclass under textAward.
   */
  @NonNull
  public final IconicsTextView textAward;

  @NonNull
  public final AppCompatTextView textCorrectAnsweredQCount;

  @NonNull
  public final AppCompatTextView textRewardMultiplier;

  @NonNull
  public final AppCompatTextView textWpoint;

  @NonNull
  public final AppCompatTextView title;

  @NonNull
  public final View viewBg;

  @NonNull
  public final View viewPlayAgainReqBg;

  @NonNull
  public final View viewRewardMultiplierBg;

  /**
   * Takes the root and then the 25 child views in the same order bind finds them. It assigns them
   * without checks, so a direct caller must supply non-null views of the declared types.
   */
  public WinnerPopupBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView continueToWatch, @NonNull AppCompatButton getPowerups,
      @NonNull Group groupEmojiCoins, @NonNull Group groupRewardMultiplier,
      @NonNull AppCompatImageView imageEmoji, @NonNull AppCompatImageView imageEmojiEnd,
      @NonNull AppCompatImageView imageEmojiStart,
      @NonNull AppCompatImageView imagePlayAgainRequirement,
      @NonNull AppCompatImageView imageRewardMultiplier, @NonNull AppCompatImageView imageWpoint,
      @NonNull AppCompatTextView labelEarnedAward, @NonNull LottieAnimationView lottieImage,
      @NonNull AppCompatButton playAgain, @NonNull AppCompatTextView playAgainRequirement,
      @NonNull ProgressWheel progressBar, @NonNull View spaceBottom, @NonNull AppCompatTextView subtitle,
      @NonNull IconicsTextView textAward, @NonNull AppCompatTextView textCorrectAnsweredQCount,
      @NonNull AppCompatTextView textRewardMultiplier, @NonNull AppCompatTextView textWpoint,
      @NonNull AppCompatTextView title, @NonNull View viewBg,
      @NonNull View viewPlayAgainReqBg, @NonNull View viewRewardMultiplierBg) {
    this.rootView = rootView;
    this.continueToWatch = continueToWatch;
    this.getPowerups = getPowerups;
    this.groupEmojiCoins = groupEmojiCoins;
    this.groupRewardMultiplier = groupRewardMultiplier;
    this.imageEmoji = imageEmoji;
    this.imageEmojiEnd = imageEmojiEnd;
    this.imageEmojiStart = imageEmojiStart;
    this.imagePlayAgainRequirement = imagePlayAgainRequirement;
    this.imageRewardMultiplier = imageRewardMultiplier;
    this.imageWpoint = imageWpoint;
    this.labelEarnedAward = labelEarnedAward;
    this.lottieImage = lottieImage;
    this.playAgain = playAgain;
    this.playAgainRequirement = playAgainRequirement;
    this.progressBar = progressBar;
    this.spaceBottom = spaceBottom;
    this.subtitle = subtitle;
    this.textAward = textAward;
    this.textCorrectAnsweredQCount = textCorrectAnsweredQCount;
    this.textRewardMultiplier = textRewardMultiplier;
    this.textWpoint = textWpoint;
    this.title = title;
    this.viewBg = viewBg;
    this.viewPlayAgainReqBg = viewPlayAgainReqBg;
    this.viewRewardMultiplierBg = viewRewardMultiplierBg;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same ConstraintLayout the binding was built from, typed narrower than the View
    // the interface declares.
    return rootView;
  }

  @NonNull
  public static WinnerPopupBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout_ attributes in the XML are not applied, and the
    // container it is later added to supplies default layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WinnerPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is only used to build layout params for the root. Attach is always false here, so the
    // returned view is the popup root and not parent; the real attach happens below, and only when
    // asked.
    View root = inflater.inflate(R.layout.winner_popup, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true while parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WinnerPopupBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    missingId: {
      // Order matters only for the error text. With both continueToWatch and title missing, the
      // check stops here and the message names continueToWatch, since later ids are never looked
      // up.
      id = R.id.continueToWatch;
      AppCompatTextView continueToWatch = ViewBindings.findChildViewById(rootView, id);
      if (continueToWatch == null) {
        break missingId;
      }

      id = R.id.getPowerups;
      AppCompatButton getPowerups = ViewBindings.findChildViewById(rootView, id);
      if (getPowerups == null) {
        break missingId;
      }

      id = R.id.groupEmojiCoins;
      // A Group is found by id like any other child, so it must also sit inside the layout's
      // hierarchy.
      Group groupEmojiCoins = ViewBindings.findChildViewById(rootView, id);
      if (groupEmojiCoins == null) {
        break missingId;
      }

      id = R.id.groupRewardMultiplier;
      Group groupRewardMultiplier = ViewBindings.findChildViewById(rootView, id);
      if (groupRewardMultiplier == null) {
        break missingId;
      }

      id = R.id.imageEmoji;
      AppCompatImageView imageEmoji = ViewBindings.findChildViewById(rootView, id);
      if (imageEmoji == null) {
        break missingId;
      }

      id = R.id.imageEmojiEnd;
      AppCompatImageView imageEmojiEnd = ViewBindings.findChildViewById(rootView, id);
      if (imageEmojiEnd == null) {
        break missingId;
      }

      id = R.id.imageEmojiStart;
      AppCompatImageView imageEmojiStart = ViewBindings.findChildViewById(rootView, id);
      if (imageEmojiStart == null) {
        break missingId;
      }

      id = R.id.imagePlayAgainRequirement;
      AppCompatImageView imagePlayAgainRequirement = ViewBindings.findChildViewById(rootView, id);
      if (imagePlayAgainRequirement == null) {
        break missingId;
      }

      id = R.id.imageRewardMultiplier;
      AppCompatImageView imageRewardMultiplier = ViewBindings.findChildViewById(rootView, id);
      if (imageRewardMultiplier == null) {
        break missingId;
      }

      id = R.id.imageWpoint;
      AppCompatImageView imageWpoint = ViewBindings.findChildViewById(rootView, id);
      if (imageWpoint == null) {
        break missingId;
      }

      id = R.id.labelEarnedAward;
      AppCompatTextView labelEarnedAward = ViewBindings.findChildViewById(rootView, id);
      if (labelEarnedAward == null) {
        break missingId;
      }

      id = R.id.lottieImage;
      LottieAnimationView lottieImage = ViewBindings.findChildViewById(rootView, id);
      if (lottieImage == null) {
        break missingId;
      }

      id = R.id.playAgain;
      AppCompatButton playAgain = ViewBindings.findChildViewById(rootView, id);
      if (playAgain == null) {
        break missingId;
      }

      id = R.id.playAgainRequirement;
      AppCompatTextView playAgainRequirement = ViewBindings.findChildViewById(rootView, id);
      if (playAgainRequirement == null) {
        break missingId;
      }

      id = R.id.progressBar;
      // A child under progressBar that is not a ProgressWheel fails with ClassCastException at
      // this assignment, because the generic lookup result is cast to the local's type; the null
      // test never sees it.
      ProgressWheel progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.spaceBottom;
      View spaceBottom = ViewBindings.findChildViewById(rootView, id);
      if (spaceBottom == null) {
        break missingId;
      }

      id = R.id.subtitle;
      AppCompatTextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.textAward;
      IconicsTextView textAward = ViewBindings.findChildViewById(rootView, id);
      if (textAward == null) {
        break missingId;
      }

      id = R.id.textCorrectAnsweredQCount;
      AppCompatTextView textCorrectAnsweredQCount = ViewBindings.findChildViewById(rootView, id);
      if (textCorrectAnsweredQCount == null) {
        break missingId;
      }

      id = R.id.textRewardMultiplier;
      AppCompatTextView textRewardMultiplier = ViewBindings.findChildViewById(rootView, id);
      if (textRewardMultiplier == null) {
        break missingId;
      }

      id = R.id.textWpoint;
      AppCompatTextView textWpoint = ViewBindings.findChildViewById(rootView, id);
      if (textWpoint == null) {
        break missingId;
      }

      id = R.id.title;
      AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.viewBg;
      View viewBg = ViewBindings.findChildViewById(rootView, id);
      if (viewBg == null) {
        break missingId;
      }

      id = R.id.viewPlayAgainReqBg;
      View viewPlayAgainReqBg = ViewBindings.findChildViewById(rootView, id);
      if (viewPlayAgainReqBg == null) {
        break missingId;
      }

      id = R.id.viewRewardMultiplierBg;
      View viewRewardMultiplierBg = ViewBindings.findChildViewById(rootView, id);
      if (viewRewardMultiplierBg == null) {
        break missingId;
      }

      // Reached only when all 25 lookups succeed. The cast still throws ClassCastException when
      // the root is not a ConstraintLayout.
      return new WinnerPopupBinding((ConstraintLayout) rootView, continueToWatch, getPowerups,
          groupEmojiCoins, groupRewardMultiplier, imageEmoji, imageEmojiEnd, imageEmojiStart,
          imagePlayAgainRequirement, imageRewardMultiplier, imageWpoint, labelEarnedAward,
          lottieImage, playAgain, playAgainRequirement, progressBar, spaceBottom, subtitle,
          textAward, textCorrectAnsweredQCount, textRewardMultiplier, textWpoint, title, viewBg,
          viewPlayAgainReqBg, viewRewardMultiplierBg);
    }
    // Reached only through break, so id still holds the resource that failed. For example, a
    // missing textWpoint leaves id equal to R.id.textWpoint, and the message ends with that
    // resource's full name. The local shares the label's name, which Java allows because labels
    // and variables live in separate namespaces.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
