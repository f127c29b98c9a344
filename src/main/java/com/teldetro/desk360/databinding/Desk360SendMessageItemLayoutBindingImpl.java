/*
 * Concrete binding for the sent message item layout. It assigns nine view IDs to slots 1 to 9,
 * lets ViewDataBinding.mapBindings fill a ten-slot array, and passes the slots to the parent in
 * that parent's parameter order. Nothing is observed and no variables are declared, so its only
 * state is a dirty flag. Construction and invalidateAll set the flag, executeBindings clears it,
 * and hasPendingBindings reads it under the binding's lock.
 */
package com.teldetro.desk360.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.teldetro.desk360.R;

public class Desk360SendMessageItemLayoutBindingImpl extends Desk360SendMessageItemLayoutBinding {
  public static final ViewDataBinding.IncludedLayouts sIncludes = null;

  public static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // Each slot must equal the index cast for that view in the constructor. The two
    // ConstraintLayout arguments and the two ImageView arguments cannot be told apart by type.
    sViewsWithIds.put(R.id.constraintLayout, 1);
    sViewsWithIds.put(R.id.message_layout_container, 2);
    sViewsWithIds.put(R.id.message_send, 3);
    sViewsWithIds.put(R.id.message_tick, 4);
    sViewsWithIds.put(R.id.message_small_image, 5);
    sViewsWithIds.put(R.id.date_send, 6);
    sViewsWithIds.put(R.id.imageUrl, 7);
    sViewsWithIds.put(R.id.webView, 8);
    sViewsWithIds.put(R.id.videoView, 9);
  }

  // views
  public final ConstraintLayout rootLayout;

  public Desk360SendMessageItemLayoutBindingImpl(DataBindingComponent component,
      View root) {
    // 10 slots: the outermost view at 0 plus the nine IDs above.
    this(component, root, ViewDataBinding.mapBindings(component, root, 10, sIncludes, sViewsWithIds));
  }

  public Desk360SendMessageItemLayoutBindingImpl(DataBindingComponent component, View root,
      Object[] bindings) {
    // Arguments follow the parent's parameter order, not slot order. For example, slot 7
    // (imageUrl) is passed third and slot 4 (message_tick) seventh.
    super(component, root, 0
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
        , (com.teldetro.desk360.themev2.Desk360DetailTicketDateText) bindings[6]
        , (android.widget.ImageView) bindings[7]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
        , (com.teldetro.desk360.themev2.Desk360SentMessageLayout) bindings[3]
        , (com.teldetro.desk360.themev2.Desk360MessageDetailImage) bindings[5]
        , (android.widget.ImageView) bindings[4]
        , (android.widget.VideoView) bindings[9]
        , (android.webkit.WebView) bindings[8]
        );
    // Slot 0 is the outermost ConstraintLayout. Its tag is cleared, and setRootTag then records
    // this binding on the root view.
    this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    // Sets the flag to 1 and requests the first rebind.
    invalidateAll();
  }

  @Override
  public boolean onFieldChange(int mUncapturedRebindIndex, Object variable, int variableId) {
    return false;
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // The layout declares no variables, so none is ever set.
    return false;
  }

  @Override
  public void executeBindings() {
    // With no expressions, a pass only clears the flag, so hasPendingBindings returns false
    // afterwards.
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
