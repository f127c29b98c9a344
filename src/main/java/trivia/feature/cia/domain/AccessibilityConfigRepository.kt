package trivia.feature.cia.domain

/**
 * The uploads answer whether the report was taken.
 */
interface AccessibilityConfigRepository {
    fun getPoliceRole(): PoliceRole
    suspend fun getAccessibilityServices(): AccessibilityServices
    suspend fun uploadUnsafeServices(services: List<String>): Boolean
    suspend fun reportError(error: String, errorType: String): Boolean
}
