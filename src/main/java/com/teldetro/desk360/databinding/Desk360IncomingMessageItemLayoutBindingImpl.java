/*
 * Concrete binding for the incoming message item layout. It gives four view IDs fixed slots, lets
 * ViewDataBinding.mapBindings fill a five-slot array from the inflated tree, and passes those
 * slots to the parent. With no observed fields and no binding expressions, its only state is a
 * dirty flag. invalidateAll sets it, executeBindings clears it and hasPendingBindings reads it,
 * all under the binding's lock.
 */
package com.teldetro.desk360.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.teldetro.desk360.R;

public class Desk360IncomingMessageItemLayoutBindingImpl extends Desk360IncomingMessageItemLayoutBinding {
  public static final ViewDataBinding.IncludedLayouts sIncludes = null;

  public static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // Each slot must match the index cast in the constructor. For example, message_incoming sits
    // at 2 and becomes messageIncoming.
    sViewsWithIds.put(R.id.message_layout_container_incoming, 1);
    sViewsWithIds.put(R.id.message_incoming, 2);
    sViewsWithIds.put(R.id.message_small_image_incoming, 3);
    sViewsWithIds.put(R.id.date_incoming, 4);
  }

  // views
  public final ConstraintLayout rootLayout;

  public Desk360IncomingMessageItemLayoutBindingImpl(DataBindingComponent component,
      View root) {
    // 5 slots: the outermost view at 0 plus the four IDs above.
    this(component, root, ViewDataBinding.mapBindings(component, root, 5, sIncludes, sViewsWithIds));
  }

  public Desk360IncomingMessageItemLayoutBindingImpl(DataBindingComponent component, View root,
      Object[] bindings) {
    super(component, root, 0
        , (com.teldetro.desk360.themev2.Desk360DetailTicketDateIncoming) bindings[4]
        , (com.teldetro.desk360.themev2.Desk360IncomingText) bindings[2]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
        , (com.teldetro.desk360.themev2.Desk360MessageDetailImageReceiver) bindings[3]
        );
    // Slot 0 is the outermost ConstraintLayout. Its tag is cleared, and the root is then tagged
    // with this binding.
    this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    // Schedules the first pass. Until executeBindings runs, hasPendingBindings returns true.
    invalidateAll();
  }

  @Override
  public boolean onFieldChange(int mUncapturedRebindIndex, Object variable, int variableId) {
    return false;
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  public void executeBindings() {
    // There are no expressions to evaluate, so clearing the flag ends the pending state.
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
