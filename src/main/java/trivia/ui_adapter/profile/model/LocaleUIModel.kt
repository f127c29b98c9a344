/*
 * Pairs a Locale with the string resource that displays its name.
 */
package trivia.ui_adapter.profile.model

import java.util.Locale
import trivia.library.core.StringResource

data class LocaleUIModel(val locale: Locale, val name: StringResource)
