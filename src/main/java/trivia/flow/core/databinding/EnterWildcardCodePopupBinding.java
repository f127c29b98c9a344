/*
 * Binds the wildcard code popup: a ConstraintLayout root with an image, a Material text input
 * field and two labels, all found by ID. inflate creates the tree from the layout resource and
 * passes it to bind. bind checks the four children in order and throws on the first absent one, so
 * a returned binding never holds null fields.
 */
package trivia.flow.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;

import trivia.flow.core.R;

public final class EnterWildcardCodePopupBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView imageJoker;

  @NonNull
  public final TextInputEditText inputJoker;

  @NonNull
  public final AppCompatTextView labelDesc;

  @NonNull
  public final AppCompatTextView labelTamam;

  public EnterWildcardCodePopupBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView imageJoker, @NonNull TextInputEditText inputJoker,
      @NonNull AppCompatTextView labelDesc, @NonNull AppCompatTextView labelTamam) {
    this.rootView = rootView;
    this.imageJoker = imageJoker;
    this.inputJoker = inputJoker;
    this.labelDesc = labelDesc;
    this.labelTamam = labelTamam;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EnterWildcardCodePopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EnterWildcardCodePopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is always inflated unattached. When attachToParent is true it is added to parent
    // afterwards, which needs a non-null parent even though the parameter is marked nullable.
    View root = inflater.inflate(R.layout.enter_wildcard_code_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EnterWildcardCodePopupBinding bind(@NonNull View rootView) {
    int id;
    // The four lookups run in field order and share one id variable. A break from any of them
    // jumps to the exception code below, with id naming the view that was not found.
    missingId: {
      id = R.id.image_joker;
      AppCompatImageView imageJoker = ViewBindings.findChildViewById(rootView, id);
      if (imageJoker == null) {
        break missingId;
      }

      // findChildViewById searches the root's descendants, so the input field may sit at any depth
      // in the layout, not only as a direct child.
      id = R.id.input_joker;
      TextInputEditText inputJoker = ViewBindings.findChildViewById(rootView, id);
      if (inputJoker == null) {
        break missingId;
      }

      id = R.id.label_desc;
      AppCompatTextView labelDesc = ViewBindings.findChildViewById(rootView, id);
      if (labelDesc == null) {
        break missingId;
      }

      id = R.id.label_tamam;
      AppCompatTextView labelTamam = ViewBindings.findChildViewById(rootView, id);
      if (labelTamam == null) {
        break missingId;
      }

      // This line is reached only when all four lookups return non-null views.
      return new EnterWildcardCodePopupBinding((ConstraintLayout) rootView, imageJoker, inputJoker,
          labelDesc, labelTamam);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
