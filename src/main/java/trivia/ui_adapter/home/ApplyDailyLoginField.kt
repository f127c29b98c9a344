/*
 * Reposts the current card list with each HomeDailyCard's login flag refreshed from
 * isDailyLoginEnabled; other cards pass unchanged.
 */
package trivia.ui_adapter.home

import trivia.ui_adapter.home.model.HomeDailyCard

// Merge fields into existing card list
internal suspend fun HomeViewModel.applyDailyLoginField() {
    cardsLiveData.postValue(this@applyDailyLoginField.cardsLiveData.value?.map { card ->
        if (card is HomeDailyCard) card.copy(isLoginEnabled = isDailyLoginEnabled()) else card
    })
}
