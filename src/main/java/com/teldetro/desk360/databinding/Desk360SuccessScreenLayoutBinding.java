/*
 * Holds typed references to the seven ID'd views of the ticket success screen layout and inflates
 * that layout through the data binding runtime. These views include an image, a subtitle, a
 * description, a button with its own icon and text views, and a footer. The constructor stores
 * each one in a final field.
 */
package com.teldetro.desk360.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.teldetro.desk360.R;
import com.teldetro.desk360.helper.AutoResizeTextView;
import com.teldetro.desk360.themev2.Desk360SuccessScreenButtonIcon;
import com.teldetro.desk360.themev2.Desk360TicketSuccessScreenButton;
import com.teldetro.desk360.themev2.Desk360TicketSuccessScreenDesc;
import com.teldetro.desk360.themev2.Desk360TicketSuccessScreenFooter;
import com.teldetro.desk360.themev2.Desk360TicketSuccessScreenSubTitle;

public abstract class Desk360SuccessScreenLayoutBinding extends ViewDataBinding {
  /**
   * The field name and the ID name are in reverse order: this is the view with ID imageReceived.
   */
  public final ImageView receivedImage;

  public final Desk360TicketSuccessScreenFooter bottomFooter;

  public final Desk360SuccessScreenButtonIcon buttonIcon;

  public final Desk360TicketSuccessScreenDesc description;

  /**
   * The button, its icon (buttonIcon) and its text (openMessageFormText) are three separate views,
   * with IDs success_screen_open_message_form, successScreenButtonIcon and
   * success_screen_open_message_form_text.
   */
  public final Desk360TicketSuccessScreenButton openMessageFormButton;

  public final AutoResizeTextView openMessageFormText;

  public final Desk360TicketSuccessScreenSubTitle subtitle;

  /**
   * Forwards the component, root and observed-field count to ViewDataBinding, then keeps each
   * view.
   */
  public Desk360SuccessScreenLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView receivedImage,
      Desk360TicketSuccessScreenFooter bottomFooter, Desk360SuccessScreenButtonIcon buttonIcon,
      Desk360TicketSuccessScreenDesc description,
      Desk360TicketSuccessScreenButton openMessageFormButton,
      AutoResizeTextView openMessageFormText, Desk360TicketSuccessScreenSubTitle subtitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.receivedImage = receivedImage;
    this.bottomFooter = bottomFooter;
    this.buttonIcon = buttonIcon;
    this.description = description;
    this.openMessageFormButton = openMessageFormButton;
    this.openMessageFormText = openMessageFormText;
    this.subtitle = subtitle;
  }

  public static Desk360SuccessScreenLayoutBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    // Delegates using DataBindingUtil's default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static Desk360SuccessScreenLayoutBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    // The cast assumes the runtime maps desk360_success_screen_layout to a subclass of this type;
    // otherwise a ClassCastException is thrown.
    return (Desk360SuccessScreenLayoutBinding) ViewDataBinding.inflateInternal(inflater, R.layout.desk360_success_screen_layout, root, attachToRoot, component);
  }
}
