/*
 * Bundles one contest's question count, keys, secrets, answer indexes, Int-keyed awards, and
 * per-question option user counts held as mutable lists.
 */
package trivia.feature.local_contest_backend.model

import trivia.library.websocket_connection.dto.WinAward

data class LocalContestDataModel(
    val questionCount: Int,
    val questionKeys: List<String>,
    val questionSecrets: List<String>,
    val answerIndexes: List<Int>,
    val optionUserCounts: List<MutableList<Long>>,
    val winAwards: Map<Int, WinAward>,
)
