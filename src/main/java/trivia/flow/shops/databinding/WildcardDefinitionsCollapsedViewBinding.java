/*
 * Wires the views of the collapsed wildcard definitions layout into typed public fields. inflate
 * adds the layout's content straight into a caller-supplied container and hands that container to
 * bind. bind looks up nineteen required views by id and passes them to the constructor. The
 * container itself becomes the root, so the binding holds no view of its own making. The first
 * required id that cannot be found ends binding with a NullPointerException naming it.
 */
package trivia.flow.shops.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import trivia.flow.shops.R;

/**
 * A view binding class for a layout whose root is a merge tag.
 */
public final class WildcardDefinitionsCollapsedViewBinding implements ViewBinding {
  /**
   * Whatever view bind received; via inflate this is the caller's parent, which also keeps any
   * children it had before.
   */
  @NonNull
  public final View rootView;

  @NonNull
  public final Barrier barrierDoubleAnswer;

  @NonNull
  public final Barrier barrierExtraLife;

  @NonNull
  public final Barrier barrierPass;

  @NonNull
  public final Barrier barrierPlaynow;

  @NonNull
  public final Barrier barrierVip;

  @NonNull
  public final Space bottomSpace;

  @NonNull
  public final Group groupDiamond;

  @NonNull
  public final Group groupTicket;

  @NonNull
  public final AppCompatImageView imageArrow;

  @NonNull
  public final AppCompatImageView imageDoubleAnswer;

  @NonNull
  public final AppCompatImageView imageExtraLife;

  @NonNull
  public final AppCompatImageView imagePass;

  @NonNull
  public final AppCompatImageView imagePlaynow;

  @NonNull
  public final AppCompatImageView imageVip;

  @NonNull
  public final AppCompatTextView labelDoubleAnswer;

  @NonNull
  public final AppCompatTextView labelExtraLife;

  @NonNull
  public final AppCompatTextView labelPass;

  @NonNull
  public final AppCompatTextView labelPlaynow;

  @NonNull
  public final AppCompatTextView labelVip;

  /**
   * Stores the views as given without checking them; bind is what guarantees that each one was
   * found.
   */
  public WildcardDefinitionsCollapsedViewBinding(@NonNull View rootView,
      @NonNull Barrier barrierDoubleAnswer, @NonNull Barrier barrierExtraLife,
      @NonNull Barrier barrierPass, @NonNull Barrier barrierPlaynow, @NonNull Barrier barrierVip,
      @NonNull Space bottomSpace, @NonNull Group groupDiamond, @NonNull Group groupTicket,
      @NonNull AppCompatImageView imageArrow, @NonNull AppCompatImageView imageDoubleAnswer,
      @NonNull AppCompatImageView imageExtraLife, @NonNull AppCompatImageView imagePass,
      @NonNull AppCompatImageView imagePlaynow, @NonNull AppCompatImageView imageVip,
      @NonNull AppCompatTextView labelDoubleAnswer, @NonNull AppCompatTextView labelExtraLife,
      @NonNull AppCompatTextView labelPass, @NonNull AppCompatTextView labelPlaynow,
      @NonNull AppCompatTextView labelVip) {
    this.rootView = rootView;
    this.barrierDoubleAnswer = barrierDoubleAnswer;
    this.barrierExtraLife = barrierExtraLife;
    this.barrierPass = barrierPass;
    this.barrierPlaynow = barrierPlaynow;
    this.barrierVip = barrierVip;
    this.bottomSpace = bottomSpace;
    this.groupDiamond = groupDiamond;
    this.groupTicket = groupTicket;
    this.imageArrow = imageArrow;
    this.imageDoubleAnswer = imageDoubleAnswer;
    this.imageExtraLife = imageExtraLife;
    this.imagePass = imagePass;
    this.imagePlaynow = imagePlaynow;
    this.imageVip = imageVip;
    this.labelDoubleAnswer = labelDoubleAnswer;
    this.labelExtraLife = labelExtraLife;
    this.labelPass = labelPass;
    this.labelPlaynow = labelPlaynow;
    this.labelVip = labelVip;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Adds the layout into parent and binds parent. Calling it twice on one parent adds a second
   * copy of each child, and the lookups then return the first match in child order, which is the
   * earlier copy.
   */
  @NonNull
  public static WildcardDefinitionsCollapsedViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Rejected up front because parent is both where the content goes and the root given to bind;
    // a null fails here with the message parent.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null root this two-argument inflate attaches the content to parent, so no addView
    // follows and the returned view is not needed.
    inflater.inflate(R.layout.wildcard_definitions_collapsed_view, parent);
    return bind(parent);
  }

