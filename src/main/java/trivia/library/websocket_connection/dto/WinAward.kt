/*
 * Award details for a question or a win; award is private, so callers read it only through
 * getFormattedAward, which passes it through replaceIconCharacter first.
 */
package trivia.library.websocket_connection.dto

import java.math.BigDecimal

import trivia.library.core.replaceIconCharacter

data class WinAward(
    private val award: String,
    private val userText: String,
    val earning: BigDecimal?,
    val winning: Boolean?
) {
    fun getFormattedAward(): String = replaceIconCharacter(award)
}
