/*
 * Wraps the inflated announcement screen layout in typed references to its child views, so callers
 * look each one up only once. inflate builds the view tree and passes it to bind, which finds each
 * required child by ID and fails with the name of the first one missing. The root is exposed
 * twice, as rootView and as contentLayout, because bind passes the same cast root for both.
 */
package trivia.flow.announcement.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.pnikosis.materialishprogress.ProgressWheel;

import trivia.flow.announcement.R;

public final class AnnouncementScreenBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final View bottomSpace;

  @NonNull
  public final AppCompatImageView emptyImage;

  @NonNull
  public final MaterialCardView imageLayout;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final ProgressWheel progressWheel;

  public AnnouncementScreenBinding(@NonNull ConstraintLayout rootView,
      @NonNull View bottomSpace, @NonNull AppCompatImageView emptyImage,
      @NonNull MaterialCardView imageLayout, @NonNull ConstraintLayout contentLayout,
      @NonNull ProgressWheel progressWheel) {
    this.rootView = rootView;
    this.bottomSpace = bottomSpace;
    this.emptyImage = emptyImage;
    this.imageLayout = imageLayout;
    this.contentLayout = contentLayout;
    this.progressWheel = progressWheel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AnnouncementScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false and adding the view afterwards makes the inflater return
    // the layout itself rather than the parent, which is what bind casts to ConstraintLayout.
    View root = inflater.inflate(R.layout.announcement_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AnnouncementScreenBinding bind(@NonNull View rootView) {
    // id always holds the last ID looked up, so after a break it names the view that was not
    // found.
    int id;
    // A null lookup breaks out of this block, skipping the constructor and reaching the exception
    // below; lookups run in a fixed order, so only the first missing view is reported.
    missingId: {
      id = R.id.bottom_space;
      View bottomSpace = ViewBindings.findChildViewById(rootView, id);
      if (bottomSpace == null) {
        break missingId;
      }

      id = R.id.empty_image;
      AppCompatImageView emptyImage = ViewBindings.findChildViewById(rootView, id);
      if (emptyImage == null) {
        break missingId;
      }

      id = R.id.image_layout;
      MaterialCardView imageLayout = ViewBindings.findChildViewById(rootView, id);
      if (imageLayout == null) {
        break missingId;
      }

      // The content layout is the root itself, so a root that is not a ConstraintLayout throws
      // ClassCastException here.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = R.id.progress_wheel;
      ProgressWheel progressWheel = ViewBindings.findChildViewById(rootView, id);
      if (progressWheel == null) {
        break missingId;
      }

      return new AnnouncementScreenBinding((ConstraintLayout) rootView, bottomSpace, emptyImage,
          imageLayout, contentLayout, progressWheel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
