/*
 * Wraps the root of push_notification_view, a layout with no ID'd children to look up, so the
 * binding holds only that root.
 */
package trivia.flow.profile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;

import trivia.flow.profile.R;

public final class PushNotificationViewBinding implements ViewBinding {
  public final View rootView;

  public PushNotificationViewBinding(View rootView) {
    this.rootView = rootView;
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  /**
   * Inflates the layout into the required parent and binds the parent itself as the root. A null
   * parent throws before inflation.
   */
  public static PushNotificationViewBinding inflate(LayoutInflater inflater,
      ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.push_notification_view, parent);
    return bind(parent);
  }

  /**
   * No child lookups happen here, so a null rootView is the only failure.
   */
  public static PushNotificationViewBinding bind(View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new PushNotificationViewBinding(rootView);
  }
}
