/*
 * Holds typed references to the views of the home_appbar_view layout, so callers can reach them
 * without their own lookups. There are two ways in. inflate adds the layout's views into a given
 * parent and then binds against that parent. bind can also be called directly on a view that
 * already contains those views. bind looks up every required ID in a fixed order and builds the
 * binding only once all are found; the first absent ID ends in a NullPointerException naming it.
 * Every field is final and set once by the constructor.
 */
package trivia.flow.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.mikepenz.iconics.view.IconicsTextView;

import trivia.flow.core.R;
import trivia.flow.core.widget.WisdomPointView;

public final class HomeAppbarViewBinding implements ViewBinding {
  /**
   * The view bind was called on. After inflate this is the caller's parent ViewGroup rather than a
   * view from the layout, and getRoot returns it.
   */
  @NonNull
  public final View rootView;

  @NonNull
  public final View balanceBg;

  @NonNull
  public final View balanceTransparentOverlay;

  @NonNull
  public final MaterialCardView diamondCountCard;

  @NonNull
  public final MaterialCardView doubleAnswerCountCard;

  @NonNull
  public final MaterialCardView extraLifeCountCard;

  @NonNull
  public final MaterialCardView passCountCard;

  @NonNull
  public final MaterialCardView vipCountCard;

  @NonNull
  public final ConstraintLayout vipTicketLayout;

  /**
   * ConstraintLayout Groups draw nothing themselves. Changing a Group's visibility changes that of
   * each view it references in the layout, so one call can show or hide those views together.
   */
  @NonNull
  public final Group diamondGroup;

  @NonNull
  public final Group ticketGroup;

  /**
   * Space views take up layout room without drawing anything, so these fields are useful mainly
   * for their position or size.
   */
  @NonNull
  public final Space diamondImageGuide;

  @NonNull
  public final Space doubleAnswerImageGuide;

  @NonNull
  public final Space extraLifeImageGuide;

  @NonNull
  public final Space passImageGuide;

  @NonNull
  public final Space vipGuide;

  @NonNull
  public final AppCompatImageView balanceImage;

  @NonNull
  public final AppCompatImageView diamondImage;

  @NonNull
  public final AppCompatImageView doubleAnswerImage;

  @NonNull
  public final AppCompatImageView extraLifeImage;

  @NonNull
  public final AppCompatImageView passImage;

  /**
   * Unlike the other labels this is an IconicsTextView, whose library renders icon tokens inside
   * its text as glyphs.
   */
  @NonNull
  public final IconicsTextView balanceText;

  @NonNull
  public final AppCompatTextView diamondCountText;

  @NonNull
  public final AppCompatTextView doubleAnswerCountText;

  @NonNull
  public final AppCompatTextView extraLifeCountText;

  @NonNull
  public final AppCompatTextView passCountText;

  @NonNull
  public final AppCompatTextView vipCountText;

  @NonNull
  public final View wildcardForegroundView;

  @NonNull
  public final WisdomPointView wisdomPointView;

  /**
   * Stores each argument as given, with no lookups or checks. bind normally supplies the
   * arguments; a direct caller must supply non-null views itself.
   */
  public HomeAppbarViewBinding(@NonNull View rootView, @NonNull View balanceBg,
      @NonNull View balanceTransparentOverlay, @NonNull MaterialCardView diamondCountCard,
      @NonNull MaterialCardView doubleAnswerCountCard, @NonNull MaterialCardView extraLifeCountCard,
      @NonNull MaterialCardView passCountCard, @NonNull MaterialCardView vipCountCard,
      @NonNull ConstraintLayout vipTicketLayout, @NonNull Group diamondGroup,
      @NonNull Group ticketGroup, @NonNull Space diamondImageGuide,
      @NonNull Space doubleAnswerImageGuide, @NonNull Space extraLifeImageGuide,
      @NonNull Space passImageGuide, @NonNull Space vipGuide,
      @NonNull AppCompatImageView balanceImage, @NonNull AppCompatImageView diamondImage,
      @NonNull AppCompatImageView doubleAnswerImage, @NonNull AppCompatImageView extraLifeImage,
      @NonNull AppCompatImageView passImage, @NonNull IconicsTextView balanceText,
      @NonNull AppCompatTextView diamondCountText, @NonNull AppCompatTextView doubleAnswerCountText,
      @NonNull AppCompatTextView extraLifeCountText, @NonNull AppCompatTextView passCountText,
      @NonNull AppCompatTextView vipCountText, @NonNull View wildcardForegroundView,
      @NonNull WisdomPointView wisdomPointView) {
    this.rootView = rootView;
    this.balanceBg = balanceBg;
    this.balanceTransparentOverlay = balanceTransparentOverlay;
    this.diamondCountCard = diamondCountCard;
    this.doubleAnswerCountCard = doubleAnswerCountCard;
    this.extraLifeCountCard = extraLifeCountCard;
    this.passCountCard = passCountCard;
    this.vipCountCard = vipCountCard;
    this.vipTicketLayout = vipTicketLayout;
    this.diamondGroup = diamondGroup;
    this.ticketGroup = ticketGroup;
    this.diamondImageGuide = diamondImageGuide;
    this.doubleAnswerImageGuide = doubleAnswerImageGuide;
    this.extraLifeImageGuide = extraLifeImageGuide;
    this.passImageGuide = passImageGuide;
    this.vipGuide = vipGuide;
    this.balanceImage = balanceImage;
    this.diamondImage = diamondImage;
    this.doubleAnswerImage = doubleAnswerImage;
    this.extraLifeImage = extraLifeImage;
    this.passImage = passImage;
    this.balanceText = balanceText;
    this.diamondCountText = diamondCountText;
    this.doubleAnswerCountText = doubleAnswerCountText;
    this.extraLifeCountText = extraLifeCountText;
    this.passCountText = passCountText;
    this.vipCountText = vipCountText;
    this.wildcardForegroundView = wildcardForegroundView;
    this.wisdomPointView = wisdomPointView;
  }

