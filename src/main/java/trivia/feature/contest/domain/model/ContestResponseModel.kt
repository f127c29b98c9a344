/*
 * Gathers a contest response's id, metadata, connection info, rules, question items and stages,
 * plus optional local-contest data.
 */
package trivia.feature.contest.domain.model

import trivia.feature.local_contest_backend.model.LocalContestDataModel
import trivia.feature.local_contest_backend.model.LocalContestDataRemoteModel

/**
 * localContestData is a transient var, so Gson's default settings and Java serialization skip it,
 * and code may assign it after construction.
 */
class ContestResponseModel(
	val contestId: String,
	val chatName: String?,
	val remainingDiamond: Long,
	val contestMetaData: ContestMetaData,
	val connectionInfo: ContestConnectionInfo,
	val websocketToken: String?,
	val contestRules: ContestRules,
	val wisdomPointRules: WisdomPointRules?,
	val qItems: List<ContestQuestionItem>,
	val stages: List<ContestStageItem>,
	val localContestRemoteData: LocalContestDataRemoteModel? = null,
	@Transient
	var localContestData: LocalContestDataModel? = null
)
