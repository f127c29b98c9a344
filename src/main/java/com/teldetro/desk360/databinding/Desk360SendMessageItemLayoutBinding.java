/*
 * Holds typed references to the nine ID'd views of the sent message item layout and inflates that
 * layout through the data binding runtime. Besides text and date views, these include an
 * ImageView, a WebView and a VideoView. The views arrive once through the constructor and are kept
 * in final fields, so each inflated item tree has its own binding.
 */
package com.teldetro.desk360.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.teldetro.desk360.R;
import com.teldetro.desk360.themev2.Desk360DetailTicketDateText;
import com.teldetro.desk360.themev2.Desk360MessageDetailImage;
import com.teldetro.desk360.themev2.Desk360SentMessageLayout;

public abstract class Desk360SendMessageItemLayoutBinding extends ViewDataBinding {
  /**
   * Two fields share the ConstraintLayout type. constraintLayout is the view with ID
   * constraintLayout, and messageLayoutContainer is the one with ID message_layout_container.
   * Because the types match, swapping them in a constructor call would still compile.
   */
  public final ConstraintLayout constraintLayout;

  public final Desk360DetailTicketDateText dateSend;

  public final ImageView imageUrl;

  public final ConstraintLayout messageLayoutContainer;

  public final Desk360SentMessageLayout messageSend;

  public final Desk360MessageDetailImage messageSmallImage;

  /**
   * messageTick and imageUrl are both ImageView, so only the argument order keeps them apart.
   */
  public final ImageView messageTick;

  public final VideoView videoView;

  public final WebView webView;

  /**
   * Stores each view after passing the component, root and observed-field count to
   * ViewDataBinding.
   */
  public Desk360SendMessageItemLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ConstraintLayout constraintLayout,
      Desk360DetailTicketDateText dateSend, ImageView imageUrl,
      ConstraintLayout messageLayoutContainer, Desk360SentMessageLayout messageSend,
      Desk360MessageDetailImage messageSmallImage, ImageView messageTick, VideoView videoView,
      WebView webView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.constraintLayout = constraintLayout;
    this.dateSend = dateSend;
    this.imageUrl = imageUrl;
    this.messageLayoutContainer = messageLayoutContainer;
    this.messageSend = messageSend;
    this.messageSmallImage = messageSmallImage;
    this.messageTick = messageTick;
    this.videoView = videoView;
    this.webView = webView;
  }

  public static Desk360SendMessageItemLayoutBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    // Delegates using DataBindingUtil's default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static Desk360SendMessageItemLayoutBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    // The cast assumes the runtime maps desk360_send_message_item_layout to a subclass of this
    // type; otherwise a ClassCastException is thrown.
    return (Desk360SendMessageItemLayoutBinding) ViewDataBinding.inflateInternal(inflater, R.layout.desk360_send_message_item_layout, root, attachToRoot, component);
  }
}
