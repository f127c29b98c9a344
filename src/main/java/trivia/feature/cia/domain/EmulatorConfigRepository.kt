package trivia.feature.cia.domain

import trivia.feature.cia.domain.model.EmulatorCheckResult
import trivia.library.core.model.DeviceInfoModel

/**
 * Only checkForEmulator and blockEmulator have a non-null success type. runPoliceControl succeeds
 * with a nullable String, while dismissUnsafeServices and reset return nothing to check.
 */
interface EmulatorConfigRepository {

    fun policeRole(): PoliceRole

    suspend fun checkForEmulator(): Result<EmulatorCheckResult>

    suspend fun blockEmulator(): Result<Unit>

    suspend fun dismissUnsafeServices()

    suspend fun uploadReport(): Result<Unit?>

    suspend fun runPoliceControl(): Result<String?>

    suspend fun reset()

    suspend fun saveCheckResult(isEmulator: Boolean, vote: Int, deviceInfo: DeviceInfoModel): Result<Unit?>

    suspend fun reportError(error: String, errorSmall: String, errorType: String): Result<Unit?>

    suspend fun refresh(): Result<Unit?>

    suspend fun unblock(): Result<Unit?>
}
