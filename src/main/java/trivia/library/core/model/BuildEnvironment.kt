/*
 * Fixes the build environments as three singletons, each carrying a lowercase name string.
 */
package trivia.library.core.model

sealed class BuildEnvironment(val name: String) {
    object Development : BuildEnvironment("development")
    object Staging : BuildEnvironment("staging")
    object Production : BuildEnvironment("production")
}
