/*
 * Binds the app bar layout's ten child views into final fields: two ConstraintLayout groups, four
 * images, three texts and a WildcardTooltip. Callers can then reach them without repeated
 * findViewById calls. inflate adds the layout's content directly under the given parent and then
 * hands that parent to bind, so the parent itself becomes the binding's root. bind looks each view
 * up by id in a fixed order and either returns a fully populated binding or throws, naming the
 * first id it could not find.
 */
package trivia.flow.contest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import trivia.flow.contest.R;
import trivia.flow.contest.wildcard_appbar.WildcardTooltip;

/**
 * The type Appbar view binding.
 */
public final class AppbarViewBinding implements ViewBinding {
  /**
   * Holds whatever view bind received. After inflate that is the caller's parent rather than a
   * view from the layout, which is why it is typed as a plain View.
   */
  @NonNull
  public final View rootView;

  /**
   * The Group coin point.
   */
  @NonNull
  public final Group groupCoinPoint;

  /**
   * The Group user count.
   */
  @NonNull
  public final Group groupUserCount;

  /**
   * The Image coin.
   */
  @NonNull
  public final AppCompatImageView imageCoin;

  /**
   * The Image user count.
   */
  @NonNull
  public final AppCompatImageView imageUserCount;

  /**
   * The Image what is.
   */
  @NonNull
  public final AppCompatImageView imageWhatIs;

  /**
   * The Image wisdom point.
   */
  @NonNull
  public final AppCompatImageView imageWisdomPoint;

  /**
   * The Text coin.
   */
  @NonNull
  public final AppCompatTextView textCoin;

  /**
   * The Text user count.
   */
  @NonNull
  public final AppCompatTextView textUserCount;

  /**
   * The Text wisdom point.
   */
  @NonNull
  public final AppCompatTextView textWisdomPoint;

  /**
   * The Wildcard tooltip.
   */
  @NonNull
  public final WildcardTooltip wildcardTooltip;

  /**
   * Stores the references as given without checking them. bind is the path that guarantees none is
   * null, so direct callers must supply real views.
   */
  public AppbarViewBinding(@NonNull View rootView, @NonNull Group groupCoinPoint,
      @NonNull Group groupUserCount, @NonNull AppCompatImageView imageCoin,
      @NonNull AppCompatImageView imageUserCount, @NonNull AppCompatImageView imageWhatIs,
      @NonNull AppCompatImageView imageWisdomPoint, @NonNull AppCompatTextView textCoin,
      @NonNull AppCompatTextView textUserCount, @NonNull AppCompatTextView textWisdomPoint,
      @NonNull WildcardTooltip wildcardTooltip) {
    this.rootView = rootView;
    this.groupCoinPoint = groupCoinPoint;
    this.groupUserCount = groupUserCount;
    this.imageCoin = imageCoin;
    this.imageUserCount = imageUserCount;
    this.imageWhatIs = imageWhatIs;
    this.imageWisdomPoint = imageWisdomPoint;
    this.textCoin = textCoin;
    this.textUserCount = textUserCount;
    this.textWisdomPoint = textWisdomPoint;
    this.wildcardTooltip = wildcardTooltip;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Inflate appbar view binding.
   *
   * @param inflater the inflater
   * @param parent   the parent
   *
   * @return the appbar view binding
   */
  @NonNull
  public static AppbarViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The @NonNull annotation is not enforced at runtime, so a null parent is rejected here before
    // inflation. Without a parent the content has nowhere to attach and bind would have no root to
    // search.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated content to parent, so its returned view is
    // ignored and the lookups below run against parent.
    inflater.inflate(R.layout.appbar_view, parent);
    return bind(parent);
  }

  /**
   * Bind appbar view binding.
   *
   * @param rootView the root view
   *
   * @return the appbar view binding
   */
  @NonNull
  public static AppbarViewBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that, after any break, it still holds the id whose
    // lookup failed.
    int id;
    // Each lookup writes its id first and breaks out on null, so leaving the block early reports
    // only the earliest missing view in this order. For example, if both imageCoin and textCoin
    // were absent, the error names imageCoin's id.
    missingId: {
      id = R.id.groupCoinPoint;
      // findChildViewById searches rootView's descendants and returns null when none matches. The
      // result is cast to the variable's type, so a view of a different class with this id fails
      // with ClassCastException rather than null.
      Group groupCoinPoint = ViewBindings.findChildViewById(rootView, id);
      if (groupCoinPoint == null) {
        break missingId;
      }

      // Resource ids here mix camelCase and snake_case entry names while the field names stay
      // camelCase; each lookup must use the id exactly as the layout declares it.
      id = R.id.group_user_count;
      Group groupUserCount = ViewBindings.findChildViewById(rootView, id);
      if (groupUserCount == null) {
        break missingId;
      }

      id = R.id.imageCoin;
      AppCompatImageView imageCoin = ViewBindings.findChildViewById(rootView, id);
      if (imageCoin == null) {
        break missingId;
      }

      id = R.id.image_user_count;
      AppCompatImageView imageUserCount = ViewBindings.findChildViewById(rootView, id);
      if (imageUserCount == null) {
        break missingId;
      }

      id = R.id.imageWhatIs;
      AppCompatImageView imageWhatIs = ViewBindings.findChildViewById(rootView, id);
      if (imageWhatIs == null) {
        break missingId;
      }

      id = R.id.imageWisdomPoint;
      AppCompatImageView imageWisdomPoint = ViewBindings.findChildViewById(rootView, id);
      if (imageWisdomPoint == null) {
        break missingId;
      }

      id = R.id.textCoin;
      AppCompatTextView textCoin = ViewBindings.findChildViewById(rootView, id);
      if (textCoin == null) {
        break missingId;
      }

      id = R.id.text_user_count;
      AppCompatTextView textUserCount = ViewBindings.findChildViewById(rootView, id);
      if (textUserCount == null) {
        break missingId;
      }

      id = R.id.textWisdomPoint;
      AppCompatTextView textWisdomPoint = ViewBindings.findChildViewById(rootView, id);
      if (textWisdomPoint == null) {
        break missingId;
      }

      id = R.id.wildcard_tooltip;
      // The view with this id must be a WildcardTooltip or a subclass for the implicit cast at
      // assignment to succeed.
      WildcardTooltip wildcardTooltip = ViewBindings.findChildViewById(rootView, id);
      if (wildcardTooltip == null) {
        break missingId;
      }

      // Reached only when all ten lookups succeeded, so every field of the new binding is
      // non-null.
      return new AppbarViewBinding(rootView, groupCoinPoint, groupUserCount, imageCoin,
          imageUserCount, imageWhatIs, imageWisdomPoint, textCoin, textUserCount, textWisdomPoint,
          wildcardTooltip);
    }
    // getResourceName turns the numeric id into its full resource name (package, type and entry)
    // so the message identifies the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
