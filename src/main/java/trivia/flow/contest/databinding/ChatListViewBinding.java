/*
 * Holds only a root view. No child views are looked up, and getRoot returns the same view that was
 * passed to the constructor.
 */
package trivia.flow.contest.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * The type Chat list view binding.
 */
public final class ChatListViewBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  public ChatListViewBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
