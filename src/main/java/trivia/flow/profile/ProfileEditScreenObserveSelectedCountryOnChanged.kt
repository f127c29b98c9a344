/*
 * Coroutine body that writes the selected country's name into the edit popup's country field.
 */
package trivia.flow.profile

import kotlinx.coroutines.CoroutineScope

import trivia.library.localization.R

class ProfileEditScreenObserveSelectedCountryOnChanged(
    val screen: ProfileEditScreen,
    val countryCode: String
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // When the view model returns no name for the code, the localized country hint is shown
        // instead.
        this.screen.profileEditPopup.binding.textCountry.setText(this.screen.profileViewModel.getCountryName(
            this.countryCode
        ) ?: this.screen.resources.getString(R.string.country_hint))
    }
}
