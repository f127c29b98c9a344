/*
 * Holds typed references to the icon, date, title and item layout views of a ticket list row. The
 * views are passed in once through the constructor and kept in final fields. The class has no
 * inflate method and is abstract, so it is created only through a subclass constructor.
 */
package com.teldetro.desk360.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

import com.teldetro.desk360.themev2.Desk360TicketItemsLayout;
import com.teldetro.desk360.themev2.Desk360TicketListItemTitle;
import com.teldetro.desk360.themev2.Desk360TicketListItemsDate;

public abstract class Desk360TicketListItemBinding extends ViewDataBinding {
  public final ImageView icon;

  public final Desk360TicketListItemsDate date;

  public final Desk360TicketItemsLayout itemLayout;

  public final Desk360TicketListItemTitle title;

  /**
   * Passes the component, root and observed-field count to ViewDataBinding, then stores the four
   * views.
   */
  public Desk360TicketListItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView icon, Desk360TicketListItemsDate date,
      Desk360TicketItemsLayout itemLayout, Desk360TicketListItemTitle title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.icon = icon;
    this.date = date;
    this.itemLayout = itemLayout;
    this.title = title;
  }
}
