/*
 * Keeps typed references to the six child views of the unconfirmed_balance_screen layout, whose
 * root is a ConstraintLayout, for the code that shows that screen. inflate builds the tree, may
 * attach it to a parent, and passes it to bind. bind looks up each child by id in a fixed order.
 * It then either returns an instance with every field set or throws, naming the first id it could
 * not find.
 */
package trivia.flow.earning.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pnikosis.materialishprogress.ProgressWheel;

import trivia.flow.earning.R;

/**
 * The fields are public and final, so callers reach each view directly and the references never
 * change after construction.
 */
public final class UnconfirmedBalanceScreenBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final View appBar;

  @NonNull
  public final AppCompatImageView backImage;

  @NonNull
  public final ProgressWheel progressWheel;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final AppCompatTextView emptyText;

  @NonNull
  public final AppCompatTextView titleText;

  /**
   * Stores the references as given. Because the constructor is public, code that calls it directly
   * must itself ensure the non-null state that bind otherwise ensures.
   */
  public UnconfirmedBalanceScreenBinding(@NonNull ConstraintLayout rootView,
      @NonNull View appBar, @NonNull AppCompatImageView backImage,
      @NonNull ProgressWheel progressWheel, @NonNull RecyclerView recyclerView,
      @NonNull AppCompatTextView emptyText, @NonNull AppCompatTextView titleText) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.backImage = backImage;
    this.progressWheel = progressWheel;
    this.recyclerView = recyclerView;
    this.emptyText = emptyText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UnconfirmedBalanceScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is marked nullable and there is no one-argument overload. A null parent works only
    // with attachToParent false, since the attach step dereferences it.
    View root = inflater.inflate(R.layout.unconfirmed_balance_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so a missing child throws while the root is already inside
    // parent.
    return bind(root);
  }

  @NonNull
  public static UnconfirmedBalanceScreenBinding bind(@NonNull View rootView) {
    // Looks up each required child view; a missing one breaks out with its id.
    int id;
    // After a break, id holds the value set just before the failed lookup. That is why each id
    // goes into the shared variable instead of being passed inline.
    missingId: {
      id = R.id.appbar_activities;
      View appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.image_back;
      AppCompatImageView backImage = ViewBindings.findChildViewById(rootView, id);
      if (backImage == null) {
        break missingId;
      }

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

      id = R.id.text_empty;
      AppCompatTextView emptyText = ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      id = R.id.text_title;
      AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The cast to ConstraintLayout runs only once all six children are found. A root of another
      // type throws ClassCastException here.
      return new UnconfirmedBalanceScreenBinding((ConstraintLayout) rootView, appBar,
          backImage, progressWheel, recyclerView, emptyText, titleText);
    }
    // Example: if the tree has every child but text_title, five lookups succeed, the sixth returns
    // null, and the thrown message names the text_title resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
