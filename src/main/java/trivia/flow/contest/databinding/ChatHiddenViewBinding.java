/*
 * Wraps a single root view with no child lookups. getRoot returns exactly the view given to the
 * constructor.
 */
package trivia.flow.contest.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * The type Chat hidden view binding.
 */
public final class ChatHiddenViewBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  public ChatHiddenViewBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
