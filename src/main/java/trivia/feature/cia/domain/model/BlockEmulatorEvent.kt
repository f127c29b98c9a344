/*
 * A singleton event with no data, so its type alone is the signal.
 */
package trivia.feature.cia.domain.model

object BlockEmulatorEvent
