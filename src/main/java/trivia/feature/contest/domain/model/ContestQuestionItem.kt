/*
 * Question entry whose lateinit key and base64Value throw if read before they are assigned.
 */
package trivia.feature.contest.domain.model

class ContestQuestionItem {
	lateinit var key: String
	lateinit var base64Value: String
	var optionsType: QuestionType? = null
}
