/*
 * Two error kinds for the emulator checks, each with a readable name and a short id.
 */
package trivia.feature.cia.domain.model

sealed class EmulatorPoliceErrorType(val name: String, val id: String) {
    object PoliceControl: EmulatorPoliceErrorType("PoliceControl", "wrlk")
    object UploadReport: EmulatorPoliceErrorType("UploadReport", "pelr")
}
