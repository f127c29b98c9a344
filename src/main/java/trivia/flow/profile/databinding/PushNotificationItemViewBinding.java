/*
 * Links a notification row, a SwitchCompat plus a text view found by the IDs switch_bildirim and
 * text_bildirim_name. inflate puts the layout's content directly into the given parent and then
 * treats that parent as the binding's root, so bind searches the whole parent.
 */
package trivia.flow.profile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import trivia.flow.profile.R;

public final class PushNotificationItemViewBinding implements ViewBinding {
  public final View rootView;

  public final SwitchCompat switchNotification;

  public final AppCompatTextView textNotificationName;

  public PushNotificationItemViewBinding(View rootView,
      SwitchCompat switchNotification, AppCompatTextView textNotificationName) {
    this.rootView = rootView;
    this.switchNotification = switchNotification;
    this.textNotificationName = textNotificationName;
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  /**
   * The two-argument inflate attaches the content to parent, and bind then searches all of parent.
   * If other content with the same IDs was inflated into that parent earlier, a lookup may return
   * one of those views.
   */
  public static PushNotificationItemViewBinding inflate(LayoutInflater inflater,
      ViewGroup parent) {
    // Checked first because, with a null parent, inflate would attach nothing and bind would have
    // no tree to search.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.push_notification_item_view, parent);
    return bind(parent);
  }

  public static PushNotificationItemViewBinding bind(View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.switch_bildirim;
      SwitchCompat switchNotification = ViewBindings.findChildViewById(rootView, id);
      if (switchNotification == null) {
        break missingId;
      }

      id = R.id.text_bildirim_name;
      AppCompatTextView textNotificationName = ViewBindings.findChildViewById(rootView, id);
      if (textNotificationName == null) {
        break missingId;
      }

      // The stored root is whatever view bind received, which after inflate is the parent itself.
      return new PushNotificationItemViewBinding(rootView, switchNotification,
          textNotificationName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
