package trivia.flow.core.databinding;

import androidx.viewbinding.ViewBinding;

/**
 * Binding type corresponding to the accessibility_warning_popup layout resource in R.
 */
public final class AccessibilityWarningPopupBinding implements ViewBinding {
}
