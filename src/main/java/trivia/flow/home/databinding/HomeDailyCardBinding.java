/*
 * Wraps the daily card, a ConstraintLayout root holding two ComposeView slots for daily login and
 * daily spin content. inflate builds the card's view tree, and bind finds both slots by id. bind
 * returns them with the root in one holder, or throws when either slot is absent.
 */
package trivia.flow.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import trivia.flow.home.R;

public final class HomeDailyCardBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ComposeView composeDailyLogin;

  @NonNull
  public final ComposeView composeDailySpin;

  public HomeDailyCardBinding(@NonNull ConstraintLayout rootView,
      @NonNull ComposeView composeDailyLogin, @NonNull ComposeView composeDailySpin) {
    this.rootView = rootView;
    this.composeDailyLogin = composeDailyLogin;
    this.composeDailySpin = composeDailySpin;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeDailyCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The card is inflated without attaching, so bind always receives the card's own root. A
    // parent, when given, only shapes the layout params.
    View root = inflater.inflate(R.layout.home_daily_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeDailyCardBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run login first, then spin. The first null breaks out with id still set to that
    // view's id, and the throw below turns it into a readable resource name.
    missingId: {
      id = R.id.composeDailyLogin;
      ComposeView composeDailyLogin = ViewBindings.findChildViewById(rootView, id);
      if (composeDailyLogin == null) {
        break missingId;
      }

      id = R.id.composeDailySpin;
      ComposeView composeDailySpin = ViewBindings.findChildViewById(rootView, id);
      if (composeDailySpin == null) {
        break missingId;
      }

      return new HomeDailyCardBinding((ConstraintLayout) rootView, composeDailyLogin,
          composeDailySpin);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
