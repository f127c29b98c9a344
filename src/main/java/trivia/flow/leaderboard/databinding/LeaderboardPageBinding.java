/*
 * Binds the leaderboard_page views into one object with eighteen non-null fields: the root plus
 * seventeen children. Unlike the row bindings, inflate takes no attach flag. It always inflates
 * into parent and then binds parent itself, so the returned root is the container the caller
 * passed in. bind walks the ids in a fixed order and stops at the first missing one with a
 * NullPointerException that names it, so a successful binding never holds a null field. The two
 * Group fields, the RecyclerView, the SwipeRefreshLayout and the ProgressWheel are handed to
 * callers as found; this class sets no state on them.
 */
package trivia.flow.leaderboard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mikepenz.iconics.view.IconicsTextView;
import com.pnikosis.materialishprogress.ProgressWheel;

import trivia.flow.leaderboard.R;

public final class LeaderboardPageBinding implements ViewBinding {
  /**
   * Typed as a plain View because it is whatever the caller gave to bind. After inflate it is the
   * parent ViewGroup, not a view created from the layout.
   */
  @NonNull
  public final View rootView;

  @NonNull
  public final View divider;

  @NonNull
  public final Group groupCoin;

  @NonNull
  public final Group groupWisdom;

  /**
   * imageAvatar, textAmount, textName and textOrder here use camel-case ids, which are different
   * from the snake-case ids that the row bindings look up.
   */
  @NonNull
  public final AppCompatImageView imageAvatar;

  @NonNull
  public final AppCompatImageView imageCurrencyMe;

  @NonNull
  public final AppCompatImageView imageLeague;

  @NonNull
  public final AppCompatImageView imageWp;

  /**
   * layoutMe is looked up as a child, unlike the row bindings, whose layout field is the root
   * itself.
   */
  @NonNull
  public final ConstraintLayout layoutMe;

  @NonNull
  public final ProgressWheel progressWheel;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final IconicsTextView textAmount;

  @NonNull
  public final AppCompatTextView textEmpty;

  @NonNull
  public final IconicsTextView textLeague;

  @NonNull
  public final AppCompatTextView textName;

  @NonNull
  public final AppCompatTextView textOrder;

  @NonNull
  public final IconicsTextView textWp;

  public LeaderboardPageBinding(@NonNull View rootView, @NonNull View divider,
      @NonNull Group groupCoin, @NonNull Group groupWisdom, @NonNull AppCompatImageView imageAvatar,
      @NonNull AppCompatImageView imageCurrencyMe, @NonNull AppCompatImageView imageLeague,
      @NonNull AppCompatImageView imageWp, @NonNull ConstraintLayout layoutMe,
      @NonNull ProgressWheel progressWheel, @NonNull RecyclerView recyclerView,
      @NonNull SwipeRefreshLayout swipeRefreshLayout, @NonNull IconicsTextView textAmount,
      @NonNull AppCompatTextView textEmpty, @NonNull IconicsTextView textLeague,
      @NonNull AppCompatTextView textName, @NonNull AppCompatTextView textOrder,
      @NonNull IconicsTextView textWp) {
    this.rootView = rootView;
    this.divider = divider;
    this.groupCoin = groupCoin;
    this.groupWisdom = groupWisdom;
    this.imageAvatar = imageAvatar;
    this.imageCurrencyMe = imageCurrencyMe;
    this.imageLeague = imageLeague;
    this.imageWp = imageWp;
    this.layoutMe = layoutMe;
    this.progressWheel = progressWheel;
    this.recyclerView = recyclerView;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.textAmount = textAmount;
    this.textEmpty = textEmpty;
    this.textLeague = textLeague;
    this.textName = textName;
    this.textOrder = textOrder;
    this.textWp = textWp;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Uses the two-argument LayoutInflater.inflate, which attaches the inflated views to a non-null
   * parent. Its return value is ignored and parent is bound instead, so every id must be found
   * beneath parent.
   */
  @NonNull
  public static LeaderboardPageBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The check is explicit because @NonNull is not enforced at run time. A null parent fails here
    // with the message parent, before any inflation happens.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.leaderboard_page, parent);
    // The lookups search all of parent, so each id is expected to be unique within it.
    return bind(parent);
  }

  @NonNull
  public static LeaderboardPageBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out with its id.
    int id;
    // The order matters only for the error. If both textEmpty and textWp are missing, the message
    // names textEmpty because it is checked first.
    missingId: {
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.groupCoin;
      Group groupCoin = ViewBindings.findChildViewById(rootView, id);
      if (groupCoin == null) {
        break missingId;
      }

      id = R.id.groupWisdom;
      Group groupWisdom = ViewBindings.findChildViewById(rootView, id);
      if (groupWisdom == null) {
        break missingId;
      }

      id = R.id.imageAvatar;
      AppCompatImageView imageAvatar = ViewBindings.findChildViewById(rootView, id);
      if (imageAvatar == null) {
        break missingId;
      }

      id = R.id.imageCurrencyMe;
      AppCompatImageView imageCurrencyMe = ViewBindings.findChildViewById(rootView, id);
      if (imageCurrencyMe == null) {
        break missingId;
      }

      id = R.id.imageLeague;
      AppCompatImageView imageLeague = ViewBindings.findChildViewById(rootView, id);
      if (imageLeague == null) {
        break missingId;
      }

      id = R.id.imageWp;
      AppCompatImageView imageWp = ViewBindings.findChildViewById(rootView, id);
      if (imageWp == null) {
        break missingId;
      }

      id = R.id.layoutMe;
      ConstraintLayout layoutMe = ViewBindings.findChildViewById(rootView, id);
      if (layoutMe == null) {
        break missingId;
      }

      id = R.id.progressWheel;
      ProgressWheel progressWheel = ViewBindings.findChildViewById(rootView, id);
      if (progressWheel == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.swipeRefreshLayout;
      SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.textAmount;
      IconicsTextView textAmount = ViewBindings.findChildViewById(rootView, id);
      if (textAmount == null) {
        break missingId;
      }

      id = R.id.textEmpty;
      AppCompatTextView textEmpty = ViewBindings.findChildViewById(rootView, id);
      if (textEmpty == null) {
        break missingId;
      }

      id = R.id.textLeague;
      IconicsTextView textLeague = ViewBindings.findChildViewById(rootView, id);
      if (textLeague == null) {
        break missingId;
      }

      id = R.id.textName;
      AppCompatTextView textName = ViewBindings.findChildViewById(rootView, id);
      if (textName == null) {
        break missingId;
      }

      id = R.id.textOrder;
      AppCompatTextView textOrder = ViewBindings.findChildViewById(rootView, id);
      if (textOrder == null) {
        break missingId;
      }

      id = R.id.textWp;
      IconicsTextView textWp = ViewBindings.findChildViewById(rootView, id);
      if (textWp == null) {
        break missingId;
      }

      // Reached only when all seventeen lookups succeed. rootView is passed without a cast because
      // the field is a plain View.
      return new LeaderboardPageBinding(rootView, divider, groupCoin, groupWisdom, imageAvatar,
          imageCurrencyMe, imageLeague, imageWp, layoutMe, progressWheel, recyclerView,
          swipeRefreshLayout, textAmount, textEmpty, textLeague, textName, textOrder, textWp);
    }
    // getResourceName returns the package:type/entry form of the id that broke out of the block,
    // and the exception message appends it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