  /**
   * Returns the stored rootView, which after inflate is the parent container, not a newly inflated
   * view.
   */
  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Adds the layout into parent instead of returning a fresh root, then binds parent itself. The
   * IDs must be unique within parent for the fields to point at the views just added, because bind
   * searches all of parent's children.
   */
  @NonNull
  public static HomeAppbarViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Because the result is bound against parent itself, a null parent is rejected up front, with
    // a message naming the argument.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The returned view is ignored. With a non-null root, this overload of LayoutInflater.inflate
    // attaches the inflated content to parent.
    inflater.inflate(R.layout.home_appbar_view, parent);
    return bind(parent);
  }

  /**
   * Each lookup uses ViewBindings.findChildViewById, which searches the root's children and their
   * descendants but not the root itself. A root that is not a ViewGroup therefore fails at the
   * first ID. Each result is assigned to its declared type, so a view of another class under a
   * known ID throws ClassCastException rather than the missing-ID error.
   */
  @NonNull
  public static HomeAppbarViewBinding bind(@NonNull View rootView) {
    // Set before each lookup, so after a failed lookup breaks out of the block, id still holds the
    // ID that was not found.
    int id;
    // This labelled block acts as a forward jump. Every failed check breaks out to the shared
    // error path below. Success returns from inside the block and never reaches that path.
    missingId: {
      id = R.id.balance_bg;
      View balanceBg = ViewBindings.findChildViewById(rootView, id);
      if (balanceBg == null) {
        break missingId;
      }

      id = R.id.balanceTransparentOverlay;
      View balanceTransparentOverlay = ViewBindings.findChildViewById(rootView, id);
      if (balanceTransparentOverlay == null) {
        break missingId;
      }

      id = R.id.card_diamond_count;
      MaterialCardView diamondCountCard = ViewBindings.findChildViewById(rootView, id);
      if (diamondCountCard == null) {
        break missingId;
      }

      id = R.id.card_double_answer_count;
      MaterialCardView doubleAnswerCountCard = ViewBindings.findChildViewById(rootView, id);
      if (doubleAnswerCountCard == null) {
        break missingId;
      }

      id = R.id.card_extra_life_count;
      MaterialCardView extraLifeCountCard = ViewBindings.findChildViewById(rootView, id);
      if (extraLifeCountCard == null) {
        break missingId;
      }

      id = R.id.card_pass_count;
      MaterialCardView passCountCard = ViewBindings.findChildViewById(rootView, id);
      if (passCountCard == null) {
        break missingId;
      }

      id = R.id.card_vip_count;
      MaterialCardView vipCountCard = ViewBindings.findChildViewById(rootView, id);
      if (vipCountCard == null) {
        break missingId;
      }

      id = R.id.card_vip_ticket;
      ConstraintLayout vipTicketLayout = ViewBindings.findChildViewById(rootView, id);
      if (vipTicketLayout == null) {
        break missingId;
      }

      id = R.id.group_diamond;
      Group diamondGroup = ViewBindings.findChildViewById(rootView, id);
      if (diamondGroup == null) {
        break missingId;
      }

      id = R.id.groupTicket;
      Group ticketGroup = ViewBindings.findChildViewById(rootView, id);
      if (ticketGroup == null) {
        break missingId;
      }

      id = R.id.guide_image_diamond;
      Space diamondImageGuide = ViewBindings.findChildViewById(rootView, id);
      if (diamondImageGuide == null) {
        break missingId;
      }

      id = R.id.guide_image_double_answer;
      Space doubleAnswerImageGuide = ViewBindings.findChildViewById(rootView, id);
      if (doubleAnswerImageGuide == null) {
        break missingId;
      }

      id = R.id.guide_image_extra_life;
      Space extraLifeImageGuide = ViewBindings.findChildViewById(rootView, id);
      if (extraLifeImageGuide == null) {
        break missingId;
      }

      id = R.id.guide_image_pass;
      Space passImageGuide = ViewBindings.findChildViewById(rootView, id);
      if (passImageGuide == null) {
        break missingId;
      }

      id = R.id.guide_vip;
      Space vipGuide = ViewBindings.findChildViewById(rootView, id);
      if (vipGuide == null) {
        break missingId;
      }

      id = R.id.image_balance;
      AppCompatImageView balanceImage = ViewBindings.findChildViewById(rootView, id);
      if (balanceImage == null) {
        break missingId;
      }

      id = R.id.image_diamond;
      AppCompatImageView diamondImage = ViewBindings.findChildViewById(rootView, id);
      if (diamondImage == null) {
        break missingId;
      }

      id = R.id.image_double_answer;
      AppCompatImageView doubleAnswerImage = ViewBindings.findChildViewById(rootView, id);
      if (doubleAnswerImage == null) {
        break missingId;
      }

      id = R.id.image_extra_life;
      AppCompatImageView extraLifeImage = ViewBindings.findChildViewById(rootView, id);
      if (extraLifeImage == null) {
        break missingId;
      }

      id = R.id.image_pass;
      AppCompatImageView passImage = ViewBindings.findChildViewById(rootView, id);
      if (passImage == null) {
        break missingId;
      }

      id = R.id.text_balance;
      IconicsTextView balanceText = ViewBindings.findChildViewById(rootView, id);
      if (balanceText == null) {
        break missingId;
      }

      id = R.id.text_diamond_count;
      AppCompatTextView diamondCountText = ViewBindings.findChildViewById(rootView, id);
      if (diamondCountText == null) {
        break missingId;
      }

      id = R.id.text_double_answer_count;
      AppCompatTextView doubleAnswerCountText = ViewBindings.findChildViewById(rootView, id);
      if (doubleAnswerCountText == null) {
        break missingId;
      }

      id = R.id.text_extra_life_count;
      AppCompatTextView extraLifeCountText = ViewBindings.findChildViewById(rootView, id);
      if (extraLifeCountText == null) {
        break missingId;
      }

      id = R.id.text_pass_count;
      AppCompatTextView passCountText = ViewBindings.findChildViewById(rootView, id);
      if (passCountText == null) {
        break missingId;
      }

      id = R.id.text_vip_count;
      AppCompatTextView vipCountText = ViewBindings.findChildViewById(rootView, id);
      if (vipCountText == null) {
        break missingId;
      }

      id = R.id.view_wildcard_foreground;
      View wildcardForegroundView = ViewBindings.findChildViewById(rootView, id);
      if (wildcardForegroundView == null) {
        break missingId;
      }

      id = R.id.wisdomPointView;
      WisdomPointView wisdomPointView = ViewBindings.findChildViewById(rootView, id);
      if (wisdomPointView == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded, so all constructor arguments are non-null.
      return new HomeAppbarViewBinding(rootView, balanceBg, balanceTransparentOverlay,
          diamondCountCard, doubleAnswerCountCard, extraLifeCountCard, passCountCard, vipCountCard,
          vipTicketLayout, diamondGroup, ticketGroup, diamondImageGuide, doubleAnswerImageGuide,
          extraLifeImageGuide, passImageGuide, vipGuide, balanceImage, diamondImage,
          doubleAnswerImage, extraLifeImage, passImage, balanceText, diamondCountText,
          doubleAnswerCountText, extraLifeCountText, passCountText, vipCountText,
          wildcardForegroundView, wisdomPointView);
    }
    // Resources.getResourceName turns the numeric ID into its package:type/entry name. For
    // example, if card_vip_ticket is absent, the name ends in id/card_vip_ticket. An ID unknown to
    // these resources makes this call throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing ID in lookup order is reported; restoring it can reveal the next one.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
