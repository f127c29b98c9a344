package trivia.library.core

/** The symbol of a currency code, as money() gives it. */
fun String.toCurrencySymbol(): String = money(this)

/**
 * Matching is case-insensitive, and unknown codes come back unchanged.
 */
fun money(currency: String): String =
    when {
        currency.equals("TRY", true) -> "₺"
        currency.equals("USD", true) -> "$"
        currency.equals("\ue800", true) -> " {okf-okcoin} "
        else -> currency
    }

/**
 * Trimming lets the padded " {okf-okcoin} " from money() match.
 */
fun isOkcoinCurrency(currency: String): Boolean = currency.trim().equals("{okf-okcoin}", true)

fun replaceIconCharacter(text: String): String =
    if (text.isBlank())
        text
    else
        text.replace("\ue800".toRegex(), " {okf-okcoin} ")
