package trivia.flow.core.databinding;

import androidx.viewbinding.ViewBinding;

/**
 * Binding type corresponding to the dialog_consent_partner_list layout resource in R.
 */
public final class DialogConsentPartnerListBinding implements ViewBinding {
}
