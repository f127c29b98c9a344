/*
 * Wraps the contest screen's host layout, a FrameLayout root holding image views, a toast card, a
 * loading wheel and text, a quiz container and several ViewStubs for parts shown later. Callers
 * either inflate it, with or without attaching it to a parent, or bind an existing root. Both
 * paths end in bind, which looks up every child in a fixed order and throws naming the first id it
 * cannot find. The root is not looked up. It is cast to FrameLayout and stored twice, as rootView
 * and as rootFrame, so those two fields always refer to the same object.
 */
package trivia.flow.contest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.pnikosis.materialishprogress.ProgressWheel;

import trivia.flow.contest.R;

public final class ContestScreenHostBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  /**
   * Fields of type ViewStub keep references to the stubs themselves. Any view a stub later
   * inflates is not held by this binding.
   */
  @NonNull
  public final ViewStub appbarLayoutStub;

  @NonNull
  public final ViewStub audioViewStub;

  @NonNull
  public final ViewStub avatarPopupViewStub;

  @NonNull
  public final ViewStub bgViewStub;

  @NonNull
  public final ViewStub chatViewStub;

  @NonNull
  public final ViewStub emojiViewStub;

  @NonNull
  public final AppCompatImageView imageBackground;

  @NonNull
  public final AppCompatImageView imageBgOverlay;

  /**
   * Not a separate child: bind fills it with the root view cast to FrameLayout, so it is the same
   * object as rootView.
   */
  @NonNull
  public final FrameLayout rootFrame;

  @NonNull
  public final MaterialCardView topToastLayout;

  @NonNull
  public final ProgressWheel progressWheel;

  @NonNull
  public final FrameLayout quizLayout;

  @NonNull
  public final ViewStub sponsorViewStub;

  @NonNull
  public final AppCompatTextView textGameLoading;

  @NonNull
  public final AppCompatTextView textTopToast;

  @NonNull
  public final ViewStub winnerViewStub;

  public ContestScreenHostBinding(@NonNull FrameLayout rootView,
      @NonNull ViewStub appbarLayoutStub, @NonNull ViewStub audioViewStub,
      @NonNull ViewStub avatarPopupViewStub, @NonNull ViewStub bgViewStub,
      @NonNull ViewStub chatViewStub, @NonNull ViewStub emojiViewStub,
      @NonNull AppCompatImageView imageBackground, @NonNull AppCompatImageView imageBgOverlay,
      @NonNull FrameLayout rootFrame, @NonNull MaterialCardView topToastLayout,
      @NonNull ProgressWheel progressWheel, @NonNull FrameLayout quizLayout,
      @NonNull ViewStub sponsorViewStub, @NonNull AppCompatTextView textGameLoading,
      @NonNull AppCompatTextView textTopToast, @NonNull ViewStub winnerViewStub) {
    this.rootView = rootView;
    this.appbarLayoutStub = appbarLayoutStub;
    this.audioViewStub = audioViewStub;
    this.avatarPopupViewStub = avatarPopupViewStub;
    this.bgViewStub = bgViewStub;
    this.chatViewStub = chatViewStub;
    this.emojiViewStub = emojiViewStub;
    this.imageBackground = imageBackground;
    this.imageBgOverlay = imageBgOverlay;
    this.rootFrame = rootFrame;
    this.topToastLayout = topToastLayout;
    this.progressWheel = progressWheel;
    this.quizLayout = quizLayout;
    this.sponsorViewStub = sponsorViewStub;
    this.textGameLoading = textGameLoading;
    this.textTopToast = textTopToast;
    this.winnerViewStub = winnerViewStub;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContestScreenHostBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching. With a null parent, LayoutInflater gives
    // the root no layout parameters from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContestScreenHostBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false here so LayoutInflater only uses parent for the root's layout
    // parameters. Attaching happens in the next step instead.
    View root = inflater.inflate(R.layout.contest_screen_host, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContestScreenHostBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress. A break leaves this value in place, so the exception
    // names the exact view that was missing, for example R.id.chatViewStub when the first five
    // stubs are found but that one is not.
    int id;
    missingId: {
      id = R.id.appbarLayoutStub;
      ViewStub appbarLayoutStub = ViewBindings.findChildViewById(rootView, id);
      if (appbarLayoutStub == null) {
        break missingId;
      }

      id = R.id.audioViewStub;
      ViewStub audioViewStub = ViewBindings.findChildViewById(rootView, id);
      if (audioViewStub == null) {
        break missingId;
      }

      id = R.id.avatarPopupViewStub;
      ViewStub avatarPopupViewStub = ViewBindings.findChildViewById(rootView, id);
      if (avatarPopupViewStub == null) {
        break missingId;
      }

      id = R.id.bgViewStub;
      ViewStub bgViewStub = ViewBindings.findChildViewById(rootView, id);
      if (bgViewStub == null) {
        break missingId;
      }

      id = R.id.chatViewStub;
      ViewStub chatViewStub = ViewBindings.findChildViewById(rootView, id);
      if (chatViewStub == null) {
        break missingId;
      }

      id = R.id.emojiViewStub;
      ViewStub emojiViewStub = ViewBindings.findChildViewById(rootView, id);
      if (emojiViewStub == null) {
        break missingId;
      }

      id = R.id.imageBackground;
      AppCompatImageView imageBackground = ViewBindings.findChildViewById(rootView, id);
      if (imageBackground == null) {
        break missingId;
      }

      id = R.id.imageBgOverlay;
      AppCompatImageView imageBgOverlay = ViewBindings.findChildViewById(rootView, id);
      if (imageBgOverlay == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a FrameLayout. It runs after the
      // eight lookups above, so a missing stub or image is reported first.
      FrameLayout rootFrame = (FrameLayout) rootView;

      id = R.id.layout_top_toast;
      MaterialCardView topToastLayout = ViewBindings.findChildViewById(rootView, id);
      if (topToastLayout == null) {
        break missingId;
      }

      id = R.id.progress_wheel;
      ProgressWheel progressWheel = ViewBindings.findChildViewById(rootView, id);
      if (progressWheel == null) {
        break missingId;
      }

      id = R.id.quizLayout;
      FrameLayout quizLayout = ViewBindings.findChildViewById(rootView, id);
      if (quizLayout == null) {
        break missingId;
      }

      id = R.id.sponsorViewStub;
      ViewStub sponsorViewStub = ViewBindings.findChildViewById(rootView, id);
      if (sponsorViewStub == null) {
        break missingId;
      }

      id = R.id.textGameLoading;
      AppCompatTextView textGameLoading = ViewBindings.findChildViewById(rootView, id);
      if (textGameLoading == null) {
        break missingId;
      }

      id = R.id.text_top_toast;
      AppCompatTextView textTopToast = ViewBindings.findChildViewById(rootView, id);
      if (textTopToast == null) {
        break missingId;
      }

      id = R.id.winnerViewStub;
      ViewStub winnerViewStub = ViewBindings.findChildViewById(rootView, id);
      if (winnerViewStub == null) {
        break missingId;
      }

      // Passes the root a second time, as rootFrame, and every looked-up child in the
      // constructor's parameter order.
      return new ContestScreenHostBinding((FrameLayout) rootView, appbarLayoutStub, audioViewStub,
          avatarPopupViewStub, bgViewStub, chatViewStub, emojiViewStub, imageBackground,
          imageBgOverlay, rootFrame, topToastLayout, progressWheel, quizLayout, sponsorViewStub,
          textGameLoading, textTopToast, winnerViewStub);
    }
    // Only reached after a break, when one of the lookups above returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
