/*
 * Maps a Locale to its display model by matching only the language code, ignoring case. Turkish,
 * English and Spanish get their own name resources, and every other language gets the unknown one.
 */
package trivia.ui_adapter.profile.model

import java.util.Locale
import trivia.library.core.StringResource
import trivia.library.localization.R

fun Locale.toLocaleUIModel(): LocaleUIModel {

    // Country is ignored, so en-GB and en-US both get the English name.
    return when {
        this.language.equals("tr", ignoreCase = true) -> LocaleUIModel(locale = this, StringResource(R.string.locale_tr))
        this.language.equals("en", ignoreCase = true) -> LocaleUIModel(locale = this, StringResource(R.string.locale_en))
        this.language.equals("es", ignoreCase = true) -> LocaleUIModel(locale = this, StringResource(R.string.locale_es))
        else -> LocaleUIModel(locale = this, StringResource(R.string.locale_unknown))
    }

}
