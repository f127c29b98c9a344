/*
 * Holds two paths set after construction; reading either one before it is assigned throws
 * UninitializedPropertyAccessException.
 */
package trivia.feature.profile.domain.model

class RequestUploadImageModel {
    lateinit var avatarHttpPath: String
    lateinit var uploadURL: String
}
