/*
 * Finds a country's flag drawable by name; code "DE" looks up flag_de. Blank codes or missing
 * drawables yield null.
 */
package trivia.ui_adapter.country_code

import android.annotation.SuppressLint
import android.content.Context
import java.util.Locale

@SuppressLint("DiscouragedApi")
fun getFlagResourceId(context: Context, countryCode: String): Int? {
    if (countryCode.isBlank()) return null
    val resName = "flag_${countryCode.lowercase(Locale.US)}"
    val resId = context.resources.getIdentifier(resName, "drawable", context.packageName)
    return if (resId != 0) resId else null
}
