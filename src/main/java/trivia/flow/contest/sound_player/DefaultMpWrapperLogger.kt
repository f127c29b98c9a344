/*
 * Exposes defaultMPWrapperLogger as a reusable (tag, message) -> Unit function object.
 */
package trivia.flow.contest.sound_player

private object DefaultMpWrapperLogger : (String, String) -> Unit {
    override fun invoke(tag: String, message: String) = defaultMPWrapperLogger(tag, message)
}
