/*
 * Wraps an inflated present_users_popup layout in typed references to its child views. inflate
 * creates the tree detached, attaches it to the parent only when asked, then calls bind. bind
 * resolves twelve children by id in a fixed order and stops at the first absent one, throwing with
 * that id's resource name. The root ConstraintLayout is stored both as rootView and as
 * layoutPresentUsers, so those two fields always refer to the same view.
 */
package trivia.flow.contest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mikepenz.iconics.view.IconicsTextView;
import com.pnikosis.materialishprogress.ProgressWheel;

import trivia.flow.contest.R;

public final class PresentUsersPopupBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  public final View dividerEleneneler;

  public final View dividerOyundakiler;

  /**
   * Guideline is a ConstraintLayout positioning helper that is not drawn; bind still requires it,
   * so a layout without guide_50_v fails to bind.
   */
  public final Guideline guide50V;

  public final AppCompatImageView imageClose;

  public final AppCompatTextView labelElenenler;

  public final AppCompatTextView labelElenenlerCount;

  public final AppCompatTextView labelOyundakiler;

  public final AppCompatTextView labelOyundakilerCount;

  public final AppCompatTextView labelToplamOdul;

  /**
   * Not found by id: bind fills it with the root view itself, so it is the same object as
   * rootView.
   */
  public final ConstraintLayout layoutPresentUsers;

  public final ProgressWheel progressWheel;

  public final RecyclerView recyclerView;

  public final IconicsTextView textToplamOdul;

  public PresentUsersPopupBinding(ConstraintLayout rootView, View dividerEleneneler,
      View dividerOyundakiler, Guideline guide50V, AppCompatImageView imageClose,
      AppCompatTextView labelElenenler, AppCompatTextView labelElenenlerCount,
      AppCompatTextView labelOyundakiler, AppCompatTextView labelOyundakilerCount,
      AppCompatTextView labelToplamOdul, ConstraintLayout layoutPresentUsers,
      ProgressWheel progressWheel, RecyclerView recyclerView, IconicsTextView textToplamOdul) {
    this.rootView = rootView;
    this.dividerEleneneler = dividerEleneneler;
    this.dividerOyundakiler = dividerOyundakiler;
    this.guide50V = guide50V;
    this.imageClose = imageClose;
    this.labelElenenler = labelElenenler;
    this.labelElenenlerCount = labelElenenlerCount;
    this.labelOyundakiler = labelOyundakiler;
    this.labelOyundakilerCount = labelOyundakilerCount;
    this.labelToplamOdul = labelToplamOdul;
    this.layoutPresentUsers = layoutPresentUsers;
    this.progressWheel = progressWheel;
    this.recyclerView = recyclerView;
    this.textToplamOdul = textToplamOdul;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static PresentUsersPopupBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Attach is always false here so the call returns the popup's root, not the parent; adding it
    // to the parent by hand keeps bind's argument the same in both cases.
    View root = inflater.inflate(R.layout.present_users_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static PresentUsersPopupBinding bind(View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // If several views are absent, only the first in this order is reported, because each failed
    // check leaves the block at once with id still set to that view's id.
    missingId: {
      id = R.id.divider_eleneneler;
      View dividerEleneneler = ViewBindings.findChildViewById(rootView, id);
      if (dividerEleneneler == null) {
        break missingId;
      }

      id = R.id.divider_oyundakiler;
      View dividerOyundakiler = ViewBindings.findChildViewById(rootView, id);
      if (dividerOyundakiler == null) {
        break missingId;
      }

      id = R.id.guide_50_v;
      Guideline guide50V = ViewBindings.findChildViewById(rootView, id);
      if (guide50V == null) {
        break missingId;
      }

      id = R.id.image_close;
      AppCompatImageView imageClose = ViewBindings.findChildViewById(rootView, id);
      if (imageClose == null) {
        break missingId;
      }

      id = R.id.label_elenenler;
      AppCompatTextView labelElenenler = ViewBindings.findChildViewById(rootView, id);
      if (labelElenenler == null) {
        break missingId;
      }

      id = R.id.label_elenenler_count;
      AppCompatTextView labelElenenlerCount = ViewBindings.findChildViewById(rootView, id);
      if (labelElenenlerCount == null) {
        break missingId;
      }

      id = R.id.label_oyundakiler;
      AppCompatTextView labelOyundakiler = ViewBindings.findChildViewById(rootView, id);
      if (labelOyundakiler == null) {
        break missingId;
      }

      id = R.id.label_oyundakiler_count;
      AppCompatTextView labelOyundakilerCount = ViewBindings.findChildViewById(rootView, id);
      if (labelOyundakilerCount == null) {
        break missingId;
      }

      id = R.id.label_toplam_odul;
      AppCompatTextView labelToplamOdul = ViewBindings.findChildViewById(rootView, id);
      if (labelToplamOdul == null) {
        break missingId;
      }

      // The root is cast rather than looked up; a root that is not a ConstraintLayout throws
      // ClassCastException at this point, after nine lookups have already passed.
      ConstraintLayout layoutPresentUsers = (ConstraintLayout) rootView;

      id = R.id.progress_wheel;
      ProgressWheel progressWheel = ViewBindings.findChildViewById(rootView, id);
      if (progressWheel == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.text_toplam_odul;
      IconicsTextView textToplamOdul = ViewBindings.findChildViewById(rootView, id);
      if (textToplamOdul == null) {
        break missingId;
      }

      // The root appears twice in this call, once as rootView and once through layoutPresentUsers,
      // which holds the same reference.
      return new PresentUsersPopupBinding((ConstraintLayout) rootView, dividerEleneneler,
          dividerOyundakiler, guide50V, imageClose, labelElenenler, labelElenenlerCount,
          labelOyundakiler, labelOyundakilerCount, labelToplamOdul, layoutPresentUsers,
          progressWheel, recyclerView, textToplamOdul);
    }
    // Only reachable via break; getResourceName turns the numeric id into its full resource name,
    // so an absent recycler_view yields a message ending in recycler_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
