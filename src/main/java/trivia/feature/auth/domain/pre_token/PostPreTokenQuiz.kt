/*
 * Declares an empty singleton object with no members or state.
 */
package trivia.feature.auth.domain.pre_token

object PostPreTokenQuiz
