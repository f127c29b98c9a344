/*
 * Concrete binding for the success screen layout. It assigns seven view IDs to slots 1 to 7, lets
 * ViewDataBinding.mapBindings fill an eight-slot array, and passes those slots to the parent in
 * that parent's parameter order. The layout declares no variables and no observed fields, so its
 * only state is a dirty flag. invalidateAll sets it, executeBindings clears it, and
 * hasPendingBindings reads it under the binding's lock.
 */
package com.teldetro.desk360.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.teldetro.desk360.R;
import com.teldetro.desk360.themev2.Desk360MainBackground;

public class Desk360SuccessScreenLayoutBindingImpl extends Desk360SuccessScreenLayoutBinding {
  public static final ViewDataBinding.IncludedLayouts sIncludes = null;

  public static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // Each slot must match the index cast in the constructor. For example, imageReceived is at 1
    // and becomes receivedImage.
    sViewsWithIds.put(R.id.imageReceived, 1);
    sViewsWithIds.put(R.id.success_screen_subtitle, 2);
    sViewsWithIds.put(R.id.success_screen_description, 3);
    sViewsWithIds.put(R.id.success_screen_open_message_form, 4);
    sViewsWithIds.put(R.id.success_screen_open_message_form_text, 5);
    sViewsWithIds.put(R.id.successScreenButtonIcon, 6);
    sViewsWithIds.put(R.id.success_screen_bottom_footer, 7);
  }

  // views
  public final Desk360MainBackground rootLayout;

  public Desk360SuccessScreenLayoutBindingImpl(DataBindingComponent component,
      View root) {
    // 8 slots: the outermost view at 0 plus the seven IDs above.
    this(component, root, ViewDataBinding.mapBindings(component, root, 8, sIncludes, sViewsWithIds));
  }

  public Desk360SuccessScreenLayoutBindingImpl(DataBindingComponent component, View root,
      Object[] bindings) {
    // Arguments follow the parent's parameter order, not slot order. For example, slot 7 (the
    // footer) is passed second.
    super(component, root, 0
        , (android.widget.ImageView) bindings[1]
        , (com.teldetro.desk360.themev2.Desk360TicketSuccessScreenFooter) bindings[7]
        , (com.teldetro.desk360.themev2.Desk360SuccessScreenButtonIcon) bindings[6]
        , (com.teldetro.desk360.themev2.Desk360TicketSuccessScreenDesc) bindings[3]
        , (com.teldetro.desk360.themev2.Desk360TicketSuccessScreenButton) bindings[4]
        , (com.teldetro.desk360.helper.AutoResizeTextView) bindings[5]
        , (com.teldetro.desk360.themev2.Desk360TicketSuccessScreenSubTitle) bindings[2]
        );
    // Slot 0, the outermost view, is a Desk360MainBackground. Its tag is cleared, and setRootTag
    // then stores this binding on the root.
    this.rootLayout = (com.teldetro.desk360.themev2.Desk360MainBackground) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    // Sets the flag to 1 and schedules the first pass, so hasPendingBindings returns true until
    // executeBindings runs.
    invalidateAll();
  }

  @Override
  public boolean onFieldChange(int mUncapturedRebindIndex, Object variable, int variableId) {
    // No fields are observed, so no change ever triggers a rebind.
    return false;
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // The layout declares no variables, so none can be set.
    return false;
  }

  @Override
  public void executeBindings() {
    // There are no expressions to evaluate; clearing the flag is the whole pass.
    synchronized (this) {
      mDirtyFlags = 0;
    }
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 1;
    }
    requestRebind();
  }

  // dirty flag
  public long mDirtyFlags = 0xffffffffffffffffL;
}