  @NonNull
  public static WildcardDefinitionsCollapsedViewBinding bind(@NonNull View rootView) {
    // Assigned before every lookup so that, after a break, it still names the id whose lookup
    // failed.
    int id;
    // Every failed lookup breaks out of this labelled block to the error path; only falling
    // through to the return means all views were found.
    missingId: {
      id = R.id.barrier_double_answer;
      // findChildViewById searches below rootView, not rootView itself. The result is cast to the
      // declared type on assignment, so a view with this id but another class throws
      // ClassCastException instead of the missing-id error.
      Barrier barrierDoubleAnswer = ViewBindings.findChildViewById(rootView, id);
      if (barrierDoubleAnswer == null) {
        break missingId;
      }

      id = R.id.barrier_extra_life;
      Barrier barrierExtraLife = ViewBindings.findChildViewById(rootView, id);
      if (barrierExtraLife == null) {
        break missingId;
      }

      // Lookups stop at the first gap, so only one missing id is reported. If barrier_pass and
      // label_vip are both absent, the two earlier barriers are found, id becomes barrier_pass,
      // its lookup returns null, and the message names barrier_pass.
      id = R.id.barrier_pass;
      Barrier barrierPass = ViewBindings.findChildViewById(rootView, id);
      if (barrierPass == null) {
        break missingId;
      }

      id = R.id.barrier_playnow;
      Barrier barrierPlaynow = ViewBindings.findChildViewById(rootView, id);
      if (barrierPlaynow == null) {
        break missingId;
      }

      id = R.id.barrier_vip;
      Barrier barrierVip = ViewBindings.findChildViewById(rootView, id);
      if (barrierVip == null) {
        break missingId;
      }

      id = R.id.bottom_space;
      Space bottomSpace = ViewBindings.findChildViewById(rootView, id);
      if (bottomSpace == null) {
        break missingId;
      }

      id = R.id.group_diamond;
      Group groupDiamond = ViewBindings.findChildViewById(rootView, id);
      if (groupDiamond == null) {
        break missingId;
      }

      id = R.id.groupTicket;
      Group groupTicket = ViewBindings.findChildViewById(rootView, id);
      if (groupTicket == null) {
        break missingId;
      }

      id = R.id.image_arrow;
      AppCompatImageView imageArrow = ViewBindings.findChildViewById(rootView, id);
      if (imageArrow == null) {
        break missingId;
      }

      id = R.id.image_double_answer;
      AppCompatImageView imageDoubleAnswer = ViewBindings.findChildViewById(rootView, id);
      if (imageDoubleAnswer == null) {
        break missingId;
      }

      id = R.id.image_extra_life;
      AppCompatImageView imageExtraLife = ViewBindings.findChildViewById(rootView, id);
      if (imageExtraLife == null) {
        break missingId;
      }

      id = R.id.image_pass;
      AppCompatImageView imagePass = ViewBindings.findChildViewById(rootView, id);
      if (imagePass == null) {
        break missingId;
      }

      id = R.id.image_playnow;
      AppCompatImageView imagePlaynow = ViewBindings.findChildViewById(rootView, id);
      if (imagePlaynow == null) {
        break missingId;
      }

      id = R.id.image_vip;
      AppCompatImageView imageVip = ViewBindings.findChildViewById(rootView, id);
      if (imageVip == null) {
        break missingId;
      }

      // The labels are checked last, so a layout lacking only a label still runs all fourteen
      // earlier lookups before failing.
      id = R.id.label_double_answer;
      AppCompatTextView labelDoubleAnswer = ViewBindings.findChildViewById(rootView, id);
      if (labelDoubleAnswer == null) {
        break missingId;
      }

      id = R.id.label_extra_life;
      AppCompatTextView labelExtraLife = ViewBindings.findChildViewById(rootView, id);
      if (labelExtraLife == null) {
        break missingId;
      }

      id = R.id.label_pass;
      AppCompatTextView labelPass = ViewBindings.findChildViewById(rootView, id);
      if (labelPass == null) {
        break missingId;
      }

      id = R.id.label_playnow;
      AppCompatTextView labelPlaynow = ViewBindings.findChildViewById(rootView, id);
      if (labelPlaynow == null) {
        break missingId;
      }

      id = R.id.label_vip;
      AppCompatTextView labelVip = ViewBindings.findChildViewById(rootView, id);
      if (labelVip == null) {
        break missingId;
      }

      // Reached only when all nineteen lookups succeeded.
      return new WildcardDefinitionsCollapsedViewBinding(rootView, barrierDoubleAnswer,
          barrierExtraLife, barrierPass, barrierPlaynow, barrierVip, bottomSpace, groupDiamond,
          groupTicket, imageArrow, imageDoubleAnswer, imageExtraLife, imagePass, imagePlaynow,
          imageVip, labelDoubleAnswer, labelExtraLife, labelPass, labelPlaynow, labelVip);
    }
    // getResourceName turns the failing id into a name of the form package:id/entry for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
