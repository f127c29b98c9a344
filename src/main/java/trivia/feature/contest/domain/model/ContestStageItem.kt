/*
 * Mutable stage entry that defaults to stage 0 with blockWildcards off.
 */
package trivia.feature.contest.domain.model

class ContestStageItem {
	var stage: Int = 0
	var blockWildcards: Boolean = false
}
