/*
 * Function object that opens the countries overlay on the held screen each time it is invoked.
 */
package trivia.flow.profile

class ProfileEditScreenLazyProfileEditPopupOpenCountries(private val screen: ProfileEditScreen) : () -> Unit {
    fun openCountriesOverlay2() = screen.openCountriesOverlay()

    override fun invoke() = openCountriesOverlay2()
}
