package trivia.feature.cia.domain

import trivia.feature.cia.domain.model.AccessibilityAppPackageInfo

/**
 * Failures come back inside Result, and the success value is typed as nullable Unit.
 */
interface AccessibilityConfigRepository {
    fun policeRole(): PoliceRole
    suspend fun getAccessibilityServices(): AccessibilityServices
    suspend fun uploadUnsafeServices(services: List<AccessibilityAppPackageInfo>): Result<Unit?>
    suspend fun reportError(error: String, errorType: String): Result<Unit?>
}
