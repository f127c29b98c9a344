/*
 * Closed set of stream protocol choices, each a singleton object carrying its identifier string in
 * name.
 */
package trivia.feature.contest.domain.model

sealed class StreamProtocol(val name: String) {
    object HSL : StreamProtocol("hls")
    object DASH : trivia.feature.contest.domain.model.StreamProtocol("dash")
    object SMOOTH_STREAMING : trivia.feature.contest.domain.model.StreamProtocol("SmoothStreaming")
    object EXTRACTOR : trivia.feature.contest.domain.model.StreamProtocol("Extractor")
}
