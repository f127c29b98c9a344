package trivia.flow.profile

/**
 * Each invocation starts the image upload (storage permissions, then the picker) once and keeps no state.
 */
class ProfileEditScreenLazyProfileEditPopupUploadImage(private val screen: ProfileEditScreen) : () -> Unit {
    fun uploadImage2() = screen.requestStoragePermissions()

    override fun invoke() = uploadImage2()
}
