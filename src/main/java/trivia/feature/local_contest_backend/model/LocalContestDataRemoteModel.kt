/*
 * Holds question secrets, answer indexes, read-only option user counts and Int-keyed awards, with
 * no question count or keys.
 */
package trivia.feature.local_contest_backend.model

import trivia.library.websocket_connection.dto.WinAward

data class LocalContestDataRemoteModel(
    val questionSecrets: List<String>,
    val answerIndexes: List<Int>,
    val optionUserCounts: List<List<Long>>,
    val winAwards: Map<Int, WinAward>,
)
