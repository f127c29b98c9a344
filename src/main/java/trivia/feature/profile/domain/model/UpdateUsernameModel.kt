/*
 * Keeps a user name in a private late-initialized field that only code inside the class can reach.
 */
package trivia.feature.profile.domain.model

class UpdateUsernameModel {
    private lateinit var userName: String

}
