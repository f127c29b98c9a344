package trivia.flow.profile

/**
 * Each invocation calls screen.uploadImage once and keeps no state.
 */
class ProfileEditScreenLazyProfileEditPopupUploadImage(private val screen: ProfileEditScreen) : () -> Unit {
    fun uploadImage2() = screen.uploadImage()

    override fun invoke() = uploadImage2()
}
