/*
 * Holds typed references to the schedule page layout's recycler view, empty-state text, progress
 * wheel and loading overlay. inflate adds the layout's views straight into the given parent and
 * binds against it, so the parent becomes rootView. bind throws, naming the first of the four
 * children it cannot find.
 */
package trivia.flow.schedule_list.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pnikosis.materialishprogress.ProgressWheel;

import trivia.flow.schedule_list.R;

public final class SchedulePageBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ProgressWheel progressWheel;

  @NonNull
  public final AppCompatTextView textEmpty;

  @NonNull
  public final View viewLoadingVipOverlay;

  /**
   * The constructor takes progressWheel before recyclerView, the reverse of the field order, and
   * bind passes them in this constructor order, so both must change together.
   */
  public SchedulePageBinding(@NonNull View rootView,
      @NonNull ProgressWheel progressWheel, @NonNull RecyclerView recyclerView,
      @NonNull AppCompatTextView textEmpty, @NonNull View viewLoadingVipOverlay) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.progressWheel = progressWheel;
    this.textEmpty = textEmpty;
    this.viewLoadingVipOverlay = viewLoadingVipOverlay;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SchedulePageBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent is refused up front, since the annotation is not enforced and bind needs
    // parent to contain the inflated views.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.schedule_page, parent);
    return bind(parent);
  }

  @NonNull
  public static SchedulePageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The progressWheel field is bound to the progress_vip_schedule_overlay id, so a search for
      // a progress wheel id by the field's name will not find it.
      id = R.id.progress_vip_schedule_overlay;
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
      AppCompatTextView textEmpty = ViewBindings.findChildViewById(rootView, id);
      if (textEmpty == null) {
        break missingId;
      }

      id = R.id.view_loading_vip_overlay;
      View viewLoadingVipOverlay = ViewBindings.findChildViewById(rootView, id);
      if (viewLoadingVipOverlay == null) {
        break missingId;
      }

      return new SchedulePageBinding(rootView, progressWheel, recyclerView, textEmpty,
          viewLoadingVipOverlay);
    }
    // id still holds the failed lookup's value, which getResourceName makes readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
