package trivia.flow.core.databinding;

import androidx.viewbinding.ViewBinding;

/**
 * Binding type corresponding to the gender_dropdown_item layout resource in R.
 */
public final class GenderDropdownItemBinding implements ViewBinding {
}
