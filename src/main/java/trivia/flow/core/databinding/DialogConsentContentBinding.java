package trivia.flow.core.databinding;

import androidx.viewbinding.ViewBinding;

/**
 * Binding type corresponding to the dialog_consent_content layout resource in R.
 */
public final class DialogConsentContentBinding implements ViewBinding {
}
