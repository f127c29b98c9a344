/*
 * Holds typed references to the four ID'd views of the incoming message item layout and inflates
 * that layout through the data binding runtime. The inflate overloads resolve the layout resource
 * to a binding, which passes its views to the constructor. From then on the fields stay fixed to
 * that view tree.
 */
package com.teldetro.desk360.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.teldetro.desk360.R;
import com.teldetro.desk360.themev2.Desk360DetailTicketDateIncoming;
import com.teldetro.desk360.themev2.Desk360IncomingText;
import com.teldetro.desk360.themev2.Desk360MessageDetailImageReceiver;

public abstract class Desk360IncomingMessageItemLayoutBinding extends ViewDataBinding {
  public final Desk360DetailTicketDateIncoming dateIncoming;

  public final Desk360IncomingText messageIncoming;

  /**
   * This is the inner container with ID message_layout_container_incoming, not the outermost view.
   * The concrete binding holds the outermost view as rootLayout.
   */
  public final ConstraintLayout messageLayoutContainer;

  public final Desk360MessageDetailImageReceiver smallImageIncoming;

  /**
   * Forwards the component, root and observed-field count to ViewDataBinding, then keeps each view
   * in a final field.
   */
  public Desk360IncomingMessageItemLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Desk360DetailTicketDateIncoming dateIncoming,
      Desk360IncomingText messageIncoming, ConstraintLayout messageLayoutContainer,
      Desk360MessageDetailImageReceiver smallImageIncoming) {
    super(_bindingComponent, _root, _localFieldCount);
    this.dateIncoming = dateIncoming;
    this.messageIncoming = messageIncoming;
    this.messageLayoutContainer = messageLayoutContainer;
    this.smallImageIncoming = smallImageIncoming;
  }

  public static Desk360IncomingMessageItemLayoutBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    // Delegates using DataBindingUtil's default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static Desk360IncomingMessageItemLayoutBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    // The cast assumes the runtime maps desk360_incoming_message_item_layout to a subclass of this
    // type; otherwise a ClassCastException is thrown.
    return (Desk360IncomingMessageItemLayoutBinding) ViewDataBinding.inflateInternal(inflater, R.layout.desk360_incoming_message_item_layout, root, attachToRoot, component);
  }
}
