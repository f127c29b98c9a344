/*
 * Builds the local contest model from a remote contest model and the fetched question list; the
 * question count and keys come from the questions, and the other fields come from the remote
 * object.
 */
package trivia.feature.contest.domain.local_contest_backend

import trivia.feature.contest.domain.model.ContestQuestionItem
import trivia.feature.local_contest_backend.model.LocalContestDataModel
import trivia.feature.local_contest_backend.model.LocalContestDataRemoteModel

fun LocalContestDataRemoteModel.toLocalContestDataModel(questions: List<ContestQuestionItem>): LocalContestDataModel {
    return LocalContestDataModel(
        questionCount = questions.size,
        questionKeys = questions.map { it.key },
        questionSecrets = questionSecrets,
        answerIndexes = answerIndexes,
        optionUserCounts = optionUserCounts.map { it.toMutableList() },
        winAwards = winAwards
    )
}
