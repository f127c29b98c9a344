/*
 * Concrete binding for the ticket list layout. It gives every view ID a fixed slot, lets
 * ViewDataBinding.mapBindings fill an array from the inflated tree, and then hands those slots to
 * the abstract parent in the parent's constructor order. The layout has no variables and no
 * observed fields, so all binding state is a single dirty flag. Construction and invalidateAll set
 * the flag, executeBindings clears it, and hasPendingBindings reads it, each under the binding's
 * lock.
 */
package com.teldetro.desk360.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.teldetro.desk360.R;

public class Desk360FragmentTicketListBindingImpl extends Desk360FragmentTicketListBinding {
  /**
   * null because this layout includes no other bound layouts.
   */
  public static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Maps each view ID to its slot in the bindings array. Slot 0 is not listed here; it receives
   * the outermost view, which the constructor reads.
   */
  public static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.fragment_ticket_list_root, 1);
    sViewsWithIds.put(R.id.fill_list_layout, 2);
    sViewsWithIds.put(R.id.empty_layout_current, 3);
    sViewsWithIds.put(R.id.image_empty_current, 4);
    sViewsWithIds.put(R.id.empty_current_subTitle, 5);
    sViewsWithIds.put(R.id.open_messageform_empty_current_list, 6);
    sViewsWithIds.put(R.id.ticket_list_empty_button_text, 7);
    sViewsWithIds.put(R.id.ticketListEmptyButtonIcon, 8);
    sViewsWithIds.put(R.id.current_ticket_list, 9);
    sViewsWithIds.put(R.id.empty_list_layout_ticket_list, 10);
    sViewsWithIds.put(R.id.empty_list_layout_ticket_list_subTitle, 11);
    sViewsWithIds.put(R.id.empty_list_layout_ticket_list_desc, 12);
    sViewsWithIds.put(R.id.emptysAddNewTicketButtonTicketList, 13);
    sViewsWithIds.put(R.id.firstScreenButtonIcon, 14);
    sViewsWithIds.put(R.id.txtOpenMessageFormTicketList, 15);
    sViewsWithIds.put(R.id.txtBottomFooterMainTicketList, 16);
    sViewsWithIds.put(R.id.loading_current_ticket, 17);
  }

  // views
  public final RelativeLayout rootRelativeLayout;

  public Desk360FragmentTicketListBindingImpl(DataBindingComponent component,
      View root) {
    // 18 slots: slot 0 for the outermost view plus the 17 IDs listed above. Moving an ID to a slot
    // above 17 would also require raising this count.
    this(component, root, ViewDataBinding.mapBindings(component, root, 18, sIncludes, sViewsWithIds));
  }

  public Desk360FragmentTicketListBindingImpl(DataBindingComponent component, View root,
      Object[] bindings) {
    // Each cast index must match that view's slot in sViewsWithIds. For example,
    // R.id.current_ticket_list is put at 9, so bindings[9] becomes currentTicketList. The 0
    // reflects that no fields are observed.
    super(component, root, 0
        , (androidx.recyclerview.widget.RecyclerView) bindings[9]
        , (com.teldetro.desk360.themev2.Desk360CurrentEmptyTicketSubTitle) bindings[5]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
        , (com.teldetro.desk360.themev2.Desk360MainBackground) bindings[10]
        , (com.teldetro.desk360.themev2.Desk360SecondDescription) bindings[12]
        , (com.teldetro.desk360.themev2.Desk360FirstDescription) bindings[11]
        , (com.teldetro.desk360.themev2.Desk360CommonButton) bindings[13]
        , (com.teldetro.desk360.themev2.Desk360TicketListRootLayout) bindings[2]
        , (com.teldetro.desk360.themev2.Desk360FirstScreenButtonIcon) bindings[14]
        , (com.teldetro.desk360.themev2.Desk360LayoutTicket) bindings[1]
        , (android.widget.ImageView) bindings[4]
        , (com.teldetro.desk360.helper.Desk360Loading) bindings[17]
        , (com.teldetro.desk360.themev2.Desk360TicketListEmptyButton) bindings[6]
        , (com.teldetro.desk360.themev2.Desk360TicketListEmptyButtonIcon) bindings[8]
        , (com.teldetro.desk360.themev2.Desk360TicketListEmptyButtonText) bindings[7]
        , (com.teldetro.desk360.themev2.Desk360CommonFooterText) bindings[16]
        , (com.teldetro.desk360.themev2.Desk360CommonButtonText) bindings[15]
        );
    // Slot 0 is the outermost RelativeLayout. Its tag is cleared after mapping, and setRootTag
    // then stores this binding on the root so the runtime can return the binding for that view
    // later.
    this.rootRelativeLayout = (android.widget.RelativeLayout) bindings[0];
    this.rootRelativeLayout.setTag(null);
    setRootTag(root);
    // The field initializer has already made the flag non-zero. This call sets it to 1 and
    // schedules the first pass through requestRebind.
    invalidateAll();
  }

  /**
   * With no observed fields (count 0), no change can ever require a rebind.
   */
  @Override
  public boolean onFieldChange(int mUncapturedRebindIndex, Object variable, int variableId) {
    return false;
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // The layout declares no variables, so none can be set.
    return false;
  }

  /**
   * The layout has no binding expressions, so a pass only clears the flag. After that,
   * hasPendingBindings returns false until invalidateAll runs again.
   */
  @Override
  public void executeBindings() {
    synchronized (this) {
      mDirtyFlags = 0;
    }
  }

  @Override
  public boolean hasPendingBindings() {
    // Example: right after construction the flag is 1, so this returns true; once executeBindings
    // has run, it is 0 and this returns false.
    synchronized (this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    // The lock covers only the flag write; requestRebind is called outside it.
    synchronized (this) {
      mDirtyFlags = 1;
    }
    requestRebind();
  }

  // dirty flag
  public long mDirtyFlags = 0xffffffffffffffffL;
}
