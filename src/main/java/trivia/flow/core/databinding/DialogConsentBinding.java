package trivia.flow.core.databinding;

import androidx.viewbinding.ViewBinding;

/**
 * Binding type corresponding to the dialog_consent layout resource in R.
 */
public final class DialogConsentBinding implements ViewBinding {
}
