/*
 * Holds typed references to the views of the ticket list screen layout and creates them by
 * inflating that layout through the data binding runtime. Both inflate overloads go through
 * ViewDataBinding.inflateInternal, which finds each view with an ID and passes it to the
 * constructor. Each field then keeps that one view for as long as the binding lives. The layout
 * pairs a RecyclerView with several empty-state groups and custom views, and callers reach all of
 * them through these fields instead of looking up IDs. The class is abstract, so the inflate cast
 * depends on the runtime returning a subclass of it.
 */
package com.teldetro.desk360.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.teldetro.desk360.R;
import com.teldetro.desk360.helper.Desk360Loading;
import com.teldetro.desk360.themev2.Desk360CommonButton;
import com.teldetro.desk360.themev2.Desk360CommonButtonText;
import com.teldetro.desk360.themev2.Desk360CommonFooterText;
import com.teldetro.desk360.themev2.Desk360CurrentEmptyTicketSubTitle;
import com.teldetro.desk360.themev2.Desk360FirstDescription;
import com.teldetro.desk360.themev2.Desk360FirstScreenButtonIcon;
import com.teldetro.desk360.themev2.Desk360LayoutTicket;
import com.teldetro.desk360.themev2.Desk360MainBackground;
import com.teldetro.desk360.themev2.Desk360SecondDescription;
import com.teldetro.desk360.themev2.Desk360TicketListEmptyButton;
import com.teldetro.desk360.themev2.Desk360TicketListEmptyButtonIcon;
import com.teldetro.desk360.themev2.Desk360TicketListEmptyButtonText;
import com.teldetro.desk360.themev2.Desk360TicketListRootLayout;

/**
 * The concrete binding supplies the rebinding methods that ViewDataBinding leaves abstract. The
 * fields are final, so one binding stays tied to one inflated tree, and a new tree needs a new
 * binding.
 */
public abstract class Desk360FragmentTicketListBinding extends ViewDataBinding {
  /**
   * This class attaches no adapter to the list; it only stores the view.
   */
  public final RecyclerView currentTicketList;

  public final Desk360CurrentEmptyTicketSubTitle emptyCurrentSubTitle;

  public final ConstraintLayout emptyLayoutCurrent;

  public final Desk360MainBackground emptyListLayout;

  public final Desk360SecondDescription emptyListDescription;

  public final Desk360FirstDescription emptyListSubTitle;

  public final Desk360CommonButton addNewTicketButton;

  public final Desk360TicketListRootLayout fillListLayout;

  public final Desk360FirstScreenButtonIcon firstScreenButtonIcon;

  /**
   * rootLayout is not the outermost view of the layout. It is the view with ID
   * fragment_ticket_list_root, while the concrete binding holds the outermost view as
   * rootRelativeLayout.
   */
  public final Desk360LayoutTicket rootLayout;

  public final ImageView emptyCurrentImage;

  public final Desk360Loading loadingCurrentTicket;

  /**
   * The name is close to openMessageFormText, but this is the button in the empty current-list
   * group (ID open_messageform_empty_current_list). openMessageFormText is a separate view (ID
   * txtOpenMessageFormTicketList).
   */
  public final Desk360TicketListEmptyButton openMessageFormButton;

  public final Desk360TicketListEmptyButtonIcon emptyButtonIcon;

  public final Desk360TicketListEmptyButtonText emptyButtonText;

  public final Desk360CommonFooterText bottomFooterText;

  public final Desk360CommonButtonText openMessageFormText;

  /**
   * Passes the component, root view and observed-field count up to ViewDataBinding, then stores
   * each view. The concrete binding in this document passes 0 for the count and supplies the views
   * in exactly this parameter order.
   */
  public Desk360FragmentTicketListBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RecyclerView currentTicketList,
      Desk360CurrentEmptyTicketSubTitle emptyCurrentSubTitle, ConstraintLayout emptyLayoutCurrent,
      Desk360MainBackground emptyListLayout, Desk360SecondDescription emptyListDescription,
      Desk360FirstDescription emptyListSubTitle, Desk360CommonButton addNewTicketButton,
      Desk360TicketListRootLayout fillListLayout, Desk360FirstScreenButtonIcon firstScreenButtonIcon,
      Desk360LayoutTicket rootLayout, ImageView emptyCurrentImage,
      Desk360Loading loadingCurrentTicket, Desk360TicketListEmptyButton openMessageFormButton,
      Desk360TicketListEmptyButtonIcon emptyButtonIcon,
      Desk360TicketListEmptyButtonText emptyButtonText, Desk360CommonFooterText bottomFooterText,
      Desk360CommonButtonText openMessageFormText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.currentTicketList = currentTicketList;
    this.emptyCurrentSubTitle = emptyCurrentSubTitle;
    this.emptyLayoutCurrent = emptyLayoutCurrent;
    this.emptyListLayout = emptyListLayout;
    this.emptyListDescription = emptyListDescription;
    this.emptyListSubTitle = emptyListSubTitle;
    this.addNewTicketButton = addNewTicketButton;
    this.fillListLayout = fillListLayout;
    this.firstScreenButtonIcon = firstScreenButtonIcon;
    this.rootLayout = rootLayout;
    this.emptyCurrentImage = emptyCurrentImage;
    this.loadingCurrentTicket = loadingCurrentTicket;
    this.openMessageFormButton = openMessageFormButton;
    this.emptyButtonIcon = emptyButtonIcon;
    this.emptyButtonText = emptyButtonText;
    this.bottomFooterText = bottomFooterText;
    this.openMessageFormText = openMessageFormText;
  }

  /**
   * Uses DataBindingUtil's default component, which stays null unless the app has set one with
   * setDefaultComponent.
   */
  public static Desk360FragmentTicketListBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * As with LayoutInflater.inflate, a non-null root with attachToRoot false only supplies layout
   * params. The component is handed on to the binding that gets created.
   */
  public static Desk360FragmentTicketListBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    // The cast assumes the runtime maps desk360_fragment_ticket_list to a subclass of this type.
    // If it does not, a ClassCastException is thrown here.
    return (Desk360FragmentTicketListBinding) ViewDataBinding.inflateInternal(inflater, R.layout.desk360_fragment_ticket_list, root, attachToRoot, component);
  }
}
