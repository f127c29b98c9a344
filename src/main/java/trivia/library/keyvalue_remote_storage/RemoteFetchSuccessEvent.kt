/*
 * Data class with one flag, so two events with equal flags are equal.
 */
package trivia.library.keyvalue_remote_storage

data class RemoteFetchSuccessEvent(val isActivateConfigCall: Boolean)
